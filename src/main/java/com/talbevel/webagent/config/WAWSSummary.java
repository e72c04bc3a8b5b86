/*
 * Builds the text stored in $TOTAL_CONFIG_SUMMARY$ from the webserver list in
 * $WEBSERVER_ARRAY_LIST$. install walks the list once for a configure section and, when
 * $WEBSERVER_PREVIOUS_CONFIGURED$ is "true", a second time for an unconfigure section;
 * getOutputByServerType decides which entries each pass shows and getType supplies their heading.
 * The configure pass reads each shown entry's agentConfig, so every selected, non-preserved entry
 * needs a non-null agentConfig, as SetCurrentWSInstance.install attaches, before this runs.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

public class WAWSSummary extends CustomCodeAction
{

	
	/**
	 * Pass selectors, compared with equals in getOutputByServerType.
	 */
	private final String CONFIGURE = "configure";
	private final String UNCONFIGURE = "unconfigure";

	@Override
	public void install (InstallerProxy ip) throws NonfatalInstallException
	{
		String sTotalConfigSummary = new String();
		
		String sTotalConfigDisplay = new String();
		String sTotalUnconfigDisplay  = new String();
		String sConfigSummaryDisplay = "";
		String sSummary;
		
		// Get all objects
		ArrayList arrayWebServerList = (ArrayList)ip.getVariable("$WEBSERVER_ARRAY_LIST$");
		
		String sTotalWebserverSelected = "";
		
		try
		{
			sTotalWebserverSelected = ip.substitute("$TOTAL_WEBSERVER_SELECTED$");
		}
		catch (NullPointerException ne)
		{
			sTotalWebserverSelected = "";
		}
		
		System.out.println("Value of sTotalWebserverSelected: " + sTotalWebserverSelected);
				
		// A null or empty list leaves both sections empty, so the stored summary is "".
		if ( arrayWebServerList != null && !arrayWebServerList.isEmpty() )
		{
			
			// If you selected some webservers:
			if(sTotalWebserverSelected != null && !sTotalWebserverSelected.equals("") && Integer.parseInt(sTotalWebserverSelected) > 0)
			{

				// Reached only when $TOTAL_WEBSERVER_SELECTED$ is non-empty and above zero; the &&
				// order keeps parseInt from seeing an empty string. This header stays even if no
				// entry below yields text.
				sTotalConfigDisplay = "Configure the following webserver(s):\n";

				WebServerInterface webServer;
				
				for(int i=0; i < arrayWebServerList.size(); i++)
				{
					sTotalConfigSummary = "";
	
					webServer = (WebServerInterface)arrayWebServerList.get(i);	
		
		
					// Configurated summary section
					sConfigSummaryDisplay = getOutputByServerType(webServer, CONFIGURE); 
						
					// Entries the pass does not show return "" and are skipped; each kept entry
					// gets an extra line break as a separator.
					if(sConfigSummaryDisplay != null &&  sConfigSummaryDisplay.length() != 0)
						sTotalConfigDisplay = sTotalConfigDisplay + sConfigSummaryDisplay + "\n";
						
				}

			}
			
			
					
			// If also unconfugre any previsouly configured:
			if(ip.substitute("$WEBSERVER_PREVIOUS_CONFIGURED$").equals("true"))
			{
				// The star line separates this section from the configure section above it.
				sTotalUnconfigDisplay = "***************************************************\n" +
										"Unconfigure the following webserver(s):" + "\n";

				boolean bIsPreviousSelected = false;
				
				WebServerInterface webServer;

				for(int i=0; i < arrayWebServerList.size(); i++)
				{
					sTotalConfigSummary = "";
					
					webServer = (WebServerInterface)arrayWebServerList.get(i);	
		
		
					// Unconfigurated summary section 
					sConfigSummaryDisplay = getOutputByServerType(webServer, UNCONFIGURE);
					
					if(sConfigSummaryDisplay != null &&  sConfigSummaryDisplay.length() != 0)
					{
						sTotalUnconfigDisplay = sTotalUnconfigDisplay + sConfigSummaryDisplay + "\n";
						bIsPreviousSelected = true;
					}
				}
							
				// If no entry was previously configured and is now unselected, the whole section,
				// header included, is dropped.
				if(!bIsPreviousSelected)
					sTotalUnconfigDisplay = "";
				
			}
		}  
		
		// For example, one selected Apache entry named web1 and nothing to unconfigure gives the
		// configure header, "  Apache Server:", "    web1", its agent summary, and trailing blank
		// lines.
		sSummary = sTotalConfigDisplay + sTotalUnconfigDisplay;
		
		System.out.println(sSummary);

		ip.setVariable("$TOTAL_CONFIG_SUMMARY$", sSummary);
		
	}

	private String getOutputByServerType(WebServerInterface webServer, String sOption)
	{
			
		String sOutput = new String();
			
			
		// Configure pass shows entries that are selected and not preserved; the unconfigure pass
		// shows ones previously configured but no longer selected. Any other combination returns
		// "".
		if(sOption.equals(CONFIGURE) && webServer.isSelected() && !webServer.isPreserved())
		{	
			String sType = getType(webServer.getServerType());	
			
			// The agent summary is read through a WebServer cast, so entries shown here must be
			// WebServer instances with agentConfig set.
			sOutput= sType + "    " + webServer.getServerDisplayName() + "\n" + ((WebServer)webServer).agentConfig.summary() + "\n";
			
		}
		else if(sOption.equals(UNCONFIGURE) && webServer.isPreviousConfigured() && !webServer.isSelected())
		{	
			String sType = getType(webServer.getServerType());	
			
			// Unconfigure entries carry only the heading and name, with no agent summary.
			sOutput= sType + "    " + webServer.getServerDisplayName() + "\n";
		}
			
		return sOutput;				
		
	}
	
	/**
	 * Exact, case-sensitive match on the type string; anything unmatched gets "  Unknown Server:".
	 */
	private String getType(String sWebserverType)
	{
		
		String sType = "";
		
		if(sWebserverType.equals("apache"))
		{					
			sType = "  Apache Server:\n";
		}
		else if(sWebserverType.equals("domino"))
		{
			sType = "  Domino Server:\n";
		}
		else if(sWebserverType.equals("iis"))
		{
			sType = "  IIS Server:\n";
		}
		else if(sWebserverType.equals("iplanet"))
		{
			sType = "  iPlanet Server:\n";
		}
		else if(sWebserverType.equals("sunone"))
		{
			sType = "  Sun ONE Server:\n";
		}
		else if(sWebserverType.equals("ihs_zos"))
		{
			sType = "  IBM Http Server for z/OS:\n";
		}
		else if(sWebserverType.equals("ibm_ihs_zos"))
		{
			// Only a line break, so an ibm_ihs_zos entry shows a blank line instead of a type
			// heading before its name.
			sType = "\n";
		}
		else  // Unknown
		{
			sType = "  Unknown Server:\n";
		}
		
		return sType;
			
	}

	@Override
	public void uninstall (UninstallerProxy up) throws NonfatalInstallException
	{
		
	}

	@Override
	public String getUninstallStatusMessage ()
	{
		return "Webserver summary...";
	}

	@Override
	public String getInstallStatusMessage ()
	{
		// An empty string, so no status text is shown while this action installs.
		return "";
	}

}
