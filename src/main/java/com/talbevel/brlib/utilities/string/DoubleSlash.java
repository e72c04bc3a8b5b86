package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * DoubleSlash doubles the slashes in $DOUBLER$.
 */
public class DoubleSlash
   extends CustomCodeAction
{
   /**
    * Doubles the forward slashes in $DOUBLER$, or the backslashes
    * when it contains no forward slash.
    * Action has no UI panel; therefore install method is used.
    */
   public void install(InstallerProxy ip)
      throws InstallException
   {
      String s = new String(ip.substitute("$DOUBLER$"));
      // Only one kind of slash is doubled. Any "/" present leaves backslashes untouched, e.g.
      // "C:\a\b" gives "C:\\a\\b" and "a/b" gives "a//b".
      if (s.indexOf('/') == -1)
      {
         // Both regex and replacement need four Java backslashes per literal backslash. Running
         // this twice doubles again.
         ip.setVariable("$DOUBLER$", s.replaceAll("\\\\","\\\\\\\\"));
         InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("double slashes come out to " + s.replaceAll("\\\\","\\\\\\\\"));
      }
      else
      {
         ip.setVariable("$DOUBLER$", s.replaceAll("/","//"));
      }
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
