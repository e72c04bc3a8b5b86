/*
 * Edits a web server's main configuration file, and its separate SSL configuration file, as lists
 * of lines: each file is loaded into an ArrayList, changed in memory and written back after a
 * backup. configure first strips earlier copies of the given lines with removeStrings and may
 * patch shared-library LoadFile lines. It then sorts the lines by directive in insertStrings and
 * places each group next to an anchor line in putObjectsTogether. SSL directives can also go into
 * the SSL file through insertSSLStrings, putSSLObjectsTogether and removeSSLStrings, with
 * getAppropriateVirtualHostLocation and getSSLPort locating the VirtualHost block for the SSL
 * port. Static fields set by configure are read later by insertStrings, insertHPItanLibraries and
 * the SSL step, so those helpers depend on configure running first.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * All members are static, so the fields below hold the values of the latest configure call and are
 * shared by every caller; configure calls for different servers running at once would overwrite
 * each other's values.
 */
public class ModifyHttpdConf {

	/**
	 * Kept so the SSL step at the end of configure can cast it to WebServer and read its
	 * agentConfig.
	 */
	private static WebServerInterface webServer = null;
	/**
	 * Set from the server's vendor type by configure; insertStrings reads it to decide whether SSL
	 * lines are kept, and configure uses it to skip the SSL file for two vendor types.
	 */
	private static String sApacheVendorType = null;
	/**
	 * Name of the file edited under the server's config path; setFileName replaces it for all
	 * later configure and unconfigure calls.
	 */
	public static String FILENAME = "httpd.conf";
	private static String sLineSeparator = System.getProperty("line.separator");
	/**
	 * Server install path saved by configure; insertHPItanLibraries builds the path of bin/httpd
	 * from it, so it is only meaningful after configure has run.
	 */
	private static String sserverPath = "";

	/**
	 * Gets file from the default config path and inserts the strings into the
	 * file.
	 */
	public static int configure(ArrayList<String> strings, WebServerInterface dir) {

		// returnValue is never changed, so every exit of configure, the error exits included,
		// returns 0.
		int returnValue = 0;
		
		 
		
		// An empty list means nothing to add, so the file is not touched and no backup is made.
		if(strings.isEmpty())
			return returnValue;

		webServer = dir;

		File fConfigFile = new File(dir.getServerConfigPath() + File.separator + FILENAME);
		
		// Read here but used only by the library patching check below, which needs this value to
		// be "true".
		String ITANIUM = ObjectUtils.getIAStringVariable("$ITANIUM$");
		sserverPath = dir.getServerPath();
		
		// The empty string is replaced at once by the server's vendor type, which stays in the
		// static field for insertStrings and the SSL step.
		sApacheVendorType = new String ("");
		sApacheVendorType = dir.getServerVendorType();
		System.out.println("Apache Vendor Type ***** "+sApacheVendorType);
		
		String sServerVersion = dir.getServerVersion();

		
		// A missing file is reported, and configure returns before any backup or edit.
		if (!fConfigFile.exists()) {
			new InstallExceptionHandler().displayAndLogMessage(
				"3460", "Unable to process configuration.  File {0} doesn't exist.  Please make sure the configuration path is valid.",
				new Object[] { fConfigFile.toString()});
			return returnValue;
		}

		System.out.println("The following strings will be added to " + fConfigFile);
		for (int i = 0; i < strings.size(); i++) {
			System.out.println("   " + strings.get(i).toString());
		}
            // Before inserting strings, make a backup of the config file!
            try
		{
	    		// A failed backup is reported but does not stop the edit; configure goes on to
	    		// change the file.
	    		FileUtils.backupFile(fConfigFile);
		}
            catch (Exception ex)
		{
	    		System.out.println("Caught Exception.");
	    		InstallExceptionHandler exceptHndlr = new InstallExceptionHandler();
	    		Object[] tokenArray = new Object[1];
	    		tokenArray[0] = fConfigFile.toString();
	    		exceptHndlr.displayAndLogMessage("7023",
                    "Unable to create a backup of file " + tokenArray[0] + ".", tokenArray);
	    		ex.printStackTrace();
		}

		ArrayList<String> listLines = new ArrayList<String>();
		// Removing earlier copies of the same lines first means that a repeated configure replaces
		// them instead of adding a second set. removeStrings writes its result to disk and
		// insertStrings below reloads the file, so this order matters.
		removeStrings(strings, fConfigFile);

		System.out.println("Itanium  "+ITANIUM+"    version   "+sServerVersion);
		
		// Library lines are patched only when the flag is "true", the version starts with "2." and
		// the vendor type is empty. insertHPItanLibraries rewrites the file on disk before
		// insertStrings reads it.
		if(ITANIUM.equals("true") && sServerVersion.startsWith("2.")&& "".equals(sApacheVendorType))
		{
			insertHPItanLibraries(fConfigFile);
		}
		// insertStrings works from the file as it now stands on disk, after removal and library
		// patching.
		listLines = insertStrings(strings, fConfigFile, dir.getServerVendorType());

		// insertStrings returns the whole file with the lines added, so an empty result is
		// reported as a likely corrupted file, and the file is left as it is.
		if (listLines == null || listLines.isEmpty()) {
			new InstallExceptionHandler().displayAndLogMessage(
				"3457", "Unable to process configuration.  The {0} is most likely corrupted.",
				new Object[] { fConfigFile.toString()});
			return returnValue;
		}

		// Delete configuration file.
		fConfigFile.delete();
		// Write new file.
		FileUtils.writeArrayListToFile(listLines, new File(dir.getServerConfigPath() + File.separator + FILENAME));

		// The separate SSL file is edited only off z/OS, for vendor types other than the two
		// listed, and only when the server has an agent configuration whose SSL setting equals one
		// of the six installer values. Otherwise the SSL lines reach only the main file, through
		// insertStrings.
		if (!FileUtils.isZosMachine()) {
			if (sApacheVendorType.equals("IBM_HTTP") || sApacheVendorType.equals("COVALENT_APACHE")) {
				//NOP
			} else {
				String sSSL = null;
				// The cast requires the passed server to be a WebServer instance; any other
				// implementation would throw ClassCastException here.
				if (((WebServer)webServer).agentConfig != null) {
					sSSL = ((WebServer)webServer).agentConfig.getSSL();
					if (sSSL.equals(ObjectUtils.getIAStringVariable("$SSL_1_BASIC$"))
					    || sSSL.equals(ObjectUtils.getIAStringVariable("$SSL_2_CERT$"))
					    || sSSL.equals(ObjectUtils.getIAStringVariable("$SSL_3_CERT_N_BASIC$"))
					    || sSSL.equals(ObjectUtils.getIAStringVariable("$SSL_4_CERT_R_BASIC$"))
					    || sSSL.equals(ObjectUtils.getIAStringVariable("$SSL_5_CERT_R_FORM$"))
					 || sSSL.equals(ObjectUtils.getIAStringVariable("$SSL_6_CERT_N_FORM$"))) 
					{
						// Receives the whole list; insertSSLStrings keeps only the lines beginning
						// with "SSL".
						insertSSLStrings(strings, dir);
					}
				}
			}
		}
		return 0;
	}

