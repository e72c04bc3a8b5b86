/*
 * At install, takes the parent of EXTRACTOR_DIR as the install path, writes it to the installer's
 * log output and sets $INSTALL_PATH$. At uninstall, reads that string back from the log input and
 * hands it to ConfiguredData, so uninstall depends on the value written at install.
 */
package com.talbevel.pepconfig.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

public class GetInstallPath extends CustomCodeAction

{

   public void install (InstallerProxy ip) throws NonfatalInstallException
   {
      System.out.println( "GetInstallPath.install()" );
      String var = "EXTRACTOR_DIR";
      String sInstallPath = "";
      // Always true, so the parent directory is always used.
      boolean bGetParent = true;

      sInstallPath = ObjectUtils.getIAStringVariable( var );
      // A missing or empty EXTRACTOR_DIR is logged and ends the action with
      // NonfatalInstallException before anything is written.
      if ( sInstallPath == null || sInstallPath.equals( "" ) )
      {
         System.out.println( "Unable to retrieve variable " + var + "." );
         new InstallExceptionHandler().logMessage( "7027", "Unable to retrieve variable {0}.", new Object[]{ var } );
         throw new NonfatalInstallException();
      }
      else
      {
         // setting the correct install path
         if ( bGetParent )
         {
            File fParent = new File( sInstallPath );
            // For example, /opt/agent/extract becomes /opt/agent.
            sInstallPath = fParent.getParent();
            System.out.println( "Install path is: " + sInstallPath );
         }

         // if install path isn't empty, write to log output
         if ( !sInstallPath.equals( "" ) )
         {
            DataOutput dOutput = ip.getLogOutput();
            // $INSTALL_PATH$ is set only after the log write succeeds. If the write fails, the
            // variable keeps its earlier value.
            try
            {
               System.out.print( "Writing install path to log output file...." );
               // writeUTF stores the path in the form that readUTF in uninstall reads back.
               dOutput.writeUTF( sInstallPath );
               System.out.print( "....Succeeded." );
               System.out.println( "" );

               // setting $INSTALL_PATH$ variable
               ip.setVariable( "$INSTALL_PATH$", sInstallPath );
            }
            catch ( IOException ioEx )
            {
               System.out.println( "Unable to write log to output.  WriteUTF()" );
               new InstallExceptionHandler().logMessage( "7027", "Unable to write: {0} to a log output file for uninstall.", new Object[]{ sInstallPath } );
               ioEx.printStackTrace();
            }
         }
      }
   }

   public void uninstall (UninstallerProxy up) throws NonfatalInstallException
   {
      System.out.println( "GetInstallPath.unstall()" );
      String sInstallPath = "";

      // getting the install path from the log input file.
      try
      {
         DataInput dInput = up.getLogInput();
         // Reads the first UTF string from the log input, which is the path written during
         // install.
         sInstallPath = dInput.readUTF();
         ConfiguredData.setInstallPath( sInstallPath );
      }
      catch ( Exception e )
      {
         // On failure, ConfiguredData's install path is not set, and the error is only logged.
         new InstallExceptionHandler().logMessage( "7028", "Unable to retrieve the install location from log input file." );
         e.printStackTrace();
      }
   }

   public String getUninstallStatusMessage ()
   {

      // This message will be shown during uninstall for install
      // progress bar
      return "Examining unconfiguration...";
   }

   public String getInstallStatusMessage ()
   {

      // This message will be shown during install for install
      // progress bar
      return "Examining configuration...";
   }
}
