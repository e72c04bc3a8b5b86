package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Dollar escapes dollar sign for other variable substitution methods.
 */
public class Dollar extends CustomCodeAction
{
    /**
     * Escapes Dollar value for other variable substitution methods.
     * Action has no UI panel; therefore install method is used.
     */
    public void install(InstallerProxy ip) throws InstallException
    {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Dollar.install()");
        String sName = new String(ip.substitute("$CC_VARIABLE_NAME$"));
        String sValue = "$" + sName + "$";
        // The value is read as an object and turned into text with toString. An unset variable
        // is left as it is.
        Object oValue = ip.getVariable(sValue);
        if (oValue == null)
            return;
        sValue = oValue.toString();
        //Escape dollar
        sValue = sValue.replaceAll("\\$","\\$DOLLAR\\$");
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("  Dollar output:  Set " + "$" + sName + "$" + " to " + sValue);
        // The result overwrites the same variable it was read from.
        ip.setVariable("$" + sName + "$", sValue);
    }

    /**
     * Empty method.
     */
    public void uninstall(UninstallerProxy up) throws InstallException
    {
        //Do no work
        return;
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
