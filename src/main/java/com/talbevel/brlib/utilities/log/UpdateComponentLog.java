package com.talbevel.brlib.utilities.log;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * This class is a custom code action for updating each component's
 * log. This will add all the various errors and warnings
 * listed in that component's log file to the installer log.
 *
 */
public class UpdateComponentLog extends CustomCodeAction
{
    /**
     * Description: Method that returns the status message
     * @return null
     */
    public String getInstallStatusMessage()
    {
        return null;
    }
    /**
     * Description: Method that returns the status message
     * @return null
     */
    public String getUninstallStatusMessage()
    {
        return null;
    }
    /**
     * Description: Called at uninstall time; does nothing
     * @param proxy, of type UninstallerProxy
     */
    public void uninstall(UninstallerProxy proxy) 
        throws InstallException
    {
    }
    /**
     * Description: Reads the component log and copies its errors and
     * warnings to the installer log
     * @param proxy, of type InstallerProxy
     */
    public void install(InstallerProxy proxy) 
        throws com.zerog.ia.api.pub.InstallException
    {
        // The path is LOG_LOCATION, then the platform separator, then LOG_NAME.
        String logName     = ObjectUtils.getIAStringVariable("LOG_NAME");
        String logLocation = ObjectUtils.getIAStringVariable("LOG_LOCATION");
        String fileName    = logLocation + File.separator + logName;
        File logFile       = new File(fileName);
        ArrayList list     = FileUtils.loadFileIntoArrayList(logFile);
        // Layout: [0] warnings, [1] non-fatal errors, [2] fatal errors, [3] their sum. For
        // example, 2, 1 and 0 give {2, 1, 0, 3}.
        int[] data         = ErrorCounter(list);

        // The decision uses the summary counts in the log, not the number of Status lines actually
        // present.
        if(data[3] == 0)
        {
            System.out.println("there are no error's to log");
        }
        else
        {
            UpdateLog(list,data);
        }
    }
    /**
     * This method loops through the log file and takes each error
     * and writes it to the installer log. The status message for each type
     * of error is determined and the errors are logged
     * with different status levels.
     *
     * @param list of type ArrayList: the array of rows contained within the file
     * @param data of type int[]: which contain an array of the count of the types of errors
     */
    public void UpdateLog(ArrayList<String> list, int[] data)
    {
        // Three separate passes, so entries reach the installer log grouped as warnings, then
        // errors, then fatal errors, not in file order.
        int warnings    = data[0];
        int nonFatalErr = data[1];
        int fatalErr    = data[2];
        String status   = null;
        String contents = null;
        String header   = null;

        if(warnings > 0)
        {
            int count = 0;
            int numberOfWarnings = warnings;
            for(int i = 0;i < list.size();i++)
            {
                // Each status line needs a header on the line before it and notes on the line
                // after. The first and last lines of the file cannot be status lines.
                if ((list.get(i).toString()).contains("Status: WARNING"))
                {
                    status = "WARNING";
                    header = (list.get(i-1)).toString();
                    contents = (list.get(i+1)).toString();
                    contents = contents.replace("Additional Notes: WARNING", "");
                    if(this.updateErrorLog(header.trim(), contents.trim(), status) == false)
                    {
                        System.out.println("log not updated ");
                    }
                    count++;
                    header = null;
                    contents = null;
                }
                // Stops once the summary count is reached. Extra status lines beyond that count
                // are not copied; too few simply run to the end of the list.
                if(count == numberOfWarnings)
                {
                    break;
                }
            }
        }
        if(nonFatalErr > 0)
        {
            int count = 0;
            int numberOfNonFErr = nonFatalErr;
            for(int i = 0;i <list.size();i++)
            {
                // Does not match fatal lines, because "FATAL" sits between "Status:" and "ERROR".
                if((list.get(i)).toString().contains("Status: ERROR"))
                {
                    status = "ERROR";
                    header = (list.get(i-1)).toString();
                    contents = (list.get(i+1)).toString();
                    // replaceAll takes a regex, but this literal has no metacharacters, so it
                    // behaves like replace.
                    contents = contents.replaceAll("Additional Notes: ERROR", "");
                    if(updateErrorLog(header.trim(), contents.trim(), status) == false)
                    {
                        System.out.println("log not updated ");
                    }
                    count++;
                    header = null;
                    contents = null;
                }
                if(count == numberOfNonFErr )
                {
                    break;
                }
            }
        }
        if(fatalErr > 0)
        {
            int count = 0;
            int numberOfFErr = fatalErr;
            for(int i = 0;i < list.size();i++)
            {
                if((list.get(i)).toString().contains("Status: FATAL ERROR"))
                {
                    status = "FATAL ERROR";
                    header = (list.get(i-1)).toString();
                    contents = (list.get(i+1)).toString();
                    contents = contents.replaceAll("Additional Notes: FATAL ERROR", "");
                    if(this.updateErrorLog(header.trim(), contents.trim(), status) == false)
                    {
                        System.out.println("log not updated ");
                    }
                    count++;
                    header = null;
                    contents = null;
                }
                if(count == numberOfFErr )
                {
                    break;
                }
            }
        }
    }
    /**
     * This method appends the error description and error header information to the installer log.
     *
     * @param description of type String: which is the type of uninstall error
     * @param notes of type String: which is some additional notes the user can view about
     * the error
     * @param type of type String: which is the overall type of message
     * @return boolean
     */
    public boolean updateErrorLog(String description, String notes, String type)
    {
        CustomError error  = (CustomError)installerProxy.getService(CustomError.class);
        int level = 0;
        // 97 for any kind of error, 98 for warnings
        if(type.contains("ERROR"))
        {
            // Both "ERROR" and "FATAL ERROR" contain "ERROR" and get level 97. Only warnings get
            // 98.
            level = 97;
        }
        else
        {
            level = 98;
        }
        error.setLogDescription(description);
        error.appendError(notes,  level);
        error.log();
        return true;
    }
    /**
     * This method loops through the list and takes the count for the different types of message,
     * Warnings, NonFatalErrors, and FatalErrors. These counts are stored into an array together
     * with their total.
     *
     * @param list of type ArrayList: which is the arrayList of the document
     * @return int[]
     */
    public int[] ErrorCounter(ArrayList<String> list)
    {
        boolean warnings      = true;
        boolean nonFatalError = true;
        boolean fatalError    = true;
        int warningCount      = 0;
        int nonFatalErrorCount = 0;
        int fatalErrorCount    = 0;
        int baseErrorCount     = 0;
        int[] data             = new int[4];
        String line            = null;

        for(int i = 0; i < list.size();i++)
        {
            line = ((list.get(i)).toString());
            // Each flag keeps only the first matching line for its count. The number must be all
            // that remains once the label is removed ("Warnings 3" gives 3); otherwise parseInt
            // throws.
            if(warnings && line.contains("Warnings"))
            {
                line = line.replaceAll("Warnings","").trim();
                warningCount = Integer.parseInt(line);
                warnings = false;
                continue;
            }
            // Must come before the FatalErrors check, since "NonFatalErrors" also contains
            // "FatalErrors".
            if (nonFatalError && line.contains("NonFatalErrors"))
            {
                line = line.replaceAll("NonFatalErrors","").trim();
                nonFatalErrorCount = Integer.parseInt(line);
                nonFatalError = false;
                continue;
            }
            if (fatalError && line.contains("FatalErrors"))
            {
                line = line.replaceAll("FatalErrors","").trim();
                fatalErrorCount = Integer.parseInt(line);
                fatalError = false;
                continue;
            }
            // Because of the continue statements, this exit is reached on the line after the third
            // count is found. Counts never found stay 0.
            if(!warnings && !nonFatalError && !fatalError)
            {
                System.out.println(warningCount +","+nonFatalErrorCount+","+fatalErrorCount);
                break;
            }
        }
        baseErrorCount = warningCount + nonFatalErrorCount + fatalErrorCount;

        data[0] = warningCount;
        data[1] = nonFatalErrorCount;
        data[2] = fatalErrorCount;
        data[3] = baseErrorCount;

        return data;
    }
}
