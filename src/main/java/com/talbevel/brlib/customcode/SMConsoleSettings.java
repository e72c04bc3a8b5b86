/*
 * On install, creates an SmConsoleAPI. If FETCH_PS_PORTS is "true" in any letter case and creation
 * succeeded, it copies the accounting, authentication and authorization agent TCP ports into the
 * installer variables PS_ACC_PORT, PS_AUTH_PORT and PS_AZ_PORT.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.sm.smconsole.services.SmConsoleAPI;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SMConsoleSettings extends CustomCodeAction {
	
	SmConsoleAPI objConsoleAPI = null;
	
	private String fetchPorts = "false";
			

	public void install(InstallerProxy ip) {

		
		boolean isInitSuccess = initSmConsole();
		
		fetchPorts = ip.substitute("$FETCH_PS_PORTS$");

		// isInitSuccess guards fetchPorts, which dereferences objConsoleAPI without a null check.
		if (fetchPorts.equalsIgnoreCase("true") && isInitSuccess)
			fetchPorts(ip);
		
	}

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	/**
	 * Returns false when the constructor throws, which leaves objConsoleAPI null.
	 */
	private boolean initSmConsole() {
		
		System.out.println("Inside initSmConsole");
		boolean status = false;
		
		try {
			objConsoleAPI = new SmConsoleAPI();
			status = true;
		}
		
		catch (Exception e) {
			System.out.println("Exception creating SmConsole API" + e.getMessage());
			status = false;
		}
		
		return status;
	}
	
	private void fetchPorts(InstallerProxy ip) {
		
		System.out.println("Inside fetchPorts");
		
		int accPort = objConsoleAPI.getAgentTCPPortsAccountingPort();
		int authPort = objConsoleAPI.getAgentTCPPortsAuthenticationPort();
		int authorizationPort = objConsoleAPI.getAgentTCPPortsAuthorizationPort();
		
		// The ports are stored as int values, not strings.
		ip.setVariable("$PS_ACC_PORT$", accPort);
		ip.setVariable("$PS_AUTH_PORT$", authPort);
		ip.setVariable("$PS_AZ_PORT$", authorizationPort);
		
	}
}
