// Stand-in for the installer framework's custom code API (the host is not available here).
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction
{
	public static InstallerProxy installerProxy;
	public static UninstallerProxy uninstallerProxy;

	public abstract void install(InstallerProxy ip) throws InstallException;

	public abstract void uninstall(UninstallerProxy up) throws InstallException;

	public abstract String getInstallStatusMessage();

	public abstract String getUninstallStatusMessage();
}
