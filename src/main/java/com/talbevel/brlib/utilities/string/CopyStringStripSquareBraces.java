/*
 * Copies the variable named by $CC_ORIGINAL$ into the one named by $CC_COPY$ with a leading [ and
 * a trailing ] removed, each on its own. The checks run in sequence on the updated value, which
 * must be non-empty because each check reads its first and last characters.
 */
package com.talbevel.brlib.utilities.string;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * CopyString copies one string variable to another variable.
 */
public class CopyStringStripSquareBraces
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
      
      
      // A value wrapped in both braces loses both, so [a,b] becomes a,b; a nested [[a]] becomes
      // [a] here and loses nothing more, since the later checks see both braces again.
      if ((value.charAt(0) == '[') && 
          (value.charAt(value.length()-1) == ']'))
      {
          value = value.substring(1,value.length()-1);
      }
      
      if ((value.charAt(0) == '[') && 
          !(value.charAt(value.length()-1) == ']'))
      {
          value = value.substring(1,value.length());
      }
      
      if (!(value.charAt(0) == '[') && 
          (value.charAt(value.length()-1) == ']'))
      {
          value = value.substring(0,value.length()-1);
      }
      
      // Neither brace is present, and the substring covers the whole value, leaving it unchanged.
      if (!(value.charAt(0) == '[') && 
              !(value.charAt(value.length()-1) == ']'))
      {
          value = value.substring(0,value.length());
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
