package com.talbevel.brlib.exception;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Collects install exception messages, appends them to the IA variable $EXCEPTION_LIST$
 * and keeps them in an internal vector, from where they can be logged or displayed.
 */
public class InstallExceptionHandler extends InstallException {

    /**
     * The message list, the CustomError service, the bundle and the button list are static, so
     * every handler instance shares them.
     */
    private static final long serialVersionUID = 1L;
    // Vector that stores each message and later returned.
    private static Vector<String> vMessage = null;

    private static CustomError ce = null;

    private int iExceptionLevel = InstallExceptionTypes.INFORMATION;
    private String sExitButton = "";
    private String sContinueButton = "";
    private String sOkButton = "";
    private String sFatalErrorTitle = "";
    private String sErrorTitle = "";
    private String sWarningTitle = "";
    private String sInformationTitle = "";
    private String DEFAULT_EXIT_BUTTON = "Exit";
    private String DEFAULT_CONTINUE_BUTTON = "Continue";
    private String DEFAULT_OK_BUTTON = "OK";
    private String DEFAULT_FATAL_ERROR_TITLE = "Fatal Error";
    private String DEFAULT_ERROR_TITLE = "Error";
    private String DEFAULT_WARNING_TITLE = "Warning";
    private String DEFAULT_INFORMATION_TITLE = "Information";

    private boolean bResourceBundleLoaded = false;
    private static ResourceBundle msgBundle = null;
    private static boolean bAlreadyGetService = false;
    private int iAlertLevel;
    private static ArrayList<String> buttonsAL = null;
    private String sDialogTitle = "";
    private String sExceptionType = "";


    /**
     * Equal to InstallExceptionTypes.INFORMATION. writeLog(String[], int) takes this value as the
     * level that logs through appendMessage instead of appendError.
     */
    private static int INFORMATION = 4;

    /**
     * Uses the installer proxy when one is set, otherwise the uninstaller proxy. The service is
     * stored in the shared static field, so one call serves all later instances.
     */
    private void getService()
    {
        System.out.println("InstallExceptionHandler.getService()");
        InstallerProxy ip = CustomCodeAction.installerProxy;

        if(ip!=null)
        {
            System.out.println("InstallerProxy is not null.");
            ce = (CustomError)ip.getService(com.zerog.ia.api.pub.CustomError.class);
            bAlreadyGetService = true;
        }
        else
        {
            System.out.println("UninstallerProxy is not null.");
            ce = (CustomError)CustomCodeAction.uninstallerProxy.getService(com.zerog.ia.api.pub.CustomError.class);
            bAlreadyGetService = true;
        }
    }
    /**
     * Logs a message through CustomError, or to standard output if it is unavailable.
     * @param message String of message data.
     */
    public void logMessage(String message)
    {
        // Without a CustomError service the message only reaches standard output.
        if (ce!=null)
        {
            ce.appendMessage(message);
            ce.log();
        }
        else
        {
            System.out.println(message);
        }
    }

