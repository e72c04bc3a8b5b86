/*
 * Sets the Boolean $VALID_INSTALL_DIR$ to true only when the Perl install path is more than four
 * characters longer than the user install path; an empty user install path leaves it false.
 */
package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class InstallDirLengthCheck extends CustomCodeAction {
  public void install(InstallerProxy ip) throws InstallException {

    String username = ip.substitute("$USER_INSTALL_DIR$");
    String perlpath = ip.substitute("$PERL_INSTALL_DIR$");
    System.out.println("The user install dir choosen is -->" + username);
    System.out.println("The perl install dir location is -->" + perlpath);

    boolean valid = false;
    if ( (username != null) && (!username.equals(""))) {
      // The comparison is strict: with a 10-character user dir, the Perl path needs at least 15
      // characters, and 14 gives false.
      if (perlpath.length() > username.length() + 4) {
        valid = true;
      }
      else {
        valid = false;
      }
    } //if
    System.out.println("The user install dir choosen is valid -->" + valid);
    ip.setVariable("$VALID_INSTALL_DIR$", valid);
  }

  public void uninstall(UninstallerProxy up) throws InstallException {
  }

  public java.lang.String getInstallStatusMessage() {
    return null;
  }

  public java.lang.String getUninstallStatusMessage() {
    return null;
  }

}
