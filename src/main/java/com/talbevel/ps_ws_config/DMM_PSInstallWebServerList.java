/*
 * Custom install action that writes the list held by DMM_PSConfigWebServerList back into the
 * $WEBSERVER_ARRAY_LIST$ variable. It gives an empty list if the config action never ran or got
 * null.
 */
package com.talbevel.ps_ws_config;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class DMM_PSInstallWebServerList extends CustomCodeAction
{
    public void install(InstallerProxy ip) throws InstallException
    {
        System.out.println("in install singleton");
        ip.setVariable("$WEBSERVER_ARRAY_LIST$", DMM_PSConfigWebServerList.getWebserverList());
    }

	public String getInstallStatusMessage()
    {
    	return null;
    }

    public void uninstall(UninstallerProxy up) throws InstallException
    {

    }

    public String getUninstallStatusMessage()
    {
    	return null;
    }
}
