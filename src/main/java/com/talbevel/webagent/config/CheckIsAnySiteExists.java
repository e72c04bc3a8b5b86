/*
 * Sets $IS_ANY_SITE_EXISTS$ to true or false according to whether IISUtility finds any virtual
 * sites for the IIS version held in $IIS_VERSION$.
 */
package com.talbevel.webagent.config;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This file defines the CheckIsAnySiteExists class
 */

public class CheckIsAnySiteExists extends CustomCodeAction {

	public void install(InstallerProxy ID) throws NonfatalInstallException {
		System.out.println("CheckIsAnySiteExists.install()");

		// Get the webserver version installed
		String sVersion = (String) ID.getVariable("$IIS_VERSION$");

		// Get the Virtual Sites.
		IISUtility.getVirtualSites( sVersion );

		// getVirtualSites fills the static arrayVirtulaSitesList that is read here, so it must be
		// called first. An empty list gives false.
		if ( IISUtility.arrayVirtulaSitesList.size() == 0 ) {
			ID.setVariable("$IS_ANY_SITE_EXISTS$", "false");
		} else {
			ID.setVariable("$IS_ANY_SITE_EXISTS$", "true");
		}
	}

	public void uninstall(UninstallerProxy UID) throws InstallException {
		// Nothing to uninstall.
	}

	public String getInstallStatusMessage() {
		return "Examining configuration...";
	}

	public String getUninstallStatusMessage() {
		return "Unconfiguring Virtual sites...";
	}
}
