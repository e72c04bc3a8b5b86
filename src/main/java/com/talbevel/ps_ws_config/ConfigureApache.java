/*
 * Adds and removes the lines that let Apache serve the Policy Server admin, monitor, reports and
 * docs directories and run their CGI programs. doConfiguration builds three line lists: one for
 * httpd.conf, and on Unix one for apachectl and one for the apachectl environment file. It hands
 * each list to its Modify class and records it through ConfiguredData under that file's name.
 * doUnconfiguration later reloads each recorded file, finds the live file by name and calls the
 * matching unconfigure, then drops the record. Configuration must therefore run before
 * unconfiguration can find anything to undo.
 */
package com.talbevel.ps_ws_config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.file.ModifyApacheEnv;
import com.talbevel.brlib.utilities.file.ModifyApachectl;
import com.talbevel.brlib.utilities.file.ModifyHttpdConf;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.util.ArrayList;

/*
 * This class configures Apache web servers.
 * It handles creating the configuration for the specific lines
 * to enter into httpd.conf, apachectl, and apachectlenv.
 * 
 */
public class ConfigureApache
{
  // Initialize variables.
  static String sPSRoot = "";
  static String sPlatform = "";
  static final String PATHSEP = System.getProperty("path.separator");
  /**
   * Compared exactly with "HP-UX" below to choose SHLIB_PATH and .sl instead of LD_LIBRARY_PATH
   * and .so.
   */
  static final String OSNAME = System.getProperty("os.name");
  
