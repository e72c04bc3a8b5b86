/*
 * Decides whether the secure proxy is already present and records a prior install root for the
 * installer. $IS_SPS_INSTALLED$ becomes YES when the secure proxy registry folder under
 * $AG_REGISTRY$ exists or $COMPONENT_PATH$ contains secure-proxy, and NO otherwise.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class SetPreviousLocation extends CustomCodeAction 
{

	@Override
	public void install(InstallerProxy ip) throws InstallException 
	{
		System.out.println("In SetPreviousLocation");
		String agentName = "Agent-for-SharePoint";
		int folderLevel = 0;
		String componentPath = ip.substitute("$COMPONENT_PATH$");

		String agentRegistry = ObjectUtils.getIAStringVariable("$AG_REGISTRY$")+"/CA/SiteMinder_Secure_Proxy";
		boolean exists = new File(agentRegistry).exists();
		ip.setVariable("$IS_SPS_INSTALLED$","NO");

		if(exists)
		{
			ip.setVariable("$IS_SPS_INSTALLED$","YES");
		}
		else
		{
			if(componentPath.contains("secure-proxy")){
				ip.setVariable("$IS_SPS_INSTALLED$","YES");
			}else{
				ip.setVariable("$IS_SPS_INSTALLED$","NO");
			}
		}

		// Keeps the component path up to and including the last occurrence of agentName, e.g.
		// /opt/<agentName>/bin gives /opt/<agentName>; a match at index 0 or no match leaves
		// $PREVIOUS_LOCATION$ unset.
		if((folderLevel = componentPath.lastIndexOf(agentName))>0)
		{
			ip.setVariable("$PREVIOUS_LOCATION$",componentPath.substring(0,folderLevel+agentName.length()));
		}
		
	}

	@Override
	public String getInstallStatusMessage() 
	{
		return null;
	}

	@Override
	public String getUninstallStatusMessage() 
	{
		return null;
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException 
	{
		
	}

}
