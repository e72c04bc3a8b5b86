/*
 * Adds and removes the agent's directives for a Domino Go web server by writing lines through
 * ModifyHttpdConfzOS. doConfiguration builds a ServerInit line and an Authorization line, adds
 * Service directives chosen from the agent's SSL mode, and writes them. It then saves those lines
 * and the WebAgent.conf contents through ConfiguredData. doUnconfiguration removes the key strings
 * and the directives of every SSL mode, checks that each stored file still has a counterpart in
 * the config path, and then deletes the config files and the stored record. Both methods share the
 * static install path.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.file.ModifyHttpdConfzOS;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.util.ArrayList;

public class ConfigureDominoGo 
{
   private static String sLineSeparator = System.getProperty("line.separator");
   /**
    * Read once when the class loads, with backslashes turned into slashes, so that C:\wa becomes
    * C:/wa in every directive written.
    */
   private static String sInstallPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$").replace('\\', '/');

   public void doConfiguration (WebServerInterface ws)
   {
     System.out.println("ConfigureDominoGo.doConfiguration()");

     ArrayList lineArray = new ArrayList();
    
     // The config path gets the same slash conversion so the quoted WebAgent.conf path uses
     // forward slashes.
     String sConfigPath = ws.getServerConfigPath().replace('\\','/');
     String sLibExt = "";
     String sLibraryName = "";
     String sServerInitString = "";
     String sAuthString = "";

     sLibExt = ObjectUtils.getIAStringVariable("$LIB_EXT$");
     sLibraryName = "GWAPIWebAgent";
     System.out.println("*** The Library name for the current Domino Go version is: " + sLibraryName);
     // With install path /opt/wa, a $LIB_EXT$ of ".so" and config path /etc/dom, this yields:
     // ServerInit /opt/wa/bin/GWAPIWebAgent.so:SmInitAgent "/etc/dom/WebAgent.conf".
     sServerInitString = "ServerInit " + sInstallPath +
                         "/bin/" + sLibraryName + sLibExt + ":SmInitAgent " +
                         "\"" + sConfigPath + "/WebAgent.conf" + "\"";
     sAuthString = "Authorization * " + sInstallPath + "/bin/" + sLibraryName +
                   sLibExt + ":SiteMinderAgent";

     lineArray.add(sServerInitString);
     lineArray.add(sAuthString);


 // Handle direcitve additions

 int iSSL = 0;

  // The cast requires ws to be a WebServer, because the SSL choice is read from its agentConfig;
  // any other implementation throws ClassCastException.
  WebServer webServer = (WebServer) ws;
  String sSSLToUse = webServer.agentConfig.getSSL();

   // The checks are separate ifs, so the last match wins. If nothing matches, iSSL stays 0 and
   // setupVirtualDirs uses its default branch.
   if(sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_1_BASIC$")))
      iSSL = 1;
   if(sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_2_CERT$")))            
      iSSL = 2;
   if(sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_3_CERT_N_BASIC$")))  
      iSSL = 3;
   if(sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_4_CERT_R_BASIC$")))   
      iSSL = 4;
   if(sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_5_CERT_R_FORM$")))      
      iSSL = 5;
   if(sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_6_CERT_N_FORM$")))      
      iSSL = 6;

   ArrayList directivesToAddAL = new ArrayList();
   // setupVirtualDirs always returns five entries. For iSSL 0 the first entry is an empty string,
   // and it is still appended.
   directivesToAddAL = setupVirtualDirs(sInstallPath, iSSL);
   if (!(directivesToAddAL.isEmpty()))
   {
      for(int i = 0; i < directivesToAddAL.size(); ++i)
         lineArray.add(directivesToAddAL.get(i));
   }
   ModifyHttpdConfzOS.configure(lineArray, ws);

   // Store configured data for unconfiguration purposes.
   try {
         // The exact lines written are stored under the httpd file name so unconfiguration has a
         // record of them. A failure here is only reported; configuration continues.
         ConfiguredData.storeWebServer(ws, ModifyHttpdConfzOS.FILENAME, lineArray);
   } catch (Exception ex) {
      new InstallExceptionHandler().displayAndLogMessage("5460",
      "Unable to write configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n  name: {0}\n  version: {1}",
      new Object[] { ws.getServerName(), ws.getServerVersion() });
   }

   // Store WebAgent.conf for unconfiguration purposes
   ws.createConfigFiles();
   ArrayList contentsArray = new ArrayList();
   // WebAgent.conf is read only after createConfigFiles, so the stored copy reflects the file just
   // generated.
   String sFile = ws.getServerConfigPath() + File.separator + "WebAgent.conf";
   File file = new File(sFile);
   // If the file is missing, nothing is stored for it and only a console message is printed.
   if (file.exists())
   {
      contentsArray = FileUtils.loadFileIntoArrayList(file);
      try {
         ConfiguredData.storeWebServer(ws, "WebAgent.conf", contentsArray);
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

 } // End doConfiguration

/**
 * Returns -1 when the httpd file is missing or when a stored file has no counterpart in the config
 * path, and returns 0 otherwise.
 */
public int doUnconfiguration (WebServerInterface ws)
{
  System.out.println("ConfigureDominoGo.doUnconfiguration()");

  ArrayList lineArray = new ArrayList();
  // These key strings go to removeStrings along with the full directive lines collected below.
  lineArray.add("WebAgent.conf");
  lineArray.add("GWAPIWebAgent");

  // Handle additional added directives

  ArrayList directivesToRemoveAL = new ArrayList();
  // Modes 1 through 6 are all gathered because the mode used at configuration time is not known
  // here. The four fixed directives therefore appear six times in the list.
  for(int i = 1; i < 7; ++i)
  {
     directivesToRemoveAL = setupVirtualDirs(sInstallPath, i);
     if (!(directivesToRemoveAL.isEmpty()))
     {
        for(int l = 0; l < directivesToRemoveAL.size(); ++l)
           lineArray.add(directivesToRemoveAL.get(l).toString());
     }
  }

  File file = new File(ws.getServerConfigPath() + File.separator + ModifyHttpdConfzOS.FILENAME);
  if (!file.exists())
  {
     System.out.println("File:" + file.toString() + " doesn't exist.");
     return -1;
  }

   // Lines are removed from the httpd file before the stored record is consulted, so this step
   // runs even when no record exists.
   ModifyHttpdConfzOS.removeStrings(lineArray, file);

   // Get list of files that were configured

   ArrayList configuredFiles = new ArrayList();
   try {
     // If the lookup throws, the list stays empty and the method returns 0 below.
     // removeConfigFiles and removeWebServer are then skipped.
     configuredFiles = ConfiguredData.getConfigFiles(ws);
   } catch (Exception ex) {
     System.out.println("Unable to get configured files.");
     ex.printStackTrace();
   }

   if (configuredFiles.isEmpty())
   { System.out.println("Configuration file doesn't seem to exist.  Probably first time doing configuration.");
     return 0;
   }

   // Check to see if files exist
   for (int j = 0; j < configuredFiles.size(); ++j) {
     File tof = new File(configuredFiles.get(j).toString());

     lineArray.clear();
     lineArray = FileUtils.loadFileIntoArrayList(tof);
     // Each stored file is matched by name against the current config path. The loaded contents
     // are not used again in this method.
     File toFile = new File(ws.getServerConfigPath() + File.separator + tof.getName());
     if ( !toFile.exists())
     {
        System.out.println(" ***** Unconfiguration Warning !!! ***** ");
        System.out.println("File: " + toFile.toString() + " does not exist.");
        System.out.println("Cannot do unconfiguration on file: " + toFile.toString() );
        System.out.println(" ****************************************");
        // An early -1 return leaves the config files and the stored record in place.
        return -1;
     }

   }

   // Config files are deleted before the stored record, and only after every stored file passed
   // the existence check.
   ws.removeConfigFiles();

   // Remove stored configuration data for this webserver
   try {
     ConfiguredData.removeWebServer(ws);
   } catch (Exception ex) {
      new InstallExceptionHandler().displayAndLogMessage("5461",
      "Unable to remove configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n  name: {0}\n  version: {1}",
      new Object[] { ws.getServerName(), ws.getServerVersion() });
   }

   return 0;

}
/**
 * Builds the Service directives for one SSL mode. The first entry depends on iSSL: mode 1 is
 * nocert, modes 2 and 3 share cert, mode 4 is certoptional, and modes 5 and 6 are certoptional
 * forms with .sfcc and .fcc respectively. Any other value gives an empty string. Four fixed
 * entries for forms, formsfr, formsja and SmMakeCookie follow. For example, iSSL 3 returns the
 * cert smGetCred line plus those four.
 */
private ArrayList<String> setupVirtualDirs(String sServerRoot, int iSSL)
{
   ArrayList directivesToReturn = new ArrayList();
   String sCertDirectives = "";

   switch(iSSL)
   {
      case 1:
            sCertDirectives = "Service /siteminderagent/nocert/*/smgetcred.scc* " + sServerRoot + "/bin/GWAPIWebAgent.so:SmLoginFcc/samples/forms/*";
      break;

      case 2:
      case 3:
            sCertDirectives = "Service /siteminderagent/cert/*/smgetcred.scc* " + sServerRoot + "/bin/GWAPIWebAgent.so:smGetCred/*";
      break;

      case 4:
            sCertDirectives = "Service /siteminderagent/certoptional/*/smgetcred.scc* " + sServerRoot + "/bin/GWAPIWebAgent.so:smGetCred/*";
      break;
      case 5:

            sCertDirectives = "Service /siteminderagent/certoptional/forms/*.sfcc " + sServerRoot + "/bin/GWAPIWebAgent.so:SmSSLLoginFcc/samples/forms/*.sfcc";
      break;

      case 6:

            sCertDirectives = "Service /siteminderagent/certoptional/forms/*.fcc " + sServerRoot + "/bin/GWAPIWebAgent.so:SmLoginFcc/samples/forms/*.fcc";
      break;

      default:
      break;

   }
   // Added even when empty, so the list size is always five.
   directivesToReturn.add(sCertDirectives);

   sCertDirectives = "Service /siteminderagent/forms/* " + sServerRoot + "/bin/GWAPIWebAgent.so:SmLoginFcc/samples/forms/*";
   directivesToReturn.add(sCertDirectives);

   sCertDirectives = "Service /siteminderagent/formsfr/* " + sServerRoot + "/bin/GWAPIWebAgent.so:SmLoginFcc/samples/formsfr/*";
   directivesToReturn.add(sCertDirectives);

   sCertDirectives = "Service /siteminderagent/formsja/* " + sServerRoot + "/bin/GWAPIWebAgent.so:SmLoginFcc/samples/formsja/*";
   directivesToReturn.add(sCertDirectives);

   sCertDirectives = "Service /siteminderagent/SmMakeCookie.ccc* " + sServerRoot + "/bin/GWAPIWebAgent.so:smMakeCookie/*";
   directivesToReturn.add(sCertDirectives);

   return directivesToReturn;
}


} // End ConfigureDominoGo
