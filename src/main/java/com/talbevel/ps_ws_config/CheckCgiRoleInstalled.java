/*
 * Asks IIS through appcmd whether the CGI and FastCGI global modules are registered, and passes
 * the answer to the installer. install builds the appcmd path from $IIS_INSTALL_PATH$ and runs up
 * to two queries through executeACommand. It records a "CGI" marker for the first query that gives
 * a nonzero code. That marker decides $IS_CGI_INSTALLED$ and is also stored as $MODULES_LIST$.
 */
package com.talbevel.ps_ws_config;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class CheckCgiRoleInstalled extends CustomCodeAction {

	@Override
	public void install(InstallerProxy ip) throws NonfatalInstallException {
		System.out.println("CheckCgiRoleInstalled.install()");
		
		String iis_Path =ObjectUtils.getIAStringVariable("$IIS_INSTALL_PATH$");
		int s=0;
		StringBuffer listOfModulesBuf=new StringBuffer();
		// The query text is appended right after /commit, giving cmd /c <IIS path>\appcmd /commit
		// list config ..., and each query starts with a space so the words stay apart.
		String command =iis_Path+File.separator+"appcmd /commit";
		String optionParameter=" list config /section:globalModules /text:[name='CGIModule'].image";
		s=executeACommand(command, optionParameter);
		System.out.println("Command Name " + command);
		System.out.println("Option Parameter" + optionParameter);
		if (s != 0) {
			listOfModulesBuf.append("CGI" + "\n");

		} else {

			// FastCgiModule is queried only when CGIModule returned 0, so at most one "CGI" marker
			// is ever added.
			s=executeACommand(command," list config /section:globalModules /text:[name='FastCgiModule'].image");
			
			if (s != 0) {
				listOfModulesBuf.append("CGI" + "\n");
			}
		}
		String listOfModules=listOfModulesBuf.toString();
		// $IS_CGI_INSTALLED$ becomes "true" only when both queries return 0; for example, 0 then 1
		// leaves CGI plus a newline in the buffer and gives "false".
		if(listOfModules.contains("CGI")){
			System.out.println("CGI Role service is not installed");
			ip.setVariable("$IS_CGI_INSTALLED$","false");
		}else {
			System.out.println("CGI Role service is installed");
			ip.setVariable("$IS_CGI_INSTALLED$","true");
		}
		// Holds either an empty string or the single marker line, so later steps can read it
		// without rerunning the queries.
		ip.setVariable("$MODULES_LIST$",listOfModules);

	}

	@Override
	public String getUninstallStatusMessage() {
		return "Unconfiguring Virtual sites...";
		
	}

	@Override
	public String getInstallStatusMessage() {
		return "Examining configuration...";
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}
	/**
	 * Returns the exit code printed by the command. It returns a nonzero value when the command
	 * throws or its output is not an integer.
	 */
	private int executeACommand(String command, String argument) {
		int s = 0;
		try {
			Runtime rt = null;

			// Build and run the command; its return value is the exit code
			String cmd = "cmd /c " + command + argument + "";
			System.out.println("Formatted Command"+cmd);
			ExecuteCommand ex=new  ExecuteCommand(cmd) ;
			// A command that cannot run, or whose output is not a plain integer, ends in the catch
			// below, which turns it into 1 and so counts as "not installed".
			s=Integer.parseInt(new String(ex.returnValue.trim()));
			

		} catch (Exception e) {
			s = 1;
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			ieh.logMessage("5201", "Unable to execute file: {0}.", new Object[] { command.toString() });
		}
		return s;
	}
}
