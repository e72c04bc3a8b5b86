package com.talbevel.brlib.registry;

import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Deletes the value $CC_WIN_REG_VALUE$ from the HKEY_LOCAL_MACHINE key $CC_WIN_REG_KEY$. Install
 * and uninstall do the same work.
 */
public class DeleteValueUnderKey extends CustomCodeAction
{

  WindowsRegistryService windowsRegistryService;

	/**
	 * This method is called by the installer when the action is executed. Override this
	 * method in your subclass to implement your action.
	 * 
	 * @param ip Proxy to the installer from which you may access methods to get
	 *        information about the installation.
	 * 
	 * @exception com.zerog.ia.api.pub.InstallException Throw to cause the installer to
	 *            roll back the installation.
	 */
  public void install(InstallerProxy ip) throws InstallException
  {
    windowsRegistryService = new WindowsRegistryService(ip, WindowsRegistryService.HKEY_LOCAL_MACHINE);
    String sKey = ip.substitute("$CC_WIN_REG_KEY$");
    String sValue = ip.substitute("$CC_WIN_REG_VALUE$");
    try {
      // Only the key's existence is checked, not the value's, so a missing value is left to
      // deleteKeyValue.
      if(windowsRegistryService.keyExists(sKey)) {
        System.out.println("Installing Win Reg Key: " + sKey + "\\" + sValue); 
        windowsRegistryService.deleteKeyValue(sKey,sValue);

      }
    } catch (ServiceException e) {
      System.out.println("Exception installing Value under Win Reg Key: " + sKey);
      System.out.println(e);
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
    String sValue = ip.substitute("$CC_WIN_REG_VALUE$");
    try {
      if(windowsRegistryService.keyExists(sKey)) {
        System.out.println("Uninstalling Win Reg Key: " + sKey + "\\" + sValue); 
        windowsRegistryService.deleteKeyValue(sKey,sValue);

      }
    } catch (ServiceException e) {
      System.out.println("Exception uninstalling Value under Win Reg Key: " + sKey);
      System.out.println(e);
    }
  }

  public String getUninstallStatusMessage() {
    return "";
  }

}
