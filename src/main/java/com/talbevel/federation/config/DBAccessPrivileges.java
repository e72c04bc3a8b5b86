/*
 * An installer action that connects through the inherited getConnection and publishes, in
 * $DB_ACCESS_DENIED$, the database privileges the configured user lacks. For SQL Server it lists
 * effective database permissions with FN_MY_PERMISSIONS and compares them with a fixed set of
 * eleven. It impersonates the user first unless the user is sa, then probes sp_addtype rights by
 * running it. For Oracle it looks for any role granted to the user, other than CONNECT, that
 * carries one of the listed CREATE privileges; if there is none, a single message is reported.
 */
package com.talbevel.federation.config;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

public class DBAccessPrivileges extends DBConnection
{
	private Connection connection = null;
	/**
	 * Static, so text appended here by one instance stays for later instances in the same JVM.
	 */
	private static String dbErrorMsg = "";
	public void install(InstallerProxy proxy) throws InstallException
	{
		try
		{
			// getConnection also sets the inherited dbType, which checkAccessPrivileges branches
			// on, so it has to run first.
			connection = getConnection(proxy);
			if (connection != null)
			{
				// checkAccessPrivileges closes this connection in its finally block.
				checkAccessPrivileges(connection,proxy);
			}
			else
			{
				System.out.println("Database connection is null");
				dbErrorMsg = dbErrorMsg + "Unable to connect to the data base. Existing connection to the database failed";
			}
		}
		catch(SQLException sqle)
		{
			sqle.printStackTrace();
		}
		catch (ClassNotFoundException cnfe)
		{
			System.out.println("Unable to connect to the database");
			cnfe.printStackTrace();
		}
	}

	public String getInstallStatusMessage()
	{
		return null;
	}

	public String getUninstallStatusMessage()
	{
		return null;
	}

	public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException
	{
	}

