/*
 * Installer custom action that checks whether the configured database user holds the permissions
 * listed in checkAccessPrivileges and reports the missing ones through $DB_ACCESS_DENIED$. install
 * opens a connection through the inherited getConnection, which also sets dbType, optionally
 * refreshes $DB_TABLE_EXISTS$, and passes that flag on. checkAccessPrivileges runs one query
 * chosen by dbType, gathers the first column of each row into a set and builds a newline-separated
 * list of what is absent. For a fresh SQL Server schema it also probes stored-procedure rights
 * through sp_addtype.
 */
package com.talbevel.brlib.db;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

public class DBAccessPrivileges extends DBConnection {
	private Connection connection = null;
	private static String dbErrorMsg = "";

	public void install(InstallerProxy installerProxy)
			throws InstallException {

		try {

			connection = getConnection(installerProxy);
			if (connection != null) {

				String tableName = installerProxy
						.substitute("$DB_TABLE_NAME$");

				if (tableName != null && !tableName.equals("")) {

					String tableExists = checkIfTableExists(tableName,
							connection);
					installerProxy.setVariable("$DB_TABLE_EXISTS$",
							tableExists);

				}

				// Read back rather than taken from tableExists, so a value set earlier in the
				// installer is used when $DB_TABLE_NAME$ is empty.
				String isSchemaExists = installerProxy
						.substitute("$DB_TABLE_EXISTS$");

				System.out.println("Schema exists:====" + isSchemaExists);

				checkAccessPrivileges(connection, installerProxy,
						isSchemaExists);

			} else {
				System.out.println("Database connection is null");
				dbErrorMsg += "Unable to connect to the data base. Existing connection to the database failed";

			}
		} catch (SQLException sqlException) {

			sqlException.printStackTrace();

		} catch (ClassNotFoundException cnfException) {
			System.out.println("Unable to connect to the database");
			cnfException.printStackTrace();

		}

	}

