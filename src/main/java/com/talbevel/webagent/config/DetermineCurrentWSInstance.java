/*
 * Picks the next web server instance to configure from the installer list $WEBSERVER_ARRAY_LIST$
 * and advances the counter $CURRENT_CONFIG_NUM$. The first server that is selected, not yet
 * configured and not preserved has its type, name and display name published as installer
 * variables for later steps. The counter is read as a decimal string and written back one higher.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

/*
 * Custom action for determining which webserver instance to configure next.
 */

public class DetermineCurrentWSInstance extends CustomCodeAction {
	/**
	 * Refilled from the installer variable on each install call and holds WebServerInterface
	 * objects.
	 */
	ArrayList arrayWebServerList;

	public void install(InstallerProxy ip) throws InstallException
	{
		System.out.println("Calling DetermineCurrentWSInstance.install()");
		arrayWebServerList = (ArrayList) ip.getVariable("$WEBSERVER_ARRAY_LIST$");
		int iWebServerNum = 0;
		WebServerInterface  wsi;
		
		// Integer.valueOf throws NumberFormatException if the counter variable is null or not a
		// decimal string.
		iWebServerNum = Integer.valueOf(ObjectUtils.getIAStringVariable("$CURRENT_CONFIG_NUM$")).intValue();
		
		for(int i = 0;i < arrayWebServerList.size();i++)
		{
			wsi = (WebServerInterface) arrayWebServerList.get(i);
			if (wsi.isSelected() && !wsi.alreadyConfigured() && !wsi.isPreserved()) {
				ObjectUtils.setIAVariable("$CURRENT_CONFIG_TYPE$", wsi.getServerType());
				ObjectUtils.setIAVariable("$CURRENT_CONFIG_NAME$", wsi.getServerName());
				ObjectUtils.setIAVariable("$CURRENT_CONFIG_DISPLAY_NAME$", wsi.getServerDisplayName());
				System.out.println ("Going to ask for configuration data for webserver: " + wsi.getServerDisplayName());
			// Only the first match is published; any later matches are left for a later call.
			break;
			}
		}
		// The counter rises whether or not a server matched, so a stored value of 2 becomes 3
		// either way.
		iWebServerNum++;
		System.out.println("Getting ready to configure instance number: " + iWebServerNum);
		
		ip.setVariable("$CURRENT_CONFIG_NUM$", String.valueOf(iWebServerNum));
	}

	public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException {
	}

	public String getInstallStatusMessage()
	{
		return "Verifying current Web server's instance...";
	}

	public String getUninstallStatusMessage()
	{
		return "";
	}

}
