/*
 * Installer custom action that, depending on the $BS_TYPE$ variable, either turns a stored
 * multi-DSN string into database parameter variables or logs in to an administrative policy server
 * and copies its bootstrap data for the policy store, key store, encryption key and FIPS mode into
 * installer variables. install dispatches on the type. initialize parses the host and ports,
 * builds the agent connection and logs in, storing agentapi and serverdef in fields that every
 * fetch method reads, so initialize must succeed first on the same instance. Each fetch method
 * splits the server's reply on "##" into name=Base64 fields, decodes them with decodeValue and
 * maps them to variables. Failures leave a message in the static errorMsg, which install copies to
 * $BS_ERROR_MSG$ next to a YES or NO $BS_FETCH_STATUS$.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talbevel.siteminder.javaagent.AgentAPI;
import talbevel.siteminder.javaagent.InitDef;
import talbevel.siteminder.javaagent.ServerDef;

/**
 * install creates a fresh instance for each run and uses it both to connect and to fetch, so the
 * connection fields below never carry over from an earlier run; only the static fields persist
 * between runs.
 */
public class FetchBSInfoFromAdminServer extends CustomCodeAction {
	String accountPort = "";
	/**
	 * Set by initialize and read by every fetch method; they stay null until initialize runs, so
	 * calling a fetch method first throws NullPointerException.
	 */
	AgentAPI agentapi = null;
	ServerDef serverdef = null;
	InitDef initdef = null;
	/**
	 * Static so that install can read the message set inside the separate caller instance; each
	 * failing step overwrites it.
	 */
	static String errorMsg = "";
	/**
	 * Raw reply from the most recent getBootstrap call; each fetch method overwrites it before
	 * parsing.
	 */
	static String output="";
	/**
	 * Upper bound on how many data source names are joined into the multi-DSN list variables.
	 */
	public static final int MAX_ALLOWED_ODBC_DSN_FOR_HA = 4;

	/**
	 * Below function connects to the Admin server specified by the user.
	 */
	private boolean initialize(String adminName, String adminPassword, String adminServer,
			InstallerProxy proxy) {
		
		String hostname = adminServer;
		int authPort = 44442;
		int azPort = 44443;
		int accPort = 44441;
		
		// "host" gives one part and keeps all three default ports; "host,1,2,3" gives four parts.
		// Trailing empty strings are dropped by split, so "host,1,2,3," also gives four.
		String[] parts = hostname.split(",");

		// Only a bare hostname or exactly hostname plus three ports is accepted; "host,1,2" has
		// three parts and is rejected here.
		if ((parts.length > 1) && parts.length != 4){
			errorMsg = "Invalid Admininistrative Policy Server hostname. "
					 + "Please enter the hostname alone if you wish to use "
					 + " the defaults ports or provide the hostname along "
					 + "with  accounting, authentication and authorization "
					 + "ports in the below format. \n"
					 + "e.g. hostname,acc_port,auth_port,az_port";
			return false;
		}
		
		 if (parts.length > 1) {
			 hostname = parts[0];
			 
			 // The pattern allows digits only, so "", "-1" or "12a" fail with a message. An
			 // all-digit string too large for an int passes the pattern, and parseInt then throws
			 // NumberFormatException, which this method does not catch.
			 if(parts[1].matches("\\d+")) 
				 accPort = Integer.parseInt(parts[1]);
			 else {
				 errorMsg = "Invalid port numer: " + parts[1] + ". " + 
					 		 "Please correct the Administrative Policy Server hostname/port details.";
				 return false;
			 }
			 if(parts[2].matches("\\d+")) 
				 authPort = Integer.parseInt(parts[2]);
			 else {
				 errorMsg = "Invalid port numer: " + parts[2] + ". " + 
	 		 			    "Please correct the Administrative Policy Server hostname/port details.";
				 return false;
			 }	 
			 if(parts[3].matches("\\d+")) 
				 azPort = Integer.parseInt(parts[3]);
			 else {
				 errorMsg = "Invalid port numer: " + parts[3] + ". " + 
	 		 			 	"Please correct the Administrative Policy Server hostname/port details.";
				 return false;
			 }
		 }
		
		agentapi = new AgentAPI();
		serverdef = new ServerDef();
		// Only the host part is stored, and each fetch method later passes this same value to
		// getBootstrap.
		serverdef.serverIpAddress = hostname;
		serverdef.connectionMin = 1;
		serverdef.connectionMax = 3;
		serverdef.connectionStep = 1;
		serverdef.timeout = 75;
		serverdef.authenticationPort = authPort;
		serverdef.authorizationPort = azPort;
		serverdef.accountingPort = accPort;
		initdef = new InitDef("SMTUNNEL", "SMTUNNEL", false, serverdef);
		initdef.setCryptoOpMode(2);
		
		Object placeholder = null;
		SmApiSession session;

		// A non-zero return from init counts as a failed connection, and no session is created.
		if (agentapi.init(initdef) != 0) {
			errorMsg = "Failed to connect to " + adminServer + ". " + 
						"Please correct the Administrative Policy Server hostname/port details.";
			return false;
		} 
		
		try {
			// The session is built on the agent initialized above; any exception while building it
			// gets the same connection message as a failed init.
			session = new SmApiSession(new SmApiConnection(agentapi));
		} catch (Exception e) {
			errorMsg = "Failed to connect to " + adminServer + ". " + 
						"Please correct the Administrative Policy Server hostname/port details.";
			return false;
		}
		
		// The host part is resolved to an address for the login call. A host that cannot be
		// resolved gives the connection message, while both a false result and an SmApiException
		// are reported as bad credentials.
		try {
			if (!session.login(adminName, adminPassword,
			InetAddress.getByName(hostname), 0).isSuccess()) {
				errorMsg = "Invalid credentials. Please re-enter the Administrator credential details.";
				return false;
			}
		} catch (UnknownHostException e) {
			errorMsg = "Failed to connect to " + adminServer + ". " + 
						"Please correct the Administrative Policy Server hostname/port details.";
			return false;
		} catch (SmApiException e) {
			errorMsg = "Invalid credentials. Please re-enter the Administrator credential details.";
			return false;
		}
		

		// Reached only after every parse, connect and login check has passed.
		proxy.setVariable("$SM_PS_DD_NOT_INSTALLED$", "false");
		return true;
	}

