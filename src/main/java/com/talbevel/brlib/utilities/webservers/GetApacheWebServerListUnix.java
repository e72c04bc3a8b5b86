/*
 * Custom installer action for Unix that works out an Apache web server's version and configuration
 * path and records it in the shared web server list variable. It gets the version in one of two
 * ways: from a version the user selected (or a silent-install preset), or by probing the given
 * root directory for server binaries and running one with -v. install drives everything: it reads
 * installer variables, then either takes the selection branch or calls checkPath followed by
 * getVersion, which hands the command output to extractVersion. The static ip field is set at the
 * start of install and read by getVersion, so getVersion only works after install has run. Results
 * and failure text are written back as installer variables.
 */
package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.string.StringUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class GetApacheWebServerListUnix extends CustomCodeAction
{
//////////////////////////////////////////////////////////////////////////
// Private Class Variables Section
//////////////////////////////////////////////////////////////////////////

	//-- Web server path not found errors
	private static final int PATH_DOES_NOT_EXIST			= -1;
	/**
	 * Status codes share one negative range, with 0 meaning success; checkPath returns the path
	 * codes, and install picks the logged error number and message from whichever code it holds.
	 */
	private static final int PATH_IS_NOT_A_DIRECTORY		= -2;

	//-- Apache version errors
	private static final int MIN_UNSUPPORTED_VER			= -3;			// minimum version required not met
	private static final int MAX_UNSUPPORTED_VER			= -4;			// maximum supported version exceeded
	private static final int UNABLE_TO_GET_VER_NUM			= -5;			// unable to get version number

	//-- Non-Apache found error
	private static final int NON_APACHE_PATH				= -6;			// Non-Apache found

	//-- Wrong Apache Path
	private static final int WRONG_APACHE_PATH				= -7;			// Wrong Apache Path or cant find it


	/**
	 * Matched with indexOf, so a preset containing this text anywhere selects the 1.0 branch.
	 */
	private static final String APACHE_VERSION_EQUALTO_1	= "1.";					// Apache version 1.x

//////////////////////////////////////////////////////////////////////////
// Private Instance variables Section
//////////////////////////////////////////////////////////////////////////
	private String				sApacheWebServerSucceed		= "false";
	/**
	 * Published as $WEBSERVER_VERSION_NOTSUPPORTED$ only when detection finds a version beginning
	 * with "1.".
	 */
	private String              apacheVersionnotSupported   = "false";
	/**
	 * Default failure text, published even on success, because only the failure branch of
	 * detection replaces it.
	 */
	private String				sApacheFailureMsg			= "Unknown Error.";
	/**
	 * Static so getVersion can read installer variables; it is assigned on each install call,
	 * which must come before any getVersion call.
	 */
	private static InstallerProxy ip;
	
	
//////////////////////////////////////////////////////////////////////////
// implemented CustomCodeAction classes
//////////////////////////////////////////////////////////////////////////

	public void install( InstallerProxy ip ) throws NonfatalInstallException
	{
		GetApacheWebServerListUnix.ip = ip;
		
		
		System.out.println("GetApacheWebserverListUnix.install()");
		//-- Initialize variables
		//------------------------
		sApacheWebServerSucceed = "false";
		ArrayList webServerList 			= (ArrayList)ip.getVariable("$WEBSERVER_ARRAY_LIST$");
		Boolean alreadyGotApache 			= (Boolean)ip.getVariable("$B_ALREADY_GET_APACHE_WEBSERVER$");
		// Surrounding double quotes are stripped and the cleaned root is written back, so later
		// actions read the same value.
		String  sApacheWebServerRoot 		= StringUtils.stripFrontEndDoubleQuotes(ObjectUtils.getIAStringVariable("$APACHE_WEBSERVER_ROOT$"));
		ObjectUtils.setIAVariable("$APACHE_WEBSERVER_ROOT$", sApacheWebServerRoot);
		String  sPresetApacheVersion			= ObjectUtils.getIAStringVariable("$APACHE_VERSION$");
		// When this trimmed flag is "1", install takes the user-selection branch instead of
		// probing the filesystem.
		String  sdelibrateerror2 			= ObjectUtils.getIAStringVariable("$APACHE_SPECIFIC_ERROR_2$").trim();
		String  sYesSpecificPathError 		= ObjectUtils.getIAStringVariable("$APACHE_SPECIFIC_PATH_YES$").trim();
		String  sInstallMode 		= ObjectUtils.getIAStringVariable("$INSTALL_MODE$");
		String  sApacheVendorType   =  ObjectUtils.getIAStringVariable("$APACHE_VENDOR_TYPE$");
		String sOracleVersion      = ObjectUtils.getIAStringVariable("$ORACLE_VERSION$");
		String  sVersion			= "";
		
		int nResult = 0;
		// In silent mode with a preset version and the specific-path flag set, the selection
		// branch is forced and a nominal version is derived from the preset. The tests run in
		// order, so the specific forms come before the general "2." test: preset "2.2.15" matches
		// "2.2." and yields "2.2", while "2.0.59" falls through to the last test and yields "2.0".
		if (!sPresetApacheVersion.equals("") && sYesSpecificPathError.equals("1") && sInstallMode.equalsIgnoreCase("silent"))  // Silent Installation
		{
			sdelibrateerror2 = "1";
			if ( sPresetApacheVersion.equals("1") || sPresetApacheVersion.indexOf(APACHE_VERSION_EQUALTO_1) >=0) // Version 1.x
			{
				sVersion = "1.0";
			}
			else if( sPresetApacheVersion.equals("3") || sPresetApacheVersion.indexOf("2.2.") >=0) // Version 2.2.x
			{
				System.out.println("sVersion..."+sVersion);
				sVersion = "2.2";
			}
			else if( sPresetApacheVersion.equals("4") || sPresetApacheVersion.indexOf("2.4.") >=0) // Version 2.4.x
			{
				System.out.println("sVersion..."+sVersion);
				sVersion = "2.4";
			}
			else if ( sPresetApacheVersion.equals(  "2" ) || sPresetApacheVersion.indexOf("2.") >=0  ) // intended Version 2.0
			{
				System.out.println("sVersion..."+sVersion);
				sVersion = "2.0";
			}
		}

				
		// Selections 1 to 4 are tested in that order and the first match wins; if none matches,
		// the version derived from the silent preset is kept.
		if ( sdelibrateerror2.equals(  "1" )) // User selected a specific Apache version
		{
			System.out.println( "User selecting a direct configuration path." );
			String  sApacheVersion_01 = ObjectUtils.getIAStringVariable("$APACHE_VERSION_SELECTION_1$").trim();
			String  sApacheVersion_02 = ObjectUtils.getIAStringVariable("$APACHE_VERSION_SELECTION_2$").trim();
			String  sApacheVersion_03 = ObjectUtils.getIAStringVariable("$APACHE_VERSION_SELECTION_3$").trim();
			String  sApacheVersion_04 = ObjectUtils.getIAStringVariable("$APACHE_VERSION_SELECTION_4$").trim();
			System.out.println( "Apache 1.x or 2.x or 2.2.x Versions.. " + sApacheVersion_01 + " " + " " + sApacheVersion_02 + " " + sApacheVersion_03 + " " + sApacheVersion_04);
			//-- if the user select a Version 1.x
			if ( sApacheVersion_01.equals(  "1" ) || sApacheVersion_01.indexOf("1.") >=0 ) // Version 1.0
			{
				sVersion = "1.0";
				
				// For this vendor type the real version is read from the binaries, falling back to
				// the nominal 1.0 when getVersion returns an empty string.
				if ( sApacheVendorType.trim().contains("ASF/RedHat Apache")  ){
					// The root is treated as the configuration directory here, so its parent is
					// the install base handed to getVersion; for example, root /opt/web/conf gives
					// /opt/web.
					File directory = new File(sApacheWebServerRoot);
			    	String params = directory.getParent();
					sVersion = getVersion(params);
					if(sVersion.equals("")){
						System.out.println("Inside new if condition of 1.0");
						sVersion = "1.0";
						System.out.println("Inside new if condition of 1.0"+sVersion);
					}
				}
			}	
			//-- if the user selected a Version 2.x.x
			else if ( sApacheVersion_02.equals(  "1" ) || sApacheVersion_02.indexOf("2.") >=0   ) // Version 2.0
			{
				// This vendor and release combination is fixed at 2.2 without probing.
				if (sApacheVendorType.contains("Oracle") && sOracleVersion.contains("Oracle 11g")){
					sVersion = "2.2";
				}else if (sApacheVendorType.trim().contains("ASF/RedHat Apache")  ){
					File directory = new File(sApacheWebServerRoot);
			    	String params = directory.getParent();
					sVersion = getVersion(params);
					if(sVersion.equals("")){
						System.out.println("Inside new if condition of 2.0");
						sVersion = "2.0";
						System.out.println("Inside new if condition of 2.0"+sVersion);
					}
				}else{
					sVersion = "2.0";
				}
				
			}
			else if (sApacheVersion_03.equals( "1" ) || sApacheVersion_03.indexOf("2.2.") >=0  ) // Version 2.2.0
			{
				if (sApacheVendorType.trim().contains("ASF/RedHat Apache")){
					File directory = new File(sApacheWebServerRoot);
			    	String params = directory.getParent();
			    	sVersion = getVersion(params);
					if(sVersion.equals("")){
						System.out.println("Inside new if condition of 2.2");
						sVersion = "2.2";
						System.out.println("Inside new if condition of 2.2"+sVersion);
					}
				}else if (sOracleVersion.contains("12")){
					// Takes everything after the first space of the version text that checkPath
					// builds as a prefix, a space and the value; "X 12.1.3" gives "12.1.3".
					sVersion = sOracleVersion.substring(sOracleVersion.indexOf(" ")+1, sOracleVersion.length());
				}else if (new File(sApacheWebServerRoot+File.separator+"ohs.plugins.nodemanager.properties").exists()){
					sVersion = "12.0";
				}
				else{
					sVersion = "2.2";
				}
			}
			else if( sApacheVersion_04.equals( "1" ) || sApacheVersion_04.indexOf("2.4.") >=0 ) // Version 2.4.0
			{
				if (sApacheVendorType.trim().contains("ASF/RedHat Apache") || sApacheVendorType.trim().contains("RedHat JWS HTTP Server")){
					File directory = new File(sApacheWebServerRoot);
			    	String params = directory.getParent();
			    	sVersion = getVersion(params);
					if(sVersion.equals("")){
						System.out.println("Inside new if condition of 2.4");
						sVersion = "2.4";
						System.out.println("Inside new if condition of 2.4"+sVersion);
					}
				}else{
					sVersion = "2.4";
				}
			}
			System.out.println("sVersion="+sVersion);
			// An empty version means no selection matched and no preset supplied one, so nothing
			// is added and the success flag stays "false".
			if ( !sVersion.equals(  "" ))
			{
				System.out.println( "User selected Apache version = " + sVersion );
				ApacheWebServer   apache = new ApacheWebServer( sVersion, sApacheWebServerRoot );
				// Add the entry only if this combination is not already in the web server list
				int result = checkObjectInList(webServerList,apache);
				System.out.println("result after checkObjectInList "+result);
				// checkObjectInList returns 0 when an identical entry already exists. Only on 1
				// are the list's entries named "Apache" dropped, the new one appended and the list
				// stored back.
				if(result!=0){
				ArrayList apacheList = removeApacheInstFromList(webServerList);
				apacheList.add( apache );
				ip.setVariable( "$WEBSERVER_ARRAY_LIST$", apacheList );
				}
				System.out.println("Succeeded getting Apache web server.");
				sApacheWebServerSucceed = "true";

			}
			else
			{
				System.out.println( "***** Unable to get the version from user selected version *****" );
			}
		}
		else  // Detect the web server from the given root path
		{
			// Detection branch: checkPath must return 0 before getVersion runs against the same
			// root. An empty version becomes UNABLE_TO_GET_VER_NUM so that the error branch
			// reports it.
			nResult = checkPath(sApacheWebServerRoot);
			if ( nResult == 0 )
			{
				sVersion = getVersion(sApacheWebServerRoot);
				if(sVersion.equals(""))
				{
					nResult = UNABLE_TO_GET_VER_NUM;
				}
			}

			if ( nResult == 0 )
			{
				// When $SUSE_DEFAULT_APACHE$ is "1", the root itself is the configuration path;
				// otherwise its conf subdirectory is used, matching the directory checkPath
				// tested.
				ApacheWebServer  apache  = null; 
			 			// SUSE default Apache keeps its configuration directly under the root
			 			if(ObjectUtils.getIAStringVariable("$SUSE_DEFAULT_APACHE$").equals("1")){
			 			apache = new ApacheWebServer( sVersion, sApacheWebServerRoot);	
			 			}
			 			else{
			 				apache = new ApacheWebServer(sVersion, sApacheWebServerRoot+"/conf");			
			 			}
				// A 1.x version is rejected: the unsupported flag is set and install returns at
				// once, so the success flag, failure message and version variables at the end are
				// not written on this path.
				if(apache.getServerVersion().startsWith("1.") ){
					apacheVersionnotSupported = "true";
					ip.setVariable("$WEBSERVER_VERSION_NOTSUPPORTED$", apacheVersionnotSupported);
					return;
				}
				System.out.println("Inside the loop of vendor and version check.....");
				// Add the entry only if this combination is not already in the web server list
				int result = checkObjectInList(webServerList,apache);
				System.out.println("result after checkObjectInList "+result);
				// Same duplicate check and replace-all-Apache-entries step as in the selection
				// branch.
				if(result!=0){
				ArrayList apacheList = removeApacheInstFromList(webServerList);
				apacheList.add( apache );
				ip.setVariable( "$WEBSERVER_ARRAY_LIST$", apacheList );
				}
				
				sApacheWebServerSucceed = "true";
			}
			else
			{
				// Each status code selects an error number and a message, with the root path as
				// the argument. Any code not listed, including WRONG_APACHE_PATH, uses the last
				// one.
				String tokenValue = "";
				Object[] msgArguments = new Object[]{ sApacheWebServerRoot };
				String errorNumber = null;
				if (nResult == PATH_DOES_NOT_EXIST)
				{
					errorNumber = "7459" ;
					sApacheFailureMsg = "Apache webserver path does not exist: "+ msgArguments[0]+".";
				}
				else if (nResult == PATH_IS_NOT_A_DIRECTORY)
				{
					errorNumber = "7460" ;
					sApacheFailureMsg = "Apache webserver path is not a directory: "+ msgArguments[0]+".";
				}
				else if (nResult == MIN_UNSUPPORTED_VER)
				{
					errorNumber = "7461" ;
					sApacheFailureMsg = "Higher version of Apache webserver required: "+ msgArguments[0]+".";
				}
				else if (nResult == MAX_UNSUPPORTED_VER)
				{
					errorNumber = "7462" ;
					sApacheFailureMsg = "Lower version of Apache webserver required: "+ msgArguments[0]+".";
				}
				else if (nResult == UNABLE_TO_GET_VER_NUM)
				{
					errorNumber = "7463" ;
					sApacheFailureMsg = "Unable to find a version of Apache webserver: "+ msgArguments[0]+".";
				}
				else if (nResult == NON_APACHE_PATH)
				{
					errorNumber = "7464" ;
					sApacheFailureMsg = "A version of Non-Apache webserver was found: "+ msgArguments[0]+".";
				}
				else
				{
					errorNumber = "7465" ;
					sApacheFailureMsg = "Apache webserver does not exist at: "+ msgArguments[0]+".";
				}
				// The failure is only logged, not thrown; the success flag stays "false" and the
				// message is published below.
				new InstallExceptionHandler().logMessage(errorNumber, sApacheFailureMsg, msgArguments);
			}
		}
		System.out.println( "APACHE_WEBSERVER_SUCCEEDED  == " + sApacheWebServerSucceed );
		// These three variables are written on every path except the early return for 1.x
		// versions.
		ip.setVariable( "$APACHE_WEBSERVER_SUCCEEDED$", sApacheWebServerSucceed);
		ip.setVariable("$APACHE_FAILURE_MSG$", sApacheFailureMsg );
		ip.setVariable("$APACHE_VERSION$", sVersion );
	}

	/**
	 * Returns 0 when the root looks like a server install and a negative status code otherwise; as
	 * side effects it may set $APACHE_BIN_DIR$ and $ORACLE_VERSION$. A null or empty root returns
	 * PATH_DOES_NOT_EXIST at once.
	 */
	private int checkPath (String sApacheWebServerRoot )
	{
		System.out.println("GetApacheWebserverListUnix.checkPath()");
	    int nReturn = 0;

		if ( null == sApacheWebServerRoot || sApacheWebServerRoot.equals("") )
		{
			System.out.println("Path: "+sApacheWebServerRoot+" does not exist.");
			return PATH_DOES_NOT_EXIST;
		}
	    File f = new File(sApacheWebServerRoot);
	    File httpdfile = null;
	    File configfile = new File(sApacheWebServerRoot  + File.separator + "conf" );
	    File httpdfilebin =  new File(sApacheWebServerRoot  + File.separator + "bin" + File.separator + "httpd" );
	    File httpdfilesbin = new File(sApacheWebServerRoot  + File.separator + "sbin" + File.separator +"httpd" );
	    File httpdsfile =  new File(sApacheWebServerRoot  + File.separator + "bin" + File.separator + "httpsd" );
	    File oracleInstallFile= new File(sApacheWebServerRoot  + File.separator + "ohs" + File.separator +"include"+File.separator+"ap_release.h");
	    
	     httpdfile = httpdfilebin;
	    System.out.println("Conf dir is "+configfile +"  httpdfile is "+httpdfile);
	    
	    // First test: a conf directory under the root together with bin/httpd, bin/httpsd or
	    // sbin/httpd.
	    if ( (configfile.isDirectory() && httpdfile.exists()) || (configfile.isDirectory() && httpdsfile.exists()) || (configfile.isDirectory() && httpdfilesbin.exists()) )
	    {
	    	System.out.println("Found Apache web server under: "+sApacheWebServerRoot);
	    	nReturn = 0;
	    } else {
	  		
	  		// Fallback test: binaries in /usr/sbin with conf still under the root, or, when
	  		// $SUSE_DEFAULT_APACHE$ is "1", httpd2 with the root itself as the configuration
	  		// directory.
	  		httpdfile =   new File("/usr/sbin" + File.separator +"httpd");
	  		if(ObjectUtils.getIAStringVariable("$SUSE_DEFAULT_APACHE$").equals("1")){
	  			httpdfile =   new File("/usr/sbin" + File.separator +"httpd2");
	  			configfile = new File(sApacheWebServerRoot);
	  		}
	  		httpdsfile =   new File("/usr/sbin" + File.separator +"httpsd");
	    	if ( (configfile.isDirectory() && httpdfile.exists()) || (configfile.isDirectory() && httpdsfile.exists()) )
	    	{
	    	System.out.println("Found Apache web server under: "+sApacheWebServerRoot);
	    	System.out.println("    The configuration file is under: "+configfile.toString());
	    	System.out.println("    The httpd/httpsd file is under: /usr/sbin");
	    	// Recorded so that getVersion can build its default executable path from it.
	    	ObjectUtils.setIAVariable("$APACHE_BIN_DIR$", "/usr/sbin");
	    	nReturn = 0;
	    	}
	    	else if( ! f.isDirectory () )
	    	{
	    		System.out.println("Path: "+sApacheWebServerRoot+" is not a directory.");
	    		nReturn = PATH_IS_NOT_A_DIRECTORY;
	    	}else if( ! httpdfile.exists() && httpdsfile.exists()){
	    		System.out.println("Path exist, but it is a non-Apache web server.");
	    		nReturn = NON_APACHE_PATH;
	    	}
	    	else
	    	{
	    		// Last resort: the release header is scanned for the revision token, and the text
	    		// between the first two double quotes on that line is appended to the prefix. A
	    		// quoted 11.1 gives the prefix followed by 11.1, and the prefix alone is stored
	    		// when the token or the quotes are missing. Either way the method still returns
	    		// WRONG_APACHE_PATH.
	    		if ( oracleInstallFile.exists()   ) { // Oracle specific
	    		String sOracleVersion = "Oracle ";
	    		String lookForTokenName = "AP_PARENT_PRODUCTREVISION";
	    		int nResult = FileUtils.getLineNumberFromFile(lookForTokenName, oracleInstallFile);
				
				if ( nResult != -1 )
				{
					System.out.println( "Looks like we have Oracle");
					String sLine = FileUtils.getLineFromFile(lookForTokenName, oracleInstallFile);
					if ( sLine == null )
					{
						System.out.println( "Unable to get Token Name from file: " + oracleInstallFile );
					}
					else
					{
						// suppose that there are double quotes around the value to the right of the token
						int nPos = sLine.indexOf("\"");
						int nPos1 = sLine.indexOf("\"", nPos+1);
						if (nPos == -1 || nPos1 ==-1)
						{
							System.out.println( "Unable to get Oracle version Value from file: "+ oracleInstallFile);
						}
						else
						{
							sOracleVersion += sLine.substring(nPos+1, nPos1).trim();
							System.out.println(sOracleVersion);
						}
					}
				} 
				ObjectUtils.setIAVariable("$ORACLE_VERSION$", sOracleVersion);
			} 
	    		System.out.println("Path exist, but unable to find Apache web server.");
	    		nReturn = WRONG_APACHE_PATH;
	    	}
	    }

		return nReturn;
	}

	/**
	 * Runs the chosen executable with -v and parses the output with extractVersion; returns an
	 * empty string when no candidate executable exists or the output is empty.
	 */
	private String getVersion(String basePath )
	{
		System.out.println("GetApacheWebserverListUnix.getVersion()");
		String sVersion = "";
		String sVendorType = "";
		// get the version of Apache
		ExecuteCommand myexec = null;
		File  executablefile = null;
		File  deafaultexec = null ;
		String outputStr = "";
		String is_Rhel =  ObjectUtils.getIAStringVariable("$IS_RHEL5$");
		System.out.println("Value of variable is_Rhel:  "+is_Rhel);
		// With $IS_RHEL5$ set to "true", apachectl is probed instead of httpd. deafaultexec is the
		// matching binary in $APACHE_BIN_DIR$ and is used only when the probed path is missing.
		if (is_Rhel.equals("true"))
		{
			 outputStr = basePath+ File.separator + "bin" +File.separator +"apachectl";
			 executablefile  =  new File(outputStr);
			 deafaultexec = new File(ip.getVariable("$APACHE_BIN_DIR$")+File.separator +"apachectl");
			 
		}
		else
		{
			 outputStr = basePath+ File.separator + "bin" +File.separator +"httpd";
			 executablefile  =  new File(outputStr);
			 deafaultexec = new File(ip.getVariable("$APACHE_BIN_DIR$")+File.separator +"httpd");
		}
		// Fallback chain that stops at the first path that exists: base/sbin/httpd, then
		// /usr/sbin/httpd, then /usr/sbin/httpsd.
		if(!executablefile.exists()){
			outputStr = basePath+ File.separator + "sbin" +File.separator +"httpd";
			 executablefile  =  new File(outputStr);
		}
		if(!executablefile.exists()){
			outputStr = "/usr/sbin" +File.separator +"httpd";
			 executablefile  =  new File(outputStr);
		 }
		if(!executablefile.exists()){
			outputStr = "/usr/sbin" +File.separator +"httpsd";
			executablefile  =  new File(outputStr);
		 }
		// SUSE default Apache ships the binary as httpd2
		if(ObjectUtils.getIAStringVariable("$SUSE_DEFAULT_APACHE$").equals("1")){
			// When $SUSE_DEFAULT_APACHE$ is "1", this replaces every earlier choice with httpd2 in
			// the bin directory, and the default becomes httpd in the same directory.
			outputStr = (ObjectUtils.getIAStringVariable("$APACHE_BIN_DIR$")+File.separator +"httpd2");
			executablefile  =  new File(ObjectUtils.getIAStringVariable("$APACHE_BIN_DIR$")+File.separator +"httpd2"); 
			deafaultexec = new File(ip.getVariable("$APACHE_BIN_DIR$")+File.separator +"httpd");
		}
		if(executablefile.exists() || deafaultexec.exists() )
		{
			if (deafaultexec.exists() && !executablefile.exists())
			{
				outputStr = deafaultexec.toString();
			}
			String paramStr = "";
			paramStr = " -v";
			try{
				// The command is a single string made of the path plus " -v".
				myexec = new ExecuteCommand( outputStr  + paramStr);
				System.out.println("Successfully ran " + outputStr );
			}
			catch (Exception e) {
				String debug = "Caught Exception.  ExecuteCommand";				
				new InstallExceptionHandler().displayAndLogMessage( "5201", "Unable to execute file: {0}.", new Object[]{ outputStr.toString() } );
			}             
			String tempstdout = new String(myexec.stdout.trim());
			if ( !tempstdout.equals(""))
			{
	
				// The tokenizer also returns the line separators as tokens, so the list holds
				// separator entries between the output lines.
				StringTokenizer st = new StringTokenizer(tempstdout, System.getProperty("line.separator"), true);	
				ArrayList stdoutArrayList = new  ArrayList();
				while (st.hasMoreTokens()) {
					Object token = st.nextElement();
					stdoutArrayList.add( token.toString() );
				}


				if( !stdoutArrayList.isEmpty() )
				{
					System.out.println( "Print out standard output of file: " + outputStr );
					for (int i= 0; i < stdoutArrayList.size(); i++){
						System.out.println( ((String) stdoutArrayList.get(i)).toString() );
					}
					sVersion = extractVersion( stdoutArrayList );
					if ( sVersion.equals("") )
					{
						System.out.println( "Unable to get Apache's version." );
					}
				}
			}
		}

	return sVersion;
	}

    
    

	/**
	 * Loads the file and finds the first line containing the token. The version is the trimmed
	 * line from the token's length plus one character onward, so the token, a space and 6.1 gives
	 * "6.1". Returns empty when the file is empty or no line matches.
	 */
	private String extractIHSVersion(File f)
	{
		System.out.println("GetApacheWebserverListUnix.extractIHSVersion()");
		System.out.println("Getting the version number for IBM HTTP server.");
		String sVersion = "";
		String  token = "IBM HTTP Server";
		ArrayList aList = FileUtils.loadFileIntoArrayList(f);
		String sline = "";
		int nIndex = 0;
		int nMinSize = 0;
		int nMaxSize = 0;

		if ( !aList.isEmpty() )
		{
			nIndex   = ObjectUtils.getStringLocation( token, aList, 0 );
			if (nIndex >= 0)
			{
				sline = ((String) aList.get(nIndex)).toString().trim();
				System.out.println( "sVersion Line is: " + sline );
				if ( sline.indexOf(token) >= 0 )
				{
					nMinSize = ( (token).length() + 1);
					nMaxSize = sline.length();
					sVersion = sline.substring(nMinSize, nMaxSize );
					System.out.println( "Version = " + sVersion );

				}
			}
		}
		return sVersion;
	}

	/**
	 * Finds the first line beginning with the token and returns the text after "Control" plus one
	 * more character, so "… Control 10.1.2" gives "10.1.2". The default "9.0.3" is kept when there
	 * is no such line, no "Control", or nothing after it.
	 */
	private String extractOracleVersion(ArrayList lines)
	{
		System.out.println("GetApacheWebserverListUnix.extractOracleVersion()");
		System.out.println("Getting the version number for Oracle Web server.");
		String sVersion = "9.0.3";

		String token = "Oracle Enterprise Manager";
		String controlToken = "Control";

		int nIndex = 0;
		int nMinSize = 0;
		int nMaxSize = 0;
		
		String sline = "";

		nIndex   = ObjectUtils.getStringLocationBeginWith( token, lines, 0 );
					if (nIndex >= 0)
					{
						sline = lines.get(nIndex).toString().trim();
						System.out.println( "sVersion Line is: " + sline );
						if ( sline.indexOf(token) >= 0 )
						{
							int nPos = sline.indexOf(controlToken);
							if ( nPos >= 0)
							{
								if ((nPos+controlToken.length()) < sline.length() )
								{
									nMinSize = ( nPos + (controlToken).length() + 1);
									nMaxSize = sline.length();
									sVersion = sline.substring(nMinSize, nMaxSize );
									System.out.println( "Version = " + sVersion );
								}
							}
						}

					}
		return sVersion;
	}

	/**
	 * Finds the first line containing "Server version"; if that line contains "ibm" in any case,
	 * $APACHE_VENDOR_TYPE$ becomes IBM_HTTP.
	 */
	private String extractVersion( ArrayList lines )
	{
		System.out.println("GetApacheWebserverListUnix.extractVersion()");
		String token = "Server version";
		String sVersion = "";
		String sline = "" ;

		//-- get the version string
		//--------------------------
		int nIndex  = ObjectUtils.getStringLocation( token, lines, 0 );
		if (nIndex != -1 )
		{
			sline = lines.get(nIndex).toString();
			System.out.println( "Apache's version line: " + sline );
			//check if the sline contains IBM keyword
			if ( sline.toLowerCase().indexOf("ibm") >= 0 )
			{
				ObjectUtils.setIAVariable("$APACHE_VENDOR_TYPE$", "IBM_HTTP");
			}
			//-- extract the version number
			//------------------------------
			int nPos = sline.lastIndexOf( '/' ) + 1 ;
			sVersion = sline.substring(nPos, sline.length()).trim();
			System.out.println( "Version after '/'=" + sVersion );

			nPos = sVersion.indexOf(' ');
			if ( nPos > 0)
			{
				sVersion = sVersion.substring(0, nPos);
			}
			System.out.println( "Apache's version is: " + sVersion );
		}

		return sVersion;
	}

	
		//This method checks if the object already exists in the arraylist 
			public  int checkObjectInList(ArrayList<ApacheWebServer> webServerList,ApacheWebServer apache ){
			// Returns 0 as soon as an entry matches on configuration path, version and vendor type
			// together, and 1 when none does, including for an empty list; callers add the new
			// server only on 1.
			int result = 0;
			for(int i=0;i<webServerList.size();i++){
				   // Entries are read through the interface, so any server type in the list can be
				   // compared.
				   WebServerInterface wsi = webServerList.get(i);
				   System.out.println(wsi.getServerConfigPath() + " " + apache.serverConfigPath );
				   System.out.println(wsi.getServerVersion() +"  "+ apache.serverVersion);
				if(wsi.getServerConfigPath().equals(apache.serverConfigPath ) && wsi.getServerVersion().equals(apache.serverVersion ) && wsi.getServerVendorType().equals(apache.serverVendorType ) ) {
					// True the object already exists in the arraylist
					return result;
				}
			}
			// False the object does not exists in the arraylist
			return 1;
			}
			
			//Removes all Apache entries from the given list and returns it
			public  ArrayList<ApacheWebServer> removeApacheInstFromList(ArrayList<ApacheWebServer> webServerList ){
			
			// Iterates over a copy while removing from the caller's list, which is changed in
			// place and returned. counterKeeper is the current index in the shrinking original:
			// for [Apache, other, Apache], the first is removed at 0, other stays at index 0 and
			// the counter moves to 1, then the last is removed at 1, leaving [other].
			ArrayList tempApacheList = new ArrayList(webServerList);
			int counterKeeper=0;
			
			
			for(int i=0;i<tempApacheList.size();i++){
				
				WebServerInterface wsi = (WebServerInterface) tempApacheList.get(i);
				System.out.println(wsi.getServerConfigPath());
				System.out.println(wsi.getServerVersion());
				// Matching uses the exact server name "Apache".
				if(wsi.getServerName().equals("Apache")  ){
					webServerList.remove(counterKeeper);
					counterKeeper--;
				}
				counterKeeper++;
			}
			return webServerList;
			}
			
	/**
	 * Nothing is undone on uninstall; the method only logs.
	 */
	public void uninstall( UninstallerProxy uninstallerProxy ) throws NonfatalInstallException
	{
		System.out.println("GetApacheWebserverListUnix.uninstall()");
	}

	public String getUninstallStatusMessage()
	{
		System.out.println("GetApacheWebserverListUnix.getUninstallStatusMessage()");
		return "";
	}

	public String getInstallStatusMessage()
	{
		System.out.println("GetApacheWebserverListUnix.getInstallStatusMessage()");
		// Fixed progress text; it does not depend on the outcome.
		return "Finding available Apache Web Servers";
	}
}
