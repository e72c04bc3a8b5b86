package com.talbevel.brlib.db;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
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
import java.util.StringTokenizer;

/**
 * Installer custom action that runs the SQL script files named in $DB_SCRIPT_FILES$. The statement
 * is shared by all scripts, so the scripts run one after another.
 */
public class DBScriptService extends CustomCodeAction {
	ExecuteSQLScript objExecuteSQLScripts = new ExecuteSQLScript();
	/*
	 * For scripting datas
	 */
	Connection conn = null;
	Statement statement = null;
	StringTokenizer strTokenizer = null;

	/*
	 * No status message is shown during install.
	 */
	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	/*
	 * No status message is shown during uninstall.
	 */
	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	/*
	 * Reads the script file list from $DB_SCRIPT_FILES$ (separated by ';'),
	 * connects to the database and executes the scripts.
	 */
	@Override
	public void install(InstallerProxy proxy) throws InstallException {
		// Splits the variable on ';' only. StringTokenizer skips empty tokens and does not trim,
		// so "a.sql;;b.sql" gives two files, while "a.sql; b.sql" looks for " b.sql" with its
		// leading space.
		strTokenizer = new StringTokenizer(installerProxy.substitute("$DB_SCRIPT_FILES$"), ";");
		// If no connection can be opened, nothing is executed and no InstallException is raised.
		// The failure only shows in the log.
		if (getConnection()) {
			try {
				statement =	conn.createStatement();
				this.parseAndExecuteScripts();
				statement.close();
			} catch (SQLException e) {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1010","CREATE STATMENT IS NOT GETTING CREATED",
						new String[] { e.getLocalizedMessage() });
			}
		}
	}

	/*
	 * Nothing to do on uninstall.
	 */
	@Override
	public void uninstall(UninstallerProxy proxy)
			throws InstallException {
	}

	/**
	 * Opens the JDBC connection through ExecuteSQLScript.
	 * 
	 * @return true if the JDBC connection succeeds, false otherwise
	 */
	private boolean getConnection() {
		boolean ret = false;
		try {
			this.conn = this.objExecuteSQLScripts.getConnection(installerProxy);
			// true only when ExecuteSQLScript returned a non-null connection. Driver or SQL errors
			// are logged, not thrown.
			ret = null != this.conn;
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Database connection happend "			+ ret);
		} catch (ClassNotFoundException e) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1010","Following error was encountered while setting up the schema: {0}. Please fix the error and reconfigure.",
					new String[] { e.getLocalizedMessage() });
		} catch (SQLException e) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1010","Following error was encountered while setting up the schema: {0}. Please fix the error and reconfigure.",
					new String[] { e.getLocalizedMessage() });
		}
		return ret;
	}

	/* This can parses the script files and executes those for given database type */
	private void parseAndExecuteScripts() {
		boolean bPostgre = false;
		boolean bOracle = false;
		boolean bMSSQl = false;
		// Opens a connection a second time and replaces conn. The statement keeps the connection
		// it was created on in install, and every script runs through that statement.
		if (this.getConnection()) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Going to execute database script file...");
			if (this.objExecuteSQLScripts.dbType.equals("DB_ORACLE")) {
				bOracle = true;
			} else if (this.objExecuteSQLScripts.dbType.equals("DB_MSSQL")) {
				bMSSQl = true;
			} else if (this.objExecuteSQLScripts.dbType.equals("DB_POSTGRE")) {
				bPostgre = true;
			} else {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unknown Database type");
				System.out.println("Unknown Database type");
				return;
			}
			// Files run in the listed order. A missing file is logged and skipped, and the
			// following files are still run.
			while (strTokenizer.hasMoreElements()) {
				String scriptFile = strTokenizer.nextToken();
				File file = new File(scriptFile);
				if (file.exists()) {
					if (bPostgre) {
						parsePostGreScriptFile(file);
						continue;
					} else if (bOracle) {
						parseScriptFileForOracle(file);
						continue;
					} else if (bMSSQl) {
						parseScriptFileForMSSQL(file);
						continue;
					}
				} else {
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1010","Following error was encountered while setting up the schema: {0}. Please fix the error and reconfigure.",
							new String[] {scriptFile + " file does not exit." });
				}
			}
		}
	}

	/**
	 * Runs an MSSQL script in which each command ends with a line ending in "/". The statement is
	 * executed, not rolled back, so commands that already ran stay applied after a later failure.
	 */
	private void parseScriptFileForMSSQL(File scriptFile) {
		try (BufferedReader in = new BufferedReader(new FileReader(scriptFile))) {
			String fileLine = "";
			/* Flag indicates that we should write to the buffer. */
			boolean writeFlag = false;
			/* SQL command buffer. */
			StringBuffer command = new StringBuffer("");
			/* For the debugging purpose. */
			int counter = 0;
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("parsing script file " + scriptFile.getName());
			System.out.println("parsing script file " + scriptFile.getName());
			while ((fileLine = in.readLine()) != null) {
				// Only "go" ignores case; the other markers are case-sensitive substrings.
				// writeFlag is never reset, so lines before the first marker are dropped, and
				// every line from the first marker on is collected, except "go" lines.
				if (fileLine.equalsIgnoreCase("go")
						|| fileLine.indexOf("CREATE DEFAULT") >= 0
						|| fileLine.indexOf("UPDATE") >= 0
						|| fileLine.indexOf("IF EXISTS") >= 0) {
					writeFlag = true;
				}
				if (writeFlag) {
					/*
					 * --flag indicates that we have reached the end of sql
					 * command
					 */
					if (fileLine.trim().endsWith("/")) {
						/*
						 * Executing the collected SQL command.
						 */
						System.out.println("Query " + command.toString());
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Query " + command.toString());
						try {
							this.statement.execute(command.toString());
						} catch (SQLException sqlexception) {
							InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1010","Following error was encountered while setting up the schema: {0}. Please fix the error and reconfigure.",
									new String[] { sqlexception.getLocalizedMessage() });
							break;
						}
						/* For the debugging purpose. */
						counter++;
						/*
						 * Clearing the buffer for building another SQL command.
						 */
						command = new StringBuffer("");
					} else if (!fileLine.equalsIgnoreCase("go")) {
						/*
						 * Adding the line to the buffer.
						 */
						command.append(fileLine + "\n");
					}
				}
			}
		} catch (IOException ioException) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1010","Following error was encountered while setting up the schema: {0}. Please fix the error and reconfigure.",
					new String[] { ioException.getLocalizedMessage() });
		}
	}

	/*
	 * This can parses the oracle script files and executes the same
	 */
	private void parseScriptFileForOracle(File scriptFile) {
		try (BufferedReader in = new BufferedReader(new FileReader(scriptFile))) {
			String fileLine = "";
			/* Flag indicates that we should write to the buffer. */
			boolean writeFlag = false;
			boolean checkTriggerFlag = false;
			/* SQL command buffer. */
			StringBuffer command = new StringBuffer("");
			/* For the debugging purpose. */
			int counter = 0;
			System.out.println("parsing script file " + scriptFile.getName());
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("parsing script file " + scriptFile.getName());
			while ((fileLine = in.readLine()) != null) {
				/*
				 * Check whether trigger is going to run , because it should
				 * ending with / so we need to check these line in different
				 * way.
				 */
				if (fileLine.matches(".*CREATE (OR REPLACE )?TRIGGER.*")) {
					checkTriggerFlag = true;
				}
				if (checkTriggerFlag) {
					if (fileLine.endsWith("/")) {
						checkTriggerFlag = false;
						/* Adding the line to the buffer. */
						command.append(fileLine + "\n");
						/*
						 * Executing the collected SQL command.
						 */
						String query=command.substring(0, command.lastIndexOf("/"));
						System.out.println(query);
						InstallerConstants.INSTALLER_LOG_HANDLER
								.logMessage("Executing query " + query);
						try {
							this.statement.execute(query);
						} catch (SQLException sqlexception) {
							System.out.println(sqlexception.getMessage());
							// These three error codes are logged, and parsing goes on with the
							// next command. Any other error stops the rest of this file, but the
							// remaining files in the list still run.
							if (sqlexception.getErrorCode() == 4080 || sqlexception.getErrorCode() == 942 || sqlexception.getErrorCode() == 2289)
							{
								InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1010","Following error was encountered while setting up the schema: {0}. Please fix the error and reconfigure.",
										new String[] { sqlexception.getLocalizedMessage() });
							} else {
								InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(sqlexception.getMessage());
								break;
							}
						}
						/* For the debugging purpose. */
						counter++;
						/*
						 * Clearing the buffer for building another SQL command.
						 */
						command = new StringBuffer("");
					} else {
						/*
						 * Adding the line to the buffer.
						 */
						command.append(fileLine + "\n");
					}
				} else if (fileLine.indexOf("DROP") >= 0 || fileLine.indexOf("CREATE") >= 0 || fileLine.indexOf("UPDATE") >= 0	|| fileLine.indexOf("INSERT INTO") >= 0)
				{
					/*
					 * if any line contains one of the following then change the
					 * flag to true
					 */
					writeFlag = true;
				}
				if (writeFlag) {
					/*
					 * --flag indicates that we have reached the end of sql
					 * command
					 */
					if (fileLine.endsWith(";")) {
						writeFlag = false;
						/* Adding the line to the buffer. */
						command.append(fileLine + "\n");
						/*
						 * Executing the collected SQL command.
						 */
						String query=command.substring(0, command.lastIndexOf(";"));
						System.out.println(query);
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Executing query " + query);
						try {
							this.statement.execute(query);
						} catch (SQLException sqlexception) {
							System.out.println(sqlexception.getMessage());
							if (sqlexception.getErrorCode() == 4080 || sqlexception.getErrorCode() == 942 || sqlexception.getErrorCode() == 2289)
							{
								InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1010","Following error was encountered while setting up the schema: {0}. Please fix the error and reconfigure.",
										new String[] { sqlexception.getLocalizedMessage() });
							} else {
								InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(sqlexception.getMessage());
								break;
							}
						}
						/* For the debugging purpose. */
						counter++;
						/*
						 * Clearing the buffer for building another SQL command.
						 */
						command = new StringBuffer("");
					} else {
						/*
						 * Adding the line to the buffer.
						 */
						command.append(fileLine + "\n");
					}
				}
			}
		} catch (IOException ioException) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1010","Following error was encountered while setting up the schema: {0}. Please fix the error and reconfigure.",
					new String[] { ioException.getLocalizedMessage() });
		}
	}

	/* This can parses the postgres script files and executes the same */
	private void parsePostGreScriptFile(File scriptFile) {
		try (BufferedReader in = new BufferedReader(new FileReader(scriptFile))) {
			String fileLine = "";
			/* Flag indicates that we should write to the buffer. */
			boolean writeFlag = false;
			boolean checkTriggerFlag = false;
			/* SQL command buffer. */
			StringBuffer command = new StringBuffer("");
			/* For the debugging purpose. */
			int counter = 0;
			System.out.println("parsing script file " + scriptFile.getName());
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("parsing script file " + scriptFile.getName());
			while ((fileLine = in.readLine()) != null) {
				/*
				 * Check whether trigger is going to run , because it should
				 * ending with / so we need to check these line in different
				 * way.
				 */
				if (fileLine.matches(".*CREATE (OR REPLACE )?(TRIGGER|FUNCTION).*")) {
					checkTriggerFlag = true;
				}
				if (checkTriggerFlag) {
					if (fileLine.endsWith("/")) {
						checkTriggerFlag = false;
						/* Adding the line to the buffer. */
						command.append(fileLine + "\n");
						/*
						 * Executing the collected SQL command.
						 */
						String query=command.substring(0, command.lastIndexOf("/"));
						System.out.println(query);
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Executing query " + query);
						try {
							this.statement.execute(query);
						} catch (SQLException sqlexception) {
							System.out.println(sqlexception.getMessage());
							// The same SQL states as the statements below. Any other error ends
							// this file.
							if ("42P01".equals(sqlexception.getSQLState())
									|| "42704".equals(sqlexception.getSQLState())
									|| "42883".equals(sqlexception.getSQLState()))
							{
								InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1010","Following error was encountered while setting up the schema: {0}. Please fix the error and reconfigure.",
										new String[] { sqlexception.getLocalizedMessage() });
							} else {
								InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(sqlexception.getMessage());
								break;
							}
						}
						/* For the debugging purpose. */
						counter++;
						/*
						 * Clearing the buffer for building another SQL command.
						 */
						command = new StringBuffer("");
					} else {
						/*
						 * Adding the line to the buffer.
						 */
						command.append(fileLine + "\n");
					}
				} else if (fileLine.indexOf("DROP") >= 0 || fileLine.indexOf("CREATE") >= 0 || fileLine.indexOf("UPDATE") >= 0	|| fileLine.indexOf("INSERT INTO") >= 0){
					/*
					 * if any line contains one of the following then change the
					 * flag to true
					 */
					writeFlag = true;
				}
				if (writeFlag) {
					/*
					 * --flag indicates that we have reached the end of sql
					 * command
					 */
					if (fileLine.endsWith(";")) {
						writeFlag = false;
						/* Adding the line to the buffer. */
						command.append(fileLine + "\n");
						/*
						 * Executing the collected SQL command.
						 */
						String query=command.substring(0, command.lastIndexOf(";"));
						System.out.println(query);
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Executing query " + query);
						try {
							this.statement.execute(query);
						} catch (SQLException sqlexception) {
							/*
							 * Errors are told apart by their SQL state, not by
							 * the message text.
							 */
							if ("42P01".equals(sqlexception.getSQLState())
									|| "42704".equals(sqlexception.getSQLState())
									|| "42883".equals(sqlexception.getSQLState())) {
								InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1010","Following error was encountered while setting up the schema: {0}. Please fix the error and reconfigure.",
										new String[] { sqlexception.getLocalizedMessage() });
							} else {
								System.out.println(sqlexception.getMessage());
								InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(sqlexception.getMessage());
								break;
							}
						}
						/* For the debugging purpose. */
						counter++;
						/*
						 * Clearing the buffer for building another SQL command.
						 */
						command = new StringBuffer("");
					} else {
						/*
						 * Adding the line to the buffer.
						 */
						command.append(fileLine + "\n");
					}
				}
			}
		} catch (IOException ioException) {
			// IO errors in this parser go only to the stack trace, not to the installer log.
			ioException.printStackTrace();
		}
	}

};
