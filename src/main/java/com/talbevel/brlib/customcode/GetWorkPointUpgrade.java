package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class GetWorkPointUpgrade extends CustomCodeAction {
  public GetWorkPointUpgrade() {
  }

  public void install(InstallerProxy ip) throws InstallException {
    Version vProd = new Version(ip.substitute("$PRODUCT_VERSION$"));
    Version vExis = new Version(ip.substitute("$EXISTING_VERSION$"));
    Version vIMVersion81SP1 = new Version("8.10.100.624");

    System.out.println("ProductVersion:");
    vProd.show();
    System.out.println("ExistingVersion:");
    vExis.show();
    System.out.println("vIMVersion81SP1:");
    vIMVersion81SP1.show();

    InstallType itExisting = new InstallType(vExis, vIMVersion81SP1);

    if (itExisting.isDowngrade()) {
      System.out.println("Existing Version is less than 8.1 SP1");
      // The same threshold test for the product version; a product version equal to the threshold
      // counts as not lower, so it sets the flag.
      InstallType itProduct = new InstallType(vProd, vIMVersion81SP1);
      if (itProduct.isDowngrade()) {
        System.out.println("Product Version is less than 8.1 SP1");
      }
      else {
        System.out.println("Product Version is greater than or equal to 8.1 SP1");
        ip.setVariable("$WORKPOINT_VER_UPGRADE$", "true");
      }
    }
    else {
      System.out.println("Existing Version is greater than  or equal to 8.1 SP1");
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
