/*
 * Reads a file path from $CC_FILE_NAME$ and a mode from $CC_FILE_MODE$ at install time, logs both,
 * and hands them to FileUtils.changeMode; uninstall does nothing.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ChangeFileModeUnix extends CustomCodeAction {
    public ChangeFileModeUnix() {

    }
    public void install(InstallerProxy ip) throws InstallException {
		String args_file_name = ip.substitute("$CC_FILE_NAME$");
		String args_file_mode = ip.substitute("$CC_FILE_MODE$");

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("File name and mode to change to: " + args_file_name + "   " + args_file_mode);

		// FileUtils.changeMode takes the mode first and the file name second, which is the reverse
		// of the order the values are read above.
		FileUtils.changeMode(args_file_mode, args_file_name);
    }
    public void uninstall(UninstallerProxy up)
        throws InstallException {

    }
    public String getInstallStatusMessage() {
        return "";
    }
    public String getUninstallStatusMessage() {
        return "";
    }
}
