/*
 * Asks the appcmd tool for the identity type of the application pool named DefaultAppPool and
 * stores the text it prints, trimmed, in the installer variable $IDENTITY_TYPE$. The tool's path
 * is built from the Windows directory that IISWebServer returns. If the command cannot be run,
 * message id 5201 is logged and install ends early.
 */
package com.talbevel.pepconfig.config;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.webservers.IISWebServer;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class IISUtils extends CustomCodeAction
{
	public IISUtils() {
	}

	//***********************************************************************
	//						    INSTALLER METHODS
	//***********************************************************************
	public void install(InstallerProxy prox) throws InstallException
	{
		System.out.println("install()");
		ExecuteCommand exTemp = null;
		String osNameVersion=" ";
		String logBuildNumber=" ";
		/* Get System32 folder e.g. C:\WINNT\System32\ */
		String AppPoolDisplay="DefaultAppPool";
		// With a Windows directory of C:\Windows this gives C:\Windows\System32\inetsrv, and the
		// command becomes cmd /c C:\Windows\System32\inetsrv\appcmd list apppool
		// /name:"DefaultAppPool" /text:processModel.IdentityType.
		String installPath = IISWebServer.getWindowsDirectory() + File.separator + "System32"+ File.separator + "inetsrv" ;
		System.out.println("installPath..."+installPath);
		String strCommandPath = installPath+File.separator+ "appcmd"; 
		// The pool name is wrapped in double quotes so that a name containing spaces stays one
		// argument.
		String sOptionParam =   " list apppool /name:"+"\"" + AppPoolDisplay + "\""+" /text:processModel.IdentityType";

		System.out.println("sOptionParam"+sOptionParam);
		try 
		{
			String strCommand = "cmd /c "+strCommandPath + sOptionParam+"";
			System.out.println("Get the application pool's identity "+strCommand);
			exTemp = new ExecuteCommand(strCommand);
			System.out.println("Successfully ran "+strCommand);
		} 
		catch (Exception ex) 
		{
			InstallExceptionHandler exHandler = new InstallExceptionHandler();
			exHandler.logMessage("5201","Unable to execute file: {0}.");
			// Returning here leaves $IDENTITY_TYPE$ untouched, so it keeps any value it held
			// before this action ran.
			return;
		}
		// trim strips surrounding whitespace, such as a trailing newline in the command output, so
		// only the bare value is stored.
		String identityType= new String(exTemp.stdout.trim());
		System.out.println("Application pool identity:"+identityType);
		prox.setVariable("$IDENTITY_TYPE$",identityType);
		
	}

	//***********************************************************************
	//						   UNINSTALLER METHODS
	//***********************************************************************
	public void uninstall(UninstallerProxy prox) throws InstallException
	{
		System.out.println("unstall()");
	}


	public String getInstallStatusMessage()
	{
		return "";
	}

	public String getUninstallStatusMessage()
	{
		return "";
	}
}
