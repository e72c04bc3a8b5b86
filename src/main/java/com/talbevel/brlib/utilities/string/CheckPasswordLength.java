package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * CheckPasswordLength checks the length of the user created password
 * against $MIN_LENGTH$ and $MAX_LENGTH$.
 */
public class CheckPasswordLength
   extends CustomCodeAction
{
   /**
    * Checks the length of the user created password and sets
    * $PASSWORD_CHECK_MSG$; in silent mode the install is aborted
    * when the length is out of range.
    * Action has no UI panel; therefore install method is used.
    */
   public void install(InstallerProxy ip)
      throws InstallException
   {
      
      // An empty $MIN_LENGTH$ or $MAX_LENGTH$ leaves that bound at 0, and text that is not an
      // integer makes parseInt throw NumberFormatException.
      String action = "";
      int minLength = 0;
      int maxLength = 0;
      String origPassword = (String)ip.getVariable("$PASSWORD_VARIABLE$");
      String sMinLen = (String)ip.getVariable("$MIN_LENGTH$");
      if (!"".equals(sMinLen))
         minLength = Integer.parseInt(sMinLen.trim());
      String sMaxLen = (String)ip.getVariable("$MAX_LENGTH$");
      if (!"".equals(sMaxLen))
    		  maxLength = Integer.parseInt(sMaxLen.trim());
      String OS = System.getProperty("os.name");
      // An empty password skips the whole check, so $PASSWORD_CHECK_MSG$ keeps its earlier value.
      if(!"".equals(origPassword)){
          String password=origPassword.trim();
          // undo the shell escaping of the entered password
          if(OS.indexOf("Windows")!=-1){
              // On Windows a doubled percent sign collapses to one, e.g. "a%%b" becomes "a%b".
              password=password.replaceAll("\\%%", "\\%");
              
          }else{
              // Elsewhere a backslash before "$" or "`" is removed, e.g. "a\$b" becomes "a$b".
              password=password.replaceAll("\\\\\\$", "\\$");
              password=password.replaceAll("\\\\`", "`");              
          }

		// Length is measured after trim and unescaping, so "a%%b" counts as 3.
		if (password.length() < minLength) {
			ip.setVariable("$PASSWORD_CHECK_MSG$", "Password is too short");
			abortInstall("Password must be min 6 chars long.");
		} else if (password.length() > maxLength) {
			ip.setVariable("$PASSWORD_CHECK_MSG$", "Password is too long");
			abortInstall("Password must not be more than 24 chars long.");
		} else {
			ip.setVariable("$PASSWORD_CHECK_MSG$", "Password is ok");
		}
      }
   }

   /**
    * Empty method.
    */
   public void uninstall(UninstallerProxy ip)
      throws InstallException
   {
	   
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

   private void abortInstall(String sMsg)
   {
      // Only silent mode logs and aborts with -1; in other modes only $PASSWORD_CHECK_MSG$ reports
      // the result.
      if (InstallerConstants.INSTALLER_MODE.equalsIgnoreCase("silent"))
      {
         InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(sMsg);
         installerProxy.abortInstallation(-1);
      }
   }
}
