package com.talbevel.webagent.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.ServletExecServer;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.talbevel.brlib.utilities.webservers.webagent.AgentConfig;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds the agent configuration for the webserver instance currently being configured
 * and records whether more webservers remain to be configured.
 */
public class SetCurrentWSInstance extends CustomCodeAction
{

	ArrayList arrayWebServerList;
	AgentConfig agentConfig = null;
	ServletExecServer seServer = null;

	
	/**
	 * Finds the first selected, not-preserved, not-yet-configured webserver whose display name equals
	 * $CURRENT_CONFIG_DISPLAY_NAME$, marks it configured and attaches a new AgentConfig to it. It
	 * then sets $MORE_WEBSERVER_TO_CONFIG$ and writes the list back, so the changed entry reaches
	 * later actions.
	 */
	@Override
	public void install(InstallerProxy installerProxy) throws InstallException
	{
		String sTotalWebserverSelected = "";
		int iTotalWebserverSelected = 0;
		System.out.println("SetCurrentWSInstance.install()");
		
		// Get all objects
		arrayWebServerList = (ArrayList)installerProxy.getVariable("$WEBSERVER_ARRAY_LIST$");

		// If reading $TOTAL_WEBSERVER_SELECTED$ throws NullPointerException, the value is treated
		// as empty, which counts as zero selected.
		try
		{
			sTotalWebserverSelected = ObjectUtils.getIAStringVariable("$TOTAL_WEBSERVER_SELECTED$");
		}
		catch (NullPointerException ne)
		{
			sTotalWebserverSelected = "";
		}
		
		System.out.println("Value of sTotalWebserverSelected: " + sTotalWebserverSelected);
		
		// Null or empty means 0. Any other non-numeric text throws NumberFormatException here.
		if(sTotalWebserverSelected != null && !sTotalWebserverSelected.equals(""))
			iTotalWebserverSelected = Integer.valueOf(sTotalWebserverSelected).intValue();
		else
			iTotalWebserverSelected = 0;
				
		// Get count
		int iCount = Integer.valueOf(ObjectUtils.getIAStringVariable("$CURRENT_CONFIG_NUM$")).intValue();
		
		// Get the display name
		String sDisplayName = ObjectUtils.getIAStringVariable("$CURRENT_CONFIG_DISPLAY_NAME$");
		
		System.out.println("Done gettting configuration info for webserver instance number: " + iCount);
		
		System.out.println("Getting ready to store objects...");
		
		int i = 0;
			
		// Several entries can share one display name when they use the same config file. Only the
		// first matching entry not yet configured is configured by each run, because the loop
		// breaks after it.
		while(i < arrayWebServerList.size())
		{
			
			WebServerInterface webServer = (WebServerInterface)arrayWebServerList.get(i); // Grab by index
			
			String sSeServer = "";
			String sPolicyServer = "";
			String sCrypto ="";
			
			int j = 0;
			
			boolean bIsAdvServer = false;
			
			
			String sRemAdminCID = "";
			String sRemAdminCSecret = "";
			String sReconnectTime = "";
			String sReconnectFlag= "";
			String sActiveAgentFlag = "";
			String sFailoverFlag = "";
			
			String sMDFlag = "";
			String sRequestD = "";
			
			String sZosSitePref = "";
			
			String sSeRoot = "";
			
			if(webServer.isSelected() && !webServer.isPreserved() && !webServer.alreadyConfigured())
			{
				// Check for match against display name members of sArrayWebserverList
				// Some displayName may be the same when ZeroG is configuring multiple
				// webServer instances of the same type and under the same webserver file name
				// For example, there are 3 apaceh sub-servers and 2 virtual hosts
				// and all 5 servers are ran under the same httpd.conf file, and
				// they will all have the same displayName in ArrayWebserverList.
				if(webServer.getServerDisplayName().equals(sDisplayName))
				{
					String sLegacyWebserver = "";
					String sHttpdFile = "";
					String sNSFile = "";
					String sConfigPath = "";
					String sWebserverConfigFile = "";
					
					String sILWebserverType = "";
					String sIL_APS = "";
					String sIL_WA = "";
					String sIL_SPS_Flag = "";
					String sIL_SPS_IP = "";
					String sIL_SPS_Port = "";
					String sIL_SPS_SSL = "";
					String sIL_RedirURL = "";
					String sIL_OAZ_Addr = "";
					
			webServer.setConfigured(true);
					
					// Double quotes become spaces and the ends are trimmed, so "\"agent1\"" gives
					// " agent1 " and then "agent1".
					String sAgentName = ObjectUtils.getIAStringVariable("$AGENT_CONFIG_OBJ$").replace('"', ' ').trim();
					
					String sSSLSelection = getSSLSelection(webServer.getServerType());
					
					// Only an exact "1" selects self-registration. That path builds a
					// ServletExecServer and passes the DMS admin credentials to AgentConfig.
					if(ObjectUtils.getIAStringVariable("$SELF_REG_SELECTED_YES$").equals("1"))
					{
						boolean bSelfRegister = true;  // Only use for DMS
						
						String sSeVersion = ObjectUtils.getIAStringVariable("$SE_VERSION$");
						
						String sSeServerName = ObjectUtils.getIAStringVariable("$SE_SERVER$");
						
												
						if(ObjectUtils.getIAStringVariable("$SE_SELECTED$").equals("1"))
						{
							// On Windows the base is the ISAPI root for iis or the NSAPI root for
							// iplanet. For example, a base of "C:\SE" gives "C:\SE\ServletExec
							// Data". For any other type the base stays empty and the root is just
							// the separator plus "ServletExec Data".
							if(webServer.getPlatform().equals("Windows"))
							{
								String sSeBase = "";
						
								// Get the other SE version/config info
								if(webServer.getServerType().equals("iis"))
									sSeBase = ObjectUtils.getIAStringVariable("$SE_ISAPI_ROOT$");
								else
								{
									if(webServer.getServerType().equals("iplanet"))
										sSeBase = ObjectUtils.getIAStringVariable("$SE_NSAPI_ROOT$");
								}
					
								sSeRoot = sSeBase + File.separator + "ServletExec Data";
								
							}

							else // non-Windows platforms
							{
								String sSeIsAdv = ObjectUtils.getIAStringVariable("$SE_ADVANCED_SERVER$");
								
								// $SE_CONFIG_PATH$ is the default. For an advanced server it is
								// replaced by $SERVLETEXEC_ROOT$ plus the name of the first
								// selected entry in $SERVLETEXEC_ARRAY_LIST$. If no entry is
								// selected or the list is empty, the default stays.
								sSeRoot = ObjectUtils.getIAStringVariable("$SE_CONFIG_PATH$");
								
								if(sSeIsAdv.equals("true"))
								{
									// Track that it is new Advanced ServletExec Server
									// and not the exisitng default/old ServletExec
									bIsAdvServer = true;
									
									String sServletExecRoot = ObjectUtils.getIAStringVariable("$SERVLETEXEC_ROOT$");
									
									// All of the SE Advanced servers that are installed for all webserver instances
									ArrayList arraySeServer = (ArrayList)ObjectUtils.getIAObjectVariable("$SERVLETEXEC_ARRAY_LIST$");
								
									if(!arraySeServer.isEmpty())
									{
									
										for(int k=0; k<arraySeServer.size(); k++)
										{
											ServletExecServer server = (ServletExecServer)arraySeServer.get(k);
										
											if(server.isSelected())
											{
												sSeRoot = sServletExecRoot + File.separator + server.getServerName();
												
												break;
											}
										}
									}	
									else System.out.println("ServletExec array list is empty.");
								}
							}
						}
						else  // uses other servers so no need for $SERVLETEXEC_ARRAY_LIST$
						{
							// With another server type, only the name is overridden. The root
							// stays empty and the advanced flag stays false.
							sSeServerName = ObjectUtils.getIAStringVariable("$OTHER_ADVANCED_SERVER$");
						
						}
						
						// seServer is an instance field, so it keeps the last ServletExecServer
						// this action built.
						System.out.println("***** ServletExec config path is: " + sSeRoot);
						// Set the last agent object
						seServer = new ServletExecServer(sSeServerName, sSeVersion, sSeRoot, bIsAdvServer);
			
						String sAdminUserName = ObjectUtils.getIAStringVariable("$DMS_ADMIN_USER_NAME$");
						
						String sAdminPassword = ObjectUtils.getIAStringVariable("$DMS_ADMIN_PASSWORD$");
						
						String sConfirmPassword = ObjectUtils.getIAStringVariable("$DMS_CONFIRM_ADMIN_PASSWORD$");
		
						System.out.println("***** Initiate AgentConfig() with the following parameters:");
						System.out.println(sAgentName);
						System.out.println(sSSLSelection);
						System.out.println(bSelfRegister);
						System.out.println(sAdminUserName);
						System.out.println("********");
						System.out.println(seServer);
						
						((WebServer)webServer).agentConfig = new AgentConfig(sAgentName, sSSLSelection, bSelfRegister, sAdminUserName, 
										  sAdminPassword, seServer);
						System.out.println("***************************************");

					}
					else // non self registration
					{
						System.out.println("Initiate AgentConfig() with the following parameters:");
						System.out.println(sAgentName);
						System.out.println(sSSLSelection);
						
						((WebServer)webServer).agentConfig = new AgentConfig(sAgentName, sSSLSelection);
						System.out.println("***************************************");
						
					} // End Non-DMS
					
					// Entries after the first match are left untouched.
					break;
					
				} // end if(webServer.getServerDisplayName().equals(sDisplayName))
			} // end if(webServer.isSelected() && !webServer.isPreserved())
			
			i++;
			
		} // while webserver array list
			
		// For example, with 3 selected, a current number of 2 sets "true" and 3 sets "false". A
		// total of 0 gives "false" for any count that is zero or more.
		if(iCount < iTotalWebserverSelected)
		{
			installerProxy.setVariable("$MORE_WEBSERVER_TO_CONFIG$", "true");
			System.out.println("One or more webservers need to be configured.");
		}
		else
		{
			installerProxy.setVariable("$MORE_WEBSERVER_TO_CONFIG$", "false");
			System.out.println("No more webserver to configure.");
		}
		
		// Set all objects
		installerProxy.setVariable("$WEBSERVER_ARRAY_LIST$", arrayWebServerList);

	
	}  // End of install method
	
