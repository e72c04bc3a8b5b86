/*
 * Runs a database's schema SQL scripts as an installer step. install resolves the product root and
 * the session flag through the installer proxy, opens a connection with the inherited
 * getConnection, and picks one of three setup methods by the inherited dbType. Each setup method
 * reuses one Statement across up to four script files in a fixed order. It passes each existing
 * file to a dialect-specific line parser, which groups lines into statements and executes them one
 * at a time. Errors from connecting, reading or executing collect in the static dbErrorMsg, which
 * install publishes as $SQL_SCHEMA_ERROR$ when it finishes.
 */
package com.talbevel.brlib.db;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class ExecuteSQLScript extends DBConnection
{
	/**
	 * Root directory taken from $NETE_PS_ROOT$. Every script path is built under its db/SQL or
	 * xps/db subfolders.
	 */
	private String psHome = null;
	/**
	 * Any non-empty value makes the setup methods also run the *_ss.sql script. Null or "" skips
	 * it.
	 */
	private String sessionEnabled = null;
	/**
	 * A non-empty value also runs the *_logs.sql script. Unlike sessionEnabled, install does not
	 * read it from an installer variable.
	 */
	private String logEnabled = null;
	/**
	 * Opened by install and shared by the setup methods, which each create one Statement from it.
	 */
	private Connection conn = null;
	/**
	 * This is static, so it is shared across instances in the same JVM; install() clears it at
	 * the start of each run. Connection and read failures append to it, while failing
	 * statements overwrite it.
	 */
	private static String dbErrorMsg = "";
	public void install(InstallerProxy installerProxy) throws InstallException
	{
		// The reset must come first because the field is static and the read and connection
		// failures below append to whatever it already holds.
		this.dbErrorMsg = "";
		this.psHome = installerProxy.substitute("$NETE_PS_ROOT$");
		this.sessionEnabled = installerProxy.substitute("$CONFIG_SESSION_ENABLED$");
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Entered custom code...\n");
		try
		{
			// A SQLException from connecting, from createStatement or from stmt.close lands in the
			// catch below. Failing script statements never get here, because the parse methods
			// catch those themselves.
			this.conn = getConnection(installerProxy);
			if (this.conn != null)
			{
				// The match is exact and case-sensitive. An unrecognised type is only logged and
				// leaves dbErrorMsg empty, so the installer variable shows no error.
				if (this.dbType.equals("DB_ORACLE"))
				{
					setupSchemaForOracle();
				}
				else if (this.dbType.equals("DB_MSSQL"))
				{
					setupSchemaForMSSQL();
				}
				else if (this.dbType.equals("DB_POSTGRE"))
				{
					setupSchemaForPostGres();
				}
				else
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unknown Database type");
			}
			else
			{
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Database connection is null");
				this.dbErrorMsg += "Unable to connect to the data base. Existing connection to the database failed";
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			this.dbErrorMsg += e.getMessage();
		}
		catch (ClassNotFoundException e)
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to connect to the database");
			e.printStackTrace();
			this.dbErrorMsg += "Unable to connect to the database";
		}
		// Reached after success or after either caught exception. An empty string means nothing
		// went wrong. Any other exception type skips this assignment.
		installerProxy.setVariable("$SQL_SCHEMA_ERROR$", this.dbErrorMsg);
	}

	private void setupSchemaForMSSQL() throws SQLException
	{
		// Order is the *_ps.sql script, then the optional session and log scripts, then the xps
		// script. A missing file is logged under id "7010" and skipped. A failure inside one file
		// does not stop the later files, so a later failure can replace an earlier message.
		File scriptFile = new File(this.psHome + File.separator + "db" + File.separator + "SQL" + File.separator + "sm_mssql_ps.sql");
		// One Statement serves all four files and is closed only after the last one. An exception
		// before that point leaves it open.
		Statement stmt = this.conn.createStatement();
		if (scriptFile.exists())
		{
			parseScriptFileForMSSQL(scriptFile, stmt);
		}
		else
		{
			Object[] args = { scriptFile.getName() };
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7010", scriptFile.getName() + "does not exist", args);
		}

		if ((this.sessionEnabled != null) && (!this.sessionEnabled.equals("")))
		{
			scriptFile = new File(this.psHome + File.separator + "db" + File.separator + "SQL" + File.separator + "sm_mssql_ss.sql");

			if (scriptFile.exists())
			{
				parseScriptFileForMSSQL(scriptFile, stmt);
			}
			else
			{
				Object[] args = { scriptFile.getName() };
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7010", scriptFile.getName() + "does not exist", args);
			}

		}

		if ((this.logEnabled != null) && (!this.logEnabled.equals("")))
		{
			scriptFile = new File(this.psHome + File.separator + "db" + File.separator + "SQL" + File.separator + "sm_mssql_logs.sql");
			if (scriptFile.exists())
			{
				parseScriptFileForMSSQL(scriptFile, stmt);
			}
			else
			{
				Object[] args = { scriptFile.getName() };
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7010", scriptFile.getName() + "does not exist", args);
			}

		}

		scriptFile = new File(this.psHome + File.separator + "xps" + File.separator + "db" + File.separator + "SQLServer.sql");
		if (scriptFile.exists())
		{
			parseScriptFileForMSSQL(scriptFile, stmt);
		}
		else
		{
			Object[] args = { scriptFile.getName() };
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7010", scriptFile.getName() + "does not exist", args);
		}
		stmt.close();
	}

	private void setupSchemaForOracle() throws SQLException
	{
		File scriptFile = new File(this.psHome + File.separator + "db" + File.separator + "SQL" + File.separator + "sm_oracle_ps.sql");
		// Same Statement reuse and file order as the MSSQL setup, with the Oracle parser.
		Statement stmt = this.conn.createStatement();
		if (scriptFile.exists())
		{
			parseScriptFileForOracle(scriptFile, stmt);
		}
		else
		{
			Object[] args = { scriptFile.getName() };
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7010", scriptFile.getName() + "does not exist", args);
		}

		if ((this.sessionEnabled != null) && (!this.sessionEnabled.equals("")))
		{
			scriptFile = new File(this.psHome + File.separator + "db" + File.separator + "SQL" + File.separator + "sm_oracle_ss.sql");
			if (scriptFile.exists())
			{
				parseScriptFileForOracle(scriptFile, stmt);
			}
			else
			{
				Object[] args = { scriptFile.getName() };
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7010", scriptFile.getName() + "does not exist", args);
			}

		}

		if ((this.logEnabled != null) && (!this.logEnabled.equals("")))
		{
			scriptFile = new File(this.psHome + File.separator + "db" + File.separator + "SQL" + File.separator + "sm_oracle_logs.sql");
			if (scriptFile.exists())
			{
				parseScriptFileForOracle(scriptFile, stmt);
			}
			else
			{
				Object[] args = { scriptFile.getName() };
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7010", scriptFile.getName() + "does not exist", args);
			}

		}

		scriptFile = new File(this.psHome + File.separator + "xps" + File.separator + "db" + File.separator + "Oracle.sql");
		if (scriptFile.exists())
		{
			parseScriptFileForOracle(scriptFile, stmt);
		}
		else
		{
			Object[] args = { scriptFile.getName() };
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7010", scriptFile.getName() + "does not exist", args);
		}
		stmt.close();
	}

	private void setupSchemaForPostGres() throws SQLException
	{
		File scriptFile = new File(this.psHome + File.separator + "db" + File.separator + "SQL" + File.separator + "sm_postgresql_ps.sql");
		Statement stmt = this.conn.createStatement();
		// This setup reports missing files through InstallExceptionHandler and standard output
		// instead of the installer log.
		InstallExceptionHandler installExceptionHandler=new InstallExceptionHandler();
		if (scriptFile.exists())
		{
			parsePostGreScriptFile(scriptFile, stmt);
		}
		else
		{
			Object[] args = { scriptFile.getName() };
			installExceptionHandler.displayAndLogMessage("7010", scriptFile.getName() + "does not exist", args);
			System.out.println(scriptFile.getName() + "does not exist");
		}
		
		if ((this.sessionEnabled != null) && (!this.sessionEnabled.equals("")))
		{
			scriptFile = new File(this.psHome + File.separator + "db" + File.separator + "SQL" + File.separator + "sm_postgresql_ss.sql");
			if (scriptFile.exists())
			{
				parsePostGreScriptFile(scriptFile, stmt);
			}
			else
			{
				System.out.println(scriptFile.getName() + "does not exist");
				Object[] args = { scriptFile.getName() };
				installExceptionHandler.displayAndLogMessage("7010", scriptFile.getName() + "does not exist", args);
			}

		}

		if ((this.logEnabled != null) && (!this.logEnabled.equals("")))
		{
			scriptFile = new File(this.psHome + File.separator + "db" + File.separator + "SQL" + File.separator + "sm_postgresql_logs.sql");
			if (scriptFile.exists())
			{
				parsePostGreScriptFile(scriptFile, stmt);
			}
			else
			{
				System.out.println(scriptFile.getName() + "does not exist");
				Object[] args = { scriptFile.getName() };
				installExceptionHandler.displayAndLogMessage("7010", scriptFile.getName() + "does not exist", args);
			}

		}

		scriptFile = new File(this.psHome + File.separator + "xps" + File.separator + "db" + File.separator + "PostgreSQL.sql");
		if (scriptFile.exists())
		{
			parsePostGreScriptFile(scriptFile, stmt);
		}
		else
		{
			System.out.println(scriptFile.getName() + "does not exist");
			Object[] args = { scriptFile.getName() };
			installExceptionHandler.displayAndLogMessage("7010", scriptFile.getName() + "does not exist", args);
		}
		stmt.close();
	}
	
	/**
	 * Both status messages are null, and uninstall below does no database work.
	 */
	public String getInstallStatusMessage()
	{
		return null;
	}
	public String getUninstallStatusMessage()
	{
		return null;
	}

	public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException
	{
	}

	private void parseScriptFileForMSSQL(File scriptFile, Statement stmt)
	{
		// Batches are split on lines that equal "go" in any case, with no trimming, so " go" or
		// "go;" stays inside the batch text.
		try (BufferedReader reader = new BufferedReader( new FileReader(scriptFile) ))
		{
			String line = "";
			boolean queryStart = false;
			StringBuffer query = new StringBuffer("");
			int numberOfQueriesExecuted = 0;
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("parsing script file " + scriptFile.getName());
			while( (line=reader.readLine())!= null )
			{
				// Collection starts at the first line that is "go" or contains "CREATE DEFAULT" or
				// "IF EXISTS" (case-sensitive) and never switches off afterwards. Earlier lines
				// are dropped, and text after the last "go" is never executed.
				if (line.equalsIgnoreCase("go") || (line.indexOf("CREATE DEFAULT") >= 0) || (line.indexOf("IF EXISTS") >= 0))
				{
					queryStart = true;
				}

				// The line that switched collection on is itself appended. For example, "IF EXISTS
				// (SELECT 1) DROP TABLE t" followed by "go" executes "IF EXISTS (SELECT 1) DROP
				// TABLE t\n", then the buffer is reset for the next batch.
				if (queryStart)
				{
					// a "go" line ends the current batch
					if (line.equalsIgnoreCase("go"))
					{
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Query " + query.toString());
						try
						{
							stmt.execute(query.toString());
						}
						catch (SQLException e)
						{
							InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("SQL Exception " + e.getMessage());
							InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Error code " + e.getErrorCode());
							this.dbErrorMsg = e.getMessage();
							// The failure message overwrites dbErrorMsg, so only the last statement
							// failure reaches $SQL_SCHEMA_ERROR$. The remaining batches in this file
							// are skipped.
							return;
						}
						numberOfQueriesExecuted++;
						query = new StringBuffer("");
					}
					else
						query.append(line+"\n");
				}
			}
		}
		catch (IOException e){
			e.printStackTrace();
			// Statements already executed before a read failure stay applied. Only the I/O message
			// is added.
			this.dbErrorMsg += e.getMessage();
		}
	}

	private void parseScriptFileForOracle(File scriptFile, Statement stmt)
			{
		// Lines are handled in two modes. A trigger block collects lines until a "/" terminator. A
		// plain statement starts on a keyword line and ends at a ";" terminator. Each finished
		// unit runs immediately on the shared Statement.
		try (BufferedReader reader = new BufferedReader( new FileReader(scriptFile) ))
		{
			String line = "";
			boolean dmlStart = false;
			boolean triggerStart = false;
			StringBuffer query = new StringBuffer("");
			int numberOfQueriesExecuted = 0;
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("parsing script file " + scriptFile.getName());
			while( (line=reader.readLine())!= null )
			{
				// The regex must match the whole line and is case-sensitive. Because it is checked
				// first, a CREATE TRIGGER line opens a trigger block rather than a plain
				// statement. While the block is open, the keyword check below is skipped.
				if (line.matches(".*CREATE (OR REPLACE )?TRIGGER.*"))
				{
					triggerStart = true;
				}

				if (triggerStart)
				{
					// A trigger block runs until a line ending exactly in "/". Trailing whitespace
					// keeps it open. Only that last "/" is cut off before execution.
					if (line.endsWith("/"))
					{
						query.append(line+"\n");
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(query.substring(0, query.lastIndexOf("/")));
						try
						{
							stmt.execute(query.substring(0, query.lastIndexOf("/")));
						}
						catch (SQLException e)
						{
							// If DROP failed due to the absence of an object,
							// proceed to next statement
							InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(e.getMessage());
							// These three vendor codes are tolerated. The statement counts as
							// done, and parsing moves on to the next one. Any other code
							// overwrites dbErrorMsg and abandons the rest of this file.
							if (e.getErrorCode() != 4080 && e.getErrorCode() != 942 && e.getErrorCode() != 2289)
							{
								this.dbErrorMsg = e.getMessage();
								return;
							}
						}
						numberOfQueriesExecuted++;
						query = new StringBuffer("");
						triggerStart = false;
					}
					else
						query.append(line+"\n");
				}
				else if (line.indexOf("DROP") >= 0 || line.indexOf("CREATE") >= 0 || line.indexOf("INSERT INTO") >= 0)
				{
					dmlStart = true;
				}

				if (dmlStart)
				{
					// A statement ends at a line ending exactly in ";". Only that last ";" is cut
					// off before execution.
					if (line.endsWith(";"))
					{
						query.append(line + "\n");
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(query.toString());
						try
						{
							// For example, the line "DROP TABLE t;" gives the buffer "DROP TABLE
							// t;\n". lastIndexOf(";") is 12, so the call executes "DROP TABLE t".
							// Multi-line statements keep appending until some line ends in ";".
							stmt.execute(query.substring(0, query.lastIndexOf(";")));
						}
						catch (SQLException e)
						{
							// If DROP failed due to the absence of an object,
							// proceed to next statement
							InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(e.getMessage());
							if (e.getErrorCode() != 4080 && e.getErrorCode() != 942 && e.getErrorCode() != 2289)
							{
								this.dbErrorMsg = e.getMessage();
								return;
							}
						}
						numberOfQueriesExecuted++;
						query = new StringBuffer("");
						dmlStart = false;
					}
					else
						query.append(line + "\n");
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			this.dbErrorMsg += e.getMessage();
		}
	}

	private void parsePostGreScriptFile(File scriptFile, Statement stmt)
	{
		// Uses the same two-mode scheme as the Oracle parser, but writes its progress to standard
		// output and tolerates failures by SQLState rather than by vendor error code.
		try (BufferedReader reader = new BufferedReader( new FileReader(scriptFile) ))
		{
			String line = "";
			boolean dmlStart = false;
			boolean triggerStart = false;
			StringBuffer query = new StringBuffer("");
			int numberOfQueriesExecuted = 0;
			System.out.println("parsing script file " + scriptFile.getName());
			while( (line=reader.readLine())!= null )
			{
				// CREATE [OR REPLACE] FUNCTION also opens a "/"-terminated block, so function bodies
				// containing ";" are not split into separate statements.
				if (line.matches(".*CREATE (OR REPLACE )?(TRIGGER|FUNCTION).*"))
				{
					triggerStart = true;
				}

				if (triggerStart)
				{
					if (line.endsWith("/"))
					{
						query.append(line+"\n");
						System.out.println(query.substring(0, query.lastIndexOf("/")));
						try
						{
							stmt.execute(query.substring(0, query.lastIndexOf("/")));
						}
						catch (SQLException e)
						{
							System.out.println(e.getMessage());
							// Any failing block whose SQLState is not one of these three sets
							// dbErrorMsg and stops this file. Blocks with one of the three states
							// are counted and skipped.
							if (!"42P01".equals(e.getSQLState()) && !"42704".equals(e.getSQLState()) && !"42883".equals(e.getSQLState()))
							{
								this.dbErrorMsg = e.getMessage();
								return;
							}
						}
						numberOfQueriesExecuted++;
						query = new StringBuffer("");
						triggerStart = false;
					}
					else
						query.append(line+"\n");
				}
				else if (line.indexOf("DROP") >= 0 || line.indexOf("CREATE") >= 0 || line.indexOf("INSERT INTO") >= 0)
				{
					dmlStart = true;
				}

				if (dmlStart)
				{
					if (line.endsWith(";"))
					{
						query.append(line + "\n");
						System.out.println(query.toString());
						try
						{
							// Only the last ";" is cut off. A line such as "INSERT INTO t VALUES
							// ('a;b');" keeps its inner ";" because the buffer ends with the
							// terminator.
							stmt.execute(query.substring(0, query.lastIndexOf(";")));
						}
						catch (SQLException e)
						{
							// If DROP failed due to the absence of an object,
							// proceed to next statement
							if (!"42P01".equals(e.getSQLState()) && !"42704".equals(e.getSQLState()) && !"42883".equals(e.getSQLState()))
							{
							System.out.println(e.getMessage());
								this.dbErrorMsg = e.getMessage();
								return;
							}
						}
						numberOfQueriesExecuted++;
						query = new StringBuffer("");
						dmlStart = false;
					}
					else
						query.append(line + "\n");
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// As in the other parsers, a read failure appends to dbErrorMsg, while statement
			// failures replace it.
			this.dbErrorMsg += e.getMessage();
		}
	}
	
	public static void main(String[] args)
	{
		// Standalone entry point that calls install with a null proxy. Only an InstallException
		// from install is caught and printed.
		ExecuteSQLScript obj = new ExecuteSQLScript();
		try
		{
			obj.install(null);
		}
		catch (InstallException e)
		{
			e.printStackTrace();
		}
	}

}