    public InstallExceptionHandler()
    {

        // Setup runs only on first use, or after display() has cleared the list.
        // bResourceBundleLoaded is per instance, so an instance that skips this branch sets it
        // from the shared bundle below.
        if ((bAlreadyGetService == false) || (null == vMessage))
        {

            // Must run before the bundle load, so that a load failure can be logged through the
            // service.
            this.getService();
            Locale myLocale = Locale.getDefault();
            try
            {
                msgBundle = ResourceBundle.getBundle("com.talbevel.brlib.properties.InstallExceptionHandler", myLocale);
                bResourceBundleLoaded = true;
                System.out.println("Resource bundle loaded successfully.");
            }
            catch (Exception e)
            {
                System.out.println("Caught Exception:  ResourceBundle.getBundle()");
                e.printStackTrace();
                String myMessage = "Unable to load the default locale for InstallExceptionHandler.";
                String myDetails = "ResourceBundle doesn't exist";
                String[] logException = {myMessage, myDetails};
                // The same level writeLog(String[]) uses for ERROR.
                int iLogLevel = 97;
                writeLog(logException, iLogLevel);
            }
            // Start a fresh message list.
            vMessage = new Vector<String>();
        }
        bResourceBundleLoaded = (msgBundle != null);
        System.out.println("Creating an exception.");
        // Each label falls back to its English default when the bundle did not load or lacks
        // the key.
        sExitButton = getResourceValue("EXIT_BUTTON", DEFAULT_EXIT_BUTTON);
        sContinueButton = getResourceValue("CONTINUE_BUTTON", DEFAULT_CONTINUE_BUTTON);
        sOkButton = getResourceValue("OK_BUTTON", DEFAULT_OK_BUTTON);
        sFatalErrorTitle = getResourceValue("FATAL_ERROR_TITLE", DEFAULT_FATAL_ERROR_TITLE);
        sErrorTitle = getResourceValue("ERROR_TITLE", DEFAULT_ERROR_TITLE);
        sWarningTitle = getResourceValue("WARNING_TITLE", DEFAULT_WARNING_TITLE);
        sInformationTitle = getResourceValue("INFORMATION_TITLE", DEFAULT_INFORMATION_TITLE);


    }

    /**
     * Add the message for the exception.
     */
    public void addMessage(String sCode, String sDefaultMsg)
    {
        addMessage(sCode, sDefaultMsg, new Object[]{});
    }

    /**
     * Adds the exception message to the internal collection.
     */
    public void addMessage(String sCode, String sDefaultMsg, Object[] oSubstitutionParms)
    {
        // sCode must be numeric, or parseInt throws before anything is recorded. A code of 1000 or
        // less keeps the previous level.
        setExceptionLevel(sCode);
        String formattedMessage;
        formattedMessage = getResourceValue(sCode, sDefaultMsg, oSubstitutionParms);
        System.out.println("InstallExceptionHandler: formatted message=" + formattedMessage);
        String myExceptionList = ObjectUtils.getIAStringVariable("$EXCEPTION_LIST$");
        // A value of two double quotes is treated as an empty list.
        if (myExceptionList.equals("\"\""))
        {
            myExceptionList = "";
        }
        // Messages are appended with no separator, so "A" then "B" becomes "AB".
        ObjectUtils.setIAVariable("$EXCEPTION_LIST$", myExceptionList + formattedMessage);
        // display() leaves the shared list null; a handler that adds again starts a new one.
        if (vMessage == null)
        {
            vMessage = new Vector<String>();
        }
        vMessage.add(formattedMessage);
    }

    /**
     * Displays a message for the exception.
     */
    public int displayMessage(String sCode, String sDefaultMsg)
    {
        return displayMessage(sCode, sDefaultMsg, new Object[]{});
    }
    
    /**
     * Displays a message with substitution parameters for the exception.
     */
    public int displayMessage(String sCode, String sDefaultMsg, Object[] oSubstitutionParms)
    {
        addMessage(sCode, sDefaultMsg, oSubstitutionParms);
        setupExceptionType();
        // Shows every message collected since the list was started, not just this one.
        return display(getMessage());
    }

    /**
     * Displays a message for the exception from the internal resource bundle.
     * If the UI is silent, the message is just logged.
     */
    public int displayAndLogMessage(String sCode, String sDefaultMsg)
    {
        return displayAndLogMessage(sCode, sDefaultMsg, new Object[]{});
    }

    /**
     * Displays a message with substitution parameters for the exception from the internal resource bundle.
     * If the UI is silent, the message is just logged.
     */
    public int displayAndLogMessage(String sCode, String sDefaultMsg, Object[] oSubstitutionParms)
    {
        logMessage(sCode, sDefaultMsg, oSubstitutionParms);
        // logMessage has already called setupExceptionType, so the title and buttons match this
        // code.
        return display(getMessage());
    }

