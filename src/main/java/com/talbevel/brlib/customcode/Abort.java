/*
 * Custom installer action that stops the installation whenever it runs: install calls the proxy's
 * abortInstallation, uninstall does nothing, and both status getters return empty strings.
 */
package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class Abort extends CustomCodeAction
{

	/**
	 * @see CustomCodeAction#install(InstallerProxy)
	 */
	public void install(InstallerProxy ip) throws InstallException
	{
		// The value 0 goes straight to the abort call, and nothing is logged or stored first.
		ip.abortInstallation(0);
	}

	/**
	 * @see CustomCodeAction#uninstall(UninstallerProxy)
	 */
	public void uninstall(UninstallerProxy ip) throws InstallException
	{
	}

	/**
	 * @see CustomCodeAction#getInstallStatusMessage()
	 */
	public String getInstallStatusMessage()
	{
		return "";
	}

	/**
	 * @see CustomCodeAction#getUninstallStatusMessage()
	 */
	public String getUninstallStatusMessage()
	{
		return "";
	}
}
