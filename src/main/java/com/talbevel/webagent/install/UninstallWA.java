/*
 * Runs only at uninstall, taking the install path from ConfiguredData. It deletes eight fixed
 * subdirectories of that path. On non-Windows systems it also deletes two files at the top of the
 * path. Finally it removes the program-menu folder when it is empty. Each deletion is tried only
 * when its target exists, and a failure is logged without stopping the rest.
 */
package com.talbevel.webagent.install;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * On uninstall, removes the remaining Web Agent directories and files and the empty SiteMinder program folder.
 */
public class UninstallWA extends CustomCodeAction {

	public void install(InstallerProxy instPro) throws NonfatalInstallException {
		System.out.println ( "UninstallWA.install() - does nothing" );		
	}

	public void uninstall(UninstallerProxy instPro) throws NonfatalInstallException {
		System.out.println ( "UninstallWA.uninstall()" );
		String sInstallPath = ConfiguredData.getInstallPath();
		
		removeRemainingDir( sInstallPath );
		// Any os.name that does not contain Windows is treated as UNIX here.
		if ( System.getProperty("os.name").indexOf("Windows") < 0 ) { // UNIX
			// Delete webroots file
			File webroots = new File ( sInstallPath + File.separator + "webroots.conf" );
			if ( webroots.exists() ) {
				webroots.delete();
				System.out.println( "File: " + webroots.toString() + " deleted." );
			}
			// Delete env.sh file
			File env = new File ( sInstallPath + File.separator + "ca_wa_env.sh" );
			if ( env.exists() ) {
				env.delete();
				System.out.println( "File: " + env.toString() + " deleted." );
			}
		}
		// This runs on every OS; whether anything happens depends on the common programs menu
		// variable resolving to an existing folder.
		removeShortCut();
	}

	/**
	 * Returns at once when the install path itself is missing. Otherwise each listed subdirectory
	 * is removed on its own, so one failure does not skip the others. The install root itself is
	 * left in place.
	 */
	public void removeRemainingDir(String sInstallPath) {
		System.out.println ( "UninstallWA.removeRemainingDir()" );		
		File tempDir = new File( sInstallPath );

		if ( !tempDir.exists() ) {
	    System.out.println( "Exit removeRemainingDir() - sInstallPath does not exist: " + sInstallPath );			
			return;
		}

		tempDir = new File( sInstallPath + File.separator + "bin" );
		if ( tempDir.exists() ) {
			deleteDir( tempDir );
		}

		tempDir = new File( sInstallPath + File.separator + "config" );
		if ( tempDir.exists() ) {
			deleteDir( tempDir );
		}

		tempDir = new File( sInstallPath + File.separator + "install_config_info" );
		if ( tempDir.exists() ) {
			deleteDir( tempDir );
		}
		
		tempDir = new File( sInstallPath + File.separator + "affwebservices" );
		if ( tempDir.exists() ) {
			deleteDir( tempDir );
		}

		tempDir = new File( sInstallPath + File.separator + "logtemplate" );
		if ( tempDir.exists() ) {
			deleteDir( tempDir );
		}

		tempDir = new File( sInstallPath + File.separator + "jpw_default" );
		if ( tempDir.exists() ) {
			deleteDir( tempDir );
		}

		tempDir = new File( sInstallPath + File.separator + "pw_default" );
		if ( tempDir.exists() ) {
			deleteDir( tempDir );
		}

		tempDir = new File( sInstallPath + File.separator + "samples_default" );
		if ( tempDir.exists() ) {
			deleteDir( tempDir );
		}
	}

	public void deleteDir ( File tempDir ) {
		// Delete the given directory and log the result.
		System.out.println( "Directory " + tempDir.toString() + " exist.  Going to remove it." );
		// FileUtils.deleteDir() reports success as a boolean, and a false result is only logged.
		if ( FileUtils.deleteDir( tempDir ) ) {
			System.out.println( "Successfully deleted " + tempDir.toString() );
		} else {
			System.out.println( "Unable to delete " + tempDir.toString() );
		}
	}

	//Removes the SiteMinder program folder if it is empty
	public void removeShortCut(){
		File programsMenu =  null;
		File folder =  null;


//	   first get the programMenu directory on this windows box
  	programsMenu =
    	new File( ObjectUtils.getIAStringVariable("$WIN_COMMON_PROGRAMS_MENU$") );

  	//grab the SiteMinder shortcut folder
  	if (programsMenu.exists()){
  		// Uses the common programs menu, whereas ProcessBeforeDataMove reads $WIN_PROGRAMS_MENU$.
  		folder = new File(programsMenu.toString() + File.separator + "SiteMinder");
  		if (folder.exists()) {
  			System.out.println("Program folder: " + folder.toString() + " exists.");
  			String [] shortFiles = folder.list();
  			// The folder is deleted only if it is a directory with no entries, so a folder still
  			// holding other shortcuts stays.
  			if ( (shortFiles.length == 0) && folder.isDirectory() ) {
  				folder.delete();
  				System.out.println("SiteMinder folder shortcut has been deleted.");
  			}
  		} else {
  	    System.out.println( "Folder: " + folder.toString() + " doesn't exist." );
  	  }
  	} else {
  		System.out.println( "Program Menu doesn't exist." );
  	}

	}

	/**
	 * Status text shown while uninstalling; install shows none.
	 */
	public String getUninstallStatusMessage() {
		return "Uninstalling SiteMinder Web Agent...";
	}

	public String getInstallStatusMessage() {
		return "";
	}

}
