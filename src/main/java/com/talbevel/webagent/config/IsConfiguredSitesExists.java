/*
 * Installer action that sets $CONFIGURED_SITE_EXISTS$ to "true" when a site in
 * $VIRTUAL_SITE_ARRAY_LIST$ is both selected and already configured, and to "false" otherwise;
 * uninstall does nothing.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.utilities.webservers.VirtualSite;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

public class IsConfiguredSitesExists extends CustomCodeAction {
	
	 /** Default constructor */
	 public IsConfiguredSitesExists() { }

	 /**
	 * Get the install status message.
	 * @return the status message
	 * @see CustomCodeAction#getInstallStatusMessage()
	 */
	 public String getInstallStatusMessage() { 
		 	return "Examining configuration..."; 
	 }
	 	     
	 /**
	 * Get the uninstall status message.
	 * @return the status message
	 * @see CustomCodeAction#getUninstallStatusMessage()
	 */
	 public String getUninstallStatusMessage() {
		 	return "Unconfiguring Virtual sites...";
	 }

	 /**
	  * Install action
	  * @param ip  An installerProxy
	  */

	 public void install(InstallerProxy ip) throws NonfatalInstallException {
		 System.out.println("IsConfiguredSitesExists.install()");
		 
		 ArrayList virtualsites = (ArrayList)ip.getVariable("$VIRTUAL_SITE_ARRAY_LIST$");
		 // With an empty list, the variable is not written, so any earlier value stays.
		 if (virtualsites.size() != 0) {
			 for (int i=0; i<virtualsites.size(); i++) {
				 VirtualSite vSite = (VirtualSite) virtualsites.get(i);
				 // The loop stops at the first match, so "true" is final; each earlier
				 // non-matching site writes "false", which a later match overwrites.
				 if (vSite.isSelected() && vSite.alreadyConfigured()) {
					 ip.setVariable("$CONFIGURED_SITE_EXISTS$","true");
					 break;
				 }
				 else {
					 ip.setVariable("$CONFIGURED_SITE_EXISTS$","false");
					 		 
				 }
				 
			 }
			 
			 System.out.println("$CONFIGURED_SITE_EXISTS$"+ip.getVariable("$CONFIGURED_SITE_EXISTS$"));
		}
		 else {
			 System.out.println("**********************************************");
			 System.out.println("No Virtual sites configured /selected.");
		 }
	 }

	 public void uninstall(UninstallerProxy up) throws InstallException {

	 }

}
