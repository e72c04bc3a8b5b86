package com.talbevel.brlib.utilities.log;

import com.talbevel.brlib.exception.InstallExceptionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Each instance writes exactly one message, during construction, by appending it to the given
 * file.
 */
public class BRLogger
{
    private boolean bResourceBundleLoaded = false;
    /**
     * Static, so the bundle is shared by all instances and reloaded by every constructor. The
     * loaded flag below is per instance.
     */
    private static ResourceBundle msgBundle = null;
    private File fCurrentLogFile = null;
    private String sLogFileName = null;

    /**
     * Non-final levels that getMessLevel compares against. Reassigning one changes how message
     * keys map to level names.
     */
    public static int VERBOSE = 0;
    public static int DEBUG = 1;
    public static int INFO = 2;
    public static int ERROR = 3;
    public static int FATAL = 4;

    /**
     * Creates a logger for the given file and logs the message for the
     * given key without parameters.
     */
    public BRLogger(String sLogFileName, String sMessageKey, String sMessage)
    {
        this(sLogFileName, sMessageKey, sMessage, new Object[0]);
    }

    /**
     * Creates a logger for the given file and logs the message for the
     * given key, formatted with the given parameters.
     *
     * @param args      Parameters inserted into the message.
     */
    public BRLogger(String sLogFileName, String sMessageKey, 
            String sMessage, Object args[])
    {
        this.sLogFileName = sLogFileName;
        fCurrentLogFile = new File(this.sLogFileName);

        System.out.println("Logging to Logfile: " + sLogFileName + " key: " + sMessageKey +
                " Message: " + sMessage);

        //  Load the resource bundle.
        try
        {
            // Load the proper resource bundle for the user's default locale
            Locale lLocale = Locale.getDefault();
            // If this throws, bResourceBundleLoaded stays false and every message falls back to
            // the caller's default text.
            msgBundle = ResourceBundle.getBundle("com.talbevel.brlib.properties.InstallExceptionHandler", 
                    lLocale);

            bResourceBundleLoaded = true;
            System.out.println("Resource bundle loaded successfully.");
        }
        catch (Exception ex)
        {
            //  If the resource bundle couldn't be loaded, alert the user and
            //  then log the exception.
            System.out.println("Caught Exception:  ResourceBundle.getBundle()");

            ex.printStackTrace();

            //  Define the message text since it could not be loaded above.
            String sString = "Unable to load the default locale for" +
                " InstallExceptionHandler" +
                "Resource" + "Bundle doesn't exist";

        }
        // A write failure is caught inside logMessage and does not leave the constructor. A
        // non-numeric key does: parseInt throws.
        logMessage(sMessageKey, sMessage, args);
    }

    /**
     * Maps a numeric message key to the name of its log level.
     *
     * @param level     Numeric message key.
     *
     * @return  Name of the log level.
     */
    private String getMessLevel(String level)
    {
        // The key must be a numeric string. A null or non-numeric key throws
        // NumberFormatException, which is not caught here.
        int num = Integer.parseInt(level);
        int loglevel = 0;
        String sLogLevel = "Unknown";

        // The bounds are exclusive. 1000 gives VERBOSE, 1001 DEBUG, 3001 INFO, 5001 ERROR, 7014
        // FATAL. Zero and negative keys give VERBOSE.
        if (num > 7000)
        {
            loglevel = 4;
        }
        else if (num > 5000)
        {
            loglevel = 3;
        }
        else if (num > 3000)
        {
            loglevel = 2;
        }
        else if (num > 1000)
        {
            loglevel = 1;
        }
        else
        {
            loglevel = 0;
        }

        //Convert level to text
        if (loglevel == VERBOSE)
        {
            sLogLevel = "VERBOSE";
        }
        else if (loglevel == DEBUG)
        {
            sLogLevel = "DEBUG";
        }
        else if (loglevel == INFO)
        {
            sLogLevel = "INFO";
        }
        else if (loglevel == ERROR)
        {
            sLogLevel = "ERROR";
        }
        else if (loglevel == FATAL)
        {
            sLogLevel = "FATAL";
        }
        return sLogLevel;
    }

    private void logMessage(String sKey, String sDefVal, Object args[])
    {
        PrintWriter pw = null;
        String sRetValue = null;
        FileOutputStream fos = null;

        // The level is resolved before any text, so a bad key fails before the file is touched.
        String sMessLevel = getMessLevel(sKey);
        // The text always passes through MessageFormat, even with no args and even for the
        // default. A lone apostrophe is dropped and unbalanced braces throw
        // IllegalArgumentException.
        sRetValue = getResourceValue(sKey, sDefVal, args);

        String sMessage = sMessLevel + " : " + sRetValue;

        System.out.println("BRLogger: formatted message=" +  sMessage);

        try
        {
            // Append mode keeps earlier entries and creates the file if it is missing.
            fos = new FileOutputStream(this.fCurrentLogFile.toString(), true);
            pw = new PrintWriter(fos);
            pw.println(sMessage);
            pw.flush();
            pw.close();
        }
        catch(IOException ex)
        {
            // Handle Exception if a FileOutputStream can not be constructed
            Object params[] = new Object[1];
            params[0] = this.fCurrentLogFile.toString();
            System.out.println(ex);

            // The fallback key 7014 falls in the FATAL range of getMessLevel.
            InstallExceptionHandler ieh = new InstallExceptionHandler();
            ieh.logMessage("7014", "Unable to write to file {0}.", params);
            System.out.println("Unable to construct a FileOutputStream" +
                "from: " + params[0]);
            ex.printStackTrace();
        }
    }

    /**
     * Logs the message for the specified key without parameters by
     * calling logMessage(String sKey, String sDefVal, Object args[]) with
     * new Object[0] as args.
     *
     * @param sKey      Resource bundle key value.
     * @param sDefVal   Message used if the key cannot be resolved.
     */
    public void logMessage(String sKey, String sDefVal)
    {
        logMessage(sKey, sDefVal, new Object[0]);
    }
    /**
     * Returns the localized string contained in a resource bundle based on a
     * specified key.
     *
     * @param sKey      Resource bundle key value.
     * @param sDefVal   Value returned if the key cannot be resolved.
     *
     * @return  Localized string that matches the specified key.
     */
    public String getResourceValue(String sKey, String sDefVal)
    {
        String sRetValue = sDefVal;

        // Without a bundle, the default is used as is; the three-argument overload still formats
        // it.
        if (bResourceBundleLoaded == false)
        {
            return sRetValue;
        }

        try
        {
            // A key missing from the bundle keeps sDefVal as the result.
            sRetValue = msgBundle.getString(sKey);
        }
        catch (Exception ex)
        {
            //  If the key could not be found, return the default value.
            String sString = "Key error: Unable to get key: " + sKey +
                "Unable to get resource value from properties file.";

            System.out.println(sString);
        }

        return sRetValue;
    }

    /**
     * Returns the localized string contained in a resource bundle based on
     * a specified key.  In addition, the string returned will be formatted
     * using MessageFormat.
     *
     * @param sKey      Resource bundle key value.
     * @param sDefVal   Value used if the key cannot be resolved.
     * @param args      Parameters inserted into the message.
     *
     * @return  Formatted, localized string for the specified key.
     */
    public String getResourceValue(String sKey, String sDefVal, Object args[])
    {
        // First, get the appropriate resource value based on the key.
        String sRetValue = getResourceValue(sKey, sDefVal);

        // Next, update the string in order for all dynamic elements (i.e.
        // {0}, {1}, ... etc.) to be added into the string.
        sRetValue = MessageFormat.format(sRetValue, args);

        return sRetValue;
    }

}
