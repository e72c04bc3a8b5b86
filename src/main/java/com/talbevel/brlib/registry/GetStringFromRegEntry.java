/*
 * Performs the same lookup as GetRegEntryFromRegEdit but through RegistryUtil. It sets
 * $IS_KEY_EXISTS$ to "true" or "false" and, for an existing key with a non-empty value name,
 * stores the data from getKeyString in $CC_DATA$.
 */
package com.talbevel.brlib.registry;

import com.ice.jni.registry.Registry;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class GetStringFromRegEntry extends CustomCodeAction {

  public GetStringFromRegEntry() {
  }

  public void install(InstallerProxy ip) throws InstallException
  {
      String keyName = ip.substitute("$CC_KEY_NAME$");
      String stringValue = ip.substitute("$CC_STRING_VALUE$");
      String data = "";
      int i = 0;
      String bNo = "false";
      
      boolean keyExist = RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE, keyName);
     
      if(keyExist)
      {
        ip.setVariable("$IS_KEY_EXISTS$", "true");
      }
      else
      { 
        ip.setVariable("$IS_KEY_EXISTS$", bNo);
      }
      
      // When the key is missing or the value name is null or empty, $CC_DATA$ keeps its previous
      // value.
      if(keyExist&&(stringValue != null)&&!stringValue.equals("")) 
      {
        data = RegistryUtil.getKeyString(Registry.HKEY_LOCAL_MACHINE, keyName, stringValue);
        ip.setVariable("$CC_DATA$", data);
      }
  }
  
  public String getInstallStatusMessage()
  {
    return "";
  }
  
  /**
   * Uninstall does nothing.
   */
  public void uninstall(UninstallerProxy ip) throws InstallException
  {
  }

  public String getUninstallStatusMessage() {
    return "";
  }

}
