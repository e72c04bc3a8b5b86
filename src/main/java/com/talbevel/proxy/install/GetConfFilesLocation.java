/*
 * Follows a chain of configuration files from a proxy installation and publishes the values it
 * finds as installer variables. install reads server.conf under the install directory for the
 * WebAgent.conf path. From WebAgent.conf it reads the SmHost.conf path and, only when
 * $AGENT_CONFIG_OBJ$ is empty, the agent config object. From SmHost.conf it reads the policy
 * server details, host config object and host name. Every lookup sets FILE_TO_READ and TOKEN_NAME,
 * runs the shared GetValueFromFile action and then reads TOKEN_VALUE, so lookups run strictly one
 * after another. A missing file stops only the steps that depend on it and is logged.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.GetValueFromFile;
import com.talbevel.brlib.utilities.string.StringUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class GetConfFilesLocation extends CustomCodeAction
{
	/**
	 * Proxy given to every GetValueFromFile run; it is read from CustomCodeAction.installerProxy
	 * when the class loads, so it is not necessarily the proxy passed to install.
	 */
	static InstallerProxy ip = CustomCodeAction.installerProxy; 
	private final String SERVER_CONF = "server.conf";
	private static final String SMINTFILE = "sminitfile";
	private static final String HOSTCONFFILE = "HostConfigFile";
	private static final String HCO_DETAILS_TOKEN = "hostconfigobject";
	private static final String HOST_NAME_TOKEN = "hostname";
	private static final String ACO_TOKEN = "AgentConfigObject";
	private static final String PS_DETAILS_TOKEN = "policyserver";
	/**
	 * One instance serves all six lookups; each lookup reads TOKEN_VALUE straight after its own
	 * run, before the next lookup overwrites the shared variables.
	 */
	static GetValueFromFile gvff = new GetValueFromFile();
	
	@Override
	public String getInstallStatusMessage()
	{
		return null;
	}

	@Override
	public String getUninstallStatusMessage()
	{
		return null;
	}

	@Override
	public void install(InstallerProxy proxy) throws InstallException
	{
		
		String userInstallDir = ObjectUtils.getIAStringVariable("$USER_INSTALL_DIR$");
		String agentConfigObj = ObjectUtils.getIAStringVariable("$AGENT_CONFIG_OBJ$");
		
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("GetConfFilesLocation.install()");
		// With $USER_INSTALL_DIR$ set to /opt/sps, this resolves to
		// /opt/sps/proxy-engine/conf/server.conf.
		File serverConfFile = new File(userInstallDir + File.separator
												+ "proxy-engine" + File.separator
												+ "conf" + File.separator + SERVER_CONF);
		
		if(!serverConfFile.exists())
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("server.conf does not exist, "
						+ "so unable to get WebAgent.conf location");
		}
		else
		{
			String webAgentConfLoc = getWebAgentConfLoc(serverConfFile);
			// $WA_LOC$ is set before the existence check, so it holds the configured path even
			// when that file is absent.
			proxy.setVariable("$WA_LOC$", webAgentConfLoc);
			
			File webAgentConfFile = new File(webAgentConfLoc);
			if(!webAgentConfFile.exists())
			{
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("WebAgent.conf does not"
						+ " exist, so unable to get SmHost.conf location and ACO value");
			}
			
			// If the WebAgent.conf file exists
			if (webAgentConfFile.exists()) {
				String smHostFileLoc = getSmHostFileLoc(webAgentConfFile);
				proxy.setVariable("$SM_HOSTFILE_LOCATION$", smHostFileLoc);
				System.out.println("smloc__ : "+smHostFileLoc);
				// Read the ACO value from WebAgent.conf only when $AGENT_CONFIG_OBJ$ is not already set
				if (agentConfigObj == null || agentConfigObj.equals("")) {
					String acoValue = getACOValue(webAgentConfFile);
					proxy.setVariable("$AGENT_CONFIG_OBJ$", acoValue);
					System.out.println("aco "+acoValue);
				}

				// Every policy server and host value below comes from SmHost.conf, so none of
				// those variables is set when the HostConfigFile path does not resolve to an
				// existing file.
				if (new File(smHostFileLoc).exists()) {
					// Set Policy Server details and policy server name
					String policyServerDetails = getPolicyServerDetails(smHostFileLoc);
					// The details are stored wrapped in double quotes, and getPolicyServerName
					// receives this quoted form.
					policyServerDetails = "\"" + policyServerDetails + "\"";;
					proxy.setVariable("$POLICY_SERVER_DETAILS$", policyServerDetails);
					System.out.println("psDetails "+policyServerDetails);
					String policyServerName = getPolicyServerName(policyServerDetails);
					proxy.setVariable("$SM_PS_IP$", policyServerName);
					System.out.println("psName "+policyServerName);
					// Get host details and HCO from SmHost.conf
					String hcoDetails = getHCODetails(smHostFileLoc);
					proxy.setVariable("$CONFIG_OBJ$", hcoDetails);
					System.out.println("hcoDetails "+hcoDetails);
					String hostName = getHostDetails(smHostFileLoc);
					// Only the variable gets the lower-cased host name; the console line prints it
					// as read.
					proxy.setVariable("$TRUSTED_HOST_NAME$", hostName.toLowerCase());
					System.out.println("hostName "+hostName);
				}
			}	
		}
	}

	@Override
	public void uninstall(UninstallerProxy proxy) throws InstallException
	{
		
	}
	
	/**
	 * Returns the sminitfile value from server.conf; if the lookup throws, it logs the failure and
	 * the empty default is passed to stripFrontEndDoubleQuotes instead.
	 */
	public static String getWebAgentConfLoc(File file)
	{
		String webAgentConflocation = "";
		ObjectUtils.setIAVariable("FILE_TO_READ", file.toString());
		ObjectUtils.setIAVariable("TOKEN_NAME", SMINTFILE);
		try
		{
			gvff.install(ip);
			webAgentConflocation = ObjectUtils.getIAStringVariable("TOKEN_VALUE");
			
		}
		catch(Exception e)
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to get value from file " + file.toString());
		}
		webAgentConflocation = StringUtils.stripFrontEndDoubleQuotes(webAgentConflocation);
		return webAgentConflocation;
	}
	
	/**
	 * Same lookup as getWebAgentConfLoc but for the HostConfigFile token in WebAgent.conf; the
	 * result is used as the SmHost.conf path.
	 */
	public static String getSmHostFileLoc(File file)
	{
		String smHostFileLoc = "";
		ObjectUtils.setIAVariable("FILE_TO_READ", file.toString());
		ObjectUtils.setIAVariable("TOKEN_NAME", HOSTCONFFILE);
		try
		{
			gvff.install(ip);
			smHostFileLoc = ObjectUtils.getIAStringVariable("TOKEN_VALUE");
		}
		catch(Exception e)
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to get value from file " + file.toString());
		}
		smHostFileLoc = StringUtils.stripFrontEndDoubleQuotes(smHostFileLoc);
		return smHostFileLoc;
	}
	
	/**
	 * Reads the AgentConfigObject token from WebAgent.conf; install calls it only when
	 * $AGENT_CONFIG_OBJ$ is null or empty.
	 */
	public static String getACOValue(File file)
	{
		String acoValue = "";
		ObjectUtils.setIAVariable("FILE_TO_READ", file.toString());
		ObjectUtils.setIAVariable("TOKEN_NAME", ACO_TOKEN);
		try
		{
			gvff.install(ip);
			acoValue = ObjectUtils.getIAStringVariable("TOKEN_VALUE");
		}
		catch(Exception e)
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to get value from file " + file.toString());
		}
		acoValue = StringUtils.stripFrontEndDoubleQuotes(acoValue);
		return acoValue;
	}
	
	/**
	 * Takes a path string rather than a File because install passes the SmHost.conf location it
	 * read earlier.
	 */
	public static String getPolicyServerDetails(String fileLocation)
	{
		String policyServerDetails = "";
		ObjectUtils.setIAVariable("FILE_TO_READ", fileLocation);
		ObjectUtils.setIAVariable("TOKEN_NAME", PS_DETAILS_TOKEN);
		try
		{
			gvff.install(ip);
			policyServerDetails = ObjectUtils.getIAStringVariable("TOKEN_VALUE");
		}
		catch(Exception e)
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to get value from file " + fileLocation);
		}
		policyServerDetails = StringUtils.stripFrontEndDoubleQuotes(policyServerDetails);
		return policyServerDetails;
	}
	
	/**
	 * Returns the text before the first comma of the details, or an empty string for null or empty
	 * input.
	 */
	public static String getPolicyServerName(String policyServerDetails)
	{
		String policyServerName = "";
		try
		{
			if(policyServerDetails != null && !policyServerDetails.equals(""))
			{
				policyServerDetails = StringUtils.stripFrontEndDoubleQuotes(policyServerDetails);
				// Worked example: the quoted "psname,44441,44442" is first passed to
				// stripFrontEndDoubleQuotes, and the part before the comma, psname, is returned;
				// with no comma, indexOf gives -1, substring throws, and the catch logs it and
				// returns the empty string.
				policyServerName = policyServerDetails.substring(0, policyServerDetails.indexOf(','));
			}
		}
		catch (Exception e)
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to get Policy Server name from"
		                                 + " the details " + policyServerDetails);
		}
		return policyServerName;
	}
	
	/**
	 * Reads the hostconfigobject token from SmHost.conf; install stores the result in
	 * $CONFIG_OBJ$.
	 */
	public static String getHCODetails(String fileLocation)
	{
		String hcoDetails = "";
		ObjectUtils.setIAVariable("FILE_TO_READ", fileLocation);
		ObjectUtils.setIAVariable("TOKEN_NAME", HCO_DETAILS_TOKEN);
		try
		{
			gvff.install(ip);
			hcoDetails = ObjectUtils.getIAStringVariable("TOKEN_VALUE");
		}
		catch(Exception e)
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to get value from file " + fileLocation);
		}
		hcoDetails = StringUtils.stripFrontEndDoubleQuotes(hcoDetails);
		return hcoDetails;
	}
	
	/**
	 * Reads the hostname token from SmHost.conf; install lower-cases the result before storing it
	 * in $TRUSTED_HOST_NAME$.
	 */
	public static String getHostDetails(String fileLocation)
	{
		String hostDetails = "";
		ObjectUtils.setIAVariable("FILE_TO_READ", fileLocation);
		ObjectUtils.setIAVariable("TOKEN_NAME", HOST_NAME_TOKEN);
		try
		{
			gvff.install(ip);
			hostDetails = ObjectUtils.getIAStringVariable("TOKEN_VALUE");
		}
		catch(Exception e)
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to get value from file " + fileLocation);
		}
		hostDetails = StringUtils.stripFrontEndDoubleQuotes(hostDetails);
		return hostDetails;
	}

}