    /**
     * Removes the first existing file line that matches each requested line, with the match rule
     * chosen by directive, and rewrites the file only when at least one line was removed.
     * Multi-line entries (Directory or IfModule blocks) are split on ConfiguredData.EOL_STRING and
     * removed as a run of lines.
     */
    public static void removeStrings(ArrayList<String> strings, File fConfigFile) {
		System.out.println("ModifyHttpdConf.removeStrings()");

        boolean bModified = false;
		String sString = null;
		ArrayList<String> listLines = null;

		// Returns before loading the file when there is nothing to remove.
		if (strings.isEmpty())
			return;

	    listLines = FileUtils.loadFileIntoArrayList(fConfigFile);

		// An empty file is left as it is, and nothing is written.
		if (listLines.isEmpty()){
			System.out.println("File:" + fConfigFile.toString() + " is empty.");
	    	return;
		}

        for (int i=0; i < strings.size(); i++){
	    	sString = strings.get(i).toString();
			System.out.println("String to be removed: " + sString);
	    	// Alias-like and block entries go through the prefix and block rules below.
	    	// ServletExecInstances lines are kept, and any other entry is matched by its whole
	    	// text as a line prefix.
	    	if (sString.startsWith("Alias ") || sString.startsWith("ScriptAlias ") || sString.startsWith("AliasMatch ") || sString.startsWith("<Directory ")
	    		|| sString.startsWith("<IfModule ")) {
	    		if (sString.indexOf("<IfModule") >= 0){
	    				// A block entry holds all its lines in one string, separated by
	    				// EOL_STRING, and tokenizing turns it back into the list of lines to find
	    				// in the file. StringTokenizer treats each character of the delimiter as a
	    				// separator and drops empty tokens.
	    				java.util.StringTokenizer st = new java.util.StringTokenizer(sString, ConfiguredData.EOL_STRING, false);
	    				ArrayList<String> IfModuleList = new ArrayList<String>(st.countTokens());
	    				while(st.hasMoreElements())
	    					IfModuleList.add(st.nextToken());
	    				System.out.println("IfModule array list has size: " + IfModuleList.size());
						// Only a block of two or more lines is removed here; a one-line IfModule
						// entry is reported and left in the file.
						if (IfModuleList.size() > 1) {
		    				ObjectUtils.removeSubArrayList(IfModuleList, listLines);
							System.out.println("IfModule section has been removed.");
                            bModified = true;
						} else
							System.out.println("Unable to remove IfModule section.");
	    		}
	    		// This test is independent of the IfModule test above, so a string that holds both
	    		// tags goes through both removals.
	    		if (sString.indexOf("<Directory") >= 0) {
	    				java.util.StringTokenizer st = new java.util.StringTokenizer(sString, ConfiguredData.EOL_STRING, false);
	    				ArrayList<String> aliasList = new ArrayList<String>(st.countTokens());
	    				while(st.hasMoreElements())
	    					aliasList.add(st.nextToken());

	    				System.out.println("Directory array list has size: " + aliasList.size());
						if (aliasList.size() > 1) {
		    				ObjectUtils.removeSubArrayList(aliasList, listLines);
                            System.out.println("Alias/Directory section has been removed.");
                            bModified = true;
						}
						else if (aliasList.size() == 1) {
		    				int nLine = ObjectUtils.getObjectLocation(sString, listLines);
		    				if (nLine > -1) {
		    					System.out.println("Remove string: " + listLines.get(nLine).toString());
		    					listLines.remove(nLine);
		                        bModified = true;
		    				}
						}
						else
							System.out.println("Unable to remove Alias/Directory section.");
				}
	    		else if (!sString.equals("") && !sString.startsWith("<IfModule ")){
                    // The prefix runs through the second space. Example: "Alias /foo /opt/x" has
                    // spaces at 5 and 10, so the prefix is "Alias /foo " (11 characters).
                    String sMatchPrefix = sString.substring(0, sString.indexOf(" ", sString.indexOf(" ") + 1) + 1);
                    System.out.println("  String to match beginning for removal: " + sMatchPrefix);
                    // Only the first line beginning with the prefix is removed; any further copies
                    // stay in the file.
                    int nLine = ObjectUtils.getStringLocationBeginWith(sMatchPrefix, listLines, 0);
                    if (nLine != -1) {
                        System.out.println("Remove string: " + listLines.get(nLine));
                        listLines.remove(nLine);
                        bModified = true;
                    }
	    		}
	    	}
	    	else if (sString.startsWith("ServletExecInstances ")) {

            System.out.println("Skipping ServletExecInstances line.");

		}
	    	else {
				// Other entries are matched by their whole text as a line prefix, and empty
				// entries are skipped.
				if(!sString.equals("")){
					int nLine = ObjectUtils.getStringLocationBeginWith(sString, listLines, 0);
					if (nLine > -1) {
						System.out.println("Remove string: " + listLines.get(nLine).toString());
						listLines.remove(nLine);
                        bModified = true;
					}
				}
	    	}

		}
		// Nothing is written when no line was removed, or when removal left no lines at all, so
		// the file on disk is never replaced by an empty one here.
		if (listLines.isEmpty() || bModified == false){
            System.out.println("**********************************************");
            System.out.println("File: " + fConfigFile.toString() + " did not get updated.");
            System.out.println("There was no modifications to that file.");
            System.out.println("**********************************************");
            return;
		}

		File fFilename = new File(fConfigFile.toString());
		// The file is backed up, deleted and recreated empty before the line list is written back;
		// a backup failure is only logged.
		if (fFilename.exists()) {
						// Before deleting the old config file, make a backup of old config file!
                        try
                        {
                                    FileUtils.backupFile(fFilename);
                        }
                        catch (Exception ex)
                        {
                                    System.out.println("Caught Exception.");
                                    Object[] tokenArray = new Object[1];
                                    tokenArray[0] = fFilename.toString();
                                    InstallExceptionHandler exceptHndlr = new InstallExceptionHandler();
                                    exceptHndlr.logMessage("7023",
                                       "Unable to create a backup of file {0}.", tokenArray);
                                    ex.printStackTrace();
                        }
			System.out.println("File: " + fFilename.toString() + " deleted.");
			fFilename.delete();
		}

		try{
			// A failed create is reported, but the write below still runs.
			fFilename.createNewFile();
			System.out.println("File: " + fFilename.toString() + " created.");
		}
		catch (IOException e) {
			e.printStackTrace();
			InstallExceptionHandler exceptHndlr = new InstallExceptionHandler();
			Object[] tokenArray = new Object[1];
			tokenArray[0] = fFilename.toString();
			System.out.println("Unable to create new file:" + fFilename.toString());
			exceptHndlr.displayAndLogMessage("3006",
				"Unable to create new file: {0}.", tokenArray);
		}

	    System.out.println("Writing objects back to: " + fFilename.toString());
	    FileUtils.writeArrayListToFile(listLines, fFilename);
	}