	/**
	 * Below function fetches the Policy store information from Admin server.
	 */
	private boolean fetchPSInfoFromAdminServer(InstallerProxy proxy) {
		
		// A null reply is the only failure checked before parsing.
		output = agentapi.getBootstrap(serverdef.serverIpAddress, AgentAPI.eStoreBootstrapInfoType.Sm_PolicyStoreInfo);
		if (null == output) {
			errorMsg = "Failed to fetch policy store information. please re-check the Administrative Policy Server hostname/port details.";
			return false;
		}

		Map<String, String> psMap = new HashMap<>();
		Map<String, String> dsnMap = new HashMap<>();
		List<String> dsnList = null;
		boolean multiDsnConfig = false;
		int dsnCount = 0;
		String fieldLoc = "";

		// Limit 0 drops trailing empty fields. Each field is read as name=Base64 value; splitting
		// with limit 2 keeps any later '=' in the value, such as Base64 padding.
		String[] fields = output.split("##", 0);
		for (String field : fields) {
			String key, value;
			String[] idx = field.split("=", 2);
			key = idx[0];
			value = decodeValue(idx[1]);

			/***************************************
			 * detect a DSN info from the PS config
			 * ************************************/
			if (idx[0].equalsIgnoreCase("Data Source") && value.indexOf(",") > 0) {
				/* identify a odbc multi dsn first. */
				multiDsnConfig = true;
				// A comma after the first character marks a list. "A, B ,C" trims and splits to
				// [A, B, C]; a single name "A" is stored in psMap instead.
				dsnList = Arrays.asList(value.trim().split("\\s*,\\s*"));
				int dsnCountInMap = 0;
				String odbcdsnString = "";
				for (String s : dsnList) {
					odbcdsnString += s;

					// The loop stops after the fourth name or the last one, so [A, B, C, D, E]
					// becomes "A,B,C,D" and [A, B] becomes "A,B", with no trailing comma.
					if (++dsnCountInMap == MAX_ALLOWED_ODBC_DSN_FOR_HA
							|| dsnCountInMap == dsnList.size()) {
						break;
					}
					odbcdsnString += ",";
				}
				proxy.setVariable("$ODBC_MULTI_PARAM_DSN$", odbcdsnString);
			} else if (multiDsnConfig == true	&& value.indexOf(";;") > 0	&& dsnList.contains(idx[0])) {
				// A per-DSN entry is recognized only if the list field came earlier in the reply,
				// since multiDsnConfig and dsnList are set while iterating. Entries are numbered
				// 1, 2, ... in the order they arrive.
				dsnCount++;
				fieldLoc = Integer.toString(dsnCount);
				// The variable holds the name in plain text followed by ";;" and the decoded
				// value.
				proxy.setVariable("$ODBC_MULTI_DSN" + fieldLoc + "$", "Data Source=" + idx[0] + ";;" + value);
			} else {
				// Every other field is kept by name; a repeated name overwrites the earlier value.
				psMap.put(key, value);
			}
		}

		/********************************************
		 * Parse through the PS map and store the data
		 * ******************************************/
		if (psMap.containsKey("ProviderNamespace")	&& (psMap.get("ProviderNamespace")).equalsIgnoreCase("LDAP:")) {

			// A Server value such as "ldaphost:1234" is split into host and port. Without a colon
			// the host stays as is and the port below stays at the default.
			String serverInfo = psMap.get("Server");
			String[] parts = serverInfo.split(":");
			psMap.put("Port", "389");
			if (parts.length > 1) {
				psMap.put("Server", parts[0]);
				psMap.put("Port", parts[1]);
			}

			// This variable keeps the unsplit Server value, host and port together.
			proxy.setVariable("$LDAP_FULL_IP$", serverInfo);
			proxy.setVariable("$LDAP_IP$", psMap.get("Server"));
			proxy.setVariable("$LDAP_PORT$", psMap.get("Port"));
			proxy.setVariable("$LDAP_ADMINDN$", psMap.get("AdminDN"));
			proxy.setVariable("$LDAP_ADMINPW$", psMap.get("AdminPW"));
			proxy.setVariable("$LDAP_ROOTDN$", psMap.get("PSRootDN"));
			proxy.setVariable("$POLICYSTORE_TYPE$", "LDAP");
			proxy.setVariable("$INIT_LDAP_CHOICE$", "false");
			// SSL starts at 0 and becomes 1 only when "Use SSL" is exactly "1".
			proxy.setVariable("$LDAP_SSL$", 0);
			if ((psMap.get("Use SSL")).equals("1"))
				proxy.setVariable("$LDAP_SSL$", 1);
		} else if (psMap.containsKey("ProviderNamespace") && (psMap.get("ProviderNamespace")).equalsIgnoreCase("ODBC:")) {
			// dsnList is non-null only after a multi-DSN list was seen. The numbered per-DSN
			// variables were already written during the loop, so this path sets only the count and
			// the shared credentials.
			if (dsnList != null) {
				proxy.setVariable("$ODBC_DSN_COUNT$", dsnCount);
				if (psMap.containsKey("User Name"))	proxy.setVariable("$PARAM_UID$", psMap.get("User Name"));
				if (psMap.containsKey("Password"))	proxy.setVariable("$PARAM_PWD$", psMap.get("Password"));
			} else {
				// In the single-DSN path the connection details come from the top-level fields of
				// the reply.
				proxy.setVariable("$ODBC_DSN_COUNT$", 1);
				proxy.setVariable("$PARAM_DSN$", psMap.get("Data Source"));
				String driverName = psMap.get("Driver");
				// A missing Driver field is the only ODBC case here that fails the step.
				if (null == driverName) {
					errorMsg = "Unsupported ODBC driver.";
					return false;
				}
				// Drivers are matched by substring. For this driver Server is "host,port", for
				// example "dbhost,5000" gives server dbhost and port 5000.
				if (driverName.contains("SiteMinder SQL Server Wire Protocol")) {
					proxy.setVariable("$PARAM_DBTYPE$", "DB_MSSQL");
					String[] parts = psMap.get("Server").split(",");
					proxy.setVariable("$PARAM_DB_SERVER$", parts[0]);
					proxy.setVariable("$PARAM_DB_PORT$", parts[1]);
					proxy.setVariable("$PARAM_UID$", psMap.get("User Name"));
					proxy.setVariable("$PARAM_DB_NAME$", psMap.get("Database"));
					proxy.setVariable("$PARAM_DB$", psMap.get("Database"));
					proxy.setVariable("$PARAM_PWD$", psMap.get("Password"));
				} else if (driverName.contains("SiteMinder PostgreSQL Wire Protocol")) {
					proxy.setVariable("$PARAM_DBTYPE$", "DB_POSTGRE");
					proxy.setVariable("$PARAM_DB_SERVER$", psMap.get("HostName"));
					proxy.setVariable("$PARAM_DB_PORT$", psMap.get("PortNumber"));
					proxy.setVariable("$PARAM_DB_NAME$", psMap.get("Database"));
					proxy.setVariable("$PARAM_DB$", psMap.get("Database"));
					proxy.setVariable("$PARAM_UID$", psMap.get("User Name"));
					proxy.setVariable("$PARAM_PWD$", psMap.get("Password"));
				} else if (driverName.contains("SiteMinder Oracle Wire Protocol")) {
					proxy.setVariable("$PARAM_DBTYPE$", "DB_ORACLE");
					proxy.setVariable("$PARAM_DB_SERVER$", psMap.get("HostName"));
					proxy.setVariable("$PARAM_DB_PORT$", psMap.get("PortNumber"));
					proxy.setVariable("$ORACLE_SERVICENAME$", psMap.get("ServiceName"));
					proxy.setVariable("$PARAM_DB_NAME$", psMap.get("ServiceName"));
					proxy.setVariable("$PARAM_UID$", psMap.get("User Name"));
					proxy.setVariable("$PARAM_PWD$", psMap.get("Password"));

				} else {
					// An unrecognized driver is marked but does not fail the step; the method
					// still returns true.
					proxy.setVariable("$PARAM_DBTYPE$", "TIER2_UNSUPPORTED");
				}
			}
			// Set in both ODBC paths. If ProviderNamespace is neither LDAP nor ODBC, no store
			// variables are set and the method still returns true.
			proxy.setVariable("$POLICYSTORE_TYPE$", "RDB");
			proxy.setVariable("$INIT_RDB_CHOICE$", "false");
		}

		return true;
	}
	
