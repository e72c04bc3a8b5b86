package com.talbevel.brlib.utilities.string;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * do a conversion of the slash ... forward or backward
 */
public class SwitchSlash extends CustomCodeAction {

	/**
	 * install() by converting the slashes
	 * @param ip 
	 * @exception com.zerog.ia.api.pub.InstallException 
	 */
	public void install(InstallerProxy ip) throws InstallException {
		   /*IA variable value */ 
			String sIAVarName = new String(ip.substitute("$SWITCHER$"));
				
			// Any forward slash decides the direction. With none, backslashes become forward
			// slashes; otherwise every forward slash becomes a backslash. Example: "C:\a/b" gives
			// "C:\a\b". The same variable is rewritten, so a second run switches back.
			if ( sIAVarName.indexOf('/') == -1 ) {	
				ip.setVariable("$SWITCHER$",sIAVarName.replace('\\','/'));
			} else {
				ip.setVariable("$SWITCHER$",sIAVarName.replace('/','\\'));
			}
	}
	
	public void uninstall(UninstallerProxy up) throws InstallException {
	}
	
	/**
	 * This method text you want to print during installation.
	 * @return String
	 */
	public String getInstallStatusMessage() {
		return("");
	}

	/**
	 * This method text you want to print during uninstall.
	 * @return String
	 */
	public String getUninstallStatusMessage() {
		return("");
	}
}