	/**
	 * @return ArrayList<String> Results of file inserts.
	 */
	private static ArrayList<String> insertStrings(ArrayList<String> strings, File fConfigFile, String sVendorType) {

// Loads the file and checks that the LoadModule, Alias and AddHandler anchor areas exist. It then
// sorts the requested lines into one list per directive kind and hands them to putObjectsTogether,
// which inserts them into the loaded list in place. The returned list is the full file content
// with the lines added.
System.out.println("ModifyHttpdConf.insertStrings()");

		// At this point, we must find the appropriate locations for each data type.
		// Start by reading the httpd.conf file into an ArrayList.
	    ArrayList<String> listFile = FileUtils.loadFileIntoArrayList(fConfigFile);
		// Get data from file to determine where to put strings.
		ArrayList<String> listLoadModuleSection = new ArrayList<String>();
		// These ranges are used only to decide whether to report a missing section;
		// putObjectsTogether finds its insert positions again by itself. Each range ends at "#
		// LoadModule foo_module" and is tried with three start markers in turn.
		listLoadModuleSection = ObjectUtils.getRangeStringsFromArrayList("### Section 1: Global Environment",
		    "# LoadModule foo_module", listFile);

		// if "### Section 1: Global Environment" is not there, then checking
		// for "# Dynamic Shared"
			// If "# Dynamic Shared" is not there, then checking for "## httpd.conf"
			if (listLoadModuleSection.isEmpty()) {
				listLoadModuleSection = ObjectUtils.getRangeStringsFromArrayList("# Dynamic Shared",
			 	"# LoadModule foo_module", listFile);
			 	if(listLoadModuleSection.isEmpty()){
					listLoadModuleSection = ObjectUtils.getRangeStringsFromArrayList("## httpd.conf",
				 		"# LoadModule foo_module", listFile);
					if(listLoadModuleSection.isEmpty()){
						// For one vendor type a missing section is not reported, and the "found"
						// message is printed instead.
						if (!sVendorType.equals("COVALENT_APACHE")) {
							System.out.println("***** Unable to find LoadModule section.");
							InstallExceptionHandler exceptHndlr = new InstallExceptionHandler();
							Object[] tokenArray = new Object[3];
							tokenArray[0] = "Dynamic Shared Object";
							tokenArray[1] = "LoadModule";
							tokenArray[2] = fConfigFile.toString();
							exceptHndlr.displayAndLogMessage("5470",
								"Unable to find {0} section. Unable to add \"{1}\". Please see the installation guide for how to manually configure the {2} file.", tokenArray);
						}
						else
							System.out.println("Found LoadModule section.");
					}else{
						System.out.println("Found LoadModule section.");
					}
				}else{
					System.out.println("Found LoadModule section.");
			 	}
			}else{
				System.out.println("Found LoadModule section.");
			}

		ArrayList<String> listAliasSection = new ArrayList<String>();
		// The Alias area runs from the LoadModule marker to the first of six Alias or ScriptAlias
		// anchors, indented or not, tried in this order.
		listAliasSection = ObjectUtils.getRangeStringsFromArrayList("# LoadModule foo_module",
		    "Alias /icons/", listFile);
		    if (listAliasSection.isEmpty()){
				listAliasSection = ObjectUtils.getRangeStringsFromArrayList("# LoadModule foo_module",
					"    Alias /icons/", listFile);
				if(listAliasSection.isEmpty()){
					listAliasSection = ObjectUtils.getRangeStringsFromArrayList("# LoadModule foo_module",
						"    # Alias /webpath", listFile);
					if (listAliasSection.isEmpty()){
						listAliasSection = ObjectUtils.getRangeStringsFromArrayList("# LoadModule foo_module",
							"# Alias /webpath", listFile);
						if (listAliasSection.isEmpty()){
							listAliasSection = ObjectUtils.getRangeStringsFromArrayList("# LoadModule foo_module",
							    "    ScriptAlias /cgi-bin/", listFile);
							if(listAliasSection.isEmpty()){
								listAliasSection = ObjectUtils.getRangeStringsFromArrayList("# LoadModule foo_module",
									"ScriptAlias /cgi-bin/", listFile);
								if(listAliasSection.isEmpty()){
									// Last resort: if the LoadModule marker is found, the
									// Directory block that mentions /icons is taken as the range.
									if(ObjectUtils.getStringLocation("# LoadModule foo_module", listFile, 0) >= 0){
										// Find line location for <Directory and /icons.
										// This will give you likely Directory to use for
										// the DSO stuff.
										int nPos = ObjectUtils.getStringLocation("<Directory", "/icons", listFile, 0);
										if (nPos >= 0)
											listAliasSection = ObjectUtils.getRangeStringsFromArrayList("<Directory",
						                			"</Directory", listFile, nPos);
									}
									else
										System.out.println("***** Dynamic Shared Object (DSO) section does not seem to exist.");
								}
							}
						}
					}
				}
			}
		if (listAliasSection.isEmpty()) {
			if(!sVendorType.equals("COVALENT_APACHE")){
				System.out.println("***** Unable to find Alias section.");
				InstallExceptionHandler exceptHndlr = new InstallExceptionHandler();
				Object[] tokenArray = new Object[3];
				tokenArray[0] = "Dynamic Shared Object";
				tokenArray[1] = "Alias section";
				tokenArray[2] = fConfigFile.toString();
				exceptHndlr.displayAndLogMessage("5470",
					"Unable to find {0} section. Unable to add \"{1}\". Please see the installation guide for how to manually configure the {2} file.", tokenArray);
			}
			else
				System.out.println("Found Alias section.");
		}else
			System.out.println("Found Alias section.");

		ArrayList<String> listAddHandlerSection = new ArrayList<String>();
		// The AddHandler area is tried with five marker pairs, then with the range from the /icons
		// Directory block to "# AddHandler".
		listAddHandlerSection = ObjectUtils.getRangeStringsFromArrayList("Alias /icons/",
		    "#AddHandler cgi-script .cgi", listFile);
		    if(listAddHandlerSection.isEmpty()){
				listAddHandlerSection = ObjectUtils.getRangeStringsFromArrayList("    Alias /icons/",
					"    #AddHandler cgi-script .cgi", listFile);
				if(listAddHandlerSection.isEmpty()){
					listAddHandlerSection = ObjectUtils.getRangeStringsFromArrayList("# AddHandler ",
						"AddHandler cgi-script .cgi", listFile);
					if(listAddHandlerSection.isEmpty()){
						listAddHandlerSection = ObjectUtils.getRangeStringsFromArrayList("    # AddHandler",
							"    #AddHandler cgi-script .cgi", listFile);
							if(listAddHandlerSection.isEmpty()){
								listAddHandlerSection = ObjectUtils.getRangeStringsFromArrayList("# AddHandler",
									"#AddHandler cgi-script .cgi", listFile);
									if(listAddHandlerSection.isEmpty()){
										// Find line location for <Directory and /icons.
										// This will give you likely Directory to use for
										// the AddHandler stuff.
										int nP = ObjectUtils.getStringLocation("<Directory", "/icons", listFile, 0);
										if (nP >= 0)
											listAddHandlerSection = ObjectUtils.getRangeStringsFromArrayList("<Directory",
							                	"# AddHandler", listFile, nP);
									}
							}
					}
				}
			}
		if (listAddHandlerSection.isEmpty())
        {
			if (!sVendorType.equals("COVALENT_APACHE")) {
				System.out.println("***** Unable to find AddHandler section.");
				InstallExceptionHandler exceptHndlr = new InstallExceptionHandler();
				Object[] tokenArray = new Object[3];
				tokenArray[0] = "Dynamic Shared Object";
				tokenArray[1] = "AddHandler section";
				tokenArray[2] = fConfigFile.toString();
				exceptHndlr.displayAndLogMessage("5470",
					"Unable to find {0} section. Unable to add \"{1}\". Please see the installation guide for how to manually configure the {2} file.", tokenArray);
			}
			else
				System.out.println("Found AddHandler section.");
	    }else
			System.out.println("Found AddHandler section.");

		// Create one ArrayList per kind of line to be inserted.
		ArrayList<String> linesPassEnv = new ArrayList<String>();
		ArrayList<String> linesScriptAlias = new ArrayList<String>();
		ArrayList<String> linesAddHandler = new ArrayList<String>();
		ArrayList<String> linesServletExec = new ArrayList<String>();
		ArrayList<String> linesLoadModule = new ArrayList<String>();
		ArrayList<String> linesSSL = new ArrayList<String>();
        ArrayList<String> linesModSm = new ArrayList<String>();

		String str = null;

		// Sort all the strings by their kind.
		for (int i = 0; i < strings.size(); i++) {
			// Now, find each string, in the ArrayList.
			str = strings.get(i);
			// Lines are classified by prefix in this order, so "AliasMatch" falls under Alias, and
			// IfModule tags, AddModule, HPaCCLoadModule and ServletExecAdapterConfigFile lines
			// join the LoadModule group. A line that matches no prefix is not inserted at all.
			if (str.toString().startsWith("PassEnv"))
				linesPassEnv.add(str.toString());
			else if (str.toString().startsWith("Alias") || str.toString().startsWith("<Directory") || str.toString().startsWith("ScriptAlias"))
				linesScriptAlias.add(str.toString());
			else if (str.toString().startsWith("ServletExecInstances"))
				linesServletExec.add(str.toString());
			else if (str.toString().startsWith("AddHandler"))
				linesAddHandler.add(str.toString());
			else if (str.toString().startsWith("LoadModule"))
				linesLoadModule.add(str.toString());
			else if (str.toString().startsWith("<IfModule"))
				linesLoadModule.add(str.toString());
			else if (str.toString().startsWith("</IfModule"))
				linesLoadModule.add(str.toString());
			else if (str.toString().startsWith("AddModule"))
				linesLoadModule.add(str.toString());
			else if (str.toString().startsWith("HPaCCLoadModule"))
				linesLoadModule.add(str.toString());
			else if (str.toString().startsWith("ServletExecAdapterConfigFile"))
				linesLoadModule.add(str.toString());
			else if (str.toString().startsWith("SSL")) {
				// Relies on the static vendor type set by configure; for one vendor type, SSL
				// lines are left out of the main file.
				if (!sApacheVendorType.equals("ORACLE"))
					linesSSL.add(str.toString());
			}
            else if (str.toString().startsWith("mod_sm.c"))
                linesModSm.add(str.toString());
		}

		// Finally, update the listFile ArrayList with the new objects.
		putObjectsTogether(linesPassEnv, linesLoadModule, linesScriptAlias, linesAddHandler, linesServletExec, linesSSL, linesModSm, listFile);
		// listFile is the same list that putObjectsTogether changed in place.
		return listFile;
	}

