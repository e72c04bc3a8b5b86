package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * CopyVariable copies an object variable to
 * another object variable
 */
public class CopyVariable extends CustomCodeAction
{
   /**
    * CopyVariable copies an object variable to
    * another object variable
    * Action has no UI panel; therefore install method is used.
    */
   public void install(InstallerProxy ip) throws InstallException
   {
      String originalName = new String("$CC_ORIGINAL$");
      String copyName = new String("$CC_COPY$");
      String o = ip.substitute(originalName);
      String c = ip.substitute(copyName);
      // getVariable keeps the stored object type. CopyString's substitute always yields a string
      // instead.
      Object value = ip.getVariable("$" + o + "$");
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Value   :  " + value);
      // The target name from $CC_COPY$ is used as given, with no dollar signs added.
      ip.setVariable(c, value);
   }

   /**
    * Empty method.
    */
   public void uninstall(UninstallerProxy up) throws InstallException
   {
      //Do no work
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
