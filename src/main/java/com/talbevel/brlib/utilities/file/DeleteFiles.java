/*
 * Deletes a single file, the name in $CC_TEXT_FILE$ under the directory in $CC_ROOT_DIR$, at
 * install and again at uninstall with the same logic. An empty root directory skips the deletion
 * entirely. A false return from FileUtils.deleteFile is logged as "Deletion Failed.", and any
 * exception is logged with message id 7035. In both cases the installer continues.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class DeleteFiles extends CustomCodeAction {
    public DeleteFiles() {
    }
    public void install(InstallerProxy ip) throws InstallException {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("DeleteFiles.install()");
        String cc_file_string = ip.substitute("$CC_TEXT_FILE$");
        String cc_root_dir_string = ip.substitute("$CC_ROOT_DIR$");
        String slash =  System.getProperty("file.separator");
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("DeleteFiles: "+cc_file_string+", "+cc_root_dir_string);
        String statusMessage = "";
        String sFileToDel = "";
        try{   
	    // Only an exactly empty string skips the deletion; a root made of blanks still produces a
	    // path.
	    if (!"".equals(cc_root_dir_string)) {
			// The parts are joined with the platform separator. On Windows, root "C:\app" and file
			// "conf\old.cfg" give "C:\app\conf\old.cfg", so the file name may include subfolders
			// relative to the root.
			sFileToDel = cc_root_dir_string + slash + cc_file_string ;
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("  Deleting "+sFileToDel);
			if (!FileUtils.deleteFile(sFileToDel)) {
		    	statusMessage = "Deletion Failed.";
		    	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(statusMessage);
			}
	    }
        }
        catch (Exception e)
        {
        	Object[] arguments = { sFileToDel };
            statusMessage = "Unable to delete " + arguments[0] + ".";
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7035", statusMessage, arguments);
        }
    }
    public void uninstall(UninstallerProxy up)
        throws InstallException {
        String statusMessage = "";
        String cc_file_string = up.substitute("$CC_TEXT_FILE$");
        String cc_root_dir_string = up.substitute("$CC_ROOT_DIR$");
        String slash =  System.getProperty("file.separator");
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("DeleteFiles "+cc_file_string+", "+cc_root_dir_string);
	// sFileToDel is declared outside the try so that the catch below can name the path in its log
	// message.
	String sFileToDel = "";

	try{
        if (!"".equals(cc_root_dir_string)) {
			sFileToDel = cc_root_dir_string + slash + cc_file_string ;
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("  Deleting "+sFileToDel);
			if (!FileUtils.deleteFile(sFileToDel)) {
		    	statusMessage = "Deletion Failed.";
		    	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(statusMessage);
			}
        }
        }
        catch (Exception e)
        {
        	Object[] arguments = { sFileToDel };
            statusMessage = "Unable to delete " + arguments[0] + ".";
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7035", statusMessage, arguments);
        }
    }
    public String getInstallStatusMessage() {
        return "";
    }
    public String getUninstallStatusMessage() {
        return "";
    }
}
