/*
 * Finds the IIS web sites on the local Windows machine and collects installer data for each one,
 * by running IIS command-line tools through cmd and parsing their standard output. getVirtualSites
 * picks the tool from the IIS version string, splits its output into line tokens and passes them
 * to getSiteNames. getSiteNames builds VirtualSite objects and, for 7.0, 7.5 and 8.0, asks appcmd
 * for each site's application pool, pipeline mode and pool identity. The static
 * arrayVirtulaSitesList lasts across calls, so repeated scans skip duplicates and carry earlier
 * selections forward. The registry readers and the remove methods use the W3SVC Parameters key and
 * appcmd edits.
 */
package com.talbevel.webagent.config;

import com.ice.jni.registry.Registry;
import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.registry.RegistryUtil;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.IISWebServer;
import com.talbevel.brlib.utilities.webservers.VirtualSite;
import com.zerog.ia.api.pub.CustomCodeAction;

import java.io.File;
import java.util.ArrayList;

public class IISUtility {

	/**
	 * Set from the registry when the class loads, then overwritten from $IIS_INSTALL_PATH$ by
	 * getVirtualSites and isSiteAlreadyConfigured; the application pool methods use whichever
	 * value was stored last.
	 */
	private static String installPath = getIISInstallPath();

	/**
	 * Static and never cleared here: it keeps every site getSiteNames has added across calls,
	 * matched later by trimmed name.
	 */
	public static ArrayList<VirtualSite> arrayVirtulaSitesList= new ArrayList<VirtualSite>();

	/**
	 * Builds a new list on each call; only the strings "6.0", "7.0", "7.5" and "8.0" choose a
	 * listing tool.
	 */
	public static ArrayList<VirtualSite> getVirtualSites(String IISWebServerVersion)
	{
		ExecuteCommand command = null;
		// During uninstall the variable must be read through the uninstaller-side accessor;
		// otherwise the install-time accessor is used.
		if(CustomCodeAction.uninstallerProxy!=null){
			installPath = ObjectUtils.getIAStringVariableDuringUninstall("$IIS_INSTALL_PATH$");
		}else{
			installPath = ObjectUtils.getIAStringVariable("$IIS_INSTALL_PATH$");
		}
		String cmdName= " ";
		String commandName= " ";
		ArrayList<VirtualSite> virtualSitesList= new ArrayList<VirtualSite>();

		if(IISWebServerVersion.equals("7.0") ||IISWebServerVersion.equals("7.5")||IISWebServerVersion.equals("8.0")){

			// Gives "<installPath>\appcmd /commit list sites", which prints one line per site,
			// each starting with SITE followed by the quoted name.
			cmdName = installPath+File.separator+"appcmd /commit" ;
			commandName = " list sites";
			
		}else if(IISWebServerVersion.equals("6.0")){
			String windowsDir=IISWebServer.getWindowsDirectory();

			//Path to system32 directory.
			String system32DirectoryPath=windowsDir+File.separator+"system32";
			try {
				// Makes cscript the default script host (//s saves the setting), so the .vbs file
				// run next by name executes under cscript and writes to standard output; this
				// command's result is replaced by the next one.
				String strCommand= system32DirectoryPath+File.separator+"cscript"+" "+"/h:cscript //nologo //s";
				command =new ExecuteCommand(strCommand);

			} catch (Exception e) {
				new InstallExceptionHandler().logMessage("5201", "Unable to execute file: {0}.");
			}
			cmdName = system32DirectoryPath+File.separator+"iisweb.vbs" ;
			commandName = " /query";
		}
		
		try {
			// Only the trimmed standard output of this command is parsed below.
			String cmdline = "cmd /c " + cmdName + commandName + "";
			command =new ExecuteCommand(cmdline);
			System.out.println("Successfully ran "+cmdline);
			
		} catch (Exception e) {
			new InstallExceptionHandler().logMessage("5201", "Unable to execute file: {0}.");
		}
		String tempStr = new String(command.stdout.trim());
		System.out.println("List of Sites:::\n"+tempStr);

		if(!tempStr.equals("")){
			// Passing true makes each line-separator character come back as its own token, so text
			// lines are interleaved with separator tokens, which getSiteNames drops as blank.
			java.util.StringTokenizer stringTokenizer= new java.util.StringTokenizer(tempStr,System.getProperty("line.separator"),true);	
			java.util.ArrayList<String> tokens = new java.util.ArrayList<String>();
			while(stringTokenizer.hasMoreTokens()) {
				String st = (String)stringTokenizer.nextElement();
			
				tokens.add(st);
			}
			
			if (!tokens.isEmpty()) {
				virtualSitesList = getSiteNames(tokens,IISWebServerVersion);
			}
		}
		return virtualSitesList;

	}

