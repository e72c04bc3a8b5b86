/*
 * Sets $IS_ANY_SITE_SELECTED$ to true when at least one VirtualSite in $VIRTUAL_SITE_ARRAY_LIST$
 * is selected, and to false otherwise.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.utilities.webservers.VirtualSite;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

/**
 * This file defines the CheckIsSiteSelected class
 */

public class CheckIsSiteSelected extends CustomCodeAction {

	public void install(InstallerProxy ID) throws NonfatalInstallException {
		System.out.println("CheckIISSelected.install()");

		// Grab the arraylist that contains the virtual sites
		ArrayList list = (ArrayList) ID.getVariable("$VIRTUAL_SITE_ARRAY_LIST$");

		// When the variable is null or the list is empty, the flag is not written, so it keeps
		// whatever value it already had.
		if ( list != null ) {

			for (int iCtr = 0; iCtr < list.size(); iCtr++) {
				VirtualSite vs = (VirtualSite)list.get(iCtr);
				// Each unselected site writes false until a selected one writes true and breaks,
				// so the last write decides. For example, sites [unselected, selected] write
				// false, then true.
				if (vs.isSelected() ) {
					System.out.println("Atleast one site selected");
					ID.setVariable("$IS_ANY_SITE_SELECTED$", "true");
					break;
				} else {
					ID.setVariable("$IS_ANY_SITE_SELECTED$", "false");
				}
			}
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
