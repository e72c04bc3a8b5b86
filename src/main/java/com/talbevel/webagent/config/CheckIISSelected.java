package com.talbevel.webagent.config;

import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

/**
 * This file defines the CheckIISSelected class
 */

public class CheckIISSelected extends CustomCodeAction {

	public void install(InstallerProxy ID) throws NonfatalInstallException {
		System.out.println("CheckIISSelected.install()");

		// Grab the arraylist that contains the webserver instances
		ArrayList list = (ArrayList) ID.getVariable("$WEBSERVER_ARRAY_LIST$");

		// The list is read without a null check. An empty list leaves $IS_IIS_SELECTED$ unchanged.
		if ( list.size() != 0 ) {
			// Now go through the array list and find out if they have selected an
			// IIS webserver instance.
			for (int iCtr = 0; iCtr < list.size(); iCtr++) {
				WebServerInterface wsi = (WebServerInterface)list.get(iCtr);
				// The type must equal "iis" exactly, including case.
				if ( wsi.getServerType().equals("iis") && wsi.isSelected() ) {
					System.out.println("***** IIS Selected *****");
					ID.setVariable("$IS_IIS_SELECTED$", "true");
					break;
				} else {
					ID.setVariable("$IS_IIS_SELECTED$", "false");
				}
			}
		} else {
			System.out.println("**********************************************");
			System.out.println("No webserver instance was selected.");
		}
	}

	public void uninstall(UninstallerProxy UID) throws InstallException {
		// Nothing to uninstall.
	}

	public String getInstallStatusMessage() {
		return "Examining configuration...";
	}

	public String getUninstallStatusMessage() {
		return "Unconfiguring Web Servers...";
	}
}