	/**
	 * Takes the raw token list from getVirtualSites; any version other than the four known strings
	 * returns an empty list.
	 */
	public static ArrayList<VirtualSite> getSiteNames(ArrayList siteNameList,String IISWebServerVersion){
		String sitename = null;
		String tempStr = null;
		String siteLocationNew=null;

		ArrayList<VirtualSite> sitesList = new ArrayList<VirtualSite>();
		if(IISWebServerVersion.equals("6.0")){
			// The first seven tokens, separator tokens included, are never parsed.
			for(int j=7; j < siteNameList.size(); j++){
				tempStr = (String) siteNameList.get(j);
				System.out.println("Name::::::::::::"+tempStr);
				int siteNoStartIndex =0;
				if(tempStr.trim().equals("")){
					continue;
				}

				// The state word marks where the name and id part ends; the last occurrence is
				// used, so a site name containing the same word stays whole.
				if(tempStr.indexOf("STARTED")>-1){
					siteNoStartIndex=tempStr.lastIndexOf("STARTED");
				}else if(tempStr.indexOf("STOPPED")>-1){
					siteNoStartIndex=tempStr.lastIndexOf("STOPPED");	
				}else if(tempStr.indexOf("PAUSED")>-1){
					siteNoStartIndex=tempStr.lastIndexOf("PAUSED");	
				}

				// For a row "Default Web Site (W3SVC/1)   STARTED", resultStr is "Default Web Site
				// (W3SVC/1)" with slashIndex 23, so the name is the text up to index 17 ("Default
				// Web Site") and the id is the text between the slash and ")" ("1").
				String resultStr = tempStr.substring(0,siteNoStartIndex).trim();
				int slashIndex=resultStr.lastIndexOf("/");
				int rbrkindex =resultStr.lastIndexOf(")");
				sitename=resultStr.substring(0,slashIndex-6).trim();
				String siteNo =resultStr.substring(slashIndex+1,rbrkindex).trim();

				// In this branch a site already in the shared list is skipped entirely, so it is
				// also left out of the returned list.
				if(!isSiteExists(sitename)){
					VirtualSite virSite= new VirtualSite(sitename);
					try {
						// A non-numeric id leaves the site id unset, but the site is still added.
						virSite.setSiteID(Integer.parseInt(siteNo));
					} catch(NumberFormatException e)	{
						e.printStackTrace();
					}
				
					// A site that already has the agent virtual directory is marked configured and
					// preselected.
					boolean configured=isSiteAlreadyConfigured(IISWebServerVersion,sitename);
					virSite.setConfigured(configured);
					if(configured){
						virSite.setSelectedSite(true);
					}
					arrayVirtulaSitesList.add(virSite);
					sitesList.add(virSite);
				}
			}
			
		}else if(IISWebServerVersion.equals("7.0") ||IISWebServerVersion.equals("7.5")||IISWebServerVersion.equals("8.0")){
			for(int i=0; i < siteNameList.size(); i++)
			{
				tempStr = (String) siteNameList.get(i);		

				if(tempStr.trim().equals("")){
					continue;
				}

				// For SITE "Default Web Site" (id:1,...), the substring runs from index 4 to just
				// before the closing quote, giving ' "Default Web Site'; trimming and dropping the
				// leading quote leaves the bare name.
				sitename = tempStr.substring(4,tempStr.lastIndexOf('"')).trim();
				sitename=sitename.trim();
				if (sitename.startsWith("\"")) {
					sitename=sitename.substring(1, sitename.length());
				}
				System.out.println("SiteName::::" + sitename);
				VirtualSite virSite = new VirtualSite(sitename);
				// Uses installPath as last stored.
				siteLocationNew = IISWebServer.getSiteLocationNew(installPath,sitename);
				
				virSite.setSiteLocation(siteLocationNew);

				boolean configured=isSiteAlreadyConfigured(IISWebServerVersion,sitename);
				virSite.setConfigured(configured);
				if(configured){
					virSite.setSelectedSite(true);
				}

				//Get ApplicationPool
				String appPool = getApplicationPool(sitename);
				virSite.setAppPool(appPool);

				//Get PipeLine Mode of application pool
				String pipelineMode = getApplicationPoolPipelineMode(appPool);
				virSite.setPipeLineMode(pipelineMode);	

				// Get application pool identity
				String appPoolIdentity = getApplicationPoolIdentity(appPool);
				virSite.setAppPoolIdentity(appPoolIdentity);

				System.out.println("********Site Information********");
				System.out.println("SiteName:"+sitename);
				System.out.println("SiteLocation:"+siteLocationNew);
				System.out.println("Site isalreadyConfigured: "+configured);
				System.out.println("SiteConfigured: "+virSite.alreadyConfigured());
				System.out.println("Application pool of a site: "+appPool);
				System.out.println("Pipeline Mode of an application pool: "+pipelineMode);
				System.out.println("********End********");

				// Unlike the 6.0 branch, a known site is still returned as a new object; only its
				// earlier selection is copied, and the shared list keeps the old object.
				if (!isSiteExists(sitename)) {
					arrayVirtulaSitesList.add(virSite);
				} else {
					System.out
							.println("Site Information is already present in the list");
					boolean selected = wasSiteSelected(sitename);
					if (selected) {
						System.out.println("Site WAS SELCTED IN PREVIOUS RUN:"
								+ sitename);
						virSite.setSelectedSite(true);
					}
				}
				sitesList.add(virSite);
			}
		}

		return sitesList;
	}

