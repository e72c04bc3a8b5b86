/*
 * Looks for a line containing "WebLogic Server" in the file named by $WEBLOGIC_REG_LOC$ and stores
 * the version number that follows "version" on that line in $INSTALLED_WEBLOGIC_VERSION$. It then
 * compares the required $WEBLOGIC_VERSION$ with the installed one and publishes the outcome as
 * $WEBLOGIC_INSTALL_TYPE$. If the file, the line or the word is missing, the installed-version
 * variable keeps its earlier value, and the comparison still runs on that value.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class GetWeblogicVersion extends CustomCodeAction {
  public GetWeblogicVersion() {
  }

  public void install(InstallerProxy ip) throws InstallException {
    String sWebLogicFileLocation = ip.substitute("$WEBLOGIC_REG_LOC$");
    String theTokenName = "";
    String theTokenValue = "";
    File theFile;
    int indexOfToken;
    String installedWebLogicVersion = "$INSTALLED_WEBLOGIC_VERSION$";
    indexOfToken = -1;

    theFile = new File(sWebLogicFileLocation);
    boolean fileExists = theFile.exists();
    if (!fileExists) {
      System.out.println("*******File" + sWebLogicFileLocation + "does not exist");
    }
    else {
      theTokenName = "WebLogic Server";
      // The line number serves only as a presence test, with -1 meaning not found; the line text
      // is fetched by a second call.
      int lineNum = FileUtils.getLineNumberFromFile(theTokenName, theFile);
      if (lineNum != -1) {
        //Look for the token name in the file and tokenize the required token name and value template information
        theTokenName = FileUtils.getLineFromFile(theTokenName, theFile);
        if (theTokenName != null) {
          indexOfToken = theTokenName.indexOf("version");
          if (indexOfToken != -1) {
            // Skips "version" plus two more characters (e.g. "version: " or "version=\"") and keeps
            // the whole version token, so "version: 10.3.6 " gives "10.3.6".
            theTokenValue = theTokenName.substring(indexOfToken + 9).trim().split("[^0-9.]")[0];
            System.out.println("WebLogic Version Value is : " + theTokenValue);
            ip.setVariable(installedWebLogicVersion, theTokenValue);
          }
          else {
            System.out.println("Unable to get Token Value from file: " + sWebLogicFileLocation);
          }
        }
        else {
          System.out.println("Unable to get Token Name from file: " + sWebLogicFileLocation);
        }
      }
    }

    // Read back through substitute, so this picks up the value set just above or, if nothing was
    // set, whatever the variable held before.
    Version vWebLogicVersion = new Version(ip.substitute("$WEBLOGIC_VERSION$"));
    Version vInstalledWebLogicVersion = new Version(ip.substitute("$INSTALLED_WEBLOGIC_VERSION$"));
    String sWebLogicInstallTypeVariable = "$WEBLOGIC_INSTALL_TYPE$";

    System.out.println("WebLogicVersion:");
    vWebLogicVersion.show();
    System.out.println("InstalledVersion:");
    vInstalledWebLogicVersion.show();

    // The installed version is passed first and the required one second. Any of the three
    // higher-level checks gives HIGHER, and ERROR is set only when none of the four outcomes
    // matches.
    WebLogicInstallType it = new WebLogicInstallType(vInstalledWebLogicVersion, vWebLogicVersion);
    if ( (it.isUpgrade()) || (it.isServiceLevelUpgrade()) || (it.isPatchLevelHigher())) {
      it.sWebLogicInstallType = "HIGHER";
    }
    else if (it.isDowngrade()) {
      it.sWebLogicInstallType = "LOWER";
    }
    else if (it.isEqual()) {
      it.sWebLogicInstallType = "EQUAL";
    }
    else {
      it.sWebLogicInstallType = "ERROR";
    }

    it.show();

    ip.setVariable(sWebLogicInstallTypeVariable, it.sWebLogicInstallType);

  } //END-METHOD: install()


  public void uninstall(UninstallerProxy up) throws InstallException {
  }

  public java.lang.String getInstallStatusMessage() {
    return "";
  }

  public java.lang.String getUninstallStatusMessage() {
    return "";
  }
}