	/**
	 * The five listed types take the SSL choice from the user's variables. iis always gets
	 * $SSL_2_CERT$ and any other type gets $NO_SSL$.
	 */
	private String getSSLSelection(String sWebserverType)
	{
		System.out.println("SerCurrentWSInstance.getSSLSelection()");
		
		String sSSLAuthentication = "";
		
		if(	(sWebserverType.equals("iplanet")) ||
			(sWebserverType.equals("sunone")) || 
			(sWebserverType.equals("apache"))  || 
			(sWebserverType.equals("ihs_zos"))  || 
			(sWebserverType.equals("ibm_ihs_zos")))
		{
			String installMode = "";
			installMode = ObjectUtils.getIAStringVariable("$INSTALL_MODE$");
			// Console installs hold the selection in a single variable
			if (installMode != null && installMode.equals("console"))
			{
				// Quotes and commas become spaces and the ends are trimmed, so "\"basic\","
				// becomes "basic". Inner commas remain as spaces.
				sSSLAuthentication = ObjectUtils.getIAStringVariable("$SSL_SELECTION$").replace('"', ' ').replace(',', ' ').trim();
			}    
			else // other modes use individual selection variables such as $NO_SSL_SELECTED$
			{
				String sSSL_1_Basic_Selected = ObjectUtils.getIAStringVariable("$SSL_1_BASIC_SELECTED$");
					
				String sSSL_2_Cert_Selected = ObjectUtils.getIAStringVariable("$SSL_2_CERT_SELECTED$");
							
				String sSSL_3_Cert_n_Basic_Selected = ObjectUtils.getIAStringVariable("$SSL_3_CERT_N_BASIC_SELECTED$");
								
				String sSSL_4_Cert_r_Basic_Selected = ObjectUtils.getIAStringVariable("$SSL_4_CERT_R_BASIC_SELECTED$");
							
				String sSSL_5_Cert_r_Form_Selected = ObjectUtils.getIAStringVariable("$SSL_5_CERT_R_FORM_SELECTED$");
				String sSSL_6_Cert_n_Form_Selected = ObjectUtils.getIAStringVariable("$SSL_6_CERT_N_FORM_SELECTED$");
								
				String sNoSSLSelected = ObjectUtils.getIAStringVariable ("$NO_SSL_SELECTED$");
				// Flags are checked in this order and the first one equal to "1" wins. If none is
				// "1", the result stays empty.
				if ( sSSL_1_Basic_Selected.equals("1") ) 
				{
					sSSLAuthentication = ObjectUtils.getIAStringVariable("$SSL_1_BASIC$");
				}
				else if (sSSL_2_Cert_Selected.equals("1") )
				{
					sSSLAuthentication = ObjectUtils.getIAStringVariable("$SSL_2_CERT$");
				}
				else if (sSSL_3_Cert_n_Basic_Selected.equals("1") )
				{
					sSSLAuthentication = ObjectUtils.getIAStringVariable("$SSL_3_CERT_N_BASIC$");
				}
				else if (sSSL_4_Cert_r_Basic_Selected.equals("1") )
				{
					sSSLAuthentication = ObjectUtils.getIAStringVariable("$SSL_4_CERT_R_BASIC$");
				}
				else if (sSSL_5_Cert_r_Form_Selected.equals("1") )
				{
					sSSLAuthentication = ObjectUtils.getIAStringVariable("$SSL_5_CERT_R_FORM$");
				}
				else if (sSSL_6_Cert_n_Form_Selected.equals("1") )
				{
					sSSLAuthentication = ObjectUtils.getIAStringVariable("$SSL_6_CERT_N_FORM$");
				}	
				else if (sNoSSLSelected.equals("1") )
				{
					sSSLAuthentication = ObjectUtils.getIAStringVariable("$NO_SSL$");
				}	
							
			}
			
			System.out.println("SSL Authentication: " + sSSLAuthentication);
		}
		else
		{
			if(sWebserverType.equals("iis"))
			{
				sSSLAuthentication = ObjectUtils.getIAStringVariable("$SSL_2_CERT$");
			}
			else
			{
				sSSLAuthentication = ObjectUtils.getIAStringVariable("$NO_SSL$");			
			}
		}
		
		return sSSLAuthentication;
	}

	
	@Override
	public void uninstall(UninstallerProxy uninstallerProxy)
			throws InstallException
	{

	}

	/* 
	 * Returns the message displayed in the text panels during the custom code action installation process.
	 */
	@Override
	public String getInstallStatusMessage()
	{
		return ("Checking the number of webserver left to configure...");
	}

	/* 
	 * Displays the following message in the text panels during the custom code action uninstallation process.
	 */
	@Override
	public String getUninstallStatusMessage()
	{
		return "";
	}

}
