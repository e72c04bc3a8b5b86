/*
 * Custom code action that looks up a token in a text file and stores the trimmed text after the
 * first '=' on the matching line in $TOKEN_VALUE$. Install and uninstall follow the same steps
 * through their own proxy: install logs to the installer log, uninstall to standard output. The
 * file must exist; FileUtils.getLineNumberFromFile then decides whether the token is present, and
 * FileUtils.getLineFromFile supplies the line itself. Every miss sets $TOKEN_VALUE$ to null,
 * except a missing file, which returns without setting it, so any earlier value stays.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class GetValueFromFile extends CustomCodeAction
{
    // ******************************************************************
    @Override
    public void install(InstallerProxy ip) throws InstallException {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("GetValueFromFile.install()");
        
        String fileToSearch   = new String(ip.substitute("$FILE_TO_READ$"));
        String containingValue = new String(ip.substitute("$TOKEN_NAME$"));

        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Getting Token Name: " + containingValue + " from file: " + fileToSearch);
        
         // An empty path also fails this existence test, so the method returns here without
         // touching $TOKEN_VALUE$.
         File fileToTest = new File(fileToSearch);
         if (!fileToTest.exists()) 
         {
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("File:" + fileToSearch + " does not exist.");
            return;
         }

         // A result of -1 from the line-number lookup means the token was not found; otherwise the
         // file is read a second time by getLineFromFile to fetch the text of the line.
         if (FileUtils.getLineNumberFromFile(containingValue, new File(fileToSearch)) != -1) 
         {
            if (fileToSearch ==null || "".equals(fileToSearch))
            {
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Cannot get value from file.  File does not exist.");
            }
            else
            {
                String fullSearchLine = FileUtils.getLineFromFile(containingValue, new File(fileToSearch));
                // A null line at this point, even though a line number was found, still sets the
                // variable to null and logs the token as missing.
                if (fullSearchLine == null)
                {
                    ip.setVariable("$TOKEN_VALUE$",null);
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to get Token Name from file: " + fileToSearch);
                }
                else
                {
                    // Only the first '=' separates name from value, so the line "url = a=b "
                    // yields "a=b": indexOf gives 4, substring(5) gives " a=b " and trim gives
                    // "a=b"; any text before the '=', including the token, is discarded.
                    int sepPos = fullSearchLine.indexOf('=');
                    if ( sepPos == -1) 
                    {
                        // A matching line with no '=' at all, such as a bare "url", counts as a
                        // missing value and sets null.
                        ip.setVariable("$TOKEN_VALUE$",null);
                         InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to get Token Value from file: " + fileToSearch);
                    }
                    else
                    {    
                        // An empty right-hand side, as in "url=", stores the empty string rather
                        // than null.
                        ip.setVariable("$TOKEN_VALUE$",fullSearchLine.substring(sepPos + 1).trim());
                        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Token Value: " + fullSearchLine.substring(sepPos + 1).trim());
                    }
                }
            }
         }
         else
         {
            // The token is not in the file, so the variable is set to null explicitly rather than
            // left with an earlier value.
            ip.setVariable("$TOKEN_VALUE$",null);            
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to get Token Name from file: " + fileToSearch);
        }
    }
    
    // ******************************************************************
    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
        System.out.println("GetValueFromFile.uninstall()");
        
         String fileToSearch   = new String(up.substitute("$FILE_TO_READ$"));
         String containingValue = new String(up.substitute("$TOKEN_NAME$"));

        System.out.println("Getting Token Name: " + containingValue + " from file: " + fileToSearch);
        
         File fileToTest = new File(fileToSearch) ;
        if (!fileToTest.exists())
        {
            System.out.println("***** File:" + fileToSearch + " does not exist.");
            // As in install, this return comes before any setVariable call, so a missing file
            // leaves $TOKEN_VALUE$ as it was.
            return;
        }

        if (FileUtils.getLineNumberFromFile(containingValue, new File(fileToSearch)) != -1)
        {
            if (fileToSearch ==null || "".equals(fileToSearch))
            {
                System.out.println("***** Cannot get value from file.  File does not exist.");
            }
            else
            {
                 String fullSearchLine = FileUtils.getLineFromFile(containingValue, new File(fileToSearch));
                 if (fullSearchLine == null)
                 {
                    up.setVariable("$TOKEN_VALUE$",null);
                    System.out.println("Unable to get Token Name from file: " + fileToSearch);
                 }
                 else
                 {
                    // This is the same first-'=' split as in install, so "url = a=b " again yields
                    // "a=b".
                    int sepPos = fullSearchLine.indexOf('=');
                    if ( sepPos == -1)
                    {
                        up.setVariable("$TOKEN_VALUE$",null);
                        System.out.println("Unable to get Token Value from file: " + fileToSearch);
                    }
                    else
                    {
                        up.setVariable("$TOKEN_VALUE$",fullSearchLine.substring(sepPos + 1).trim());
                        System.out.println("Token Value: " + fullSearchLine.substring(sepPos + 1).trim());
                    }
                }
            }
        }
        else
        {
          up.setVariable("$TOKEN_VALUE$",null);
          System.out.println("Unable to get Token Name from file: " + fileToSearch);
        }
     }
    
    // ******************************************************************
    @Override
    public String getInstallStatusMessage() {
        return("");
    }
    
    // ******************************************************************
    @Override
    public String getUninstallStatusMessage() {
        return("");
    }
}
