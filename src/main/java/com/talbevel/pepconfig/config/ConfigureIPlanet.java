/*
 * Adds the web agent's directives to a web server's obj.conf, magnus.conf and mime.types, and to
 * server.xml for SSL setups, then records what it added so a later unconfiguration can remove
 * those same lines. doConfiguration clears earlier agent entries through removeOldData and
 * doUnconfiguration, builds one list of lines per file, hands each list to its Modify helper and
 * stores the lists through ConfiguredData. On non-Windows hosts it also adds a line to the
 * server's start script that sources ca_wa_env.sh. doUnconfiguration reads the stored lists back,
 * strips them from the matching files in the server config directory, runs removeOldData and then
 * deletes the stored record.
 */
package com.talbevel.pepconfig.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.file.ModifyMagnusConf;
import com.talbevel.brlib.utilities.file.ModifyMimeTypes;
import com.talbevel.brlib.utilities.file.ModifyObjConf;
import com.talbevel.brlib.utilities.file.ModifyServerXML;
import com.talbevel.brlib.utilities.file.ModifyStartScript;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.util.ArrayList;

public class ConfigureIPlanet
{
   final static String VERSION_6 = "6.0";
   /**
    * Together with cBackwardSlash, used to turn every backslash in a path into a forward slash
    * before the path is written into a configuration directive.
    */
   final static char cForwardSlash = '/';
   final static char cBackwardSlash = '\\';
   static String sPSRoot = "";
   static String sPlatform = "";
   static final String PATH_SEPARATOR = System.getProperty( "path.separator" );