	/**
	 * Lists the site's virtual directories and returns true at the first output line containing
	 * the agent virtual-directory path; it also refreshes installPath the same way getVirtualSites
	 * does.
	 */
	private static boolean isSiteAlreadyConfigured(String IISWebServerVersion,
			String siteName) {
		ExecuteCommand command = null;
		if(CustomCodeAction.uninstallerProxy!=null){
			installPath = ObjectUtils.getIAStringVariableDuringUninstall("$IIS_INSTALL_PATH$");
		}else{
			installPath = ObjectUtils.getIAStringVariable("$IIS_INSTALL_PATH$");
		}
		String cmdName = " ";
		String commandName = " ";
		if (IISWebServerVersion.equals("7.0") || IISWebServerVersion.equals("7.5") || IISWebServerVersion.equals("8.0")) {

			cmdName = installPath + File.separator + "appcmd";
			// Appending "/" to the site name targets the site's root application, e.g.
			// /app.name:"Default Web Site/".
			commandName = " list vdirs" + " /app.name:\"" + siteName + "/\"";
		}
		else if(IISWebServerVersion.equals("6.0")){
			String windowsDir=IISWebServer.getWindowsDirectory();

			//Path to system32 directory.
			String system32DirectoryPath=windowsDir+File.separator+"system32";
			// On 6.0, iisvdir.vbs /query with the quoted site name lists that site's virtual
			// directories.
			cmdName = system32DirectoryPath+File.separator+"iisvdir.vbs";
			commandName = " /query"+" \""+siteName+"\"";
		}

		try {
			String strCommand="cmd /c "+cmdName+commandName+"";
			command =new ExecuteCommand(strCommand);
		} catch (Exception e) {	
			new InstallExceptionHandler().logMessage("5201", "Unable to execute file: {0}.");		
		}

		boolean bSiteconfigured=false;
		String  strSiteConfigured = new String (command.stdout.trim());
		System.out.println("Vdirectory Listing Output::::::::::::::"+strSiteConfigured);

		if(!strSiteConfigured.equals("")){
			// Separator tokens never contain the searched path, so only text lines can match.
			java.util.StringTokenizer stringTokenizer= new java.util.StringTokenizer(strSiteConfigured,System.getProperty("line.separator"),true);	
			while(stringTokenizer.hasMoreTokens()) {
				String st = (String)stringTokenizer.nextElement();
				if(st.indexOf("/siteminderagent")>-1){
					System.out.println("Site is already configured"+siteName);
					bSiteconfigured = true;
					break;
				}
			}
		}
		return bSiteconfigured;
	}

	/**
	 * Linear scan of the shared list comparing trimmed names, case-sensitive.
	 */
	private static boolean isSiteExists(String sitename)
	{
		boolean bexist = false;
		for (int i = 0; i < arrayVirtulaSitesList.size(); i++) {
			VirtualSite virtualSite = arrayVirtulaSitesList.get(i);
			if (virtualSite.getSiteName().trim().equals(sitename.trim())) {
				bexist = true;
				break;
			}
		}

		return bexist;
	}

	/**
	 * True only when an entry with the same trimmed name has its selected flag set; matching
	 * entries that are not selected do not end the scan.
	 */
	private static boolean wasSiteSelected(String sitename)
	{
		boolean bselected = false;
		for (int i = 0; i < arrayVirtulaSitesList.size(); i++) {
			VirtualSite virtualSite = arrayVirtulaSitesList.get(i);
			if (virtualSite.getSiteName().trim().equals(sitename.trim())) {
				if (virtualSite.isSelected()) {
					bselected = true;
					break;
				}
			}
		}

		return bselected;
	}

