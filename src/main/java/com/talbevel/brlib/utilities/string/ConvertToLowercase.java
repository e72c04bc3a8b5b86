package com.talbevel.brlib.utilities.string;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * ConvertToLowercase converts String entered in $CONVERT_LOWERCASE$
 * to lowercase
 */
public class ConvertToLowercase
   extends CustomCodeAction
{
   /**
    * Converts $CONVERT_LOWERCASE$ to lowercase
    * Action has no UI panel; therefore install method is used.
    */
   public void install(InstallerProxy ip)
      throws InstallException
   {
	   // Works through the inherited installerProxy field, not the ip argument. The target name is
	   // given without dollar signs, and toLowerCase() uses the default locale.
	   installerProxy.setVariable("CONVERT_LOWERCASE", installerProxy.substitute("$CONVERT_LOWERCASE$").toLowerCase());
   }

   /**
    * Converts $CONVERT_LOWERCASE$ to lowercase on uninstall.
    */
   public void uninstall(UninstallerProxy up)
      throws InstallException
   {
	   // Same as install, through the inherited uninstallerProxy field.
	   uninstallerProxy.setVariable("CONVERT_LOWERCASE", uninstallerProxy.substitute("$CONVERT_LOWERCASE$").toLowerCase());
   }

   /**
    * Default method; not used.
    */
   public String getInstallStatusMessage()
   {
      return null;
   }

   /**
    * Default method; not used.
    */
   public String getUninstallStatusMessage()
   {
      return null;
   }
}