   // The main method for IPlanet Web Server agent configuration.
   // Input:	WebServerInterface object.
   public void doConfiguration (WebServerInterface wsi)
   {
      // Clearing both the fixed-pattern entries and any lines recorded by an earlier run first
      // means that configuring the same server again does not leave duplicate directives.
      removeOldData( wsi );
      doUnconfiguration( wsi );

      ((WebServer) wsi).forceFramework = true;

      ArrayList objConfLines = new ArrayList(); // data to be inserted into the obj.conf file
      ArrayList magnusConfLines = new ArrayList();  // data to be inserted into the magnus.conf file
      ArrayList mimeLines = new ArrayList();    // data to be added to the mime.types file
      ArrayList serverXmlLines = new ArrayList();	// data to be added to the server.xml file

      int sslLevel = 0;
      String sSsl;

      // Get the user data
      String path = ObjectUtils.getIAStringVariable( "$INSTALL_PATH$" );
      String libExt = ObjectUtils.getIAStringVariable( "$LIB_EXT$" );
      String libPrefix = ObjectUtils.getIAStringVariable( "$LIB_PREFIX$" );

      String authtrans = "AuthTrans fn=\"SiteMinderAgent\"";
      // Each mapping points a /siteminderagent URL prefix at a folder under the install path; for
      // example, C:\agent gives dir="C:/agent/pw".
      String pwcgi = "NameTrans fn=\"pfx2dir\" from=\"/siteminderagent/pwcgi\" dir=\"" + path.replace( cBackwardSlash, cForwardSlash ) + "/pw\" name=\"cgi\"";
      String pw = "NameTrans fn=\"pfx2dir\" from=\"/siteminderagent/pw\" dir=\"" + path.replace( cBackwardSlash, cForwardSlash ) + "/pw\"";
      String jpw = "NameTrans fn=\"pfx2dir\" from=\"/siteminderagent/jpw\" dir=\"" + path.replace( cBackwardSlash, cForwardSlash ) + "/jpw\"";
      String redirectjsp = "NameTrans fn=\"pfx2dir\" from=\"/siteminderagent/redirectjsp\" dir=\"" + path.replace( cBackwardSlash, cForwardSlash ) + "/affwebservices/redirectjsp\"";
      String certoptional = "NameTrans fn=\"pfx2dir\" from=\"/siteminderagent/certoptional\" dir=\"" + path.replace( cBackwardSlash, cForwardSlash ) + "/samples\"";
      // This line maps the bare /siteminderagent prefix to samples; the more specific prefixes
      // above get their own lines.
      String samples = "NameTrans fn=\"pfx2dir\" from=\"/siteminderagent\" dir=\"" + path.replace( cBackwardSlash, cForwardSlash ) + "/samples\"";

      String soapFaultError = "Error fn=\"SmSoapFault\" code=\"500\" reason=\"SmSoapFault\"";

      String getClientCert = "";
      sSsl = ((WebServer) wsi).agentConfig.getSSL();
      // Compares the chosen SSL text against the value of each installer variable and turns it
      // into a level from 1 to 6; a choice that matches none of them leaves the level at 0. The
      // checks are independent, so if two variables held the same text the later one would win.
      if ( sSsl.equals( ObjectUtils.getIAStringVariable( "$SSL_1_BASIC$" ) ) )
      {
         sslLevel = 1;
      }

      if ( sSsl.equals( ObjectUtils.getIAStringVariable( "$SSL_2_CERT$" ) ) )
      {
         sslLevel = 2;
      }

      if ( sSsl.equals( ObjectUtils.getIAStringVariable( "$SSL_3_CERT_N_BASIC$" ) ) )
      {
         sslLevel = 3;
      }

      if ( sSsl.equals( ObjectUtils.getIAStringVariable( "$SSL_4_CERT_R_BASIC$" ) ) )
      {
         sslLevel = 4;
      }

      if ( sSsl.equals( ObjectUtils.getIAStringVariable( "$SSL_5_CERT_R_FORM$" ) ) )
      {
         sslLevel = 5;
      }

      if ( sSsl.equals( ObjectUtils.getIAStringVariable( "$SSL_6_CERT_N_FORM$" ) ) )
      {
         sslLevel = 6;
      }

      // Levels 2, 3 and 6 request a client certificate with no require attribute, and levels 4 and
      // 5 add require="0". Levels 0 and 1 leave the string empty, so the check below skips it.
      if ( sslLevel == 2 || sslLevel == 3 || sslLevel == 6 )
      {
         getClientCert = "PathCheck fn=\"get-client-cert\" dorequest=\"1\"";
      }
      else if ( sslLevel == 4 || sslLevel == 5 )
      {
         getClientCert = "PathCheck fn=\"get-client-cert\" require=\"0\" dorequest=\"1\"";
      }

      String smRequireAuth = "PathCheck fn=\"SmRequireAuth\"";

      String smAdvancedAuth = "Service method=\"(GET|POST)\" fn=\"SmAdvancedAuth\"";

      // Adding to objConfLines because they need to be added to the .conf file as well
      objConfLines.add( authtrans );
      objConfLines.add( soapFaultError );
      objConfLines.add( samples );
      objConfLines.add( certoptional );
      objConfLines.add( redirectjsp );
      objConfLines.add( jpw );
      objConfLines.add( pw );
      objConfLines.add( pwcgi );
      if ( !getClientCert.equals( "" ) )
      {
         objConfLines.add( getClientCert );
      }
      objConfLines.add( smRequireAuth );
      objConfLines.add( smAdvancedAuth );

      // For example, a prefix of lib and an extension of .so give libSunOneWebAgent.so under the
      // install path's bin folder.
      String loadModules = libPrefix + "SunOneWebAgent";
      String loadModulesPath = path + File.separator
            + "bin" + File.separator
            + loadModules + libExt;
      // The funcs list must name every fn used in the obj.conf lines above and the SmInitAgent and
      // SmInitChild Init lines below, or the server cannot resolve those functions.
      loadModules = "Init fn=\"load-modules\" shlib=\"" + loadModulesPath.replace( cBackwardSlash, cForwardSlash )
            + "\" funcs=\"SmInitAgent,SmInitChild,SiteMinderAgent,SmRequireAuth,SmAdvancedAuth,SmSoapFault\"";

      // The agent is initialised from the WebAgent.conf file in the server's own config directory.
      String initAgent = wsi.getServerConfigPath() + File.separator + "WebAgent.conf";
      initAgent = "Init fn=\"SmInitAgent\" config=\"" + initAgent.replace( cBackwardSlash, cForwardSlash )
            + "\" errortext=\"Error initializing Web Agent...\"";

      String initChild = "Init fn=\"SmInitChild\" LateInit=\"yes\"";

      String ssl2 = "ssl2=off";
      String ssl3 = "ssl3=off";
      String clientAuth = "clientauth=off";

      // Client authentication is turned on for the same levels that request a certificate without
      // a require attribute.
      if ( sslLevel == 2 || sslLevel == 3 || sslLevel == 6 )
      {
         clientAuth = "clientauth=on";
      }

      // Any SSL level other than 0 turns on both ssl2 and ssl3.
      if ( sslLevel != 0 )
      {
         ssl2 = "ssl2=on";
         ssl3 = "ssl3=on";
      }

      serverXmlLines.add( ssl2 );
      serverXmlLines.add( ssl3 );
      serverXmlLines.add( clientAuth );

      String type_fcc = "type=magnus-internal/fcc exts=fcc";
      String type_scc = "type=magnus-internal/scc exts=scc";
      String type_ccc = "type=magnus-internal/ccc exts=ccc";
      String type_sfcc = "type=magnus-internal/sfcc exts=sfcc";

      // Adding the MIME types
      mimeLines.add( type_fcc );
      mimeLines.add( type_scc );
      mimeLines.add( type_ccc );
      mimeLines.add( type_sfcc );

      // Adding webserver specific data to appropriate files (obj.conf, magnus.conf)
      ModifyObjConf.configure( objConfLines, wsi );

      magnusConfLines.add( loadModules );
      magnusConfLines.add( initAgent );
      magnusConfLines.add( initChild );

      ModifyMagnusConf.configure( magnusConfLines, wsi );
      ModifyMimeTypes.configure( mimeLines, wsi );

      // server.xml is edited only when an SSL level is set and the server version does not start
      // with "7.". The server.xml lines are still stored below for any nonzero level.
      if ( sslLevel != 0 && ! wsi.getServerVersion().startsWith( "7.") )
      {
         ModifyServerXML.configure( serverXmlLines, wsi );
      }

      try
      {
         // Storing the data to disk. This data is used for unconfiguration.
         ConfiguredData.storeWebServer( wsi, ModifyObjConf.FILENAME, objConfLines );
         ConfiguredData.storeWebServer( wsi, "magnus.conf", magnusConfLines );
         ConfiguredData.storeWebServer( wsi, "mime.types", mimeLines );

         if ( sslLevel != 0 )
         {
            ConfiguredData.storeWebServer( wsi, "server.xml", serverXmlLines );
         }
      }
      catch ( Exception e )
      {
         // A failure to store the record is only reported, and configuration goes on to create the
         // config files and edit the start script.
         InstallExceptionHandler eh = new InstallExceptionHandler();
         eh.displayAndLogMessage( "5460", "Unable to write configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n  name: {0}\n  version: {1}", new Object[]{ wsi.getServerName(), wsi.getServerVersion() });
      }

      // Called after all file edits have been made.
      wsi.createConfigFiles();

      // A host counts as non-Windows when os.name does not contain "Windows".
      if ( System.getProperty( "os.name" ).indexOf( "Windows" ) == -1 )
      {
         // A leading ". " makes the shell source the script, for example ".
         // /opt/agent/ca_wa_env.sh".
         String startScriptLine = ". " + path + File.separator + "ca_wa_env.sh";

         // Removing any existing ca_wa_env.sh line before adding the new one keeps the start
         // script from holding the line twice.
         System.out.println( "Adding: "
               + startScriptLine + " to 'start' script" );
         // Removing any old data from "start" script
         ModifyStartScript.removeOldData( "ca_wa_env.sh", wsi.getServerPath() );
         // Adding new data to "start" script
         ModifyStartScript.configure( startScriptLine, wsi.getServerPath() );
      }
   }

