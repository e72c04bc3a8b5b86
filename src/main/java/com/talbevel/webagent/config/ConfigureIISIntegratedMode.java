/*
 * Registers and unregisters a web agent with IIS by building appcmd command lines and running each
 * one through cmd. Nearly every public method collects argument strings, each starting with a
 * space, and passes them to executeCommand with the path-qualified "appcmd /commit" prefix;
 * executeCommand runs them in list order. The class keeps no state beyond its name fields, and the
 * bitness variants only read those fields. The site-level module and handler methods refer to the
 * name that the global install registers, so that install has to run first. The *32_64_bit methods
 * append their bitness text to each precondition and switch to the -32 module name only when that
 * text equals "bitness32".
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * ConfigureIISIntegratedMode - Web Agent configuration helper that uses appcmd
 * to register the CA SiteMinder WebAgent module with IIS in Integrated Mode.
 */

public class ConfigureIISIntegratedMode {

	/**
	 * The bitness32 branches switch a local copy to IIS7_MOUDLENAME_32 and leave this field as
	 * is. Both module names load the same IIS7_DLL_NAME image.
	 */
	private String IIS7_MOUDLENAME = "CASiteMinderWebagentModule" ;
	/**
	 * Read only by the methods that take a bitness argument, and only when that argument equals
	 * "bitness32".
	 */
	private String IIS7_MOUDLENAME_32 = "CASiteMinderWebagentModule-32" ;
	/**
	 * The image path is built as agentHomeDir, then bin, then this file name, joined with
	 * File.separator.
	 */
	private final String IIS7_DLL_NAME = "IIS7WebAgent.dll";

	/**
	 * @param Agent Home Directory Path with the path where directories are to be created
	 */

	public void addVirtualDirectories(String appcmdPath, String agentHomeDir, String iisSiteName)   {
		
		// Raw list of appcmd argument strings; the leading space in each lets plain concatenation
		// after the appcmd prefix produce a valid command line.
		ArrayList cmdLinesStrings = new ArrayList();			
		// For example, an appcmdPath of C:\Windows\System32\inetsrv on Windows gives
		// C:\Windows\System32\inetsrv\appcmd /commit.
		String appcmd = appcmdPath + File.separator + "appcmd /commit";
		
		//Add the samples directory
		String addsamples =  " add vdir /app.name:\"" +  iisSiteName + "/" + "\"" + " /path:/siteminderagent /physicalPath:" + "\"" + agentHomeDir + File.separator + "samples" + "\"";
		// The root /siteminderagent directory maps to the samples folder and is queued ahead of
		// every child path under it.
		cmdLinesStrings.add(addsamples);
		
		//Add the pw directory
		String addpw =  " add vdir /app.name:\"" +  iisSiteName + "/" + "\"" + " /path:/siteminderagent/pw /physicalPath:" + "\"" + agentHomeDir + File.separator + "pw" + "\"";
		cmdLinesStrings.add(addpw);

		// Add the pwcgi directory
		String addpwcgi =  " add vdir /app.name:\"" +  iisSiteName + "/" +  "\"" +" /path:/siteminderagent/pwcgi /physicalPath:" + "\"" + agentHomeDir + File.separator + "pw" + "\"";
		// /pwcgi is given the same physical pw folder as /pw.
		cmdLinesStrings.add(addpwcgi);
		
		//	Add the jpw directory
		String addjpw =  " add vdir /app.name:\"" +  iisSiteName + "/" +  "\"" +" /path:/siteminderagent/jpw /physicalPath:" + "\"" + agentHomeDir + File.separator + "jpw" + "\"";
		cmdLinesStrings.add(addjpw);
	
		//	Add the redirectjsp directory
		String addredirectjsp =  " add vdir /app.name:\"" +  iisSiteName + "/" +  "\"" +" /path:/siteminderagent/redirectjsp /physicalPath:" + "\"" + agentHomeDir + File.separator + "affwebservices\\redirectjsp" + "\"";
		// The affwebservices\redirectjsp part uses a literal backslash instead of File.separator.
		cmdLinesStrings.add(addredirectjsp);
	
		//	Add the cert directory
		String addcert =  " add vdir /app.name:\"" +  iisSiteName + "/" +  "\"" +" /path:/siteminderagent/cert /physicalPath:" + "\"" + agentHomeDir + File.separator + "samples" + "\"";
		// cert, nocert, certoptional and ntlm all point at the samples folder, like the root
		// directory.
		cmdLinesStrings.add(addcert);
	
		//	Add the nocert directory
		String addnocert =  " add vdir /app.name:\"" +  iisSiteName + "/" +  "\"" +" /path:/siteminderagent/nocert /physicalPath:" + "\"" + agentHomeDir + File.separator + "samples" + "\"";
		cmdLinesStrings.add(addnocert);
	
		//	Add the certoptional directory
		String addcertoptional =  " add vdir /app.name:\"" +  iisSiteName + "/" +  "\"" +" /path:/siteminderagent/certoptional /physicalPath:" + "\"" + agentHomeDir + File.separator + "samples" + "\"";
		cmdLinesStrings.add(addcertoptional);
		
		String addntlm =  " add vdir /app.name:\"" +  iisSiteName + "/" +  "\"" +" /path:/siteminderagent/ntlm /physicalPath:" + "\"" + agentHomeDir + File.separator + "samples" + "\"";
		cmdLinesStrings.add(addntlm);
		
		// All nine commands go to executeCommand as one batch, so an exception on one entry stops
		// every entry after it.
		executeCommand(appcmd, cmdLinesStrings);
	}

	
	/**
	 * @param Agent Home Directory Path with the path to where directories are to be removed
	 */

