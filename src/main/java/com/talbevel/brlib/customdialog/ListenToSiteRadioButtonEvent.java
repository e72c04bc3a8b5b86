/*
 * Reacts to a site radio button by flagging selected entries of
 * ShowConfiguredVirtualSites.virtualsiteList according to the action command. Overwrite and
 * Preserve commands carry a list index after the keyword, and Unconfigure carries a site name. A
 * matching site gets exactly one of its three flags set to true.
 */
package com.talbevel.brlib.customdialog;

import com.talbevel.brlib.utilities.webservers.VirtualSite;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListenToSiteRadioButtonEvent implements ActionListener {

	public void actionPerformed(ActionEvent e) 
    {
        String strSiteNumber = "";
        String strAction = e.getActionCommand();
        VirtualSite virtualSite;
        // Sites that are not selected are skipped, so a command naming an unselected site changes
        // nothing.
        for (int siteIndex=0; siteIndex<ShowConfiguredVirtualSites.virtualsiteList.size(); siteIndex++)
        {
        	virtualSite = (VirtualSite) ShowConfiguredVirtualSites.virtualsiteList.get(siteIndex);
        	if ( virtualSite.isSelected())
        	{
        		
        		// Overwrite is tested first, then Unconfigure, then Preserve; only the first
        		// keyword found in the command is acted on.
        		if (strAction.indexOf("Overwrite")>=0)
        		 {
//        		 it is overwrite.
               	if (strAction.substring("Overwrite".length(), strAction.length()).compareTo(Integer.toString(siteIndex))==0)
               	{
               		// Reached only when the text after the first nine characters equals the index
               		// as a string, so "Overwrite2" marks only the site at index 2.
               		virtualSite.setPreservedsite(false);
               		virtualSite.setUnconfigureSite(false);
               		virtualSite.setOverwriteSite(true);
               						
               	
               	}
        		 }else
        	    if (strAction.indexOf("Unconfigure")>=0)
        	    {
        	    	// The name starts right after the keyword and both sides are trimmed, so
        	    	// "Unconfigure Site A" matches a site named "Site A".
        	    	String strSiteName = strAction.substring(strAction.indexOf("Unconfigure")+"Unconfigure".length(), strAction.length());
//        		 comparing the site name and unconfiguring the site whose name matches
               	if (virtualSite.getSiteName().trim().equals( strSiteName.trim()))
               	{
               		virtualSite.setPreservedsite(false);
               		virtualSite.setUnconfigureSite(true);
               		virtualSite.setOverwriteSite(false);
               		
               	}
        	    }else
        	    if ( strAction.indexOf("Preserve")>=0)
        	    {
//        	        	 	it is preserve
               	if (strAction.substring("Preserve".length(), strAction.length()).compareTo(Integer.toString(siteIndex))==0)
               	{
               		// Same index match as Overwrite: "Preserve0" marks only the first site.
               		virtualSite.setPreservedsite(true);
               		virtualSite.setUnconfigureSite(false);
               		virtualSite.setOverwriteSite(false);
               	}
          	    }
        	   
            }
    	}
	}
}
