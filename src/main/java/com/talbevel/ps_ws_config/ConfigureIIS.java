/*
 * Configures and unconfigures IIS virtual directories and CGI settings during install and
 * uninstall. For versions below 7.0, doConfiguration creates virtual directories through the
 * WebServerInterface API. For the exact versions 7.0, 7.5, 8.0 and 8.5, it finds
 * applicationHost.config from the registry and edits it as text instead. checkToken, insertStrings
 * and insertStringsAtLoc each reload the file from disk, so every check sees the edits made before
 * it. A list of "virtual directory=<name>" records is saved through ConfiguredData for uninstall;
 * doUnconfiguration removes that record and then undoes the directory and CGI entries.
 */
package com.talbevel.ps_ws_config;

import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.IISWebServer;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ConfigureIIS {

    /**
     * Installer proxy used to resolve installer variables such as $NETE_PS_ROOT$ and
     * $NETE_DOC_ROOT$ into paths.
     */
    InstallerProxy ip = CustomCodeAction.installerProxy;

    /**
     * Bound to HKEY_LOCAL_MACHINE in the constructor and read only on the 7.0–8.5 paths, so it
     * must be set before doConfiguration or doUnconfiguration runs.
     */
    WindowsRegistryService windowsRegistryService = null;

    /**
     * Name handed to ConfiguredData.storeWebServer with the record list of configured objects.
     */
    public static final String FILENAME = "metabase.txt";

    public ConfigureIIS()
    {
       windowsRegistryService = new WindowsRegistryService(CustomCodeAction.installerProxy, WindowsRegistryService.HKEY_LOCAL_MACHINE);
    }
    
    public void doConfiguration(WebServerInterface ws) {

	System.out.println("ConfigureIIS.doConfiguration()");

	String configPath = null;
	String installPath = "";


	// Only these four exact version strings take the registry route, so configPath stays null for
	// any other version. The branch below that reads configPath tests the same four strings.
	if(ws.getServerVersion().equals("7.0") || ws.getServerVersion().equals("7.5") || ws.getServerVersion().equals("8.0") || ws.getServerVersion().equals("8.5")){
	    String regKeyName = "SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters";

	    try {

		// The key check only logs its result; the InstallPath read is attempted either way.
		if(!windowsRegistryService.keyExists(regKeyName)){
		    System.out.println("There is some problem with: " + regKeyName); 
		}
		else 
		    System.out.println("Reg checks passed: " + regKeyName);
		
		
		// On 64-bit Windows the value is read through the 64-bit registry view, otherwise through
		// the plain string read.
		if(SystemInfo.is64BitWindows()){
		    installPath = windowsRegistryService.get64BitRegStringValue(regKeyName, "InstallPath");
		}
		
		else
		    installPath = windowsRegistryService.getStringValue(regKeyName, "InstallPath");
		
	       

		// A null InstallPath is only logged here; the path is still passed on and built below.
		if(installPath != null)
		    System.out.println("Reg checks passed: " + regKeyName + " key string " + "InstallPath");
		else
		    System.out.println("There is some problem with: " + regKeyName + " key string " + "InstallPath");
		
		installPath = IISWebServer.replaceEnvVaribles(installPath);
		
		// With a resolved InstallPath of P, configPath becomes P\config\applicationHost.config on
		// Windows.
		configPath = installPath + File.separator + "config" + File.separator + "applicationHost.config";
		
		// Checks that the needed IIS modules appear in the config and shows an error naming the
		// ones not found.
		checkCGIFilter(configPath);
	    }
	    catch (ServiceException e){
		System.out.println("Exception from WindowsRegistryService" + e.getMessage());
		// A registry failure ends configuration here, before any virtual directory is made or any
		// record is stored.
		return;
	    }

	}

	// Collects one "virtual directory=<name>" string per configured directory, e.g. "virtual
	// directory=siteminder", which is stored at the end for uninstall.
	ArrayList list = new ArrayList();
	String neteObject = null;
	String neteObjectPath = "";
	String neteObjectName = "";
	int accessPermission;

	String nete_ps_root = ip.substitute("$NETE_PS_ROOT$");
	System.out.println("NETE_PS_ROOT=" + nete_ps_root);

	// for virtual directory
	neteObject = "virtual directory";
	// The same read-and-execute permission is used for every virtual directory created through the
	// API below.
	accessPermission = IISWebServer.SM_ACCESS_READ_EXECUTE;

	// Versions are compared by number, so "6.0" is below "7.0" and "10.0" is not.
	if(WebServer.compareVersion(ws.getServerVersion(), "7.0") < 0){
	    //
	    // Configure and record "siteminder" virtual directory
	    //
	    neteObjectPath = nete_ps_root + File.separator + "admin";
	    neteObjectName = "siteminder";
	    // Both "siteminder" and "sitemindercgi" point at the same <ps root>\admin folder; only the
	    // alias differs.
	    ws.createVirtualDirectory(neteObjectName, neteObjectPath, accessPermission);
	    list.add(new String(neteObject + "=" + neteObjectName));

	    //
	    // Configure and record "sitemindercgi" virtual directory
	    //
	    neteObjectPath = nete_ps_root + File.separator + "admin";
	    neteObjectName = "sitemindercgi";
	    ws.createVirtualDirectory(neteObjectName, neteObjectPath, accessPermission);
	    list.add(new String(neteObject + "=" + neteObjectName));

	    // configure sitemindermonitor if it is selected
	    if ( ws.isMonitorSelected() ) {
		System.out.println("Monitor selected.");
		neteObjectPath = nete_ps_root + File.separator + "monitor";
		neteObjectName = "sitemindermonitor";
		ws.createVirtualDirectory(neteObjectName, neteObjectPath, accessPermission);
		list.add(new String(neteObject + "=" + neteObjectName));
	    }

	    // configure documentation if it is selected
	    if ( ws.isDocSelected() ) {
		System.out.println("Document selected.");
		String nete_doc_root = ip.substitute("$NETE_DOC_ROOT$");
		System.out.println("Document root=" + nete_doc_root);
		// An empty doc root shows a message and skips both the directory and its record, so
		// uninstall gets no entry for it.
		if ( nete_doc_root.equals("") ) {
		    InstallExceptionHandler ieh = new InstallExceptionHandler();
		    String keystr = "5651";
		    String dmsg =
"Talbevel document is selected for configuration,\n" +
"but the install was unable to get path for it.";

		    ieh.displayAndLogMessage(keystr, dmsg);
		}
		else {
		    neteObjectPath = nete_doc_root;
		    neteObjectName = "talbevel_docs";
		    ws.createVirtualDirectory(neteObjectName, neteObjectPath, accessPermission);
		    list.add(new String(neteObject + "=" + neteObjectName));
		}
	    }
	}

	// for IIS 7.0 or above
	else if(ws.getServerVersion().equals("7.0") || ws.getServerVersion().equals("7.5") || ws.getServerVersion().equals("8.0") || ws.getServerVersion().equals("8.5")){
	   
	    // configPath was set in the registry block above, which runs for the same four versions as
	    // this branch.
	    File configFile = new File(configPath);

	    // Handler and module-lock entries are added before the virtual directories.
	    checkCGIFilterEntries(configFile);

	    ArrayList arrayList = null;

	    //Insert <virtualDirectory> entries in applicationHost.config file.
	    arrayList = new ArrayList();
	    // New virtual directory lines go inside the "Default Web Site" element, just before the
	    // first "</application>" that follows it.
	    String searchPath = "<site name=\"Default Web Site\" id=\"1\"";
	    String endPath = "</application>";
	    
	    String virDirectory = "<virtualDirectory path=\"/siteminder\" physicalPath=\"" + nete_ps_root + File.separator + "admin\" />";
	    int indexLoc = -1;
	    indexLoc = checkToken(virDirectory, configFile);
	    // Each line is added only when its exact text is absent, so running configuration again
	    // does not duplicate entries.
	    if(indexLoc == -1){
		arrayList.add(virDirectory);
	    }

	    String virDirectory1 = "<virtualDirectory path=\"/sitemindercgi\" physicalPath=\"" + nete_ps_root + File.separator + "admin\" />";
	    indexLoc = checkToken(virDirectory1, configFile);
	    if(indexLoc == -1){
		arrayList.add(virDirectory1);
	    }

	    // Skips the read-and-rewrite of the file when both directory lines are already present.
	    if(!arrayList.isEmpty())
		insertStrings(searchPath, endPath, arrayList, configFile); 

	    //Insert isapiCgiRestriction entry in applicationHost.config file.
	    String target_dir = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
	    arrayList = new ArrayList();

	    String smAdmCGI = "<add path=\"" + target_dir + File.separator +  "admin" + File.separator + "smadmcgi.exe\"" + " allowed=\"true\" groupId=\"SiteMinder Admin UI\" description=\"SiteMinder Admin UI\" />";
		
	    //Check for <isapiCgiRestriction> tag in the configFile
	    String cgiSearchPath = "<isapiCgiRestriction";
	    // Only the opening token is searched for, so any isapiCgiRestriction element counts as
	    // present.
	    indexLoc = checkToken(cgiSearchPath, configFile);

	    if(indexLoc != -1){
		String cgiEndPath = "</isapiCgiRestriction>";
		
		// The closing tag is searched from the top of the file, not from the opening tag's
		// position.
		indexLoc = checkToken(cgiEndPath, configFile);
		
		// If the closing tag exists and the admin CGI entry does not, insert the entry in config file.
		if(indexLoc != -1){
		    indexLoc = checkToken(smAdmCGI, configFile);
		    if ( indexLoc == -1 )
		    {
			arrayList.add(smAdmCGI);
			// The entry lands just before the first closing tag found after the opening token.
			insertStrings(cgiSearchPath, cgiEndPath, arrayList, configFile); 
		    }
		}

		// If the closing tag does not exist, insert the whole block with the admin CGI entry in config file.
		else {
		    try{
			ArrayList arrayList1 = new ArrayList();
			
			int sLoc = -1;
			
			arrayList1.add("<isapiCgiRestriction>");
			
			smAdmCGI = "<add path=\"" + target_dir + File.separator +  "admin" + File.separator + "smadmcgi.exe\"" + " allowed=\"true\" groupId=\"SiteMinder Admin UI\" description=\"SiteMinder Admin UI\" />";
			
			arrayList1.add(smAdmCGI);
			arrayList1.add("</isapiCgiRestriction>");
			
			ArrayList appHost = FileUtils.loadFileIntoArrayList(configFile);
			sLoc = ObjectUtils.getStringLocation(cgiSearchPath, appHost, 0);
			// Passing false drops the line at sLoc. The line holding the opening token is
			// therefore replaced by the three-line block rather than kept.
			insertStringsAtLoc(sLoc, false, arrayList1, configFile); 
		    }
		    
		    catch (IOException ioex) {
			ioex.printStackTrace();
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			String keystr = "3462";
			String dmsg = "Unable to add isapiCgiRestriction entry in application.config file";
			Object[] values = {configFile.toString()};
			
			System.out.println("Unable to create new file:" + configFile.toString());
			ieh.displayErrorMessage(keystr, dmsg, values);
		    }
		}
	    }
	    else {
		// This case comes when isapiCgiRestriction tag is not there and configure is used
		System.out.println("CGI module is not installed properly during IIS 7.0 (or above) installation on win2k8 (or above) m/c");
	    }
	    
	    // The two base directories are recorded whether or not their lines were inserted above,
	    // because an existing entry also needs removal on uninstall.
	    neteObject = "virtual directory";
	    
	    //
	    // Record "siteminder" virtual directory
	    //
	    neteObjectName = "siteminder";
	    list.add(new String(neteObject + "=" + neteObjectName));

	    //
	    // Record "sitemindercgi" virtual directory
	    //
	    neteObjectName = "sitemindercgi";
	    list.add(new String(neteObject + "=" + neteObjectName));

	    // configure sitemindermonitor if it is selected
	    if ( ws.isMonitorSelected() ) {
		System.out.println("Monitor selected.");
		neteObjectName = "sitemindermonitor";

		arrayList = new ArrayList();
		String virDirectoryMonitor = "<virtualDirectory path=\"/sitemindermonitor\" physicalPath=\"" + nete_ps_root + File.separator + "monitor\" />";
		int searchObjLoc = -1;
		searchObjLoc = checkToken(virDirectoryMonitor, configFile);
		if(searchObjLoc == -1){
		    arrayList.add(virDirectoryMonitor);
		    // Each optional directory is inserted on its own, so the file is reloaded and
		    // rewritten once per added line.
		    insertStrings(searchPath, endPath, arrayList, configFile);
		}
		
		// The monitor record is added even when its line was already present in the file.
		list.add(new String(neteObject + "=" + neteObjectName));
	    }

	    // configure documentation if it is selected
	    if ( ws.isDocSelected() ) {
		System.out.println("Document selected.");
		String nete_doc_root = ip.substitute("$NETE_DOC_ROOT$");
		System.out.println("Document root=" + nete_doc_root);
		// As in the API branch, an empty doc root shows a message and leaves no record.
		if ( nete_doc_root.equals("") ) {
		    InstallExceptionHandler ieh = new InstallExceptionHandler();
		    String keystr = "5651";
		    String dmsg =
			"Talbevel document is selected for configuration,\n" +
			"but the install was unable to get path for it.";
		    
		    ieh.displayAndLogMessage(keystr, dmsg);
		}
		else {
		    arrayList = new ArrayList();
		    // The doc path is used exactly as resolved, with no subfolder appended.
		    String virDirectoryDocs = "<virtualDirectory path=\"/talbevel_docs\" physicalPath=\"" +  nete_doc_root + "\" />";
		    int searchDocLoc = -1;
		    searchDocLoc = checkToken(virDirectoryDocs, configFile);
		    if(searchDocLoc == -1){
			arrayList.add(virDirectoryDocs);
			insertStrings(searchPath, endPath, arrayList, configFile);
			
		    }
		    neteObjectName = "talbevel_docs";
		    list.add(new String(neteObject + "=" + neteObjectName));
		}
	    }
	    System.out.println("Entries related to virtualDirectory are added in applicationHost.config file");
	}
	//
	// Keep a record of all configure objects for uninstall.
	//
	try {
	    System.out.println("Calling " +
 			"ConfiguredData.storeWebServer()");
	    // Persists the record list under FILENAME; a failure only shows a message naming the
	    // server, and the config edits made above stay in place.
	    ConfiguredData.storeWebServer(ws, FILENAME, list);
	} catch (Exception e) {
	    InstallExceptionHandler ieh = new InstallExceptionHandler();
	    String key = "5460";
	    String dmsg =
		"Unable to write configuration data for unconfiguration.\n" +
		"The following webserver may not get unconfigured properly:\n" +
		"  name: {0}\n" +
		"  version: {1}";
	    // These fill the {0} and {1} placeholders in the message text.
	    Object [] args = {ws.getServerName(), ws.getServerVersion()};

	    ieh.displayAndLogMessage(key, dmsg, args);
	}
    }

    
    /**
     * Reports which required IIS modules are missing from applicationHost.config. "CGI" is added
     * if either the CgiModule line or the FastCgiModule line is absent; FastCgiModule is checked
     * only when CgiModule is found. ", ISAPI Filters" is added when the filter module line is
     * absent. With all three missing the text becomes "CGI, ISAPI Filters". Matches are on the
     * exact line text, including the %windir% image paths.
     */
    private static void checkCGIFilter(String configPath){
	
	File configFile = new File(configPath);
	StringBuffer modules = new StringBuffer();
	
	int indexLoc = checkToken("<add name=\"CgiModule\" image=\"%windir%\\System32\\inetsrv\\cgi.dll\" />", configFile);	
	if(indexLoc == -1){
	    modules.append("CGI");
	}
	else{
	    String token = "<add name=\"FastCgiModule\" image=\"%windir%\\System32\\inetsrv\\iisfcgi.dll\" />";
	    indexLoc = checkToken(token, configFile);
	    if(indexLoc == -1){
		modules.append("CGI");
	    }
	}
	
	String token = "<add name=\"IsapiFilterModule\" image=\"%windir%\\System32\\inetsrv\\filter.dll\" />";
	indexLoc = checkToken(token, configFile);
	
	if(indexLoc == -1){
	    modules.append(", ISAPI Filters");	
	}

	String missing_mod = modules.toString();

	// Any non-empty result shows an error that lists the missing modules in its text and in its
	// values.
	if(!missing_mod.equals("") && missing_mod != null && missing_mod.length() != 0){
	
	    InstallExceptionHandler ieh = new InstallExceptionHandler();
	    String key = "5468";
	    Object[] values = {missing_mod};
	    String exception_message = "Webserver configuration was not successful.\n" + missing_mod + " module(s) have not been installed during IIS 7.0 (or above) installation. " +  "CGI and ISAPI Filters modules are required for configuring IIS 7.0 " + " (or above) as webserver. " + "Please install these modules and try webserver configuration again.";
	    
	    System.out.println(exception_message);
	    ieh.displayErrorMessage(key, exception_message,values );
	}
    }

    /**
     * Adds the CGI handler and module-lock entries to applicationHost.config, each only when its
     * exact line is absent. The CGI-exe handler is inserted first because the location block below
     * uses that line as its search anchor. Module locks go between the HttpCacheModule lock line
     * and the next "</modules>".
     */
    private static void checkCGIFilterEntries(File configFile){

	String searchPath = "<handlers accessPolicy=\"Read, Script\">";
	String endPath = "</handlers>";

	String cgiExeEntry = "<add name=\"CGI-exe\" path=\"*.exe\" verb=\"*\" modules=\"CgiModule\" resourceType=\"File\" requireAccess=\"Execute\" allowPathInfo=\"true\" />";
	int indexLoc = -1;
	indexLoc = checkToken(cgiExeEntry, configFile);

	if(indexLoc == -1){
	    ArrayList arrayList = new ArrayList();
	    arrayList.add(cgiExeEntry);
	    // Inserted before the first "</handlers>" after the handlers element with the "Read,
	    // Script" policy.
	    insertStrings(searchPath, endPath, arrayList, configFile);
	}


	ArrayList handler = new ArrayList();
	String token = "<handlers accessPolicy=\"Read, Execute, Script\"";
	indexLoc = checkToken(token, configFile);
	
	// If no handlers element with the Execute policy exists, a location block for "Default Web
	// Site" is added. It goes before the first "</configuration>" found after the CGI-exe line.
	if(indexLoc == -1) {
	    searchPath = "</configuration>";
	    handler.add("<location path=\"Default Web Site\">");
	    handler.add("<system.webServer>");
	    handler.add("<handlers accessPolicy=\"Read, Execute, Script\" />");
	    handler.add("</system.webServer>");
	    handler.add("</location>");
	    insertStrings(cgiExeEntry, searchPath, handler, configFile);
	}


	// This endPath also serves the FastCgiModule insertion below, which does not set its own.
	endPath = "</modules>";
	token = "<add name=\"CgiModule\" lockItem=\"true\" />";
	indexLoc = checkToken(token, configFile);
		
	if(indexLoc == -1){
	    ArrayList arrayList = new ArrayList();
	    arrayList.add(token);
	    searchPath = "<add name=\"HttpCacheModule\" lockItem=\"true\" />";
	    endPath = "</modules>";
	    insertStrings(searchPath, endPath, arrayList, configFile);
	}
	
	// Checked after the CgiModule insertion, so a file missing both gets both lock lines next to
	// each other before "</modules>".
	token = "<add name=\"FastCgiModule\" lockItem=\"true\" />";
	indexLoc = checkToken(token, configFile);
	if(indexLoc == -1){
	    ArrayList arrayList = new ArrayList();
	    arrayList.add(token);
	    searchPath = "<add name=\"HttpCacheModule\" lockItem=\"true\" />";
	    insertStrings(searchPath, endPath, arrayList, configFile);
	}
    }

    private static int checkToken(String token, File configFile){

	int indexLoc = -1;
	
	ArrayList fileArrayList = FileUtils.loadFileIntoArrayList(configFile);	    
	indexLoc = ObjectUtils.getStringLocation(token, fileArrayList, 0);
	return indexLoc;
    }




    private static void insertStrings(String searchPath, String endPath, ArrayList<String> arrayList, File configFile) {

	ArrayList fileArrayList = FileUtils.loadFileIntoArrayList(configFile);	    
	int startLoc = ObjectUtils.getStringLocation(searchPath, fileArrayList, 0);
	
	if( startLoc != -1){
	    try{
		// The end marker is searched from the line after the start marker, so an earlier end
		// marker elsewhere in the file is skipped.
		int endLoc = ObjectUtils.getStringLocation(endPath, fileArrayList, startLoc + 1);
		insertStringsAtLoc(endLoc, true, arrayList, configFile);
	    }
	    catch (IOException ioex) {
		ioex.printStackTrace();
		InstallExceptionHandler ieh = new InstallExceptionHandler();
		String keystr = "3006";
		String dmsg = "Unable to create new file: {0}.";
		Object[] values = {configFile.toString()};

		System.out.println("Unable to create new file:" + configFile.toString());
		ieh.displayAndLogMessage(keystr, dmsg, values);
	    }
	}
	else{
	    System.out.println("Unable to get the location in config file where to add the lines for IIS 7.0 (or above) configuration with Webagent");
	}

    }


    private static void insertStringsAtLoc(int loc, boolean returnAfterFoundLoc, ArrayList<String> arrayList, File configFile) throws IOException {

	String lineSeparator = System.getProperty("line.separator");
	
	System.out.println("ConfigureIIS.insertStringsAtLoc()");


	FileInputStream benchFileStream = new FileInputStream(configFile);
	// The file is read as UTF-8 and closed in the finally block, even if a read fails.
	BufferedReader benchReader = new BufferedReader(new InputStreamReader(benchFileStream, "UTF-8"));

	int lineCnt = 0;
	String line = "";

	StringBuffer preAppendBuf = new StringBuffer();
	StringBuffer postAppendBuf = new StringBuffer();
	
	try {
	while ((line = benchReader.readLine()) != null) {

	    // We need to insert lines before the location.
	    if (lineCnt < loc) {
		preAppendBuf.append(line);
		preAppendBuf.append(lineSeparator);
	    }
	    // Hit the location
	    else if (returnAfterFoundLoc && lineCnt == loc) {
		postAppendBuf.append(line);
		postAppendBuf.append(lineSeparator);
	    }
	    else if (lineCnt > loc){
		postAppendBuf.append(line);
		postAppendBuf.append(lineSeparator);
	    }

	    ++lineCnt;

	}
	} finally {
	    benchReader.close();
	}

	String preStr = preAppendBuf.toString();
	String postStr = postAppendBuf.toString();

	// The new lines take a round trip through a fixed temp file, config.tmp in the Windows
	// directory, so they come back with the same line handling as the file lines.
	String filename = IISWebServer.getWindowsDirectory() + File.separator + "config" + ".tmp";
	
	File tmpConfig = new File(filename);

	tmpConfig.createNewFile();

	tmpConfig = new File(IISWebServer.getWindowsDirectory() + File.separator + "config" + ".tmp");

	FileUtils.writeArrayListToFile(arrayList, tmpConfig);
	    
	FileInputStream tmpfileStream = new FileInputStream(tmpConfig);
	BufferedReader tmpBuf = new BufferedReader(new InputStreamReader(tmpfileStream, "UTF-8"));
	String tmpline = "";

	StringBuffer tmpAppendBuf = new StringBuffer();

	try {
	while ((tmpline = tmpBuf.readLine()) != null) {
	    tmpAppendBuf.append(tmpline);
	    tmpAppendBuf.append(lineSeparator);
	}
	} finally {
	    tmpBuf.close();
	}

	String tmpStr = tmpAppendBuf.toString();

	StringBuffer appendBuf = new StringBuffer(preStr.length() + postStr.length() + tmpStr.length());
	
	appendBuf.append(preStr);
	appendBuf.append(tmpStr);
	appendBuf.append(postStr);

	ArrayList fileArrayList = new ArrayList();
	// The whole joined text goes in as a single element, so the file is written back in one piece.
	fileArrayList.add(appendBuf.toString());

	FileUtils.writeArrayListToFile(fileArrayList, configFile);
	tmpConfig.delete();
        
    }
    
    
    /**
     * Removes the stored record first, then undoes the directory and CGI entries. Below 7.0, all
     * four virtual directories are removed through the API whether or not they were created. For
     * the exact versions 7.0–8.5, each line is rebuilt exactly as configuration built it and
     * removed only when found. A changed root variable between install and uninstall therefore
     * leaves the old lines in place.
     */
    public void doUnconfiguration(WebServerInterface ws) {

	//
	// Remove configuration data for this webserver.
	//
	try {
	    System.out.println("ConfigureIIS.doUnconfiguration()");
	    System.out.println("Calling ConfiguredData." +
 			"removeWebServer()");
	    // A failure here only shows a message; the directory and config cleanup below still runs.
	    ConfiguredData.removeWebServer(ws);
	} catch (Exception e) {
	    InstallExceptionHandler ieh = new InstallExceptionHandler();
	    String key = "5461";
	    String dmsg =
		"Unable to remove configuration data for unconfiguration.\n" +
		"The following webserver may not get unconfigured properly:\n" +
		"  name: {0}\n" +
		"  version: {1}";
	    Object [] args = {ws.getServerName(), ws.getServerVersion()};

	    ieh.displayAndLogMessage(key, dmsg, args);
	}

	if ( WebServer.compareVersion(ws.getServerVersion(), "7.0") < 0 ) {

	    // Unconfigure virtual directories
	    // siteminder, sitemindercgi, sitemindermonitor, talbevel_docs
	    ws.removeVirtualDirectory("siteminder");
	    ws.removeVirtualDirectory("sitemindercgi");
	    System.out.println("Virtual directory: siteminder, sitemindercgi were removed.");
	    ws.removeVirtualDirectory("sitemindermonitor");
	    System.out.println("Virtual directory: sitemindermonitor was removed.");
	    ws.removeVirtualDirectory("talbevel_docs");
	    System.out.println("Virtual directory: talbevel_docs was removed.");    
	}
	 else if(ws.getServerVersion().equals("7.0") || ws.getServerVersion().equals("7.5") || ws.getServerVersion().equals("8.0") || ws.getServerVersion().equals("8.5")){
	     
	    String target_dir = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");	    
	    String regKeyName = "SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters";
	    String installPath = null;

	    try {
		
		if(SystemInfo.is64BitWindows()){
		    installPath = windowsRegistryService.get64BitRegStringValue(regKeyName, "InstallPath");
		}
		
		else
		    installPath = windowsRegistryService.getStringValue(regKeyName, "InstallPath");
	    }
	    catch (ServiceException e){
		// A registry failure is only logged here; unlike configuration, the method goes on to
		// build the path.
		System.out.println("Exception from WindowsRegistryService" + e.getMessage());
	    }
	    
	    installPath = IISWebServer.replaceEnvVaribles(installPath);

	    
	    String configPath = installPath + File.separator + "config" + File.separator + "applicationHost.config";
	    
	    File configFile = new File(configPath);


	    // Loaded once and used only for the first removal; each later removal reloads the file so
	    // it includes the earlier edits.
	    ArrayList arrayList = FileUtils.loadFileIntoArrayList(configFile);

	    String nete_doc_root = ip.substitute("$NETE_DOC_ROOT$");
	    String nete_ps_root = ip.substitute("$NETE_PS_ROOT$");

	    String siteminder = "<virtualDirectory path=\"/siteminder\" physicalPath=\"" +  nete_ps_root + File.separator + "admin\" />";
	    String sitemindercgi = "<virtualDirectory path=\"/sitemindercgi\" physicalPath=\"" + nete_ps_root + File.separator + "admin\" />";
	    String sitemindermonitor = "<virtualDirectory path=\"/sitemindermonitor\" physicalPath=\"" +  nete_ps_root + File.separator + "monitor\" />";
	    String talbevel_docs = "<virtualDirectory path=\"/talbevel_docs\" physicalPath=\"" +  nete_doc_root + "\" />";
	    
	    int indexLoc = -1;

	    indexLoc = checkToken(siteminder, configFile);
	    
	    if(indexLoc != -1){
		ArrayList arrayList1 = new ArrayList();

		arrayList1.add(siteminder);
		// Drops the matching line from the loaded copy and writes the whole copy back over the
		// config file.
		ObjectUtils.removeSubArrayList(arrayList1, arrayList);
		FileUtils.writeArrayListToFile(arrayList, configFile);
	    }


	    indexLoc = checkToken(sitemindercgi, configFile);
	   
	    if(indexLoc != -1){
		ArrayList arrayList2 = new ArrayList();
		arrayList2.add(sitemindercgi);
		ArrayList fArrayList = FileUtils.loadFileIntoArrayList(configFile);
		ObjectUtils.removeSubArrayList(arrayList2, fArrayList);
		FileUtils.writeArrayListToFile(fArrayList, configFile);
	    }


	    indexLoc = checkToken(sitemindermonitor, configFile);
	    
	    if(indexLoc != -1){
		ArrayList arrayList3 = new ArrayList();
		arrayList3.add(sitemindermonitor);
		ArrayList fArrayList = FileUtils.loadFileIntoArrayList(configFile);
		ObjectUtils.removeSubArrayList(arrayList3, fArrayList);
		FileUtils.writeArrayListToFile(fArrayList, configFile);
	    }
		
	    indexLoc = checkToken(talbevel_docs, configFile);
	    
	    if(indexLoc != -1){
		ArrayList arrayList4 = new ArrayList();
		arrayList4.add(talbevel_docs);
		ArrayList fArrayList = FileUtils.loadFileIntoArrayList(configFile);
		ObjectUtils.removeSubArrayList(arrayList4, fArrayList);
		FileUtils.writeArrayListToFile(fArrayList, configFile);
	    }

		
	    ArrayList arrayList5 = new ArrayList();
	    // Must match the entry built during configuration character for character, including the
	    // $INSTALL_PATH$ value.
	    String smAdmCGI = "<add path=\"" + target_dir + File.separator + "admin" + File.separator + "smadmcgi.exe\"" + " allowed=\"true\" groupId=\"SiteMinder Admin UI\" description=\"SiteMinder Admin UI\" />";
	    
	    indexLoc = checkToken(smAdmCGI, configFile);
	    
	    if(indexLoc != -1){
		arrayList5.add(smAdmCGI);
		ArrayList fArrayList = FileUtils.loadFileIntoArrayList(configFile);
		ObjectUtils.removeSubArrayList(arrayList5, fArrayList);
		FileUtils.writeArrayListToFile(fArrayList, configFile);
	    }

	}
    }

}
