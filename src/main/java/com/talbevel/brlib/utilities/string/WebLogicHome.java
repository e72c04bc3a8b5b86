package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * WebLogicHome
 * 
 */
public class WebLogicHome extends CustomCodeAction {

	/**
	 * install
	 * 
	 * Calculates WEBLOGIC_HOME from the current location of the
	 * user_projects folder, which the user must choose.
	 * 
	 * You will need a folder named $USER_MAGIC_FOLDER_10$ from which
	 * the install can build it's name.
	 * 
	 * @param ip The Installer Proxy.
	 * @exception InstallException if there is a problem with the install.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		String sWebLogicHome = "";
		
		final String USER_MAGIC_FOLDER_10 = "$USER_MAGIC_FOLDER_10$";
		final String WEBLOGIC_HOME = "$WEBLOGIC_HOME$";
		
		String sUserProjectsFolder = ObjectUtils.getIAStringVariable(USER_MAGIC_FOLDER_10).trim();
		
		// The separator is picked by the running OS, so a path written with the other separator
		// has nothing to cut at.
		if (!SystemInfo.getOS().startsWith("windows") && !SystemInfo.getOS().startsWith("Windows")){
			int nIndex = sUserProjectsFolder.lastIndexOf("/");
			// Keeps the path up to, but not including, the last separator, so "/bea/user_projects"
			// gives "/bea". A trailing separator is the one cut. With no separator, lastIndexOf is
			// -1 and substring throws.
			sWebLogicHome = sUserProjectsFolder.substring(0, nIndex);
		} else {
			int nIndex = sUserProjectsFolder.lastIndexOf("\\");;
			sWebLogicHome = sUserProjectsFolder.substring(0, nIndex);
		
		}
		ObjectUtils.setIAVariable(WEBLOGIC_HOME, sWebLogicHome);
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