	public void removeVirtualDirectories(String appcmdPath, String agentHomeDir, String iisSiteName) {
		
		ArrayList cmdLinesStrings = new ArrayList();			
		String appcmd = appcmdPath + File.separator + "appcmd /commit";
		
		// Each virtual directory is named by its full quoted path, such as "Default Web
		// Site/siteminderagent/pw" for a site named Default Web Site.
		String removepw =  " delete vdir \"" +  iisSiteName + "/siteminderagent/pw" + "\"" ;
		cmdLinesStrings.add(removepw);
	
		String removepwcgi =  " delete vdir \"" +  iisSiteName + "/siteminderagent/pwcgi" + "\"" ;
		cmdLinesStrings.add(removepwcgi);
		
		String removejpw =  " delete vdir \"" +  iisSiteName + "/siteminderagent/jpw" + "\"" ;
		cmdLinesStrings.add(removejpw);
	
		String removeredirectjsp =  " delete vdir \"" +  iisSiteName + "/siteminderagent/redirectjsp" + "\"" ;
		cmdLinesStrings.add(removeredirectjsp);
		
		String removecert =  " delete vdir \"" +  iisSiteName + "/siteminderagent/cert" + "\"" ;
		cmdLinesStrings.add(removecert);
		
		String removenocert =  " delete vdir \"" +  iisSiteName + "/siteminderagent/nocert" + "\"" ;
		cmdLinesStrings.add(removenocert);
		
		String removecertoptional =  " delete vdir \"" +  iisSiteName + "/siteminderagent/certoptional" + "\"" ;
		cmdLinesStrings.add(removecertoptional);
		
		String removentlm =  " delete vdir \"" +  iisSiteName + "/siteminderagent/ntlm" + "\"" ;
		cmdLinesStrings.add(removentlm);
		
		
		// The parent /siteminderagent is queued last, after all eight children.
		String removesiteminderagent =  " delete vdir \"" +  iisSiteName + "/siteminderagent" + "\"" ;
		cmdLinesStrings.add(removesiteminderagent);
		
				
		executeCommand(appcmd, cmdLinesStrings);
		
	}
	

	/**
	 * @param Agent Home Directory Path with the to where the CASiteMinderWebagentModule will be installed
	 */
	