  /*
   * Configures the Apache Web Server.
   * 
   */
  public void doConfiguration(WebServerInterface wsi)
  {
    System.out.println("ConfigureApache.doConfiguration()");

    // Initialize directories and extensions for library and module locations.
    String libPath = "LD_LIBRARY_PATH";
    String libExt = "so";
    if (OSNAME.equals("HP-UX")) {
      libPath = "SHLIB_PATH";
      libExt = "sl";
    }
    
    String moduleDir = "";
    // This is a string comparison, so a version of "1.3.41" selects libexec and "2.4.6" selects
    // modules.
    if (wsi.getServerVersion().compareTo("2") < 0) {
    	moduleDir = "libexec";
    }
    else {
    	moduleDir = "modules";
    }
    
    System.out.println("OSNAME:  " + OSNAME);
    System.out.println("LIBPATH: " + libPath);
    System.out.println("LIBEXT:  " + libExt);
    System.out.println("MODULESDIR:  " + moduleDir);
    
    // Create arrays to store data.  They will be passed to the
    // configuration/unconfiguration methods to mange updating each file.
    ArrayList apache_httpd_conf = new ArrayList();
    ArrayList apache_apachectl = new ArrayList();
    ArrayList apache_apachectl_env = new ArrayList();

    // Get variables from wizard proxy.
    String sPSRoot = ObjectUtils.getIAStringVariable("$NETE_PS_ROOT$");
    System.out.println("***** Policy Server Root is: " + sPSRoot);
    String sDocRoot = ObjectUtils.getIAStringVariable("$NETE_DOC_ROOT$");
    System.out.println("***** Doc Root is: " + sDocRoot);

	// Get the platform.
	String platform = wsi.getPlatform();

    // Create httpd.conf entries.
	String optionsString = "\n    Options Indexes Multiviews\n    AllowOverride None\n    Require all granted\n</Directory>";
	if (platform.equals("Unix")) {
	    apache_httpd_conf.add("PassEnv SM_ADM_UDP_PORT");
	    apache_httpd_conf.add("PassEnv SM_ADM_TCP_PORT");
	    apache_httpd_conf.add("PassEnv " + libPath);
	    // Loads cgid under the worker and event MPMs and cgi under prefork, so CGI works whichever
	    // MPM the server runs.
	    apache_httpd_conf.add("<IfModule mpm_worker_module>\n LoadModule cgid_module modules/mod_cgid.so\n</IfModule>\n<IfModule mpm_event_module>\n LoadModule cgid_module modules/mod_cgid.so\n</IfModule>\n<IfModule mpm_prefork_module>\n LoadModule cgi_module modules/mod_cgi.so\n</IfModule>");
	}
	// The /sitemindermonitor alias and its directory block are written only when the monitor was
	// selected.
	if (wsi.isMonitorSelected()) {
		apache_httpd_conf.add("Alias /sitemindermonitor \"" + sPSRoot + "/monitor\"");
		apache_httpd_conf.add("<Directory \"" + sPSRoot + "/monitor\">" + optionsString);
	}
    apache_httpd_conf.add("Alias /siteminder \"" + sPSRoot + "/admin\"");
    apache_httpd_conf.add("<Directory \"" + sPSRoot + "/admin\">" + optionsString);
    apache_httpd_conf.add("Alias /talbevel_docs \"" + sDocRoot + "\"");
    apache_httpd_conf.add("<Directory \"" + sDocRoot + "\">" + optionsString);
    apache_httpd_conf.add("Alias /smreportscgi \"" + sPSRoot + "/reports\"");
    apache_httpd_conf.add("<Directory \"" + sPSRoot + "/reports\">" + optionsString);
    // The admin directory gets a second block with ExecCGI so the /sitemindercgi ScriptAlias can
    // run its programs, while /siteminder serves the same files as plain content.
    apache_httpd_conf.add("ScriptAlias /sitemindercgi \"" + sPSRoot + "/admin\"");
    apache_httpd_conf.add("<Directory \"" + sPSRoot + "/admin\">\n    Options Indexes MultiViews ExecCGI\n    AllowOverride None\n    Require all granted\n</Directory>");
    // Both .cgi and .exe files are handed to the CGI handler, which covers the admin programs on
    // Unix and Windows.
    apache_httpd_conf.add("AddHandler cgi-script .cgi");
    apache_httpd_conf.add("AddHandler cgi-script .exe");


	//Create apachectlenv entries for Unix platforms only (not needed for Windows).
	if (platform.equals("Unix")) {
		apache_apachectl_env.add("#!/bin/sh");
		// These exports supply the two variables that the PassEnv lines above forward into the CGI
		// environment.
		apache_apachectl_env.add("SM_ADM_TCP_PORT=44444; export SM_ADM_TCP_PORT");
		apache_apachectl_env.add("SM_ADM_UDP_PORT=44444; export SM_ADM_UDP_PORT");
		// Puts the Policy Server lib directory ahead of the existing search path, for example
		// LD_LIBRARY_PATH=/opt/ps/lib:$LD_LIBRARY_PATH; export LD_LIBRARY_PATH.
		apache_apachectl_env.add(libPath + "=" + sPSRoot + "/" + "lib:$" + libPath + "; export " + libPath);
		
		// By default the script sits in the bin directory beside the server config directory.
		String psEnvSetupLocn = wsi.getServerConfigPath()+"/../bin/ps-env-setup.sh";
		// When the server path has no bin directory but $APACHE_BIN_DIR$ contains apachectl, the
		// script is placed next to that apachectl instead.
		if(!new File(wsi.getServerPath() + File.separator + "bin").exists()) {
			String apacheBinDir = ObjectUtils.getIAStringVariable("$APACHE_BIN_DIR$");
			if(new File(apacheBinDir+File.separator+"apachectl").exists()) {
				psEnvSetupLocn = apacheBinDir+File.separator+"ps-env-setup.sh";
			}
		}
		apache_apachectl.add("# ps-env-setup.sh is sourced from apachectl to setup environment variables, required for the Policy Server Admin UI.");		
		// The -f test means apachectl still starts if the script has been removed.
		apache_apachectl.add("if [ -f "+psEnvSetupLocn+" ]; then . "+psEnvSetupLocn+" ; fi");	
	}
		
  	// Configure httpd.conf
    ModifyHttpdConf.configure(apache_httpd_conf, wsi);
    
    // Write configuration data to file to remove configuration later.
    try {
    	// The lines are stored under the httpd.conf file name because doUnconfiguration uses the
    	// stored name to pick the unconfigure method. A storage failure is only reported, and
    	// configuration goes on.
    	ConfiguredData.storeWebServer(wsi,
    			ModifyHttpdConf.FILENAME, apache_httpd_conf);
    } catch (Exception e) {
    	InstallExceptionHandler ieh = new InstallExceptionHandler();
    	ieh.displayAndLogMessage("5460", "Unable to write configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n" +
			"  name: {0}\n" +
			"  version: {1}",
			new Object[] { wsi.getServerName(), wsi.getServerVersion() });
    }

    
    if (platform.equals("Unix")) {

    	// Configure apachectl
		ModifyApachectl.configure(apache_apachectl, wsi);

		// Write configuration data to file to remove configuration later.
	    try {
	    	ConfiguredData.storeWebServer(wsi,
	    			"apachectl", apache_apachectl);
	    } catch (Exception e) {
	    	InstallExceptionHandler ieh = new InstallExceptionHandler();
	    	ieh.displayAndLogMessage("5460", "Unable to write configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n" +
				"  name: {0}\n" +
				"  version: {1}",
				new Object[] { wsi.getServerName(), wsi.getServerVersion() });
	    }

		// Configure apachectlenv
		ModifyApacheEnv.configure(apache_apachectl_env, wsi);

		// Write configuration data to file to remove configuration later.
    	try {
			ConfiguredData.storeWebServer(wsi,
				ModifyApacheEnv.FILENAME, apache_apachectl_env);
		}
    	catch (Exception e) {
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			ieh.displayAndLogMessage("5460", "Unable to write configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n" +
			"  name: {0}\n" +
			"  version: {1}",
			new Object[] { wsi.getServerName(), wsi.getServerVersion() });
		}
    }
  }

