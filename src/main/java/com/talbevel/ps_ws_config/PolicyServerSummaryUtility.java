/*
 * Builds the human-readable installation summary from installer variables. install() resolves
 * every needed value up front through proxy.substitute, pairs values with fixed labels, and
 * appends "label:<tab>value" entries separated by blank lines to one growing string. Optional
 * sections appear only when their flags ask for them, and the policy store is described from
 * either LDAP settings or one or more ODBC data sources. The finished text goes into a single
 * installer variable. Any exception while building it is caught and only printed, so that variable
 * is left as it was. Uninstall and the status messages add nothing.
 */
package com.talbevel.ps_ws_config;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Keeps no state between calls; every input is read from the proxy during install().
 */
public class PolicyServerSummaryUtility extends CustomCodeAction {
	private final String POSTGRES = "DB_POSTGRE";

	@Override
	public String getInstallStatusMessage() {

		return null;
	}

	@Override
	public String getUninstallStatusMessage() {

		return null;
	}

	@Override
	public void install(InstallerProxy proxy) throws InstallException {
        
		// One try block wraps the whole build, so a runtime failure in any substitution, split or
		// index ends the summary quietly instead of propagating out of the custom action.
		try {
        
			
			// Each substitute call turns a "$NAME$" reference into its current text. The flag
			// values compared later, such as "true", "YES", "1" and "INSTALL", come from these
			// reads.
			String hostName = proxy.substitute("$LOCAL_HOST$"); 			
			String ipAddress = proxy.substitute("$IP$");
			String siteminderFolder = proxy.substitute("$NETE_PS_ROOT$");
			String jreLocation = proxy.substitute("$NETE_JRE_ROOT$");
			proxy.substitute("$SERVLETEXEC_ROOT$");
			proxy.substitute("$SERVLETEXEC_INSTANCE_NAME$");
			proxy.substitute("$TOMCAT_ROOT$");
			String OVMGUI_Choice = proxy.substitute("$OVMGUI_CHOICE$");
			String HSM_Integration_Status = proxy.substitute("$HSM_INTEGRATION_CHOICE$");
			proxy.substitute("$NEW_NETE_JDK_ROOT$");
			String selected_web_server_info = proxy.substitute("$WEB_SERVER_INFO$");
			String webServerChoice = proxy.substitute("$WEBSERVERS_CHOICE$");
			String dsaName = proxy.substitute(" $DSA_NAME$");
			String ldap_ip = proxy.substitute("$LDAP_IP$");
			String ldap_port = proxy.substitute("$LDAP_PORT$");
			String ldap_adminDN = proxy.substitute("$LDAP_ADMINDN$");
			String ldap_rootDN = proxy.substitute("$LDAP_ROOTDN$");
			String ldap_userDN = proxy.substitute("$LDAP_USERDN$");
			String initLdap = proxy.substitute("$INIT_LDAP_CHOICE$");
			String psOdbcDsn = proxy.substitute("$PARAM_DSN$");
			proxy.substitute("$ODBC_MULTI_PARAM_DSN$");
			String psOdbcServer = proxy.substitute("$PARAM_DB_SERVER$");
			String psDbName = proxy.substitute("$PARAM_DB_NAME$");
			String psOdbcAccount = proxy.substitute("$PARAM_UID$");
			String psOdbcPortNumber = proxy.substitute("$PARAM_DB_PORT$");
			String initRdb = proxy.substitute("$INIT_RDB_CHOICE$");
			String psDbType = proxy.substitute("$PARAM_DBTYPE$");
			String keyStoreDbType = proxy.substitute("$KEY_PARAM_DBTYPE$");
			String policyStoreType = proxy.substitute("$POLICYSTORE_TYPE$");
			String ldapUserChoice = proxy.substitute("$LDAP_USER_CHOICE$");
			String newPsStoreChoice = proxy.substitute("$NEW_STORE_INSTANCE_CHOICE$");
			String passwordServiceResult = proxy.substitute("$PASSWORD_RESULT$");
			String importCertificates = proxy.substitute("$SMKEYDB_IMPORT_CHOICE$");
			String fipsPsValue = proxy.substitute("$FIPS_PS_VALUE$");
			String SSO_IM_CHOICE = proxy.substitute("$SSO_IM_CHOICE$");
			proxy.substitute("$ODBC_DSN_COUNT$");
			String selectedWindowsProductInstall=proxy.substitute("$ADMIN_CHOICE$");
			String isInvokedFromTxPs = proxy.substitute("$IS_INVOKED_FROM_TX_PS$"); 
			String TSAdminServerHostname = proxy.substitute("$TS_ADMINSERVER_HOSTNAME$");
			String isInvokedFromAdminPsInstall = proxy.substitute("$IS_INVOKED_FROM_ADMIN_PS_INSTALL$");
			String install_type = proxy.substitute("$INSTALL_TYPE$");
			String upgradeAdminConfigMismatch = proxy.substitute("$UPGRADE_ADMIN_CONFIG_MISMATCH$");
			String choice_odbc_driver = proxy.substitute("$DEFAULT_ODBC_DRIVER$");
			String TS_User_UI_hostname = proxy.substitute("$USER_UI_APP_HOST$");
			String TS_User_UI_http_port = proxy.substitute("$USER_UI_HTTP_PORT$");			
			String TS_User_UI_ssl_port = proxy.substitute("$USER_UI_SSL_PORT$");
			String TS_User_UI_msg_port  = proxy.substitute("$USER_UI_MSG_PORT$");
			String TS_User_UI_msg_throughput_port = proxy.substitute("$USER_UI_MSG_THROUGHPUT_PORT$");
			String TS_User_UI_msg_multicast_port = proxy.substitute("$USER_UI_MULTICAST_PORT$");
			String TS_Embedded_PS_State = proxy.substitute("$IS_EMBEDDED_STORE_ENABLED$");
			proxy.substitute("$DEFAULT_APP_SERVER_HOST$");
			proxy.substitute("$DEFAULT_APP_SERVER_PORT$");

			
			// Create the label variables
			String hostname_msg = "Host name";
			String ipAddress_msg = "IP address";
			String siteminder_folder_msg = "Siteminder folder";
			String jre_location_msg = "JRE location";
			String fips_value_msg = "FIPS Value";
			String monitoring_monitorURL_msg = "OneView Monitor URL";
			String web_instance_msg = "Web server instances to configure";
			String ldap_ip_msg = "IP";
			String ldap_port_msg = "Port";
			String ldap_adminDN_msg = "Admin DN";
			String ldap_rootDN_msg = "Root DN";
			String new_policyStore_msg = "New policy store to be configured";
			
			
			String existing_policyStore_msg = "Existing policy store to be configured";
			String differnt_user_msg = "Different User";
			String initialize_msg = "Initialize";
			String default_user_msg = "Default User";
			String policy_store_msg = "Policy store to be configured";
			String datasource_name_msg = "Database Source Name";
			String db_server_msg = "Database Server Name";
			String user_name_msg = "User Name";
			String db_port_msg = "Port Number";
			String db_name_msg = "DB Name";
			String db_serviceName_msg = "Oracle Service Name";
			String import_certificates_msg = "Import default CA certificates";
			String password_services_selected = "Password Services Selected";
			String admin_server = "Admin Server";
			String hsm_integration_status = "Hardware Security Module (HSM) Integration: Enabled";
			String odbcDriver = "ODBC Driver";
			String TS_User_UI_server_msg = "Admin UI Server";
			String TS_User_UI_http_port_msg = "Admin UI HTTP Port";
			String TS_User_UI_ssl_port_msg = "Admin UI SSL Port";
			String TS_User_UI_msg_port_msg = "Admin UI Message Port";
			String TS_User_UI_msg_throughput_port_msg = "Admin UI Message Throughput Port";
			String TS_User_UI_msg_multicast_port_msg = "Admin UI Message Multicast Port";
			String unsupportedFeatures = "";
			String unsupportedfeatures="\n\n Note: Fetching the Administrative Policy Server configuration in"+ 
			  							" case of the following ODBC data stores viz. IBM DB2, MySQL IS NOT SUPPORTED. Please"+
			  							" create the ODBC DSN and set the policy store/key store ";
			// The note is split across two strings and joined here. It is appended for an
			// unsupported policy store type, and again whenever the key store type is
			// "TIER2_UNSUPPORTED".
			String unsupportedfeatures_msg = unsupportedfeatures + "details manually, after the installation.";
			String TS_Embedded_PS_Name_msg = "DSA Name";
			String TS_Embedded_PS_msg = "";

			
			// Entries are joined with "\n\n" so that each label/value pair sits in its own
			// paragraph. The host name is always the first entry.
			String summaryText = hostname_msg + ":\t   " + hostName;
			// The IP address is not shown for Administration or TxPS installs.
			if(!selectedWindowsProductInstall.equals("1")  && !isInvokedFromTxPs.equals("YES"))
				summaryText  = summaryText + "\n\n" + ipAddress_msg + ":\t" + ipAddress;
			// The folder is shown unconditionally, even when empty, unlike the JRE and FIPS
			// entries just below.
			summaryText = summaryText + "\n\n" + siteminder_folder_msg + ":  \t" + siteminderFolder;
			// Empty values are skipped so that the summary shows no label with a blank value.
			if (!jreLocation.isEmpty()) {
				summaryText = summaryText + "\n\n" + jre_location_msg + ":  \t" + jreLocation;
			}
			if (!fipsPsValue.isEmpty()) {
				summaryText = summaryText + "\n\n" + fips_value_msg + ":  \t" + fipsPsValue;
			}
			
			if (OVMGUI_Choice.equals("true")) {
				// The URL is a fixed template with a placeholder host and port, not built from the
				// host name read above.
				String monitorUrl="http://<FQDN of the server:port>/sitemindermonitor"; 
				summaryText = summaryText + "\n\n" + monitoring_monitorURL_msg + ":\t  " + monitorUrl;
			}

			/* 
			 * Display a string saying HSM integration is enabled
			 */
			
			if ( HSM_Integration_Status.equals("true")) {
				// Only the enabled case is reported; any value other than "true" adds nothing.
				summaryText = summaryText + "\n\n" + hsm_integration_status;
			}
						
			/*
			 * Adding the AMINSERVER HOSTNAME ONLY IF ADMINISTRATION OR TXPS FEATURES INSTALLED
			 */
			
			if ( selectedWindowsProductInstall.equals("1")  || isInvokedFromTxPs.equals("YES")) {
					// This condition is the exact opposite of the IP address test above, so
					// exactly one of the IP address and the admin server host name appears. For
					// example, ADMIN_CHOICE "1" shows the admin server and hides the IP.
					summaryText = summaryText + "\n\n" + admin_server + ":\t  " + TSAdminServerHostname;
			}
			
			// The six admin UI entries appear only on a fresh install that was started from the
			// admin installation; any other install type skips the block.
			if( isInvokedFromAdminPsInstall.equals("YES") && 	install_type.equals("INSTALL")) {
				summaryText = summaryText + "\n\n" + TS_User_UI_server_msg + ":\t  " + TS_User_UI_hostname;
				summaryText = summaryText + "\n\n"+ TS_User_UI_http_port_msg+":\t  "+TS_User_UI_http_port;
				summaryText = summaryText + "\n\n"+ TS_User_UI_ssl_port_msg+":\t  "+TS_User_UI_ssl_port;
				summaryText = summaryText + "\n\n"+ TS_User_UI_msg_port_msg +":\t  "+TS_User_UI_msg_port;
				summaryText = summaryText + "\n\n"+ TS_User_UI_msg_throughput_port_msg+":\t  "+TS_User_UI_msg_throughput_port;
				summaryText = summaryText + "\n\n"+ TS_User_UI_msg_multicast_port_msg +":\t  "+TS_User_UI_msg_multicast_port;
			}
					
			if (webServerChoice.equals("true")) {
				// The web server info is shown as one preformatted string, without parsing.
				summaryText = summaryText + "\n\n" + web_instance_msg + ":  \t" + selected_web_server_info;
			}

			// An upgrade flag of exactly "false" suppresses the whole store section; an empty or
			// any other value lets it through. A type string that contains both "LDAP" and "RDB"
			// produces both sections in turn.
			if (policyStoreType.contains("LDAP") && !upgradeAdminConfigMismatch.equals("false")) {
				String policyStore = "";
				String choice_ldap_ipAddress = proxy.substitute("$LDAP_FULL_IP$");
				String ldap_fqdn = "";
				
				if (null != choice_ldap_ipAddress && !choice_ldap_ipAddress.equals("")) { 
					// check for fully qualified domain name
					ldap_fqdn = choice_ldap_ipAddress + "\n\n\t ";
				} else
					ldap_fqdn = ldap_ip + ":" + ldap_port + "\n\n\t ";
				String dsa_embedded_ds_display = "";
				
				// With the embedded store enabled, the DSA name is inserted between the address
				// and the admin DN. Otherwise the same lines are built without it.
				if ( TS_Embedded_PS_State.equals("true") ) {

						dsa_embedded_ds_display = "\n\n\t " + ldap_ip_msg + ":  \t" + ldap_fqdn +
						TS_Embedded_PS_Name_msg + ":  \t" + dsaName +"\n\n\t " +
						ldap_adminDN_msg + ":  \t" + ldap_adminDN +
						"\n\n\t "+ ldap_rootDN_msg + ":  \t" + ldap_rootDN;
				} else {	
						dsa_embedded_ds_display = "\n\n\t " + ldap_ip_msg + ":  \t" + ldap_fqdn +
						ldap_adminDN_msg + ":  \t" + ldap_adminDN +
						"\n\n\t "+ ldap_rootDN_msg + ":  \t" + ldap_rootDN;
				}
				
				// Three variants differ only in the user line. A new store lists the user DN as
				// the default user, an existing store with a different user lists it under that
				// label, and otherwise no user line appears. Initialize is always last.
				if (newPsStoreChoice.equals("true")) {
					summaryText = summaryText + "\n\n " + policy_store_msg + ":  " + dsa_embedded_ds_display
							+ "\n\n\t " + default_user_msg + "  \t" + ldap_userDN + "\n\n\t " + initialize_msg + ":  \t"
							+ initLdap;
				} else {
					if (ldapUserChoice.equals("true")) {
						summaryText = summaryText + "\n\n " + policy_store_msg + ":  " + dsa_embedded_ds_display
								+ "\n\n\t " + differnt_user_msg + "  \t" + ldap_userDN + "\n\n\t " + initialize_msg
								+ ":  \t" + initLdap;
					} else {
						summaryText = summaryText + "\n\n " + policy_store_msg + ":  " + dsa_embedded_ds_display
								+ "\n\n\t " + initialize_msg + ":  \t" + initLdap;
					}

				}
				// The note goes after the LDAP details, so it ends this section.
				if (keyStoreDbType.equals("TIER2_UNSUPPORTED")) {
					summaryText = summaryText + unsupportedfeatures_msg;
				}
			}

			if (policyStoreType.contains("RDB") && !upgradeAdminConfigMismatch.equals("false")) {
				
				String queryDsnCountString = proxy.substitute("$ODBC_DSN_COUNT$");
				int nQueryDsnCount = 0;
				// A missing, empty or non-numeric count falls back to 0, which routes to the
				// single-DSN branch below, as does a count of 1.
				if(null!=queryDsnCountString && !queryDsnCountString.equals("")) {
					try {
						nQueryDsnCount = Integer.parseInt(queryDsnCountString);
					} catch(NumberFormatException e) {
						nQueryDsnCount = 0;
					}
				}
				
				if (nQueryDsnCount > 1) {
					
					String tempSummary = "";
					
					String odbt_dsn_name = "";
					
					
					// DSNs are numbered from 1 in the variable names. For example, a count of 3
					// reads $ODBC_MULTI_DSN1$ through $ODBC_MULTI_DSN3$.
					for (int observeCount = 0; observeCount < nQueryDsnCount; observeCount++) {
						
						
						// Reset for every DSN, so after the loop the type reflects only the driver
						// found in the last DSN. That decides the supported/unsupported choice
						// below.
						psDbType = "none";
						String dsnDetails = proxy.substitute("$ODBC_MULTI_DSN"
								+ Integer.toString(observeCount + 1) + "$");
						String tempString = "\n\n\t ----------------------------\n\n\t ";
						
						// Each DSN string holds "key=value" pairs separated by ";;". The limit of
						// 2 on the next split keeps any "=" inside a value. For example,
						// "Server=db1,1433;;Database=ps" yields the pairs Server/db1,1433 and
						// Database/ps.
						String temporaryArray[] = dsnDetails.split(";;", 0);
						
						for (String individualToken : temporaryArray) {
							String dsnAttributes[] = individualToken.split("=", 2);
							
							if (dsnAttributes[0].equals("Data Source")) {
								tempString += "Data Source '"+dsnAttributes[1]+"' details:";
								// Names are joined with ", " except after the last DSN, so three
								// DSNs A, B and C give "A, B, C". This relies on each DSN carrying
								// exactly one Data Source entry.
								odbt_dsn_name += dsnAttributes[1];
								if((observeCount+1)!= nQueryDsnCount)
									odbt_dsn_name += ", ";
							}
							
								else if (dsnAttributes[0].equals("Driver")) {
	
								// The driver entry only chooses the type and adds no line to the
								// summary. A driver matching none of the three texts leaves the
								// type at "none".
								if (dsnAttributes[1]
										.contains("SiteMinder SQL Server Wire Protocol")) {
									psDbType = "DB_MSSQL";
								} else if (dsnAttributes[1]
										.contains("SiteMinder PostgreSQL Wire Protocol")) {
									psDbType = "DB_POSTGRE";
								} else if (dsnAttributes[1]
										.contains("SiteMinder Oracle Wire Protocol")) {
									psDbType = "DB_ORACLE";
								} 
								}
							else if (dsnAttributes[0].equals("Server")) {
								// A server value may carry its port after a comma. For example,
								// "db1,1433" shows server "db1" and port "1433", while "db1" alone
								// shows only the server.
								String hostNameWithPort[] = dsnAttributes[1].split(",");
								tempString += "\n\n\t   " + db_server_msg + ":  \t" + hostNameWithPort[0] ;
								if (hostNameWithPort.length > 1) {
			
									tempString += "\n\n\t   " + db_port_msg + ":  \t" + hostNameWithPort[1];
								}
							} else if (dsnAttributes[0].equals("PortNumber")) {
								tempString += "\n\n\t   " + db_port_msg + ":  \t" + dsnAttributes[1];
							} else if (dsnAttributes[0].equals("ServiceName")
									|| dsnAttributes[0].equals("SID")) {
								// A blank service name or SID is left out rather than shown with
								// an empty value.
								if (null != dsnAttributes[1] && !dsnAttributes[1].equals("")) {
									tempString += "\n\n\t   " + db_serviceName_msg + ":  \t" + dsnAttributes[1];
								} 
							} else if (dsnAttributes[0].equals("Database")) {
								tempString += "\n\n\t   " + db_name_msg + ":  \t" + dsnAttributes[1];
							}
							else if (dsnAttributes[0].equals("HostName")) {
								tempString += "\n\n\t   " + hostname_msg + ":  \t" + dsnAttributes[1]; 
									}
							
						}
						// Per-DSN blocks are collected first, because the header with the joined
						// names can only be built after the loop has seen every DSN.
						tempSummary += tempString;

					} 
					
					if (psDbType.equals("DB_MSSQL") || psDbType.equals("DB_POSTGRE")
							|| psDbType.equals("DB_ORACLE")) {
						// Rebuilds the summary with the store header, the joined DSN names and the
						// account placed before the collected DSN blocks, then closes it with a
						// separator line.
						tempSummary = summaryText + "\n\n " + policy_store_msg + ":\n\n\t " + datasource_name_msg + ":  \t" + odbt_dsn_name
								+ "\n\n\t "+ user_name_msg + ":  \t " + psOdbcAccount + tempSummary  ;
						tempSummary  = tempSummary  +  "\n\n\t ----------------------------";
					} else {
						// Feature is supported only using DB_SQL, DB_POSTGRE and DB_ORACLE
						tempSummary = summaryText + unsupportedfeatures_msg ;
					}
					
					if ((psDbType.equals("DB_MSSQL") || psDbType.equals("DB_POSTGRE") || psDbType
							.equals("DB_ORACLE"))&& keyStoreDbType.equals("TIER2_UNSUPPORTED"))
						tempSummary = tempSummary + unsupportedfeatures_msg;

					// summaryText is replaced rather than appended to, because tempSummary already
					// starts with the earlier summary text.
					summaryText = tempSummary + "\n\n\t " + initialize_msg + ":  \t" + initRdb;
				} else {//nQueryDsnCount <= 1 
					// The single-DSN case uses the flat PARAM_* variables instead of parsing DSN
					// strings, and takes its type from $PARAM_DBTYPE$ as read above.
					String tempString = "\n\n " + policy_store_msg + ":\n\n\t "+ datasource_name_msg + ":  \t" + psOdbcDsn
					+ "\n\n\t " + db_server_msg + ":  \t" + psOdbcServer ;
			String tempString2 = "\n\n\t " + user_name_msg + ":  \t " + psOdbcAccount
					+ "\n\n\t " + db_port_msg + ":   \t" + psOdbcPortNumber + "\n\n\t "
					+ initialize_msg + ":  \t" + initRdb;
					
					if (psDbType.equals("DB_MSSQL") || psDbType.equals("DB_POSTGRE")) {
						summaryText = summaryText + tempString + "\n\n\t "
								+ db_name_msg + ":  \t" + psDbName + tempString2;
					}
					else if (psDbType.equals("DB_ORACLE")) {
						// For this type, the database name value is shown under the service name
						// label, on a new line.
						summaryText = summaryText + tempString + "\n\n\t "  + db_serviceName_msg + ":  \t" + "\n" + psDbName + tempString2;
					}		
					else {
						// Unsupported types get only the note and the Initialize entry, without
						// any connection details.
						summaryText = summaryText + unsupportedfeatures_msg;
						summaryText = summaryText + "\n\n\t " + initialize_msg + ":  \t" + initRdb;
					}
					
					// For supported types, the unsupported-key-store note is added after the
					// details.
					if ((psDbType.equals("DB_MSSQL") || psDbType.equals("DB_POSTGRE") || psDbType
							.equals("DB_ORACLE"))&& keyStoreDbType.equals("TIER2_UNSUPPORTED"))
						summaryText = summaryText + unsupportedfeatures_msg;

				}
			}
			
			// The certificate choice matters only when a store is being initialized. Either flag,
			// in any letter case, enables the line.
			if (initLdap.equalsIgnoreCase("true") || initRdb.equalsIgnoreCase("true")) {
				summaryText = summaryText + "\n\n  " + import_certificates_msg + ": " + importCertificates;
			}
			if (SSO_IM_CHOICE.equals("true")) {
				summaryText = summaryText + "\n\n" + " CA Identity Manager Integration has been enabled";
			}
			if (!passwordServiceResult.isEmpty()) {
				summaryText = summaryText + "\n\n" + password_services_selected + ": " + passwordServiceResult;
			}

			// Display the Choice ODBC Driver Selected
			// ( 	"0"	-	DataDirect
			//  	"1" - 	Native
			// )
			
			if (!choice_odbc_driver.isEmpty() && install_type.equals("INSTALL")) {
			
				// "DataDirect" is the default, so any value other than "1" (not only "0") shows
				// it.
				String temp_choice_odbc_driver = "DataDirect";
				if (choice_odbc_driver.equalsIgnoreCase("1")) 
					temp_choice_odbc_driver = "Native";
				if (choice_odbc_driver.equalsIgnoreCase("0")) 
					temp_choice_odbc_driver = "DataDirect";
					
		summaryText = summaryText + "\n\n" + odbcDriver + ": " + temp_choice_odbc_driver ;
			}
			// The whole summary is written in a single step at the end, so a failure earlier
			// leaves the variable unset.
			proxy.setVariable("$SUMMART_TEXT$", summaryText);

		} catch (Exception e) {
			// The exception is not rethrown, so the installer goes on without the summary.
			System.out.println("CANNOT CREATE A FILE");
		}

	}

	/**
	 * install() only sets one installer variable, so there is nothing to undo here.
	 */
	@Override
	public void uninstall(UninstallerProxy proxy) throws InstallException {
		

	}

}
