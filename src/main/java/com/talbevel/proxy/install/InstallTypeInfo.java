/*
 * Decides whether this run is an upgrade or another install type by comparing the installed
 * version with the current one, and publishes the answer in the INSTALL_TYPE variable. An empty
 * installed version skips the comparison and leaves the default value.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.customcode.VersionCompare;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 *  This custom code is used to figure out the install type.
 */
public class InstallTypeInfo extends CustomCodeAction {
	
	VersionCompare objVersionCompare;
	/**
	 * The value published when no installed version is found and no comparison runs.
	 */
	private String installType = "UNSUPPORTED_VERSION";
	private String installedVer = null;

	public void install(InstallerProxy ip) throws InstallException {
		System.out.println(" InstallTypeInfo.install()");
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(" InstallTypeInfo.install() ");

		installedVer = installerProxy.substitute("$INSTALLED_VERSION$");
		// Only the first character is taken, and only to test that an installed version exists;
		// the full string is what gets compared.
		String majorVersion = installedVer.length() > 0 ? installedVer.substring(0, 1) : "";
		System.out.println("Major version is "+ majorVersion);
		if (null != majorVersion && !majorVersion.equals("")) {
			compareVersions();
		}		
		installerProxy.setVariable("INSTALL_TYPE", installType);		
	}
	
	/**
     * Compares the versions
     */
	private void compareVersions() {
		String currentVersion = installerProxy.substitute("$CURRENT_VERSION$");
		System.out.println("installed Version: " + installedVer);
		System.out.println("current Version: " + currentVersion);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("installed Version: " + installedVer);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("current Version: " + currentVersion);

		objVersionCompare = new VersionCompare();
		// VersionCompare decides the type from the full installed and current version strings.
		installType = objVersionCompare.compareVersion(
				installedVer, currentVersion);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Current installation is " + installType);
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	public String getInstallStatusMessage() {
		return "Identifying the Installation type";
	}

	public String getUninstallStatusMessage() {
		return "Identifying the Installation type";
	}
	
}
