package com.talbevel.brlib.customcode;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileWriter;
import java.util.Date;

/**
 * Appends a record of one environment variable change to a log file. The record holds the old and
 * new value, and all inputs come from IA variables.
 */
public class LogEnvChange extends CustomCodeAction
{
    public void install(InstallerProxy ip) throws InstallException
    {
        //the IA variable containing the name of the environment variable
        String varKeyWord = "$CC_VARIABLE$";
        //the IA variable containing the value of the environment variable
        String valKeyWord = "$CC_VALUE$";
        //the IA variable that contains the log file path
        String logKeyWord = "$CC_LOG$";
        //substitute the keywords into variables
        String sVariable = ip.substitute(new String(varKeyWord));
        String sValue = ip.substitute(new String(valKeyWord));
        String sLog = ip.substitute(new String(logKeyWord));

        System.out.println("Variable: " + sVariable);
        System.out.println("Value:    " + sValue);
        System.out.println("Log:      " + sLog);

        //get the current value of the selected variable, uses the InstallAnywhere API to get the current value
        //they must start with lax.nl.env, end with $, and be surrounded by $
        String sEnvVar = new String("$lax.nl.env." + sVariable + "$");
        System.out.println("IA Env:   " + sEnvVar);
        String sOldVal = ip.substitute(sEnvVar);

        System.out.println("Old val:  " + sOldVal);

        //Create the String to log
        Date d = new Date();
        // Example record: "-----\n<date>\n OLD:  PATH = /usr/bin\n NEW:  PATH =
        // /opt/bin\n-----\n".
        String logStMessage = "-----\n" + d.toString() + "\n OLD:  " + sVariable + " = " + sOldVal + "\n NEW:  " + sVariable + " = " + sValue + "\n-----\n";

        //write contents of buffer to log file
        try
        {
            char[] outStrBuf = new char[logStMessage.length()];
            logStMessage.getChars(0, logStMessage.length(), outStrBuf, 0);

            // Append mode keeps records from earlier runs in the same file.
            FileWriter fos = new FileWriter(sLog, true);
            fos.write(outStrBuf);
            fos.close();
        }
        catch (Exception e)
        {
            System.out.println("Exception: " + e);
            // Write failures are logged under code 5360 and not rethrown, so the install carries
            // on.
            InstallExceptionHandler exceptHandle = new InstallExceptionHandler();
            Object[] errorObj = {logStMessage, sLog};
            exceptHandle.logMessage("5360", "LogEnvChange: Unable log '" + errorObj[0] + "'" + " to file: " + errorObj[1], errorObj);
        }

    }

    /**
     * The log file is left in place on uninstall.
     */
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
