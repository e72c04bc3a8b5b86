package com.talbevel.federation.config;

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

/**
 * <p>Title: FIMInstaller module</p>
 * <p>Description: This is the Database connection class to test the Database connection</p>
 */
public class DBConnection extends CustomCodeAction
{
	/**
	 * These are the exact values expected in $PARAM_DBTYPE$.
	 */
	public static final String DB_ORACLE = "DB_ORACLE";
	public static final String DB_MSSQL = "DB_MSSQL";

	//member variables
	private String dbUserName = null;
	private String dbPassword = null;
	private String dsn = null;
	protected String dbType = null;
	private String dbServerName = null;
	private String dbName = "";
	private String dbPort = "";

	/**
	 * Standard Constructor
	 */
	public DBConnection()
	{}
	/**
	 * This method displays a message in the properties pane
	 * about status of the installation
	 * @return always null
	 */
	public String getInstallStatusMessage()
	{
		return null;
	}

	/**
	 * This method displays a message in the properties pane
	 * about status of the uninstallation
	 * @return always null
	 */
	public String getUninstallStatusMessage()
	{
		return null;
	}

	/**
	 * This method calls getConnetion method to get the jdbc
	 * connection
	 * @param installerproxy the parameter sent by the installer
	 * @throws InstallException as per the signature
	 * @return void
	 */
	public void install(InstallerProxy installerproxy) throws InstallException
	{
		Connection connection = null;
		try
		{
			connection = getConnection(installerproxy);
			if (connection != null)
			{
				installerproxy.setVariable("$TEST_DB_CONNECTION$", "0");
				checkIfTableExists(installerproxy.substitute("$DB_TABLE_NAME$"), connection, installerproxy);
			}
			else
			{
				System.out.println("Database connection is null");
				installerproxy.setVariable("$TEST_DB_CONNECTION$", "1");
			}
		}
		catch(SQLException sqle)
		{
			System.out.println("Unable to connect to the database due to the following error\n" +
						sqle.getErrorCode() + ": " + sqle.getLocalizedMessage());
			sqle.printStackTrace();
			installerproxy.setVariable("$TEST_DB_CONNECTION$", "1");
		}
		catch (ClassNotFoundException cnfe)
		{
			System.out.println("Unable to connect to the database");
			cnfe.printStackTrace();
			installerproxy.setVariable("$TEST_DB_CONNECTION$", "1");
		}
		finally
		{
			if (connection != null)
			{
				try { connection.close(); } catch (SQLException e) { }
			}
		}
	}

	/**
	 * Check if the database table exists.
	 * @param tableName the database table name.
	 * @param connection the database connection.
	 * @param proxy the parameter sent by the installer.
	 */
	private void checkIfTableExists(String tableName, Connection connection, InstallerProxy proxy)
	{
		Statement statement = null;
		ResultSet resultSet = null;

		// The condition 1=0 returns no rows but still fails if the table is absent. Any
		// SQLException, even one for another cause, sets $DB_TABLE_EXISTS$ to "false". The table
		// name is inserted as given.
		String checkString = "select * from " + tableName + " where 1=0";

		try {
			  statement = connection.createStatement();
			  resultSet = statement.executeQuery(checkString);
			  proxy.setVariable("$DB_TABLE_EXISTS$", "true");
			  System.out.println("Table exists.");
		}
		catch (SQLException se) {
			  proxy.setVariable("$DB_TABLE_EXISTS$", "false");
			  System.out.println("Table does not exist.");
		}
		finally {
			  if (resultSet != null) {
				  try { resultSet.close(); } catch (SQLException e) { }
			  }
			  if (statement != null) {
				  try { statement.close(); } catch (SQLException e) { }
			  }
		}


	}
	/**
	 * This method creates a new JDBC connection for MSSQL or Oracle
	 * @param installerproxy the parameter sent by the installer
	 * @return dbConnection connection handle to the database
	 */
	protected Connection getConnection(InstallerProxy installerproxy) throws SQLException, ClassNotFoundException
	{
		// Every field is reloaded from installer variables on each call. Subclasses read dbType
		// only after this has run.
		Connection dbConnection = null;
		dbUserName = installerproxy.substitute("$PARAM_UID$");
		dbPassword = installerproxy.substitute("$PARAM_PWD$");
		dbType = installerproxy.substitute("$PARAM_DBTYPE$");
		dsn = installerproxy.substitute("$PARAM_DSN$");
		dbServerName = installerproxy.substitute("$PARAM_DB_SERVER$");
		dbName = installerproxy.substitute("$PARAM_DB$");
		dbPort = installerproxy.substitute("$PARAM_DB_PORT$");

		System.out.println("Dbtype: "+ dbType);
		if (dbType.equals(DB_MSSQL))
		{
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			Properties props = new Properties();
			props.setProperty("serverName", dbServerName);
			props.setProperty("databaseName", dbName);
			props.setProperty("user", dbUserName);
			props.setProperty("portNumber", dbPort);
			installerproxy.setVariable("$VIEW_CONNECTION_URL$", props.toString());
			props.setProperty("password", dbPassword);
			// The URL has no host part; server, database and port all come from the properties.
			dbConnection = DriverManager.getConnection("jdbc:sqlserver://;", props);
		}
		else if (dbType.equals(DB_ORACLE))
		{
			// Oracle takes $ORACLE_SID$ instead of $PARAM_DB$. Server "db1", port "1600" and SID
			// "FED" give jdbc:oracle:thin:@db1:1600/FED.
			dbName = installerproxy.substitute("$ORACLE_SID$");
			DriverManager.registerDriver(new OracleDriver());
			String connectionURL = "jdbc:oracle:thin:@"+dbServerName+":"+dbPort+"/"+dbName;
			System.out.println("connectionURL = "+connectionURL);
			installerproxy.setVariable("$VIEW_CONNECTION_URL$", connectionURL);
			dbConnection = DriverManager.getConnection(connectionURL, dbUserName, dbPassword);
		}
		else
		{
			// An unknown type returns null, which install reports as a failed connection.
			System.out.println("Unsupported Database type. Only MSSQL 2005 and Oracle 9i and 10G are supported");
		}
		return dbConnection;
	}

	/**
	 * regular uninstall cleanup method
	 * @param uninstallerproxy base class parameter
	 */
	public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException
	{
	}
}
