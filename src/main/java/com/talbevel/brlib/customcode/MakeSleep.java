/*
 * Pauses the installer for five seconds during install, logging a message before and after the
 * pause through the shared installer log handler; uninstall does nothing.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class MakeSleep extends CustomCodeAction
{
    public void install(InstallerProxy ip) throws InstallException
    {
        try
        {
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Before Sleep Command");
            // The pause is 5000 ms. An interruption or any other exception is swallowed, so the
            // "After" message is then skipped and install still returns normally.
            Thread.sleep(5000);
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("After Sleep Command");
        }
        catch (Exception e)
        {
        }
    }

    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException
    {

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
