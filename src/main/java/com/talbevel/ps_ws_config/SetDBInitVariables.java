/*
 * Installer custom action that, on install, turns the database settings the user entered into the
 * JDBC driver class, connection URL and user name installer variables. install hands the proxy to
 * updateInit, which reads the inputs into instance fields, wraps an IPv6 host in brackets unless
 * the type is SQL Server, and then builds the URL in the form the chosen database type expects.
 * Uninstall does nothing and both status messages are null.
 */
package com.talbevel.ps_ws_config;

import com.talbevel.brlib.utilities.IPAddressUtility;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

    @SuppressWarnings ("unchecked") public class SetDBInitVariables extends CustomCodeAction {
	public static final String DB_ORACLE = "DB_ORACLE";
	public static final String DB_MSSQL = "DB_MSSQL";
	public static final String DB_POSTGRE = "DB_POSTGRE";
	public final String POSTGRE_DRIVER = "org.postgresql.Driver";

	private static String SCRIPT_DELIMETER = "";

	private static String SCRIPT_SOURCE = "";

	private static String SCRIPT_RUN_ERROR = "";

	private String dbUserName = null;

	private String dbPassword = null;

	private String dsn = null;

	protected String dbType = null;

	private String dbServerName = null;

	private String dbName = "";

	private String dbPort = "" ;

    private String dbOracleService = "" ;

    private String dbPwd = "" ;

    private String url = "";


	/**
	 * Reads the database settings entered by the user and sets the JDBC
	 * driver, URL and user name installer variables for the selected database type.
	 * @param proxy
	 */
	public void updateInit(InstallerProxy proxy) {
		// Each $NAME$ token is replaced by the installer with that variable's current value, and
		// the results are kept in fields read by the URL building below.
		dbType = proxy.substitute("$PARAM_DBTYPE$");
		dbServerName = proxy.substitute("$PARAM_DB_SERVER$");
		dbPort = proxy.substitute("$PARAM_DB_PORT$");
		dbName = proxy.substitute("$PARAM_DB$");
        dbOracleService = proxy.substitute("$ORACLE_SERVICENAME$");
        dbPwd = proxy.substitute("$INPUT_PARAM_PWD$");
        dbUserName = proxy.substitute("$PARAM_UID$");
        System.out.println("dbType" + dbType);
        System.out.println("dbServerName" + dbServerName);
        System.out.println("dbPort" + dbPort);
        System.out.println("dbName" + dbName);
        System.out.println("dbOracleService" + dbOracleService);
        // Only a mask is printed for the password, never the value read into dbPwd.
        System.out.println("dbPwd" + "********");
        System.out.println("dbUserName" + dbUserName);

        if(IPAddressUtility.isValidIPv6Address(dbServerName)  && !dbType.equals(DB_MSSQL)){
            dbServerName = "[" + dbServerName + "]";
            proxy.setVariable("ARCOT_PRIMARY_HOST_NAME", dbServerName);
        }

        // If dbType matches none of the three constants, no driver or URL variable is set and url
        // keeps its earlier value, yet the user name is still set.
        if (dbType.equals(DB_ORACLE)) {
			System.out.println("user selected oracle db") ;
			proxy.setVariable("ARCOT_DB_DRIVER_PACKAGE", "oracle.jdbc.driver.OracleDriver");
			// The Oracle URL ends in the service name rather than dbName; host db1, port 1521 and
			// service ORCL give jdbc:oracle:thin:@//db1:1521/ORCL.
			url = "jdbc:oracle:thin:@//" + dbServerName + ":"  + dbPort + "/" + dbOracleService;
			proxy.setVariable("ARCOT_PRIMARYDB_URL", url);
		}
		else if (dbType.equals(DB_MSSQL)) {
			System.out.println("user selected sql db") ;
			proxy.setVariable("ARCOT_DB_DRIVER_PACKAGE", "com.microsoft.sqlserver.jdbc.SQLServerDriver");

			proxy.substitute("$ARCOT_PRIMARY_HOST_NAME$") ;
			url = "jdbc:sqlserver://;serverName=" + dbServerName + ";portNumber=" + dbPort + ";databaseName=" + dbName + ";selectMethod=cursor";
			proxy.setVariable("ARCOT_PRIMARYDB_URL", url);
		}
        else if (dbType.equals(DB_POSTGRE)) {
            System.out.println("user selected postgres db");
            proxy.setVariable("ARCOT_DB_DRIVER_PACKAGE", POSTGRE_DRIVER);
            url = "jdbc:postgresql://" + dbServerName + ":" + dbPort +"/" + dbName;
            proxy.setVariable("ARCOT_PRIMARYDB_URL", url);
        }

        // Set whatever the database type, including when no branch above matched.
        proxy.setVariable("ARCOT_PRIMARY_USER_NAME", dbUserName);

        System.out.println("url " + url);
        System.out.println("user " + dbUserName);
        System.out.println("password " + "********");
        System.out.println("ServerName " + dbServerName);

	}

	/**
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
	 */
	public String getInstallStatusMessage() {
		return null;
	}

	/**
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
	 */
	public String getUninstallStatusMessage() {
		return null;
	}

	/**
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(InstallerProxy)
	 */
	public void install(InstallerProxy proxy) throws InstallException {
		// All install work happens in updateInit.
		updateInit(proxy);
	}

	/**
	 * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(UninstallerProxy)
	 */
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

}
