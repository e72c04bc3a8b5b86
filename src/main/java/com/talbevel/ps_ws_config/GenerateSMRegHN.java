/*
 * Custom install action that builds a host configuration object name from the local host name. It
 * stores that name in two installer variables.
 */
package com.talbevel.ps_ws_config;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class GenerateSMRegHN extends CustomCodeAction
{
    public void install(InstallerProxy ip) throws InstallException
    {
    	String strHostName = "";
        String variableName = "";
    	String hostConfigObject =  "";    	

		// Generate Unique trusted host name here
    	try {
    		// If the host name is null or blank, the host's address is used instead.
    		strHostName = (InetAddress.getLocalHost()).getHostName();
    		if(null == strHostName || strHostName.trim().equals("")){
    			strHostName = (InetAddress.getLocalHost()).getHostAddress();
    		}    		
    			
		} catch (UnknownHostException e) {
			System.out.println("error while getting the hostname..");
			// Any failure to resolve the local host falls back to the fixed name
			// "AdvancedAuthHost".
			strHostName = "AdvancedAuthHost";
			
		}
		
    	// Generate Host Configuration Object Name
    	hostConfigObject =  "Default"+"_"+strHostName+"_AAS";
    	variableName = hostConfigObject;
    	System.out.println("Unique hostname is " + variableName);
    	// Both variables receive the same value.
    	ip.setVariable("$HN_NAME$", variableName);
    	ip.setVariable("$HOST_CONFIG_OBJ$", hostConfigObject);
    	
    }

    public String getInstallStatusMessage()
    {
    	return "Genrating trusted host name";
    }
                        
    public void uninstall(UninstallerProxy up) throws InstallException
    {

    }
    
    public String getUninstallStatusMessage()
    {
    	return "";
    }    
}
