package com.talbevel.pepconfig.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.file.ModifyClasspathpref;
import com.talbevel.brlib.utilities.file.ModifyServletExecStartScript;
import com.talbevel.brlib.utilities.webservers.ServletExecServer;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ConfigureServletExec
{
   public final String DMS_FILENAME = "dms.properties";	// The name of the DMS properties file.
   public final String DMS_ENCRYPT_KEY = "dmsencryptkey"; // name of the file that encrypts the pass for use with dms.properties.
   public final String LOG_LEVEL = "CRITICAL";		// Default log level
   // The system path separator
   static final String PATH_SEPARATOR = System.getProperty( "path.separator" );

   // The main method for ServletExec configuration.
   // Input:	WebServerInterface object.
   public void doConfiguration (WebServerInterface wsi)
   {
      ArrayList cpList = new ArrayList();

      System.out.println( "ConfigureServletExec.doConfiguration()" );
      String iaPath = ObjectUtils.getIAStringVariable( "INSTALL_PATH" );

      // building up classpath componets
      cpList.add( iaPath + File.separator + "java" + File.separator + "dms.jar" );
      cpList.add( iaPath + File.separator + "java" + File.separator + "env.jar" );
      cpList.add( iaPath + File.separator + "java" + File.separator + "jsafe.jar" );
      cpList.add( iaPath + File.separator + "java" + File.separator + "smjavaagentapi.jar" );
      cpList.add( iaPath + File.separator + "java" + File.separator + "smjavasdk2.jar" );
      cpList.add( iaPath + File.separator + "java" );		// the java dir
      cpList.add( iaPath + File.separator + "samples" + File.separator + "properties" ); // the samples/properties dir
      cpList.add( iaPath + File.separator + "samples" );             // the samples dir
      cpList.add( iaPath + File.separator + "jpw" + File.separator + "jpw.jar" );		// the jpw.jar
      cpList.add( iaPath + File.separator + "jpw" );                 // the jpw dir
      cpList.add( wsi.getServerConfigPath() );       // the server config dir

      // adding classpath componets to classpathpref.prop file
      ServletExecServer ses = ((WebServer) wsi).agentConfig.getServletExec();

      if ( ses.bAdvancedServer )

         //Modifying the start script.
      {
         ArrayList options = new ArrayList();

         String addlServletPaths = "-addl \"/siteminderagent/dmspages=" + iaPath + File.separator + "samples" + File.separator + "dmspages" + "\"";

         String cp = "";
         for ( int i = 0; i < cpList.size(); i++ )
         {
            if ( cp.equals( "" ) )
            {
               cp = cpList.get( i ).toString();
            }
            else
            {
               cp += PATH_SEPARATOR + cpList.get( i ).toString();
            }
         }

         options.add( addlServletPaths );
         options.add( cp );
         options.add( new String( "ServletExecConfigPath=" + ses.getServerConfigPath() ) );

         // Adding new data to start script.
         ModifyServletExecStartScript.configure( options, ses.getServerConfigPath() );
      }
      else
         //Modifying the classpathpref.prop file
      {
         // Adding new data classpathpref.prop
         ModifyClasspathpref.configure( cpList, ses.getServerConfigPath() );
      }

      // creating dms.properties
      createDMSPropertiesFile( iaPath, ((WebServer) wsi).agentConfig.getDMSAdmin(), ((WebServer) wsi).agentConfig.getDMSPassword() );
   }

   // The main method for ServletExec unconfiguration.
   // Input:	WebServerInterface object.
   public int doUnconfiguration (WebServerInterface wsi)
   {
      System.out.println( "ConfigureServletExec.doUnconfiguration()" );
      return 0;
   }

   // Create the DMS Configuartion file.
   private int createDMSPropertiesFile (String iaPath, String username, String password)
   {
      String path = iaPath + File.separator + "samples" + File.separator + "properties";
      if ( ! ( new File( path )).exists() )
      {
         InstallExceptionHandler eh = new InstallExceptionHandler();
         eh.displayAndLogMessage( "3456", "Directory {0} does not exist.  Unable to create {1} file.", new Object[]{ path, DMS_FILENAME });
         return -1;
      }

      File dms = new File( path + File.separator + DMS_FILENAME );
      if ( dms.exists() )
      {
         //move original file if exists
         try
         {
            FileUtils.backupFile( dms );
            dms.delete();
         }
         catch ( Exception e )
         {
            Object[] array = { dms.toString() };
            InstallExceptionHandler eh = new InstallExceptionHandler();
            eh.logMessage( "7023", "Unable to create a backup of file {0}.", array );
         }
      }

      // create the file
      try
      {
         dms.createNewFile();
      }
      catch ( IOException ioe )
      {
         Object[] array = { dms.toString() };
         InstallExceptionHandler eh = new InstallExceptionHandler();
         eh.logMessage( "7017", "{0} file cannot be created.", array );
      }

      // entries for dms.properties
      ArrayList lines = new ArrayList();

      String u = "username=" + username;
      String l = "loglevel=" + LOG_LEVEL;

      lines.add( u );
      lines.add( l );

      FileUtils.writeArrayListToFile( lines, dms );

      //  password encryption
      String cmd = "";
      if ( System.getProperty( "os.name" ).indexOf( "Windows" ) != -1 )
      {
         cmd = iaPath + File.separator + "bin" + File.separator + DMS_ENCRYPT_KEY + ".exe";
      }
      else
      {
         cmd = iaPath + File.separator + "bin" + File.separator + DMS_ENCRYPT_KEY;
      }

      String path2 = " -path " + "\"" + dms.toString() + "\"";
      try
      {
         // The arguments go as a list, so a path or password with spaces stays one argument
         new ProcessBuilder( cmd, "-path", dms.toString(), "-password", password ).inheritIO().start().waitFor();
         System.out.println( "Successfully ran " + cmd + path2 );
      }
      catch ( Exception e )
      {
         InstallExceptionHandler eh = new InstallExceptionHandler();
         eh.displayAndLogMessage( "5201", "Unable to execute file: {0}.", new Object[]{ cmd + path2 } );
      }

      return 0;
   }
}
