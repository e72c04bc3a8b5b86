/*
 * Builds the final install directory from $INSTALLING_LOCATION$ and $PRODUCT_TAG$ and stores it in
 * $INSTALL_DIRECTORY$. The tag is appended as the last path element unless the location already
 * ends with it. Both status messages return null.
 */
package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class HandleInstallLocation extends CustomCodeAction {
  public HandleInstallLocation() {
  }

  public String getInstallStatusMessage() {
    return null;
  }

  public String getUninstallStatusMessage() {
    return null;
  }

  public void install(InstallerProxy ip) throws InstallException {

    System.out.println("Handle_Install_Location is started");
    String sInstalling_Location = ip.substitute("$INSTALLING_LOCATION$");
    String strProductTag = ip.substitute("$PRODUCT_TAG$");
    // Strips one trailing separator so the suffix checks in Append see the last element; for
    // example /opt/ becomes /opt before trimming.
    if (sInstalling_Location.endsWith(File.separator)) {
      sInstalling_Location = sInstalling_Location.substring(0, sInstalling_Location.lastIndexOf(File.separator));
    }
    System.out.println(" Installing Location " + sInstalling_Location + "\n Product Tag " + strProductTag);
    String sUpdatedLocation = Append(sInstalling_Location.trim(), strProductTag);
    ip.setVariable("$INSTALL_DIRECTORY$", sUpdatedLocation);
    System.out.println("New Install location " + sUpdatedLocation);
    System.out.println("Handle_Install_Location is ended");

  }

  /**
   * Returns the location unchanged when it already ends in the tag in lower case or exactly as
   * given. An all-upper-case ending is swapped for the tag's own case, and otherwise a separator
   * and the tag are appended. With tag Prod, /opt/PROD gives /opt/Prod and /opt gives /opt/Prod;
   * other mixed-case endings are not matched.
   */
  public static String Append(String p_strInstallingLocation, String p_strProductTag) {
    if (p_strInstallingLocation.endsWith(File.separator + p_strProductTag.toLowerCase())) {
      return p_strInstallingLocation;
    }
    else if (p_strInstallingLocation.endsWith(File.separator + p_strProductTag.toUpperCase())) {
      return p_strInstallingLocation.substring(0, p_strInstallingLocation.length() - p_strProductTag.toUpperCase().length()) + p_strProductTag;
    }
    else if (p_strInstallingLocation.endsWith(File.separator + p_strProductTag)) {
      return p_strInstallingLocation;
    }
    else {
      return p_strInstallingLocation + File.separator + p_strProductTag;
    }
  }

  public void uninstall(UninstallerProxy up) throws InstallException {
  }
}