   // The unconfig method for IPlanet Web Server agent configuration.
   public int doUnconfiguration (WebServerInterface wsi)
   {
      // Returns -1 if the stored record cannot be read or a target file is missing, and 0
      // otherwise, including when nothing was recorded.
      ArrayList configFiles = new ArrayList();

      try
      {
         configFiles = ConfiguredData.getConfigFiles( wsi );
      }
      catch ( Exception e )
      {
         System.out.println( "Unable to get configured files." );
         e.printStackTrace();
         return -1;
      }

      // An empty record means there is nothing to undo. The method returns before the start
      // script, removeOldData or the record itself are touched.
      if ( configFiles.isEmpty() )
      {
         return 0;
      }

      if ( System.getProperty( "os.name" ).indexOf( "Windows" ) == -1 )
      {
         // Removing any old data from "start" script
         ModifyStartScript.unconfigure( "ca_wa_env.sh", wsi.getServerPath() );
      }

      for ( int i = 0; i < configFiles.size(); i++ )
      {
         // Each entry is the path of a stored copy, and its lines are exactly the lines added to
         // the real file during configuration.
         File config = new File( configFiles.get( i ).toString() );

         // load file into ArrayList
         ArrayList fileLines = FileUtils.loadFileIntoArrayList( config );

         // The file to change is the one with the same name in the server's config directory, not
         // the stored copy.
         File fileToUnconfigure = new File( wsi.getServerConfigPath() + File.separator + config.getName() );

         // unconfigure file
         if ( ! fileToUnconfigure.exists() )
         {
            // A missing target file stops the whole loop. Files later in the list are left
            // untouched, and the stored record is not removed.
            InstallExceptionHandler eh1 = new InstallExceptionHandler();
            eh1.displayAndLogMessage( "3454", "File: {0} does not exist.", new Object[]{ fileToUnconfigure.toString() });
            return -1;
         }

         // An empty stored list is skipped, and any file name other than the three matched here is
         // left unchanged.
         if ( !fileLines.isEmpty() )
         {
            if ( config.getName().equals(ModifyObjConf.FILENAME ))
            {
               ModifyObjConf.unconfigure( fileLines, wsi );
            }
            else if ( config.getName().equals( "magnus.conf" ) )
            {
               ModifyMagnusConf.unconfigure( fileLines, wsi );
            }
            else if ( config.getName().equals( "mime.types" ) )
            {
               ModifyMimeTypes.unconfigure( fileLines, wsi );
            }
         }
      }

      // Removing old data from configuration files
      removeOldData( wsi );

      try
      {
         //Remove config data from disk
         ConfiguredData.removeWebServer( wsi );
      }
      catch ( Exception e )
      {
         // A failure to delete the record is only reported, and the local config files are still
         // removed.
         InstallExceptionHandler eh = new InstallExceptionHandler();
         eh.displayAndLogMessage( "5461", "Unable to remove configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n  name: {0}\n  version: {1}", new Object[]{ wsi.getServerName(), wsi.getServerVersion() });
      }

      // removing config files from local disk
      wsi.removeConfigFiles();

      return 0;
   }


