/*
 * Prepares the files and settings that an install or upgrade will replace. On Windows it removes
 * the old configuration-wizard shortcut for every install type. On an UPGRADE install it does
 * more: on Windows it first clears the credential cache and may export old registry settings. It
 * then backs up conapi.conf, stops the previously configured web servers, backs up the web agent
 * module and stores the previously configured server list. Every step uses the install path set at
 * the top of install(). uninstall() clears the same credential cache, reading the path from
 * ConfiguredData.
 */
package com.talbevel.webagent.install;

import com.ice.jni.registry.Registry;
import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.webagent.config.PreviousConfiguredWS;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

public class ProcessBeforeDataMove extends CustomCodeAction {
	/**
	 * Set only by install(). copyConfAPI() and backupApacheLibs() read it, so they must run after
	 * install() has set it.
	 */
	private static String sInstallPath = "";
	
	public void install(InstallerProxy paramInstallerProxy) throws InstallException {
		System.out.println("ProcessBeforeDataMove.install()");
		// The path goes into both the field and ConfiguredData before any other step.
		// copyConfAPI(), backupApacheLibs() and exportIISConf() all build file paths from it.
		sInstallPath = com.talbevel.brlib.utilities.ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
		String sInstallType = com.talbevel.brlib.utilities.ObjectUtils.getIAStringVariable("$INSTALL_TYPE$");
		com.talbevel.brlib.utilities.webservers.ConfiguredData.setInstallPath(sInstallPath);
		
		// This is a substring match on os.name, so any Windows release name qualifies. The old
		// shortcut is removed on every Windows install, not only on upgrades.
		if (System.getProperty("os.name").indexOf("Windows") != -1) { 
			removeShortcut();
		}

		if (sInstallType.equals("UPGRADE")) {
			if (System.getProperty("os.name").indexOf("Windows") != -1) {
				// On a Windows upgrade the credential cache is removed before files change. The
				// old registry settings are then exported, but only when the previous version
				// begins with 4.
				CredCacheDriver ccd = new CredCacheDriver(sInstallPath);
				ccd.remove();
				exportIISConf(sInstallPath);
			}

			// Order matters here. conapi.conf is backed up and the old servers are stopped before
			// the module is backed up. The server list is stored last, after
			// stopPreviousConfiguredWebServers() has read it through its own PreviousConfiguredWS.
			copyConfAPI();	
			stopPreviousConfiguredWebServers();
			backupApacheLibs();
			
			// Storing previously configured web servers (upgrade)
			PreviousConfiguredWS	prevConfiguredWebServers = new PreviousConfiguredWS();
			prevConfiguredWebServers.store();
		}
	}


	/**
	 * Deletes the older shortcut "Web Agent Configuration Wizard" from the SiteMinder program folder.
	 */
	private boolean removeShortcut(){
	  	System.out.println("ProcessBeforeDataMove.removeShortCut()");
		 File siteminderFolder = null;
		 File shortcut = null;
		 //first get the programMenu directory on this windows box
	    String sProgramsMenuFolder = com.talbevel.brlib.utilities.ObjectUtils.getIAStringVariable("$WIN_PROGRAMS_MENU$");
	    //grab the SiteMinder shortcut folder
	    siteminderFolder = new File(sProgramsMenuFolder + File.separator + "SiteMinder");
	    shortcut = new File(siteminderFolder.toString() + File.separator + "Web Agent Configuration Wizard.lnk" );
	    // Listing the folder only writes its contents to the log. Whether anything is deleted
	    // depends only on the shortcut check below.
	    if ( siteminderFolder.exists() ) {
	    	System.out.println( "Folder " + siteminderFolder.toString() + " exist." );
	    	String[] shortFiles = siteminderFolder.list();
	    	if ( shortFiles.length > 0 ) {
	       	System.out.println( "There is at least one shortcut under folder " + siteminderFolder.toString() );
	       	for ( int i = 0; i < shortFiles.length; i ++ ) {
	       		System.out.println( "Shortcut " + shortFiles[i] );
	       	}
	    	} else {
	       	System.out.println( "No shortcut under folder " + siteminderFolder.toString() );	    		
	    	}
	    } else {
	       	System.out.println( "Folder " + siteminderFolder.toString() + " does not exist." );	    		    	
	    }
	    System.out.println( "*********  Shortcut = " + shortcut.toString() );
	    // An absent shortcut is just logged. The method returns true on every path, and install()
	    // ignores the result.
	    if ( shortcut.exists() ) {
	    	shortcut.delete();
	       	System.out.println( "Shortcut \"Web Agent Configuration Wizard\" deleted." );	    		
	    } else {
	       	System.out.println( "Shortcut \"Web Agent Configuration Wizard\" doesn't exist.  Nothing was deleted." );	    		
	    }
		return true;
	}

