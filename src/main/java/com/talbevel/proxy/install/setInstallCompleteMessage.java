/*
 * Chooses the completion message for the run from twelve fixed templates and stores it in
 * $INSTALL_COMPLETED_MESSAGE$. $INSTALL_TYPE$ picks the family: UPGRADE, REINSTALL, or install for
 * any other value. $INSTALL_SUCCESS$ then picks SUCCESS, WARNING, NONFATAL_ERROR or FATAL_ERROR
 * within that family. The $...$ references inside the templates are stored as written; this code
 * does no substitution.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class setInstallCompleteMessage extends CustomCodeAction{

	public void install(InstallerProxy installerProxy)
	throws InstallException
	{
		// Upgrade messages say "upgraded to" the new version, while reinstall and install messages
		// put the version after the product name.
		String upgradeMessage = "$PRODUCT_NAME$ is successfully upgraded to $PRODUCT_VERSION$ at:  $USER_INSTALL_DIR$";
		String reinstallMessage = "$PRODUCT_NAME$ $PRODUCT_VERSION$ is successfully reinstalled at:  $USER_INSTALL_DIR$";
		String installMessage = "$PRODUCT_NAME$ $PRODUCT_VERSION$ is successfully installed at:  $USER_INSTALL_DIR$";
		String upgradeWarningMessage = "Upgrade of $PRODUCT_NAME$ to $PRODUCT_VERSION$ is complete with warnings. See the installation log for details.";
		String reinstallWarningMessage = "Reinstall of $PRODUCT_NAME$ $PRODUCT_VERSION$ is complete with warnings. See the installation log for details.";
		String installWarningMessage = "Install of $PRODUCT_NAME$ $PRODUCT_VERSION$ is complete with warnings. See the installation log for details.";
		String upgradeNonfatalErrorMessage = "Upgrade of $PRODUCT_NAME$ to $PRODUCT_VERSION$ is complete with errors. See the installation log for details.";
		String reinstallNonfatalErrorMessage = "Reinstall of $PRODUCT_NAME$ $PRODUCT_VERSION$ is complete with errors. See the installation log for details.";
		String installNonfatalErrorMessage = "Install of $PRODUCT_NAME$ $PRODUCT_VERSION$ is complete with errors. See the installation log for details.";
		String upgradeFatalErrorMessage = "Upgrade of $PRODUCT_NAME$ to $PRODUCT_VERSION$ is complete with fatal errors. See the installation log for details.";
		String reinstallFatalErrorMessage = "Reinstall of $PRODUCT_NAME$ $PRODUCT_VERSION$ is complete with fatal errors. See the installation log for details.";
		String installFatalErrorMessage = "Install of $PRODUCT_NAME$ $PRODUCT_VERSION$ is complete with fatal errors. See the installation log for details.";
		// Kept as the result when $INSTALL_SUCCESS$ matches none of the four values, so a status
		// such as PARTIAL stores an empty message.
		String message = "";
		//
		// Determine if it's a normal install, a reinstall or an upgrade, and
		// pick the message by the value of $INSTALL_SUCCESS$.
		//
		String installType = ObjectUtils.getIAStringVariable("$INSTALL_TYPE$");
		String installSuccess = ObjectUtils.getIAStringVariable("$INSTALL_SUCCESS$");

		// Comparisons are exact and case-sensitive, so "upgrade" in lower case is not matched here
		// and falls through to the install messages.
		if (installType.equals("UPGRADE"))
		{
			if (installSuccess.equals("SUCCESS"))
			{
				message = upgradeMessage;
			}
			else if (installSuccess.equals("WARNING"))
			{
				message = upgradeWarningMessage;
			}
			else if (installSuccess.equals("NONFATAL_ERROR"))
			{
				message = upgradeNonfatalErrorMessage;
			}
			else if (installSuccess.equals("FATAL_ERROR"))
			{
				message = upgradeFatalErrorMessage;
			}

		}
		else if (installType.equals("REINSTALL"))
		{
			// Same four-way pick as the upgrade branch, using the reinstall wording.
			if (installSuccess.equals("SUCCESS"))
			{
				message=reinstallMessage;
			}
			else if (installSuccess.equals("WARNING"))
			{
				message = reinstallWarningMessage;
			}
			else if (installSuccess.equals("NONFATAL_ERROR"))
			{
				message = reinstallNonfatalErrorMessage;
			}
			else if (installSuccess.equals("FATAL_ERROR"))
			{
				message = reinstallFatalErrorMessage;
			}

		}
		else
		{
			// Any type other than UPGRADE or REINSTALL is treated as a plain install. For example,
			// INSTALL with WARNING gives the install warning message.
			if (installSuccess.equals("SUCCESS"))
				{
					message = installMessage;
				}
				else if (installSuccess.equals("WARNING"))
				{
					message = installWarningMessage;
				}
				else if (installSuccess.equals("NONFATAL_ERROR"))
				{
					message = installNonfatalErrorMessage;
				}
				else if (installSuccess.equals("FATAL_ERROR"))
				{
					message = installFatalErrorMessage;
				}
		}

		System.out.println("Message " + message);
		ObjectUtils.setIAVariable("$INSTALL_COMPLETED_MESSAGE$",message);
	}

	/**
	 * Uninstall leaves the message untouched; nothing happens on that side.
	 */
	public void uninstall(UninstallerProxy uninstallerProxy)
	throws InstallException
	{

	}

	public String getInstallStatusMessage()
	{
		// Empty status text for both install and uninstall progress.
		return "";
	}

	public String getUninstallStatusMessage()
	{
		return "";
	}
}