	public void addGlobalModules(String appcmdPath, String agentHomeDir) {

		String appcmd = appcmdPath + File.separator + "appcmd /commit";
		
		ArrayList cmdLinesStrings = new ArrayList();
		
		// The handlers and modules sections are unlocked at server level before the install, so
		// that the later site-level calls to addModule and addHandlerMappings can write to them.
		String globalhandlerunlock = " unlock config -section:system.webServer/handlers";
		cmdLinesStrings.add(globalhandlerunlock);
		
		String globalmoduleunlock = " unlock config -section:system.webServer/modules";
		cmdLinesStrings.add(globalmoduleunlock);
		
		// The /add:false switch registers the DLL as a global module without enabling it for any
		// site; addModule enables it per site.
		String addglobalmodule = " install module /name:" + IIS7_MOUDLENAME + " /image:" + "\"" + agentHomeDir + File.separator + "bin" + File.separator + IIS7_DLL_NAME + "\"" + " /preCondition:integratedMode /add:false";
		cmdLinesStrings.add(addglobalmodule);
				
		executeCommand(appcmd, cmdLinesStrings);	
	}
	
	
	/**
	 * Same three commands as addGlobalModules, but the module name and precondition depend on the
	 * bitness argument.
	 */
	public void addGlobalModules32_64_bit(String appcmdPath, String agentHomeDir, String bitness) {
		String IIS7_MOUDLENAME = this.IIS7_MOUDLENAME;
		
		
		// Only the local copy takes the -32 module name, so the field keeps the default name for
		// every later call. A null bitness throws NullPointerException before any command runs.
		if(bitness.equals("bitness32")) 
			IIS7_MOUDLENAME = IIS7_MOUDLENAME_32 ;

		String appcmd = appcmdPath + File.separator + "appcmd /commit";
		
		ArrayList cmdLinesStrings = new ArrayList();
		
		String globalhandlerunlock = " unlock config -section:system.webServer/handlers";
		cmdLinesStrings.add(globalhandlerunlock);
		
		String globalmoduleunlock = " unlock config -section:system.webServer/modules";
		cmdLinesStrings.add(globalmoduleunlock);
		
		// With bitness "bitness32" this installs the -32 name with precondition
		// integratedMode,bitness32. With "bitness64" it installs the default name with
		// integratedMode,bitness64.
		String addglobalmodule = " install module /name:" + IIS7_MOUDLENAME + " /image:" + "\"" + agentHomeDir + File.separator + "bin" + File.separator + IIS7_DLL_NAME + "\"" + " /preCondition:integratedMode,"+ bitness +" /add:false";
		cmdLinesStrings.add(addglobalmodule);
				
		executeCommand(appcmd, cmdLinesStrings);	
	}
	
	/**
	 * This always uninstalls the default module name, even after a bitness32 call on this
	 * instance.
	 */
	public void removeGlobalModules(String appcmdPath) {

		String appcmd = appcmdPath + File.separator + "appcmd /commit";
		
		ArrayList cmdLinesStrings = new ArrayList();
		String globalhandlerunlock = " unlock config -section:system.webServer/handlers";
		cmdLinesStrings.add(globalhandlerunlock);
		
		String globalmoduleunlock = " unlock config -section:system.webServer/modules";
		cmdLinesStrings.add(globalmoduleunlock);
		
		String removeglobalmodule = " uninstall module " + IIS7_MOUDLENAME;
		cmdLinesStrings.add(removeglobalmodule);
				
		executeCommand(appcmd, cmdLinesStrings);	
	}
	
