/*
 * Install action that provisions each Security Token Service instance declared in server.conf. It
 * scans server.conf line by line. The first line marking an sts type triggers a one-time refresh
 * of the shared globalconfig files. Each docbase value that follows such a marker names an
 * instance, whose webapp and config directories are copied from the federation_apps/sts templates.
 * For each instance, agent-log4j.xml is rebuilt from the template while keeping the existing log
 * file path, and JavaAgent.conf gets a fixed plugin block once. Uninstall does nothing.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConfigureSTS extends CustomCodeAction {


	/** File separator used. */
	public static final String FS = File.separator;

	/** Returns the status message that will appear in the console when the install rule is executed. */
	public String	getInstallStatusMessage()
	{
		return("Configuring Security Token Service...");
	}

	public String getUninstallStatusMessage()
	{
		return(null);
	}


@Override
public void install(InstallerProxy proxy) throws InstallException {
	
	// Each list is passed to FileUtils.copyDir together with a template directory copy. The files
	// named in agentLogFiles and multiInstanceFiles then get individual handling further down.
	List<String> agentLogFiles = new ArrayList<String>();
	List<String> multiInstanceFiles = new ArrayList<String>();
	List<String> webxmlFiles = new ArrayList<String>();
	String strAppName=null;
	
	String installation_dir = proxy.substitute("$USER_INSTALL_DIR$");
	
	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installation Directory: "+ installation_dir);
	
	// process agent configurations
	agentLogFiles.add("agent-log4j.xml");
	agentLogFiles.add("JavaAgent.conf");
	agentLogFiles.add("XmlToolkit.properties");
	
	// copy multi instance logs from tomcat templates.
	multiInstanceFiles.add("agent-multiinstance-log4j.xml");
	multiInstanceFiles.add("IWAConnectorConfig.conf");
	multiInstanceFiles.add("login.conf");
	
	String stsConfigDir = installation_dir+FS+"proxy-engine"+FS+"conf"+FS+"sts-config";
	String globalConfigDir=installation_dir+FS+"proxy-engine"+FS+"conf"+FS+"sts-config"+FS+"globalconfig";
	
	String tomcatWebappDir = installation_dir+FS+"Tomcat"+FS+"webapps";
	
	
	// source templates
	String stsTemplateWebappDir= installation_dir+FS+"Tomcat"+FS+"federation_apps"+FS+"sts"+FS+"webapps";
	File stsTemplateWebApp = new File (stsTemplateWebappDir);
	// web.xml exceptional case
	webxmlFiles.add("web.xml");
	
	String stsTemplateConfigDir= installation_dir+FS+"Tomcat"+FS+"federation_apps"+FS+"sts"+FS+"config";
	File stsTemplateConfig = new File (stsTemplateConfigDir);
	
	String stsGlobalConfigTemplateDir = installation_dir+FS+"Tomcat"+FS+"federation_apps"+FS+"sts"+FS+"globalconfig";
	
	// server.conf related.
	
	String serverConfFile= installation_dir + FS+"proxy-engine"+FS+"conf"+FS+"server.conf";
	
	// server.conf is read whole into memory; the loop below only reads these lines and never
	// writes them back.
	ArrayList<String> serverConf =FileUtils.loadFileIntoArrayList(new File(serverConfFile));
	
	// startBackup opens a window at a line naming type sts and is closed once a docbase has been
	// handled, so only a docbase belonging to an STS entry is used. alreadyBackedUp limits the
	// globalconfig refresh to the first STS entry, even when several exist.
	boolean startBackup=false,alreadyBackedUp=false;
	
	for (int i=0; i < serverConf.size(); i++)
	{
		
		String tmpLine = serverConf.get(i);
		// The match is case-insensitive because the line is lowercased first, so TYPE="STS" also
		// counts.
		if( (tmpLine.toLowerCase().indexOf("type=\"sts\"")!=-1)){
			startBackup=true;
		
		if(!alreadyBackedUp){
			try {
				// A failed backup is printed and the refresh continues.
				FileUtils.backupFile(globalConfigDir+FS+"agent-multiinstance-log4j.xml");
			}
			catch (Exception e) {
				
				e.printStackTrace();
			}
			
			FileUtils.copyDir(new File(stsGlobalConfigTemplateDir), new File(globalConfigDir), multiInstanceFiles);
			
			// do a one time creation of logs only if it doesn't exist.
			File iwaFile = new File(globalConfigDir+FS+"IWAConnectorConfig.conf");
			File loginFile = new File(globalConfigDir+FS+"login.conf");
			// These two files are copied only when absent, so edits to an existing copy survive a
			// reinstall.
			if(!iwaFile.isFile())
				FileUtils.doCopyFile(new File(stsGlobalConfigTemplateDir+FS+"IWAConnectorConfig.conf"), iwaFile);
			if(!loginFile.isFile())
				FileUtils.doCopyFile(new File(stsGlobalConfigTemplateDir+FS+"login.conf"), loginFile);
			alreadyBackedUp=true;
		}
				
		}
		// The docbase may sit on the same line as the type marker or on any later line before the
		// window closes.
		if(startBackup &&	(tmpLine.toLowerCase().indexOf("docbase=") !=-1) )
		{
			// The +9 skips the 8 characters of docbase= plus the opening quote, and the value runs
			// to the next quote. For docBase="sts1" this gives sts1. The value keeps its case,
			// because only the searches use the lowercased line.
			strAppName= tmpLine.substring(tmpLine.toLowerCase().indexOf("docbase=")+9, tmpLine.toLowerCase().indexOf("\"",tmpLine.toLowerCase().indexOf("docbase=")+9)).trim();
			
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("STS App Name: "+strAppName);
			
			// Each instance gets Tomcat/webapps/<name> from the webapp template and
			// proxy-engine/conf/sts-config/<name>/config from the config template.
			String tomcatWebappDestFolder= tomcatWebappDir + FS + strAppName;
			File tomcatWebappDestFile = new File(tomcatWebappDestFolder);
				
			FileUtils.copyDir(stsTemplateWebApp, tomcatWebappDestFile,webxmlFiles);
			
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("STS template set is successfully copied to "+tomcatWebappDestFile);
			
			String strStsConfigPath= stsConfigDir + FS + strAppName + FS + "config";
			File stsDestConfigDir = new File(strStsConfigPath);
			
			FileUtils.copyDir(stsTemplateConfig, stsDestConfigDir, agentLogFiles);
			
			// Runs after the config copy, so the agent-log4j.xml it reads is the one now in the
			// destination directory.
			updateSTSLogConfig(stsTemplateConfig,stsDestConfigDir);
			
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("STS config template set is successfully copied to "+stsDestConfigDir);
			
			upgradeJavaAgentConf(strStsConfigPath + FS + "JavaAgent.conf");
			
			// Closing the window means a later docbase outside an STS entry is ignored until the
			// next sts marker.
			startBackup=false;
		}
		
		
	}
}