   /* The removeOldData method removes all IPlanet web server specific SiteMinder
     data from the config files passed in. */
   private void removeOldData (WebServerInterface wsi)
   {
      /* Create an array of the patterns that need to be removed. */
      System.out.println( "ConfigureIPlanet.removeOldData()" );

      // Passes fixed text fragments, not recorded lines, to the same unconfigure helpers. It
      // covers the NSAPIWebAgent module name, several funcs lists, the WebAgent.conf path and the
      // init error text.
      System.out.println( "Removing old data...." );
      ArrayList objConfEntries = new ArrayList();
      objConfEntries.add( "NSAPIWebAgent" );
      objConfEntries.add( "SmInitAgent,SiteMinderAgent,SmRequireAuth,SmLoginFcc,smGetCred,smMakeCookie,SmSSLLoginFcc" );
      objConfEntries.add( "WebAgent.conf" );
      objConfEntries.add( "Error initializing Web Agent..." );
      objConfEntries.add( "siteminderagent" );
      ModifyObjConf.unconfigure( objConfEntries, wsi );

      ArrayList magnusConfEntries = new ArrayList();
      magnusConfEntries.add( "NSAPIWebAgent" );
      magnusConfEntries.add( "SmInitAgent,SmInitChild,SiteMinderAgent,SmRequireAuth,SmAdvancedAuth" );
      magnusConfEntries.add( "SmInitAgent,SiteMinderAgent,SmRequireAuth,SmLoginFcc,smGetCred,smMakeCookie,SmSSLLoginFcc" );
      magnusConfEntries.add( "SmInitAgent,SmInitChild,SiteMinderAgent,SmRequireAuth,SmLoginFcc,smGetCred,smMakeCookie,SmSSLLoginFcc" );
      magnusConfEntries.add( "SmInitChild\" LateInit=\"yes\"" );
      magnusConfEntries.add( "WebAgent.conf" );
      magnusConfEntries.add( "Error initializing Web Agent..." );
      ModifyMagnusConf.unconfigure( magnusConfEntries, wsi );
   }
}