	/**
	 * Uninstall counterpart of addGlobalModules32_64_bit. The uninstall command carries only the
	 * name, so bitness only decides which name is removed.
	 */
	public void removeGlobalModules32_bit(String appcmdPath,String bitness) {
		String IIS7_MOUDLENAME = this.IIS7_MOUDLENAME;
		
		
		// The check is case-sensitive: any text other than exactly "bitness32" keeps the default
		// name.
		if(bitness.equals("bitness32")) 
			IIS7_MOUDLENAME = IIS7_MOUDLENAME_32 ;

		String appcmd = appcmdPath + File.separator + "appcmd /commit";
		
		ArrayList cmdLinesStrings = new ArrayList();
		
		String globalhandlerunlock = " unlock config -section:system.webServer/handlers";
		cmdLinesStrings.add(globalhandlerunlock);
		
		String globalmoduleunlock = " unlock config -section:system.webServer/modules";
		cmdLinesStrings.add(globalmoduleunlock);
		
		String removeglobalmodule = " uninstall module " + IIS7_MOUDLENAME;
		cmdLinesStrings.add(removeglobalmodule);
				
		executeCommand(appcmd, cmdLinesStrings);	
	}

	
	/**
	 * Enables the globally installed module for one site. The trailing "/" makes app.name the
	 * site's root application, for example "Default Web Site/".
	 */
	public void addModule(String appcmdPath, String siteName) {
			
		ArrayList cmdLinesStrings = new ArrayList();
		String appcmd = appcmdPath + File.separator + "appcmd /commit";
		
		String addmodule = " add module /name:" + IIS7_MOUDLENAME + " /app.name:" + "\"" + siteName + "/" + "\"" + " /preCondition:integratedMode" ;
		cmdLinesStrings.add(addmodule);
	
		executeCommand(appcmd, cmdLinesStrings);
	}

		
	public void addModule32_64_bit(String appcmdPath, String siteName, String bitness) {
		String IIS7_MOUDLENAME = this.IIS7_MOUDLENAME;
		
		
		if(bitness.equals("bitness32")) 
			IIS7_MOUDLENAME = IIS7_MOUDLENAME_32 ;

		ArrayList cmdLinesStrings = new ArrayList();
		String appcmd = appcmdPath + File.separator + "appcmd /commit";
		
		// The bitness text follows a comma in the precondition, so "bitness64" yields
		// integratedMode,bitness64 while the name stays the default.
		String addmodule = " add module /name:" + IIS7_MOUDLENAME + " /app.name:" + "\"" + siteName + "/" + "\"" + " /preCondition:integratedMode," + bitness;
		cmdLinesStrings.add(addmodule);
	
		executeCommand(appcmd, cmdLinesStrings);
	}
	
	/**
	 * Removes the module from the site's root application by its quoted name, with the same
	 * integratedMode precondition used by addModule.
	 */
	public void removeModule(String appcmdPath, String siteName) {
			
		ArrayList cmdLinesStrings = new ArrayList();
		String appcmd = appcmdPath + File.separator + "appcmd /commit";
		
		String removemodule = " delete module \"" + IIS7_MOUDLENAME + "\"" + " /app.name:" + "\"" + siteName + "/" + "\""+ " /preCondition:integratedMode" ;
		cmdLinesStrings.add(removemodule);
	
		executeCommand(appcmd, cmdLinesStrings);
	}
	
