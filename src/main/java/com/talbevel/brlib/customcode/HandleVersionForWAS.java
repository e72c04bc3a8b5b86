package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class HandleVersionForWAS extends CustomCodeAction {
  /**
   * Default constructor for HandleVersionForWAS
   */
  public HandleVersionForWAS() {
  }

  public void install(InstallerProxy ip) throws InstallException {
    System.out.println("HandleVersionForWAS.install()");
    String sWebsphereVersion = new String(ip.substitute("$WEBSPHERE_VERSION$"));
    String sVersionNumber = "";
    System.out.println("WebsphereVersion: " + sWebsphereVersion);

    if ( (sWebsphereVersion != null) && (!"".equals(sWebsphereVersion))) {
      for (int index = 0; index <= sWebsphereVersion.length() - 1; index++) {
        if (sWebsphereVersion.charAt(index) != '.') {
          sVersionNumber = sVersionNumber + sWebsphereVersion.charAt(index);
        }
      }
    }

    // An empty version leaves $IS_WAS_VERSION_ACCEPTED$ unset.
    if ( (sVersionNumber != null) && (!"".equals(sVersionNumber))) {
      // Any character other than a digit or dot makes parseInt throw NumberFormatException.
      int nVersionNumber = Integer.parseInt(sVersionNumber);
      System.out.println("HandleVersionForWAS: sVersionNumber" + nVersionNumber);

      if (new InstallType(new Version(sWebsphereVersion), new Version("7.0.0.3")).isDowngrade()) {
        ip.setVariable("$IS_WAS_VERSION_ACCEPTED$", false);
      }
      else {
        ip.setVariable("$IS_WAS_VERSION_ACCEPTED$", true);
      }
    }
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
