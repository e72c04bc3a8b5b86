/*
 * Uninstall-only action that resolves the key path from $CC_WIN_REG_KEY_NEW$ and deletes that key
 * with its whole subtree under HKEY_LOCAL_MACHINE through RegistryUtil.deleteKey. Install only
 * prints a message.
 */
package com.talbevel.brlib.registry;

import com.ice.jni.registry.Registry;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This custom code for uninstall only
 */
public class UninstallWinRegKeyPath extends CustomCodeAction {

  @Override
  public void install(InstallerProxy ip) throws NonfatalInstallException {
	  System.out.println("UninstallWinRegKeyPath.install() - does nothing");
  }

  @Override
  public void uninstall(UninstallerProxy up) throws NonfatalInstallException {
	  System.out.println("UninstallWinRegKeyPath.uninstall()");
	  String valueString = new String("$CC_WIN_REG_KEY_NEW$");
	  String keyPath = up.substitute(valueString);
	  System.out.println("*******************************************************");
	  System.out.println("Uninstalling Win Reg Key: "+keyPath);
	  
	  // An empty resolved path stops here, so no deletion is attempted.
	  if ((keyPath.isEmpty()) || (keyPath == null) || (keyPath.equals("")))
        {
            return;
        }
	  
	  // Registry errors are printed and logged inside deleteKey rather than thrown, so uninstall
	  // carries on even if the key is missing.
	  RegistryUtil.deleteKey(Registry.HKEY_LOCAL_MACHINE, keyPath);

  }

  @Override
  public java.lang.String getUninstallStatusMessage() {
    return "Uninstalling SiteMinder Web Agent...";
  }

  /* (non-Javadoc)
 * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
 */
@Override
public String getInstallStatusMessage() {
	return "";
}
}