    /**
     * Logs the message for the exception and displays the default message text as given.
     */
    public int displayErrorMessage(String sCode, String sDefaultMsg, Object[] oSubstitutionParms)
    {
        logMessage(sCode, sDefaultMsg, oSubstitutionParms);
        // Shows sDefaultMsg as given, with no bundle lookup or parameter substitution.
        return display(sDefaultMsg);
    }

    /**
     * Returns all the messages for the exception.
     */
    public Enumeration<String> getAllMessages()
    {
        if (vMessage == null)
        {
            return new Vector<String>().elements();
        }
        return vMessage.elements();
    }

    /**
     * Returns all collected messages, one per line, or null if there are none.
     *
     * @return String
     */
    @Override
    public String getMessage()
    {
        // Each message is followed by the platform line separator, so ["a","b"] gives "a\nb\n" on
        // Unix. Returns null when nothing was collected.
        if(vMessage != null && !vMessage.isEmpty())
        {
            StringBuffer string = new StringBuffer();

            for(String s : vMessage)
            {
                string.append(s);
                string.append(System.getProperty("line.separator"));
            }
            return string.toString();
        }

        return null;
    }

    /*
        Set the level of the exception.  This will be used for the log level. The severity
        is determined from the numeric value of the code.
    */
    private void setExceptionLevel(String sCode)
    {
        int iCode = Integer.parseInt(sCode);
        // Ranges: 7001 and up is INFORMATION, 5001–7000 WARNING, 3001–5000 ERROR, 1001–3000
        // FATAL_ERROR. For example, 4200 maps to ERROR.
        if (iCode > 7000)
        {
            iExceptionLevel = InstallExceptionTypes.INFORMATION;
        }
        else if (iCode > 5000)
        {
            iExceptionLevel = InstallExceptionTypes.WARNING;
        }
        else if (iCode > 3000)
        {
            iExceptionLevel = InstallExceptionTypes.ERROR;
        }
        else if (iCode > 1000)
        {
            iExceptionLevel = InstallExceptionTypes.FATAL_ERROR;
        }
    }

    /**
     * The level of log statement to write based on the level of the exception.
     *
     * @return int log level.
     */
    private int getExceptionLevel()
    {
        return iExceptionLevel;
    }

    /**
     * Method to actually log the information to the log file.
     *
     * @param logLine Array of string data to write.
     */
    private void writeLog(String[] logLine)
    {
        int iError = 0;
        // Maps the exception level to the log level passed to CustomError: FATAL_ERROR 96, ERROR
        // 97, WARNING 98, anything else INFORMATION.
        switch (getExceptionLevel())
        {
            case InstallExceptionTypes.FATAL_ERROR:
                iError = 96;
                break;

            case InstallExceptionTypes.ERROR:
                iError = 97;
                break;

            case InstallExceptionTypes.WARNING:
                iError = 98;
                break;

            case InstallExceptionTypes.INFORMATION:
            default:
                iError = INFORMATION;
                break;
        }
        writeLog(logLine, iError); 
    }

    /**
     * logLine needs at least two entries: index 0 is the message and index 1 the description.
     */
    private void writeLog(String[] logLine, int iLog)
    {
        if (ce == null)
        {
            System.out.println(" Uninstall cannot use custom error.  Trying to log " + Arrays.toString(logLine));
        }
        else
        {
            System.out.println("Writing to log file: ");
            for (int i = 0; i < logLine.length; i++)
            {
                System.out.println("*****" + logLine[i]);
            }

            // A failure inside CustomError is printed and never propagates to the caller.
            try
            {
                if(iLog != INFORMATION)
                {
                    ce.appendError(logLine[0], iLog);
                    ce.setLogDescription(logLine[1]);
                    ce.log();
                }
                else
                {
                    ce.setLogDescription(logLine[1]);
                    ce.appendMessage(logLine[0]);
                    ce.log();           
                }

            }
            catch (Exception ce)
            {
                // Here ce is the caught exception, not the CustomError field.
                System.out.println("Caught exception while trying to log error:\n" + ce);
            }
        }
        
    }

