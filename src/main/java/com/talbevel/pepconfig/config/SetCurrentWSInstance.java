/*
 * Runs as an installer custom action that configures at most one selected web server per call. It
 * reads the shared $WEBSERVER_ARRAY_LIST$ of WebServerInterface items and finds the first item
 * that is selected, not preserved, not yet configured and whose display name equals
 * $CURRENT_CONFIG_DISPLAY_NAME$. It marks that item configured and attaches an AgentConfig built
 * from installer variables, with getSSLSelection choosing the SSL setting by server type. The list
 * is written back to the same variable, so a later run sees the configured flag and skips that
 * item. $MORE_WEBSERVER_TO_CONFIG$ is then set from $CURRENT_CONFIG_NUM$ and
 * $TOTAL_WEBSERVER_SELECTED$, letting the installer decide whether to run the action again.
 */
package com.talbevel.pepconfig.config;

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

public class SetCurrentWSInstance extends CustomCodeAction {

	/**
	 * Read from the installer at the start of install and stored back unchanged in identity at the
	 * end, so flags set on its items persist for later runs.
	 */
	ArrayList arrayWebServerList;
	AgentConfig agentConfig = null;
	/**
	 * Holds the ServletExecServer built on the most recent self-registration pass; the plain pass
	 * never replaces it.
	 */
	ServletExecServer seServer = null;
	
	// Contructor
	public SetCurrentWSInstance() {
	}

	// Get Install status message.
	public String getInstallStatusMessage() {
		return ("Checking the number of webserver left to configure...");
	}

