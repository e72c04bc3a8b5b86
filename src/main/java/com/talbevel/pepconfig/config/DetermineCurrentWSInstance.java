/*
 * Finds the first web server in $WEBSERVER_ARRAY_LIST$ that is selected, not yet configured and
 * not preserved. It publishes that server's type, name and display name as the current-config
 * variables, then increments the $CURRENT_CONFIG_NUM$ counter.
 */
package com.talbevel.pepconfig.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

public class DetermineCurrentWSInstance extends CustomCodeAction

{

   ArrayList arrayWebServerList;

   public void install (InstallerProxy ip) throws InstallException
   {
      System.out.println( "Calling DetermineCurrentWSInstance.install()" );
      arrayWebServerList = (ArrayList) ip.getVariable( "$WEBSERVER_ARRAY_LIST$" );
      final String sCurrentConfigNum = ObjectUtils.getIAStringVariable( "$CURRENT_CONFIG_NUM$" );
      // Integer.valueOf throws NumberFormatException if the counter variable is null or not a
      // number.
      int currentConfigNum = Integer.valueOf( sCurrentConfigNum ).intValue();

      // A null list makes this loop throw NullPointerException.
      for ( int x = 0; x < arrayWebServerList.size(); x++ )
      {
         WebServerInterface wsi = (WebServerInterface) arrayWebServerList.get( x );
         if ( wsi.isSelected() && !wsi.alreadyConfigured() && !wsi.isPreserved() )
         {
            ObjectUtils.setIAVariable( "$CURRENT_CONFIG_TYPE$", wsi.getServerType() );
            ObjectUtils.setIAVariable( "$CURRENT_CONFIG_NAME$", wsi.getServerName() );
            ObjectUtils.setIAVariable( "$CURRENT_CONFIG_DISPLAY_NAME$", wsi.getServerDisplayName() );
            System.out.println( "Going to ask for configuration data for webserver: " + wsi.getServerDisplayName() );
            // Only the first matching server is published. If none matches, the current-config
            // variables keep whatever values they held before.
            break;
         }
      }

      // increase number for next configuration instance
      currentConfigNum = currentConfigNum + 1;
      System.out.println( "Getting ready to configure instance number: " + currentConfigNum );
      // The counter goes up whether or not a server matched; for example, "2" becomes "3".
      ip.setVariable( "$CURRENT_CONFIG_NUM$", String.valueOf( currentConfigNum ) );
   }

   public void uninstall (UninstallerProxy up) throws InstallException
   {
   }

   public String getInstallStatusMessage ()
   {

      // This message will be shown during install for install
      // progress bar
      return "Verifying current Web server's instance...";
   }

   public String getUninstallStatusMessage ()
   {

      // This message will be shown during uninstall for install
      // progress bar
      return "";
   }
}
