/*
 * Validates the policy server address and logs in with the user name, password, agent name and
 * shared secret read from installer variables. It then records each outcome as a boolean installer
 * variable for the installer to act on. parseServerString must run first: it fills szPolicyServer
 * and port only on success, and install passes those to login. On failure the parser writes into
 * errorString instead, and install copies that text into an installer variable and the log. After
 * a successful login the code checks whether any connections exist and whether a federation web
 * services domain exists, and logs out only when that domain is absent.
 */
package com.talbevel.sharepoint;

import com.ca.sm.configui.PartnerDetails;
import com.ca.sm.configui.RPUtil;
import com.talbevel.sm.admin.util.I18N;
import com.talbevel.sm.admin.util.SmException;
import com.objectspace.jgl.HashMap;
import com.objectspace.jgl.SList;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Vector;

public class GetSPParnershipList extends CustomCodeAction {
	private HashMap rpsMap = null;
	private PartnerDetails partnerDetails = null;
	Vector<String[]> rpsList = new Vector<String[]>();
	CustomError ce = null;
	InstallerProxy ip = null;
	private String formatStr;
	private String displayStr;
	String szPolicyServer = null;
    /**
     * Default port, kept when the address has no port part; parseServerString overwrites it only
     * on success.
     */
    int port= 44444;
	/**
	 * Collects parser error text across checks; install clears it after reporting a failure.
	 */
	StringBuffer errorString = new StringBuffer();
	