	// Install.
	public void install(InstallerProxy paramInstallerProxy)
			throws InstallException {

		System.out.println("SetCurrentWSInstance.install()");

		// The variable must hold an ArrayList whose items implement WebServerInterface, or the
		// casts here and in the loop throw ClassCastException.
		arrayWebServerList = (ArrayList) paramInstallerProxy
				.getVariable("$WEBSERVER_ARRAY_LIST$");

		// Integer.valueOf throws NumberFormatException if either count is empty or not numeric, so
		// both variables must be set before this action runs.
		int totalWS = Integer.valueOf(ObjectUtils
				.getIAStringVariable("$TOTAL_WEBSERVER_SELECTED$"));
		int currentConfig = Integer.valueOf(ObjectUtils
				.getIAStringVariable("$CURRENT_CONFIG_NUM$"));
		String currentWSDisplayName = ObjectUtils
				.getIAStringVariable("$CURRENT_CONFIG_DISPLAY_NAME$");

		System.out
				.println("Done gettting configuration info for webserver instance number: "
						+ currentConfig);
		System.out.println("Getting ready to store objects...");

		// Search for all the webservers instaces
		for (int i = 0; i < arrayWebServerList.size(); ++i) {

			WebServerInterface item = (WebServerInterface) arrayWebServerList
					.get(i);

			// look for a match to the item configured.
			if (item.isSelected() && !item.isPreserved() && !item.alreadyConfigured()
					&& item.getServerDisplayName().equals(currentWSDisplayName)) {

				// Initialze the variables
				String agentConfigObj = "";
				// The defaults matter: values not filled in by the chosen branch reach
				// ServletExecServer as empty strings or false.
				String sslSelection = "";
				String seVersion = "";
				String seServerName = "";
				boolean advancedServerOption = false;
				String seConfigFilePath = "";
				String selfReg = "";
				String dmsUserName = "";
				String dmsPassword = "";
				String dmsConfirmPassword = "";
				String seRoot = "";
				String svr = "";

				// Set the flag to indicate the platform has been configured.
				item.setConfigured(true);

				// Every double quote becomes a space and trim removes the outer ones, e.g.
				// "\"Agent1\"" becomes "Agent1"; a quote inside the name would stay as a space.
				agentConfigObj = ObjectUtils.getIAStringVariable(
						"$AGENT_CONFIG_OBJ$").replace('"', ' ').trim();

				// SSL selection
				sslSelection = getSSLSelection(item.getServerType());

				// Only the exact string "1" takes the self-registration path; any other value,
				// including empty, builds the two-argument AgentConfig.
				selfReg = ObjectUtils.getIAStringVariable("$SELF_REG_SELECTED_YES$");

				// Self Registration is selected
				if (selfReg.equals("1")) {
					boolean isSelfReg = true;

					// Get the ServletExec information
					seVersion = ObjectUtils.getIAStringVariable("$SE_VERSION$");
					seServerName = ObjectUtils.getIAStringVariable("$SE_SERVER$");
					
					// When this is not "1", only the server name comes from
					// $OTHER_ADVANCED_SERVER$, and the version, config path and advanced flag keep
					// their values from above.
					String selectedSESvr = ObjectUtils.getIAStringVariable("$SE_SELECTED$");

					// The the ServletExec server is one of the choices
					if (selectedSESvr.equals("1")) {					
						// On Windows the path is the API root plus "ServletExec Data"; for a type
						// other than "iis" or "iplanet" the root stays empty and the path starts
						// with the separator.
						if (item.getPlatform().equals("Windows")) {
							String ISAPIfolder = "";

							if (item.getServerType().equals("iis")) {
								ISAPIfolder = ObjectUtils.getIAStringVariable("$SE_ISAPI_ROOT$");
							} else if (item.getServerType().equals("iplanet")) {
								ISAPIfolder = ObjectUtils.getIAStringVariable("$SE_NSAPI_ROOT$");
							}
							
							seConfigFilePath = ISAPIfolder + File.separator
									+ "ServletExec Data";
						} else {
							// Only the exact lowercase "true" turns the advanced option on;
							// $SE_CONFIG_PATH$ is the path unless a selected instance replaces it
							// below.
							advancedServerOption = ObjectUtils
									.getIAStringVariable("$SE_ADVANCED_SERVER$")
									.equals("true");
							seConfigFilePath = ObjectUtils
									.getIAStringVariable("$SE_CONFIG_PATH$");
							
							if (advancedServerOption == true) {
								seRoot = ObjectUtils.getIAStringVariable("$SERVLETEXEC_ROOT$");
									
								// The first selected entry wins, and the path becomes root plus
								// its name, e.g. root /opt/se and name inst1 give /opt/se/inst1 on
								// Unix; with none selected, $SE_CONFIG_PATH$ is kept.
								ArrayList servletExecServerArray = (ArrayList) ObjectUtils.getIAObjectVariable("$SERVLETEXEC_ARRAY_LIST$");
							
								if (servletExecServerArray.isEmpty() == false) {								
									// look for a match for the selected
									// ServletExec instance.
									for (int j = 0; j < servletExecServerArray
											.size(); ++j) {
										ServletExecServer selectedSvr = (ServletExecServer) servletExecServerArray
												.get(j);
										if (selectedSvr.isSelected()) {
											svr = selectedSvr.getServerName();
											seConfigFilePath = seRoot + File.separator + svr;
											advancedServerOption = true;
											break;
										}
									}
								} else {
									System.out.println("ServletExec array list is empty.");
								}
							}
						}
					} else {
						seServerName = ObjectUtils.getIAStringVariable("$OTHER_ADVANCED_SERVER$");
					}
					
					System.out.println("***** ServletExec config path is: " + seConfigFilePath);

					// Creating the ServletExec object.
					seServer = new ServletExecServer(seServerName, seVersion,
							seConfigFilePath, advancedServerOption);

					// Get the Admin/Password
					dmsUserName = ObjectUtils.getIAStringVariable("$DMS_ADMIN_USER_NAME$");
					dmsPassword = ObjectUtils.getIAStringVariable("$DMS_ADMIN_PASSWORD$");
					dmsConfirmPassword = ObjectUtils
							.getIAStringVariable("$DMS_CONFIRM_ADMIN_PASSWORD$");

					System.out
							.println("***** Initiate AgentConfig() with the following parameters:");
					System.out.println(agentConfigObj);
					System.out.println(sslSelection);
					System.out.println(isSelfReg);
					System.out.println(dmsUserName);
					System.out.println("********");
					System.out.println(seServer);

					((WebServer) item).agentConfig = new AgentConfig(
							agentConfigObj, sslSelection, isSelfReg,
							dmsUserName, dmsPassword, seServer);

					System.out.println("***************************************");
				} else {
					System.out
							.println("Initiate AgentConfig() with the following parameters:");
					System.out.println(agentConfigObj);
					System.out.println(sslSelection);
					((WebServer) item).agentConfig = new AgentConfig(
							agentConfigObj, sslSelection);

					System.out.println("***************************************");
				}
				// Only the first matching server not yet configured is configured, even if several
				// share the display name.
				break;
			}
		}
		// Runs whether or not a match was found; e.g. current 2 of total 3 stores "true" and
		// current 3 of 3 stores "false", both as strings.
		if (currentConfig < totalWS) {
			paramInstallerProxy
					.setVariable("$MORE_WEBSERVER_TO_CONFIG$", "true");
			System.out.println("One or more webservers need to be configured.");
		} else {
			paramInstallerProxy.setVariable("$MORE_WEBSERVER_TO_CONFIG$",
					"false");
			System.out.println("No more webserver to configure.");
		}
		// Push the array back to the variable
		paramInstallerProxy.setVariable("$WEBSERVER_ARRAY_LIST$",
				arrayWebServerList);
	}