    public void logMessage(String sCode, String sDefaultMsg)
    {
        logMessage(sCode, sDefaultMsg, new Object[]{});
    }
    
    /**
     * Adds the exception message to the internal vector and logs the information.  This function should be
     * used when the internal resource bundle has all of the information.
     */
    public void logMessage(String sCode, String sDefaultMsg, Object[] oSubstitutionParms)
    {
        addMessage(sCode, sDefaultMsg, oSubstitutionParms);
        setupExceptionType();
        String myActionName = "Custom Action:";
        // The log entry is the whole joined message list with a fixed description.
        String[] logException = {this.getMessage(), myActionName};
        writeLog(logException);
    }

    /**
     * Determines the alert level, dialog title, exception type text and buttons for the current exception level.
     */
    private void setupExceptionType()
    {
        // Button order fixes the indexes display() checks. FATAL_ERROR has [Exit], so Exit is 0.
        // ERROR has [Continue, Exit], so Exit is 1.
        buttonsAL = new ArrayList<String>();

        switch (this.getExceptionLevel())
        {
            case InstallExceptionTypes.FATAL_ERROR:
                iAlertLevel = 1;
                buttonsAL.add(this.sExitButton);
                this.sDialogTitle = sFatalErrorTitle;
                // The prefix texts are looked up under the first code of each level's range.
                this.sExceptionType = getResourceValue("1001", "A fatal error has occured:");
                break;

            case InstallExceptionTypes.ERROR:
                iAlertLevel = 1;
                buttonsAL.add(sContinueButton);
                buttonsAL.add(sExitButton);
                this.sDialogTitle = sErrorTitle;
                this.sExceptionType = getResourceValue("3001", "An error has occured:");
                break;

            case InstallExceptionTypes.WARNING:
                iAlertLevel = 0;
                buttonsAL.add(this.sOkButton);
                this.sDialogTitle = sWarningTitle;
                this.sExceptionType = getResourceValue("5001", "Warning:");
                break;

            case InstallExceptionTypes.INFORMATION:
                iAlertLevel = 2;
                buttonsAL.add(this.sOkButton);
                this.sDialogTitle = sInformationTitle;
                this.sExceptionType = getResourceValue("7001", "Information:");
                break;

            default:
                // Title and type text are left as they were.
                iAlertLevel = 2;
                buttonsAL.add(this.sOkButton);
                break;
        }
    }

