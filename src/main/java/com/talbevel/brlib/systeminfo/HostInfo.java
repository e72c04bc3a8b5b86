/*
 * Stores the local host's name and address as installer variables: CANONICAL_HOST_NAME gets the
 * full name, LOCAL_HOST the part before the first dot, and IP the address text.
 */
package com.talbevel.brlib.systeminfo;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostInfo extends CustomCodeAction {
	private static CustomError error;
	private static String HostName;
	private static String IP;
	
	public void install(InstallerProxy ip) throws InstallException{
		
		// Fetched before the lookup so that logError can report a failed lookup through it.
		error = (CustomError)(ip.getService(CustomError.class));
		
		// Windows uses the canonical name, which may come from a reverse lookup; other systems use
		// the plain host name.
		if(SystemInfo.getOS().startsWith("windows") || SystemInfo.getOS().startsWith("Windows")){
			try {
				HostName = InetAddress.getLocalHost().getCanonicalHostName();
				IP = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
				// On failure the static fields keep their earlier values, null on a first run, and
				// those values are still stored below.
				logError("HostInfo Error: ",e.toString());
			}
		}
		else{
			try {
				HostName = InetAddress.getLocalHost().getHostName();
				IP = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
				logError("HostInfo Error: ",e.toString());
			}
		}
		
		ip.setVariable("CANONICAL_HOST_NAME", HostName);
    	if (HostName != null && HostName.contains(".")){
    	    // For example, "alpha.beta.gamma" becomes "alpha"; a name without a dot is kept whole.
    	    HostName = HostName.substring(0,HostName.indexOf("."));
		}
    	ip.setVariable("LOCAL_HOST", HostName);
    	ip.setVariable("IP", IP);
	}
	public void uninstall(UninstallerProxy up) throws InstallException{}
	public String getUninstallStatusMessage(){return "";}
	public String getInstallStatusMessage(){return "HostInfo";}
	
	public void logError(String Description, String Error) throws NonfatalInstallException {
	    error.appendError(Error, 97);
	    error.setLogDescription(Description);
	    error.setRemedialText("An error has occured within the HostInfo code.  Check debug output.");
	    error.log();
	}
}
