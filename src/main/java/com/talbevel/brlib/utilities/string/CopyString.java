package com.talbevel.brlib.utilities.string;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * CopyString copies one string variable to another variable.
 */
public class CopyString
   extends CustomCodeAction
{
   /**
    * CopyString copies one string variable to another variable.
    * Action has no UI panel; therefore install method is used.
    */
   public void install(InstallerProxy ip)
      throws InstallException
   {
      String originalName = new String("$CC_ORIGINAL$");
      String copyName = new String("$CC_COPY$");
      // $CC_ORIGINAL$ and $CC_COPY$ hold variable names, not values. With CC_ORIGINAL set to FOO,
      // the value of $FOO$ is copied.
      String o = ip.substitute(originalName);
      String c = ip.substitute(copyName);
      // The source name is given without dollar signs and is wrapped here.
      String value = ip.substitute("$" + o + "$");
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
