/*
 * Custom code action that finds a line in a text file by a token and stores the whole line in
 * $MATCHED_FULL_LINE$, with the same behavior at install and at uninstall. Both phases resolve
 * $FILE_TO_READ$ and $TOKEN_NAME$ and pass them to getLine. getLine checks the file name and
 * whether the file exists before asking FileUtils.getLineFromFile for the matching line. Every
 * failure path returns null, so the variable is set to null when no line is found.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * GetTokenMatchedLineFromFile class.
 * This IA custom code action sets $MATCHED_FULL_LINE$ to the line of a file that matches a token.
 */

public class GetTokenMatchedLineFromFile extends CustomCodeAction
{



    /**
     * Returns the line that FileUtils.getLineFromFile reports for tokenName, or null for a null or
     * empty file name, a missing file or no match, logging each case; when several lines could
     * match, FileUtils decides which one is returned.
     */
    public String getLine(String fileName, String tokenName)
    {
        String returnedString = null;

        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Getting Token Name: " + tokenName + " from file: " + fileName);

        if (fileName ==null || "".equals(fileName)) {
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Cannot get value from file.  File does not exist.");

            return returnedString;
        }

          // Only existence is checked, so a directory path passes this test and is handed to
          // FileUtils as it is.
          File fileToTest = new File(fileName);
          if (!fileToTest.exists()) {
              InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("File:" + fileName + " does not exist.");

              return returnedString;
          }

          returnedString = FileUtils.getLineFromFile(tokenName, fileToTest );

          if (returnedString == null ) {
              InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to get Token Name from file: " + fileName);
              return returnedString;
          }

          InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Full Line Got :" + returnedString);

          return returnedString;
    }

    // ******************************************************************
    @Override
    public void install(InstallerProxy ip) throws InstallException {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("GetTokenMatchedLineFromFile.install()");
        
        String fileToSearch   = new String(ip.substitute("$FILE_TO_READ$"));
        String containingValue = new String(ip.substitute("$TOKEN_NAME$"));

        // The result is passed straight to setVariable, so a null from getLine overwrites any
        // earlier match with null.
        ip.setVariable("$MATCHED_FULL_LINE$", getLine(fileToSearch, containingValue));
    }  
    
    // ******************************************************************
    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
        // Uninstall prints to standard output instead of the installer log but otherwise mirrors
        // install, writing through the uninstaller proxy.
        System.out.println("GetTokenMatchedLineFromFile.uninstall()");
        
        String fileToSearch   = new String(up.substitute("$FILE_TO_READ$"));
        String containingValue = new String(up.substitute("$TOKEN_NAME$"));
        up.setVariable("$MATCHED_FULL_LINE$", getLine(fileToSearch, containingValue));  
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