/**
 * Rebuilds agent-log4j.xml from the template while keeping the instance's log file path. The path
 * is read from the current file first, because copying the template over it would lose that value.
 * When no path is found, no template copy or substitution takes place.
 */
private void updateSTSLogConfig(File stsTemplateConfig, File stsDestConf) {
	
	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Inside updateSTSLogConfigs: "+stsDestConf.getAbsolutePath());
	File agentLog = new File(stsDestConf+FS+"agent-log4j.xml");
	if(agentLog.exists() && agentLog.canWrite()){
		try {
			FileUtils.backupFile(agentLog);
		} catch (Exception e) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Failed to Backup "+e.getMessage());
		}
	}
	// find path of logs
	
	String strBaseDirConf = extractlogPath(agentLog);
	
	if(null !=strBaseDirConf && !strBaseDirConf.isEmpty() ){
		
		// copy latest template agent-log4j.xml
		File tempLog = new File(stsTemplateConfig+FS+"agent-log4j.xml");
		if(tempLog.exists() && tempLog.canRead())
			try {
				FileUtils.copyFile(tempLog, agentLog);
			} catch (Exception e) {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Failed to copy "+e.getMessage());
			}
		
		// with same log config path replace [STS_LOG] with log base directory
		
		substitutePath(agentLog,strBaseDirConf);
	}
	
}

