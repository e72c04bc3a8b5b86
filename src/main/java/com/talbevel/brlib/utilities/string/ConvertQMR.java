/*
 * Reads $SM_QMR$ and writes a dotted version string into $CURRENT_AGENT_VER$, either rebuilt from
 * two single characters of the value or copied over unchanged.
 */
package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Converts QMR to CurrentAgentVer.
 */
public class ConvertQMR
   extends CustomCodeAction
{
   /**
    * Converts QMR to CurrentAgentVer.
    * Action has no UI panel; therefore install method is used.
    */
   public void install(InstallerProxy ip)
      throws InstallException
   {
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ConvertQMR.install()");

      String qmr = new String(ip.substitute("$SM_QMR$"));

      // Only an uppercase Q selects the rebuild; a value with a lowercase q and no uppercase Q
      // matches neither branch and leaves $CURRENT_AGENT_VER$ as it was.
      if (qmr.indexOf('Q') != -1)
      {
         char major = qmr.charAt(0);
         // Character 4 must exist, so this branch needs at least five characters; a value whose
         // first character is 8 and fifth is 3 yields 8.00.03.
         char minor = qmr.charAt(4);
         ip.setVariable("$CURRENT_AGENT_VER$", "" + major + "." + "00" + "." + "0" + minor);
         InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Found version " + major + "." + "00" + "." + "0" + minor);
      }
      else if (qmr.indexOf('q') == -1)
      {
         ip.setVariable("$CURRENT_AGENT_VER$", qmr);
      }
   }

   /**
    * Empty method.
    */
   public void uninstall(UninstallerProxy up)
      throws InstallException
   {
   }

   /**
    * Default method; not used.
    */
   public String getInstallStatusMessage()
   {
      return "";
   }

   public String getUninstallStatusMessage()
   {
      return "";
   }
}