	/**
	 * Asks appcmd for the applicationPool attribute of the site's root application ([path='/'])
	 * and returns the trimmed output as it stands.
	 */
	public static String getApplicationPool(String sitename)	{
		String cmdName = " ";
		String commandName = " ";
		ExecuteCommand command = null;

		cmdName = installPath + File.separator + "appcmd /commit";
		commandName = " list sites /site.name:\""+sitename+"\" /text:[path='/'].applicationPool";

		try {
			String strCommand = "cmd /c " + cmdName + commandName + "";
			System.out.println("Get application pool by running a command " +strCommand);
			command = new ExecuteCommand(strCommand);
			System.out.println("Successfully ran " +strCommand);
		}catch (Exception e) {
			new InstallExceptionHandler().logMessage("5201", "Unable to execute file: {0}.");
		}

		String strAppPool = new String(command.stdout.trim());
		System.out.println("App pool:" +strAppPool);

		return strAppPool;
	}
	
	/**
	 * Reads the pool's managedPipelineMode attribute, normally Integrated or Classic, and returns
	 * the trimmed output.
	 */
	public static String getApplicationPoolPipelineMode(String appPool)	{
		String cmdName = " ";
		String commandName = " ";
		ExecuteCommand command = null;
		cmdName = installPath + File.separator + "appcmd /commit";
		commandName = " list apppool /name:\"" + appPool + "\" /text:managedPipelineMode";

		try {
			String strCommand = "cmd /c " + cmdName + commandName + "";
			System.out.println("Get pipeline mode of an application pool by running a command: " +strCommand);
			command = new ExecuteCommand(strCommand);
			System.out.println("Successfully ran " +strCommand);
		}catch (Exception e) {
			new InstallExceptionHandler().logMessage("5201", "Unable to execute file: {0}.");
		}

		String strPipelineMode = new String(command.stdout.trim());
		System.out.println("Pipeline Mode:" +strPipelineMode);

		return strPipelineMode;
	}

	/**
	 * First reads processModel.IdentityType. For SpecificUser, a second query returns the
	 * configured userName instead. For ApplicationPoolIdentity, the virtual account name is built,
	 * e.g. pool "DefaultAppPool" gives "IIS AppPool\DefaultAppPool". Any other type is returned
	 * unchanged.
	 */
	public static String getApplicationPoolIdentity(String appPool)	{
			ExecuteCommand command = null;
			ExecuteCommand userNameCommand = null;
			String cmdName = " ";
			String commandName = " ";

			cmdName = installPath + File.separator + "appcmd";
			String identityType = " ";
			commandName = " list apppool /name:\"" + appPool + "\" /text:processModel.IdentityType";
			try {
				String strCommand = "cmd /c " + cmdName + commandName + "";
				System.out.println("Get the application pool's identity " +strCommand);
				command = new ExecuteCommand(strCommand);
				System.out.println("Successfully ran " +strCommand);
			}catch (Exception e) {
				new InstallExceptionHandler().logMessage("5201", "Unable to execute file: {0}.");
			}
			identityType = new String(command.stdout.trim());
			String identityName=" ";
			if(identityType.equals ("SpecificUser")){
				commandName = " list apppool /name:\"" + appPool + "\" /text:processModel.userName";
				try {
					String strCommand = "cmd /c " + cmdName + commandName + "";
					System.out.println("Get the application pool's identity " +strCommand);
					userNameCommand = new ExecuteCommand(strCommand);				
					System.out.println("Successfully ran " +strCommand);
				}catch (Exception e) {
					new InstallExceptionHandler().logMessage("5201", "Unable to execute file: {0}.");
				}

				identityName = userNameCommand.stdout.trim();
				identityType = identityName;
			}
			else if(identityType.equals("ApplicationPoolIdentity")){
				identityType = "IIS AppPool\\"+appPool;
				System.out.println("ApplicationPoolIdentity needs to be set to "+identityType);			
			}
			System.out.println("Application pool identity:"+identityType);
			return identityType;
		}
	
