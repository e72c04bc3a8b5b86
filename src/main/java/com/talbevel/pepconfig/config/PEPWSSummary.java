/*
 * Builds a plain-text summary of planned web server changes from $WEBSERVER_ARRAY_LIST$ and stores
 * it in $TOTAL_CONFIG_SUMMARY$. install can walk the list up to twice: once for servers to
 * configure and, when $WEBSERVER_PREVIOUS_CONFIGURED$ is "true", once for servers to unconfigure.
 * For each server, getOutputByServerType decides whether it fits the given action and formats its
 * entry, with getType supplying the heading.
 */
package com.talbevel.pepconfig.config;

import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

public class PEPWSSummary
	extends CustomCodeAction
{

	private final String CONFIGURE = "configure";
	private final String UNCONFIGURE = "unconfigure";

	//***********************************************************************
	//						    INSTALLER METHODS
	//***********************************************************************
	public void install(InstallerProxy prox) throws NonfatalInstallException
	{
		String summary = new String();
		String configHeader = new String();
		String unconfigHeader = new String();
		
		ArrayList webServerArray = (ArrayList)prox.getVariable("$WEBSERVER_ARRAY_LIST$");			
		String totalSelected = prox.substitute("$TOTAL_WEBSERVER_SELECTED$");
		
		// A missing or empty list leaves both parts empty, so the stored summary is "".
		if(webServerArray == null || webServerArray.isEmpty())
		{
		} else 
		{
			// $TOTAL_WEBSERVER_SELECTED$ must hold a decimal integer or parseInt throws
			// NumberFormatException. Above zero, the configure heading is kept even when no server
			// yields an entry.
			if(Integer.parseInt(totalSelected) > 0) {
				configHeader = "Configure the following webserver(s):\n";
				for(int i=0; i < webServerArray.size(); i++) {
					String output = "";
					WebServerInterface wsi = (WebServerInterface)webServerArray.get(i);
					output = getOutputByServerType(wsi, CONFIGURE);
					if(output == null || output.length() == 0) {
					}
					else {
						configHeader = configHeader + output + "\n";
					}
				}
			}
			if(prox.substitute("$WEBSERVER_PREVIOUS_CONFIGURED$").equals("true")) {
				unconfigHeader = "***************************************************\n" +
					"Unconfigure the following webserver(s):\n";
				boolean unconfigure = false;
				for(int i=0; i < webServerArray.size(); i++) {
					String output = "";
					WebServerInterface wsi = (WebServerInterface)webServerArray.get(i);
					output = getOutputByServerType(wsi, UNCONFIGURE); 
					if(output == null || output.length() == 0) {
					}
					else {
						unconfigure = true;
						unconfigHeader = unconfigHeader + output + "\n";
					}
				}
				// The unconfigure heading is dropped unless at least one server produced an entry,
				// so the banner never appears with nothing under it.
				if(unconfigure == false) {
					unconfigHeader = "";
				}
			}
		}
		
		summary = configHeader + unconfigHeader;

		System.out.println(summary);
		prox.setVariable("$TOTAL_CONFIG_SUMMARY$", summary);
	}

	private String getOutputByServerType(WebServerInterface wsi, String action) {
		String output = new String();
	    // Configure takes servers that are selected and not preserved, and unconfigure takes those
	    // previously configured and no longer selected. Any other case returns "". A configure
	    // entry casts to WebServer to append its agent configuration summary.
	    if(action.equals(CONFIGURE) && wsi.isSelected() && !wsi.isPreserved()) {
			String serverName = getType(wsi.getServerType());
			output = serverName + "    " + wsi.getServerDisplayName() + "\n" + ((WebServer)wsi).agentConfig.summary() + "\n"; 
		}	    
	    else if(action.equals(UNCONFIGURE) && wsi.isPreviousConfigured() && !wsi.isSelected()) {
			String serverName = getType(wsi.getServerType());
			output = serverName + "    " + wsi.getServerDisplayName() + "\n";
		}
		return output;
	}
	
	private String getType(String type) {
		String serverType = "";
		// The five known type keys each map to an indented heading ending in a newline, and any
		// other key gets the unknown-server heading.
		if(type.equals("apache")) {
			serverType = "  Apache Server:\n"; 
		} else if(type.equals("domino")) {
			serverType = "  Domino Server:\n"; 
		} else if(type.equals("iis")) {
			serverType = "  IIS Server:\n"; 
		} else if(type.equals("iplanet")) {
			serverType = "  iPlanet Server:\n"; 
		} else if(type.equals("sunone")) {
			serverType = "  Sun ONE Server:\n"; 
		} else {
			serverType = "  Unknown Server:\n"; 
		}
		return serverType;
	}
	
	//***********************************************************************
	//						   UNINSTALLER METHODS
	//***********************************************************************
	public void uninstall(UninstallerProxy prox) throws NonfatalInstallException
	{
	}

	public String getInstallStatusMessage()
	{
		return "";
	}

	public String getUninstallStatusMessage()
	{
		return "Webserver summary...";
	}
}