	private static final String lineSep = System.getProperty("line.separator");

	
	public void install(InstallerProxy ip) throws InstallException {
		this.ip = ip;

		String policyServerName = this.ip.substitute("$POLICY_SERVER_NAME$");
		String userName = this.ip.substitute("$USER_NAME$");
		String password = this.ip.substitute("$PS_USER_PASSWORD$");
		String agentName = this.ip.substitute("$AGENT_NAME$");
		String sharedSecretKey = this.ip.substitute("$PS_SHARED_SECRET_KEY$");


		ce = (CustomError) this.ip.getService(com.zerog.ia.api.pub.CustomError.class);
		ce.setLogDescription("Login Details");

		I18N.init();
		RPUtil rpUtil = RPUtil.getInstance();
	       
		
		if(!parseServerString(policyServerName))
		{
			this.ip.setVariable("$INVALID_PS_DETAILS$",true);
			this.ip.setVariable("$POLICYSERVER_ADDRESS_ERROR$",errorString.toString());
			ce.appendMessage("Given Policy Server details are invalid because of "+"\""+errorString.toString()+"\""+lineSep+"Please enter valid Policy Server details."+lineSep);
			// Clearing the buffer keeps this run's message from being repeated if the action runs
			// again on the same instance.
			errorString.delete(0, errorString.length());
			ce.log();
			return;
		}
		this.ip.setVariable("$INVALID_PS_DETAILS$",false);
		System.out.println("hostname :"+szPolicyServer +"\t port :"+port);
		
		try {
            // login
            rpUtil.login(szPolicyServer, port, userName, password, agentName, sharedSecretKey);
			ce.appendMessage(userName +" user is successfully logged into "+policyServerName+lineSep);
			// Set to false as soon as login returns; if either query below throws, the catch sets
			// it back to true.
			this.ip.setVariable("$LOGIN_FAILED$",false);
			SList spConnections = null;
	
				spConnections = rpUtil.getSharePointConnections();
				
				// A null list and an empty list both set the empty flag to true.
				if(null != spConnections && spConnections.size() >= 1){
					this.ip.setVariable("$EMPTY_SPCONNECTION_LIST$", false);
				}
				else	this.ip.setVariable("$EMPTY_SPCONNECTION_LIST$", true);

				if(rpUtil.isFederationWebServicesDomainExists())
					this.ip.setVariable("$FED_WEBSERVICES_DOMAIN$", true);
				else{
					this.ip.setVariable("$FED_WEBSERVICES_DOMAIN$", false);
					// The session stays logged in when the domain exists and is closed here only
					// when it is absent.
					rpUtil.logout();
				}				
			 
		} catch (SmException e) {
			System.out.println("Exception occured in login or getting connection details"+e.getMessage());
			ce.appendMessage("Exception occured in login or getting connection details"+lineSep+e.getMessage());
			this.ip.setVariable("$LOGIN_FAILED$",true);
		}
		ce.log();
		
	}

	
	public void uninstall(UninstallerProxy up) throws InstallException {
		
	}
	
   
	/**
	 * Splits "host[:port]" or "[host][:port]" into host and port and returns true only if both are
	 * usable. For example "[::1]:8080" finds ']' at 4 and ':' at 5 (index + 1), giving host
	 * "[::1]" and port 8080. "myhost" keeps port 44444.
	 */
	private boolean parseServerString(String str) {
		// These locals shadow the fields so a failed parse leaves the previous host and port
		// untouched.
		int port = 44444; 
		String hostname = null;
		String portStr = "44444";
		boolean canContinue = false;

		if (str != null && str.trim().length() != 0) {
			String trimmedStr = str.trim();
			int index = -1;
			if (trimmedStr.startsWith("[")) {

				if (!trimmedStr.contains("]")) {
					displayStr = ip.substitute("$L{SPConnectionWizard.SM-SPA-10111}");
					errorString.append(displayStr);
				} else {
					index = trimmedStr.indexOf(']');
					// Searches for ':' only from the ']' onward, so colons inside the brackets are
					// ignored. In "[::1]" no ':' follows, so the value must end with ']' to be
					// accepted.
					int ind2 = trimmedStr.indexOf(':', index);
					if (-1 != ind2) {
						// The colon must follow ']' directly; "[::1]x:80" has ':' at 6, not 5, and
						// is rejected.
						if (ind2 != index + 1) {
							displayStr = ip.substitute("$L{SPConnectionWizard.SM-SPA-10107}");
							errorString.append(displayStr);
						} else {
							hostname = trimmedStr.substring(0, index + 1);
							portStr = trimmedStr.substring(ind2 + 1);
							canContinue = true;
						}
					} else if (!trimmedStr.endsWith("]")) {
						displayStr = ip.substitute("$L{SPConnectionWizard.SM-SPA-10108}");
						errorString.append(displayStr);
					} else {
						hostname = trimmedStr;
						canContinue = true;
					}
					if (canContinue) {
						// Strips the brackets. "[]" gives an empty value and "[::]" gives "::",
						// which ends with ':'; both are rejected.
						String actVal = hostname.substring(1, hostname.length() - 1);
						if (actVal.trim().length() == 0) {
							displayStr = ip.substitute("$L{SPConnectionWizard.SM-SPA-10109}");
							errorString.append(displayStr);
							canContinue = false;
						} else if (actVal.endsWith(":")) {
							displayStr = ip.substitute("$L{SPConnectionWizard.SM-SPA-10110}");
							errorString.append(displayStr);
							canContinue = false;
						}
					}
				}
			} else {
				if (trimmedStr.contains(":")) {
					// Limit 2 keeps everything after the first ':' as the port, so "h:80:90"
					// yields "80:90", which then fails parseInt.
					String strArr[] = trimmedStr.split(":", 2);
					hostname = strArr[0];
					portStr = strArr[1];
				} else {
					hostname = trimmedStr.trim();
				}
				if (hostname.length() == 0) {
					displayStr = ip.substitute("$L{SPConnectionWizard.SM-SPA-10112}");
					errorString.append(displayStr);
				} else if (hostname.contains("[") || hostname.contains("]")) {
					displayStr = ip.substitute("$L{SPConnectionWizard.SM-SPA-10113}");
					errorString.append(displayStr);
				} else {
					canContinue = true;
				}
			}
			if (canContinue) {
				try {
					// An empty port, as in "host:", also lands in the catch.
					port = Integer.parseInt(portStr);
				} catch (NumberFormatException e) {
					canContinue = false;
					displayStr = ip.substitute("$L{SPConnectionWizard.SM-SPA-10114}");
					errorString.append(displayStr);
				}
			}

		} else {
			displayStr = ip.substitute("$L{SPConnectionWizard.SM-SPA-10106}");
			errorString.append(displayStr);
		}
		if (canContinue) {
			this.szPolicyServer = hostname.trim();
			this.port = port;
		}
		return canContinue;
	}

	
		
	public String getInstallStatusMessage() {
		return null;
	}

	
	public String getUninstallStatusMessage() {
		return null;
	}

}
