package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * Removes a Block of strings form a file
 */
public class RemoveBlockFromFileIncluded extends CustomCodeAction {
    /**
     * Create a RemoveBlockFromFileIncluded
     */
    public RemoveBlockFromFileIncluded() {
    } // end of constructor

    /** 
     * getInstallStatusMessage
     * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage() {
        return "";
    } // end of getInstallStatusMessage

    /**
     * getUninstallStatusMessage
     * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage() {
        return "";
    } // end of getUninstallStatusMessage

    /**
     * install( InstallerProxy ip)
     * Removes lines in a file between Start token and End Token 
     */
    public void install(InstallerProxy ip) throws InstallException {
    	// Rewrites $FILE_TO_READ$ in place with the lines returned for the start and end values
    	// taken from installer variables. When the file is missing, only a log line is written and
    	// nothing changes.
    	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Start of RemoveBlockFromFileIncluded.install()");
        String file = new String(ip.substitute("$FILE_TO_READ$"));
        String sStartStringVar = new String(ip.substitute("$START_STRING_VALUE$"));
        String sEndStringVar = new String(ip.substitute("$END_STRING_VALUE$"));
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Removing Block of string from Token Name: " + sStartStringVar + " to:" + sEndStringVar + " in file: " + file);
        File f = new File(file);
        if (f.exists() == false) {
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("File:" + file + " does not exist.");
        } else {
            File fFileList = new File(file);
            ArrayList fTempAL = null;
            fTempAL = FileUtils.loadFileIntoArrayList(fFileList);
            // Removal here uses FileUtils.removeBlockOfStrings, not
            // RemoveBlockFromFile.removeBlockOfStrings. Which marker lines are kept is decided by
            // that helper.
            FileUtils.writeArrayListToFile(FileUtils.removeBlockOfStrings(fTempAL, sStartStringVar, sEndStringVar), new File(file));
        }
    	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("End of RemoveBlockFromFile.install()");
    } // end of install

    /**
     *  uninstall(UninstallerProxy uninstaller)
     *  Uninstalls the variable (Null operation)
     */
    public void uninstall(UninstallerProxy uninstaller) throws InstallException {
    	// No uninstall implemented for uninstall at this time
    } // end of uninstall
    
    
} // end of class
