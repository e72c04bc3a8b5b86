/*
 * Marks IIS virtual sites for a silent install from two comma-separated name lists. install
 * fetches the sites for $IIS_VERSION$ through IISUtility.getVirtualSites, stores the list in
 * $VIRTUAL_SITE_ARRAY_LIST$ and reads it back, then splits $SITES_TO_BE_CONFIGURE$ and
 * $SITES_TO_BE_UNCONFIGURE$ into name lists. Every site starts out selected and preserved, and
 * isSiteNameExists decides whether a site's name clears the preserved flag or also sets the
 * unconfigure flag.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.VirtualSite;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SiteParserForSilentMode extends CustomCodeAction{
	
    @Override
    public void install(InstallerProxy installerProxy) throws NonfatalInstallException {
        System.out.println("SiteParserForSilentMode.install()");
		
		String iisVersion = (String)installerProxy.getVariable("$IIS_VERSION$");
		System.out.println("issVersion" + iisVersion);
		ArrayList arrayVirutalSiteList = new ArrayList();
		arrayVirutalSiteList = IISUtility.getVirtualSites(iisVersion);
		installerProxy.setVariable("$VIRTUAL_SITE_ARRAY_LIST$",arrayVirutalSiteList);
		
		arrayVirutalSiteList = (ArrayList)installerProxy.getVariable("$VIRTUAL_SITE_ARRAY_LIST$");	
		
		System.out.println("SiteParserForSilentMode.install()" + arrayVirutalSiteList);
		
		String configureSites = ObjectUtils.getIAStringVariable("$SITES_TO_BE_CONFIGURE$");
		System.out.println("configureSites" + configureSites);
		String unconfigureSites = ObjectUtils.getIAStringVariable("$SITES_TO_BE_UNCONFIGURE$");
		System.out.println("unconfigureSites" + unconfigureSites);
		ArrayList configureSitesArrayList = new ArrayList();
		ArrayList unconfigureSitesArrayList = new ArrayList();
	
		// An empty string leaves the list empty, so no site loses its preserved flag through this
		// list.
		if(configureSites.length() > 0)
		{
			// Without a comma the whole string is one name. With commas, StringTokenizer skips
			// empty tokens but keeps spaces, so "A,,B" gives "A" and "B", while "A, B" gives "A"
			// and " B".
			if(configureSites.indexOf(",") > -1)
			{
				StringTokenizer tokens = new StringTokenizer(configureSites, ",", false);
				while(tokens.hasMoreElements())
					configureSitesArrayList.add(tokens.nextElement().toString());
			
			}
			else
			{
				configureSitesArrayList.add(configureSites);
			}
		}
		
		// Parsed the same way as the configure list.
		if(unconfigureSites.length() > 0)
		{
			if(unconfigureSites.indexOf(",") > -1)
			{ 
	 			StringTokenizer tokens = new StringTokenizer(unconfigureSites, ",", false);
				while(tokens.hasMoreElements())
				{
					unconfigureSitesArrayList.add(tokens.nextElement().toString()); 
				}
			}
			else
				unconfigureSitesArrayList.add(unconfigureSites);
		}
		VirtualSite currentVirtualSite = null;
		
		for ( int index = 0; index < arrayVirutalSiteList.size(); index++)
		{
			 currentVirtualSite = (VirtualSite) arrayVirutalSiteList.get(index);	
			 // Listed names are the only way out of these defaults; an unlisted site stays
			 // selected and preserved.
			 currentVirtualSite.setPreservedsite(true);
			 currentVirtualSite.setSelectedSite(true);
			 
			 if(isSiteNameExists(configureSitesArrayList,currentVirtualSite.getSiteName()))
			 {
			 	System.out.println("Site to be configured in silent mode: " + currentVirtualSite.getSiteName());
			 	currentVirtualSite.setPreservedsite(false);
			}
			// Tested after the configure check, so a name found in both lists ends with the
			// unconfigure flag set and overwrite off.
			if(isSiteNameExists(unconfigureSitesArrayList,currentVirtualSite.getSiteName()))
			{
				currentVirtualSite.setPreservedsite(false);
				currentVirtualSite.setUnconfigureSite(true);
				currentVirtualSite.setOverwriteSite(false);
				System.out.println("Site to be unconfigured in silent mode: " + currentVirtualSite.getSiteName());
				System.out.println("Unconfigure site flag is: " + currentVirtualSite.getUnconfigureSite());
			}
			
		} 
     }

  	/**
     * Returns the message that is displayed when uninstalling a component.
     * 
     * @return Message indicating that the component is being uninstalled.
     */
    @Override
    public String getUninstallStatusMessage() {

        return "Unconfiguring Web Servers...";
}

    /**
     * returns the message that is displayed when installing a component.
     * 
     * @return Message indicating that the configuration is being examined.
     */
    @Override
    public String getInstallStatusMessage() {
        return "Examining configuration...";
    }

    @Override
    public void uninstall(UninstallerProxy paramUninstallerProxy) throws InstallException
    {
        
    }     
    

	/**
	 * Linear scan with String.equals, so matching is exact and case-sensitive; " B" does not match
	 * "B". An empty list always returns false.
	 */
	private boolean isSiteNameExists(ArrayList sitesList, String siteName)
	{
		for(int index=0;index<sitesList.size();index++)
		{
			if(sitesList.get(index).equals(siteName))
				return true;
		}
		return false;
	}

}