	/**
	 * This method checks for adequate access priviliges
	 * If there are multiple roles then it is checked whether
	 * the affective priviliges  is sufficient or not.
	 * If insufficient the name of the insufficient priviliges is piped
	 * to $DB_ACCESS_DENIED$ variable
	 * @param dbConnection connector to access the database
	 * @param proxy the parameter sent by the installer
	 * @return void
	 */
	private void checkAccessPrivileges(Connection dbConnection,InstallerProxy proxy) throws SQLException
	{
		String query = "";
		String userAccessDenied = "";
		// quotes doubled so the user id stays a string literal
		String escapedUserId = proxy.substitute("$PARAM_UID$").replace("'", "''");
		String queryMssql = "SELECT PERMISSION_NAME FROM FN_MY_PERMISSIONS(NULL, 'DATABASE') ORDER BY PERMISSION_NAME ";
		String queryOracle = "SELECT DISTINCT R.ROLE FROM ROLE_SYS_PRIVS R, USER_ROLE_PRIVS U " +
			"WHERE R.PRIVILEGE IN ('CREATE TRIGGER','CREATE SEQUENCE','CREATE TYPE','CREATE PROCEDURE','CREATE CLUSTER','CREATE OPERATOR','CREATE INDEXTYPE','CREATE TABLE','CREATE SESSION')  "+
			"AND R.ROLE=U.GRANTED_ROLE AND R.ROLE NOT IN('CONNECT') AND U.USERNAME=upper('"+escapedUserId+"') ";
		Statement stmt = null;
		ResultSet rstSet = null;
		int rolesAvailable = 0;
		try
		{
			// sa keeps the plain permission query. Any other user gets an EXECUTE AS USER prefix,
			// so FN_MY_PERMISSIONS reports permissions in that user's context. The prefix is built
			// for Oracle too, but only the SQL Server query uses it.
			if (dbType.equals(DB_MSSQL) && proxy.substitute("$PARAM_UID$").equalsIgnoreCase("sa"))
			{}
			else
			{
				query = "EXECUTE AS USER = '" + escapedUserId + "';" + queryMssql; 
				queryMssql = query;
			}
			
			stmt = dbConnection.createStatement();
			HashSet subString = new HashSet();
			if (dbType.equals(DB_MSSQL))
			{
				rstSet = stmt.executeQuery(queryMssql);
			}
			else if (dbType.equals(DB_ORACLE))
			{
				rstSet = stmt.executeQuery(queryOracle);
			}
			// For Oracle, any returned row sets rolesAvailable; the role names themselves are not
			// examined.
			while(rstSet.next())
			{
				subString.add(rstSet.getString(1));
				rolesAvailable = 1;
			}
			if (dbType.equals(DB_MSSQL))
			{
				// Each required permission missing from the returned set appends its label and a
				// newline. Two labels differ from the permission names: ALTER ANY SCHEMA is shown
				// as ALTER SCHEMA, and ALTER ANY DATABASE DDL TRIGGER as ALTER OR CREATE TRIGGER.
				// Example: a user holding only SELECT and INSERT gets nine lines.
				if (!subString.contains("CREATE TABLE"))
				{
					userAccessDenied += "CREATE TABLE  \n";
				}
				if (!subString.contains("CREATE DEFAULT"))
				{
					userAccessDenied += "CREATE DEFAULT \n";
				}
				if (!subString.contains("CREATE SCHEMA"))
				{
					userAccessDenied += "CREATE SCHEMA  \n";
				}
				if (!subString.contains("ALTER ANY SCHEMA"))
				{
					userAccessDenied += "ALTER SCHEMA  \n";
				}
				if (!subString.contains("SELECT"))
				{
					userAccessDenied += "SELECT  \n";
				}
				if (!subString.contains("EXECUTE"))
				{
					userAccessDenied += "EXECUTE  \n";
				}
				if (!subString.contains("INSERT"))
				{
					userAccessDenied += "INSERT  \n";
				}
				if (!subString.contains("UPDATE"))
				{
					userAccessDenied += "UPDATE  \n";
				}
				if (!subString.contains("DELETE"))
				{
					userAccessDenied += "DELETE  \n";
				}
				if (!subString.contains("REFERENCES"))
				{
					userAccessDenied += "REFERENCES  \n";
				}
				if (!subString.contains("ALTER ANY DATABASE DDL TRIGGER"))
				{
					userAccessDenied += "ALTER OR CREATE TRIGGER  \n";
				}

				// Runs on the still-open connection before the finally block closes it; any text
				// it returns begins with a line separator.
				String sTemp = getSystemProceduresExecutePrivilege(dbConnection);
				if (!sTemp.equals(""))
					userAccessDenied += sTemp;
			}
			if (dbType.equals(DB_ORACLE) && rolesAvailable == 0)
			{
				userAccessDenied += "Minimum required roles should be CONNECT and RESOURCE";
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		//close resources
		finally
		{
			try
			{
				if (rstSet != null) rstSet.close();
				if (stmt != null) stmt.close();
				// The connection is the caller's field but is closed here, so it cannot be reused
				// after this check.
				if (dbConnection != null) dbConnection.close();
				dbConnection = null;
			} catch (Exception e1) {}
		}
		// Set even after an SQLException, holding whatever had been collected before it; an empty
		// value means no shortfall was recorded.
		proxy.setVariable("$DB_ACCESS_DENIED$", userAccessDenied);
	}

	/**
	 * This method will check whether the user has the privilages for executing system stored procedures
	 * @param dbConnection the connection to the database
	 * @return result
	 */
	private String getSystemProceduresExecutePrivilege(Connection dbConnection) throws SQLException
	{
		String result = "";
		Statement statement = null;
		ResultSet resultSet = null;
		String errorMessage = "";
		try	{
			// Permission is probed by actually running sp_addtype for SmSample, so a successful
			// call leaves that type created.
			statement = dbConnection.createStatement();
			statement.execute("EXEC sp_addtype SmSample, 'int', 'NOT NULL'");
		}
		catch (SQLException e)
		{
			System.out.println("SQL Exception in getSystemProceduresExecutePrivilege" + e.getMessage());
			errorMessage = e.getMessage();
		}
		finally
		{
			if (resultSet != null) resultSet.close();
			if (statement != null) statement.close();
		}
		// Only an error message containing the permission-denied phrase produces text; success and
		// any other failure both return an empty result.
		if (errorMessage.indexOf("User does not have permission") != -1)
		{
			result += System.getProperty("line.separator");
			result += "Permission denied to execute system stored procedures." +
			"Minimum database role should be db_ddladmin";
		}
		return result;
	}
}
