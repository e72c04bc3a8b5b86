package com.talbevel.webagent.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.util.ArrayList;

public class ConfigureDomino
{
/***********************************************************************
* ConfigureDomino -- Creates the agent configuration files for a Domino
* web server and stores the WebAgent.conf contents so that the
* configuration can be removed later.
************************************************************************/
 
public void doConfiguration(WebServerInterface ws)
{
   System.out.println("ConfigureDomino.doConfiguration()");

   // Store WebAgent.conf for unconfiguration purposes
   ws.createConfigFiles();
   // createConfigFiles must run first, because the stored copy is read from the server config path
   // right after it.
   ArrayList contentsAL = new ArrayList();
   String sFile = ws.getServerConfigPath() + File.separator + "WebAgent.conf";
   File file = new File(sFile);
   // If WebAgent.conf is absent, nothing is stored and the problem is only printed, so a later
   // unconfiguration has no saved copy.
   if (file.exists())
   {
      contentsAL = FileUtils.loadFileIntoArrayList(file);
      try {
         ConfiguredData.storeWebServer(ws, "WebAgent.conf", contentsAL);
      } catch (Exception ex) {
           new InstallExceptionHandler().displayAndLogMessage("5460",
           "Unable to write configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n  name: {0}\n  version: {1}",
           new Object[] { ws.getServerName(), ws.getServerVersion() });
      }
   }
   else
   {
      System.out.println("File: " + file.toString() + " doesn't exist.");
      System.out.println("Unable to write configuration data for unconfiguration.");
   }

}  // End of doConfiguration


/**
 * Stored data is removed before the config files. A failure there is only reported, and the result
 * is always 0.
 */
public int doUnconfiguration(WebServerInterface ws)
{
   System.out.println("ConfigureDomino.doUnconfiguration()");

   // Remove stored configuration data for this webserver
   try {
     ConfiguredData.removeWebServer(ws);
   } catch (Exception ex) {
      new InstallExceptionHandler().displayAndLogMessage("5461",
      "Unable to remove configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n  name: {0}\n  version: {1}",
      new Object[] { ws.getServerName(), ws.getServerVersion() });
   }

   ws.removeConfigFiles();

   return 0;

}  // End of doUnconfiguration

} // End ConfigureDomino