	/**
	 * Inserts the SSL lines into the SSL configuration file.
	 */
	private static void insertSSLStrings(ArrayList<String> strings,  WebServerInterface dir) {

// Picks the SSL configuration file from the server's vendor type, version and display name, then
// backs it up. It places every line beginning with "SSL" into the SSL VirtualHost block through
// putSSLObjectsTogether, writes the file, and then strips the commented SSLVerifyClient and
// SSLClientAuth lines with removeSSLStrings.
System.out.println("ModifySSLConf.insertStrings()");

		String sFilename = "ssl.conf";
		File fSSLConf = new File(dir.getServerConfigPath() + File.separator + sFilename);
		String sApacheVersion = "";
		boolean ApacheVer_22_24 = false;
		
		sApacheVersion = dir.getServerVersion();
		// Only versions starting with "2.2" or "2.4" switch to the httpd-ssl.conf layout; other
		// versions keep ssl.conf.
		if(sApacheVersion.startsWith("2.2") || sApacheVersion.startsWith("2.4") ) {
			ApacheVer_22_24 = true;  //Means apache server version is 22 or 24
		}
		
		// For the matching vendor type on 2.2 or 2.4, the file is the config path plus
		// extra/httpd-ssl.conf.
		if(dir.getServerVendorType().equals("HTTP_APACHE") && ApacheVer_22_24==true){
			sFilename = "httpd-ssl.conf";
			fSSLConf = new File(dir.getServerConfigPath() + File.separator +"extra"+ File.separator + sFilename);
		}
		
		// ".d" is appended to the config path itself, so a config path of /etc/httpd/conf gives
		// /etc/httpd/conf.d/ssl.conf. This check runs last and overrides the choices above.
		if (dir.getServerDisplayName().contains("Jboss EWS")) {
			sFilename = "ssl.conf";
			fSSLConf = new File(dir.getServerConfigPath() + ".d" + File.separator + "ssl.conf");
		}

		// When the chosen file is missing, only one vendor type gets a fallback search in the ".d"
		// directory: for 2.2 and 2.4 first .d/extra/httpd-ssl.conf, otherwise .d/<name>, and then
		// .d/ssl.conf. If that last path is also missing, the error is reported and nothing is
		// edited. Other vendor types skip this search.
		if (!fSSLConf.exists())
		{
			String sSSLConfPath = new String("");
			if (dir.getServerVendorType().equals("HTTP_APACHE")) {
					File SSLConfLocFilename = new File(dir.getServerConfigPath()+".d"+File.separator + sFilename);
					if(ApacheVer_22_24==true) {  //If following to take care of 22 & 24 versions of apache
						SSLConfLocFilename = new File(dir.getServerConfigPath()+".d"+File.separator +"extra"+File.separator + sFilename);
					}
					if (!SSLConfLocFilename.exists()){ //Check to eliminate the case if only ssl.conf file exists in conf.d folder for Apache 22&24
						SSLConfLocFilename = new File(dir.getServerConfigPath()+".d"+File.separator + "ssl.conf");
					}
					fSSLConf = SSLConfLocFilename;
					System.out.println("Red Hat conf file location fFilename : "+fSSLConf + " " + fSSLConf.exists());
					if (!fSSLConf.exists())
			        {
						System.out.println("Inside Exception loop....");
						new InstallExceptionHandler().displayAndLogMessage(
                "3460", "Unable to process configuration.  File {0} doesn't exist.  Please make sure the configuration path is valid.",
                new Object[] { fSSLConf.toString()});
			        return;
			        }
			}
		}
               // Before inserting strings, make a backup of the config file!
                try
                {
                            // As in configure, a failed backup is reported and the edit continues.
                            FileUtils.backupFile(fSSLConf);
                }
                catch (Exception ex)
                {
                            System.out.println("Caught Exception.");
                            InstallExceptionHandler exceptHndlr = new InstallExceptionHandler();
                            Object[] tokenArray = new Object[1];
                            tokenArray[0] = fSSLConf.toString();
                            exceptHndlr.displayAndLogMessage("7023",
                                  "Unable to create a backup of file " + tokenArray[0] + ".", tokenArray);
                            ex.printStackTrace();
                }

		String str = null;
		// Create a new ArrayList for the SSL data.
		ArrayList<String> linesSSL = new ArrayList<String>();

		for (int i = 0; i < strings.size(); i++) {
					// Now, find each string, in the ArrayList.
					str = strings.get(i);
					// Only lines beginning with "SSL" are kept; the rest of the list belongs to
					// the main file.
					if (str.toString().startsWith("SSL")) {
						linesSSL.add(str.toString());
					}
		}
		ArrayList<String> listFile = FileUtils.loadFileIntoArrayList(fSSLConf);

		// Edits listFile in place. If there are no SSL lines or no suitable VirtualHost, the list
		// is unchanged and the file below is rewritten with its old content.
		putSSLObjectsTogether(linesSSL, listFile);
		// Delete configuration file.
		fSSLConf.delete();

        // fFilename names the same path as fSSLConf, so the write recreates the file deleted
        // above. removeSSLStrings then reloads it from disk, which is why it must come after the
        // write.
        File fFilename = new File(fSSLConf.toString());
        // Finally, write the resulting ArrayList to the file.
		FileUtils.writeArrayListToFile(listFile, fFilename);

		// Remove the "#SSLVerifyClient" and "#SSLClientAuth" lines from the SSL conf file.
		removeSSLStrings(fFilename);

	}


