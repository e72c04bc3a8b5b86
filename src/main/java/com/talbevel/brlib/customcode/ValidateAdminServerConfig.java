/*
 * Logs in to an administrative policy server with administrator credentials at install time, then
 * checks that the policy store, key store and FIPS settings entered in the installer match the
 * bootstrap data that server returns. install reads installer variables, makes a fresh instance
 * and calls initialize, which connects and logs in. Only after initialize succeeds does it run the
 * fetch-and-compare methods chosen by BS_TYPE, because they use the agentapi and serverdef that
 * initialize builds. The static errorMsg and bootstrpInfo gather the latest failure text and a
 * readable summary of fetched data. install copies these, with a status, back into installer
 * variables.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.sdk.apiutil.SmApiConnection;
import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiSession;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import talbevel.siteminder.javaagent.AgentAPI;
import talbevel.siteminder.javaagent.InitDef;
import talbevel.siteminder.javaagent.ServerDef;

/**
 * Runs as an installer custom action; only install does work, and it reports every outcome through
 * installer variables rather than exceptions.
 */
public class ValidateAdminServerConfig extends CustomCodeAction {
	String accountPort = "";
	/**
	 * Set by initialize and read by every fetch method; null until initialize reaches its
	 * connection step.
	 */
	AgentAPI agentapi = null;
	/**
	 * Holds the resolved host and the three ports; its serverIpAddress is the host each bootstrap
	 * fetch targets.
	 */
	ServerDef serverdef = null;
	InitDef initdef = null;
	/**
	 * Static, so it is shared by the instance install creates and by install itself; each failing
	 * check overwrites it, and install publishes whatever text is there last.
	 */
	static String errorMsg = "";
	/**
	 * Raw bootstrap string from the most recent fetch; each validate method overwrites it.
	 */
	static String output = "";
	/**
	 * Starts with a header line; getBootstrapPStoreInfo and the FIPS check append sections, and
	 * install publishes it only on a mismatch.
	 */
	static String bootstrpInfo ="\nBootstrap information fetched from Administrative Policy Server are, \n";
	/**
	 * Turns false only when a bootstrap fetch returns null, which install treats as a connection
	 * failure rather than a mismatch.
	 */
	boolean isValidAdminServer = true;
	
/**
 * Lets install stop running fetches after the first one that returned nothing.
 */
private boolean isValidAS(){
	return isValidAdminServer;
}

/**
 * Returns true only when the host/port text parses, the agent initializes, a session opens and the
 * login succeeds; on any false return errorMsg explains why. The three port defaults apply when
 * hostName has no commas.
 */
private boolean initialize(String adminName,  String adminPassword, String hostName, InstallerProxy proxy){
	String host = hostName;
	int authPort = 44442;
	int azPort = 44443;
	int accPort = 44441;
	String[] str = hostName.split(",");
	// One comma-separated part means the defaults are used and four parts give explicit ports. Any
	// other count is rejected: "ps1,44441" splits into two parts and fails here, while
	// "ps1,44441,44442,44443" passes.
	if(str.length>1 && str.length!=4){
		errorMsg = "Invalid Admininistrative Policy Server hostname. "
				+ "Please enter the hostname alone if you wish to use  " 
				+ "the defaults ports or provide the hostname along with  " 
				+ "accounting, authentication and authorization ports in the below format. \n"
				+ "e.g. hostname,acc_port,auth_port,az_port";
		return false;
	}
	if(str.length>1){
		host = str[0];
		//Checking for accounting Port
		if(!str[1].matches("\\d+")){
			errorMsg = "Invalid port numer: "+str[1]+". "
					+ "Please correct the Administrative Policy Server hostname/port details.";
			return false;
		}
		else{
			accPort = Integer.parseInt(str[1]);
		}
		//Checking for authentication Port
		if(!str[2].matches("\\d+")){
			errorMsg = "Invalid port numer: "+str[2]+". "
					+ "Please correct the Administrative Policy Server hostname/port details.";
			return false;
		}
		else{
			authPort = Integer.parseInt(str[2]);
		}
		//Checking for authorization Port
			if(!str[3].matches("\\d+")){
				errorMsg = "Invalid port numer: "+str[3]+". "
						+ "Please correct the Administrative Policy Server hostname/port details.";
				return false;
			}
			else{
				azPort = Integer.parseInt(str[3]);
			}
	}
	agentapi = new AgentAPI();
	serverdef = new ServerDef();
	serverdef.serverIpAddress = host;
	// The pool starts at one connection and can grow by one at a time up to three; timeout is 75.
	serverdef.connectionMin = 1;
	serverdef.connectionMax = 3;
	serverdef.connectionStep = 1;
	serverdef.timeout  =75;
	serverdef.authenticationPort =authPort;
	serverdef.authorizationPort = azPort;
	serverdef.accountingPort = accPort;
	initdef = new InitDef("SMTUNNEL","SMTUNNEL",false,serverdef);
	initdef.setCryptoOpMode(2);
	SmApiSession session = null;
	// A nonzero result from init counts as failure, and the message quotes the text the user
	// entered, not the parsed host.
	if(agentapi.init(initdef)!=0){
		errorMsg = "Failed to connect to "+hostName+". "
				+ "Please correct the Administrative Policy Server hostname/port details.";
		return false;
	}
	try{
		// Any exception while wrapping the initialized agent in a session is reported the same way
		// as a failed init.
		session = new SmApiSession(new SmApiConnection(agentapi));
	}
	catch(Exception e){
		errorMsg = "Failed to connect to "+hostName+". "
				+ "Please correct the Administrative Policy Server hostname/port details.";  
		return false;
	}
	try{
		// The host name is resolved here. An unknown host is reported as a connection problem,
		// while a failed result or an SmApiException is reported as bad credentials.
		com.talbevel.sdk.apiutil.SmApiResult rc = session.login(adminName, adminPassword, InetAddress.getByName(host), 0);
		if(!rc.isSuccess()){
			errorMsg = "Invalid credentials. Please re-enter the Administrator credential details.";	
			return false;
		}
	}
	catch(UnknownHostException e){
		errorMsg = "Failed to connect to "+hostName+". "
				+ "Please correct the Administrative Policy Server hostname/port details.";  
		return false;
	}
	catch(SmApiException e){
		errorMsg = "Invalid credentials. Please re-enter the Administrator credential details.";  
		return false;
	}
	
	// Reached only after a successful login, so this variable is set only when the connection and
	// credentials were accepted.
	proxy.setVariable("$SM_PS_DD_NOT_INSTALLED$","false");
	return true;
}

/**
 * Returns "" for null or empty input and for a failed charset lookup; otherwise the value is
 * Base64-decoded and read as UTF-8.
 */
private String decodeValue(String element){
	String elem = "";
	try{
		if(null != element && !element.isEmpty()){
			Base64.Decoder decoder = Base64.getDecoder();
			byte[] decodedByte = decoder.decode(element);
			elem = new String(decodedByte, "utf-8");
		}
	}
	catch(UnsupportedEncodingException e){
		System.out.println("Error :"+e.getMessage());
		elem = "";
	}
	return elem;
}

/*
Validate if the selected policy store data matches with 
that of admin policy server
*/
private boolean validatePSInfoFromAdminServer(InstallerProxy proxy){
	// Fetches policy-store data from the host saved in serverdef. A null result marks the server
	// invalid, so install reports a connection failure and skips any later fetch.
	output = agentapi.getBootstrap(serverdef.serverIpAddress, AgentAPI.eStoreBootstrapInfoType.Sm_PolicyStoreInfo);
	//If output is empty
	if(null == output){
		errorMsg ="Failed to fetch policy store information. please re-check the Administrative Policy Server hostname/port details.";
		isValidAdminServer = false;
		return false;
	}
	/* Add key=value pair in hashMap */
	Map<String,String> hashMap = new HashMap<String,String>();
	// The reply is key=value entries joined by "##", each value Base64-encoded. The split limit of
	// 2 keeps any '=' padding in the value, so "Server=abc==" becomes "Server" and "abc==". A
	// repeated key keeps its last value.
	String[] keyValPairs = output.split("##",0);
	for(String pair : keyValPairs){
		String[] entry = pair.split("=",2);
		String value = decodeValue(entry[1]);
		hashMap.put(entry[0],value);
	
	}
	/* Prepare bootstrap information */
	getBootstrapPStoreInfo(hashMap,"Policy Store Information -\n");
	
	// The store type must match exactly, case included. If the server sends no ProviderNamespace,
	// no check below runs and the method returns true.
	if(hashMap.containsKey("ProviderNamespace")){
		if(!proxy.substitute("$VALIDATE_PSTORE_TYPE$").equals(hashMap.get("ProviderNamespace"))){
			errorMsg ="The local Policy Server's policy store configuration does not match with the Administrative Policy Server's policy store configuration. " 
					+ "Please refer to upgrade documentation for further information."; 
			return false;
		}
	}
	// The local LDAP value is "host:port". Hosts are compared by resolved address, so two names
	// for one machine still match; the port and root DN are compared as plain strings.
	if(hashMap.containsKey("ProviderNamespace") && hashMap.get("ProviderNamespace").equalsIgnoreCase("LDAP:")){
		String ip = proxy.substitute("$VALIDATE_LDAP_IP$");
		String rootdn = proxy.substitute("$VALIDATE_LDAP_ROOTDN$");
		String server[] = ip.split(":");
		String bserver[] = hashMap.get("Server").split(":");
		boolean m = false;
		try{
			if(InetAddress.getByName(server[0]).equals(InetAddress.getByName(bserver[0]))){
				m = true;
			}
		}
		catch(UnknownHostException e){
			// A host that fails to resolve on either side counts as a mismatch.
			m = false;
		}
		if(!m || !server[1].equals(bserver[1]) || !rootdn.equals(hashMap.get("PSRootDN"))){
			errorMsg ="The local Policy Server's policy store configuration does not match with the Administrative Policy Server's policy store configuration. " 
					+ "Please refer to upgrade documentation for further information.";
			return false;
		}
		
	}
	else if(hashMap.containsKey("ProviderNamespace") && hashMap.get("ProviderNamespace").equalsIgnoreCase("ODBC:")){
		proxy.substitute("$VALIDATE_PARAM_DSN$");
		String dbType = proxy.substitute("$VALIDATE_PARAM_DBTYPE$");
		String driver = hashMap.get("Driver");
		// A missing Driver entry fails. A driver matching none of the three names checked below
		// passes with no further checks.
		if(null == driver){
			errorMsg = "Unsupported ODBC driver.";
			return false;
		}
		
		// The DB_MSSQL branch compares the host, an optional port and the database name against
		// the server's "host,port" Server entry.
		if(driver.contains("SiteMinder SQL Server Wire Protocol")){
			if(!dbType.equals("DB_MSSQL")){
				errorMsg ="The local Policy Server's policy store configuration does not match with the Administrative Policy Server's policy store configuration. " 
						+ "Please refer to upgrade documentation for further information.";
				return false;
			}
			else{
				String server = proxy.substitute("$VALIDATE_PARAM_DB_SERVER$");
				System.out.println(server);
				String port = null;
				// A nonblank local server may be "db1,1433", giving port "1433", or just "db1",
				// leaving port null so only the host is compared. When blank, it is rebuilt from
				// the separate hostname and port variables.
				if(server != null && !server.equals("")){
					if(server.contains(",")){
						port = server.split(",")[1];
					}
					
				}
				else{				
					String hostname = proxy.substitute("$VALIDATE_PARAM_DB_HOSTNAME$");
					port = proxy.substitute("$VALIDATE_PARAM_DB_PORT_NUMBER$");
					server = hostname+","+port;
				}
				boolean m = false;
				try{
					// Only the part before the first comma on each side is resolved and compared.
					if(InetAddress.getByName(server.split(",")[0]).equals(InetAddress.getByName(hashMap.get("Server").split(",")[0]))){
						m = true;
					}
				}
				catch(UnknownHostException e){}
				if(!m || (null != port && !port.equals(hashMap.get("Server").split(",")[1])) ){
					errorMsg ="The local Policy Server's policy store configuration does not match with the Administrative Policy Server's policy store configuration. " 
							+ "Please refer to upgrade documentation for further information.";
					return false;
				}
				// The database name must match exactly, case included.
				if(!proxy.substitute("$VALIDATE_PARAM_DB_DATABASE$").equals(hashMap.get("Database"))){
					errorMsg ="The local Policy Server's policy store configuration does not match with the Administrative Policy Server's policy store configuration. " 
							+ "Please refer to upgrade documentation for further information.";
					return false;
				}
			}
		}
		else if(driver.contains("SiteMinder PostgreSQL Wire Protocol")){
			// The DB_POSTGRE branch compares the resolved host against HostName, then the port
			// against PortNumber and the database against Database as strings.
			if(!dbType.equals("DB_POSTGRE")){
				errorMsg ="The local Policy Server's policy store configuration does not match with the Administrative Policy Server's policy store configuration. " 
						+ "Please refer to upgrade documentation for further information."; 
				return false;
			}
			else{
				String server = proxy.substitute("$VALIDATE_PARAM_DB_SERVER$");
				boolean m = false;
				try{
					if(InetAddress.getByName(server).equals(InetAddress.getByName(hashMap.get("HostName")))){
						m = true;
					}
				}
				catch(UnknownHostException e){
					m = false;
				}
				if(!m){
					errorMsg ="The local Policy Server's policy store configuration does not match with the Administrative Policy Server's policy store configuration. " 
							+ "Please refer to upgrade documentation for further information.";
					return false;
				}
				if(!proxy.substitute("$VALIDATE_PARAM_DB_PORT$").equals(hashMap.get("PortNumber"))){
					errorMsg = "The local Policy Server's policy store configuration does not match with the Administrative Policy Server's policy store configuration. " 
							+ "Please refer to upgrade documentation for further information.";
					return false;
				}
				if(!proxy.substitute("$VALIDATE_PARAM_DB_DATABASE$").equals(hashMap.get("Database"))){
					errorMsg ="The local Policy Server's policy store configuration does not match with the Administrative Policy Server's policy store configuration. " 
							+ "Please refer to upgrade documentation for further information.";  
					return false;
				}
			}
		}
		else if(driver.contains("SiteMinder Oracle Wire Protocol")){
			// The DB_ORACLE branch checks host and port like the DB_POSTGRE branch, then accepts a
			// match on either service name or SID.
			if(!dbType.equals("DB_ORACLE")){
				errorMsg = "The local Policy Server's policy store configuration does not match with the Administrative Policy Server's policy store configuration. "+
						"Please refer to upgrade documentation for further information.";
				return false;
			}
			else{
				String server = proxy.substitute("$VALIDATE_PARAM_DB_SERVER$");
				boolean m = false;
				try{
					if(InetAddress.getByName(server).equals(InetAddress.getByName(hashMap.get("HostName")))){
						m = true;
					}
				}
				catch(UnknownHostException e){
					m = false;
				}
				if(!m){
					errorMsg ="The local Policy Server's policy store configuration does not match with the Administrative Policy Server's policy store configuration. " 
							+ "Please refer to upgrade documentation for further information.";
					return false;
				}
				
				String pnumber = proxy.substitute("$VALIDATE_PARAM_DB_PORT$"); 
				System.out.println(pnumber);
				if(!pnumber.equals(hashMap.get("PortNumber"))){
					errorMsg = "The local Policy Server's policy store configuration does not match with the Administrative Policy Server's policy store configuration. "+
							"Please refer to upgrade documentation for further information.";
					return false;
				}
				String serviceName = proxy.substitute("$VALIDATE_PARAM_DB_SERVICENAME$"); 
				String sid = proxy.substitute("$VALIDATE_PARAM_DB_SID$"); 
				/* Service name can either be sid or service name */
				if(!serviceName.equals(hashMap.get("ServiceName")) 
						&& !sid.equals(hashMap.get("SID"))
						&& !serviceName.equals(hashMap.get("SID"))
						&& !sid.equals(hashMap.get("ServiceName"))
						){
					errorMsg = "The local Policy Server's policy store configuration does not match with the Administrative Policy Server's policy store configuration. "+
							"Please refer to upgrade documentation for further information.";
					return false;
				}
			}
		}
	}
	return true;
}

/*
Validate if the selected key store data matches with 
that of admin policy server
*/
private boolean validateKSInfoFromAdminServer(InstallerProxy proxy){
	// Follows the same fetch, null handling and parsing as the policy-store check, but requests
	// key-store data and reads the key-store installer variables.
	output = agentapi.getBootstrap(serverdef.serverIpAddress, AgentAPI.eStoreBootstrapInfoType.Sm_KeyStoreInfo);
	//If output is empty
	if(null == output){
		errorMsg ="Failed to fetch key store information. please re-check the Administrative Policy Server hostname/port details.";
		isValidAdminServer = false;
		return false;
	}
	/* Add key=value pair in hashMap */
	Map<String,String> hashMap = new HashMap<String,String>();
	String[] keyValPairs = output.split("##",0);
	for(String pair : keyValPairs){
		String[] entry = pair.split("=",2);
		String value = decodeValue(entry[1]);
		hashMap.put(entry[0],value);
	
	}
	/* Prepare bootstrap information */
	getBootstrapPStoreInfo(hashMap,"\nKey Store Information:\n");

	// As with the policy store, an absent KeyStoreProviderNamespace skips the type check. The
	// default-store flag below is still compared.
	if(hashMap.containsKey("KeyStoreProviderNamespace")){
		if(!proxy.substitute("$VALIDATE_KSTORE_TYPE$").equals(hashMap.get("KeyStoreProviderNamespace"))){
			errorMsg ="The local Policy Server's key store configuration does not match with the Administrative Policy Server's key store configuration. "
					+ "Please refer to upgrade documentation for further information.";
			return false;
		}
	}
	String defaultKS = proxy.substitute("$VALIDATE_DEFAULT_KEYSTORE$");
	// A hex flag is made decimal before comparing. Integer.decode reads "0x1" or "0X1" as 1, so it
	// compares equal to a remote "1".
	if(defaultKS.toLowerCase().startsWith("0x")){
		defaultKS = Integer.decode(defaultKS).toString();
	}
	// The local flag must match the remote "Use Default" entry as a string. A missing entry gives
	// null and fails.
	if(!defaultKS.equals(hashMap.get("Use Default"))){
		errorMsg ="The local Policy Server's key store configuration does not match with the Administrative Policy Server's key store configuration. " 
				+ "Please refer to upgrade documentation for further information.";
		return false;
	}
	
	// A flag of "1" means the default key store is in use, so the location checks below are
	// skipped.
	if(defaultKS.equals("1")){
		return true;
	}
	if(hashMap.containsKey("KeyStoreProviderNamespace") && hashMap.get("KeyStoreProviderNamespace").equalsIgnoreCase("LDAP:")){
		String ip = proxy.substitute("$VALIDATE_KEY_LDAP_IP$");
		String rootdn = proxy.substitute("$VALIDATE_KEY_LDAP_ROOTDN$");
		String server[] = ip.split(":");
		// The key store's LDAP root DN is compared against the same PSRootDN key that the
		// policy-store check uses.
		String bserver[] = hashMap.get("Server").split(":");
		boolean m = false;
		try{
			if(InetAddress.getByName(server[0]).equals(InetAddress.getByName(bserver[0]))){
				m = true;
			}
		}
		catch(UnknownHostException e){}
		if(!m || !server[1].equals(bserver[1]) || !rootdn.equals(hashMap.get("PSRootDN"))){
			errorMsg ="The local Policy Server's key store configuration does not match with the Administrative Policy Server's key store configuration. " 
					+ "Please refer to upgrade documentation for further information.";
			return false;
		}
		
	}
	else if(hashMap.containsKey("KeyStoreProviderNamespace") && hashMap.get("KeyStoreProviderNamespace").equalsIgnoreCase("ODBC:")){
		proxy.substitute("$VALIDATE_KEY_PARAM_DSN$");
		String dbType = proxy.substitute("$VALIDATE_KEY_PARAM_DBTYPE$");
		String driver = hashMap.get("Driver");
		if(null == driver){
			errorMsg = "Unsupported ODBC driver.";
			return false;
		}
		
		if(driver.contains("SiteMinder SQL Server Wire Protocol")){
			if(!dbType.equals("DB_MSSQL")){
				errorMsg ="The local Policy Server's key store configuration does not match with the Administrative Policy Server's key store configuration. " 
						+ "Please refer to upgrade documentation for further information.";  
				return false;
			}
			else{
				String server = proxy.substitute("$VALIDATE_KEY_PARAM_DB_SERVER$");
				String port = null;
				if(server != null && !server.equals("")){
					if(server.contains(",")){
						port = server.split(",")[1];
					}
				}
				else{				
					String hostname = proxy.substitute("$VALIDATE_KEY_PARAM_DB_HOSTNAME$");
					port = proxy.substitute("$VALIDATE_KEY_PARAM_DB_PORT_NUMBER$");
					server = hostname+","+port;
				}
				boolean m = false;
				try{
					// As in the policy-store MSSQL branch, only the host before the first comma is
					// resolved. The port is compared only when one was found locally.
					if(InetAddress.getByName(server.split(",")[0]).equals(InetAddress.getByName(hashMap.get("Server").split(",")[0]))){
						m = true;
					}
				}
				catch(UnknownHostException e){}
				if(!m || (null != port && !port.equals(hashMap.get("Server").split(",")[1])) ){
					errorMsg ="The local Policy Server's key store configuration does not match with the Administrative key Server's policy store configuration. " 
							+ "Please refer to upgrade documentation for further information.";
					return false;
				}
				if(!proxy.substitute("$VALIDATE_KEY_PARAM_DB_DATABASE$").equals(hashMap.get("Database"))){
					errorMsg ="The local Policy Server's key store configuration does not match with the Administrative Policy Server's key store configuration. " 
							+ "Please refer to upgrade documentation for further information.";
					return false;
				}
			}
		}
		else if(driver.contains("SiteMinder PostgreSQL Wire Protocol")){
			if(!dbType.equals("DB_POSTGRE")){
				errorMsg ="The local Policy Server's key store configuration does not match with the Administrative Policy Server's key store configuration. " 
						+ "Please refer to upgrade documentation for further information.";  
				return false;
			}
			else{
				String server = proxy.substitute("$VALIDATE_KEY_PARAM_DB_SERVER$");
				boolean m = false;
				try{
					if(InetAddress.getByName(server).equals(InetAddress.getByName(hashMap.get("HostName")))){
						m = true;
					}
				}
				catch(UnknownHostException e){
					m = false;
				}
				if(!m){
					errorMsg ="The local Policy Server's key store configuration does not match with the Administrative Policy Server's key store configuration. " 
							+ "Please refer to upgrade documentation for further information.";
					return false;
				}
				
				if(!proxy.substitute("$VALIDATE_KEY_PARAM_DB_PORT$").equals(hashMap.get("PortNumber"))){
					errorMsg ="The local Policy Server's key store configuration does not match with the Administrative Policy Server's key store configuration. " 
							+ "Please refer to upgrade documentation for further information.";
					return false;
				}
				
				if(!proxy.substitute("$VALIDATE_KEY_PARAM_DB_DATABASE$").equals(hashMap.get("Database"))){
					errorMsg ="The local Policy Server's key store configuration does not match with the Administrative Policy Server's key store configuration. " 
							+ "Please refer to upgrade documentation for further information.";
					return false;
				}
			}
		}
		else if(driver.contains("SiteMinder Oracle Wire Protocol")){
			if(!dbType.equals("DB_ORACLE")){
				errorMsg = "The local Policy Server's key store configuration does not match with the Administrative Policy Server's key store configuration. "+
						"Please refer to upgrade documentation for further information."; 
				return false;
			}
			else{
				String server = proxy.substitute("$VALIDATE_KEY_PARAM_DB_SERVER$");
				boolean m = false;
				try{
					if(InetAddress.getByName(server).equals(InetAddress.getByName(hashMap.get("HostName")))){
						m = true;
					}
				}
				catch(UnknownHostException e){
					m = false;
				}
				if(!m){
					errorMsg ="The local Policy Server's key store configuration does not match with the Administrative Policy Server's key store configuration. " 
							+ "Please refer to upgrade documentation for further information.";
					return false;
				}
				if(!proxy.substitute("$VALIDATE_KEY_PARAM_DB_PORT$").equals(hashMap.get("PortNumber"))){
					errorMsg ="The local Policy Server's key store configuration does not match with the Administrative Policy Server's key store configuration. " 
							+ "Please refer to upgrade documentation for further information.";
					return false;
				}
				String serviceName = proxy.substitute("$VALIDATE_KEY_PARAM_DB_SERVICENAME$"); 
				String sid = proxy.substitute("$VALIDATE_KEY_PARAM_DB_SID$"); 
				/* Service name can either be sid or service name */
				if(!serviceName.equals(hashMap.get("ServiceName")) 
						&& !sid.equals(hashMap.get("SID"))
						&& !serviceName.equals(hashMap.get("SID"))
						&& !sid.equals(hashMap.get("ServiceName"))
						){	
					errorMsg = "The local Policy Server's key store configuration does not match with the Administrative Policy Server's key store configuration. "+
							"Please refer to upgrade documentation for further information.";
					return false;
				}
			}
		}
	}
	
	return true;
}

/*
Validate if the local FIPS mode matches with
that of admin policy server
*/
private boolean validateFipsInfoFromAdminServer(InstallerProxy proxy){
	// Only the entry whose key equals "Fips Info", ignoring case, is decoded. If it is absent,
	// value stays "" and the mode below becomes COMPAT.
	output = agentapi.getBootstrap(serverdef.serverIpAddress, AgentAPI.eStoreBootstrapInfoType.Sm_FipsInfo);
	//If output is empty
	if(null == output){
		errorMsg = "Failed to fetch Encryption key information. Please re-check the Administrative Policy Server hostname/port details.";
		isValidAdminServer = false;
		return false;
	}

	/* Look up the Fips Info key=value pair */
	String[] keyValPairs = output.split("##");
	String value = "";
	for(String pair : keyValPairs){
		String[] entry = pair.split("=",2);
		//Extract Fips Info value
		if(entry[0].equalsIgnoreCase("Fips Info")){
			value = decodeValue(entry[1]);
			break;
		}
	}
	
	/* Prepare bootstrap information */
	String fipsInfo = "";
	// "only" is tested before "migrate", so a value containing both maps to ONLY. Anything else,
	// including empty, maps to COMPAT.
	if(value.toLowerCase().indexOf("only")>=0){
		fipsInfo = "ONLY";
	}
	else if(value.toLowerCase().indexOf("migrate")>=0){
		fipsInfo = "MIGRATE";
	}
	else{
		fipsInfo = "COMPAT";
	}
	
	String fipsValue = proxy.substitute("$VALIDATE_FIPS_VALUE$");
	System.out.println("FIPS Mode: "+fipsValue); 
	// The server's mode goes into the summary before the comparison, so it appears whether or not
	// the local mode matches.
	bootstrpInfo += "FIPS Mode: "+fipsInfo+"\n";
	
	// Case-sensitive: a local "only" does not equal "ONLY" and fails.
	if(fipsValue.equals(fipsInfo)){
		return true;
	}
	
	errorMsg = "The local Policy Server's FIPS mode does not match with the Administrative Policy Server's FIPS mode. Please refer to upgrade documentation for further information.";
	return false;
}


@Override
public void install(InstallerProxy installerProxy) throws InstallException {
	// The admin host, name and password feed initialize; BS_TYPE picks which checks run:
	// validateFipsInfo, validatePSInfo, validateKSInfo or all, ignoring case.
	String ts_adminserver = installerProxy.substitute("$TS_ADMINSERVER_HOSTNAME$");
	String ts_adminname = installerProxy.substitute("$TS_ADMIN_NAME$");
	String ts_password = installerProxy.substitute("$TS_ADMIN_PASSWORD$");
	String ds_fetch_type = installerProxy.substitute("$BS_TYPE$");
	// The checks run on a fresh instance, so agentapi, serverdef and isValidAdminServer start
	// clean here. errorMsg and bootstrpInfo are static and are shared across instances, so
	// bootstrpInfo is reset here and no earlier text carries over to a later run in the same JVM.
	bootstrpInfo = "\nBootstrap information fetched from Administrative Policy Server are, \n";
	ValidateAdminServerConfig mycode = new ValidateAdminServerConfig();
	// On a failed connection or login, only the status, error and validity variables are set.
	// BS_INFO and the mismatch flag are left unchanged.
	if(!mycode.initialize(ts_adminname, ts_password, ts_adminserver, installerProxy)){
		installerProxy.setVariable("$BS_FETCH_STATUS$","NO");
		installerProxy.setVariable("$BS_ERROR_MSG$", errorMsg);
		installerProxy.setVariable("$BS_VALID_AS$","NO");
	}
	else{
		//Its time to connect to administrative policy server
		//and fetch the bootstrap information
		boolean psValid = true;
		boolean ksValid = true;
		boolean fipsValid = true;
		// FIPS is checked first, then the policy store, then the key store. Each step runs only
		// while isValidAS() holds, so one failed fetch skips the later fetches. Any other BS_TYPE
		// value leaves psValid, ksValid and fipsValid true.
		if(mycode.isValidAS() && (ds_fetch_type.equalsIgnoreCase("validateFipsInfo") || ds_fetch_type.equalsIgnoreCase("all"))){
			fipsValid = mycode.validateFipsInfoFromAdminServer(installerProxy);
		}		
		
		if(mycode.isValidAS() && (ds_fetch_type.equalsIgnoreCase("validatePSInfo") || ds_fetch_type.equalsIgnoreCase("all"))){
			psValid = mycode.validatePSInfoFromAdminServer(installerProxy);
		}
		if(mycode.isValidAS() && (ds_fetch_type.equalsIgnoreCase("validateKSInfo") || ds_fetch_type.equalsIgnoreCase("all"))){
			ksValid = mycode.validateKSInfoFromAdminServer(installerProxy);
		}
		
		// A null fetch takes precedence over any mismatch. The error shown is a fixed connection
		// message, not errorMsg.
		if(!mycode.isValidAS()){
			installerProxy.setVariable("$BS_VALID_AS$", "NO");
			installerProxy.setVariable("$BS_ERROR_MSG$","Failed to connect to "+ts_adminserver+". "
					+ "Please correct the Administrative Policy Server hostname/port details."); 
			installerProxy.setVariable("$BS_FETCH_STATUS$","NO");
			System.out.println("Ultimate:Returning false");
		}
		else if(!psValid || !ksValid || !fipsValid){
			installerProxy.setVariable("$BS_ERROR_MSG$", errorMsg);
			installerProxy.setVariable("$BS_FETCH_STATUS$","NO");
			installerProxy.setVariable("$BS_INFO$",bootstrpInfo);
			installerProxy.setVariable("$BS_WARN_MSG$","The local Policy Server's store configuration does not match with the Administrative Policy Server's configuration.\n"
					+ " Please refer to upgrade documentation for further information."); 
			installerProxy.setVariable("$UPGRADE_ADMIN_CONFIG_MISMATCH$", "true");
		}
		else{
			installerProxy.setVariable("$BS_FETCH_STATUS$","YES");
			installerProxy.setVariable("$UPGRADE_ADMIN_CONFIG_MISMATCH$", "false");
			
		}
	}	
}


/**
 * Uninstall does nothing.
 */
@Override
public void uninstall(UninstallerProxy installerProxy) throws InstallException {
	
}


@Override
public String getInstallStatusMessage() {
	// No progress text is shown for this action.
	return "";
}


@Override
public String getUninstallStatusMessage() {
	// No progress text is shown during uninstall.
	return "";
}

/* Method used for preparing wizard message from 
 * bootstrap information
 * @param map map data
 * @param heading optional heading
 * 
 */
public void getBootstrapPStoreInfo(Map<String,String> map, String heading){
	
	// Builds a section from the store's namespace: LDAP lists server, root DN and admin DN, and
	// ODBC lists data source and user name. A missing key appears as the text "null".
	String value = "";
	
	/* Prepare bootstrap information */
	String ns = map.containsKey("ProviderNamespace") ? map.get("ProviderNamespace") : map.get("KeyStoreProviderNamespace");
	if(ns != null && ns.equalsIgnoreCase("LDAP:")){
		value += "LDAP IP Address:"+map.get("Server")+"\n";
		value += "Root DN: "+map.get("PSRootDN")+"\n";
		value += "Admin DN:"+map.get("AdminDN")+"\n";
	}
	else if(ns != null && ns.equalsIgnoreCase("ODBC:")){
		value += "Data Source Information:"+map.get("Data Source")+"\n";
		value += "User Name:"+map.get("User Name")+"\n";		
	}
	
	// When the namespace is neither LDAP nor ODBC, or is absent, nothing is appended, not even the
	// heading.
	if(!value.isEmpty()){
		value = heading+value;
		bootstrpInfo += value;
	}
}
	
}
