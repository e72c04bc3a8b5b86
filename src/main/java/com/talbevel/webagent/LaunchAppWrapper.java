package com.talbevel.webagent;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This is the Launch Application wrapper class.
 * This class serves as a wrapper around #LaunchApp that is callable by
 * the installer.
 *
 * @see com.talbevel.webagent.LaunchApp
 */

public class LaunchAppWrapper extends CustomCodeAction {

	/** Class Constructor. */
	public LaunchAppWrapper() {
		super();
	}

	/**
	 * This method is called by the installer during Install time.
	 * This method calls into the <code>LaunchApp</code> wrapper to launch
	 * the specified application specified in
	 * <code>$NETE_APP_TO_LAUNCH$</code>.
	 *
	 * @param ID
	 *            <code>InstallerProxy</code> used for querying the value of a
	 *            variable in the installer
	 * @throws InstallException if there is a fatal error.
	 * @see com.zerog.ia.api.pub.InstallerProxy
	 */

	public void install(InstallerProxy ID) throws InstallException {
		System.out.println("LaunchAppWrapper.install()");
		// The application path comes only from this installer variable, and LaunchApp skips it
		// when it is empty or not an existing file.
		String sAppName = ObjectUtils.getIAStringVariable("$NETE_APP_TO_LAUNCH$");
		LaunchApp appLaunch = new LaunchApp(sAppName);
		// launch() starts the application on a separate thread and returns, so install() neither
		// waits for it nor sees its errors.
		appLaunch.launch();
	}

	public void uninstall(UninstallerProxy UID) throws InstallException {
		// Nothing is needed to be uninstalled
	}

	public String getInstallStatusMessage() {
		return("");
	}

	public String getUninstallStatusMessage() {
		return("");
	}
}