	/**
	 * Each SSL line is matched to an existing directive of the same name at or after the SSL
	 * VirtualHost line. An active line is commented out with "#" and the new line goes right after
	 * it; failing that, the new line goes after a commented-out line of that name; failing both,
	 * it goes at the </VirtualHost> index. Example: a new "SSLVerifyClient require" with
	 * "SSLVerifyClient none" at index 120 turns index 120 into "#SSLVerifyClient none" and puts
	 * the new line at 121.
	 */
	private static void putSSLObjectsTogether(ArrayList<String> linesSSL, ArrayList<String> listFile) {
		// Substitute "linesSSL".
		if (!linesSSL.isEmpty()){
			System.out.println("Substituting SSL lines...");
			String str = null;
			int nLoc = -1;
			int nAdditionLoc = -1;

			// Passing true means that, when no port statement is found, getSSLPort goes on to scan
			// Listen lines instead of returning 443.
			nAdditionLoc = getAppropriateVirtualHostLocation(listFile, true);
			if (nAdditionLoc != -1)
				nLoc = ObjectUtils.getStringLocationBeginWith("</VirtualHost>", listFile, nAdditionLoc);

			System.out.println("VirtualHost section: " + nAdditionLoc + " - " + nLoc);

			// Without both the opening VirtualHost line and a closing tag after it, nothing is
			// inserted.
			if (nAdditionLoc < 0 || nLoc < 0) {
				System.out.println("***** Unable to find the VirtualHost section.");
				return;
			}

			for (int j=0; j < linesSSL.size(); j++) {
						str = linesSSL.get(j).toString().trim();
						// The directive name is the text before the first space of the trimmed
						// line.
						str = str.substring(0, str.indexOf(" ")).trim();
						int kPos = ObjectUtils.getStringLocationBeginWith(str, listFile, nAdditionLoc);
						// Both searches start at the VirtualHost line, so directives earlier in
						// the file are not touched.
						int lPos = ObjectUtils.getStringLocationBeginWith("#" + str, listFile, nAdditionLoc);
						if (kPos > -1) {
							str = listFile.get(kPos).toString().trim();
							System.out.println("  Old line: " + str);
							System.out.println("  New line: " + "#"+str);
							// The old line is stored trimmed, so it loses its indentation when it
							// is commented out.
							listFile.set(kPos, "#" + str);
							System.out.println("  Add line: " + linesSSL.get(j));
							listFile.add(kPos + 1, linesSSL.get(j));
						}
						else if (lPos > -1) {
							System.out.println("  Add line: " + linesSSL.get(j));
							listFile.add(lPos + 1, linesSSL.get(j));
						}
						else {
							System.out.println("  Line not matched: " + linesSSL.get(j));
		    			    // Unmatched lines go in at the index where </VirtualHost> was found,
		    			    // which pushes the closing tag down.
		    			    listFile.add(nLoc, linesSSL.get(j));
		    			}
		    }
		}
	}
//Removes the "#SSLVerifyClient" and "#SSLClientAuth" lines from the SSL conf file.
	 public static void removeSSLStrings(File fConfigFile) {
			// Called after putSSLObjectsTogether, this deletes the lines that step commented out
			// for these two directives, along with any that were already commented, so only the
			// active versions remain. A line with spaces before the "#" does not match.
			System.out.println("ModifySSLConf.removeStrings()");

			String sString = null;
			ArrayList<String> listLines = null;
		    listLines = FileUtils.loadFileIntoArrayList(fConfigFile);

			if (listLines.isEmpty()){
				System.out.println("File:" + fConfigFile.toString() + " is empty.");
		    	return;
			}

			for (int i=0; i < listLines.size(); i++){
		    	sString = listLines.get(i).toString();
	            // bModified is reset for every line, so the rewrite below runs once for each
	            // removed line rather than once at the end.
	            boolean bModified = false;
	            if (sString.startsWith("#SSLVerifyClient") || sString.startsWith("#SSLClientAuth")) {
	            	System.out.println("String to be removed: " + sString);
	                // The search from index 0 finds the first line with this text as a prefix,
	                // which is at or before index i, since line i itself matches.
	                int nLine = ObjectUtils.getStringLocationBeginWith(sString, listLines, 0);
	                if (nLine != -1) {
	                    System.out.println("Remove string: " + listLines.get(nLine));
	                    listLines.remove(nLine);
	                    bModified = true;
	                    // The next line has moved into this slot; look at it again.
	                    i--;
	                }
                }
				// Lines that were not removed skip the rewrite.
				if (listLines.isEmpty() || bModified == false){
					continue;
				}
				// Each removal backs up, deletes, recreates and rewrites the whole file from the
				// current list.
				File fFilename = new File(fConfigFile.toString());
				if (fFilename.exists()) {
					// Before deleting the old config file, make a backup of old config file!
	                        try
	                        {
	                                    FileUtils.backupFile(fFilename);
	                        }
	                        catch (Exception ex)
	                        {
	                                    System.out.println("Caught Exception.");
	                                    Object[] tokenArray = new Object[1];
	                                    tokenArray[0] = fFilename.toString();
	                                    InstallExceptionHandler exceptHndlr = new InstallExceptionHandler();
	                                    exceptHndlr.logMessage("7023",
	                                       "Unable to create a backup of file {0}.", tokenArray);
	                                    ex.printStackTrace();
	                        }
					System.out.println("File: " + fFilename.toString() + " deleted.");
					fFilename.delete();
				}
				try{
					fFilename.createNewFile();
					System.out.println("File: " + fFilename.toString() + " created.");
				}
				catch (IOException e) {
					e.printStackTrace();
					InstallExceptionHandler exceptHndlr = new InstallExceptionHandler();
					Object[] tokenArray = new Object[1];
					tokenArray[0] = fFilename.toString();
					System.out.println("Unable to create new file:" + fFilename.toString());
					exceptHndlr.displayAndLogMessage("3006",
						"Unable to create new file: {0}.", tokenArray);
				}

				System.out.println("Writing objects back to: " + fFilename.toString());

				FileUtils.writeArrayListToFile(listLines, fFilename);
		     }

			}

