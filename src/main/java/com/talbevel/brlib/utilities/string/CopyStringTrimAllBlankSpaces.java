package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * CopyString copies one string variable to another variable.
 */
public class CopyStringTrimAllBlankSpaces
   extends CustomCodeAction
{
   /**
    * CopyString copies one string variable to another variable, and strip the given string.
    * Action has no UI panel; therefore install method is used.
    */
   public void install(InstallerProxy ip)
      throws InstallException
   {
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("CopyStringTrimAllBlankSpaces.install()");
      String originalName = new String("$CC_ORIGINAL$");
      String copyName = new String("$CC_COPY$");
      String o = ip.substitute(originalName);
      String c = ip.substitute(copyName);
      String sString = ip.substitute("$" + o + "$");
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Original:  " + o);
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Copy    :  " + c);
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("String  :  " + sString);
      
      // trim also drops control characters at the ends that \s does not match. replaceAll then
      // removes every space, tab, newline, carriage return, form feed and vertical tab inside,
      // e.g. " a b\tc " becomes "abc". An empty value gives "" without error.
      sString = sString.trim();
      sString = sString.replaceAll("\\s","");
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("after removing all white spaces String  :  " + sString);      
      ip.setVariable(c, sString);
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