	/*
	 * Copies ICE_JNIRegistry.dll from the install config lib directory to the system directory.
	 */
	private boolean copyICEDll() {
		System.out.println ( "ProcessBeforeDataMove.copyICEDll()" );
		boolean ret = false;
		String sICEDll = "ICE_JNIRegistry.dll";
		String sSystemPath = com.talbevel.brlib.utilities.ObjectUtils.getIAStringVariable("$SYSTEM$");
		File fSystemDll = new File ( sSystemPath + File.separator + sICEDll );
		File fSourceDll = new File ( ConfiguredData.getInstallConfigInfoLibPath() + File.separator + sICEDll );
		// Returns true only when the source DLL exists and the copy call completes. A missing
		// source leaves the system directory untouched.
		if ( fSourceDll.exists() ) {
			com.talbevel.brlib.utilities.file.FileUtils.doCopyFile( fSourceDll, fSystemDll );
			ret = true;
		} else {
			System.out.println( "File: " + fSourceDll.toString() + " doesn't exist.  Unable to copy to " + sSystemPath + " directory" );
		}
		return ret;
	}

	/*
	 *  Backs up the conapi.conf file found under the config dir.
	 */
	private boolean copyConfAPI() {
		System.out.println ( "ProcessBeforeDataMove.copyConfAPI()" );		
		boolean ret = false;
		File fTemp = new File ( sInstallPath + File.separator + "config" +  File.separator + "conapi.conf" );
		// The backup runs only when the file exists. ret is never set, so the method yields false
		// on both paths, and install() discards it.
		if ( fTemp.exists() ) {
			com.talbevel.brlib.utilities.file.FileUtils.doBackupFile( fTemp );
		} else {
			System.out.println( "File does not exist.  Unable to copy file " + fTemp.toString() );
		}
		return ret;
	}

	/**
	 * Finds all of the previously configured web servers and stops them.
	 */
	private boolean stopPreviousConfiguredWebServers() {
		System.out.println ( "ProcessBeforeDataMove.stopPreviousConfiguredWebServers()" );		
		boolean ret = false;
		// Every entry must be a WebServerInterface. The previously configured servers are
		// stopped in list order, and an empty list stops nothing.
		ArrayList		coWSAlCanBeConfigured = new ArrayList();
		PreviousConfiguredWS	previousConfiguredWS = new PreviousConfiguredWS();
		coWSAlCanBeConfigured = previousConfiguredWS.get();
		if ( !coWSAlCanBeConfigured.isEmpty() ) {
			for ( int i = 0; i < coWSAlCanBeConfigured.size(); i++ ) {
				com.talbevel.brlib.utilities.webservers.WebServerInterface wsi = (com.talbevel.brlib.utilities.webservers.WebServerInterface) coWSAlCanBeConfigured.get( i );
				// Only entries flagged as previously configured are stopped; other entries are
				// skipped.
				if ( wsi.isPreviousConfigured() ) {
					System.out.println( "Stopping webserver: " + wsi.getServerDisplayName() );
					wsi.stopServer();
				}
			}
		}
		return ret;
	}

