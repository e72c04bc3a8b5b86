/*
 * Builds the lines of a web agent configuration file from installer variables and writes them to
 * the file named by $SM_WA_FILENAME_LOCATION$. generate assembles a version header, host and agent
 * settings, and LoadPlugin lines whose paths come from the install path, the OS and the library
 * extension. doConfiguration writes that list, and doUnconfiguration changes nothing.
 */
package com.talbevel.federation.config;

import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.string.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class WebAgentConf {
	/**
	 * Read when the object is constructed, so $INSTALL_PATH$ must already be set at that point.
	 */
	String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");

	public void doConfiguration() { 

		System.out.println("WebAgentConf.doConfiguration()");

		// The file is overwritten with exactly the generated lines on each call.
		ArrayList webAgentConfLines = generate();
		  
		File webAgentConfFile = new File(ObjectUtils.getIAStringVariable("$SM_WA_FILENAME_LOCATION$"));
		System.out.println("Updating file: " + webAgentConfFile.toString());
		FileUtils.writeArrayListToFile(webAgentConfLines, webAgentConfFile);
	}

	
	public ArrayList<String> generate() {
		ArrayList<String> content = null;

		System.out.println("WebAgentConf.generate()");

    	String SP_SERVER_VERSION	= ObjectUtils.getIAStringVariable("$VERSION$");
    	String BUILD_NUMBER 		= ObjectUtils.getIAStringVariable("$BUILD_NUMBER$");
    	String UPDATE				= ObjectUtils.getIAStringVariable("$UPDATE$");
    	String libExtension			= ObjectUtils.getIAStringVariable("$LIB_EXT$");
    	String operatingSystem		= SystemInfo.getOS();
    	String isHostRegistered		= ObjectUtils.getIAStringVariable("$SM_HOST_IS_REGISTERED$");
    	String hostConfigFile		= ObjectUtils.getIAStringVariable("$SM_HOST_FILENAME_LOCATION$");

		// The host config path is kept only when the flag is exactly "true"; otherwise the line
		// becomes HostConfigFile="".
		if (!isHostRegistered.equals("true")) {
			hostConfigFile = "";
		}


		String httpPlugin 			= "HttpPlugin";
		String affiliatePlugin		= "Affiliate10Plugin";
		String affiliateSAMLPlugin	= "SAMLAffiliatePlugin";		
		String spsPlugin			= "SPSPlugin";
		String spPlugin				= "SPPlugin";	
		String disombPlugin			= "DisambiguatePlugin";	
		String openIdPlugin			= "OpenIDPlugin";	
		String acAggPlugin			= "SessionLinkerPlugin";


		// The header is a single list entry that contains its own line separators, so it spans two
		// comment lines.
		String header = "# WebAgent.conf - configuration file for SiteMinder Secure Proxy" + System.getProperty("line.separator") +
						"# Secure Proxy Version = " + SP_SERVER_VERSION + 
						", Build = " + BUILD_NUMBER + 
						", Update = " + UPDATE +
						System.getProperty("line.separator");

		String HostConfigFileLine 	= "HostConfigFile=\"" + hostConfigFile + "\"";
		// Surrounding quotes are stripped from the variable before quotes are added, which
		// prevents doubled quotes.
		String AgentConfigObjectLine = "AgentConfigObject=\"" 
							+ StringUtils.stripFrontEndDoubleQuotes(ObjectUtils.getIAStringVariable("$AGENT_CONFIG_OBJ$")) + "\"";
		String ServerPathLine = "ServerPath=\"ServerPath\"";
		String EnableWebAgentLine = "EnableWebAgent=\"YES\"";
		content = new ArrayList<String>();
		
		content.add(header);
    	content.add(HostConfigFileLine);
		content.add(AgentConfigObjectLine);
		content.add(ServerPathLine);
		content.add(EnableWebAgentLine);

		System.out.println("Server Path: " + ServerPathLine);

    	// Non-Windows library names get a lib prefix. With an install path /opt/x and $LIB_EXT$
    	// ".so", the HTTP line becomes LoadPlugin="/opt/x/agentframework/bin/libHttpPlugin.so".
    	if (operatingSystem.indexOf("windows") < 0) {
    		httpPlugin = "lib" + httpPlugin;
    		affiliatePlugin = "lib" + affiliatePlugin;
    		affiliateSAMLPlugin = "lib" + affiliateSAMLPlugin;		
    		spsPlugin = "lib" + spsPlugin;
    		spPlugin = "lib" + spPlugin;	
    		disombPlugin = "lib" + disombPlugin;	
    		openIdPlugin = "lib" + openIdPlugin;	
    		acAggPlugin = "lib" + acAggPlugin;
    	}
    	
    	String localConfigFileDirectory = installPath + File.separator + "proxy-engine" + File.separator + "conf" + File.separator + "defaultagent";
    	String agentFrameworkBinDirectory = installPath + File.separator + "agentframework" + File.separator + "bin";

    	// Adding LocalConfig file
		String LocalConfigFileLine = "#localconfigfile=\"" + localConfigFileDirectory + File.separator + "LocalConfig.conf" + "\"";
		// Only the HTTP and SPS plugin lines are active.
		String HttpPluginLine = "LoadPlugin=\"" + agentFrameworkBinDirectory + File.separator + httpPlugin + libExtension + "\"";
		String SPSPluginLine = "LoadPlugin=\"" + agentFrameworkBinDirectory + File.separator + spsPlugin + libExtension + "\"";
		// The lines starting with # are written commented out: the local config file and the SP,
		// disambiguate, OpenID and session linker plugins.
		String SPPluginLine = "#LoadPlugin=\"" + agentFrameworkBinDirectory + File.separator + spPlugin + libExtension + "\"";
		String DisombPluginLine = "#LoadPlugin=\"" + agentFrameworkBinDirectory + File.separator + disombPlugin + libExtension + "\"";
		String OpenIDPluginLine = "#LoadPlugin=\"" + agentFrameworkBinDirectory + File.separator + openIdPlugin + libExtension + "\"";
		String AcAggPluginLine = "#LoadPlugin=\"" + agentFrameworkBinDirectory + File.separator + acAggPlugin + libExtension + "\"";

		content.add(LocalConfigFileLine);
		content.add(HttpPluginLine);

		content.add(SPSPluginLine);
		content.add(SPPluginLine);
		content.add(DisombPluginLine);
		content.add(OpenIDPluginLine);
		content.add(AcAggPluginLine);

		return content;
		
	}
	
	/**
	 * Always returns 0 and leaves the file as it is.
	 */
	public int doUnconfiguration() {
		System.out.println("GenerateWebAgentConf.doUnconfiguration()");
		return 0;
	}
}