	/**
	 * Inserts each group of lines at its place in listFile.
	 */
	private static void putObjectsTogether(ArrayList<String> linesPassEnv, ArrayList<String> linesDSO, ArrayList<String> linesScriptAlias,
				ArrayList<String> linesAddHandler, ArrayList<String> linesServletExec, ArrayList<String> linesSSL, ArrayList<String> linesModSm,
				ArrayList<String> listFile) {

		// kPos is reused as the insert index for each group and reset to 0 before each one. Groups
		// are placed in a fixed order (PassEnv, LoadModule, Alias, AddHandler,
		// ServletExecInstances, AddModule, SSL), and each search runs on the list as already
		// changed by the earlier groups.
		int kPos = 0;

System.out.println("ModifyHttpdConf.putObjectsTogether()");

		// Make substitutions, if needed.

		// At this point, we must find the appropriate locations for each data type.
		// Next, for the PassEnv lines, find the ### Section 1: Global Environment
		// line and insert the strings just ahead of it.
		if (!(System.getProperty("os.name").indexOf("Windows") != -1)) {
			// PassEnv lines go in only when os.name does not contain "Windows".
			if (!linesPassEnv.isEmpty()){
			    System.out.println("Adding PassEnv lines...");
				kPos = ObjectUtils.getStringLocationBeginWith("### Section 1: Global Environment", listFile, 0);
				kPos = kPos - 1;
				// -2 means the header was not found; the lines then go directly at "# Dynamic
				// Shared", with no minus one.
				if (kPos == -2){
					kPos = ObjectUtils.getStringLocationBeginWith("# Dynamic Shared", listFile, 0);
				}
				System.out.println("Location found at Line Number "+kPos);
				if (kPos != -1){
				for (int i = 0; i < linesPassEnv.size(); i++) {
					listFile.add(kPos + i, linesPassEnv.get(i));
				}
			}
		}
		}

		kPos = 0;
		// Next, for the LoadModule lines (DSO), go to the # LoadModule foo_module
		// and put the string after that line.
		if (!linesDSO.isEmpty()){
			System.out.println("Adding LoadModule lines...");
		    Object objSesslink = null;
                    String sSesslink = "LoadModule sesslink_module";
                    boolean bAddSesslink = false;
		    // The +1 places the lines after the marker; a missing marker gives -1 + 1 = 0, which
		    // the check treats as not found.
		    kPos = ObjectUtils.getStringLocationBeginWith("# LoadModule foo_module", listFile, 0) + 1;
				if (kPos != 0) {
					for (int i = 0; i < linesDSO.size(); i++) {

						// Hold the first sesslink line back and put a blank line in its place.
						if(bAddSesslink == false && linesDSO.get(i).toString().trim().startsWith(sSesslink)){
                                    objSesslink = linesDSO.get(i);
                                    // Keeping one entry per slot keeps the indexes kPos + i
                                    // contiguous for the lines that follow.
                                    listFile.add(kPos + i, System.getProperty("line.separator"));
                                    bAddSesslink = true;
                            }else{
                                    listFile.add(kPos + i, linesDSO.get(i));
			}
					}

                    if(bAddSesslink == true && objSesslink != null){
					//Get SM module location
                        int sslLoc = ObjectUtils.getStringLocation("<IfDefine SSL>", listFile, 0);
					int smLoc = ObjectUtils.getStringLocation("LoadModule sm_module", listFile, 0);
                        // The held sesslink line goes after the </IfDefine> that follows
                        // "<IfDefine SSL>" if there is one. Otherwise it goes two lines after
                        // "LoadModule sm_module", or else right after the block just inserted
                        // (kPos plus the number of DSO lines).
                        int cmpLoc = kPos + linesDSO.size();
					if (sslLoc != -1)
	                            cmpLoc = ObjectUtils.getStringLocation("</IfDefine>", listFile, sslLoc) + 1;
					else if (smLoc != -1)
                        cmpLoc = smLoc + 2;
                        listFile.add(cmpLoc, objSesslink.toString());
				}
		}
	}

		kPos = 0;
		// Next, for the ScriptAlias and Alias lines, go to the /icons/
		// and put the strings at that line.
		if (!linesScriptAlias.isEmpty()){
			System.out.println("Adding Alias lines...");
				// The first anchor found is used, and the lines are inserted at its index, so they
				// end up just ahead of it.
				kPos = ObjectUtils.getStringLocationBeginWith("Alias /icons/", listFile, 0);
				if (kPos == -1) kPos = ObjectUtils.getStringLocationBeginWith("    Alias /icons/", listFile, 0);
			    if (kPos == -1) kPos = ObjectUtils.getStringLocationBeginWith("    # Alias /webpath", listFile, 0);
				if (kPos == -1) kPos = ObjectUtils.getStringLocationBeginWith("# Alias /webpath", listFile, 0);
				if (kPos == -1) kPos = ObjectUtils.getStringLocationBeginWith("    ScriptAlias /cgi-bin/", listFile, 0);
				if (kPos == -1) kPos = ObjectUtils.getStringLocationBeginWith("ScriptAlias /cgi-bin/", listFile, 0);
				if (kPos == -1){
					// Find line location for <Directory and /icons.
					// This will give you likely Directory to use for
					// the DSO stuff.
					int nPos = ObjectUtils.getStringLocation("<Directory", "/icons", listFile, 0);
					// Final fallback: the Directory block that mentions /icons; kPos becomes nPos
					// plus the size of the range returned for that block.
					if (nPos >= 0){
						// Find the range here, and then find the matching </Directory> and add the
						// entry after the range.
						ArrayList<String> listAliasSection = ObjectUtils.getRangeStringsFromArrayList("<Directory",
		                	"</Directory", listFile, nPos);
						kPos = nPos + listAliasSection.size();
					}
				}

				if (kPos != -1){
					for (int i = 0; i < linesScriptAlias.size(); i++) {
						// A line already present with exactly the same text is not added again.
						if (!listFile.contains(linesScriptAlias.get(i))) {
		    				System.out.println("Add...");
		    				System.out.println(linesScriptAlias.get(i).toString());
		    			    listFile.add(kPos + i, linesScriptAlias.get(i));
		    			}
		    			else {
		    				System.out.println("**** The following data already in the file:");
		    				System.out.println(linesScriptAlias.get(i).toString());
		    			}
					}
				}
		}

		kPos = 0;
		// Next, for the AddHandler lines, go to the #AddHandler cgi-script .cgi
		// and put the string after that line.
		if (!linesAddHandler.isEmpty()){
			System.out.println("Adding AddHandler lines...");
				// As with LoadModule, the +1 places the lines after the anchor, and 0 means not
				// found, which moves on to the next candidate.
				kPos = ObjectUtils.getStringLocationBeginWith("#AddHandler cgi-script .cgi", listFile, 0) + 1;
				if (kPos == 0) kPos = ObjectUtils.getStringLocationBeginWith("    #AddHandler cgi-script .cgi", listFile, 0) + 1;
				if (kPos == 0)	kPos = ObjectUtils.getStringLocationBeginWith("AddHandler cgi-script .cgi", listFile, 0) + 1;

				if (kPos != 0){
					for (int i = 0; i < linesAddHandler.size(); i++) {
		    			 listFile.add(kPos + i, linesAddHandler.get(i));
					}
				}
		}

		kPos = 0;
		// Now, supposedly they'll each exist in the listFile ArrayList.
		// If so, we need to substitute the proper lines.
		// Perform the substitution on the lines for ServletExecInstances.


		if (!linesServletExec.isEmpty()){
			System.out.println("Substituting ServletExecInstances lines...");
			String str = null;
			for (int j=0; j < linesServletExec.size(); j++) {
				// Now, find each string, in the ArrayList.
				str = linesServletExec.get(j).toString().trim();
				// The key drops the last word, so a line "ServletExecInstances name value" gives
				// the key "ServletExecInstances name", and the existing line for that name is
				// replaced whatever its value.
				str = str.substring(0, str.lastIndexOf(" ")).trim();
				kPos = ObjectUtils.getStringLocationBeginWith(str, listFile, 0);
				// Only a match at index 1 or later is replaced; an unmatched line is reported, not
				// inserted.
				if (kPos > 0) {
					System.out.println("  Old line: " + listFile.get(kPos));
					System.out.println("  New line: " + linesServletExec.get(j));
					listFile.set(kPos, linesServletExec.get(j));
				}
				else {
					System.out.println("  Line not matched: " + linesServletExec.get(j));
				}
			}
		}

		kPos = 0;

        // Only the first mod_sm entry is used; any others in the list are ignored.
        if (!linesModSm.isEmpty()){
						// Add an AddModule line right after the first ClearModuleList.
                        String sstring = "AddModule "+linesModSm.get(0).toString();
						System.out.println("Adding "+sstring);

						int nposition = ObjectUtils.getStringLocationBeginWith("ClearModuleList", listFile, 0);

						if (nposition > -1)
							listFile.add(nposition + 1, sstring);
						else System.out.println("Cannot find the ClearModuleList.");

                }
                else
                        System.out.println("linesClearModuleList array list is empty.");


		kPos = 0;
		// Next, let's try to do the SSL Lines.
		if (!linesSSL.isEmpty()){
			System.out.println("Substituting SSL lines...");
			String str = null;
			int nLoc = -1;
			int nAdditionLoc = -1;

			// On z/OS the SSL lines go right after the first SSLEnable line, in their given order,
			// with no VirtualHost search and nothing commented out.
			if (FileUtils.isZosMachine()) {
				// For zOS, the section is:
				// #
				// # Various SSL implementations use different SSL retry values.  The
				// # following values work for Netscape (IE)
				// #
				// SSLEnable no_enable no_output_flush v3-with-rollforward 3 no_ssl_logging
				// SSLSessionEntries 1000
				// SSLTimeout 500
				// SSLShutdownType normal
				// SSLIOTimeout 3
				// ....
				// SSLServerCert "MVS506-CERT" cert_caData
				// SSLAuth none
				// ....
				// SSLSAF "SAFINT"
			    kPos = ObjectUtils.getStringLocationBeginWith("SSLEnable", listFile, 0);
				if (kPos != -1) {
					for (int j=0; j < linesSSL.size(); j++)
						listFile.add(kPos + j + 1, linesSSL.get(j));
				}
			}
			else {
				// Passing false means getSSLPort returns "443" at once when it finds no port
				// statement.
				nAdditionLoc = getAppropriateVirtualHostLocation(listFile, false);
				if (nAdditionLoc != -1)
					nLoc = ObjectUtils.getStringLocationBeginWith("</VirtualHost>", listFile, nAdditionLoc);

				System.out.println("VirtualHost section: " + nAdditionLoc + " - " + nLoc);

				// This return ends only the SSL handling, which is the last step of the method.
				if (nAdditionLoc < 0 || nLoc < 0) {
					System.out.println("***** Unable to find the VirtualHost section.");
					return;
				}

				for (int j=0; j < linesSSL.size(); j++) {
					str = linesSSL.get(j).toString().trim();
					// Same replacement rule as in putSSLObjectsTogether, but without the search
					// for a commented-out line. An active directive of the same name at or after
					// the VirtualHost line is commented out and followed by the new line;
					// otherwise the line goes at the closing tag's index.
					kPos = ObjectUtils.getStringLocationBeginWith(str.substring(0, str.indexOf(" ")).trim(), listFile, nAdditionLoc);
					if (kPos > -1) {
						str = listFile.get(kPos).toString().trim();
						System.out.println("  Old line: " + str);
						System.out.println("  New line: " + "#"+str);
						listFile.set(kPos, "#" + str);
						System.out.println("  Add line: " + linesSSL.get(j));
						listFile.add(kPos + 1, linesSSL.get(j));
					}
		    		else {
						System.out.println("  Line not matched: " + linesSSL.get(j));
		    			listFile.add(nLoc, linesSSL.get(j));
					}
				}
			}
		}

		// All lines substituted.
	}

