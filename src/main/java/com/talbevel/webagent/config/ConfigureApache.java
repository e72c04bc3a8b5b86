/*
 * Writes and removes the web agent's entries in an Apache-family server's configuration.
 * doConfiguration first calls doUnconfiguration to strip earlier entries. It then picks a module
 * library from the server version, OS and vendor, builds the LoadModule, environment and alias/SSL
 * directive lines, and hands them to ModifyHttpdConf (and, for ORACLE servers, ModifyOpmnXML).
 * Each written line list is recorded through ConfiguredData so a later doUnconfiguration can read
 * it back and remove those lines. setupVirtualDirs builds the alias and SSL lines for both paths
 * and reads the version and vendor fields, so those fields are shared state between calls.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.file.ModifyHttpdConf;
import com.talbevel.brlib.utilities.file.ModifyOpmnXML;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.util.ArrayList;

public class ConfigureApache { 
	/**
	 * Joins the lines of a multi-line directive, such as an Alias and its Directory block, so one
	 * list entry can carry several configuration lines.
	 */
	private static String sLineSeparator = System.getProperty("line.separator");
	/**
	 * Evaluated once at class load. It selects the hpaCCso loader line for 1.x servers and the
	 * mod_ibm_ssl load line for IBM servers in the certificate protocols.
	 */
	private static boolean bHPUX11i = SystemInfo.isHPUX11i();
	/**
	 * Set on each doConfiguration call from the server's vendor type. setupVirtualDirs reads it to
	 * choose the IBM SSLClientAuth directives or the SSLVerifyClient directives.
	 */
	private String sApacheVendorType =new String("");
	ArrayList sInsertWAEnvAL =new ArrayList();
	/**
	 * Static, so all instances share it and it keeps the version of the last server configured.
	 * setupVirtualDirs reads it to pick the 2.2/2.4 or older directive set and the 1.x-only
	 * handler lines. It starts empty, which matches none of the version prefixes.
	 */
	private static String sVersion =new String();
	private static String sDisplayName = new String();
	/**
	 * Backslashes become forward slashes, so every path written into the configuration uses '/'; a
	 * Windows path such as C:\agent becomes C:/agent.
	 */
	private static String sInstallPath =
		ObjectUtils.getIAStringVariable("$INSTALL_PATH$").replace('\\','/');
	private static String etpkiHomePath =
		ObjectUtils.getIAStringVariable("$ETPKI_HOME_PATH$").replace('\\','/');
	
	public void doConfiguration(WebServerInterface webServer) {
		// Runs before sVersion and sApacheVendorType are reassigned below, so its setupVirtualDirs
		// calls see the values those fields already held. Its return code is ignored.
		doUnconfiguration(webServer);
		System.out.println("ConfigureApache.doConfiguration()");

		String sConfigPath = webServer.getServerConfigPath().replace('\\','/');
		String sLibExtension = ObjectUtils.getIAStringVariable("$LIB_EXT$");
		// This default stays in effect for any version no branch below matches, and for 12.x or
		// 7.x/8.x servers that fail the vendor test.
		String sApacheLib = "libmod_sm20";

		sApacheVendorType = webServer.getServerVendorType();
		// Only the non-Windows 1.x branch sets this extra line, and it is appended to the httpd
		// lines only when non-empty.
		String sModSmcProxy = "";

		sVersion = webServer.getServerVersion();
       sDisplayName = webServer.getServerDisplayName(); 
		// AIX names its shared-library search path LIBPATH. This name is used only in the ORACLE
		// Unix opmn lines.
		String sLibPathVar = "LD_LIBRARY_PATH";
		if (SystemInfo.getOS().equals("aix")) {
			sLibPathVar = "LIBPATH";
		}
		// Branches are tested in order and the first match wins: version 2.0.59 on Linux gives
		// libmod_sm20 and 2.4.6 gives libmod_sm24. A JBoss EWS display name is checked after the
		// 1. and 2.0. prefixes but before 2.2/2.4, and it yields the same libraries as 2.2.
		if (sVersion.startsWith("1.")) {
			sModSmcProxy = "";
			// On Windows a 1.x server loads Apache20WebAgent and gets no mod_sm.c line.
			if (SystemInfo.getOS().indexOf("windows") < 0 ) {
				sApacheLib = "mod_sm"; 
				sModSmcProxy = "mod_sm.c";
			}
			else { sApacheLib = "Apache20WebAgent";  }
		}
		else if (sVersion.startsWith("2.0.")) {
			if (SystemInfo.getOS().indexOf("windows") < 0 ) {
				sApacheLib = "libmod_sm20";
			}
			else { sApacheLib = "mod_sm20"; }
		}
		else if (sDisplayName.contains("Jboss EWS"))
        		{
                     System.out.println("get version......"+webServer.getServerVersion());
                    if (SystemInfo.getOS().indexOf("windows") < 0 ) {
                    sApacheLib = "libmod_sm22";
                    }
                    else { sApacheLib = "mod_sm22"; }        	
        		}
		else if (sVersion.startsWith("2.2.") || sVersion.startsWith("2.2") ) {
            	System.out.println("get version......"+webServer.getServerVersion());
			if (SystemInfo.getOS().indexOf("windows") < 0 ) {
				sApacheLib = "libmod_sm22";
			}
			else { sApacheLib = "mod_sm22"; }
			System.out.println("sVersion value is .. "+sVersion);
		    System.out.println("sApache lib value is .. "+sApacheLib);
		}
		else if (sVersion.startsWith("2.4.") || sVersion.startsWith("2.4") ) {
	            	System.out.println("get version......"+webServer.getServerVersion());
				if (SystemInfo.getOS().indexOf("windows") < 0 ) {
					sApacheLib = "libmod_sm24";
				}
				else { sApacheLib = "mod_sm24"; }
				System.out.println("sVersion value is .. "+sVersion);
			    System.out.println("sApache lib value is .. "+sApacheLib);
			}
		else if (sVersion.startsWith("10.")) {
			if (SystemInfo.getOS().startsWith("windows")) {
				sApacheLib = "mod_sm20";
			}
			else {
			sApacheLib = "libmod_sm20";
	        }
		}
		else if (sVersion.startsWith("11.")) {
			if (SystemInfo.getOS().startsWith("windows")) {
				sApacheLib = "mod_sm22";
			}
			else {sApacheLib = "libmod_sm22";}
		}
		else if (sVersion.startsWith("12.") ) {
			if (sApacheVendorType.equals("ORACLE")) {
				if (SystemInfo.getOS().startsWith("windows")) {
					sApacheLib = "mod_sm22";
				}
				else {sApacheLib = "libmod_sm22";}
			}
		}
		else if (sVersion.startsWith("7.") || sVersion.startsWith("8.") ) {
			if (SystemInfo.getOS().indexOf("windows") < 0 ) {
				if (sApacheVendorType.equals("IBM_HTTP"))  {
					sApacheLib = "libmod_sm22";
				}
			}
		}
		System.out.println("*** The Apache Version is: "+ sVersion);
		System.out.println("*** The Library name for this version is: "+ sApacheLib);

		// One entry holding two configuration lines: LoadModule for
		// installPath/bin/<library><LIB_EXT>, and SmInitFile pointing at WebAgent.conf in the
		// server's config directory.
		String sLoadModuleLine = "LoadModule sm_module \"" + sInstallPath +
			"/bin/" + sApacheLib + sLibExtension + "\"" +
			sLineSeparator + "SmInitFile " + "\"" + sConfigPath + "/WebAgent.conf" + "\"";
		// Collects the httpd lines in this order: PassEnv CAPKIHOME (non-Windows only), the module
		// lines, the optional mod_sm.c line, then the virtual-directory lines.
		ArrayList tempAL = new ArrayList();
		if (SystemInfo.getOS().indexOf("windows") < 0) {
			// HP-UX 11i with a 1.x server first loads mod_hpaCCso, then loads sm_module through
			// its HPaCCLoadModule directive instead of a plain LoadModule.
			if ((bHPUX11i==true) && (sVersion.startsWith("1."))) {
				sLoadModuleLine = "LoadModule hpaCCso_module \"" + sInstallPath + "/bin/mod_hpaCCso" + sLibExtension +
					"\"" + sLineSeparator + "HPaCCLoadModule sm_module " +
					"\"" + sInstallPath + "/bin/" + sApacheLib +
					sLibExtension + "\"" +
					sLineSeparator + "SmInitFile " + "\"" + sConfigPath + "/WebAgent.conf" + "\"";
			}
			tempAL.add("PassEnv CAPKIHOME");
		}
		tempAL.add(sLoadModuleLine);
		if (!sModSmcProxy.equals("")) {
			tempAL.add(sModSmcProxy);
		}
		
		// Only one of these three branches runs, so an ORACLE Unix server never reaches the HP-UX
		// chatr branch.
		if (sApacheVendorType.equals("ORACLE") && !SystemInfo.getOS().startsWith("windows")) {  // ORACLE UNIX
			ArrayList opmnAL=new ArrayList();
			// 12.x servers take key = value environment lines and older ones take XML variable
			// elements. Both forms put the agent's bin directory on PATH and on the library path,
			// with ':' as separator.
			if ( sVersion.startsWith("12.") ) {
				opmnAL.add("environment.NETE_WA_PATH = "+sInstallPath+"/bin");
				opmnAL.add("environment.NETE_WA_ROOT = "+sInstallPath);
				opmnAL.add("environment.append.1.PATH = $NETE_WA_PATH");
				opmnAL.add("environment.append.1."+sLibPathVar+" = $NETE_WA_PATH");
				opmnAL.add("environment.CAPKIHOME = "+sInstallPath+"/CAPKI");
			}
			else{		
			opmnAL.add("<variable id=\"NETE_WA_PATH\" value= \""+sInstallPath+"/bin\"/>");
			opmnAL.add("<variable id=\"NETE_WA_ROOT\" value=\""+sInstallPath+"\" />");
			opmnAL.add("<variable id=\"PATH\" value=\"$NETE_WA_PATH:$PATH\"/>");
			opmnAL.add("<variable id=\""+sLibPathVar+"\" value=\"$NETE_WA_PATH:$"+sLibPathVar+"\"/>");
			if (SystemInfo.getOS().equals("hp-ux")) {
				opmnAL.add("<variable id=\"SHLIB_PATH\" value=\"$NETE_WA_PATH:$SHLIB_PATH\"/>");
			}
			opmnAL.add("<variable id=\"CAPKIHOME\" value=\""+sInstallPath+"/CAPKI\"/>");
			}
			ModifyOpmnXML.configure(opmnAL, webServer);
			try {
				// Recording the opmn lines under ModifyOpmnXML.FILENAME lets doUnconfiguration
				// find them. A failure to record is reported as message 5460 and configuration
				// continues.
				ConfiguredData.storeWebServer(webServer, ModifyOpmnXML.FILENAME, opmnAL);
			} catch (Exception e) {
				InstallExceptionHandler ieh = new InstallExceptionHandler();
				ieh.displayAndLogMessage("5460",
				   				"Unable to write configuration data for unconfiguration.\n" +
									 "The following webserver may not get unconfigured properly:\n" + 
									 "  name: {0}\n" + 
									 "  version: {1}",
									 new Object[] {webServer.getServerName(),
															  webServer.getServerVersion()} );
			}
		}
		else if (sVersion.startsWith("2.") && SystemInfo.getOS().equals("hp-ux") && bHPUX11i == false) {
				// Reached only by 2.x servers on HP-UX other than 11i that are not ORACLE Unix
				// servers. A failure is reported as message 6470 and does not stop configuration.
				String sHPCmd = "chatr +s enable httpd";
				try {
					new ExecuteCommand(sHPCmd, true);
					System.out.println("Successfully ran "+sHPCmd);
				} catch ( Exception e ) {
					String sNegMessage1 = "Caught Exception." +
										  "  ExecuteCommand" +
										  "\nError executing: " + sHPCmd;
					System.out.println(sNegMessage1);
					Object[] oNegMessageObj = {sHPCmd};
					InstallExceptionHandler ieh = new InstallExceptionHandler();
					ieh.displayAndLogMessage("6470",
					   "Unable to execute the command \"" + sHPCmd + "\"",
					   oNegMessageObj);
				}
		}
		else if (sApacheVendorType.equals("ORACLE") && SystemInfo.getOS().startsWith("windows")) { // ORACLE WINDOWS
			// Windows uses ';' as the PATH separator. Unlike the Unix branch, these opmn lines are
			// passed to ModifyOpmnXML without a ConfiguredData record.
			ArrayList opmnAL=new ArrayList();
			if ( sVersion.startsWith("12.") ) {
				opmnAL.add("environment.NETE_WA_PATH = "+sInstallPath+"/bin");
				opmnAL.add("environment.NETE_WA_ROOT = "+sInstallPath);
				opmnAL.add("environment.append.1.PATH = $NETE_WA_PATH");
				opmnAL.add("environment.append.1.LD_LIBRARY_PATH = $NETE_WA_PATH");
			}
			else {
			opmnAL.add("<variable id=\"NETE_WA_PATH\" value=\""+sInstallPath+"/bin\"/>");
			opmnAL.add("<variable id=\"NETE_WA_ROOT\" value=\""+sInstallPath+"\" />");
			opmnAL.add("<variable id=\"PATH\" value=\"$NETE_WA_PATH;$PATH\"/>");
				
			}
			
			ModifyOpmnXML.configure(opmnAL, webServer);
                        
		}
		
		// Each check is independent, so a later match overrides an earlier one. A value matching
		// none leaves 0, and setupVirtualDirs then adds no protocol alias and returns an empty
		// string as its first entry.
		int iProtocol = 0;
		// The cast requires a WebServer instance; any other WebServerInterface implementation
		// throws ClassCastException here.
		String sSSLToUse = ((WebServer)webServer).agentConfig.getSSL();
		if (sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_1_BASIC$"))) {
			iProtocol = 1;
		}
		if (sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_2_CERT$"))) {
			iProtocol = 2;
		}
		if (sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_3_CERT_N_BASIC$"))) {
			iProtocol = 3;
		}
		if (sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_4_CERT_R_BASIC$"))) {
			iProtocol = 4;
		}
		if (sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_5_CERT_R_FORM$"))) {
			iProtocol = 5;
		}
		if (sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_6_CERT_N_FORM$"))) {
			iProtocol = 6;
		}
		ArrayList virtualDirAL = new ArrayList();
		virtualDirAL = setupVirtualDirs(sInstallPath, iProtocol);

		if (!virtualDirAL.isEmpty()){
		  for (int i=0; i<virtualDirAL.size(); i++){
			tempAL.add(virtualDirAL.get(i));
		  }
		}

		String sFileName = ModifyHttpdConf.FILENAME;

		// For ORACLE servers whose config directory holds httpsd.conf, ModifyHttpdConf is switched
		// to that name before configure runs and before FILENAME is read for the stored record.
		if (sApacheVendorType.equals("ORACLE") &&
			 ((new File(webServer.getServerConfigPath() +
						 File.separator +
						 "httpsd.conf")).exists()
			 )
			) {
			System.out.println("Apache vendor type: " + sApacheVendorType);
			System.out.println("***** Set file name to httpsd.conf");
			ModifyHttpdConf.setFileName("httpsd.conf");
		}
		ModifyHttpdConf.configure(tempAL, webServer);


		try {
			// Recording the httpd lines lets doUnconfiguration later load them from the stored
			// file and remove them. A failure is only reported.
			ConfiguredData.storeWebServer(webServer, ModifyHttpdConf.FILENAME, tempAL);
		} catch (Exception e) {
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			ieh.displayAndLogMessage("5460",
			   				"Unable to write configuration data for unconfiguration.\n" +
								 "The following webserver may not get unconfigured properly:\n" + 
								 "  name: {0}\n" + 
								 "  version: {1}",
								 new Object[] {webServer.getServerName(),
														  webServer.getServerVersion()} );
		}
		webServer.createConfigFiles();
		ArrayList tempAL2 = new ArrayList();
		// WebAgent.conf is read only after createConfigFiles has run. If it is absent, only
		// console messages are printed and no record is kept for it.
		File srcFile = new File(sConfigPath + File.separator + "WebAgent.conf");
		if (srcFile.exists()) {
			tempAL2 = FileUtils.loadFileIntoArrayList(srcFile);
			try {
				ConfiguredData.storeWebServer(webServer, "WebAgent.conf", tempAL2);
			} catch (Exception e) {
				InstallExceptionHandler ieh = new InstallExceptionHandler();
				ieh.displayAndLogMessage("5460",
											"Unable to write configuration data for unconfiguration.\n" +
												"The following webserver may not get unconfigured properly:\n" +
												"  name: {0}\n" +
												"  version: {1}",
												new Object[] {webServer.getServerName(),
																		 webServer.getServerVersion()} );
			}
		} else {
			System.out.println("File: " + srcFile.toString() + " doesn't exist.");
			System.out.println("Unable to write configuration data for unconfiguration.");
		}
	}


	/**
	 * Returns 0 after removal or when nothing was recorded. Returns -1 when the httpd file, or a
	 * recorded file's counterpart in the config directory, is missing. The first pass strips every
	 * known library name and all six protocols' directive lines from the httpd file. The second
	 * pass hands each recorded file's saved lines back to ModifyHttpdConf and, for ORACLE servers,
	 * to ModifyOpmnXML.
	 */
	public int doUnconfiguration(WebServerInterface webServer) {
		System.out.println("ConfigureApache.doUnconfiguration()");
		ArrayList removeTheseAL = new ArrayList();
		removeTheseAL.add("mod_sm");
		removeTheseAL.add("Apache20WebAgent");
		removeTheseAL.add("libmod_sm20");
		removeTheseAL.add("mod_sm20");
		removeTheseAL.add("libmod_sm22");
		removeTheseAL.add("mod_sm22");
		removeTheseAL.add("libmod_sm24");
		removeTheseAL.add("mod_sm24");
		removeTheseAL.add("WebAgent.conf");

		// All six protocols are generated because an earlier configuration may have used any of
		// them. The lines depend on sInstallPath, sVersion and sApacheVendorType as they stand at
		// this call.
		for (int k = 1; k < 7; k++) {
		  ArrayList virtualDirAL = new ArrayList();
		  virtualDirAL = setupVirtualDirs(sInstallPath, k);

		  if (!virtualDirAL.isEmpty()){
			for (int i=0; i<virtualDirAL.size(); i++){
			  removeTheseAL.add(virtualDirAL.get(i));
			}
		  }
		}

		File srcFile = new File(webServer.getServerConfigPath() +
								File.separator +
								ModifyHttpdConf.FILENAME);
		if (!srcFile.exists()) {
			System.out.println("File:" + srcFile.toString() + " doesn't exist.");
			return -1;
		}
		ModifyHttpdConf.removeStrings(removeTheseAL, srcFile);
		ArrayList fileAL = new ArrayList();
		try {
			// If reading the records throws, fileAL stays empty and the method returns 0 below,
			// skipping removeConfigFiles and removeWebServer.
			fileAL = ConfiguredData.getConfigFiles(webServer);
		} catch(Exception e) {
			System.out.println("Unable to get configured files.");
			e.printStackTrace();
		}

		if (fileAL.isEmpty()) {
			System.out.println("Configuration file doesn't seem to exist.  Probably first time doing configuration.");
			return 0;
		}
		for (int i = 0; i < fileAL.size(); i++) {
			// The record's file name is kept, but its path is rebuilt under the server's current
			// config directory. The file's saved lines become the strings to remove.
			srcFile = new File(fileAL.get(i).toString());
			removeTheseAL.clear();
			removeTheseAL = FileUtils.loadFileIntoArrayList(srcFile);
			srcFile = new File(webServer.getServerConfigPath() + File.separator + srcFile.getName());
			if (!srcFile.exists()) {
				System.out.println(" ***** Unconfiguration Warning !!! ***** ");
				System.out.println("File: " + srcFile.toString() + " does not exist.");
				System.out.println("Cannot do unconfiguration on file: " + srcFile.toString());
				System.out.println(" ****************************************");
				// Returning here leaves later records, the config files and the stored server
				// record untouched.
				return -1;
			}
			if (!removeTheseAL.isEmpty()) {
				// Only the record named like ModifyHttpdConf.FILENAME goes to ModifyHttpdConf. For
				// ORACLE servers, ModifyOpmnXML.unconfigure runs for every non-empty record, so it
				// can run more than once.
				if (srcFile.getName().equals(ModifyHttpdConf.FILENAME)) {
					ModifyHttpdConf.unconfigure(removeTheseAL, webServer);
				}
				if (webServer.getServerVendorType().equals("ORACLE")){
					ModifyOpmnXML.unconfigure(webServer);
				}
			}
		}
		// finished with code to unconfigure

		// delete the config files
		webServer.removeConfigFiles();
		try {
			// Once the stored server record is dropped, a later call finds no records and returns
			// 0 after the first pass.
			ConfiguredData.removeWebServer(webServer);
		} catch (Exception e) {
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			ieh.displayAndLogMessage("5461",
			   				"Unable to remove configuration data for unconfiguration.\n" +
								 "The following webserver may not get unconfigured properly:\n" + 
								 "  name: {0}\n" + 
								 "  version: {1}",
								 new Object[] {webServer.getServerName(),
														  webServer.getServerVersion()} );
		}
		return 0;
	}

	/**
	 * Builds the alias, handler and SSL lines for one protocol number from 1 to 6; any other value
	 * adds no protocol alias. For version 2.4.6, protocol 1 and a non-IBM vendor, it returns five
	 * entries: the nocert AliasMatch block, SSLVerifyClient none, the pwcgi and pw alias blocks,
	 * and the samples alias block.
	 */
	private ArrayList<String> setupVirtualDirs(String sInstallPath, int iProtocol) {
		ArrayList<String> arrVDs = new ArrayList();
		String sSecAlias = "";
		// Closes the Directory block that each alias string opens; every block built below ends
		// with this text.
		String sDirAccess = "AllowOverride None" +
				 sLineSeparator + "Order allow,deny" + 
				 sLineSeparator + "Allow from all" +
				 sLineSeparator + "</Directory>";
		// Apache 2.4 uses Require instead of Order/Allow
		if (sVersion.startsWith("2.4")) {
			sDirAccess = "AllowOverride None" +
				 sLineSeparator + "Require all granted" +
				 sLineSeparator + "</Directory>";
		}
		String sSecAH = "";
		String sLV = "";
		String sSSLOpt = "";
		String sSSLClient = "";
                       System.out.println("version of server : "+sVersion);

		
		// The 2.2 and 2.4 branches, like older versions, use AliasMatch for pattern paths.
		// The prefix test also matches versions such as 2.20 or 2.40.
		if(sVersion.startsWith("2.2") || sVersion.startsWith("2.4")) {
                   System.out.println("entered in to if of version 2.2. and 2.4. ");
                   // The two switches agree for protocols 1 to 4. In protocol 5 the older set adds
                   // +CompatEnvVars, and in protocol 6 the older set makes client certificates
                   // optional rather than required.
                   switch (iProtocol) {
				   case 1:
					// AliasMatch maps /siteminderagent/nocert/<digits>/<rest> to the install
					// directory plus <rest>; /siteminderagent/nocert/42/pw/login maps to
					// <install>/pw/login.
					sSecAlias = "AliasMatch /siteminderagent/nocert/[0-9]+/(.*) \"" +
								  sInstallPath + "/$1\"" + sLineSeparator +
								  "<Directory \"" + sInstallPath +
								  "/$1\">" + sLineSeparator + 
								  "Options Indexes MultiViews" + 
								  sLineSeparator + sDirAccess;
					sSecAH = "";
					sLV = "";
					if (sApacheVendorType.equals("IBM_HTTP")) {
							sSSLClient = "SSLClientAuth none";
					}
					else {
							sSSLClient = "SSLVerifyClient none";
					}
					break;
				  // Protocols 2 and 3 produce identical lines.
				  case 2:
				  case 3:
					sSecAlias = "AliasMatch /siteminderagent/cert/[0-9]+/(.*) \"" +
								  sInstallPath + "/$1\"" + sLineSeparator +
								  "<Directory \"" + sInstallPath + 
								  "/$1\">" + sLineSeparator + 
								  "Options Indexes" + sLineSeparator + sDirAccess;
					// Only IBM servers on HP-UX 11i get the extra mod_ibm_ssl load line.
					if (bHPUX11i && sApacheVendorType.equals("IBM_HTTP")) {
						sLV = "LoadModule mod_ibm_ssl.sl";
					}
					sSecAH = "AddHandler smadvancedauth-handler .scc";
					if (sApacheVendorType.equals("IBM_HTTP")) {
							sSSLClient = "SSLClientAuth required";
					}
					else {
							sSSLOpt = "SSLOptions +ExportCertData +StdEnvVars";
							sSSLClient = "SSLVerifyClient require";
					}
					break;
				  case 4:
					sSecAlias = "AliasMatch /siteminderagent/certoptional/[0-9]+/(.*) \"" +
								  sInstallPath + "/$1\"" + sLineSeparator +
								  "<Directory \"" + sInstallPath + 
								  "/$1\">" + sLineSeparator + 
								  "Options Indexes" + sLineSeparator + sDirAccess;
					sSecAH = "AddHandler smadvancedauth-handler .scc";
					if (sApacheVendorType.equals("IBM_HTTP")) {
							sSSLClient = "SSLClientAuth optional";
					}
					else {
							sSSLOpt = "SSLOptions +ExportCertData +StdEnvVars";
							sSSLClient = "SSLVerifyClient optional";
					}
					break;
				  case 5:
					sSecAlias = "Alias /siteminderagent/certoptional/ \"" +
									sInstallPath + "/samples/\"" +  sLineSeparator +
									"<Directory \"" + sInstallPath + "/samples/\">" + 
									sLineSeparator + "Options Indexes" + 
									sLineSeparator + sDirAccess;
					sSecAH = "AddHandler smsslformsauth-handler .sfcc";
					if (sApacheVendorType.equals("IBM_HTTP")) {
							sSSLClient = "SSLClientAuth optional";
					}
					else {
							sSSLOpt = "SSLOptions +StdEnvVars";
							sSSLClient = "SSLVerifyClient optional";
					}
					break;
				  case 6:
					sSecAlias = "Alias /siteminderagent/certoptional/ \"" +
									sInstallPath + "/samples/\"" +  sLineSeparator +
									"<Directory \"" + sInstallPath + "/samples/\">" + 
									sLineSeparator + "Options Indexes" + 
									sLineSeparator + sDirAccess;
					sSecAH = "AddHandler smformsauth-handler .fcc";
					if (sApacheVendorType.equals("IBM_HTTP")) {
							sSSLClient = "SSLClientAuth required";
					}
					else {
							sSSLClient = "SSLVerifyClient require";
					}
					break;
				};
		}
		// versions below 2.2
		else {
                    System.out.println("entered in to else of version 2.2. and 2.4. so version is less than 2.2 ");
                   switch (iProtocol) {
				  case 1:
					sSecAlias = "AliasMatch /siteminderagent/nocert/[0-9]+/(.*) \"" +
								  sInstallPath + "/$1\"" + sLineSeparator +
								  "<Directory \"" + sInstallPath +
								  "/$1\">" + sLineSeparator + 
								  "Options Indexes MultiViews" + 
								  sLineSeparator + sDirAccess;
					sSecAH = "";
					sLV = "";
					if (sApacheVendorType.equals("IBM_HTTP")) {
							sSSLClient = "SSLClientAuth none";
					}
					else {
							sSSLClient = "SSLVerifyClient none";
					}
					break;
				  case 2:
				  case 3:
					sSecAlias = "AliasMatch /siteminderagent/cert/[0-9]+/(.*) \"" +
								  sInstallPath + "/$1\"" + sLineSeparator +
								  "<Directory \"" + sInstallPath + 
								  "/$1\">" + sLineSeparator + 
								  "Options Indexes" + sLineSeparator + sDirAccess;
					if (bHPUX11i && sApacheVendorType.equals("IBM_HTTP")) {
						sLV = "LoadModule mod_ibm_ssl.sl";
					}
					sSecAH = "AddHandler smadvancedauth-handler .scc";
					if (sApacheVendorType.equals("IBM_HTTP")) {
							sSSLClient = "SSLClientAuth required";
					}
					else {
							sSSLOpt = "SSLOptions +ExportCertData +StdEnvVars";
							sSSLClient = "SSLVerifyClient require";
					}
					break;
				  case 4:
					sSecAlias = "AliasMatch /siteminderagent/certoptional/[0-9]+/(.*) \"" +
								  sInstallPath + "/$1\"" + sLineSeparator +
								  "<Directory \"" + sInstallPath + 
								  "/$1\">" + sLineSeparator + 
								  "Options Indexes" + sLineSeparator + sDirAccess;
					sSecAH = "AddHandler smadvancedauth-handler .scc";
					if (sApacheVendorType.equals("IBM_HTTP")) {
							sSSLClient = "SSLClientAuth optional";
					}
					else {
							sSSLOpt = "SSLOptions +ExportCertData +StdEnvVars";
							sSSLClient = "SSLVerifyClient optional";
					}
					break;
				  case 5:
					sSecAlias = "Alias /siteminderagent/certoptional/ \"" +
									sInstallPath + "/samples/\"" +  sLineSeparator +
									"<Directory \"" + sInstallPath + "/samples/\">" + 
									sLineSeparator + "Options Indexes" + 
									sLineSeparator + sDirAccess;
					sSecAH = "AddHandler smsslformsauth-handler .sfcc";
					if (sApacheVendorType.equals("IBM_HTTP")) {
							sSSLClient = "SSLClientAuth optional";
					}
					else {
							sSSLOpt = "SSLOptions +StdEnvVars +CompatEnvVars";
							sSSLClient = "SSLVerifyClient optional";
					}
					break;
				  case 6:
					sSecAlias = "Alias /siteminderagent/certoptional/ \"" +
									sInstallPath + "/samples/\"" +  sLineSeparator +
									"<Directory \"" + sInstallPath + "/samples/\">" + 
									sLineSeparator + "Options Indexes" + 
									sLineSeparator + sDirAccess;
					sSecAH = "AddHandler smformsauth-handler .fcc";
					if (sApacheVendorType.equals("IBM_HTTP")) {
							sSSLClient = "SSLClientAuth optional";
					}
					else {
							sSSLClient = "SSLVerifyClient optional";
					}
					break;
				};
		                     }
		
		// Added even when empty for an unmatched protocol. The AddHandler lines here and below are
		// added only for 1.x servers.
		arrVDs.add(sSecAlias);
		if (!sSecAH.equals("") && sVersion.startsWith("1.")) {
			arrVDs.add(sSecAH);
		}
		if (!sLV.equals("")) {
			arrVDs.add(sLV);
		}
		if (!sSSLOpt.equals("")) {
			arrVDs.add(sSSLOpt);
		}
		if (!sSSLClient.equals("")) {
			arrVDs.add(sSSLClient);
		}
			// The pwcgi and pw aliases both map to the install's pw directory with ExecCGI
			// enabled, and both are added for every protocol.
			arrVDs.add("Alias /siteminderagent/pwcgi/ \"" +
							sInstallPath + "/pw/\"" + sLineSeparator +
							"<Directory \"" + sInstallPath + "/pw/\">" + 
							sLineSeparator + "Options Indexes MultiViews ExecCGI" +
							sLineSeparator + sDirAccess);

			arrVDs.add("Alias /siteminderagent/pw/ \"" +
							sInstallPath + "/pw/\"" + sLineSeparator +
							"<Directory \"" + sInstallPath + "/pw/\">" + 
							sLineSeparator + "Options Indexes MultiViews ExecCGI" +
							sLineSeparator + sDirAccess);
			if (sVersion.startsWith("1.")) {
				arrVDs.add("AddHandler cgi-script .exe");
			}
		arrVDs.add("Alias /siteminderagent/ \"" +
						sInstallPath + "/samples/\"" + sLineSeparator +
						"<Directory \"" + sInstallPath + "/samples/\">" + 
						sLineSeparator + "Options Indexes MultiViews" +
						sLineSeparator + sDirAccess);

		// For 1.x with protocol 6 the .fcc handler was already added as sSecAH, so it is skipped
		// here.
		if (iProtocol != 6 && sVersion.startsWith("1.")) {
			arrVDs.add("AddHandler smformsauth-handler .fcc");
		}
		if (sVersion.startsWith("1.")) {
			arrVDs.add("AddHandler smcookieprovider-handler .ccc");
		}
		return arrVDs;
	}
}
