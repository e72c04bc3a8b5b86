/*
 * Reads a message key, default text and comma-separated parameters from IA variables during
 * install, turns the parameters into an argument array, and passes them to a new
 * InstallExceptionHandler, whose logMessage formats the text, records it and logs it at the
 * severity implied by the numeric key.
 */
package com.talbevel.brlib.exception;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A wrapper for Install Anywhere custom code functionality that makes use of InstallExceptionHandler.  It
 * will log the specified message at the level given by its code.
 *
 */
public class LogExceptionIAWrapper extends CustomCodeAction {
    
    public void install(InstallerProxy ip) throws InstallException
    {
        try
        {
            String sKey = ip.substitute("$CC_KEY$");
            String sDefault = ip.substitute("$CC_DEFAULT$");
            String sParams = ip.substitute("$CC_PARAM$");
            System.out.println("*** LogExceptionIAWrapper ***");
            System.out.println("    CC_KEY:     " + sKey);
            System.out.println("    CC_DEFAULT: " + sDefault);
            System.out.println("    CC_PARAM:   " + sParams);
            System.out.println("*****************************");
            String sToken;
            Object[] oParams;

            if ((sParams != null) && (sParams != ""))
            {
                // Each comma-separated token becomes one positional MessageFormat argument, so
                // "a,b" fills {0} with "a" and {1} with "b"; StringTokenizer skips empty tokens,
                // so "a,,b" also gives two.
                StringTokenizer stringTokenizer = new StringTokenizer(sParams, ",");
                ArrayList<String> stringArrayList = new ArrayList<String>();

                while (stringTokenizer.hasMoreTokens())
                {
                    sToken = stringTokenizer.nextToken();
                    stringArrayList.add(sToken);
                }
                Object[] oParamArray = new Object[stringArrayList.size()];
                oParams = stringArrayList.toArray();
            }
            else
            {
                // With no parameters an empty array is passed and the text is formatted with no
                // substitutions.
                oParams = new Object[]{};
            }
            // logMessage parses sKey with Integer.parseInt, so a non-numeric key throws
            // NumberFormatException, which the catch below prints instead of failing the action.
            InstallExceptionHandler ieh = new InstallExceptionHandler();
            ieh.logMessage(sKey, sDefault, oParams);
        }
        catch (Exception e)
        {
            System.out.println("Exception from LogExceptionIAWrapper: " + e);
        }
    }

    public void uninstall(UninstallerProxy up) throws InstallException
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
