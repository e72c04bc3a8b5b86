/*
 * Pauses the installer or uninstaller thread for the number of seconds in $SLEEP_TIME$; messages
 * are logged before and after the pause during install only.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Causes the Installer to sleep for the number of seconds given in
 * $SLEEP_TIME$.
 */
public class TimedSleep extends CustomCodeAction
{
    public void install(InstallerProxy ip) throws InstallException
    {
        // Parsed outside the try, so a value that is not numeric throws NumberFormatException out
        // of install.
        int nNumSeconds = Integer.parseInt(ip.substitute("$SLEEP_TIME$").toString());
        
        try
        {
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Before Sleep Command");
            // Seconds become milliseconds in int arithmetic, so 2147484 seconds overflows to a
            // negative delay. sleep rejects that with an exception, and the empty catch swallows
            // it just as it swallows an interruption.
            Thread.sleep(nNumSeconds*1000);
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("After Sleep Command");
        }
        catch(Exception e) {}
    }

    public void uninstall(UninstallerProxy up) throws InstallException
    {
        // Same parse rule as install: a value that is not numeric throws before the sleep.
        int nNumSeconds = Integer.parseInt(up.substitute("$SLEEP_TIME$").toString());
        
        try
        {
            Thread.sleep(nNumSeconds*1000);
        }
        catch(Exception e) {}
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