	/**
	 * Function to read the encoded ODBC DSN details from the installer, 
	 * decode them and update them to the relevant variables.
	 * 
	 * @param proxy
	 * @param isKeyStore
	 */
	private void readODBCMultiDSNInfo(InstallerProxy proxy, boolean isKeyStore){
		// The value is a ";;"-separated list of key=Base64 pairs, except "Data Source", whose name
		// is stored plain. Whitespace around each ";;" is dropped by the split.
		String dsnString = proxy.substitute("$ODBC_MULTI_DSN_NAME$");
		// Unlike the fetch methods, this reads only a variable and makes no server call.
		Map<String, String> dsnMap = new HashMap<>();
		
		// For example "Data Source=A ;; Driver=xyz" splits into "Data Source=A" and "Driver=xyz".
		String[] fields_data = dsnString.split("\\s*;;\\s*");
        for (String field : fields_data) {
            String key, value;
            String delims = "=";
        	String[] idx = field.split(delims, 2);
			key = idx[0];
			// Only the name is used raw; every other value goes through decodeValue.
			value = key.equals("Data Source") ? idx[1] : decodeValue(idx[1]);
            dsnMap.put(key, value);
        }	
        
        // isKeyStore selects the KEY_-prefixed variable set; otherwise the same fields fill the
        // policy store variables. No user or password is set here.
        if (!isKeyStore) {
			proxy.setVariable("$PARAM_DSN$", dsnMap.get("Data Source"));
			String driverName = dsnMap.get("Driver");
			// A missing Driver leaves the database type variable untouched and does not count as
			// an error.
			if (null != driverName) {
				if (driverName.contains("SiteMinder SQL Server Wire Protocol")) {
					proxy.setVariable("$PARAM_DBTYPE$", "DB_MSSQL");
					// Server is expected as "host,port", as in the fetch methods.
					String[] parts = dsnMap.get("Server").split(",");
					proxy.setVariable("$PARAM_DB_SERVER$", parts[0]);
					proxy.setVariable("$PARAM_DB_PORT$", parts[1]);
					proxy.setVariable("$PARAM_DB_NAME$",dsnMap.get("Database"));
					proxy.setVariable("$PARAM_DB$", dsnMap.get("Database"));
				} else if (driverName.contains("SiteMinder PostgreSQL Wire Protocol")) {
					proxy.setVariable("$PARAM_DBTYPE$", "DB_POSTGRE");
					proxy.setVariable("$PARAM_DB_SERVER$", dsnMap.get("HostName"));
					proxy.setVariable("$PARAM_DB_PORT$", dsnMap.get("PortNumber"));
					proxy.setVariable("$PARAM_DB_NAME$", dsnMap.get("Database"));
					proxy.setVariable("$PARAM_DB$", dsnMap.get("Database"));
				} else if (driverName.contains("SiteMinder Oracle Wire Protocol")) {
					proxy.setVariable("$PARAM_DBTYPE$", "DB_ORACLE");
					proxy.setVariable("$PARAM_DB_SERVER$", dsnMap.get("HostName"));
					proxy.setVariable("$PARAM_DB_PORT$", dsnMap.get("PortNumber"));
					proxy.setVariable("$ORACLE_SERVICENAME$", dsnMap.get("ServiceName"));
					proxy.setVariable("$PARAM_DB_NAME$", dsnMap.get("ServiceName"));
				} else {
					// An unrecognized driver is marked rather than rejected.
					proxy.setVariable("$PARAM_DBTYPE$", "TIER2_UNSUPPORTED");
				}
			}	
        	
        } else {
			// Key store path: the same parsing, writing KEY_-prefixed variables.
			proxy.setVariable("$KEY_PARAM_DSN$", dsnMap.get("Data Source"));
			String driverName = dsnMap.get("Driver");
			if (null != driverName) {
				if (driverName.contains("SiteMinder SQL Server Wire Protocol")) {
					proxy.setVariable("$KEY_PARAM_DBTYPE$", "DB_MSSQL");
					String[] parts = dsnMap.get("Server").split(",");
					proxy.setVariable("$KEY_PARAM_DB_SERVER$", parts[0]);
					proxy.setVariable("$KEY_PARAM_DB_PORT$", parts[1]);
					proxy.setVariable("$KEY_PARAM_DB_NAME$", dsnMap.get("Database"));
					proxy.setVariable("$KEY_PARAM_DB$", dsnMap.get("Database"));
				} else if (driverName.contains("SiteMinder PostgreSQL Wire Protocol")) {
					proxy.setVariable("$KEY_PARAM_DBTYPE$", "DB_POSTGRE");
					proxy.setVariable("$KEY_PARAM_DB_SERVER$", dsnMap.get("HostName"));
					proxy.setVariable("$KEY_PARAM_DB_PORT$", dsnMap.get("PortNumber"));
					proxy.setVariable("$KEY_PARAM_DB_NAME$", dsnMap.get("Database"));
					proxy.setVariable("$KEY_PARAM_DB$", dsnMap.get("Database"));
				} else if (driverName.contains("SiteMinder Oracle Wire Protocol")) {
					proxy.setVariable("$KEY_PARAM_DBTYPE$", "DB_ORACLE");
					proxy.setVariable("$KEY_PARAM_DB_SERVER$", dsnMap.get("HostName"));
					proxy.setVariable("$KEY_PARAM_DB_PORT$", dsnMap.get("PortNumber"));
					proxy.setVariable("$KEY_ORACLE_SERVICENAME$", dsnMap.get("ServiceName"));
					// Only the key store branch also copies the SID field.
					proxy.setVariable("$KEY_ORACLE_SID$", dsnMap.get("SID"));
					proxy.setVariable("$KEY_PARAM_DB_NAME$", dsnMap.get("ServiceName"));
				} else {
					proxy.setVariable("$KEY_PARAM_DBTYPE$", "TIER2_UNSUPPORTED");
				}
			}	
        }
	}

