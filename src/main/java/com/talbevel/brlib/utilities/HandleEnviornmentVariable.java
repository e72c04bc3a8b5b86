/*
 * Installer action that removes each variable named in the ENV_VARIABLE_TO_DELETE installer
 * variable, on both install and uninstall. Each entry point first fetches the system utility
 * service into a shared field. It then splits the semicolon list and calls
 * deleteSystemEnvironmement once per name, which relies on that field being set.
 */
package com.talbevel.brlib.utilities;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;

/** 
 * This action class deletes the enviornment variables listed in ENV_VARIABLE_TO_DELETE.
 */
public class HandleEnviornmentVariable extends CustomCodeAction {

	private final String INSTALLATION_STATUS_MSG = "Removing the existing enviornment variable.";

	@Override
	public String getInstallStatusMessage() {
		return INSTALLATION_STATUS_MSG;
	}

	@Override
	public String getUninstallStatusMessage() {
		return INSTALLATION_STATUS_MSG;
	}
	
	/**
	 * Set at the start of install and uninstall; deleteSystemEnvironmement uses it, so it must not
	 * run before either entry point assigns it.
	 */
	SystemUtilService objSysUtilSer;
	@Override
	public void install (InstallerProxy ip) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Entering in HandleEnviornmentVariable: Install");
		objSysUtilSer = (SystemUtilService)installerProxy.getService(SystemUtilService.class);
		
		String sEnv = installerProxy.substitute("$ENV_VARIABLE_TO_DELETE$");
		// A blank value deletes nothing. StringTokenizer skips empty tokens and does not trim, so
		// "A;;B" handles A and B, while "A; B" asks for " B" with a leading space.
		if(!sEnv.trim().equals("")){
			StringTokenizer stTest =  new StringTokenizer(sEnv, ";");
			while(stTest.hasMoreTokens())
				deleteSystemEnvironmement(stTest.nextToken());
		}
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Done with HandleEnviornmentVariable: Install");
	}
	
	private void  deleteSystemEnvironmement(String sEnv){
		String sEnvValue;
		try {
			sEnvValue = objSysUtilSer.getEnvironmentVariable(sEnv);
			// Only a variable that currently has a value is deleted, by calling
			// deleteEnvironmentVariable with argument 1 and then with 2.
			if(null != sEnvValue) {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Deleting the enviornment variable "+sEnv);
				objSysUtilSer.deleteEnvironmentVariable(sEnv, 1);
				objSysUtilSer.deleteEnvironmentVariable(sEnv, 2);
			}
		} catch (ServiceException e) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installer is unable to intialiase its services.\n" +
					e.getMessage());
			System.out.println(e.getMessage());
		}
	}
	
	@Override
	public void uninstall (UninstallerProxy up) throws InstallException {
		// Uninstall prints its progress to standard output rather than to the installer log.
		System.out.println("Entering in HandleEnviornmentVariable: Uninstall");
		objSysUtilSer= (SystemUtilService)uninstallerProxy.getService(SystemUtilService.class);
		
		String sEnv = uninstallerProxy.substitute("$ENV_VARIABLE_TO_DELETE$");
		if(!sEnv.trim().equals("")){
			StringTokenizer stTest =  new StringTokenizer(sEnv, ";");
			while(stTest.hasMoreTokens())
				deleteSystemEnvironmement(stTest.nextToken());
		}
		System.out.println("Done with HandleEnviornmentVariable: Uninstall");
	}

}
