package com.talbevel.webagent.config;

import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

/**
 * This file defines the CheckOnlyIISSelected class
 */

public class CheckOnlyIISSelected extends CustomCodeAction {

	public void install(InstallerProxy ID) throws NonfatalInstallException {
		System.out.println("CheckOnlyIISSelected.install()");

		// Grab the arraylist that contains the webserver instances
		ArrayList list = (ArrayList) ID.getVariable("$WEBSERVER_ARRAY_LIST$");

		// An empty list leaves $ONLY_IIS_SELECTED$ unchanged.
		if ( list.size() != 0 ) {
			// Now go through the array list and find out if an IIS webserver
			// instance is the only one selected.
			for (int iCtr = 0; iCtr < list.size(); iCtr++) {
				WebServerInterface wsi = (WebServerInterface)list.get(iCtr);
				// The result is "true" only when some selected instance is "iis" and no selected
				// instance has another type. For example, selecting both IIS and another server
				// type gives "false".
				if ( wsi.getServerType().equals("iis") && !isOtherWebserverSelected(list) &&
					 wsi.isSelected() )
				{
					System.out.println("***** IIS Selected *****");
					ID.setVariable("$ONLY_IIS_SELECTED$", "true");
					break;
				} else {
					ID.setVariable("$ONLY_IIS_SELECTED$", "false");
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

	/**
	 * Method that determines if the other webserver is selected.
	 * @param list The list of the webserver instances.
	 * @return true if the other server is selected, false otherwise.
	 */
	private boolean isOtherWebserverSelected(ArrayList list) {
		// Returns true at the first selected instance whose type is not "iis". An empty list, or
		// one where nothing else is selected, gives false.
		boolean bWebServerSet = false;

		// Cycle through the items in the list.
		for (int iCtr = 0; iCtr < list.size(); iCtr++) {
			WebServerInterface wsi = (WebServerInterface)list.get(iCtr);
			// If server type is different than iis and it is selected, then return
			// the other web server is selected
			if ( !wsi.getServerType().equals("iis") &&
				 wsi.isSelected() )
			{
				bWebServerSet = true;
				break;
			} else {
				bWebServerSet = false;
			}
		}

		return(bWebServerSet);
	}
}
