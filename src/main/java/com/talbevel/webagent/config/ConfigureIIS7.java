/*
 * Drives IIS 7 configuration of the web agent during install and removal by turning each virtual
 * site's flags into calls on ConfigureIISIntegratedMode and ConfigureIISClassicMode.
 * doConfiguration reads installer variables, the IIS install path from the registry and the
 * processor architecture, then walks the site list. In that walk, the overwrite and unconfigure
 * flags trigger per-site removal first, selected sites that are neither preserved nor being
 * unconfigured are configured next, and every site that is kept is granted file permissions
 * through icacls. On 64-bit machines each step is tagged bitness64 and, when both bitnesses are
 * supported, repeated with bitness32 against the 32-bit install path. doUnconfiguration removes
 * the configured sites and then the global entries shared by all sites.
 */
package com.talbevel.webagent.config;

import com.ice.jni.registry.Registry;
import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.registry.RegistryUtil;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.IISWebServer;
import com.talbevel.brlib.utilities.webservers.VirtualSite;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.util.ArrayList;

public class ConfigureIIS7
{
	
	/**
	 * Set only when doConfiguration receives an IISWebServer; it is used there to create the agent
	 * config files.
	 */
	private IISWebServer server;
	
	/**
	 * IIS install path read from the registry, with environment variables expanded. It is static,
	 * so it is shared by all instances and rewritten on each doConfiguration call.
	 */
	private static String sPath;
	
	//
	/* doConfiguration() configures, unconfigures or preserves each virtual site in the list */
	//
	public void doConfiguration(WebServerInterface webServer, ArrayList vhostlist)
	{
		if (webServer instanceof IISWebServer) {
			this.server = (IISWebServer) webServer;	
		}		
		
		String installPath =  ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
		
		// parseBoolean yields false for null or for any text other than "true" in any case, so the
		// 32-bit pass runs only when the variable is explicitly true.
		Boolean support_32_64 =  Boolean.parseBoolean((ObjectUtils.getIAStringVariable("$SUPPORT_32_64_BOTH$")));		
		String bitness64 = "bitness64";
		
		String installPath_32 = "";
		
		// create the agent config files
		server.createConfigFiles();
		
		// The 32-bit config files and install path are fetched only here. Otherwise installPath_32
		// stays empty, and every later 32-bit call is guarded by this same flag.
		if (support_32_64){
			//copy 32 bit config files...
			server.createConfigFilesIIS7_32Bit();	
			installPath_32 =  ObjectUtils.getIAStringVariable("$INSTALL_PATH_32$");
		}
		
		// Look for IIS Install Path
		String hive = "SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters";
		
		// A missing key is only logged; execution continues and reads InstallPath anyway.
		if(!RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE, hive))
			System.out.println("There is some problem with: " + hive);
		else
			System.out.println("Reg checks passed: " + hive);
		sPath = RegistryUtil.getKeyString(Registry.HKEY_LOCAL_MACHINE, hive, "InstallPath");
			if(sPath!=null)
			System.out.println("Reg checks passed: " + hive + " key string " + "InstallPath");
			else
			{
				System.out.println("There is some problem with: " + hive + " key string " + "InstallPath");
			}
		// The expanded value becomes the directory under which every appcmd command line is built.
		sPath = IISWebServer.replaceEnvVaribles(sPath);
		
		Boolean bit64 = false;
		
		String arch = processArchitecture();
		
		// Any architecture string containing 64, such as AMD64 or IA64, selects the
		// bitness-qualified calls; x86 keeps the plain ones.
		if(arch.indexOf("64") > -1){
			bit64 = true;
		}
		
		System.out.println("System Architecture: " + arch);
		System.out.println("Is this 64 bit machine?" + bit64);
		System.out.println("Is 32-64 bit feature supported on this machine: " + support_32_64);
		
		System.out.println("\n************* VIRTUAL SITE CONFIGURATION *************");
		