	public void removeModule32_64_bit(String appcmdPath, String siteName, String bitness) {
		String IIS7_MOUDLENAME = this.IIS7_MOUDLENAME;
		
		
		if(bitness.equals("bitness32")) 
			IIS7_MOUDLENAME = IIS7_MOUDLENAME_32 ;

		ArrayList cmdLinesStrings = new ArrayList();
		String appcmd = appcmdPath + File.separator + "appcmd /commit";
		
		// The name and precondition are built the same way as in addModule32_64_bit, so a caller
		// passing the same bitness gets matching values.
		String removemodule = " delete module \"" + IIS7_MOUDLENAME + "\"" + " /app.name:" + "\"" + siteName + "/" + "\""+ " /preCondition:integratedMode,"+ bitness;
		cmdLinesStrings.add(removemodule);
	
		executeCommand(appcmd, cmdLinesStrings);
	}
		
	
	/**
	 * Adds five handler entries to the site root. Each maps one extension (*.kcc, *.scc, *.ccc,
	 * *.ntc, *.fcc) and every verb to the agent module.
	 */
	public void addHandlerMappings(String appcmdPath, String siteName) {
			
		ArrayList cmdLinesStrings = new ArrayList();
		String appcmd = appcmdPath + File.separator + "appcmd /commit";
		
		// In appcmd syntax, /+[...] appends one element with the listed attributes to the handlers
		// collection of the quoted site path.
		String kcc =  " set config " + "\"" +  siteName + "/" + "\"" + " /section:system.webServer/handlers /+[name='CASiteMinderWebAgentHandler-kcc',path='*.kcc',verb='*',modules='" + IIS7_MOUDLENAME +"',resourceType='Unspecified',preCondition='integratedMode']";
		cmdLinesStrings.add(kcc);
	
		String scc =  " set config " + "\"" +  siteName + "/" + "\"" + " /section:system.webServer/handlers /+[name='CASiteMinderWebAgentHandler-scc',path='*.scc',verb='*',modules='" + IIS7_MOUDLENAME +"',resourceType='Unspecified',preCondition='integratedMode']";
		cmdLinesStrings.add(scc);
	
		String ccc =  " set config " + "\"" +  siteName + "/" + "\"" + " /section:system.webServer/handlers /+[name='CASiteMinderWebAgentHandler-ccc',path='*.ccc',verb='*',modules='" + IIS7_MOUDLENAME +"',resourceType='Unspecified',preCondition='integratedMode']";
		cmdLinesStrings.add(ccc);
		
		String ntc =  " set config " + "\"" +  siteName + "/" + "\"" + " /section:system.webServer/handlers /+[name='CASiteMinderWebAgentHandler-ntc',path='*.ntc',verb='*',modules='" + IIS7_MOUDLENAME +"',resourceType='Unspecified',preCondition='integratedMode']";
		cmdLinesStrings.add(ntc);
		
		String fcc =  " set config " + "\"" +  siteName + "/" + "\"" + " /section:system.webServer/handlers /+[name='CASiteMinderWebAgentHandler-fcc',path='*.fcc',verb='*',modules='" + IIS7_MOUDLENAME +"',resourceType='Unspecified',preCondition='integratedMode']";
		cmdLinesStrings.add(fcc);

		executeCommand(appcmd, cmdLinesStrings);
	}


