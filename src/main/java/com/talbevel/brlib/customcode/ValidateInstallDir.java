/*
 * Checks the install directory from $USER_INSTALL_DIR$ for runs of two or more spaces, and for any
 * folder on its path whose name ends in an exclamation mark. Each result goes into its own
 * installer variable, which is reset to false before its check. In silent mode a positive result
 * is also logged with code 3475 and aborts the installation with -1. An exception during either
 * check is logged and leaves that flag false.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This CustomeCodeAction is used to check install dir for double space and exclamation sign
 *
 */
public class ValidateInstallDir extends CustomCodeAction {

	public void install(InstallerProxy proxy) throws InstallException {

		//check if double spaces found in install dir
		boolean bDblSpcFound = false;  
		InstallerConstants.INSTALLER_LOG_HANDLER
				.logMessage("ValidateInstallDir.install()");

		String strInstallDir = proxy.substitute("$USER_INSTALL_DIR$");
		InstallerConstants.INSTALLER_LOG_HANDLER
				.logMessage("installation directory! " + strInstallDir);

		proxy.setVariable("$DOUBLES_SPACES_FOUND_IN_INSTALL_DIR$",
				"false");

		String uiMode = installerProxy.substitute("$INSTALLER_UI$");

		try {

			// \p{Zs} is any Unicode space separator, including the no-break space, so C:\My  App
			// matches and C:\My App does not.
			Pattern doubleSpacePattern = Pattern.compile("\\p{Zs}{2,}");
			Matcher doubleSpaceMatcher = doubleSpacePattern
					.matcher(strInstallDir);

			if (doubleSpaceMatcher.find()) {
				InstallerConstants.INSTALLER_LOG_HANDLER
				.logMessage("double space found in install home directory");
				bDblSpcFound = true;
			}

		} catch (Exception e) {
			InstallerConstants.INSTALLER_LOG_HANDLER
					.logMessage("Could not verify the install home directory for double spaces.");
		}
		proxy.setVariable("$DOUBLES_SPACES_FOUND_IN_INSTALL_DIR$",
				bDblSpcFound);
 
		// Outside silent mode, only the variable reports the problem.
		if (uiMode.equalsIgnoreCase("silent")) {
			if (bDblSpcFound) {
				InstallerConstants.INSTALLER_LOG_HANDLER
						.logMessage("3475",
								"There are consecutive spaces found in the installation home directory. Ensure that the installation home directory doesn't contain consecutive spaces.");
				installerProxy.abortInstallation(-1);
			}
		}
		
		proxy.setVariable("$EXCLAMATIONMARK_FOUND_IN_INSTALL_DIR$",
				false);
		// check if exclamation mark found
		boolean exclamationMarkfound = false;
		try {
			final String strExclamation = "!";
			// if parent fold name contains !
			if (strInstallDir.contains(strExclamation)) {
				File folderLocation = new File(strInstallDir);
				// Walks upward from the install folder itself and tests each folder name; the root
				// is never tested. Example: C:\a!\b finds a!, but C:\a!b\c contains ! with no name
				// ending in it, so the flag stays false.
				while (true) {
					if (folderLocation.getName().endsWith(strExclamation)) {
						// if folder name ends with exclamation mark
						exclamationMarkfound = true;
						break;
					}
					// The loop stops once the new folder has no parent, so for a relative path the
					// topmost name is not tested either.
					folderLocation = folderLocation.getParentFile(); // get parent folder
					// encountered root
					if (folderLocation.getParentFile() == null)
						break;
				}
			}
		} catch (Exception e) {
			InstallerConstants.INSTALLER_LOG_HANDLER
			.logMessage("Could not verify the install home directory for Exclamation mark "
							+ "at directory end.");
		}
		proxy.setVariable("$EXCLAMATIONMARK_FOUND_IN_INSTALL_DIR$",
				exclamationMarkfound);
		
		if (uiMode.equalsIgnoreCase("silent")) {
			if (exclamationMarkfound) {
				InstallerConstants.INSTALLER_LOG_HANDLER
						.logMessage("3475",
								"The installation directory name or its parent directory name  ends with an exclamation mark,"
										+ " which is not supported. Ensure that you select the correct directory.");
				installerProxy.abortInstallation(-1);
			}
		}

	}

	public void uninstall(UninstallerProxy uninstallerProxy)
			throws InstallException {
	}

	public String getInstallStatusMessage() {
		return "Verifying Install Home Directory...";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

}