	/**
	 * Below function fetches the Key store information from Admin server.
	 */
	private boolean fetchKSInfoFromAdminServer(InstallerProxy proxy) {
		// Same request and null check as the policy store fetch, asking for key store data.
		output =  agentapi.getBootstrap(serverdef.serverIpAddress, AgentAPI.eStoreBootstrapInfoType.Sm_KeyStoreInfo);

		if (null == output) {
			errorMsg = "Failed to fetch key store information. Please re-check the Administrative Policy Server hostname/port details.";
			return false;
		}

		Map<String, String> ksMap = new HashMap<>();
		Map<String, String> dsnMap = new HashMap<>();
		List<String> dsnList = null;
		boolean multiDsnConfig = false;
		int dsnCount = 0;
		String fieldLoc = "";

		// Parsed like the policy store reply; the list and per-DSN fields follow the same order
		// rule.
		String[] fields = output.split("##", 0);
		for (String field : fields) {
			String key, value;
			String[] idx = field.split("=", 2);
			key = idx[0];
			value = decodeValue(idx[1]);

			/***************************************
			 * detect a DSN info from the KS config
			 * ************************************/
			if (idx[0].equalsIgnoreCase("Data Source") && value.indexOf(",") > 0) {
				/* identify a odbc multi dsn first. */
				multiDsnConfig = true;
				dsnList = Arrays.asList(value.trim().split("\\s*,\\s*"));
				int dsnCountInMap = 0;
				String odbcdsnString = "";
				for (String s : dsnList) {
					odbcdsnString += s;

					if (++dsnCountInMap == MAX_ALLOWED_ODBC_DSN_FOR_HA
							|| dsnCountInMap == dsnList.size()) {
						break;
					}
					odbcdsnString += ",";
				}
				// The joined list goes into both the multi-DSN variable and the plain key store
				// DSN variable.
				proxy.setVariable("$ODBC_MULTI_KEY_PARAM_DSN$", odbcdsnString);
				proxy.setVariable("$KEY_PARAM_DSN$", odbcdsnString);
			} else if (multiDsnConfig == true && value.indexOf(";;") > 0 && dsnList.contains(idx[0])) {
				dsnCount++;
				fieldLoc = Integer.toString(dsnCount);
				// Key store entries use their own numbered variable name, so they do not overwrite
				// the policy store ones.
				proxy.setVariable("$ODBC_MULTI_KS_DSN" + fieldLoc + "$", "Data Source=" + idx[0] + ";;" + value);
			} else {
				ksMap.put(key, value);
			}
		}

		/********************************************
		 * Parse through the KS map and store the data
		 * ******************************************/
		if ((ksMap.get("Enabled")).equals("1")) {
			// Only an Enabled value of exactly "1" turns the key session on; any other value takes
			// the else branch, which sets nothing but the false flag.
			proxy.setVariable("$CONFIG_KEY_SESSION$", "true");
			// Any namespace other than "LDAP:" is treated as a relational store.
			if ((ksMap.get("KeyStoreProviderNamespace")).equalsIgnoreCase("LDAP:"))
				proxy.setVariable("$KEY_PARAM_DBTYPE$", "LDAP");
			else
				proxy.setVariable("$KEY_PARAM_DBTYPE$", "RDB");
			// A missing or empty key is stored as an empty string.
			String key = ksMap.get("KeyStoreEncryptionKey");
			if (key != null && !key.isEmpty())
				proxy.setVariable("$KEYSTORE_ENC_KEY$", key);
			else
				proxy.setVariable("$KEYSTORE_ENC_KEY$", "");
			// With "Use Default" set to "1", the key store shares the policy store and no separate
			// connection details are set.
			if ((ksMap.get("Use Default")).equals("1"))
				proxy.setVariable("$CONFIG_USE_KS_AS_PS$", "true");
			else {

				proxy.setVariable("$CONFIG_USE_KS_AS_PS$", "false");

				// The LDAP Server value is split on ':' as in the policy store fetch, with the
				// same default port.
				if (ksMap.get("KeyStoreProviderNamespace").equalsIgnoreCase("LDAP:")) {
					String serverInfo = ksMap.get("Server");
					String[] parts = serverInfo.split(":");

					ksMap.put("Port", "389");
					if (parts.length > 1) {
						ksMap.put("Server", parts[0]);
						ksMap.put("Port", parts[1]);
					}

					proxy.setVariable("$KEY_LDAP_IP$", ksMap.get("Server"));
					proxy.setVariable("$KEY_LDAP_PORT$", ksMap.get("Port"));
					proxy.setVariable("$KEY_LDAP_ADMINDN$", ksMap.get("AdminDN"));
					proxy.setVariable("$KEY_LDAP_ADMINPW$", ksMap.get("AdminPW"));
					proxy.setVariable("$KEY_LDAP_ROOTDN$", ksMap.get("PSRootDN"));
					proxy.setVariable("$KEY_LDAP_SSL$", 0);
					if ((ksMap.get("Use SSL")).equals("1"))
						proxy.setVariable("$KEY_LDAP_SSL$", 1);
					proxy.setVariable("$KEY_PARAM_DBTYPE$", "LDAP");
				} else {
					// As in the policy store fetch, the list path sets only the count and the
					// credentials.
					if (dsnList != null) {
						proxy.setVariable("$ODBC_KEY_DSN_COUNT$", dsnCount);
						if (ksMap.containsKey("User Name"))
							proxy.setVariable("$KEY_PARAM_UID$", ksMap.get("User Name"));
						if (ksMap.containsKey("Password"))
							proxy.setVariable("$KEY_PARAM_PWD$", ksMap.get("Password"));
					} else {
						// The single-DSN path mirrors the policy store one, writing KEY_
						// variables.
						proxy.setVariable("$ODBC_KEY_DSN_COUNT$", 1);
						proxy.setVariable("$KEY_PARAM_DSN$", ksMap.get("Data Source"));
						String driverName = ksMap.get("Driver");
						if (null == driverName) {
							errorMsg = "Unsupported ODBC driver.";
							return false;
						}
						if (driverName.contains("SiteMinder SQL Server Wire Protocol")) {
							proxy.setVariable("$KEY_PARAM_DBTYPE$", "DB_MSSQL");
							String[] parts = ksMap.get("Server").split(",");
							proxy.setVariable("$KEY_PARAM_DB_SERVER$", parts[0]);
							proxy.setVariable("$KEY_PARAM_DB_PORT$", parts[1]);
							proxy.setVariable("$KEY_PARAM_UID$", ksMap.get("User Name"));
							proxy.setVariable("$KEY_PARAM_DB_NAME$", ksMap.get("Database"));
							proxy.setVariable("$KEY_PARAM_DB$", ksMap.get("Database"));
							proxy.setVariable("$KEY_PARAM_PWD$", ksMap.get("Password"));
						} else if (driverName.contains("SiteMinder PostgreSQL Wire Protocol")) {
							proxy.setVariable("$KEY_PARAM_DBTYPE$", "DB_POSTGRE");
							proxy.setVariable("$KEY_PARAM_DB_SERVER$", ksMap.get("HostName"));
							proxy.setVariable("$KEY_PARAM_DB_PORT$", ksMap.get("PortNumber"));
							proxy.setVariable("$KEY_PARAM_DB_NAME$", ksMap.get("Database"));
							proxy.setVariable("$KEY_PARAM_DB$", ksMap.get("Database"));
							proxy.setVariable("$KEY_PARAM_UID$", ksMap.get("User Name"));
							proxy.setVariable("$KEY_PARAM_PWD$", ksMap.get("Password"));
						} else if (driverName.contains("SiteMinder Oracle Wire Protocol")) {
							proxy.setVariable("$KEY_PARAM_DBTYPE$", "DB_ORACLE");
							proxy.setVariable("$KEY_PARAM_DB_SERVER$", ksMap.get("HostName"));
							proxy.setVariable("$KEY_PARAM_DB_PORT$", ksMap.get("PortNumber"));
							proxy.setVariable("$KEY_ORACLE_SERVICENAME$", ksMap.get("ServiceName"));
							// SID is copied only for the Oracle driver.
							proxy.setVariable("$KEY_ORACLE_SID$", ksMap.get("SID"));
							proxy.setVariable("$KEY_PARAM_DB_NAME$", ksMap.get("ServiceName"));
							proxy.setVariable("$KEY_PARAM_UID$", ksMap.get("User Name"));
							proxy.setVariable("$KEY_PARAM_PWD$", ksMap.get("Password"));
						} else {
							proxy.setVariable("$KEY_PARAM_DBTYPE$", "TIER2_UNSUPPORTED");
						}
					}
				}
			}
		} else {
			proxy.setVariable("$CONFIG_KEY_SESSION$", "false");
		}

		return true;
	}