	/**
	 * Returns the index of the first "<VirtualHost " line whose port equals the SSL port from
	 * getSSLPort, or -1 if there is none. The port is the text between the first colon and ">", so
	 * "<VirtualHost _default_:443>" gives "443". Lines without a colon or ">" are skipped.
	 */
	public static int getAppropriateVirtualHostLocation(ArrayList<String> listFile, boolean bDefaultAssumeSSLExists) {
		System.out.println("ModifyHttpdConf.getAppropriateVirtualHostLocation()");

		// getSSLPort also stores the port in an installer variable as a side effect.
		String sSSLPort = getSSLPort(listFile, bDefaultAssumeSSLExists);
		boolean bSearching = true;
		String sLine;
		int nLine;
		int nIndex = 0;
		int nLoc = -1;

		while (bSearching) {
			nLine = ObjectUtils.getStringLocationBeginWith("<VirtualHost ", listFile, nIndex);

			if (nLine != -1) {
				sLine = listFile.get(nLine).toString().trim();
				System.out.println("Found VirtualHost line:" + sLine);
				int nColon = sLine.indexOf(":");
				int nEndBracket = sLine.indexOf(">");

				if (nColon < 0 || nEndBracket < 0 || nEndBracket >= sLine.length()) {
					nIndex = nLine + 1;
				}
				else {
					String sHostPort = sLine.substring(nColon + 1, nEndBracket).trim();
					System.out.println("SSL port for the virtual host is:" + sHostPort);
					if (sHostPort.equals(sSSLPort)){
						bSearching = false;
						nLoc = nLine;
					}
					else {

						// Compare again using only the part of the SSL port after its last colon.
						int iLengthSSLPort = sSSLPort.length();
						int iLastColonSSLPort = sSSLPort.lastIndexOf(":");

						// Only the text after the last colon is kept, and the shortened value
						// stays in sSSLPort for the VirtualHost lines still to be checked.
						if (iLastColonSSLPort != -1) {
							sSSLPort = sSSLPort.substring(iLastColonSSLPort+1,iLengthSSLPort).trim();
							System.out.println("sSSLPort :" + sSSLPort);
						}

						if (sHostPort.equals(sSSLPort)){
							bSearching = false;
							nLoc = nLine;
						}
						else {
							nIndex = nLine + 1;
						}
					}
				}
			}
			else {
				bSearching = false;
			}
		}

		return nLoc;
	}

	/**
	 * Searches the httpd file passed as listFile for the SSL port. The non-SSL port (from the
	 * Port, ServerName or Listen statement) is used to tell the SSL Listen statement apart.
	 *
	 * @param listFile
	 * @param bDefaultAssumeSSLExists When false and the non-SSL port cannot be determined, 443 is returned.
	 * @return The SSL port, or 443 as described above.
	 */

	public static String getSSLPort(ArrayList<String> listFile, boolean bDefaultAssumeSSLExists) {
		// The non-SSL port comes from the first of these that succeeds: a "Port 80" line gives
		// "80", a "ServerName myhost:8080" line gives "8080", and otherwise the first Listen line
		// is used. The SSL port is then the port of the first Listen line, scanning from the top,
		// that differs from it.
		System.out.println("ModifyHttpdConf.getSSLPort()");
		String sReturnPort = "443";
		String sSSLPort = "";
		String sNonSSLPort = "";

		// First, let's try to get the non-SSL port, using the "Port" statement first.
		int nLine = ObjectUtils.getStringLocationBeginWith("Port ", listFile, 0);

		if (nLine >= 0) {
			String sLine = listFile.get(nLine).toString().trim();
			// Everything after the first space is taken as the port.
			sNonSSLPort = sLine.substring(sLine.indexOf(" "), sLine.length()).trim();
			System.out.println("sNonSSLPort=" + sNonSSLPort.trim());
		}
		else {
			// The "Port" statement wasn't found, next try the "ServerName" statement.
			nLine = ObjectUtils.getStringLocationBeginWith("ServerName ", listFile, 0);

			if (nLine >= 0) {
				String sLine = listFile.get(nLine).toString().trim();
				int nIndex = sLine.indexOf(":");

				if (nIndex != -1) {
					sNonSSLPort = sLine.substring(nIndex + 1, sLine.length()).trim();
					System.out.println("sNonSSLPort=" + sNonSSLPort.trim());
				}
			}

			// A ServerName line without a colon leaves the port empty, so the Listen fallback runs
			// as well.
			if (sNonSSLPort.equals("")){
				// Couldn't find the non-SSL port using ServerName statement so next
				// try the "Listen" statement.
				nLine = ObjectUtils.getStringLocationBeginWith("Listen", listFile, 0);

				if (nLine != -1) {
					sNonSSLPort = listFile.get(nLine).toString().trim().substring("Listen".length(), listFile.get(nLine).toString().trim().length()).trim();
					System.out.println("sNonSSLPort=" + sNonSSLPort.trim());
				}
				else {
					// With bDefaultAssumeSSLExists true the method goes on, but since no Listen
					// line exists either, the scan below finds none and the result is an empty
					// string.
					if (!bDefaultAssumeSSLExists) {
						// couldn't find the SSL port AND this configure call doesn't look like an SSL configure.
						System.out.println("Cannot retrieve SSL port from httpd.conf file, assuming default(" + sReturnPort + ")...\n");
						// Returns before the installer variable is set.
						return sReturnPort;
					}
				}
			}
		}

		// Once we get to this point we should have the non-SSL port,
		// so use the non-SSL to find the SSL port
		boolean bSearching = true;
		int nIndex = 0;
		int nIndex2 = 0;
		sSSLPort = "";

		while (bSearching) {
				nIndex = ObjectUtils.getStringLocationBeginWith("Listen", listFile, nIndex);

				if (nIndex != -1) {
					String sLine = listFile.get(nIndex).toString().trim().substring("Listen".length(), listFile.get(nIndex).toString().trim().length()).trim();

					// "Listen host:port" gives the text after the first colon, and "Listen 443"
					// gives "443".
					int nColonIndex = sLine.indexOf(":");

					if (nColonIndex >= 0)
						sSSLPort = sLine.substring(nColonIndex+1,sLine.length()).trim();
					else
						sSSLPort = sLine;

					// Example: with "Listen 80", then "Listen 443", and a non-SSL port of 80, the
					// first Listen line matches and is passed over, and the second gives "443".
					if (!sNonSSLPort.equals(sSSLPort)){
						bSearching = false;
						System.out.println("Found SSL Port=" + sSSLPort);
					}
					else
						nIndex++;
				}
				else {
					// When every Listen port equals the non-SSL port, the last value read is
					// returned; with no Listen lines, the result is an empty string.
					bSearching = false;
				}
		}

		// A trailing comment is cut off: "443 # ssl" has "#" at index 4 and becomes "443". A "#"
		// at index 0 is left in place, and the comparison with the non-SSL port above used the
		// uncut text.
		sReturnPort = sSSLPort;
		// Cut the port off at a trailing "#" comment.
                if (sReturnPort.indexOf("#") > 0)
                        sReturnPort = sReturnPort.substring(0,sReturnPort.indexOf("#")).trim();

		// Every path that reaches this line stores the result as APACHE_SSL_PORT, an empty result
		// included.
		ObjectUtils.setIAVariable("APACHE_SSL_PORT", sReturnPort);

		return sReturnPort;
	}

	/**
	 * Sets the configuration file name.
	 */
	public static void setFileName(String sFilename) {
		// The new name applies to all later configure and unconfigure calls until it is set again.
		ModifyHttpdConf.FILENAME = sFilename;
	}

