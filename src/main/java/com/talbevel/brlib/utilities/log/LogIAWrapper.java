package com.talbevel.brlib.utilities.log;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class is a wrapper class for the log functionality.
 */
public class LogIAWrapper extends CustomCodeAction
{
    /**
     * Holds only the logger from the most recent install call. It stays null when any variable
     * below is null.
     */
    BRLogger logger;
    /**
     * This method is called at install time with the installer proxy
     * object as a parameter and instantiates the BRLogger class
     *
     * @param installerProxy
     */
    public void install(InstallerProxy installerProxy) 
        throws InstallException
    {
        // The file named here is appended to, not replaced.
        String logFile =  installerProxy.substitute("$CURRENT_LOG_FILE$");
        String message = installerProxy.substitute("$LOG_MESSAGE$");
        String messageKey = installerProxy.substitute("$MESSAGE_KEY$");
        // All three values are required. If one is null, nothing is logged and install ends
        // without error.
        if (null != logFile && null != message && null != messageKey)
        {
            System.out.println("Logging to Logfile: " + logFile + " key: "
                    + messageKey + " Message: " + message);
            // The key must be numeric, since BRLogger parses it. Otherwise install throws
            // NumberFormatException. The message is written by the constructor itself.
            logger = new BRLogger(logFile, messageKey, message);
        }
    }
    /**
     * This method is used to send the status message for 
     * this task to the GUI.
     * At present
     * this method does not display any status message for the 
     * installation process and the empty string is sent back.
     *
     * @return empty string
     */
    public String getInstallStatusMessage()
    {
        return "";
    }

    /**
     * This method is used to send the status message for 
     * this task to the GUI.
     * At present
     * this method does not display any status message for the 
     * uninstallation process and the empty string is sent back.
     *
     * @return empty string
     */
    public String getUninstallStatusMessage()
    {
        return "";
    }

    /**
     * This method is called at uninstall time with the uninstaller proxy
     * object as a parameter and does nothing.
     *
     * @param uninstallerProxy
     */
    public void uninstall(UninstallerProxy uninstallerProxy) 
        throws InstallException
    {
    }
}
