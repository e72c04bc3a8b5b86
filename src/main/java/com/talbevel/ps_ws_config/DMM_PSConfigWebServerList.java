/*
 * Custom install action that copies the $WEBSERVER_ARRAY_LIST$ installer variable into a static
 * list. DMM_PSInstallWebServerList can then set that list back into a later installer context.
 */
package com.talbevel.ps_ws_config;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

public class DMM_PSConfigWebServerList extends CustomCodeAction
{
    /**
     * Static, so the list outlives this action instance and is shared with any class in the same
     * JVM; it is empty until install runs.
     */
    private static ArrayList arrayList = new ArrayList();

    private static void setWebserverList(ArrayList list)
    {
    	// A null variable value keeps the previous list instead of clearing it.
    	if(list != null)
    	{
    		arrayList = list;
    	}
    }

    public static ArrayList getWebserverList()
    {
    	return arrayList;
    }

    public void install(InstallerProxy ip) throws InstallException
    {
        System.out.println("in config singleton");
        setWebserverList((ArrayList)ip.getVariable("$WEBSERVER_ARRAY_LIST$"));
	}

    public String getInstallStatusMessage()
    {
    	return "setting WEBSERVER_ARRAY_LIST value to calss object for dynamic merge module";
    }

    public void uninstall(UninstallerProxy up) throws InstallException
    {

    }

    public String getUninstallStatusMessage()
    {
    	return "";
    }
}
