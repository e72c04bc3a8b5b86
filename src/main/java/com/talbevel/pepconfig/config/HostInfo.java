/*
 * Records the local machine's host name and IP address in the installer variables
 * CANONICAL_HOST_NAME and IP during install. The OS string decides which host-name lookup is used.
 * A lookup failure goes to the installer's error service, which install stores in a static field
 * that logError reads later.
 */
package com.talbevel.pepconfig.config;

import com.talbevel.brlib.systeminfo.SystemInfo;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostInfo
	extends CustomCodeAction
{

	public HostInfo()
	{
	}
	
	/**
	 * Only install sets this, so logError works only after install has fetched the error service.
	 */
	private static CustomError error;
	
		//***********************************************************************
	//						   UNINSTALLER METHODS
	//***********************************************************************

	public void uninstall(UninstallerProxy prox) throws InstallException
	{
	}


	public String getUninstallStatusMessage()
	{
		return "";
	}


	//***********************************************************************
	//						    INSTALLER METHODS
	//***********************************************************************

	public void install(InstallerProxy pInstaller) throws InstallException
	{	    
		error = (CustomError) pInstaller.getService(CustomError.class);
		
		// Only the "windows" and "Windows" prefixes are checked, so an OS string in any other
		// case, such as all capitals, takes this branch and gets the plain host name.
		if(!SystemInfo.getOS().startsWith("windows") && !SystemInfo.getOS().startsWith("Windows")) {
			try {
				pInstaller.setVariable("CANONICAL_HOST_NAME", InetAddress.getLocalHost().getHostName());
				pInstaller.setVariable("IP",InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
				e.printStackTrace();
				logError("HostInfo Error: ", e.toString());
			}
		} else {
			try {
				// On Windows the fully qualified name from getCanonicalHostName is stored instead
				// of the short host name.
				pInstaller.setVariable("CANONICAL_HOST_NAME", InetAddress.getLocalHost().getCanonicalHostName());
				pInstaller.setVariable("IP",InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
				e.printStackTrace();
				logError("HostInfo Error: ", e.toString());
			}		
		}	    
	}


	public String getInstallStatusMessage()
	{
		return "HostInfo";
	}

	public void logError(String desc, String mess) throws NonfatalInstallException
	{
		//put out a helpful Message
		error.appendError(mess,97);
		error.setLogDescription(desc);
		//put out a helpful Message
		error.setRemedialText("An error has occured within the HostInfo code.  Check debug output.");
		//write the error text to the log
		error.log();
	}

	
	
}