	/*
	 * Returns SSL selection Selected or Default Value
	 */
	private String getSSLSelection(String serverType) {
		System.out.println("SerCurrentWSInstance.getSSLSelection()");

		// Stays empty for a user-chosen server type when no selection flag equals "1", and then
		// AgentConfig receives an empty SSL setting.
		String sslSelected = "";

		// Web servers whose SSL authentication is chosen by the user.
		if (serverType.equals("iplanet") || serverType.equals("sunone")
				|| serverType.equals("apache") || serverType.equals("ihs_zos")) {

			// Check for the install mode
			String installNode = ObjectUtils
					.getIAStringVariable("$INSTALL_MODE$");

			// console mode keeps the selection in a single variable
			if (installNode != null && installNode.equals("console")) {
				// Quotes and commas become spaces and trim removes the outer ones, e.g. "\"2\","
				// ends up as "2".
				sslSelected = ObjectUtils.getIAStringVariable("$SSL_SELECTION$")
						.replace('"', ' ').replace(',', ' ').trim();
			} else {
				// Get the state of the SSL Selection from the interface
				String ssl1Selected = ObjectUtils
						.getIAStringVariable("$SSL_1_BASIC_SELECTED$");
				String ssl2Selected = ObjectUtils
						.getIAStringVariable("$SSL_2_CERT_SELECTED$");
				String ssl3Selected = ObjectUtils
						.getIAStringVariable("$SSL_3_CERT_N_BASIC_SELECTED$");
				String ssl4Selected = ObjectUtils
						.getIAStringVariable("$SSL_4_CERT_R_BASIC_SELECTED$");
				String ssl5Selected = ObjectUtils
						.getIAStringVariable("$SSL_5_CERT_R_FORM_SELECTED$");
				String ssl6Selected = ObjectUtils
						.getIAStringVariable("$SSL_6_CERT_N_FORM_SELECTED$");
				String noSslSelected = ObjectUtils
						.getIAStringVariable("$NO_SSL_SELECTED$");

				// Flags are tested from one to six and then no-SSL, so if several equal "1" the
				// lowest-numbered wins; the flag only picks which variable supplies the returned
				// value.
				if (ssl1Selected.equals("1")) {
					sslSelected = ObjectUtils.getIAStringVariable("$SSL_1_BASIC$");
				}
				else
						if (ssl2Selected.equals("1")) {
					sslSelected = ObjectUtils
							.getIAStringVariable("$SSL_2_CERT$");
				}
				else
							if (ssl3Selected.equals("1")) {
					sslSelected = ObjectUtils
							.getIAStringVariable("$SSL_3_CERT_N_BASIC$");
				}
				else
								if (ssl4Selected.equals("1")) {
					sslSelected = ObjectUtils
							.getIAStringVariable("$SSL_4_CERT_R_BASIC$");
				}
				else
									if (ssl5Selected.equals("1")) {
					sslSelected = ObjectUtils
							.getIAStringVariable("$SSL_5_CERT_R_FORM$");
				}
				else
										if (ssl6Selected.equals("1")) {
					sslSelected = ObjectUtils
							.getIAStringVariable("$SSL_6_CERT_N_FORM$");
				}
				else
											if (noSslSelected.equals("1")) {
					sslSelected = ObjectUtils.getIAStringVariable("$NO_SSL$");
				}
			}

			System.out.println("SSL Authentication: " + sslSelected);
		} else if (serverType.equals("iis")) {
			// "iis" always takes the value of $SSL_2_CERT$ without consulting any flag, and every
			// unlisted type falls to $NO_SSL$.
			sslSelected = ObjectUtils.getIAStringVariable("$SSL_2_CERT$");
		} else {
			// defaults to not SSL
			sslSelected = ObjectUtils.getIAStringVariable("$NO_SSL$");
		}

		return sslSelected;
	}

	// Get the uninstall status message
	public String getUninstallStatusMessage() {
		// Uninstall has no work for this action, so its status text is empty.
		return ("");
	}

	// Uninstall
	public void uninstall(UninstallerProxy paramUninstallerProxy)
			throws InstallException {
	}
}
