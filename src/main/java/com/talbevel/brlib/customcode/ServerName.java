package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ServerName extends CustomCodeAction
{

	private static CustomError error;
	
	public void install(InstallerProxy ip) throws InstallException
	{

		//Create the custom error object
		error = (CustomError)ip.getService(CustomError.class);
		
		try
		{
			ip.setVariable("LOCAL_HOST", InetAddress.getLocalHost().getCanonicalHostName() );
			ip.setVariable("IP", InetAddress.getLocalHost().getHostAddress() );
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			logError("HostInfo Error: ", e.toString());
		}		
	}

	//not supported
	public void uninstall(UninstallerProxy up) throws InstallException{}

	//not supported
	public String getUninstallStatusMessage() {
		return "";
	}

	public String getInstallStatusMessage() {
		return "HostInfo";
	}
	
	/**
	 * Centralized Error Log
	 * 
	 * @param desc The description string
	 * @param code The error text
	 * @throws NonfatalInstallException
	 */
	public void logError(String desc, String code) throws NonfatalInstallException
	{
		//Log errors in the user log (and the debug output if on at Install time)
		error.appendError(code,97);
		error.setLogDescription(desc);
		error.setRemedialText("An error has occured within the HostInfo code.  Check debug output.");
		error.log();	
	}

}
