/*
 * Lists IIS virtual sites that are already configured and not reconfigurable, lets the user pick
 * sites to unconfigure or an unconfigure-all entry, and marks each listed site as preserved or
 * unconfigured. IISUtility.getVirtualSites fills the shared IISUtility.arrayVirtulaSitesList for
 * the version in $IIS_VERSION$. The sites are changed in place, and that list is stored in
 * $VIRTUAL_SITE_ARRAY_LIST$ on every path, even when it is null. setup must run first to fetch the
 * ConsoleUtils service.
 */
package com.talbevel.brlib.customconsole;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.webservers.VirtualSite;
import com.talbevel.webagent.config.IISUtility;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;

public class ShowConfiguredVirtualSiteConsole extends CustomCodeConsoleAction 
{
	private ConsoleUtils cu = null;
	
	private String defaultMsg = "Select Virtual Site(s) to be unconfigured." ;
	private String defaultTitle = "Select Virtual Site(s)";                       

	/**
	 * Pre-marks the first entry of the choice list.
	 */
	int[] defaultChoiceList= {0};	

	public void executeConsoleAction() throws PreviousRequestException 
	{
		String iisVersion = (String)cccp.getVariable("$IIS_VERSION$");
		//load the virtual sites for this IIS version
		IISUtility.getVirtualSites(iisVersion);

		if (IISUtility.arrayVirtulaSitesList != null )
		{
		
			// list
			Vector<String> displayAllSitesList = new Vector<String>();
			// Holds the listed sites in display order, so position x here matches entry x of
			// displayAllSitesList.
			Vector<VirtualSite> unconfigureSitesList = new Vector<VirtualSite>();

			for ( int x = 0; x < IISUtility.arrayVirtulaSitesList.size(); x++)
			{
				VirtualSite virtualSite = IISUtility.arrayVirtulaSitesList.get(x);	
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("IsReconfigurable True."+ virtualSite.isReconfigurable());
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Reconfigurable."+ virtualSite.getSiteName());
			
				if ( virtualSite.alreadyConfigured() && virtualSite.isReconfigurable() == false )
				{
					displayAllSitesList.add("[x] "+virtualSite.getSiteName());
					unconfigureSitesList.add(virtualSite);
				}
			}

			// Added after all the sites, so the unconfigure-all entry always takes the last
			// position and the display list is never empty.
			displayAllSitesList.add("[] UnConfgure All");
		
			if ( ! displayAllSitesList.isEmpty())
			{
	    		int iConfiguredVirtualSites[] = cu.createChoiceListAndGetMultipleValuesWithDefaults(defaultMsg,displayAllSitesList,defaultChoiceList);

				if ( null != iConfiguredVirtualSites ) 
				{
				   boolean bUnconfigureAll = false;

				   for (int it=0;it<iConfiguredVirtualSites.length;it++) 
				   {
				      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Processing "+iConfiguredVirtualSites[it]+"\n");

				     	// Any pick equal to the last position selects unconfigure-all, wherever
				     	// that pick falls among the others.
				     	if ( iConfiguredVirtualSites[it] == displayAllSitesList.size()-1 ) 
					    {  
					      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("unconfig-all selected\n");
					      bUnconfigureAll = true;
					    }
				   }
				    

					if (!bUnconfigureAll)
					{
					   InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("sitesVector.size()"+displayAllSitesList.size());
					   InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("iConfiguredVirtualSites.length"+iConfiguredVirtualSites.length);
					   // Each listed site is unconfigured if its position was picked, and preserved
					   // otherwise. The picks are sorted so they can be searched.
					   try
					   {
						   java.util.Arrays.sort(iConfiguredVirtualSites);
						   for (int x=0; x < unconfigureSitesList.size(); x++)
						   {
							    // A hit means position x was picked, so that site is neither
							    // preserved nor selected. For example, picks {2,0} sort to {0,2},
							    // so sites 0 and 2 are unconfigured and site 1 is preserved.
							    if ( java.util.Arrays.binarySearch(iConfiguredVirtualSites, x) >= 0)
							    {
							        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unconfigure ");
									VirtualSite virtualSite = unconfigureSitesList.get(x);
									InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unconfigure "+virtualSite.getSiteName());
									virtualSite.setPreservedsite(false);
									virtualSite.setSelectedSite(false);
							    }
							    else
							    {
							        VirtualSite virtualSite = unconfigureSitesList.get(x);
								    virtualSite.setPreservedsite(true);
									InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Preserve "+virtualSite.getSiteName());
								}
							}
						}catch ( ArrayIndexOutOfBoundsException e)
						{
							// An ArrayIndexOutOfBoundsException is printed to standard error and
							// logged under a message code instead of being passed on.
							System.err.println("Caught ArrayIndexOutOfBoundsException: " +  
					                                   e.getMessage());
							e.printStackTrace();
							InstallerConstants.INSTALLER_LOG_HANDLER.logMessage( "5452", "Caught ArrayIndexOutOfBoundsException while accessing webserver list.");			
					
					    }
					}
					else
					{
						// Unconfigure-all clears the preserve and select marks of every listed
						// site; sites that were not listed keep their marks.
						for (int x=0; x < unconfigureSitesList.size(); x++)
					    {
						    VirtualSite virtualSite = unconfigureSitesList.get(x);
						    virtualSite.setPreservedsite(false);
						    virtualSite.setSelectedSite(false);
						    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("unconfiguring selecting unconfig all"+virtualSite.getSiteName());
						}
						
					}
				}
			}
			else
			{
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("There is no webserver instance to display.");
			}
		}
		else
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("There is no Virtual Site to display.");
		}					
		cccp.setVariable("$VIRTUAL_SITE_ARRAY_LIST$",IISUtility.arrayVirtulaSitesList);
	}

	public String getTitle() 
	{
		return defaultTitle;
	}
	
	public boolean setup() 
	{
		boolean bResult = true;;
		cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);
		return bResult;
	}
}