	public String getInstallStatusMessage() {

		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void uninstall(UninstallerProxy paramUninstallerProxy)
			throws InstallException {

	}

	// Escapes single quotes so the value can be embedded in an SQL string literal.
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private void checkAccessPrivileges(Connection connection,
			InstallerProxy installerProxy, String isSchemaExists)
			throws SQLException {

		// Stays empty when nothing is missing, and an empty string is what gets stored when every
		// check passes.
		String denied = "";
		String statement = "";
		String statement1 = "";
		String oracleRolesSelection = "SELECT DISTINCT R.ROLE FROM ROLE_SYS_PRIVS R, USER_ROLE_PRIVS U "
				+ "WHERE R.PRIVILEGE IN ('CREATE TRIGGER','CREATE SEQUENCE','CREATE TYPE','CREATE PROCEDURE','CREATE CLUSTER','CREATE OPERATOR','CREATE INDEXTYPE','CREATE TABLE','CREATE SESSION') "
				+ " AND R.ROLE=U.GRANTED_ROLE "
				+ "AND R.ROLE NOT IN('CONNECT') AND U.USERNAME=upper('"
				+ quoteLiteral(installerProxy.substitute("$PARAM_UID$")) + "') ";

		ResultSet resultSet = null;
		Statement stmt = null;
		Set<String> set = null;
		boolean rolesExist = false;

		try {

			// The statement is built for every database type but executed only for SQL Server. For
			// the sa login, permissions are read directly. For any other user, EXECUTE AS USER
			// first switches the session to that user, so FN_MY_PERMISSIONS reports that user's
			// database permissions.
			if (dbType.equals(DB_MSSQL)
					&& installerProxy.substitute("$PARAM_UID$")
							.equalsIgnoreCase("sa")) {
				statement = "SELECT PERMISSION_NAME FROM FN_MY_PERMISSIONS(NULL, 'DATABASE') ORDER BY PERMISSION_NAME ";

			}

			else {

				statement = "EXECUTE AS USER = '"
						+ quoteLiteral(installerProxy.substitute("$PARAM_UID$")) + "';"
						+ "SELECT PERMISSION_NAME "
						+ "FROM FN_MY_PERMISSIONS(NULL, 'DATABASE') "
						+ "ORDER BY PERMISSION_NAME ";

			}

			stmt = connection.createStatement();
			set = new HashSet<String>();

			if (dbType.equals(DB_MSSQL)) {
				resultSet = stmt.executeQuery(statement);
			} else if (dbType.equals(DB_ORACLE)) {
				resultSet = stmt.executeQuery(oracleRolesSelection);
			} else if (dbType.equals(DB_POSTGRE))
				resultSet = stmt
						.executeQuery("select has_database_privilege('"
								+ quoteLiteral(installerProxy.substitute("$PARAM_UID$"))
								+ "','"
								+ quoteLiteral(installerProxy.substitute("$PARAM_DB$"))
								+ "','CONNECT,CREATE,TEMPORARY,TEMP')");
			// For Oracle a single row is enough: any role of the user, other than CONNECT, that
			// grants one of the listed system privileges sets rolesExist.
			while (resultSet.next()) {
				
				set.add(resultSet.getString(1));
				
				if (dbType.equals(DB_ORACLE)) {
					rolesExist = true;
					
				}

			}

			if (dbType.equals(DB_MSSQL)) {

				// A schema flag of "false" in any case means the schema must be created, so create
				// and alter rights are checked too. Any other value, including "true", checks only
				// the five data permissions.
				if (isSchemaExists.equalsIgnoreCase("false")) {

					if (!set.contains("CREATE TABLE"))

						denied += "CREATE TABLE  \n";
					if (!set.contains("CREATE DEFAULT"))

						denied += "CREATE DEFAULT \n";

					if (!set.contains("CREATE SCHEMA"))

						denied += "CREATE SCHEMA  \n";
					if (!set.contains("ALTER ANY SCHEMA"))

						denied += "ALTER SCHEMA  \n";
					if (!set.contains("SELECT"))

						denied += "SELECT  \n";
					if (!set.contains("EXECUTE"))

						denied += "EXECUTE  \n";
					if (!set.contains("INSERT"))

						denied += "INSERT  \n";
					if (!set.contains("UPDATE"))

						denied += "UPDATE  \n";
					if (!set.contains("DELETE"))

						denied += "DELETE  \n";
					if (!set.contains("REFERENCES"))

						denied += "REFERENCES  \n";
					if (!set.contains("ALTER ANY DATABASE DDL TRIGGER"))

						denied += "ALTER OR CREATE TRIGGER  \n";
					String msg = getSystemProceduresExecutePrivilege(connection);
					if (!msg.equals(""))

						denied += msg;

				} else {
					if (!set.contains("SELECT"))

						denied += "SELECT  \n";
					if (!set.contains("EXECUTE"))

						denied += "EXECUTE  \n";
					if (!set.contains("INSERT"))

						denied += "INSERT  \n";
					if (!set.contains("UPDATE"))

						denied += "UPDATE  \n";
					if (!set.contains("DELETE"))

						denied += "DELETE  \n";

				}

			}

			if (dbType.equals(DB_ORACLE)) {
				if (rolesExist == false) {
					
					denied += "Minimum required roles should be CONNECT and RESOURCE";
					

				}
			}

			if (dbType.equals(DB_POSTGRE)) {
				// has_database_privilege returns one boolean row, and the check passes only when
				// its string form is "t".
				if (!set.contains("t"))
					denied += "Minimum required roles should be CONNECT,CREATE,TEMPORARY and TEMP";

			}

		} catch (SQLException e) {

			e.printStackTrace();

		}

		finally {

			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;

				}
				if (stmt != null) {
					stmt.close();

				}
				// Closes the connection that install opened, so the caller cannot use it after
				// this method returns.
				if (connection != null) {
					connection.close();
					connection = null;

				}

			} catch (Exception e) {
			}

		}

		// Runs even after a caught SQLException, storing whatever was collected up to that point.
		installerProxy.setVariable("$DB_ACCESS_DENIED$", denied);

	}

	/**
	 * Probes the right to run system stored procedures by calling sp_addtype to add a type named
	 * SmSample. Only a failure whose message contains "User does not have permission" produces
	 * text. Success and any other error both return an empty string, and a successful call leaves
	 * the type in the database.
	 */
	private String getSystemProceduresExecutePrivilege(Connection conn)
			throws SQLException {

		String m = "";

		Statement stmt = null;
		ResultSet rs = null;
		String msg = "";
		try {
			stmt = conn.createStatement();

			String query = "EXEC sp_addtype SmSample, 'int', 'NOT NULL'";
			stmt.execute(query);

		} catch (SQLException ex) {

			System.out.println("SQL Exception in getSystemProceduresExecutePrivilege"
					+ ex.getMessage());
			msg = ex.getMessage();

		}

		finally {

			if (rs != null) {
				rs.close();
				rs = null;
			}

			if (stmt != null) {

				stmt.close();
			}

		}

		if (msg.indexOf("User does not have permission") != -1) {
			m = "Permission denied to execute system stored procedures.Minimum database role should be db_ddladmin";
		}

		return m;

	}

}