	/**
	 * Parses the MajorVersion and MinorVersion registry values as integers and joins them with a
	 * dot; major 7 and minor 5 give "7.5", the form getVirtualSites compares against. A
	 * non-numeric value throws NumberFormatException.
	 */
	public static String getIISVersion(){
		System.out.println("IISUtility.getIISVersion()");
		String keyName = "SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters";

		String iisMajorVersion = RegistryUtil.getKeyValue(
				Registry.HKEY_LOCAL_MACHINE, keyName, "MajorVersion");
		
		String iisMinorVersion = RegistryUtil.getKeyValue(
				Registry.HKEY_LOCAL_MACHINE, keyName, "MinorVersion");
		int iisMajorVersionInt = Integer.parseInt(iisMajorVersion);
		int iisMinorVersionInt = Integer.parseInt(iisMinorVersion);

		String majorVersion = Integer.toString(iisMajorVersionInt);
		String minorVersion = Integer.toString(iisMinorVersionInt);
		String iisVersion = majorVersion + "." + minorVersion;
		System.out.println("IIS version: "+iisVersion);
		return iisVersion;
	}
	
	/**
	 * The key check only writes a log line; InstallPath is read whatever its result, then passed
	 * through IISWebServer.replaceEnvVaribles before it is returned.
	 */
	public static String getIISInstallPath()	{
		String installPath = "";

		String keyName = "SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters";

		if (!RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE, keyName)) {
			System.out.println("There is some problem with: "+keyName);
		} else {
			System.out.println("Reg checks passed: "+keyName);
		}

		String keyString = "InstallPath";

		installPath = RegistryUtil.getKeyString(Registry.HKEY_LOCAL_MACHINE,keyName, keyString);

		if (installPath != null) {
			System.out.println("Reg checks passed: "+keyName+" key string "+keyString);
		} else {
			System.out.println("There is some problem with: "+keyName+" key string "+keyString);
		}
		installPath = IISWebServer.replaceEnvVaribles(installPath);
		
		return installPath;

	}
	
	/**
	 * Queues three appcmd edits in this order: unlock the isapiFilters section, then delete the
	 * site's filter entry and handler entry. The unlock comes first so the site-level edit of that
	 * section is allowed. The /-[...] syntax deletes the collection element whose listed
	 * attributes all match, so the DLL path agent_HOME\bin\dllName must match the installed entry
	 * exactly.
	 */
	public static void removeISAPIFilterNHandler(String installPath,String agent_HOME,String IISWebSiteName,String dllName) {
		String cmdName = installPath+File.separator+"appcmd";
		ArrayList commandList = new ArrayList();
		String commandName = " unlock config /section:system.webServer/isapiFilters";
		commandList.add(commandName);


		//Remove ISAPI Filter
		commandName = " set config \""+IISWebSiteName+"/"+"\" /section:system.webServer/isapiFilters /-[name='\"SiteMinder Agent\"',path='\""+agent_HOME+File.separator+"bin"+File.separator+dllName+"\"']";
		commandList.add(commandName);

		//Remove ISAPI Handler
		commandName = " set config \""+IISWebSiteName+"/"+"\" /section:system.webServer/handlers /-[name='handler-wa',path='*',verb='*',modules='IsapiModule',scriptProcessor='"+"\""+agent_HOME+File.separator+"bin"+File.separator+dllName+"\"']";
		commandList.add(commandName);	

		executeCommand(cmdName,commandList);
	}

	public static void  removeISAPICGIRestriction(String installPath,String agent_HOME,String dllName) {
		String cmdName = installPath+File.separator+"appcmd";
		String commandName = " ";
		ArrayList commandList = new ArrayList();

		// Deletes the server-wide restriction entry with this path and description 'Webagent',
		// committed at the apphost level.
		commandName = " set config -section:system.webServer/security/isapiCgiRestriction "+"/-\"[path='"+agent_HOME+File.separator+"bin"+File.separator+dllName+"',description='Webagent']"+"\"" +" /commit:apphost";
		commandList.add(commandName);
		executeCommand(cmdName,commandList);
	}

	/**
	 * Runs each entry as "cmd /c " + cmdName + entry, in list order, and ignores the output; an
	 * exception skips the remaining entries and logs cmdName.
	 */
	private static void executeCommand(String cmdName,ArrayList commandList){

		try { 
			String strCommand;
			String commandName;
			for (int i= 0; i<commandList.size();i++) {
				commandName = (String)commandList.get(i);
				strCommand="cmd /c "+cmdName+commandName+"";
				new ExecuteCommand(strCommand);
				
			}
		} catch (Exception e) {	
			String logMsg ="Caught Exception.  ExecuteCommand";
			new com.talbevel.brlib.exception.InstallExceptionHandler().logMessage(
					"5201",
					"Unable to execute file: {0}.",
					new Object[] { cmdName.toString()});
		}
	}

}
