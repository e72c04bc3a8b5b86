package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * GetParentFolder
 * 
 */
public class GetParentFolder extends CustomCodeAction {
	
	/**
	 * install
	 * 
	 * Gets the String within in, removes the last File Separator and everything
	 * after it and returns the rest of the String.
	 * 
	 * Use $FULL_STRING$ to specify the full String
	 * Use $PARENT_FOLDER$ to store the sliced result
	 * 
	 * @param ip The Installer Proxy.
	 * @exception InstallException if there is a problem with the install.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("GetParentFolder.install()");
		
		/* IA variable names */
		final String FULL_STRING = "$FULL_STRING$";
		final String PARENT_FOLDER = "$PARENT_FOLDER$";
		
		/* file separators */
		final String FORWARD_SLASH = "/";
		final String BACK_SLASH = "\\";
		
		/* Get the full path */
		String sFullString = ObjectUtils.getIAStringVariable(FULL_STRING).trim();
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("sFullString: " + sFullString);
		
		/* cut the string at the last file separator */
		String sCutString = "";
		// The separator is chosen by the running OS, not by the characters in the path. "windows"
		// and "Windows" both count as Windows.
		if (!SystemInfo.getOS().startsWith("windows") && !SystemInfo.getOS().startsWith("Windows")){
			// Example: "/opt/app/bin" gives "/opt/app". A trailing separator is the one cut, so
			// "/opt/app/" gives "/opt/app". With no separator, lastIndexOf is -1 and substring
			// throws.
			int nIndex = sFullString.lastIndexOf(FORWARD_SLASH);
			sCutString = sFullString.substring(0, nIndex);
		} else {
			int nIndex = sFullString.lastIndexOf(BACK_SLASH);
			sCutString = sFullString.substring(0, nIndex);
		}
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("sCutString: " + sCutString);
		
		ObjectUtils.setIAVariable(PARENT_FOLDER, sCutString);
	}

	/**
	 * uninstall
	 * 
	 * Does nothing
	 * 
	 * @param up The Uninstaller Proxy.
	 * @exception InstallException if there is a problem with the uninstall.
	 */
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
