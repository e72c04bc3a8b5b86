/*
 * Moves an existing ".bk" backup aside so the name is free again. The source path is the installer
 * variable holding the host configuration file location, with ".bk" appended. If that backup
 * exists, install tries numbered names in turn and copies the backup to the first one that does
 * not exist, then deletes the backup. Uninstall does nothing.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Moves an existing SmHost.conf.bk to the first free SmHost.conf.bkN.
 * 
 */
public class MoveSmHostConf extends CustomCodeAction {
    /**
     * Extension of the backup file
     */
    private final static String sBackupExt               = ".bk";

    /**
     * Creates a MoveSmHostConf
     */
    public MoveSmHostConf() {

    }

    /**
     * Moves the backup file
     */
    public void install(InstallerProxy ip) throws InstallException {

    	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("MoveSmHostConf.install()");

    	// Numbering starts at 1 and rises by one per taken name. For example, if ".bk1" and ".bk2"
    	// already exist, the copy goes to ".bk3".
    	int counter = 1;
        String fSmHostLoc = ObjectUtils.getIAStringVariable("$SM_HOST_FILENAME_LOCATION$");
        File fSMHost = new File(fSmHostLoc + sBackupExt);

        if (fSMHost.exists()) {
        	boolean filenameexists = true;
        	while (filenameexists) {
                // The counter is appended straight after ".bk" with no separator, giving names
                // like ".bk1" and ".bk12".
                File fToFile = new File(fSMHost.toString() + Integer.toString(counter));
                if (!fToFile.exists()) {
                	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Making a copy of file: ");
                	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    " + fSMHost.toString());
                	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(" to: ");
                	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    " + fToFile.toString());
	                FileUtils.doCopyFile(fSMHost, fToFile);
            		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Delete file: " + fSMHost.toString());
	                // Deleting after the copy leaves the ".bk" name unused for the next backup.
	                fSMHost.delete();
	                filenameexists = false;
                } else {
                	counter++;
                }
        	}
        }
    }

    /**
     * Uninstalls the variable (Null operation)
     */
    public void uninstall(UninstallerProxy uninstaller) throws InstallException {
    }

    /**
     * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage() {
        return "Making a copy of SmHost.conf.bk";
    }

    /**
     * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage() {
        return "";
    }
}