    private int display(String sMessage)
    {
        // Stays -1 when no prompt is shown, as in silent mode.
        int iReturn = -1;

        String installerUI = ObjectUtils.getIAStringVariable("$INSTALLER_UI$");

        // The UI mode is compared without regard to case.
        if (installerUI.compareToIgnoreCase("console") == 0)
        {
            String[] sButtons = new String[buttonsAL.size()];
            for (int i = 0; i < buttonsAL.size(); i++)
            {
                sButtons[i] = (buttonsAL.get(i).toString());
            }
            try
            {
                System.out.println("Creating a list of choices");
                CustomCodeConsoleProxy cccp = CustomCodeConsoleAction.consoleProxy;
                ConsoleUtils cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);

                if (cu == null)
                {
                    System.out.println("ConsoleUtils is null.");
                }
                String sPleaseSelect = getResourceValue("7002", "Please select a choice");
                String sConsoleMessage = sMessage + "\n" + sPleaseSelect;
                // Returns the index of the chosen entry in sButtons.
                iReturn = cu.createChoiceListAndGetValue(sConsoleMessage, sButtons);

                System.out.println("Console -- User selected choice: " + iReturn);

                // These indexes are the Exit entries placed by setupExceptionType.
                if (((getExceptionLevel() == InstallExceptionTypes.FATAL_ERROR) && (iReturn == 0)) ||
                    ((getExceptionLevel() == InstallExceptionTypes.ERROR) && (iReturn == 1)))
                {
                    System.out.println("Exiting system with error level=" + getExceptionLevel());
                    cccp.abortInstallation(-1);
                }
            }
            catch (PreviousRequestException pre)
            {
                // Asks again with a hint prepended and returns the choice made on the retry.
                String sMustEnterChoice = getResourceValue("7003", "You must enter a choice");
                System.out.println(sMustEnterChoice);
                iReturn = this.display(sMustEnterChoice + "\n" + sMessage);
            }
        }
        else if (installerUI.compareToIgnoreCase("silent") != 0)
        {
            ZGStandardDialog zgsd = new ZGStandardDialog(sDialogTitle, sExceptionType, sMessage);
            zgsd.setAlertLevel(iAlertLevel);

            if (getExceptionLevel() == (InstallExceptionTypes.FATAL_ERROR))
            {
                zgsd.setDefaultButtonLabel(sExitButton);
            }
            if (getExceptionLevel() == (InstallExceptionTypes.ERROR))
            {
                zgsd.setDefaultButtonLabel(sContinueButton);
                zgsd.setCancelButtonLabel(sExitButton);
                zgsd.setCancelButtonVisible(true);
            }

            zgsd.show();
            // The abort check below treats 1 as the default button and 2 as the cancel button.
            iReturn = zgsd.getLastButtonPressed();


            // Abort on exit of a fatal error, or on the exit button of an error.
           if (    ((getExceptionLevel() == (InstallExceptionTypes.FATAL_ERROR)) &&
                    (iReturn == 1)) ||
               ((getExceptionLevel() == (InstallExceptionTypes.ERROR)) &&
                    (iReturn == 2)))
           {
                System.out.println("Exiting system with error level=" + getExceptionLevel());
                CustomCodePanel.customCodePanelProxy.abortInstallation(-1);
           }
        }
        else
        {
            // In silent mode only a fatal error aborts; errors and warnings pass without a prompt.
            if ((installerUI.compareToIgnoreCase("silent") == 0) && 
                    (getExceptionLevel() == InstallExceptionTypes.FATAL_ERROR))
            {
                CustomCodePanel.customCodePanelProxy.abortInstallation(-1);
            }
        }


        // Clears the shared list after every display, so the next handler starts a new one.
        vMessage = null;

        return iReturn;
    }

    /**
     * Returns the value from the resource bundle.
     * @param sKey
     * @param sDefaultValue
     * @return String
     */
    public String getResourceValue(String sKey, String sDefaultValue)
    {
        // The default is returned when the bundle did not load or the key is missing. A missing
        // key is logged at level 98.
        String value = sDefaultValue;

        if (bResourceBundleLoaded == false)
        {
            return value;
        }

        try
        {
            value = msgBundle.getString(sKey);
        }
        catch (Exception ke)
        {
            String myMessage = "Key error: Unable to get key: " + sKey;
            String myDetails = "Unable to get resource value from properties file.";
            String[] logException = {myMessage, myDetails};
            int iLogLevel = 98;
            writeLog(logException, iLogLevel);
        }
        return value;
    }

    public String getResourceValue(String sKey, String sDefaultValue, Object[] oParms)
    {
        // MessageFormat replaces {0}, {1}… so "Copy {0} failed" with ["a.txt"] gives "Copy a.txt
        // failed". It runs even with no parameters, so a single quote acts as an escape: "it's"
        // becomes "its".
        return MessageFormat.format(this.getResourceValue(sKey, sDefaultValue), oParms);
    }
}
// class InstallExceptionHandler

class InstallExceptionTypes
{
    /**
     * A lower number means more severe.
     */
    public static final int INFORMATION = 4;
    public static final int WARNING = 3;
    public static final int ERROR = 2;
    public static final int FATAL_ERROR = 1;
}
