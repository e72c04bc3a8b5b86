package com.talbevel.webagent.config;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * This file defines the CheckAspNetCgiIsapiFilterEnabled class
 */

public class CheckAspNetCgiIsapiFilterEnabled extends CustomCodeAction {

	public void install(InstallerProxy ID) throws NonfatalInstallException {
		System.out.println("CheckAspNetCgiIsapiFilterEnabled.install()");

		// Get the IIS install path
		String sInstallPath   = ObjectUtils.getIAStringVariable("$IIS_INSTALL_PATH$");
		int iReturnVal        = 0;
		StringBuffer sb       = new StringBuffer();

		// Putting the Install Path
		String sCommand       = sInstallPath + File.separator + "appcmd /commit";

		// Check to see if ISAPI Filters are enabled
		iReturnVal = executeACommand(sCommand,
			" list config /section:globalModules /text:[name='IsapiFilterModule'].image" );
		// A nonzero result marks the module as not enabled and adds its name to the report.
		if ( iReturnVal != 0) {
			sb.append("ISAPI Filters \n");
		}

		// Check to see if ISAPI Extensions are enabled
		iReturnVal = executeACommand(sCommand,
			" list config /section:globalModules /text:[name='IsapiModule'].image");
		if (iReturnVal != 0 ) {
			sb.append("ISAPI Extensions  \n");
		}

		String sFinalOutput = sb.toString();
		// The message is shown only when at least one module was reported. It is displayed, not
		// thrown, so install continues.
		if( !sFinalOutput.equals("") &&
			sFinalOutput != null && sFinalOutput.length() != 0 ) {
			InstallExceptionHandler excp = new InstallExceptionHandler();
			Object[] args = { sFinalOutput };
			String sErrorMsg = "The following modules have not been enabled during IIS 7.x installation: \n" + sb.toString() +
				"These modules can be enabled after configuring the IIS 7.x web server. Please refer to the Web Agent Installation Guide for IIS for more information";
			System.out.println(sErrorMsg);
			excp.displayErrorMessage("5469", sErrorMsg, args);
		}
	}

	public void uninstall(UninstallerProxy UID) throws InstallException {
		// Nothing to uninstall.
	}

	public String getInstallStatusMessage() {
		return "Examining configuration...";
	}

	public String getUninstallStatusMessage() {
		return "Unconfiguring Virtual sites...";
	}

	/**
	 * Returns the integer parsed from the command's trimmed return value. If running or parsing
	 * throws, the failure is logged and 1 is returned, which the caller reads as a module that is
	 * not enabled.
	 */
	private int executeACommand( String sCmd, String sOut) {
		Object objExecCommand   = null;
		String sMsg             = null;
		int iOutputResult       = 0;

		try {
			// The line runs through "cmd /c". sOut begins with a space so its arguments stay
			// separate from "/commit".
			String executeCommand = "cmd /c " + sCmd + sOut + "";
			ExecuteCommand exec = new ExecuteCommand( executeCommand );
			iOutputResult = Integer.parseInt(new String(exec.returnValue.trim()));
		} catch(Exception e) {
			iOutputResult = 1;
			sMsg = "Caught Exception.  ExecuteCommand";
			InstallExceptionHandler excp = new InstallExceptionHandler();
			excp.logMessage("5201", "Unable to execute file: {0}.",
				new Object[] { sCmd.toString() });
		}

		return (iOutputResult);
	}
}