	/**
	 * Removes the strings contain in "strings" from the file in "dir".
	 * @param strings
	 * @param dir
	 */
	public static int unconfigure(ArrayList<String> strings, WebServerInterface dir) {

		// Unlike removeStrings, this locates PassEnv, Alias, ScriptAlias and AddHandler entries
		// with getObjectLocation and removes Directory entries as blocks taken from the request
		// list itself. It returns -1 when the file is missing or empty, and 0 otherwise.
		System.out.println("ModifyHttpdConf.unconfigure()");
		File fConfigFile = new File(dir.getServerConfigPath() + File.separator + FILENAME);

		if (!fConfigFile.exists())
		{
			System.out.println("File:" + fConfigFile.toString() + " doesn't exist.");
		    return -1;
		}

		System.out.println("The following strings will be removed from " + fConfigFile);
		for (int i = 0; i < strings.size(); i++) {
			System.out.println("   " + strings.get(i).toString());
		}

        ArrayList<String> listFile = FileUtils.loadFileIntoArrayList(fConfigFile);
        if (listFile.isEmpty())
            return -1;

		// Now, for each line in strings ArrayList, find that line in the listFile
		// and remove just that line.  But, if the line you're trying to remove starts
		// with <Directory, remove that entire section.
		for (int i=0; i < strings.size(); i++)
		{
		    if (strings.get(i).toString().startsWith("PassEnv") || strings.get(i).toString().startsWith("Alias") || strings.get(i).toString().startsWith("ScriptAlias")
                    || strings.get(i).toString().startsWith("AddHandler"))
		    {
                // At most one matching line is removed per entry.
                int nLoc = ObjectUtils.getObjectLocation(strings.get(i), listFile);
		            if (nLoc != -1)
		            	listFile.remove(nLoc);
		    }
		    else if (strings.get(i).toString().startsWith("<Directory"))
		    {
		    		// Searches the request list from index 0, not from i, for the first Directory
		    		// block and copies it through its closing tag. That block is removed from both
		    		// the request list and the file lines. Removing it from strings shifts later
		    		// entries down, so the i-- makes the loop look at the entry now at index i.
		    		int nBeginLoc = ObjectUtils.getStringLocationBeginWith("<Directory", strings, 0);
		    		int nEndLoc = ObjectUtils.getStringLocationBeginWith("</Directory", strings, nBeginLoc);
		    		ArrayList<String> workArray = new ArrayList<String>();
		    		for (int j = nBeginLoc; j <= nEndLoc; j++)
		    		{
		    			workArray.add(strings.get(j));
		    		}
		    		ObjectUtils.removeSubArrayList(workArray, strings);
		    		ObjectUtils.removeSubArrayList(workArray, listFile);
		    		i--;
		    }
		    else if (strings.get(i).toString().startsWith("ServletExecInstances"))
			System.out.println("  Skipping ServletExecInstances line: " + strings.get(i));

		    else
		    {
		           // Other entries are located from the top of the file with getStringLocation,
		           // and one line is removed for each.
		           int nLine = ObjectUtils.getStringLocation(strings.get(i).toString(), listFile, 0);
		                if (nLine != -1)
		            	listFile.remove(nLine);
		    }
		}
        // Before unconfiguring strings, make a backup of the config file!
        try
        {
                    // The backup runs after the in-memory edits but before the delete, so it
                    // captures the unchanged file on disk.
                    FileUtils.backupFile(fConfigFile);
        }
        catch (Exception ex)
        {
                    System.out.println("Caught Exception.");
                    Object[] tokenArray = new Object[1];
                    tokenArray[0] = fConfigFile.toString();
                    InstallExceptionHandler exceptHndlr = new InstallExceptionHandler();
                    exceptHndlr.logMessage("7023",
                       "Unable to create a backup of file {0}.", tokenArray);
                    ex.printStackTrace();
        }

        // Delete configuration file.
	    fConfigFile.delete();
	    // Write new file.
	    FileUtils.writeArrayListToFile(listFile, new File(dir.getServerConfigPath() + File.separator + FILENAME));

	    // Returns 0 even when no line matched, and the file has been rewritten in either case.
	    return 0;
	}
	
	/**
	 * Makes sure the configuration loads libunwind.so, libCsup.so and libstd_v2.so. Found lines
	 * containing "#" are uncommented by deleting every "#", and libraries with no line at all get
	 * new LoadFile lines, whose directory is chosen by running the file command on the server
	 * binary. Needs sserverPath to have been set by configure.
	 */
	public static void insertHPItanLibraries(File fConfigFile){
		
		System.out.println("insertHPItanLibraries() started ");
		//check existence of lines in conf file for libunwind, libCsup, libstd_v2
		String sLibUnwindLine = FileUtils.getLineFromFile("libunwind.so", fConfigFile);
		String sLibCsupLine = FileUtils.getLineFromFile("libCsup.so", fConfigFile);
		String sLibStdLine = FileUtils.getLineFromFile("libstd_v2.so", fConfigFile);
		
		ArrayList<String> sLibs = new ArrayList<String>();
		ArrayList<String> sNewLibry = new ArrayList<String>();
		ArrayList<String> sLines = new ArrayList<String>();
		boolean addLines = false;
		
		// A null or empty result from getLineFromFile marks the library as missing; a found line
		// without "#" is left as it is.
		if(sLibUnwindLine != null && !"".equals(sLibUnwindLine)){
			//remove hash from the line
			if(sLibUnwindLine.indexOf("#") != -1){
				sLibs.add(sLibUnwindLine);
				// replaceAll drops every "#" in the line, including any inside a trailing comment.
				sNewLibry.add(sLibUnwindLine.replaceAll("#", ""));
			}
		}else{
			addLines = true;
		}
		
		if(sLibCsupLine != null && !"".equals(sLibCsupLine)){
			//remove hash from the line
			if(sLibCsupLine.indexOf("#") != -1){
				sLibs.add(sLibCsupLine);
				sNewLibry.add(sLibCsupLine.replaceAll("#", ""));
			}
		}else{
			addLines = true;
		}
		
		if(sLibStdLine != null && !"".equals(sLibStdLine)){
			//remove hash from the line
			if(sLibStdLine.indexOf("#") != -1){
				sLibs.add(sLibStdLine);
				sNewLibry.add(sLibStdLine.replaceAll("#", ""));
			}
		}else{
			addLines = true;
		}
		
		
		
		if(sNewLibry.size() != 0){
			//replace lines in httpd.conf file
			FileUtils.replaceStringInFile(fConfigFile, sLibs, sNewLibry);
			System.out.println("Replace completed  ");
		}
		
		if(addLines){
			String sApachePath = "";
			String hPuxType = "";
			sApachePath = sserverPath + File.separator + "bin" + File.separator + "httpd";
			ExecuteCommand ecRunApachePath = null;
			try {
					// Runs the file utility on <server path>/bin/httpd. If that throws, the error
					// is shown and the method returns, so missing libraries are not added,
					// although the uncommenting above stays.
					ecRunApachePath = new ExecuteCommand("file "+sApachePath) ;
					System.out.println("Successfully ran file "+sApachePath);
			}catch(Exception e){
					String msg = "Caught Exception.  ExecuteCommand";
					InstallExceptionHandler exceptHndlr = new InstallExceptionHandler();
				    exceptHndlr.displayAndLogMessage("5201",
                        "Unable to execute file: {0}.", new Object[] {sApachePath.toString()});
				    return;
			}
			
			String sStdOut = new String(ecRunApachePath.stdout.trim());
			System.out.println("sStdOut  "+sStdOut);
			String sApachePathType  = new String("");
			// Output containing "ELF-32" selects /usr/lib/hpux32; any other output selects
			// /usr/lib/hpux64.
			if(sStdOut.indexOf("ELF-32") != -1) {
				hPuxType="hpux32";
			}else{
				hPuxType="hpux64";
			}
		 System.out.println("sApachePath   "+hPuxType);
			//check if # For C++ modules that require standard libraries" exists in the file
			String sCheckLine = "# For C++ modules that require standard libraries";
			// The header comment is added only when it is not already in the file.
			int lineNumber = FileUtils.getLineNumberFromFile(sCheckLine, fConfigFile);
			if(lineNumber == -1){
				//add line to the list to add to the file
				sLines.add("# For C++ modules that require standard libraries");
			}
			
			if(sLibUnwindLine == null || "".equals(sLibUnwindLine)){
				sLines.add("LoadFile /usr/lib/"+hPuxType+"/libunwind.so");
			}
			
			if(sLibCsupLine == null || "".equals(sLibCsupLine)){
				sLines.add("LoadFile /usr/lib/"+hPuxType+"/libCsup.so");
			}
			
			if(sLibStdLine == null || "".equals(sLibStdLine)){
				sLines.add("LoadFile /usr/lib/"+hPuxType+"/libstd_v2.so");
			}
			//Insert the array list of lines into the file
			if(sLines.size() != 0){
				ArrayList<String> listFile = FileUtils.loadFileIntoArrayList(fConfigFile);
				
				// The new lines are inserted at the line number returned for the "# Dynamic Shared
				// Object (DSO) Support" line. If that line is missing, nothing is added and the
				// file is not written.
				int rowNumber  = FileUtils.getLineNumberFromFile("# Dynamic Shared Object (DSO) Support", fConfigFile);
				if(rowNumber != -1){
					listFile.addAll(rowNumber, sLines);	
					FileUtils.writeArrayListToFile(listFile, fConfigFile);
				}
			}
		}
	}
}