		// The flag checks below are separate ifs, not else-ifs, so a single site can go through
		// removal and then configuration in the same pass.
		for (int i=0; i<vhostlist.size(); i++)
		{			
			
			VirtualSite vsite = (VirtualSite) vhostlist.get(i);
		
			System.out.println("site.isSelected(): " + vsite.isSelected());
			System.out.println("site.isPreserved(): " + vsite.isPreserved());
			System.out.println("site.getUnconfigureSite(): " + vsite.getUnconfigureSite());
			System.out.println("site.getOverwriteSite(): " + vsite.getOverwriteSite());
				
				
			String siteName = vsite.getSiteName();
			
			String pipeLineMode = vsite.getPipeLineMode();
			
			String userIdForWeb = vsite.getSiteIdentity();
			
			System.out.println("Pipeline mode of site "+siteName+" is : " + pipeLineMode);
			
			System.out.println("User for the site "+siteName+" is : " + userIdForWeb);
			
			// Overwrite only removes the agent entries. The configure block further down re-adds
			// them when the site is selected, and the configured flag is left for that block to
			// set.
			if(vsite.getOverwriteSite())
			{
				System.out.println("Overwite configuration of "+siteName+" site by unconfiguring it and the then re-configuring it");
				if(!bit64){
					unconfigureASite(sPath, installPath, siteName);					
				}
				else {
					
					// unconfigure 64 bit files
					unconfigureASite32_64(sPath, installPath, siteName, "bitness64");
					
					// unconfigure 32bit files
					if(support_32_64){
						unconfigureASite32_64(sPath, installPath_32, siteName, "bitness32");	
					}
					
				}
			}
			// Unconfigure removes the entries and clears the configured flag. It also keeps the
			// site out of configuration and out of the permission grants below.
			if(vsite.getUnconfigureSite())
			{
				if(!bit64){
					unconfigureASite(sPath, installPath, siteName);										
				}
				else {
					
					//unconfigure for 64 bit
					unconfigureASite32_64(sPath, installPath, siteName, "bitness64");
					
					//unconfigure for 32bit 
					if(support_32_64){						
						unconfigureASite32_64(sPath, installPath_32, siteName, "bitness32");
					}
					
				}
				
				vsite.setConfigured(false);
			}
			if(vsite.isPreserved())
			{
				System.out.println("Preserving configuration of "+siteName+" site");
			}
			
			/* configure selected sites that are neither preserved nor being unconfigured */
			if(true == vsite.isSelected() && true != vsite.isPreserved() && true != vsite.getUnconfigureSite())
			{
				// Fresh helper objects are created per site. Virtual directories are added once,
				// using the main install path, even when a 32-bit agent is also configured.
				ConfigureIISIntegratedMode integrated  = new ConfigureIISIntegratedMode();
				ConfigureIISClassicMode    classic     = new ConfigureIISClassicMode();
			
				integrated.addVirtualDirectories(sPath, installPath, siteName); // add virtual directories to each site 
				
				// 32-bit machines use the unqualified entries. The 64-bit branch tags each entry
				// with a bitness precondition so IIS loads the matching DLL in 64-bit or 32-bit
				// worker processes.
				if(!bit64){
					integrated.addGlobalModules(sPath, installPath);
					integrated.addModule(sPath, siteName);
					integrated.addHandlerMappings(sPath, siteName);
									
					classic.addISAPIFilterNHandler(sPath, installPath, siteName);
					classic.addISAPICGIRestriction(sPath, installPath);
									
				}
				else{
					// configure for 64 bit
					
					integrated.addGlobalModules32_64_bit(sPath, installPath, bitness64);
					integrated.addModule32_64_bit(sPath, siteName, bitness64);
					integrated.addHandlerMappings32_64_bit(sPath, siteName, bitness64);
					
					classic.addISAPIFilterNHandler32_64_bit(sPath, installPath, siteName, bitness64);
					classic.addISAPICGIRestriction32_64_bit(sPath, installPath);
					
					//support both 64 & 32 bitness		
					if(support_32_64){					
						  // The 32-bit pass reuses sPath and siteName but points at
						  // installPath_32. Each site therefore ends up with two parallel entry
						  // sets that differ only in bitness and install path.
						  String bitness32 = "bitness32";
						  System.out.println("########### Configuring a site for 32 bit webagent ########### " + siteName);
						  System.out.println("32 bit webagent installation location: "+installPath_32);					
						
						  integrated.addGlobalModules32_64_bit(sPath, installPath_32, bitness32);
						  integrated.addModule32_64_bit(sPath, siteName, bitness32);
						  integrated.addHandlerMappings32_64_bit(sPath, siteName, bitness32); 
					  
						  classic.addISAPIFilterNHandler32_64_bit(sPath, installPath_32, siteName, bitness32);
						  classic.addISAPICGIRestriction32_64_bit(sPath, installPath_32);
					}
				}									
					  
				
				integrated.allowHttpErrorsPassThrough(sPath,siteName);
					
				// Impersonation is added only when the pipeline mode equals "Integrated" exactly;
				// the comparison is case-sensitive.
				if(pipeLineMode.equals("Integrated"))
				{
					integrated.impersonateAuthentication(sPath,siteName);
				}
				
				vsite.setConfigured(true);
			
				System.out.println("SUCCESSFULLY CONFIGURED THE SITE: "+siteName);
				
			}
			
			/* Grant access to dir and child items in it for a valid user account */
			/* options : M for modify , RX for read & execute, OI(object inherit), CI(container inherit) */
			
			if((true == vsite.isSelected() || true == vsite.isPreserved()) && true != vsite.getUnconfigureSite())
			{
				// Runs for selected and preserved sites alike, so the same grants are repeated
				// once per qualifying site.
				grantPermissions(installPath, userIdForWeb); // need to grant permission for configured sites only
				
				if(support_32_64)
					grantPermissions(installPath_32, userIdForWeb); // need to grant permission for configured sites only
			}
		}
			

	}
	
	//
	/* Grant access to dir and child items in it for a valid user account */
	/* options : M for modify , RX for read & execute, OI(object inherit), CI(container inherit) */
	//
	public void grantPermissions(String installPath, String userIdForWeb){
		
		// The trailing space separates icacls from each entry, so an entry runs as, for example,
		// cmd /c icacls "<install>\log" /grant "user":(OI)(CI)(M).
		String cmdPath ="icacls ";
		ArrayList chmodCmdList = new ArrayList(); 
		
		// The hosts file location comes from an installer variable, and the site user gets modify
		// rights on that single file.
		String hostsFileLoc = ObjectUtils.getIAStringVariable("$SM_HOST_FILENAME_LOCATION$");
		
		chmodCmdList.add("\""+hostsFileLoc+"\""+" /grant "+"\""+userIdForWeb+"\""+":"+"(M)");
		
		// (OI)(CI) make the modify grant inherit to the files and subfolders of log, while
		// WebAgent.conf gets read and execute only.
		chmodCmdList.add("\""+installPath+File.separator+"log"+"\""+" /grant "+"\""+userIdForWeb+"\""+":"+"(OI)(CI)(M)");				
		chmodCmdList.add("\""+installPath+File.separator+"bin"+File.separator+"IIS"+File.separator+"WebAgent.conf"+"\""+" /grant "+"\""+userIdForWeb+"\""+":"+"(RX)");				
		
		
		executeCommand(cmdPath, chmodCmdList);
	}
	
	
	//
	/* Command to get processing architecture */	
	//
	public static String processArchitecture (){
		
		String  arch = "";
		String  env =  "%PROCESSOR_ARCHITECTURE%";
		String result ="";
		ExecuteCommand exe= null;
		
		try {
			// cmd expands PROCESSOR_ARCHITECTURE inside the echo, and the trimmed stdout, for
			// example AMD64 or x86, is returned.
			exe = new ExecuteCommand("cmd /c echo "+env);			
		}
		catch(Exception e){
			e.printStackTrace(); 
		}
		
		result = new String(exe.stdout);
		arch = result.trim();
		
		return arch;
		
	}
		
	
	//
	/* unconfigure all the sites when WA is uninstalled */
	//
	public void doUnconfiguration(WebServerInterface webServer, ArrayList vhostlist, boolean wsExists)
	{
		System.out.println("ConfigureIIS7.doUnconfiguration()");
		// During uninstall the IIS path comes from a stored installer variable instead of the
		// registry lookup used at install time.
		String iisPath = ObjectUtils.getIAStringVariableDuringUninstall("$IIS_INSTALL_PATH$");
		System.out.println("IIS PATH : " + iisPath);
		
		String waInstallPath = ConfiguredData.getInstallPath();
		System.out.println("WA install PATH : " + waInstallPath);
		
		Boolean bit64 = false;
		
		String arch = processArchitecture();
		
		if(arch.indexOf("64") > -1){
			bit64 = true;
		}
		
		System.out.println("System Architecture: " + arch);
		System.out.println("Is this 64 bit machine?" + bit64);
		
		Boolean support_32_64 =  Boolean.parseBoolean(ObjectUtils.getIAStringVariableDuringUninstall("$SUPPORT_32_64_BOTH$"));
		System.out.println("Is 32-64 bit feature supported on this machine: " + support_32_64);
		
		String waInstallPath32 = "";
		
		if(support_32_64){
			
			waInstallPath32 =  ObjectUtils.getIAStringVariableDuringUninstall("$INSTALL_PATH_32$");	
			System.out.println("32 bit WA path: " + waInstallPath32);
		}
		
		/* Un-configure sites which are already configured */
		
		System.out.println("************ Un-configured already configured sites**********");
		for (int i=0; i<vhostlist.size(); i++)
		{
			VirtualSite vsite = (VirtualSite) vhostlist.get(i);
			String siteName = vsite.getSiteName();
			
			// Only sites recorded as configured are touched, and their configured flag is cleared
			// after removal.
			if(vsite.alreadyConfigured()) {
				System.out.println("Site which is already configured and will be unconfigured by WA uninstaller: "+siteName);
				if(!bit64) {
					unconfigureASite(iisPath,waInstallPath, siteName);
				}
				else {
					// unconfigure 32+64 bit files
					unconfigureASite32_64(iisPath, waInstallPath, siteName, "bitness64");
					if(support_32_64){
						unconfigureASite32_64(iisPath, waInstallPath32, siteName, "bitness32");						
					}
				}
				vsite.setConfigured(false);
			}
		}
		
		// remove common configuration which does not fall under configuration of a particular site
		
		ISAPICGIRestriction:
		{
			// These global entries are not tied to any one site, so they are removed once, after
			// the per-site loop.
			ConfigureIISClassicMode   classic  = new ConfigureIISClassicMode();
			ConfigureIISIntegratedMode integrated = new ConfigureIISIntegratedMode();
			
			System.out.println("****** Remove Global Module and ISAPICGIRestriction *******");
			classic.removeISAPICGIRestriction(iisPath, waInstallPath);						
			integrated.removeGlobalModules(iisPath);	
			
			// On 64-bit, the restriction for the 32-bit install path and the bitness32 global
			// modules are removed as well.
			if(bit64){
				
				System.out.println("****** Remove Global Module and ISAPICGIRestriction for 32 bit *******");
				String bitness32 = "bitness32";
				classic.removeISAPICGIRestriction(iisPath, waInstallPath32);						
				integrated.removeGlobalModules32_bit(iisPath, bitness32);	
			}			
		}
		
		
	}
	
	
	//
	//  unconfigure a particular site.
	//  steps involved
	//  1. remove virtual directories added during configuration
	//  2. Remove the module entries from site
	//  3. Remove the handler mapping entries from site
	//  4. Remove the ISAPI filter and handler entries for Classic mode
	//
	public void unconfigureASite(String iisPath, String waInstallPath, String siteName){
		
		System.out.println("ConfigureIIS7.unconfigureASite()");
		System.out.println("About to unconfigue a site: "+siteName);
		
		// Counterpart of the non-64-bit configure branch. Global modules and the
		// isapiCgiRestriction entry are left for doUnconfiguration to remove.
		ConfigureIISIntegratedMode integrated  = new ConfigureIISIntegratedMode();
		integrated.removeVirtualDirectories(iisPath, waInstallPath, siteName);
		integrated.removeModule(iisPath,siteName);
		integrated.removeHandlerMappings(iisPath,siteName);
		
		ConfigureIISClassicMode    classic     = new ConfigureIISClassicMode();
		classic.removeISAPIFilterNHandler(iisPath, waInstallPath, siteName);
		
	}
	
	
	
	/**
	 * Removes one bitness's module, handler mapping and ISAPI filter and handler entries from a
	 * site. waInstallPath should be the install path of that bitness, because it is written into
	 * the ISAPI entry text.
	 */
	public void unconfigureASite32_64(String iisPath, String waInstallPath, String siteName, String bitness){
		System.out.println("ConfigureIIS7.unconfigureASite32_64()");
		System.out.println("About to unconfigue a site: "+siteName);

		ConfigureIISIntegratedMode integrated  = new ConfigureIISIntegratedMode();

		ConfigureIISClassicMode    classic     = new ConfigureIISClassicMode();

		// virtual directories are removed only for the 64 bit pass
		if(bitness.equals("bitness64")){
			integrated.removeVirtualDirectories(iisPath, waInstallPath, siteName);
		}

		integrated.removeModule32_64_bit(iisPath,siteName,bitness);
		integrated.removeHandlerMappings32_64_bit(iisPath,siteName,bitness);		
		classic.removeISAPIFilterNHandler32_64_bit(iisPath, waInstallPath, siteName, bitness);
	}
		
	//
	// private method to execute command
	//
	private void executeCommand(String cmdPath, ArrayList cmdList)
	{
		// Commands run in list order as separate cmd /c processes. The first exception skips the
		// rest of the list and is logged with code 5201 naming cmdPath.
		try
		{ 
			String cmd=null;
			
			for(int i=0; i<cmdList.size(); i++)
			{
				cmd = (String) cmdList.get(i);
				cmd = "cmd /c "+ cmdPath+ cmd+"";
				new ExecuteCommand(cmd);
				System.out.println("Successfully ran "+cmd);
			}
		}
		catch(Exception e)
		{
			String msg = "Caught Exception.  ExecuteCommand";
			new InstallExceptionHandler().logMessage("5201", "Unable to execute file: {0}.", new Object[]{cmdPath.toString()});
		}
	}
	
		
	/**
	 * Only constructs an instance; no configuration runs from main.
	 */
	public static void main(String arg[])
	{
		new ConfigureIIS7();
	}
	
}
