/*
 * Runs the installer's database actions through RunCustomCode against a live PostgreSQL server and
 * checks the variables they leave behind. Each test starts from vars(), a map of connection
 * parameters built from the same system properties as the test's own JDBC connection. It adds the
 * inputs one action needs and runs one or more action classes in order on that map. The test's
 * connection seeds tables beforehand and reads results afterward, all inside the dbjobs schema,
 * which is recreated before and dropped after every test.
 */
package com.talbevel.brlib.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;
import host.TestFiles;

/**
 * The database jobs against the local PostgreSQL (see the README): 127.0.0.1:5432, database, user and
 * password smtest, each overridable with -Dtest.pg.host, .port, .db, .user, .password. The tests work
 * in their own schema dbjobs, made before and dropped after each test.
 */
class DBJobsTest
{
	static final String HOST = System.getProperty("test.pg.host", "127.0.0.1");
	static final String PORT = System.getProperty("test.pg.port", "5432");
	static final String DB = System.getProperty("test.pg.db", "smtest");
	static final String USER = System.getProperty("test.pg.user", "smtest");
	static final String PASSWORD = System.getProperty("test.pg.password", "smtest");

	/**
	 * Opened in createSchema and closed in dropSchema. The actions under test get their own
	 * connection parameters through vars(), so this connection only seeds and checks data.
	 */
	Connection con;

	@BeforeEach
	void createSchema() throws Exception
	{
		con = DriverManager.getConnection("jdbc:postgresql://" + HOST + ":" + PORT + "/" + DB, USER, PASSWORD);
		// Dropping first clears a schema left behind by a run that stopped before its AfterEach,
		// so CREATE SCHEMA cannot collide with it.
		sql("DROP SCHEMA IF EXISTS dbjobs CASCADE");
		sql("CREATE SCHEMA dbjobs");
	}

	@AfterEach
	void dropSchema() throws Exception
	{
		// CASCADE also removes the tables and functions the tests created inside the schema.
		sql("DROP SCHEMA dbjobs CASCADE");
		con.close();
	}

	void sql(String sql) throws Exception
	{
		// The Statement is closed even when execute throws, so a failing statement does not leave
		// it open on the shared connection.
		try (Statement st = con.createStatement())
		{
			st.execute(sql);
		}
	}

	static Map<String, Object> vars()
	{
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("PARAM_DBTYPE", "DB_POSTGRE");
		vars.put("PARAM_DB_SERVER", HOST);
		vars.put("PARAM_DB_PORT", PORT);
		vars.put("PARAM_DB", DB);
		vars.put("PARAM_UID", USER);
		// Both password keys get the same value. The wrong-password tests override only
		// INPUT_PARAM_PWD and still see authentication fail, so that is the key the connection
		// uses.
		vars.put("INPUT_PARAM_PWD", PASSWORD);
		vars.put("PARAM_PWD", PASSWORD);
		// In silent mode the actions do not wait on console input; the console test switches this
		// value to console.
		vars.put("INSTALLER_UI", "silent");
		return vars;
	}

	@Test
	void connectsAndLooksForTables() throws Exception
	{
		sql("CREATE TABLE dbjobs.t1 (obNumber int)");
		sql("INSERT INTO dbjobs.t1 VALUES (1)");
		Map<String, Object> vars = vars();
		vars.put("DB_TABLE_NAME", "dbjobs.t1");
		// This table name does not exist, so AM_RM_TABLE_EXISTS comes back false, while dbjobs.t1
		// with its one row gives true for both the table check and the data check.
		vars.put("AM_RM_TABLE_NAME", "dbjobs.missing");
		vars = RunCustomCode.run(vars, DBConnection.class.getName());
		// TEST_DB_CONNECTION is a string status: 0 on success, and 1 on failure, as the next test
		// shows.
		assertEquals("0", vars.get("TEST_DB_CONNECTION"));
		assertEquals("true", vars.get("DB_TABLE_EXISTS"));
		assertEquals("true", vars.get("DB_TABLE_DATA_EXISTS"));
		assertEquals("false", vars.get("AM_RM_TABLE_EXISTS"));
	}

	@Test
	void reportsAWrongPasswordAndAnUnsupportedType() throws Exception
	{
		Map<String, Object> vars = vars();
		vars.put("INPUT_PARAM_PWD", "wrong");
		vars.put("DB_TABLE_NAME", "dbjobs.t1");
		vars = RunCustomCode.run(vars, DBConnection.class.getName());
		assertEquals("1", vars.get("TEST_DB_CONNECTION"));
		String error = (String) vars.get("DB_CONNECTION_ERROR");
		// The message is a fixed heading and a newline, then "0: " before the driver's own error
		// text.
		assertTrue(error.startsWith("Unable to connect to the database due to the following error\n0: "), error);
		assertTrue(error.contains("password authentication failed"), error);

		vars = vars();
		vars.put("PARAM_DBTYPE", "XYZ");
		vars.put("DB_TABLE_NAME", "dbjobs.t1");
		vars = RunCustomCode.run(vars, DBConnection.class.getName());
		assertEquals("1", vars.get("TEST_DB_CONNECTION"));
		assertTrue(((String) vars.get("DB_SUPPORT_ERROR")).startsWith("Unsupported Database type"));
		// With an unsupported type the action stops before any table check, so the DB_TABLE_EXISTS
		// key is never set.
		assertFalse(vars.containsKey("DB_TABLE_EXISTS"));
	}

