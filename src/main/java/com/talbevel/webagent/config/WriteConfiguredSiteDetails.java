/*
 * Custom action that publishes in $SITE_NAMES$ the names of the virtual sites in
 * $VIRTUAL_SITE_ARRAY_LIST$ whose alreadyConfigured() returns true; uninstall does nothing.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.utilities.webservers.VirtualSite;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

public class WriteConfiguredSiteDetails extends CustomCodeAction
{
    public void install(InstallerProxy proxy) throws NonfatalInstallException
    {
        ArrayList totalSiteList = (ArrayList)proxy.getVariable("$VIRTUAL_SITE_ARRAY_LIST$");
        System.out.println("WriteSiteDetails.install()");
        StringBuffer sb = new StringBuffer();
        // Every matching name is followed by a comma, so sites A and B give "A,B," and no match
        // gives an empty string. List order is kept and duplicates are not removed.
        for (int i=0; i<totalSiteList.size(); i++)
        {
            VirtualSite virtualSite = (VirtualSite)totalSiteList.get(i);
            
            if (virtualSite.alreadyConfigured())
            {
                sb.append(virtualSite.getSiteName());
                sb.append(",");
            }
        }
        
        proxy.setVariable("$SITE_NAMES$", sb.toString());
    }
    
    /* (non-Javadoc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
     */
    public void uninstall(UninstallerProxy proxy) throws InstallException
    {
        // The variable is only set during install, so there is nothing to undo.
        return;
    }

    public String getUninstallStatusMessage()
    {
        return "Unconfiguring Web Servers...";
    }

    public String getInstallStatusMessage()
    {
        return "Examining configuration...";
    }

}
