/*
 * Builds a display version string from MAJOR_VERSION, MINOR_VERSION and UPDATE and stores it in
 * DISPLAY_VERSION. It starts as "R" + major, then adds "." + minor, " SP" + the QMR part and "
 * Hotfix " + the hotfix part, each only when positive. UPDATE is left-padded with zeros to four
 * characters before the inherited getQMRVersion and getHotfixVersion split it.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

public class SetDisplayReleaseVersion extends SetDisplayVersion
{

    public void install(InstallerProxy ip) throws InstallException
    {

        System.out.println("SetDisplayVersion.install()");

        String majorVersion = ObjectUtils.getIAStringVariable("$MAJOR_VERSION$");

        String minorVersion = ObjectUtils.getIAStringVariable("$MINOR_VERSION$");

        String update = ObjectUtils.getIAStringVariable("$UPDATE$");

        String qmrVersion = "";
        String hotfixVersion = "";

        // Expected length of update is at most 4; Manipulate it to get QMR and Hotfix version
        int len = update.length();
        // An UPDATE longer than four characters logs message 7351 and leaves both parts empty, so
        // the result has only the R and minor parts.
        if (len > 4)
        {
            Object[] args =
            { update };
            new InstallExceptionHandler().logMessage("7351",
                    "The UPDATE variable having incorrect value.  "
                    + "Its length is greater than 4 where it should be equal to or < 4 digits.", args);
        }
        else
        {
            // Prepend the values with o's if length < 4
            if (len < 4)
            {
                // The loop count uses the original length; for example, "5" runs three times and
                // becomes "0005".
                for (int i = 0; i < 4 - len; i++)
                {
                    update = "0" + update;
                }
            }

            System.out.println("Final UPDATE String is (After o's prepend: " + update);
            
            // Parse the string
            qmrVersion = getQMRVersion(update);
            hotfixVersion = getHotfixVersion(update);

            System.out.println("SP version is: " + qmrVersion);
            System.out.println("Hotfix version is: " + hotfixVersion);
        }

        String displayVersion = "";
        
        // Integer.parseInt on a non-numeric MINOR_VERSION throws NumberFormatException out of
        // install; a minor of "0" with major "12" gives just "R12".
        displayVersion += "R" + majorVersion;
        
        // Append minor version only when it is non-zero
        if (Integer.parseInt(minorVersion) > 0)
        	displayVersion += "." + minorVersion;

        // The empty-string check comes first so that the too-long path never parses "".
        if (!qmrVersion.equals("") && Integer.parseInt(qmrVersion) > 0)
        {
            displayVersion += " SP" + qmrVersion;
        }
        if (!hotfixVersion.equals("") && Integer.parseInt(hotfixVersion) > 0)
        {
            displayVersion += " Hotfix " + hotfixVersion;
        }

        // Set whether or not UPDATE was valid.
        ObjectUtils.setIAVariable("DISPLAY_VERSION", displayVersion);
        
    }
}
