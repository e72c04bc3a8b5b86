package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * WebLogicDomain
 * 
 */
public class WebLogicDomain extends CustomCodeAction {

	/**
	 * install
	 * 
	 * Calculates the Weblogic domain name
	 * 
	 * $USER_MAGIC_FOLDER_3$ is the domain location and $WEBLOGIC_DOMAIN$ is the calculated
	 * domain name.
	 * 
	 * @param ip The Installer Proxy.
	 * @exception InstallException if there is a problem with the install.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("WebLogicDomain.install()");
		String sDomainName = "";
		/* IA variable names */
		final String USER_MAGIC_FOLDER_3 = "$USER_MAGIC_FOLDER_3$";
		final String WEBLOGIC_DOMAIN = "$WEBLOGIC_DOMAIN$";
		// The separator used below follows the running OS, whether it is named "windows" or
		// "Windows". It does not follow the characters in the path.
		String sUserSelectedDomain = ObjectUtils.getIAStringVariable(USER_MAGIC_FOLDER_3).trim();
		// Calculate domain name
		if (!SystemInfo.getOS().startsWith("windows") && !SystemInfo.getOS().startsWith("Windows")){
			int nIndex = sUserSelectedDomain.lastIndexOf("/");
			// Keeps the text after the last separator. Example:
			// "/bea/user_projects/domains/mydomain" gives "mydomain". With no separator, nIndex+1
			// is 0 and the whole path is used. A trailing separator yields an empty name.
			sDomainName = sUserSelectedDomain.substring(nIndex+1,sUserSelectedDomain.length()).trim();
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("calculated domain name is:" + sDomainName);
			 
			
		} else {
			int nIndex = sUserSelectedDomain.lastIndexOf("\\");;
			sDomainName = sUserSelectedDomain.substring(nIndex+1,sUserSelectedDomain.length()).trim();
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("calculated domain name is:" + sDomainName);
						
		}	
		ObjectUtils.setIAVariable(WEBLOGIC_DOMAIN, sDomainName);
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
