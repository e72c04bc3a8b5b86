/*
 * Deletes one HKEY_LOCAL_MACHINE key, named by an installer variable, when the installer runs
 * either install or uninstall, and only if the key exists. Each call builds a fresh
 * WindowsRegistryService bound to HKEY_LOCAL_MACHINE and stores it in the field, so the field
 * holds whichever service was built last.
 */
package com.talbevel.brlib.registry;

import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class DeleteKeyAtInstall extends CustomCodeAction {

  WindowsRegistryService windowsRegistryService;

  public DeleteKeyAtInstall() {
  }

  public void install(InstallerProxy ip) throws InstallException {
    windowsRegistryService = new WindowsRegistryService(ip, WindowsRegistryService.HKEY_LOCAL_MACHINE);
    
    String sKey = ip.substitute("$CC_WIN_REG_KEY$");
    try {
      // A missing key is skipped silently rather than passed to deleteKey.
      if(windowsRegistryService.keyExists(sKey)) {
        // Install logs through INSTALLER_LOG_HANDLER, while uninstall prints the same text to
        // standard output.
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Uninstalling Win Reg Key: " + sKey); 
        windowsRegistryService.deleteKey("", sKey);
      }
    } catch (ServiceException e) {
      // The ServiceException is printed but not rethrown, so this action never makes the installer
      // roll back.
      System.out.println("Exception uninstalling Win Reg Key: " + sKey);
    }

  }

  public String getInstallStatusMessage()
  {
    return "";
  }
  
  public void uninstall(UninstallerProxy ip) throws InstallException
  {
    windowsRegistryService = new WindowsRegistryService(ip, WindowsRegistryService.HKEY_LOCAL_MACHINE);
    String sKey = ip.substitute("$CC_WIN_REG_KEY$");
    try {
      if(windowsRegistryService.keyExists(sKey)) {
        System.out.println("Uninstalling Win Reg Key: " + sKey); 
        windowsRegistryService.deleteKey("", sKey);
      }
    } catch (ServiceException e) {
      System.out.println("Exception uninstalling Win Reg Key: " + sKey);
    }
  }

  public String getUninstallStatusMessage() {
    return "";
  }

}