	/**
	 * Below function fetches the encryption key from Admin server.
	 */
	private boolean fetchEKInfoFromAdminServer(InstallerProxy proxy) {
		output  = agentapi.getBootstrap(serverdef.serverIpAddress, AgentAPI.eStoreBootstrapInfoType.Sm_EncryptionKeyInfo);

		if (null == output) {
			errorMsg = "Failed to fetch Encryption key information. Please re-check the Administrative Policy Server hostname/port details.";
			return false;
		}

		// Stays empty when no "Encryption Key" field is present.
		String encKey = "";
		String[] fields = output.split("##");
		for (String x : fields) {
			String key, value;
			String delims = "=";
			String[] idx = x.split(delims, 2);
			key = idx[0];
			// The name matches without regard to case, and the first matching field wins; only
			// that field's value is decoded.
			if (key.equalsIgnoreCase("Encryption Key")) {
				value = decodeValue(idx[1]);
				encKey = value;
				break;
			}
		}
		// Always set, so a reply without the field clears the variable to an empty string.
		proxy.setVariable("$MASTER_ENCRYPT_KEY$", encKey);
		return true;
	}

	/**
	 * Below function fetches the Fips information from Admin server.
	 */
	private boolean fetchFipsInfoFromAdminServer(InstallerProxy proxy) {
		output = agentapi.getBootstrap(serverdef.serverIpAddress,
				 AgentAPI.eStoreBootstrapInfoType.Sm_FipsInfo);
		
		if (null == output) {
			errorMsg = "Failed to fetch Encryption key information. Please re-check the Administrative Policy Server hostname/port details.";
			return false;
		}

		// An empty value falls through to COMPAT below.
		String fipsInfoEnum = "";
		String[] fields = output.split("##");
		for (String x : fields) {
			String key, value;
			String delims = "=";
			String[] idx = x.split(delims, 2);
			key = idx[0];
			// Same lookup rule as the encryption key: case-insensitive, first match only.
			if (key.equalsIgnoreCase("Fips Info")) {
				value = decodeValue(idx[1]);

				fipsInfoEnum = value;
				break;
			}
		}

		String enumstring = "";
		String fipsEnum = "";
		// "ONLY" is tested before "MIGRATE". For example, "FIPS-MIGRATE" gives MIGRATE, and an
		// empty value gives COMPAT.
		if (fipsInfoEnum.toLowerCase().indexOf("only") >= 0)
			fipsEnum = "ONLY";
		else if (fipsInfoEnum.toLowerCase().indexOf("migrate") >= 0)
			fipsEnum = "MIGRATE";
		else
			fipsEnum = "COMPAT";
		enumstring = fipsEnum;
		proxy.setVariable("$FIPS_PS_VALUE$", enumstring);

		return true;
	}

