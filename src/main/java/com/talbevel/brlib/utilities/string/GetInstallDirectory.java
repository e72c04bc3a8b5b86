/*
 * Reads a delimited string and its delimiter from installer variables, cuts the string at the last
 * delimiter, and stores the part before it in $CC_DIR$.
 */
package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class GetInstallDirectory extends CustomCodeAction {
	
	public void install(InstallerProxy ip) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("GetInstallDirectory.install()");
		
		String sIAStringVar = new String("$CC_STRING$");
		String sIADelimVar  = new String("$CC_DELIMITER$");
		String sDirectory   = new String("$CC_DIR$");
					
		String sFullString = ip.substitute(sIAStringVar);
		String sIADelim    = ip.substitute(sIADelimVar);
		// Example: "C:/app/bin/run.exe" with "/" gives index 10, so $CC_DIR$ becomes "C:/app/bin".
		// The delimiter must occur, since an index of -1 makes substring throw; an empty delimiter
		// gives the full length and keeps the whole string.
		int nIndex = sFullString.lastIndexOf(sIADelim);
		
		sFullString = sFullString.substring(0, nIndex);
		ip.setVariable(sDirectory, sFullString);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("directory: "+ sDirectory);
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}
	
	/**
	 * This method text you want to print during installation.
	 * @return String
	 */
	public String getInstallStatusMessage() {
		return("");
	}

	/**
	 * This method text you want to print during uninstall.
	 * @return String
	 */
	public String getUninstallStatusMessage() {
		return("");
	}	
}
