/*
 * Parses $INSTALLED_VERSION$ through Version and publishes its four numeric parts as separate
 * installer variables. It derives display strings from the third part and sets a "true"/"false"
 * flag for the comparison against 12.52 SP01 CR1 worked out below. The parsed Version is kept in a
 * field that each install call replaces.
 */
package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ExistingVersionBreakdown extends CustomCodeAction {
  Version vFullversion;

  public ExistingVersionBreakdown() {
  }

  public void install(InstallerProxy ip) throws InstallException {
    String sExistingVar = "$INSTALLED_VERSION$";
    vFullversion = new Version(ip.substitute(sExistingVar));
    Integer lProdMajor = new Integer(vFullversion.iMajor);
    Integer lProdMinor = new Integer(vFullversion.iMinor);
    Integer lProdSPQMR = new Integer(vFullversion.iSPQMR);
    Integer lBuildNumber = new Integer(vFullversion.iBuild);
    ip.setVariable("$PROD_MAJOR$", lProdMajor);
    ip.setVariable("$PROD_MINOR$", lProdMinor);
    ip.setVariable("$SPQMR$", lProdSPQMR);
    ip.setVariable("$BUILD_NUMBER$", lBuildNumber);
    // The third part packs two values: its last two decimal digits become the CR number and the
    // rest becomes the update, so 102 gives update "1.2" and CR number 2.
    Integer lVersion = new Integer(lProdSPQMR.intValue() % 100);
    Integer lUpdate = new Integer(lProdSPQMR.intValue() / 100);
    ip.setVariable("$VERSION$", lProdMajor.toString() + "." + lProdMinor.toString());
    ip.setVariable("$UPDATE$", lUpdate.toString() + "." + lVersion.toString());
    ip.setVariable("$CR_NUMBER$", lVersion);


    // Check whether the installed version is greater than 12.52 SP01 CR1
    int iProdMajor, iProdMinor, iProdSPQMR, iBuild;
    // Starts true, so any major above 12, and any 12.x minor not listed below, ends up true; only
    // the branches below clear it.
    boolean bIsGreaterThan125201 = true;
    iProdMajor = lProdMajor.intValue();
    iProdMinor = lProdMinor.intValue();
    iProdSPQMR = lProdSPQMR.intValue();
    iBuild = lBuildNumber.intValue();

    // The build number is printed here but plays no part in the decision below.
    System.out.println(iProdMajor);
    System.out.println(iProdMinor);
    System.out.println(iProdSPQMR);
    System.out.println(iBuild);


    if (iProdMajor < 12) {
      bIsGreaterThan125201 = false;
    }
    else if (iProdMajor == 12) {
      // These minors clear the flag whatever the third part is; for example 12.51 with any SPQMR
      // gives false.
      if (iProdMinor == 0 || iProdMinor == 5 || iProdMinor == 51 || iProdMinor == 50) {
        bIsGreaterThan125201 = false;
      }
      else if (iProdMinor == 52) {
        // Within 12.52, SPQMR 101 gives false and 102 gives true.
        if (iProdSPQMR < 102) {
          bIsGreaterThan125201 = false;
        }
      }
    }

    // Stored as the text "true" or "false", not as a Boolean object.
    ip.setVariable("$IS_GREATERTHAN_1252SP01CR1$", bIsGreaterThan125201 ? "true" : "false");
    System.out.println(bIsGreaterThan125201);

  }

  public void uninstall(UninstallerProxy up) throws InstallException {
  }

  public java.lang.String getInstallStatusMessage() {
    return "";
  }

  public java.lang.String getUninstallStatusMessage() {
    return "";
  }
}
