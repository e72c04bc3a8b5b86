/*
 * Copies the variable named by $CC_ORIGINAL$ into the variable named by $CC_COPY$ after removing
 * blanks at its ends, and logs each stage. The four checks run in sequence on the updated string,
 * so each later check sees what an earlier one left. The value must be non-empty, because the
 * first log line and every check read its first and last characters.
 */
package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * CopyString copies one string variable to another variable.
 */
public class CopyStringStripBlankSpaces
   extends CustomCodeAction
{
   /**
    * CopyString copies one string variable to another variable, and strip the given string.
    * Action has no UI panel; therefore install method is used.
    */
   public void install(InstallerProxy ip)
      throws InstallException
   {
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("CopyStringStripBlankSpaces.install()");
      String originalName = new String("$CC_ORIGINAL$");
      String copyName = new String("$CC_COPY$");
      String o = ip.substitute(originalName);
      String c = ip.substitute(copyName);
      // Wrapping the name in dollar signs makes substitute return that variable's value; if
      // $CC_ORIGINAL$ held NAME, this reads $NAME$.
      String sString = ip.substitute("$" + o + "$");
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Original:  " + o);
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Copy    :  " + c);
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("String  :  " + sString);
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("sString.charAt(0) is " + sString.charAt(0) +
      		"\nsString.charAt(sString.length()-1) is " + sString.charAt(sString.length()-1));      
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("String length is " + o.length());
      
      // Removes one space from each end when both ends are blank; the next check can then take one
      // more leading space, so "  a " becomes " a" here and "a" after the next check.
      if (sString.charAt(0) == ' ' && sString.charAt(sString.length() - 1) == ' ')
      {
    	  InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Stripping Braces...");
    	  sString = sString.substring(1, sString.length() - 1);
    	  InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("String  :  " + sString);      
      }

      if ((sString.charAt(0) == ' ') && !(sString.charAt(sString.length() - 1) == ' '))
      {
    	  InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Stripping Braces...");
    	  sString = sString.substring(1, sString.length());
    	  InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("String  :  " + sString);      
      }
      
      if (!(sString.charAt(0) == ' ') && (sString.charAt(sString.length() - 1) == ' '))
      {
    	  InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Stripping Braces...");
    	  sString = sString.substring(0, sString.length() - 1);  	  
    	  InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("String  :  " + sString);      
      }
      
      // Neither end is blank here, and the substring spans the whole string, so the value is kept
      // as it is.
      if (!(sString.charAt(0) == ' ') && !(sString.charAt(sString.length() - 1) == ' '))
      {
    	  InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Stripping Braces...");
    	  sString = sString.substring(0, sString.length());  	  
    	  InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("String  :  " + sString);      
      }
      
      // The result goes under whatever name $CC_COPY$ held, and the source variable is left
      // unchanged.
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