	/**
	 * When the bitness is "bitness32", handler names get a "-32" suffix, for example
	 * CASiteMinderWebAgentHandler-kcc-32. This keeps them apart from the entries made by
	 * addHandlerMappings or by a non-32 call.
	 */
	public void addHandlerMappings32_64_bit(String appcmdPath, String siteName, String bitness) {
		String IIS7_MOUDLENAME = this.IIS7_MOUDLENAME;

		String handlerNameSuffix = "";

		if(bitness.equals("bitness32")) {
			IIS7_MOUDLENAME = IIS7_MOUDLENAME_32 ;
			handlerNameSuffix = "-32";
		}

		ArrayList cmdLinesStrings = new ArrayList();
		String appcmd = appcmdPath + File.separator + "appcmd /commit";

		// For "bitness32" the precondition here reads integratedMode,bitness32, and modules holds
		// the -32 name.
		String kcc =  " set config " + "\"" +  siteName + "/" + "\"" + " /section:system.webServer/handlers /+[name='CASiteMinderWebAgentHandler-kcc"+ handlerNameSuffix +"',path='*.kcc',verb='*',modules='" + IIS7_MOUDLENAME +"',resourceType='Unspecified',preCondition='integratedMode,"+ bitness +"']";
		cmdLinesStrings.add(kcc);

		String scc =  " set config " + "\"" +  siteName + "/" + "\"" + " /section:system.webServer/handlers /+[name='CASiteMinderWebAgentHandler-scc"+ handlerNameSuffix +"',path='*.scc',verb='*',modules='" + IIS7_MOUDLENAME +"',resourceType='Unspecified',preCondition='integratedMode,"+ bitness +"']";
		cmdLinesStrings.add(scc);

		String ccc =  " set config " + "\"" +  siteName + "/" + "\"" + " /section:system.webServer/handlers /+[name='CASiteMinderWebAgentHandler-ccc"+ handlerNameSuffix +"',path='*.ccc',verb='*',modules='" + IIS7_MOUDLENAME +"',resourceType='Unspecified',preCondition='integratedMode,"+ bitness +"']";
		cmdLinesStrings.add(ccc);

		String ntc =  " set config " + "\"" +  siteName + "/" + "\"" + " /section:system.webServer/handlers /+[name='CASiteMinderWebAgentHandler-ntc"+ handlerNameSuffix +"',path='*.ntc',verb='*',modules='" + IIS7_MOUDLENAME +"',resourceType='Unspecified',preCondition='integratedMode,"+ bitness +"']";
		cmdLinesStrings.add(ntc);

		String fcc =  " set config " + "\"" +  siteName + "/" + "\"" + " /section:system.webServer/handlers /+[name='CASiteMinderWebAgentHandler-fcc"+ handlerNameSuffix +"',path='*.fcc',verb='*',modules='" + IIS7_MOUDLENAME +"',resourceType='Unspecified',preCondition='integratedMode,"+ bitness +"']";
		cmdLinesStrings.add(fcc);

		executeCommand(appcmd, cmdLinesStrings);
	}



	
	public void removeHandlerMappings(String appcmdPath,String siteName) {
		
		ArrayList cmdLinesStrings = new ArrayList();
		String appcmd = appcmdPath + File.separator + "appcmd /commit";
		
		// The /-[...] form removes the element matching these attributes. The module name is
		// written out here as the default literal, not read from the field.
		String kcc = " set config " + "\""+  siteName + "/" + "\"" + " /section:system.webServer/handlers /-[name='CASiteMinderWebAgentHandler-kcc',path='*.kcc',verb='*',modules='CASiteMinderWebagentModule',resourceType='Unspecified',preCondition='integratedMode']";
		cmdLinesStrings.add(kcc);
	
		String scc = " set config " + "\""+  siteName + "/" + "\"" + " /section:system.webServer/handlers /-[name='CASiteMinderWebAgentHandler-scc',path='*.scc',verb='*',modules='CASiteMinderWebagentModule',resourceType='Unspecified',preCondition='integratedMode']";
		cmdLinesStrings.add(scc);
	
		String ccc = " set config " + "\""+  siteName + "/" + "\"" + " /section:system.webServer/handlers /-[name='CASiteMinderWebAgentHandler-ccc',path='*.ccc',verb='*',modules='CASiteMinderWebagentModule',resourceType='Unspecified',preCondition='integratedMode']";
		cmdLinesStrings.add(ccc);
		
		String ntc = " set config " + "\""+  siteName + "/" + "\"" + " /section:system.webServer/handlers /-[name='CASiteMinderWebAgentHandler-ntc',path='*.ntc',verb='*',modules='CASiteMinderWebagentModule',resourceType='Unspecified',preCondition='integratedMode']";
		cmdLinesStrings.add(ntc);

		String fcc = " set config " + "\""+  siteName + "/" + "\"" + " /section:system.webServer/handlers /-[name='CASiteMinderWebAgentHandler-fcc',path='*.fcc',verb='*',modules='CASiteMinderWebagentModule',resourceType='Unspecified',preCondition='integratedMode']";
		cmdLinesStrings.add(fcc);

		executeCommand(appcmd, cmdLinesStrings);
	}
	