	/*
	 * During upgrade, backs up the Apache web agent library.
	 */
	private void backupApacheLibs() {
		System.out.println ( "ProcessBeforeDataMove.backupApacheLibs()" );		
		File fTemp = null;

     // the Windows dll, or the mod_sm module from bin (falling back to lib) on unix
     if ( System.getProperty("os.name").indexOf("Windows") != -1 ) {
     	fTemp = new File ( sInstallPath + File.separator + "bin" + File.separator + "APACHE20WebAgent.dll" );
     }
     else {
     	String moduleExtension = ".so";
     	// HP-UX modules use the .sl suffix, and every other non-Windows system uses .so.
     	if ( System.getProperty("os.name").indexOf("HP-UX") != -1 ) {
     		moduleExtension = ".sl";
     	}
     	fTemp = new File ( sInstallPath + File.separator + "bin" + File.separator + "mod_sm" + moduleExtension );
     	// If the module is not in bin, the lib path is tried next. When neither exists, nothing is
     	// backed up. On Windows only the bin path is checked.
     	if ( !fTemp.exists() ) {
     		fTemp = new File ( sInstallPath + File.separator + "lib" + File.separator + "mod_sm" + moduleExtension );
     	}
     }
     		
		if ( fTemp.exists() ) {
			com.talbevel.brlib.utilities.file.FileUtils.doBackupFile( fTemp );
		}
	}

	/*
	 * When upgrading from 4.x, exports the IIS configuration registry key to a file under the Config directory.
	 */
	private boolean exportIISConf( String sInstallPath ) {
		boolean bSuccess = false;

		System.out.println( "ProcessBeforeDataMove.exportIISConf" );
		String oldVersion = com.talbevel.brlib.utilities.ObjectUtils.getIAStringVariable("$PREVIOUS_VERSION$");
		// Any previous version string that starts with 4 triggers the export. Otherwise the method
		// logs a message and returns false.
		if ( oldVersion.startsWith("4") ) {
      String sRegKey = "SOFTWARE\\Talbevel\\SiteMinder Web Agent\\Microsoft IIS";
      boolean bExistsOldRegKey = com.talbevel.brlib.registry.RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE, sRegKey);
      if ( bExistsOldRegKey ) {
      	System.out.println( "  Key " + sRegKey + " exist." );
      	// For example, previous version 4.5 gives the file Config/WebAgent.conf.4.5-<timestamp>
      	// under the install path.
      	String fileTime = File.separator + "WebAgent.conf." + oldVersion + "-" + FileUtils.getTimeStampString();
      	File exportedRegistry = new File( sInstallPath + File.separator + "Config" + fileTime );

      	System.out.println( "  Export registry: " + sRegKey + " to file: " + exportedRegistry.toString() );
      	// The file path and the key are wrapped in double quotes because both can contain spaces.
      	// The four parts are then joined with single spaces into the one command string that
      	// ExecuteCommand takes.
      	String [] comLine={ "regedit","/e", "\"" + exportedRegistry.toString() + "\"", "\"HKEY_LOCAL_MACHINE\\" + sRegKey + "\"" };
      	String sComLine = comLine[0] + " " + comLine[1] + " " + comLine[2] + " " + comLine[3];
      	System.out.println ( "Running " + sComLine );
      	try {
      		new ExecuteCommand( sComLine );
      		System.out.println ( "Successfully ran " + sComLine );
      		bSuccess = true;
      	} catch (Exception ex) {
      		String sErr = "Caught Exception.  ExecuteCommand\nError executing: " + sComLine;
      		System.out.println( sErr );
      		Object[] argsMessage = {sRegKey, exportedRegistry.toString()};
      		InstallExceptionHandler excep = new InstallExceptionHandler();
      		String warning = "Unable to export registry key " + sRegKey + 	" to file: " + exportedRegistry.toString();
      		System.out.println( warning );
      		excep.displayAndLogMessage("6351", warning, argsMessage);
      	}
      }
		} else {
			System.out.println( "  Previous version is not 4.x, no need to export IIS configuration registry." );
		}
		return bSuccess;
	}
	
	
	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	public void uninstall( UninstallerProxy instPro ) throws InstallException {
		// The path comes from ConfiguredData rather than the static field. The call then removes
		// the same credential cache that install() removes on a Windows upgrade.
		String sInstallPath = com.talbevel.brlib.utilities.webservers.ConfiguredData.getInstallPath();
		CredCacheDriver credCacheCleaner = new CredCacheDriver(sInstallPath);
		credCacheCleaner.remove();	
	}
		
	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
	 */
	public String getInstallStatusMessage() {
		// No status text is shown while this action installs or uninstalls.
		return "";
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
	 */
	public String getUninstallStatusMessage() {
		return "";
	}

}//ProcessBeforeDataMove