  /*
   * Unconfigures the Apache Web Server.
   * 
   */
  public int doUnconfiguration(WebServerInterface wsi)
  {
    System.out.println("ConfigureApache.doUnconfiguration()");

    // Starts empty, so if reading the records fails, the isEmpty check below returns 0 and nothing
    // is changed.
    ArrayList configFiles = new ArrayList();
    try {
    	configFiles = ConfiguredData.getConfigFiles(wsi);
    } catch (Exception e) {
    	System.out.println("Unable to get configured files.");
    	e.printStackTrace();
    }

    if (configFiles.isEmpty()) {
    	// Returns before removeWebServer, so when nothing was recorded, nothing is removed either.
    	return 0;
    }

    for (int i = 0; i < configFiles.size(); i++) {
    	
    	// Only the record's file name is used; the live file is looked up under the server's
    	// config directory.
    	File configFile = new File(configFiles.get(i).toString());
    	ArrayList tmpArrayList = FileUtils.loadFileIntoArrayList(configFile);
    	
    	File configPath = new File(wsi.getServerConfigPath()+File.separator+configFile.getName());
    	if(!((configPath).exists())) {
    	//ps environment script to be unconfigured
    		configPath=new File(wsi.getServerConfigPath().substring(0,wsi.getServerConfigPath().length() -5) +File.separator+"bin"+ File.separator +configFile.getName());
    	}
    	System.out.println("ConfigureApache.doUnconfiguration() - file:  " + configPath);

    	// The live path is only checked for existence here; unconfigure itself receives the stored
    	// lines and wsi.
    	if (!configPath.exists()) {
        	InstallExceptionHandler ieh = new InstallExceptionHandler();
        	ieh.displayAndLogMessage("3454", "File: {0} does not exist.", new Object[] { configPath.toString() });
            // Returns at once: files already handled stay unconfigured, later files are left as
            // they are, and the stored records are kept.
            return -1;
    	}

    	// An empty record is skipped, and a name that matches none of the three files is ignored.
    	if(!tmpArrayList.isEmpty()) {
    		if (configFile.getName().equals(ModifyHttpdConf.FILENAME)) {
    			ModifyHttpdConf.unconfigure(tmpArrayList, wsi);
    		}
    		if (configFile.getName().equals("apachectl")) {
    			ModifyApachectl.unconfigure(tmpArrayList, wsi);
    		}
    		if (configFile.getName().equals(ModifyApacheEnv.FILENAME)) {
    			ModifyApacheEnv.unconfigure(tmpArrayList, wsi);
    		}
    	}
    }

	try {
    	// Records are dropped only after every file was found, so a -1 return above leaves them
    	// for another attempt.
    	ConfiguredData.removeWebServer(wsi);
    } catch (Exception e) {
    	InstallExceptionHandler ieh = new InstallExceptionHandler();
    	ieh.displayAndLogMessage("5461", "Unable to remove configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n" +
			"  name: {0}\n" +
			"  version: {1}",
			new Object[] { wsi.getServerName(), wsi.getServerVersion() });
    }

    // Returns 0 even when removing the records failed, because that failure is only displayed and
    // logged.
    return 0;
  }

}
