/*
 * Shows the IIS virtual sites for the installer's IIS version as a multi-select console list,
 * marks the sites the user picks, and publishes the outcome as installer variables.
 * executeConsoleAction fills the static IISUtility.arrayVirtulaSitesList, builds one label per
 * site, prompts through the ConsoleUtils service that setup obtained, and flags the chosen
 * VirtualSite objects in place. It then stores the list in $VIRTUAL_SITE_ARRAY_LIST$, reads it
 * back and counts the sites that are selected but not already configured, writing the count and a
 * name summary to $TOTAL_SITES_SELECTED$ and $SITE_INFO$.
 */
package com.talbevel.brlib.customconsole;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.VirtualSite;
import com.talbevel.webagent.config.IISUtility;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;

public class ShowVirtualSiteConsole extends CustomCodeConsoleAction{

	/**
	 * Stays null until setup runs, so setup must be called before executeConsoleAction prompts the
	 * user.
	 */
	private ConsoleUtils cu = null;
		
	// Default console message and title
	private String defaultMsg = "Select Virtual Site(s) to be configure/reconfigure.";
	private String defaultTitle = "Select Virtual Site(s)";
	
	
	@Override
	public void executeConsoleAction()throws PreviousRequestException {
	        int selectedIndex[];
		// The return value is ignored; the call fills the static IISUtility.arrayVirtulaSitesList
		// that the rest of the method reads.
		IISUtility.getVirtualSites((String)cccp.getVariable("$IIS_VERSION$"));	

		if(IISUtility.arrayVirtulaSitesList != null)
		{		
			// Labels line up with the list by index, so each index the prompt returns maps
			// straight back to the same VirtualSite.
			String webServers[] = new String[IISUtility.arrayVirtulaSitesList.size()];
		
			for(int idx=0; idx<webServers.length; idx++)
			{
				VirtualSite vs=IISUtility.arrayVirtulaSitesList.get(idx);
				// Already configured sites get an "[x] " prefix but can still be chosen; the
				// summary below leaves them out of the count.
				if (vs.alreadyConfigured())
					webServers[idx] = "[x] " + vs.getSiteName();
				else
					webServers[idx] = "[ ] " + vs.getSiteName();
			}
			
			if (!IISUtility.arrayVirtulaSitesList.isEmpty())
			{	
				selectedIndex = cu.createChoiceListAndGetMultipleValues(defaultMsg, webServers);

				try
				{
					// Each chosen site has its preserved flag cleared and its selected and
					// reconfigurable flags set.
					for(int idx = 0; idx < selectedIndex.length; idx++)
					{
						int i = selectedIndex[idx];
						VirtualSite vs = IISUtility.arrayVirtulaSitesList.get(i);
						vs.setPreservedsite(false);
						vs.setSelectedSite(true);
						vs.setReconfigurable(true);
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage ("Reconfigurable True." + vs.getSiteName());
						IISUtility.arrayVirtulaSitesList.set(i,vs);
					}
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
					// An out-of-range index ends the loop early, but the sites marked before it
					// keep their flags.
					System.err.println("Caught ArrayIndexOutOfBoundsException: " +e.getMessage());
					e.printStackTrace();
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("5452","Caught ArrayIndexOutOfBoundsException while accessing webserver list.");
				}

			}
		}
		else
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("There is no Virtual Site to display.");
		}

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("User selecting the following Virtual Site(s):");
		VirtualSite virtualsite = null;
		
		String	siteInfo = "";		
		int totalSelectedSite = 0;
		// save the site list to an IA variable
		cccp.setVariable("$VIRTUAL_SITE_ARRAY_LIST$",IISUtility.arrayVirtulaSitesList);
		ArrayList alist = (ArrayList)cccp.getVariable("$VIRTUAL_SITE_ARRAY_LIST$");
		
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(" VIRTUAL SITE SELECTION ");
		for(int idx=0; idx < alist.size(); idx++)
		{
			virtualsite = (VirtualSite)alist.get(idx);
			// Counts only new picks: choosing "[x] A" and "[ ] B" gives a count of 1 and a site
			// info of "B;".
			if(virtualsite.isSelected() && (!virtualsite.alreadyConfigured()))
			{
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("[selected Site] " + virtualsite.getSiteName());
				totalSelectedSite++;
				// Every name ends with ";", so the summary is empty when nothing qualifies.
				siteInfo += virtualsite.getSiteName()+ ";";
			}
		}
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("User selected " + totalSelectedSite + " site(s) to configure.");
		ObjectUtils.setIAVariable("$TOTAL_SITES_SELECTED$",String.valueOf(totalSelectedSite));
		ObjectUtils.setIAVariable("$SITE_INFO$",siteInfo);
		
	}

	@Override
	public String getTitle() {
		return defaultTitle;
	}
	
	/**
	 * Fetches the console helper the prompt needs and returns true whether or not the service was
	 * found.
	 */
	public boolean setup()
	{
		boolean foundAllServices = true;
		cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);
		return foundAllServices;
	 }

}
