/*
 * Builds appcmd command lines that add or remove the agent's IIS 7 virtual directories, ISAPI
 * filter and handler entries and isapiCgiRestriction entries, then runs each list through a
 * private helper that shells out with cmd /c. Every public method receives the IIS directory as
 * sPath, and several also take the agent install path and a site name. Each add and remove pair
 * builds the same entry text and differs only in /+ versus /-. The bitness variants append -32 to
 * the filter and handler names for the 32-bit pass and put the bitness into preCondition, so
 * 32-bit and 64-bit entries can coexist on one site.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;

import java.io.File;
import java.util.ArrayList;

public class ConfigureIISClassicMode {
	
	/**
	 * This DLL name is joined to <install>\bin for the filter path, the handler scriptProcessor
	 * and the isapiCgiRestriction path. The bitness variants use the same name, so the 32-bit and
	 * 64-bit entries differ only by install directory.
	 */
	private final String IIS7_DLL_NAME = "ISAPI6WebAgent.dll";
	
		
	public void addVirtualDirectories(String sPath, String waInstallPath, String siteName)
	{

		// virtual directories to be added for a iis site
		ArrayList vDirCmdList = new ArrayList();		
		// Unlike the other methods, cmdPath already carries /commit, so each entry follows it, as
		// in <sPath>\appcmd /commit add vdir /app.name:"<site>/" /path:... .
		String cmdPath =  sPath+File.separator+"appcmd /commit";
		
		// Nine virtual paths under the site's root application map to four physical folders:
		// samples is shared by five of them, and pw by two.
		vDirCmdList.add(" add vdir /app.name:"+"\""+siteName+"/"+"\""+" /path:/siteminderagent /physicalPath:"+"\""+waInstallPath+File.separator+"samples"+"\"");
		vDirCmdList.add(" add vdir /app.name:"+"\""+siteName+"/"+"\""+" /path:/siteminderagent/pw /physicalPath:"+"\""+waInstallPath+File.separator+"pw"+"\"");
		vDirCmdList.add(" add vdir /app.name:"+"\""+siteName+"/"+"\""+" /path:/siteminderagent/pwcgi /physicalPath:"+"\""+waInstallPath+File.separator+"pw"+"\"");
		vDirCmdList.add(" add vdir /app.name:"+"\""+siteName+"/"+"\""+" /path:/siteminderagent/jpw /physicalPath:"+"\""+waInstallPath+File.separator+"jpw"+"\"");
		// This entry uses a literal backslash instead of File.separator for the nested folder.
		vDirCmdList.add(" add vdir /app.name:"+"\""+siteName+"/"+"\""+" /path:/siteminderagent/redirectjsp /physicalPath:"+"\""+waInstallPath+File.separator+"affwebservices\\redirectjsp"+"\"");
		vDirCmdList.add(" add vdir /app.name:"+"\""+siteName+"/"+"\""+" /path:/siteminderagent/cert /physicalPath:"+"\""+waInstallPath+File.separator+"samples"+"\"");
		vDirCmdList.add(" add vdir /app.name:"+"\""+siteName+"/"+"\""+" /path:/siteminderagent/nocert /physicalPath:"+"\""+waInstallPath+File.separator+"samples"+"\"");
		vDirCmdList.add(" add vdir /app.name:"+"\""+siteName+"/"+"\""+" /path:/siteminderagent/certoptional /physicalPath:"+"\""+waInstallPath+File.separator+"samples"+"\"");
		vDirCmdList.add(" add vdir /app.name:"+"\""+siteName+"/"+"\""+" /path:/siteminderagent/ntlm /physicalPath:"+"\""+waInstallPath+File.separator+"samples"+"\"");
	
		executeCommand(cmdPath, vDirCmdList);
		
	}
	
	//
	// Unlock the handlers section in applicationHost
	//
	public void unlockHandlerSection(String sPath)
	{
		// Runs a single unlock of the handlers section so that handler entries can be set below
		// the server level.
		String cmdPath = sPath+File.separator+"appcmd";
		
		ArrayList filters = new ArrayList();		
		filters.add(" unlock config -section:system.webServer/handlers");	
		executeCommand(cmdPath, filters);
	}
	
	// Adds the agent ISAPI filter and handler to a site for classic pipeline mode
	
	public void addISAPIFilterNHandler(String sPath, String waInstallPath, String siteName)
	{
		String cmdPath = sPath+File.separator+"appcmd";
		
		ArrayList filters = new ArrayList();
		
		// The isapiFilters section is unlocked first because the next entry writes it at site
		// level. The list order is the execution order.
		filters.add(" unlock config /section:system.webServer/isapiFilters");
		
		// preCondition classicMode limits the filter to classic pipeline pools. The name and path
		// values are wrapped in double quotes inside the single-quoted attributes so that spaces
		// survive.
		filters.add(" set config "+"\""+siteName+"/"+"\""+" /section:system.webServer/isapiFilters /+[name='"+"\"SiteMinder Agent"+"\"'"+",path='"+"\""+waInstallPath+File.separator+"bin"+File.separator+IIS7_DLL_NAME+"\"'"+",enabled='true',"+"preCondition='classicMode'"+"]");			
		
		// A handler with path and verb '*' sends every request through IsapiModule to the agent
		// DLL, again only under classicMode.
		filters.add(" set config "+"\""+siteName+"/"+"\""+" /section:system.webServer/handlers /+[name='handler-wa'"+",path='*'"+",verb='*'"+",modules='IsapiModule'"+",scriptProcessor='"+"\""+waInstallPath+File.separator+"bin"+File.separator+IIS7_DLL_NAME+"\"'"+",resourceType='Unspecified'"+",requireAccess='None'"+",preCondition='classicMode']");						
		
		
		executeCommand(cmdPath, filters);
		
	}
	
	
	// Removes the agent ISAPI filter and handler from a site for classic pipeline mode
	
	public void removeISAPIFilterNHandler(String sPath, String waInstallPath, String siteName)
	{
		
		String cmdPath = sPath+File.separator+"appcmd";
		
		ArrayList filters = new ArrayList();
		
		filters.add(" unlock config /section:system.webServer/isapiFilters");
		
		// The /- entries repeat the attribute text of the /+ entries in addISAPIFilterNHandler,
		// built from the install path passed in here.
		filters.add(" set config "+"\""+siteName+"/"+"\""+" /section:system.webServer/isapiFilters /-[name='"+"\"SiteMinder Agent"+"\"'"+",path='"+"\""+waInstallPath+File.separator+"bin"+File.separator+IIS7_DLL_NAME+"\"'"+",enabled='true',"+"preCondition='classicMode'"+"]");			
		
		filters.add(" set config "+"\""+siteName+"/"+"\""+" /section:system.webServer/handlers /-[name='handler-wa'"+",path='*'"+",verb='*'"+",modules='IsapiModule'"+",scriptProcessor='"+"\""+waInstallPath+File.separator+"bin"+File.separator+IIS7_DLL_NAME+"\"'"+",resourceType='Unspecified'"+",requireAccess='None'"+",preCondition='classicMode']");						
		
		executeCommand(cmdPath, filters);
		
	 
	}
	
	public void addISAPIFilterNHandler32_64_bit(String sPath, String waInstallPath, String siteName, String bitness)
	{
	
		String filterName = "SiteMinder Agent";
		String dllName = IIS7_DLL_NAME;
		String handlerName = "handler-wa";
				
		// Only the exact string bitness32 renames the entries; bitness64 or anything else keeps
		// the base names. Example: bitness32 appends -32 to the filter name, gives handler-wa-32
		// and sets preCondition to classicMode,bitness32.
		if(bitness.equals("bitness32")){
			filterName += "-32";
			handlerName += "-32";
		}

		String cmdPath = sPath+File.separator+"appcmd";
		
		ArrayList filters = new ArrayList();
		
		filters.add(" unlock config /section:system.webServer/isapiFilters");
		
		// The bitness value goes verbatim into preCondition, so callers pass an IIS precondition
		// name such as bitness64 or bitness32.
		filters.add(" set config "+"\""+siteName+"/"+"\""+" /section:system.webServer/isapiFilters /+[name='\""+filterName+"\"'"+",path='"+"\""+waInstallPath+File.separator+"bin"+File.separator+dllName+"\"'"+",enabled='true',"+"preCondition='classicMode,"+bitness+"'"+"]");			
		
		filters.add(" set config "+"\""+siteName+"/"+"\""+" /section:system.webServer/handlers /+[name='"+handlerName+"'"+",path='*'"+",verb='*'"+",modules='IsapiModule'"+",scriptProcessor='"+"\""+waInstallPath+File.separator+"bin"+File.separator+dllName+"\"'"+",resourceType='Unspecified'"+",requireAccess='None'"+",preCondition='classicMode,"+bitness+"']");						
		
		
		executeCommand(cmdPath, filters);
		
	}
	
	public void removeISAPIFilterNHandler32_64_bit(String sPath, String waInstallPath, String siteName, String bitness)
	{
		String filterName = "SiteMinder Agent";
		String dllName = IIS7_DLL_NAME;
		String handlerName = "handler-wa";
				
		// Uses the same renaming as addISAPIFilterNHandler32_64_bit, so a removal for bitness32
		// targets the -32 entries.
		if(bitness.equals("bitness32")){
			filterName += "-32";
			handlerName += "-32";
		}

		String cmdPath = sPath+File.separator+"appcmd";
		
		ArrayList filters = new ArrayList();
		
		filters.add(" unlock config /section:system.webServer/isapiFilters");
		
		filters.add(" set config "+"\""+siteName+"/"+"\""+" /section:system.webServer/isapiFilters /-[name='\""+filterName+"\"'"+",path='"+"\""+waInstallPath+File.separator+"bin"+File.separator+dllName+"\"'"+",enabled='true',"+"preCondition='classicMode,"+bitness+"'"+"]");			
		
		filters.add(" set config "+"\""+siteName+"/"+"\""+" /section:system.webServer/handlers /-[name='"+handlerName+"'"+",path='*'"+",verb='*'"+",modules='IsapiModule'"+",scriptProcessor='"+"\""+waInstallPath+File.separator+"bin"+File.separator+dllName+"\"'"+",resourceType='Unspecified'"+",requireAccess='None'"+",preCondition='classicMode,"+bitness+"']");						
		
		executeCommand(cmdPath, filters);
	}
	
	
	/* Allows the agent dll in the isapiCgiRestriction section */
	
	public void addISAPICGIRestriction(String sPath, String waInstallPath)
	{
		String cmdPath = sPath+File.separator+"appcmd";
		
		ArrayList restrictCmdList = new ArrayList();
		
		// Written to applicationHost through /commit:apphost because this restriction is
		// server-wide and takes no site name. The whole [path=...] clause is quoted as a single
		// argument.
		restrictCmdList.add(" set config -section:system.webServer/security/isapiCgiRestriction /+"+"\""+"[path='"+waInstallPath+File.separator+"bin"+File.separator+IIS7_DLL_NAME+"',allowed='True',groupId='Webagent',description='Webagent']"+"\""+" /commit:apphost");
		
		executeCommand(cmdPath, restrictCmdList);
	}
	
	
	public void removeISAPICGIRestriction(String sPath, String waInstallPath)
	{
		String cmdPath = sPath+File.separator+"appcmd";
		
		ArrayList restrictCmdList = new ArrayList();
		
		// Removes the entry for this install path's DLL; doUnconfiguration calls it once per
		// install path.
		restrictCmdList.add(" set config -section:system.webServer/security/isapiCgiRestriction /-"+"\""+"[path='"+waInstallPath+File.separator+"bin"+File.separator+IIS7_DLL_NAME+"',allowed='True',groupId='Webagent',description='Webagent']"+"\""+" /commit:apphost");
		
		executeCommand(cmdPath, restrictCmdList);	
		
	}
	
	/* Allows the agent dll in the isapiCgiRestriction section */
	
	public void addISAPICGIRestriction32_64_bit(String sPath, String waInstallPath)
	{
		String cmdPath = sPath+File.separator+"appcmd";
		
		ArrayList restrictCmdList = new ArrayList();
		
		// Builds the same command as addISAPICGIRestriction, because bitness does not appear in
		// this entry.
		restrictCmdList.add(" set config -section:system.webServer/security/isapiCgiRestriction /+"+"\""+"[path='"+waInstallPath+File.separator+"bin"+File.separator+IIS7_DLL_NAME+"',allowed='True',groupId='Webagent',description='Webagent']"+"\""+" /commit:apphost");
		
		executeCommand(cmdPath, restrictCmdList);
	}
	
	
	private void executeCommand(String cmdPath, ArrayList cmdList){
		
		// Entries run one by one in list order. An exception ends the loop, and only cmdPath is
		// logged, with code 5201.
		try
		{
			String cmd=null;
			
			for(int i=0; i<cmdList.size(); i++)
			{
				cmd = (String) cmdList.get(i);
				
				// Each entry starts with a space, so concatenation gives, for example, cmd /c
				// <sPath>\appcmd unlock config /section:system.webServer/isapiFilters.
				cmd = "cmd /c "+ cmdPath+ cmd+""; 
				
				new ExecuteCommand(cmd);
			}	
			
		}
		catch(Exception e)
		{
			String msg = "Caught Exception.  ExecuteCommand";
			new InstallExceptionHandler().logMessage("5201", "Unable to execute file: {0}.", new Object[]{cmdPath.toString()});
		}
		
		
	}
	
}
