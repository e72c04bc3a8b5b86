/*
 * Runs database setup scripts during installation over a JDBC connection. install opens the
 * connection and chooses the Oracle or SQL Server path from dbType. Each setup method then passes
 * four script files, in a fixed order, to a parser that splits them into statements and executes
 * them one by one. The connection, the script root and the error text are fields shared by these
 * methods, and the connection lives only for one install call. Failures do not abort the
 * installer; they are gathered in dbErrorMsg and published as an installer variable at the end.
 */
package com.talbevel.federation.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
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

public class ExecuteSQLScript extends DBConnection {

	public ExecuteSQLScript() {
		psHome = null;
		conn = null;
		dbErrorMsg = "";
	}
	

public void install(InstallerProxy iaProxy) throws InstallException {
	 // Every script path is built under this root, which comes from the installer's variable
	 // substitution.
	 psHome = iaProxy.substitute("$NETE_PS_ROOT$");
    System.out.println("Entered custom code...\n");
    try {
    	// Connection failures are caught below rather than thrown, so install returns normally and
    	// only the error variable reports them.
    	conn = getConnection(iaProxy);
    	if(conn != null) { 
    		// The match is exact and case-sensitive; any other dbType value runs no script and
    		// records no error.
    		if(dbType.equals("DB_ORACLE")) {
    			setupSchemaForOracle();
    		}
    		else if(dbType.equals("DB_MSSQL")) {
    			setupSchemaForMSSQL();
    		} else
        		System.out.println("Unknown Database type");
    	} else {
    		System.out.println("Database connection is null");
    		dbErrorMsg += "Database connection is null";
    	}

    } catch (SQLException e) {
    	System.out.println("Unable to connect to the data source. Please check the following:" +
    					   "1. The data source exists on the machine. " +
    					   "2. The database server is running. " +
    					   "3. The user name and password for the database is correct. " +
    					   "4. SQL Server authentication mechanism is used to connect to the database. ");
    	e.printStackTrace();
    	// The driver's message is appended to any text already held.
    	dbErrorMsg += e.getMessage();
    } catch (ClassNotFoundException e) {
    	System.out.println("Unable to connect to the database");
    	e.printStackTrace();
    	dbErrorMsg += "Unable to connect to the database";
    } finally {
    	// The connection is closed here on every path, including after script errors, because the
    	// setup methods leave it open.
    	if(conn != null) {
    		try {
    			conn.close();
    		} catch (SQLException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    // This is always set, even after an error. An empty value means no error was recorded.
    // Otherwise it holds why no connection was made, or why a script could not be read or stopped.
    iaProxy.setVariable("$SQL_SCHEMA_ERROR$", dbErrorMsg);
}

/**
 * Runs sm_mssql_ps.sql, sm_mssql_ss.sql.unicode and sm_mssql_logs.sql from psHome/db/SQL, then
 * SQLServer.sql from psHome/xps/db, in that order. A missing file is shown and logged under
 * message 7010 and then skipped; it does not change dbErrorMsg. A SQLException from creating or
 * closing a Statement propagates to install, but a statement that fails inside a script does not.
 */
private void setupSchemaForMSSQL()
throws SQLException 
{
	File script = new File(psHome + File.separator + "db" + 
						   File.separator + "SQL" + 
						   File.separator + "sm_mssql_ps.sql");
	Statement stmt = conn.createStatement();
	InstallExceptionHandler installExceptionHandler = new InstallExceptionHandler();
	if(script.exists()) {
	    parseScriptFileForMSSQL(script, stmt);
	}
	else {
		Object paramArray[] = new Object[]{script.getName()};
		installExceptionHandler.displayAndLogMessage("7010", ((script.getName()) + "does not exist"), paramArray);
		System.out.println(script.getName() + "does not exist");
	}
	
	script = new File(psHome + File.separator + "db" + 
			   		  File.separator + "SQL" + 
			   		  File.separator + "sm_mssql_ss.sql.unicode");
	// Each file runs on its own Statement, and the previous one is closed before the next is
	// created.
	stmt.close();
	stmt = conn.createStatement();
	if(script.exists()) {
	    parseScriptFileForMSSQL(script, stmt);
	}
	else {
		System.out.println(script.getName() + "does not exist");
		Object paramArray[] = new Object[]{script.getName()};
		installExceptionHandler.displayAndLogMessage("7010", ((script.getName()) + "does not exist"), paramArray);
	}
	
	script = new File(psHome + File.separator + "db" + 
	  		  		  File.separator + "SQL" + 
	  		  		  File.separator + "sm_mssql_logs.sql");
	stmt.close();
	stmt = conn.createStatement();
	if(script.exists()) {
	    parseScriptFileForMSSQL(script, stmt);
	}
	else {
		System.out.println(script.getName() + "does not exist");
		Object paramArray[] = new Object[]{script.getName()};
		installExceptionHandler.displayAndLogMessage("7010", ((script.getName()) + "does not exist"), paramArray);
	}

	script = new File(psHome + File.separator + "xps" + 
	  		  		  File.separator + "db" + 
	  		  		  File.separator + "SQLServer.sql");
	stmt.close();
	stmt = conn.createStatement();
	if(script.exists()) {
	    parseScriptFileForMSSQL(script, stmt);
	}
	else {
		System.out.println(script.getName() + "does not exist");
		Object paramArray[] = new Object[]{script.getName()};
		installExceptionHandler.displayAndLogMessage("7010", ((script.getName()) + "does not exist"), paramArray);
	}
	stmt.close();
}

/**
 * Follows the same sequence as the SQL Server setup, with sm_oracle_ps.sql, sm_oracle_ss.sql,
 * sm_oracle_logs.sql and then xps/db/Oracle.sql.
 */
private void setupSchemaForOracle()
throws SQLException 
{
	File script = new File(psHome + File.separator + "db" + 
						   File.separator + "SQL" + 
						   File.separator + "sm_oracle_ps.sql");
	Statement stmt = conn.createStatement();
	InstallExceptionHandler installExceptionHandler = new InstallExceptionHandler();
	if(script.exists()) {
	    parseScriptFileForOracle(script, stmt);
	}
	else {
		Object paramArray[] = new Object[]{script.getName()};
		installExceptionHandler.displayAndLogMessage("7010", ((script.getName()) + "does not exist"), paramArray);
		System.out.println(script.getName() + "does not exist");
	}

	script = new File(psHome + File.separator + "db" + 
	   		  		  File.separator + "SQL" + 
	   		  		  File.separator + "sm_oracle_ss.sql");
	stmt.close();
	stmt = conn.createStatement();
	if(script.exists()) {
		parseScriptFileForOracle(script, stmt);
	}
	else {
		System.out.println(script.getName() + "does not exist");
		Object paramArray[] = new Object[]{script.getName()};
		installExceptionHandler.displayAndLogMessage("7010", ((script.getName()) + "does not exist"), paramArray);
	}
	
	script = new File(psHome + File.separator + "db" + 
			  		  File.separator + "SQL" + 
			  		  File.separator + "sm_oracle_logs.sql");
	stmt.close();
	stmt = conn.createStatement();
	if(script.exists()) {
		parseScriptFileForOracle(script, stmt);
	}
	else {
		System.out.println(script.getName() + "does not exist");
		Object paramArray[] = new Object[]{script.getName()};
		installExceptionHandler.displayAndLogMessage("7010", ((script.getName()) + "does not exist"), paramArray);
	}

	script = new File(psHome + File.separator + "xps" + 
	  		  		  File.separator + "db" + 
	  		  		  File.separator + "Oracle.sql");
	stmt.close();
	stmt = conn.createStatement();
	if(script.exists()) {
		parseScriptFileForOracle(script, stmt);
	}
	else {
		System.out.println(script.getName() + "does not exist");
		Object paramArray[] = new Object[]{script.getName()};
		installExceptionHandler.displayAndLogMessage("7010", ((script.getName()) + "does not exist"), paramArray);
	}
	stmt.close();
	
}

public String getInstallStatusMessage() {
	return null;
}

public String getUninstallStatusMessage() {
	return null;
}

/**
 * Uninstall does nothing, so schema objects created by install stay in place.
 */
public void uninstall(UninstallerProxy p) throws InstallException {
}

/**
 * Splits a SQL Server script into batches separated by lines that read exactly go, in any case and
 * with no surrounding spaces. Nothing is collected until the first line that is go or contains
 * CREATE DEFAULT or IF EXISTS, and after that collection never switches off. For example, the
 * lines "-- header", "IF EXISTS (x)", "DROP TABLE t", "go" execute "IF EXISTS (x)\nDROP TABLE
 * t\n", and the header is dropped.
 */
private void parseScriptFileForMSSQL(File f, Statement stmt) {
    try (BufferedReader br = new BufferedReader(new FileReader(f)))
    {
        String strLine = "";
        boolean readSQL = false;
        boolean doRead = true;
        StringBuffer sb = new StringBuffer("");
        int stmtCount = 0;
        System.out.println("parsing script file " + f.getName() );
	        while (doRead)
	        {
	        	strLine = br.readLine();
	        	if(strLine == null)
	        		break;
	        	else if((strLine.equalsIgnoreCase("go")) || (strLine.indexOf("CREATE DEFAULT") >= 0) || (strLine.indexOf("IF EXISTS") >=0)){
	        	     readSQL = true;
	        	}
	        	if(readSQL) {
	        		if(strLine.equalsIgnoreCase("go")) {
	        			System.out.println(sb.toString());
	        			try{
	        				// The first failing batch replaces dbErrorMsg with its message and
	        				// stops this file, though install still moves on to the next file.
	        				stmt.execute(sb.toString());
	        			}
	        			catch(SQLException sqle){
	        				System.out.println(sqle.getMessage());
	        				System.out.println("Error code " + sqle.getErrorCode());
	        				dbErrorMsg = sqle.getMessage();
	        				break; 
	        			}
	    				sb = new StringBuffer("");
	                	stmtCount++;
	        		}
	        		else
	        			sb.append(strLine +"\n");
	        	}
	        }
    }catch (IOException e){
      e.printStackTrace();
      // A read failure is appended to the message rather than replacing it.
      dbErrorMsg += e.getMessage();
    }
}

/**
 * Has two modes, and all matching is case-sensitive. A trigger block starts at a line containing
 * "CREATE TRIGGER" or "CREATE OR REPLACE TRIGGER" and ends at a line ending in "/". A plain
 * statement starts at a line containing DROP, CREATE or INSERT INTO and ends at a line ending in
 * ";". Lines outside a block are ignored.
 */
private void parseScriptFileForOracle(File f, Statement oraStmt) {
    // Each statement is cut from the buffer just before its last terminator, so the / or ; itself
    // is never sent.
    try (BufferedReader br = new BufferedReader(new FileReader(f)))
    {
        String strLine = "";
        boolean readSQL = false;
        boolean readTrigSQL = false;
        boolean doRead = true;
        StringBuffer sb = new StringBuffer("");
        int stmtCount = 0;
        System.out.println("parsing script file " + f.getName() );
	        while (doRead)
	        {
	        	strLine = br.readLine();
	        	if(strLine == null)
	            		break;
	        	// This test runs before the plain-statement test, so a trigger line, which also
	        	// contains CREATE, always enters trigger mode, and the plain test is skipped while
	        	// that mode lasts.
	        	if(strLine.matches(".*CREATE (OR REPLACE )?TRIGGER.*")) {
	        			readTrigSQL = true;
	        	}
	        		
	        	if(readTrigSQL) {
	            		if(strLine.endsWith("/")) {
	            			sb.append(strLine + "\n");
	            			System.out.println(sb.substring(0, sb.lastIndexOf("/")));
	            			try{
	            				// For example, "CREATE TRIGGER t ...", "BEGIN NULL; END;", "/"
	            				// execute everything before the slash, keeping the inner
	            				// semicolons that plain mode would split on.
	            				oraStmt.execute(sb.substring(0, sb.lastIndexOf("/")));
	            			} catch(SQLException sqle){
	            				System.out.println(sqle.getMessage());
	            				// Codes 4080, 942 and 2289 are printed and skipped, and parsing
	            				// goes on; any other code replaces dbErrorMsg and stops this file.
	            				if((sqle.getErrorCode() != 4080) && (sqle.getErrorCode() != 942) &&  (sqle.getErrorCode() != 2289)) { 
	            					dbErrorMsg = sqle.getMessage();
	            					break;
	            				}
	        				}
	    				sb = new StringBuffer("");
	                	stmtCount++;
	                	readTrigSQL = false;
	            		}
	            		else
	            			sb.append(strLine +"\n");
	        	} else if(strLine.indexOf("DROP") >= 0 || strLine.indexOf("CREATE") >= 0 || strLine.indexOf("INSERT INTO") >=0){
					 readSQL = true;
				}
				
				if(readSQL) {
					// A one-line statement ends at once: "DROP TABLE t;" runs as "DROP TABLE t".
					if(strLine.endsWith(";")) {
						sb.append(strLine + "\n");
						System.out.println(sb.toString());
						try{
							oraStmt.execute(sb.substring(0, sb.lastIndexOf(";")));
						} catch(SQLException sqle){
							System.out.println(sqle.getMessage());
							if((sqle.getErrorCode() != 4080) && (sqle.getErrorCode() != 942) &&  (sqle.getErrorCode() != 2289)) { 
								dbErrorMsg = sqle.getMessage();
								break;
							}
						}
						sb = new StringBuffer("");
	                	stmtCount++;
	                	// Clearing the mode makes the next statement wait for another DROP, CREATE
	                	// or INSERT INTO line.
	                	readSQL = false;
					}
					else
						sb.append(strLine +"\n");
				} 
	        }
    }catch (IOException e){
      e.printStackTrace();
      dbErrorMsg += e.getMessage();
    }
}


public static void main(String args[]){
	ExecuteSQLScript ec = new ExecuteSQLScript();
	try {
		ec.install(null);
	} catch (InstallException e1) {
		e1.printStackTrace();
	}
}

/**
 * The script root directory, set at the start of install.
 */
private String psHome;
/**
 * Shared by install and the setup methods; it is open only while install runs.
 */
private Connection conn;
/**
 * Starts empty and is published as an installer variable. Connection and read failures append to
 * it, while a failed SQL statement replaces whatever it held.
 */
private String dbErrorMsg;


}
