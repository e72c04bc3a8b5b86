/*
 * Runs the admin-server bootstrap jobs against a server.properties file written into a temporary
 * folder, whose path is published through the ServerFile.POLICY_SERVER system property. Each test
 * sets the bootstrap.policystore line, runs FetchBSInfoFromAdminServer or
 * ValidateAdminServerConfig through RunCustomCode, and checks the variables in the returned map.
 * The property is cleared after every test, so no later run reads an earlier test's file.
 */
package com.talbevel.brlib.customcode;

import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;
import host.ServerFile;

/** The admin server's bootstrap and registration against the policy server stand-in's file. */
class AdminServerBootstrapTest
{
	/**
	 * Fresh folder per test; run() rewrites server.properties in it on each call, so a second run
	 * in the same test replaces the first file.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void forgetServer()
	{
		// Without this the system property would keep naming a deleted temporary file for later
		// tests in the same JVM.
		System.clearProperty(ServerFile.POLICY_SERVER);
	}

	/**
	 * Writes the file, points the property at it, then adds the admin host, name and password
	 * variables (matching the file's values) on top of the name/value pairs in vars. bootstrap is
	 * written as is after bootstrap.policystore=, so a value holding a newline adds further
	 * property lines.
	 */
	private Map<String, Object> run(String className, String bootstrap, String... vars) throws Exception
	{
		Path file = dir.resolve("server.properties");
		Files.write(file, ("server.address=localhost\nadmin.name=admin\nadmin.password=secret\nbootstrap.policystore=" + bootstrap + "\n").getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty(ServerFile.POLICY_SERVER, file.toString());
		Map<String, Object> in = vars(vars);
		in.put("TS_ADMINSERVER_HOSTNAME", "localhost");
		in.put("TS_ADMIN_NAME", "admin");
		in.put("TS_ADMIN_PASSWORD", "secret");
		return RunCustomCode.run(in, className);
	}

	/**
	 * Base64 of the UTF-8 bytes; the store line carries driver and server values in this encoded
	 * form, as the expected ODBC_MULTI_DSN2 value shows.
	 */
	private static String b64(String s)
	{
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void fetchesAMultiDsnPolicyStoreThenReadsOneDsn() throws Exception
	{
		// The store names two data sources, SmDSN1 and SmDSN2, each with its own ##-separated
		// entry, followed by a shared user name and password.
		Map<String, Object> out = run(FetchBSInfoFromAdminServer.class.getName(), "ProviderNamespace=ODBC:##Data Source=SmDSN1, SmDSN2"
				+ "##SmDSN1=Driver=" + b64("odbc") + ";;Server=" + b64("db1,1433") + "##SmDSN2=Driver=" + b64("odbc") + ";;Server=" + b64("db2,1433")
				+ "##User Name=sa##Password=pw", "BS_TYPE", "fetchPSInfo");
		assertEquals("YES", out.get("BS_FETCH_STATUS"));
		assertEquals("sa", out.get("PARAM_UID"));
		assertEquals("pw", out.get("PARAM_PWD"));
		assertEquals(2, out.get("ODBC_DSN_COUNT"));
		assertEquals("SmDSN1,SmDSN2", out.get("ODBC_MULTI_PARAM_DSN"));
		assertEquals("RDB", out.get("POLICYSTORE_TYPE"));
		String dsn2 = (String) out.get("ODBC_MULTI_DSN2");
		// Each per-source variable joins its Data Source name with that source's own settings,
		// using ;; as the separator.
		assertEquals("Data Source=SmDSN2;;Driver=" + b64("odbc") + ";;Server=" + b64("db2,1433"), dsn2);

		// This second run needs no server file: it parses the one source's text handed in through
		// ODBC_MULTI_DSN_NAME and gives back its name.
		out = RunCustomCode.run(vars("BS_TYPE", "readODBCMultiDSNInfo", "ODBC_MULTI_DSN_NAME", dsn2), FetchBSInfoFromAdminServer.class.getName());
		assertEquals("SmDSN2", out.get("PARAM_DSN"));
	}

	@Test
	void readsAFipsModeNamedAtTheStartOfItsValue() throws Exception
	{
		// The server file's FIPS line follows the store's.
		String fips = "ProviderNamespace=ODBC:\nbootstrap.fips=Fips Info=ONLY";
		// The value after Fips Info= is what fetchFipsInfo returns, and validating against that
		// same value passes.
		assertEquals("ONLY", run(FetchBSInfoFromAdminServer.class.getName(), fips, "BS_TYPE", "fetchFipsInfo").get("FIPS_PS_VALUE"));
		Map<String, Object> out = run(ValidateAdminServerConfig.class.getName(), fips, "BS_TYPE", "validateFipsInfo", "VALIDATE_FIPS_VALUE", "ONLY");
		assertEquals("YES", out.get("BS_FETCH_STATUS"));
	}

	@Test
	void checksASqlServerStoreNamedWithoutAPort() throws Exception
	{
		// The Server entry is localhost,1433 while the validation gives only localhost, and the
		// check still reports a match.
		String store = "ProviderNamespace=ODBC:##Driver=SiteMinder SQL Server Wire Protocol##Server=localhost,1433##Database=smdb";
		Map<String, Object> out = run(ValidateAdminServerConfig.class.getName(), store, "BS_TYPE", "validatePSInfo", "VALIDATE_PSTORE_TYPE", "ODBC:",
				"VALIDATE_PARAM_DBTYPE", "DB_MSSQL", "VALIDATE_PARAM_DB_SERVER", "localhost", "VALIDATE_PARAM_DB_DATABASE", "smdb");
		assertEquals("YES", out.get("BS_FETCH_STATUS"));
		assertEquals("false", out.get("UPGRADE_ADMIN_CONFIG_MISMATCH"));
	}

	@Test
	void tellsALdapRootDnMismatch() throws Exception
	{
		// The stored PSRootDN is o=corp; the first run asks for o=other and the second for o=corp,
		// with everything else equal.
		String store = "ProviderNamespace=LDAP:##Server=localhost:389##PSRootDN=o=corp##AdminDN=cn=admin";
		Map<String, Object> out = run(ValidateAdminServerConfig.class.getName(), store, "BS_TYPE", "validatePSInfo",
				"VALIDATE_PSTORE_TYPE", "LDAP:", "VALIDATE_LDAP_IP", "localhost:389", "VALIDATE_LDAP_ROOTDN", "o=other");
		assertEquals("NO", out.get("BS_FETCH_STATUS"));
		assertEquals("true", out.get("UPGRADE_ADMIN_CONFIG_MISMATCH"));
		// BS_INFO carries the stored root DN, so the mismatch can be read from it.
		assertTrue(((String) out.get("BS_INFO")).contains("Root DN: o=corp"));
		assertTrue(((String) out.get("BS_WARN_MSG")).startsWith("The local Policy Server's store configuration does not match"));

		out = run(ValidateAdminServerConfig.class.getName(), store, "BS_TYPE", "validatePSInfo",
				"VALIDATE_PSTORE_TYPE", "LDAP:", "VALIDATE_LDAP_IP", "localhost:389", "VALIDATE_LDAP_ROOTDN", "o=corp");
		assertEquals("YES", out.get("BS_FETCH_STATUS"));
		assertEquals("false", out.get("UPGRADE_ADMIN_CONFIG_MISMATCH"));
	}
}
