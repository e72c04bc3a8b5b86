/*
 * Compares the version being installed with the existing one and publishes the outcome in
 * $INSTALL_TYPE$, along with a separate "true"/"false" $CR_UPGRADE$ flag.
 */
package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class GetInstallType extends CustomCodeAction {
  public GetInstallType() {
  }

  public void install(InstallerProxy ip) throws InstallException {
    Version vProd = new Version(ip.substitute("$PRODUCT_VERSION$"));
    Version vExis = new Version(ip.substitute("$EXISTING_VERSION$"));

    System.out.println("ProductVersion:");
    vProd.show();
    System.out.println("ExistingVersion:");
    vExis.show();

    InstallType it = new InstallType(vProd, vExis);
    if (it.isUpgrade()) {
      it.sInstallType = "UPGRADE";
    }
    else if (it.isDowngrade()) {
      it.sInstallType = "DOWNGRADE";
    }
    else if (it.isNewBuildNumberHigher()) {
      it.sInstallType = "HIGHER_BUILD_NUMBER";
    }
    else if (it.isEqual()) {
      it.sInstallType = "REINSTALL";
    }
    else {
      it.sInstallType = "NONE";
    }

    it.show();

    ip.setVariable(it.sInstallTypeVariable, it.sInstallType);

    // Independent of the type above: true only when the first two parts match and the third part
    // rises within the same hundred, so 101 to 105 gives true while 101 to 201 gives false.
    if (it.isCRUpgrade()) {
      //Set CR Upgrade variable to true
      ip.setVariable("$CR_UPGRADE$", "true");
    }
    else {
      //Set CR Upgrade variable to false
      ip.setVariable("$CR_UPGRADE$", "false");
    }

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
