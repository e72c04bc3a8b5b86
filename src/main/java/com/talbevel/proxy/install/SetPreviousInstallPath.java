/*
 * Derives install-state variables from $COMPONENT_PATH$: $IS_SHPT_INSTALLED$ records whether the
 * path contains the agent name tested below, and $INSTALLED_LOCATION$ gets the path up to and
 * including its last "secure-proxy".
 */
package com.talbevel.proxy.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SetPreviousInstallPath extends CustomCodeAction{
	
	public void install(InstallerProxy ip) throws InstallException{
		System.out.println("In SetPreviousInstallPath");
		String strOldPath=null;
		String component = ip.substitute("$COMPONENT_PATH$");
		System.out.println("Component path value "+component);
		if (component.contains("Agent-for-SharePoint")){
			ip.setVariable("$IS_SHPT_INSTALLED$", true);
		}else{
			ip.setVariable("$IS_SHPT_INSTALLED$", false);
		}
		String specifier = "secure-proxy";
		int index ;
		// The index must be above zero, so a path without "secure-proxy", or one starting with it,
		// leaves $INSTALLED_LOCATION$ unset; "/opt/app/secure-proxy/proxy-engine" yields
		// "/opt/app/secure-proxy".
		if ((index = component.lastIndexOf(specifier)) > 0) {
			strOldPath = component.substring(0, (index+specifier.length()));			
			ip.setVariable("$INSTALLED_LOCATION$", strOldPath);
        }
	}
	
	public void uninstall(UninstallerProxy up) throws InstallException{
		
	}
	
	public String getInstallStatusMessage(){
		return "";
	}
	public String getUninstallStatusMessage(){
		return "";
	}
}
