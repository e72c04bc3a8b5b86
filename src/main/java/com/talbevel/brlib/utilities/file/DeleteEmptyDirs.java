/*
 * Passes the directory in $CC_ROOT_DIR$ to FileUtils.deleteEmptyDirs, both at install and at
 * uninstall. Any exception is caught and logged with message id 7035, so a failure never aborts
 * the installer or the uninstaller.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class DeleteEmptyDirs extends CustomCodeAction {
    public DeleteEmptyDirs() {

    }
    public void install(InstallerProxy ip) throws InstallException {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("DeleteEmptyDirs.install()");
        String args_root_dir = ip.substitute("$CC_ROOT_DIR$");
        try{
        FileUtils.deleteEmptyDirs(args_root_dir);
        }
        catch (Exception e)
        {
        	Object[] arguments = { args_root_dir };
            // The path is put into the message text and also passed as argument {0} together with
            // message id 7035.
            String statusMessage = "Unable to delete " + arguments[0] + ".";
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7035", statusMessage, arguments);
        }
    }
    public void uninstall(UninstallerProxy up)
        throws InstallException {
        // Uninstall repeats the install step, reading $CC_ROOT_DIR$ through the uninstaller proxy
        // and logging the path before the call.
        String cc_ROOT_DIR = up.substitute("$CC_ROOT_DIR$");
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("DeleteEmptyDirs: "+cc_ROOT_DIR);
        try{
        FileUtils.deleteEmptyDirs(cc_ROOT_DIR);
        }
        catch (Exception e)
        {
        	Object[] arguments = { cc_ROOT_DIR };
            String statusMessage = "Unable to delete " + arguments[0] + ".";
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
