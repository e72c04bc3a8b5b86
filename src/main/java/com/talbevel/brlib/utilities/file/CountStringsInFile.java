/*
 * Counts matches of $CC_STRING$ in the text file $CC_FILE$ during install and stores the count as
 * a string through setVariable. $CC_CONDITION$ chooses the mode: when it is null or blank, every
 * occurrence is counted; when it is "startsWith", matching lines are counted.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class CountStringsInFile extends CustomCodeAction {
  public CountStringsInFile() {
  }
  public void install(InstallerProxy ip) throws InstallException {
  	  	    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("CountStringsInFile.install()");
    String cc_string = ip.substitute("$CC_STRING$");
    String cc_file = ip.substitute("$CC_FILE$");
    String cc_condition = ip.substitute("$CC_CONDITION$");
    int count = getCount(cc_string,cc_file,cc_condition) ;
    ip.setVariable("$NUM_STRINGS_IN_FILE$", "" + count );
  }

  /**
   * Returns -1 if the file cannot be opened, and the count reached so far if a later read fails.
   * Any non-blank condition other than startsWith (compared ignoring case) yields 0.
   */
  public int getCount(String match, String file, String condition) {
    int count = 0 ;
    String line;
    BufferedReader br = null;
    try {
      FileReader fr = new FileReader(file);
      br = new BufferedReader(fr);
      while ( (line = br.readLine()) != null ) {
        int indexOffset = 0 ;
        if (condition == null || condition.trim().length() == 0 ) {
          // no condition: count every occurrence in the line
          while (indexOffset <= line.length() && (indexOffset = line.indexOf(match,indexOffset)) != -1 ) {
            count++ ;
            // The offset advances by one rather than by the match length, so overlapping matches
            // are all counted: "aa" in "aaa" gives 2. An empty match hits every position from 0
            // through the line length, so a 3-character line adds 4.
            indexOffset++ ;
          }

        }
        else if (condition.equalsIgnoreCase("startsWith") && line.trim().startsWith(match) ) {
          count++ ;
        }
      }
    }
    catch (FileNotFoundException e) {
      count = -1 ;
      Object arguments[] = { file } ;
     
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7010", "File {0} does not exist.", arguments);
    }
    catch (IOException e) {
      Object arguments[] = { match, file};
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7031", "Unable to count the number of strings {0} in file {1}.", arguments);
    }
    finally {
      if (br != null) {
        try {
          br.close();
        }
        catch (IOException e) {
        }
      }
    }
    return count ;
  }

  public void uninstall(UninstallerProxy up)
      throws InstallException {

  }
  public String getInstallStatusMessage() {
      return "";
  }
  public String getUninstallStatusMessage() {
      return "";
  }
}