	/**
	 * Builds the same five attribute lists as addHandlerMappings32_64_bit, with /- in place of /+.
	 * The name suffix, module name and precondition all follow the bitness argument in the same
	 * way.
	 */
	public void removeHandlerMappings32_64_bit(String appcmdPath,String siteName,String bitness) {
		String IIS7_MOUDLENAME = this.IIS7_MOUDLENAME;

		String handlerNameSuffix = "";

		if(bitness.equals("bitness32")) {
			IIS7_MOUDLENAME = IIS7_MOUDLENAME_32 ;
			handlerNameSuffix = "-32";
		}

		ArrayList cmdLinesStrings = new ArrayList();
		String appcmd = appcmdPath + File.separator + "appcmd /commit";

		String kcc = " set config " + "\""+  siteName + "/" + "\"" + " /section:system.webServer/handlers /-[name='CASiteMinderWebAgentHandler-kcc"+ handlerNameSuffix +"',path='*.kcc',verb='*',modules='" + IIS7_MOUDLENAME +"',resourceType='Unspecified',preCondition='integratedMode,"+ bitness +"']";
		cmdLinesStrings.add(kcc);

		String scc = " set config " + "\""+  siteName + "/" + "\"" + " /section:system.webServer/handlers /-[name='CASiteMinderWebAgentHandler-scc"+ handlerNameSuffix +"',path='*.scc',verb='*',modules='" + IIS7_MOUDLENAME +"',resourceType='Unspecified',preCondition='integratedMode,"+ bitness +"']";
		cmdLinesStrings.add(scc);

		String ccc = " set config " + "\""+  siteName + "/" + "\"" + " /section:system.webServer/handlers /-[name='CASiteMinderWebAgentHandler-ccc"+ handlerNameSuffix +"',path='*.ccc',verb='*',modules='" + IIS7_MOUDLENAME +"',resourceType='Unspecified',preCondition='integratedMode,"+ bitness +"']";
		cmdLinesStrings.add(ccc);

		String ntc = " set config " + "\""+  siteName + "/" + "\"" + " /section:system.webServer/handlers /-[name='CASiteMinderWebAgentHandler-ntc"+ handlerNameSuffix +"',path='*.ntc',verb='*',modules='" + IIS7_MOUDLENAME +"',resourceType='Unspecified',preCondition='integratedMode,"+ bitness +"']";
		cmdLinesStrings.add(ntc);

		String fcc = " set config " + "\""+  siteName + "/" + "\"" + " /section:system.webServer/handlers /-[name='CASiteMinderWebAgentHandler-fcc"+ handlerNameSuffix +"',path='*.fcc',verb='*',modules='" + IIS7_MOUDLENAME +"',resourceType='Unspecified',preCondition='integratedMode,"+ bitness +"']";
		cmdLinesStrings.add(fcc);

		executeCommand(appcmd, cmdLinesStrings);
	}
	
	/**
	 * Two commands in order: the httpErrors section is unlocked at server level before the
	 * site-level set that changes existingResponse.
	 */
	public void allowHttpErrorsPassThrough(String appcmdPath, String siteName) {
		
		String appcmd = appcmdPath + File.separator + "appcmd /commit";
		ArrayList cmdLinesStrings = new ArrayList();
		
		String passthrough = " unlock config -section:system.webServer/httpErrors";
		cmdLinesStrings.add(passthrough);
		
		// The site name is quoted without a trailing slash here. The result is, for example, set
		// config "Default Web Site" /section:system.webServer/httpErrors
		// -existingResponse:PassThrough.
		String passthroughErrors = " set config" + " \"" + siteName + "\"" + " /section:system.webServer/httpErrors -existingResponse:PassThrough";
		cmdLinesStrings.add(passthroughErrors);
		
		executeCommand(appcmd, cmdLinesStrings);
	}	
	
	/**
	 * Runs a single command that sets impersonate to false in the site's system.web/identity
	 * section.
	 */
	public void impersonateAuthentication(String appcmdPath, String siteName) {
	
		ArrayList cmdLinesStrings = new ArrayList();
		String appcmd = appcmdPath + File.separator + "appcmd /commit";
		
		String setimpersonate = " set config " + "\"" + siteName + "\"" + " /section:system.web/identity /impersonate:\"false\"";
		cmdLinesStrings.add(setimpersonate);
				
		executeCommand(appcmd, cmdLinesStrings);	
	}
	
