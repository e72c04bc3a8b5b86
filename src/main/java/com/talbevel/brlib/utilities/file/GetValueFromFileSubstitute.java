/*
 * Installer action that, on install, reads the file path, token name and target variable name from
 * $FILE_TO_READ$, $TOKEN_NAME$ and $TOKEN_VALUE$, then finds the token's line through FileUtils
 * and stores the trimmed text after the first '=' in the variable whose name is the value of
 * $TOKEN_VALUE$. If the token is missing or its line has no '=', that variable is set to null; a
 * missing file is only logged and leaves the variable untouched. Uninstall does nothing.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * 
 * Reads the value of a name=value line from a file and stores it in the
 * installer variable named by $TOKEN_VALUE$.
 *
 */
public class GetValueFromFileSubstitute extends CustomCodeAction {

	public GetValueFromFileSubstitute() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	@Override
	public void install(InstallerProxy ipc) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("GetValueFromFileSubstitute.install()");
		String sFileName = new String(ipc.substitute("$FILE_TO_READ$"));
		String sTokenName = new String(ipc.substitute("$TOKEN_NAME$"));
		// This is the name of the variable to write, not the value itself, so each setVariable
		// below writes to whatever name the installer supplied.
		String sSubVariable = new String(ipc.substitute("$TOKEN_VALUE$"));

		// Check to make sure the file exists
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Getting Token Name: " + sTokenName + " from file: " + sFileName);
		File fIn = new File(sFileName);
		// When the file is absent, the target variable keeps any earlier value, unlike the null
		// set for a missing token.
		if (false == fIn.exists()) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("File:" + sFileName + " does not exist.");
		} else {

			// Now get the candidate line
			if (FileUtils.getLineNumberFromFile(sTokenName, fIn) != -1) {
				if (null != sFileName && false == sFileName.equals("")) {
					String lineRead = FileUtils.getLineFromFile(sTokenName, fIn);
					// A null line clears the target variable so no stale value survives.
					if (null == lineRead) {
						ipc.setVariable(sSubVariable, null);
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to get Token Name from file: "
								+ sFileName);
					} else {
						// Only the first '=' splits, so "a=b=c" yields "b=c".
						int equalLoc = lineRead.indexOf('=');
						if (-1 == equalLoc) {
							ipc.setVariable(sSubVariable, null);
							InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to get Token Value from file: "
									+ sFileName);
						} else {
							// Example: for "port = 8080", equalLoc is 5, substring(6) gives "
							// 8080", and trim gives "8080".
							String returnValue = lineRead.substring(equalLoc + 1);
							returnValue = returnValue.trim();
							ipc.setVariable(sSubVariable, returnValue);
							InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Token Value: "
									+ lineRead.substring(equalLoc + 1).trim());
						}
					}
				} else {
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("***** Cannot get value from file.  "
							+ "File does not exist.");
				}
			} else {
				ipc.setVariable(sSubVariable, null);
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to get Token Name from file: " + sFileName);
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
	 */
	@Override
	public String getInstallStatusMessage() {
		return "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
	 */
	@Override
	public String getUninstallStatusMessage() {
		return "";
	}

}
