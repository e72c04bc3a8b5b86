/*
 * Installer custom action that tests a database connection built from installer variables and
 * records the outcome in installer variables. getConnection reads user, password, type, server,
 * database and port into fields, unescapes the password and opens a SQL Server, Oracle or
 * PostgreSQL connection; subclasses rely on it having set dbType. install sets
 * $TEST_DB_CONNECTION$ to "0" or "1". Then, for each configured table name, it stores "true" or
 * "false" for whether the table exists and whether it has rows, and closes the connection at the
 * end.
 */
package com.talbevel.brlib.db;

import com.talbevel.brlib.utilities.IPAddressUtility;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import oracle.jdbc.driver.OracleDriver;

public class DBConnection extends CustomCodeAction {
	public static final String DB_ORACLE = "DB_ORACLE";
	public static final String DB_MSSQL = "DB_MSSQL";
	public static final String DB_POSTGRE = "DB_POSTGRE";
	public final String POSTGRE_DRIVER = "org.postgresql.Driver";

	private String dbUserName = null;
	private String dbPassword = null;
	private String dsn = null;
	protected String dbType = null;
	private String dbServerName = null;
	private String dbName = "";
	private String dbPort = "";

	public void install(InstallerProxy installerProxy)
			throws InstallException {
		Connection con = null;
		try {


			con = getConnection(installerProxy);
			if (con != null) {
				installerProxy.setVariable("$TEST_DB_CONNECTION$", "0");
			} else {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Database connection is null");
				installerProxy.setVariable("$TEST_DB_CONNECTION$", "1");
				return;
			}
			String tableName = installerProxy
					.substitute("$DB_TABLE_NAME$");
			// The backup table is probed through its obNumber column and the $AM_RM_TABLE_NAME$
			// table through CACHENAME. A null or empty name skips both checks for that table.
			if (tableName != null && !tableName.equals("")) {
				String bckTable_exists = checkIfTableExists(tableName, con);
				installerProxy.setVariable("$DB_TABLE_EXISTS$",bckTable_exists);
				installerProxy.setVariable("$DB_TABLE_DATA_EXISTS$", checkIfTableDataExists(tableName, con, "obNumber"));
			}

			String amTable = installerProxy
					.substitute("$AM_RM_TABLE_NAME$");
			if (amTable != null && !amTable.equals("")) {
				String rmTable_exists = checkIfTableExists(amTable, con);
				installerProxy.setVariable("$AM_RM_TABLE_EXISTS$",rmTable_exists);
				installerProxy.setVariable("$AM_RM_TABLE_DATA_EXISTS$", checkIfTableDataExists(amTable, con, "CACHENAME"));
			}

		} catch (SQLException sqlException) {

			// Shows the error code and localized message, and sets the test flag to "1" as on a
			// null connection.
			installerProxy.setVariable("$DB_CONNECTION_ERROR$",
					"Unable to connect to the database due to the following error\n"
							+ sqlException.getErrorCode() + ": "
							+ sqlException.getLocalizedMessage());
			sqlException.printStackTrace();
			installerProxy.setVariable("$TEST_DB_CONNECTION$", "1");

		} catch (ClassNotFoundException cnfException) {

			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to connect to the database");
			installerProxy.setVariable("$DB_CONNECTION_ERROR$",
					"Unable to connect to the database");
			cnfException.printStackTrace();
			installerProxy.setVariable("$TEST_DB_CONNECTION$", "1");
		} finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void uninstall(UninstallerProxy paramUninstallerProxy)
			throws InstallException {

	}

	/**
	 * The where clause matches no rows, so only whether the table can be queried is tested. Any
	 * SQLException, whether from a missing table, missing rights or a bad name, yields "false".
	 * The result is returned as a string so it can be stored directly in an installer variable.
	 */
	protected String checkIfTableExists(String table, Connection connection) {

		Statement stmt = null;
		ResultSet rs = null;
		String isTableExistsStr = "false";

		String preparedSQL = "select * from " + table + " where 1=0";
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(preparedSQL);

			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Table exists.");
			isTableExistsStr = "true";

		} catch (SQLException sqlE) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Table does not exist.");
			return isTableExistsStr;

		} finally {

			try {
				if (rs != null) {
					rs.close();

				}

				if (stmt != null) {
					stmt.close();

				}

			} catch (Exception e) {
			}
		}
		return isTableExistsStr;
	}

	/**
	 * Returns "true" only if the query yields at least one row. An empty table and a failing
	 * query, such as one naming a missing column, both give "false".
	 */
	private String checkIfTableDataExists(String table, Connection connection, String columnName) {

		Statement stmt = null;
		ResultSet rs = null;
		String isDataExistsStr = "false";
		String preparedSQL = "select " + columnName + " from " + table;
		System.out.println("Running query:-> select obNumber from  " + table);

		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(preparedSQL);
			if(rs.next()){
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Table data exists");
				isDataExistsStr = "true";

			} else{
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Table is empty");
				return isDataExistsStr;
			}
		} catch (SQLException sqlE) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Table is empty.");
			return isDataExistsStr;

		} finally {

			try {
				if (rs != null) {
					rs.close();

				}

				if (stmt != null) {
					stmt.close();

				}

			} catch (Exception e) {
			}
		}
		return isDataExistsStr;
	}

	/**
	 * Reassigns every connection field on each call, so dbType reflects the latest installer
	 * values. ClassNotFoundException means the SQL Server or PostgreSQL driver class could not be
	 * loaded; an unsupported type returns null.
	 */
	protected Connection getConnection(InstallerProxy installerProxy)
			throws SQLException, ClassNotFoundException {

		dbUserName = installerProxy.substitute("$PARAM_UID$");
		dbPassword = installerProxy.substitute("$INPUT_PARAM_PWD$");
		dbType = installerProxy.substitute("$PARAM_DBTYPE$");
		dsn = installerProxy.substitute("$PARAM_DSN$");
		dbServerName = installerProxy.substitute("$PARAM_DB_SERVER$");
		dbName = installerProxy.substitute("$PARAM_DB$");
		dbPort = installerProxy.substitute("$PARAM_DB_PORT$");
		// Undoes escaping in the password: "%%" becomes "%", and a backslash before "$" or a
		// backquote is dropped. For example, a%%b\$c becomes a%b$c.
		dbPassword = dbPassword.replaceAll("\\%%", "\\%");
		dbPassword = dbPassword.replaceAll("\\\\\\$", "\\$");
		dbPassword = dbPassword.replaceAll("\\\\`", "\\`");

		Connection con = null;
		String connectionURL = null;
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Dbtype: " + dbType);

		if (dbType.equals(DB_MSSQL)) {
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");

			Properties info = new Properties();
			info.setProperty("serverName", dbServerName);
			info.setProperty("databaseName", dbName);
			info.setProperty("user", dbUserName);
			info.setProperty("password", dbPassword);
			info.setProperty("portNumber", dbPort);

			// The displayed connection info must not reveal the password.
			Properties shownInfo = (Properties) info.clone();
			shownInfo.remove("password");
			String infoStr = shownInfo.toString();
			// The URL carries no host; server, database, port and credentials all come from the
			// properties.
			connectionURL = "jdbc:sqlserver://;";
			con = DriverManager.getConnection(connectionURL, info);
			installerProxy.setVariable("$VIEW_CONNECTION_URL$", infoStr);
		} else if (dbType.equals(DB_ORACLE)) {
			// An address reported as IPv6 is bracketed, and the database name is replaced by the
			// Oracle service name. For example, fe80::1 with port 1521 and service ORCL gives
			// jdbc:oracle:thin:@[fe80::1]:1521/ORCL.
			if (IPAddressUtility.isValidIPv6Address(dbServerName))
				dbServerName = "[" + dbServerName + "]";
			dbName = installerProxy.substitute("$ORACLE_SERVICENAME$");
			DriverManager.registerDriver(new OracleDriver());
			connectionURL = "jdbc:oracle:thin:@" + dbServerName + ":" + dbPort
					+ "/"
					+ dbName;
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("connectionURL = " + connectionURL);
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("UserName = " + dbUserName);
			con = DriverManager.getConnection(connectionURL, dbUserName,
					dbPassword);
			installerProxy.setVariable("$VIEW_CONNECTION_URL$", connectionURL);
		} else if (dbType.equals(DB_POSTGRE)) {
			Class.forName(POSTGRE_DRIVER);
			System.out.println("Able to locate the jmake a connection.");
			// Brackets the host when it has two or more colons, the first not at position 0, and
			// no leading bracket. fe80::1 becomes [fe80::1], while host:5432 (one colon) and ::1
			// (first colon at 0) stay as they are.
			int hostnameIndex = dbServerName.indexOf(":");
			// Bracket bare IPv6 addresses for the JDBC URL
			if (hostnameIndex > 0
					&& hostnameIndex < dbServerName.lastIndexOf(":")
					&& !dbServerName.startsWith("["))
				dbServerName = "[" + dbServerName + "]";
			con = DriverManager.getConnection("jdbc:postgresql://"
					+ dbServerName + ":" + dbPort + "/" + dbName, dbUserName,
					dbPassword);

		} else {
			// Returns null, so install sets $TEST_DB_CONNECTION$ to "1". $VIEW_CONNECTION_URL$ is
			// not set here or for PostgreSQL.
			installerProxy
					.setVariable(
							"$DB_SUPPORT_ERROR$",
							"Unsupported Database type. Only MSSQL 2005, MSSQL 2008 and Oracle 10G and 11i are supported");
			con = null;
		}
		return con;
	}

}
