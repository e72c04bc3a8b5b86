package com.talbevel.brlib.utilities.string;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * CopyString copies one string variable to another variable.
 */
public class CopyStringStripQuotes
   extends CustomCodeAction
{
   /**
    * CopyString copies one string variable to another variable, and strip the given string.
    * Action has no UI panel; therefore install method is used.
    */
   public void install(InstallerProxy ip)
      throws InstallException
   {	  
      String originalName = new String("$CC_ORIGINAL$");
      String copyName = new String("$CC_COPY$");
      String o = ip.substitute(originalName);
      String c = ip.substitute(copyName);
      String value = ip.substitute("$" + o + "$");
      
      // Only one pair is removed, and only when both ends are quotes, e.g. "\"\"a\"\"" becomes
      // "\"a\"". An empty value throws at charAt(0). A lone quote throws in substring(1, 0).
      if ((value.charAt(0) == '"') && 
          (value.charAt(value.length()-1) == '"'))
      {   	  
          value = value.substring(1,value.length()-1);
      }
      
      ip.setVariable(c, value);
   }
   
   /**
    * Empty method.
    */
   public void uninstall(UninstallerProxy up)
      throws InstallException
   {
   }

   public String getInstallStatusMessage()
   {
      return "";
   }

   public String getUninstallStatusMessage()
   {
      return "";
   }
}