	@Test
	void findsNoPrivilegeMissing() throws Exception
	{
		Map<String, Object> vars = vars();
		vars.put("DB_TABLE_EXISTS", "false");
		vars.put("AM_RM_TABLE_EXISTS", "false");
		// With both tables marked absent, neither privilege check reports a denial; the result is
		// an empty string rather than a missing key.
		assertEquals("", RunCustomCode.run(vars, DBAccessPrivileges.class.getName()).get("DB_ACCESS_DENIED"));
		assertEquals("", RunCustomCode.run(vars, AdvDBAccessPrivileges.class.getName()).get("DB_ACCESS_DENIED"));
	}

	@Test
	void decidesNoUpgradeForPostgreSQL() throws Exception
	{
		// Only SQL Server and Oracle versions are weighed; no other server is connected to.
		assertNull(RunCustomCode.run(vars(), CheckDBVersion.class.getName()).get("DatabaseUpgrade"));
	}

	@Test
	void createsTheSchemaFromTheScripts(@TempDir Path root) throws Exception
	{
		// The PostgreSQL script is looked up at NETE_PS_ROOT/db/SQL/sm_postgresql_ps.sql. The
		// semicolons inside the quoted values check that statements are split only at a
		// terminating semicolon.
		Path sql = Files.createDirectories(root.resolve("db").resolve("SQL"));
		// The DROP of a table not there yet is passed over.
		Files.write(sql.resolve("sm_postgresql_ps.sql"), "DROP TABLE dbjobs.t1;\nCREATE TABLE dbjobs.t1 (a text);\nINSERT INTO dbjobs.t1 VALUES ('a;b');\n".getBytes());
		// This CREATE spans two lines, which checks that a statement is gathered up to its
		// semicolon rather than read line by line.
		Path extra = Files.write(root.resolve("extra.sql"), "CREATE TABLE dbjobs.t2\n(a text);\nINSERT INTO dbjobs.t2 VALUES ('c;d');\n".getBytes());
		Map<String, Object> vars = vars();
		vars.put("NETE_PS_ROOT", root.toString());
		// Entries are separated by semicolons. The first names a file that does not exist; the run
		// still ends with an empty SQL_SCHEMA_ERROR, so a missing extra script is skipped.
		vars.put("DB_SCRIPT_FILES", root.resolve("missing.sql") + ";" + extra);
		vars = RunCustomCode.run(vars, ExecuteSQLScript.class.getName(), DBScriptService.class.getName());
		assertEquals("", vars.get("SQL_SCHEMA_ERROR"));
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT (SELECT a FROM dbjobs.t1) || (SELECT a FROM dbjobs.t2)"))
		{
			rs.next();
			// The concatenation only equals a;bc;d if both inserts ran with their quoted
			// semicolons intact.
			assertEquals("a;bc;d", rs.getString(1));
		}
	}

	@Test
	void runsACreateOrReplaceFunctionAsOneBlock(@TempDir Path root) throws Exception
	{
		// The body holds semicolons, a comment and a division inside the dollar-quoted block, and
		// a lone slash line ends the block. The function compiles only if the whole block reaches
		// the server as one statement.
		String block = "CREATE OR REPLACE FUNCTION dbjobs.%s() RETURNS int AS $$\nBEGIN\n/* one */ RETURN 2 / 2;\nEND;\n$$ LANGUAGE plpgsql;\n/\n";
		Files.write(Files.createDirectories(root.resolve("db").resolve("SQL")).resolve("sm_postgresql_ps.sql"), String.format(block, "f").getBytes());
		Path extra = Files.write(root.resolve("extra.sql"), String.format(block, "g").getBytes());
		Map<String, Object> vars = vars();
		vars.put("NETE_PS_ROOT", root.toString());
		vars.put("DB_SCRIPT_FILES", extra.toString());
		vars = RunCustomCode.run(vars, ExecuteSQLScript.class.getName(), DBScriptService.class.getName());
		assertEquals("", vars.get("SQL_SCHEMA_ERROR"));
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT dbjobs.f() + dbjobs.g()"))
		{
			rs.next();
			// Each function returns 2 / 2 = 1, so a sum of 2 means both were created, one from
			// each file.
			assertEquals(2, rs.getInt(1));
		}
	}

	@Test
	void aRetryAfterAWrongPasswordReportsNoOldError(@TempDir Path root) throws Exception
	{
		Map<String, Object> vars = vars();
		vars.put("NETE_PS_ROOT", root.toString());
		vars.put("INPUT_PARAM_PWD", "wrong");
		// The first run fails authentication. The second run uses the right password on the same
		// map and must clear SQL_SCHEMA_ERROR rather than carry the old message forward.
		assertTrue(((String) RunCustomCode.run(vars, ExecuteSQLScript.class.getName()).get("SQL_SCHEMA_ERROR")).contains("password authentication failed"));
		vars.put("INPUT_PARAM_PWD", PASSWORD);
		assertEquals("", RunCustomCode.run(vars, ExecuteSQLScript.class.getName()).get("SQL_SCHEMA_ERROR"));
	}

	@Test
	void showsAMissingScriptWithItsOkButtonOnTheConsole(@TempDir Path root) throws Exception
	{
		Map<String, Object> vars = vars();
		vars.put("NETE_PS_ROOT", root.toString());
		vars.put("INSTALLER_UI", "console");
		// Two answers of 1 are fed to the console prompts. The expected text has the file name
		// printed straight before "does not exist", with no space, followed by a menu with a
		// single OK choice.
		String printed = TestFiles.printed(vars, "1\n1\n", ExecuteSQLScript.class.getName());
		assertTrue(printed.contains("sm_postgresql_ps.sqldoes not exist\n\nPlease select a choice\n  1- OK\n"), printed);
	}
}