	/**
	 * Null or empty input returns "" without decoding. Invalid Base64 makes decode throw
	 * IllegalArgumentException, which is not caught here and propagates to the calling method.
	 */
	private String decodeValue(String value) {
		String decodedValue = "";
		try {
			if ((value != null) && (!(value.isEmpty()))) {
				Base64.Decoder decoder = Base64.getDecoder();
				byte[] decoded = decoder.decode(value);
				// Every Java platform supports UTF-8, so the catch below is not expected to run.
				decodedValue = new String(decoded, "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			System.out.println("Error :" + e.getMessage());
			decodedValue = "";
		}
		return decodedValue;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		// $BS_TYPE$ selects the operation; the comparisons below ignore case.
		String busType = ip.substitute("$BS_TYPE$");
		FetchBSInfoFromAdminServer caller = new FetchBSInfoFromAdminServer();
		
		// The two read types only reparse a stored variable and never connect to the server.
		if (busType.equalsIgnoreCase("readODBCMultiDSNInfo")) {
			caller.readODBCMultiDSNInfo(ip, false);
			return;
		} else if (busType.equalsIgnoreCase("readODBCMultiKSDSNInfo")) {
			caller.readODBCMultiDSNInfo(ip, true);
			return;
		}
		
		String adminserver = ip.substitute("$TS_ADMINSERVER_HOSTNAME$");
		
		// A failed connection sets NO and the bare message, with no step name in front of it.
		if (caller.initialize(ip.substitute("$TS_ADMIN_NAME$"), ip.substitute("$TS_ADMIN_PASSWORD$"),
				adminserver, ip) == false) {
			ip.setVariable("$BS_FETCH_STATUS$", "NO");
			ip.setVariable("$BS_ERROR_MSG$", errorMsg);
			return;
		}

		boolean status = true;
		// Records the step that last ran, so a failure message names the step that failed.
		String errorOperation = null;
		// "all" runs the steps in the order policy store, key store, encryption key, FIPS. Each
		// later step runs only while status is still true, so the first failure stops the chain.
		if (busType.equalsIgnoreCase("fetchPSInfo") || busType.equalsIgnoreCase("all")) {
			errorOperation = "PolicyStore Info";
			status = caller.fetchPSInfoFromAdminServer(ip);
		}

		if (status && (busType.equalsIgnoreCase("fetchKSInfo") || busType.equalsIgnoreCase("all"))) {
			errorOperation = "KeyStore Info";
			status = caller.fetchKSInfoFromAdminServer(ip);
		}

		if (status && (busType.equalsIgnoreCase("fetchEncKey") || busType.equalsIgnoreCase("all"))) {
			errorOperation = "Encryption Info";
			status = caller.fetchEKInfoFromAdminServer(ip);
		}

		
	    if (status && (busType.equalsIgnoreCase("fetchFipsInfo") || busType.equalsIgnoreCase("all"))) { 
	    	errorOperation = "FIPS Info";
	    	status = caller.fetchFipsInfoFromAdminServer(ip); 
	    }
	     
		// With a type that matches no step, status stays true and the result is YES.
		if (status == false) {
			ip.setVariable("$BS_ERROR_MSG$", errorOperation + ":" + errorMsg);
			ip.setVariable("$BS_FETCH_STATUS$", "NO");
		} else {
			ip.setVariable("$BS_FETCH_STATUS$", "YES");
		}
	}

	/**
	 * Nothing is undone on uninstall.
	 */
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	/**
	 * No status text is shown while this action runs.
	 */
	@Override
	public String getInstallStatusMessage() {
		return "";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "";
	}

}
