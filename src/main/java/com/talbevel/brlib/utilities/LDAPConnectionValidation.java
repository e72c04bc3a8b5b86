package com.talbevel.brlib.utilities;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class LDAPConnectionValidation extends CustomCodeAction{

	public final String INSTALLATION_STATUS_MSG = "Validating LDAP connection...";
	String ldapHost = "";
	String ldapPort = "";
	String ldapRootDN = "";
	String ldapAdminDN = "";
	String ldapAdminPwd = "";
	/**
	 * Set by the validation methods and published as LDAP_ERROR_MSG at the end of install.
	 */
	String errorMessage = "";
	/**
	 * Fixed relative DN chain that is looked up under the root DN when isStoreExistSearch is
	 * "true", so the check then also requires that container to exist.
	 */
	String SiteMinderDN = "ou=XPS,ou=PolicySvr4,ou=SiteMinder,ou=Talbevel,";
	/**
	 * Holds $CHECK_LDAPSTORE_EXIST$; only the exact text "true" selects the prefixed lookup.
	 */
	String isStoreExistSearch="";
	
	@Override
	public void install(InstallerProxy ip) throws InstallException {
		
		boolean connectionSuccess=false;
		String validateLDAPConnection = installerProxy.substitute("$VALIDATE_LDAP_HOST$");
		// Reset both outputs first so they read as failure and no message before any validation
		// runs.
		installerProxy.setVariable("LDAP_CONNECTION_SUCCESSFUL", "false");
		installerProxy.setVariable("LDAP_ERROR_MSG", "");

		if(validateLDAPConnection.equals("true"))
		{
			//only host and port need to be validated.........
			ldapHost = installerProxy.substitute("$LDAP_IP$");
			ldapPort = installerProxy.substitute("$LDAP_PORT$");
			if(isIPV6Address(ldapHost)){
				if (!(ldapHost.startsWith("["))){
					ldapHost ="[" + ldapHost+"]";
				}
			}
			connectionSuccess = validateLDAPHostandPort(ldapHost,ldapPort);
		}
		else
		{
			//for validating all the properties............
			initialiaseVariables();
			if(isIPV6Address(ldapHost)){
				if (!(ldapHost.startsWith("["))){
					ldapHost ="[" + ldapHost+"]";
				}
			}
			connectionSuccess = getLDAPConnection();
		}
		
		installerProxy.setVariable("LDAP_CONNECTION_SUCCESSFUL", connectionSuccess);
		installerProxy.setVariable("LDAP_ERROR_MSG", errorMessage);
	}

	/**
	 * Loads every field that getLDAPConnection reads, so it must run first; getLDAPConnection
	 * takes no arguments and uses these fields directly.
	 */
	private void initialiaseVariables(){
		ldapHost = installerProxy.substitute("$LDAP_IP$");
		ldapPort = installerProxy.substitute("$LDAP_PORT$");
		ldapRootDN = installerProxy.substitute("$LDAP_ROOTDN$");
		ldapAdminDN = installerProxy.substitute("$LDAP_ADMINDN$");
		ldapAdminPwd = installerProxy.substitute("$LDAP_ADMINPW$");
		// undo the shell escaping applied to the password on Linux
		if(System.getProperty("os.name").indexOf("Linux")!=-1)
		{
		// On Linux the password arrives shell-escaped; these steps turn \` into `, the $DOLLAR$
		// marker and \$ into $, and \" into ", with the marker replaced before the
		// backslash-dollar step.
		ldapAdminPwd = ldapAdminPwd.replaceAll("\\\\`", "`");
		ldapAdminPwd = ldapAdminPwd.replaceAll("\\$DOLLAR\\$", "\\$");
		ldapAdminPwd = ldapAdminPwd.replaceAll("\\\\\\$", "\\$");
		ldapAdminPwd = ldapAdminPwd.replaceAll("\\\\\"", "\"");
		}
		
		isStoreExistSearch = installerProxy.substitute("$CHECK_LDAPSTORE_EXIST$");
	}
	
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {

	}

	/**
	 * Returns true only when the bind and lookup in validateLDAPConnection succeed; otherwise it
	 * maps the exception text by substring, testing "Connection refused", "No Such Object" and
	 * "Invalid Credentials" in that order, and prefixes any other text with "LDAP Exception: ".
	 */
	public boolean getLDAPConnection(){
		boolean connectionSuccess = false;
		try {
			connectionSuccess = validateLDAPConnection(ldapHost,ldapPort,ldapAdminDN,ldapAdminPwd,ldapRootDN);
		} catch (NamingException ne) {
			errorMessage = ne.getMessage();
		}
		// validateLDAPConnection either returns true or throws, so this branch runs exactly when
		// an exception was caught.
		if(!connectionSuccess){
			if(errorMessage.contains("Connection refused"))
			{
				errorMessage = "Unable to connect to LDAP, Please correct the LDAP hostname/port details.";
			}
			else if(errorMessage.contains("No Such Object"))
			{
				errorMessage = "Unable to connect to LDAP, Please correct the LDAP Root DN/Admin DN details.";
			}
			else if(errorMessage.contains("Invalid Credentials"))
			{
				errorMessage = "Invalid credential, Please re-enter the LDAP credential details.";
			}
			else
			{
				errorMessage = "LDAP Exception: "+errorMessage;
			}
			
		}
		return connectionSuccess;
	}

	/**
	 * Tests reachability only, with no credentials; a null or empty host or port fails without a
	 * connection attempt and sets a prompt text instead.
	 */
	public boolean validateLDAPHostandPort(String ip, String port)
	{
		System.out.println("Validating connection with host "+ip);
		boolean connectionSuccess = false;
		if(null != ip && null != port && !ip.equals("") && !port.equals("")){
					Hashtable env = new Hashtable();
			        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			        env.put(Context.PROVIDER_URL, "ldap://"+ip+":"+port);
			        try{
			        	// Creating the context with the JNDI LDAP factory opens the connection, so
			        	// reaching the next line means the server accepted it.
			        	DirContext ctx = new InitialDirContext(env);
			        	connectionSuccess = true;
			        	ctx.close();
			        }catch(NamingException ne){
						errorMessage = ne.getMessage();
						if(errorMessage.contains("Connection refused"))
						{
							errorMessage = "Unable to connect to LDAP, Please correct the LDAP hostname/port details.";
						}else{
							errorMessage = "LDAP Exception: "+ne.getMessage();
						}
				}
		  }else{
			  errorMessage = "LDAP hostname/port name cannot be left empty, Please provided a valid value.";
		  }
		        
		return connectionSuccess;
	}	
	/**
	 * Binds with simple authentication as the admin DN, then looks up the root DN (or the prefixed
	 * DN) so a wrong DN fails even when the credentials are accepted; any failure propagates as
	 * NamingException.
	 */
	private boolean validateLDAPConnection(String ip, String port, String ldapAdminDN, String ldapAdminPwd, String ldapRootDN) throws NamingException {
		Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://"+ip+":"+port);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, ldapAdminDN);
        env.put(Context.SECURITY_CREDENTIALS, ldapAdminPwd);
        DirContext ctx = new InitialDirContext(env);
        try {
        // SiteMinderDN ends with a comma so the root DN can be appended directly, e.g.
        // "dc=example,dc=com" gives "ou=XPS,...,ou=Talbevel,dc=example,dc=com".
        if(isStoreExistSearch.equals("true"))
        	ctx.lookup(SiteMinderDN+ldapRootDN);
        else
        	ctx.lookup(ldapRootDN);
        } finally {
        // Closing in finally releases the connection even when the lookup throws.
        ctx.close();
        }
			
		return true;
	}

	@Override
	public String getInstallStatusMessage() {
		return INSTALLATION_STATUS_MSG;
	}
	@Override
	public String getUninstallStatusMessage() {
		return INSTALLATION_STATUS_MSG;
	}
	/**
	 * Treats an address as IPv6 when it is already bracketed or has at least two colons, e.g.
	 * "fe80::1" has its first and last colon at different positions, while "host" (both -1) and
	 * "a:b" (same index) do not.
	 */
	private boolean isIPV6Address(String address){
		boolean isv6 = false; 

		if(address.startsWith("[") && address.endsWith("]")){
			isv6 = true;
		}else {
			int colons = address.indexOf(":");
			int nextcolons = address.lastIndexOf(":");
			if(colons != nextcolons){
				isv6 = true;
			}
		}
		return isv6;
	}
}