	/**
	 * Runs each entry as its own cmd process, in list order, by constructing a new ExecuteCommand.
	 * An empty list runs nothing and logs nothing.
	 */
	private void executeCommand(String appcmd, ArrayList argument) {

		try {
			// One try block covers the whole loop, so the first exception skips every remaining
			// entry. That includes a ClassCastException from an element that is not a String.
			for (int i = 0; i<argument.size(); i++) {
				String arg = (String)argument.get(i) ;
				// For example: cmd /c C:\Windows\System32\inetsrv\appcmd /commit unlock config
				// -section:system.webServer/modules.
				String command = "cmd /c " + appcmd + arg + "";
				ExecuteCommand winExec = new ExecuteCommand(command);
			}
		} catch (Exception e) {
			String error = "Caught Exception.  ExecuteCommand";
			// Logs message 5201 with only the appcmd prefix as its argument, so the entry includes
			// neither the failing argument nor the exception.
			new InstallExceptionHandler().logMessage("5201", "Unable to execute file: {0}.", new Object[] {appcmd.toString()});
		}
	} 
	
	/**
	 * With isRemove true, it first lists the windowsAuthentication section and changes settings
	 * only if that output shows configured providers. With isRemove false, it turns anonymous
	 * authentication on and Windows authentication off without checking anything. These commands
	 * go straight to ExecuteCommand, not through executeCommand, and each has its own try, so one
	 * failure prints a line and the next command still runs.
	 */
	public void changeAuthPermissions(String appcmdPath, boolean isRemove) {

                String windowsAuthOut = "";
                String windowsAuthErr = "";
                ExecuteCommand winExec = null;
		boolean isOpened = false;

		String appcmd = appcmdPath + File.separator + "appcmd /commit";
		
		if(isRemove) {	
			String applycmd1 = " list config /section:windowsAuthentication";
			try {
				String command = "cmd /c " + appcmd + applycmd1 + "";
				winExec = new ExecuteCommand(command);
				// If stdout is null, trim throws. The exception is caught, isOpened stays false
				// and no settings change.
				windowsAuthOut = new String(winExec.stdout.trim());
				// Both substrings are required: output that has a providers block with an add
				// value= entry turns isOpened on, while a providers block with no entries does
				// not.
				if((windowsAuthOut.indexOf("providers") > -1 ) && (windowsAuthOut.indexOf("add value=") > -1 )) { 
					isOpened = true;
				}
			} catch(Exception e) {
				System.out.println("Section doesnot exists");
			}
			if (isOpened) {
				// Anonymous authentication is turned off before Windows authentication is turned
				// on. Each step is attempted even if the one before it failed.
				applycmd1 = " set config /section:anonymousAuthentication /enabled:false";
				try {
					String command = "cmd /c " + appcmd + applycmd1 + "";
					winExec = new ExecuteCommand(command);
				} catch(Exception e) {
					System.out.println("Section doesnot exists");
				}
				applycmd1 = " set config /section:windowsAuthentication /enabled:true";
				try {
					String command = "cmd /c " + appcmd + applycmd1 + "";
					winExec = new ExecuteCommand(command);
				} catch (Exception e) {
					System.out.println("Section doesnot exists");
				}
			}
		} else {
			// This branch runs no probe; its two commands run whatever state the server is in.
			String applycmd1 = " set config /section:anonymousAuthentication /enabled:true";
			try {
				String command = "cmd /c " + appcmd + applycmd1 + "";
				winExec = new ExecuteCommand(command);
			} catch(Exception e) {
				System.out.println("Section doesnot exists");
			}
			applycmd1 = " set config /section:windowsAuthentication /enabled:false";
			try {
				String command = "cmd /c " + appcmd + applycmd1 + "";
				winExec = new ExecuteCommand(command);
			} catch (Exception e) {
				System.out.println("Section doesnot exists");
			}
		}		
	}
}