/**
 * Writes strPath into the first line holding the [STS_LOG] token; later lines with the token are
 * left unchanged. The whole file is written back even when no token is found.
 */
private void substitutePath(File agentLog, String strPath){

	    ArrayList<String> outFile = FileUtils.loadFileIntoArrayList (agentLog);
	    
	
	    String sPathCode = "[STS_LOG]";
	    for(int i=0; i < outFile.size(); i++)
		{
			String sLine = outFile.get(i);
			if (sLine.contains(sPathCode))
			{
				
				sLine = sLine.replace(sPathCode, strPath);
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(sLine);
				
				outFile.set (i, sLine.replace(sPathCode, strPath)); 
				break;
				
			}
		}

		try{
			// write out the updated agent-log4j.xml file
			FileUtils.writeArrayListToFile (outFile, agentLog);
		}catch(Exception e){
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Failed to Write to file "+e.getMessage());
		}
}

/**
 * Returns the text between the File param prefix and the closing "/> on the first trimmed line
 * that starts with that prefix. For example, <param name="File" value="/opt/logs/sts.log"/> gives
 * /opt/logs/sts.log. A matching line that does not end in "/> is skipped, and null is returned
 * when no line matches.
 */
private String extractlogPath(File agentLog) {
	final String LOG_PARAM= "<param name=\"File\" value=\"";
	
	 String str=null;
	ArrayList<String> fileLines = FileUtils.loadFileIntoArrayList (agentLog);
	for( String line : fileLines){
		line=line.trim();
		
		if( line.startsWith(LOG_PARAM)){
			line = line.substring(LOG_PARAM.length());
			if( line.endsWith("\"/>")){
				return line.substring(0, line.indexOf("\"/>"));
			}
		}
	}
	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Failed to find the text "+LOG_PARAM);
	
	return str;
}

/**
 * Adds the HTTP-auth flag and plugin lists to JavaAgent.conf once. A whole line equal to
 * httpauthsupport=true marks an already processed file. Otherwise the block from the plugins
 * comment through # <EOF> is removed and rewritten, again ending with # <EOF> so the markers
 * remain for later runs. A failed backup does not stop the rewrite.
 */
private void upgradeJavaAgentConf(String strJavaAgentConf)
{
	System.out.println("Inside upgradeJavaAgentConf");
	File jaConfig= new File(strJavaAgentConf);
	
	
	try	{
		FileUtils.backupFile(strJavaAgentConf);

	}
	catch (Exception e) {
	}

	ArrayList<String> outFile = FileUtils.loadFileIntoArrayList (jaConfig);
	//Make sure this file is not already processed
	if (outFile.contains("httpauthsupport=true"))
	{
		return;
	}
	else
	{
		outFile = FileUtils.removeBlockOfStrings (outFile, "# Configure plugins for the agent testagent", "# <EOF>");
		//inject new lines
		outFile.add ("httpauthsupport=true");

		outFile.add ("# Configure plugins for the agent testagent");
		outFile.add ("transport_plugin_list=com.ca.soa.agent.framework.jaxws.handler.pluginconfig.FrameworkPluginConfig, com.ca.soa.agent.httpplugin.pluginconfig.HttpPluginConfig");
		outFile.add ("msg_body_plugin_list=com.ca.soa.agent.framework.jaxws.handler.pluginconfig.FrameworkPluginConfig");
		outFile.add ("credential_plugin_list=com.ca.soa.agent.framework.jaxws.handler.pluginconfig.FrameworkPluginConfig, com.ca.soa.agent.httpplugin.pluginconfig.HttpPluginConfig");
		outFile.add ("variable_resolver_plugin_list=com.ca.soa.agent.framework.jaxws.handler.pluginconfig.FrameworkPluginConfig");
		outFile.add ("\n\n# <EOF>");

		// write out the new JavaAgent.conf file
		FileUtils.writeArrayListToFile (outFile, jaConfig);
	}
}

@Override
public void uninstall(UninstallerProxy proxy) throws InstallException {
	
}

}
