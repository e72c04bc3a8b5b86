/*
 * Installer action that, at install time, resolves three installer variables (key path, value name
 * and data) and writes the data as a string value through the installer's Win32 registry service.
 * Any failure is turned into an InstallException. Uninstall does nothing and both status messages
 * are empty.
 */
package com.talbevel.brlib.registry;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SetStringAtInstall extends CustomCodeAction {

  public SetStringAtInstall() {
  }

  @Override
  public void install(InstallerProxy ip) throws InstallException {
     // substitute replaces each $...$ variable with its current installer value.
     String keyPath = ip.substitute("$CC_WIN_REG_KEY$");
     String keyName = ip.substitute("$KEY_NAME$");
     String keyValue = ip.substitute("$VALUE$");
     Win32RegistryService wrs = (Win32RegistryService)ip.getService(Win32RegistryService.class);
     System.out.println("entering in to SetStringAtInstall.intall()");
     try {
         // 4 selects the root key passed to the registry service
         wrs.setStringValue(4, keyPath, keyName, false, keyValue);
             System.out.println("try in SetStringAtInstall.java");
        } catch (Exception e) {
            // Any failure is logged as "1001" and reported to the installer as an InstallException.
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1001","An Exception occurred ");
            throw new InstallException("Could not write registry value " + keyName + ": " + e);
        }

  }

  /**
   * Empty, so this action does not remove the value it wrote.
   */
  @Override
  public void uninstall(UninstallerProxy up) throws InstallException {

   }

  @Override
  public java.lang.String getInstallStatusMessage() {
    return "";
  }

  @Override
  public java.lang.String getUninstallStatusMessage() {
    return "";
  }
}
