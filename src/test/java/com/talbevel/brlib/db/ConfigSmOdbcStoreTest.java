/*
 * Checks that ConfigSmOdbcStore.main writes the ODBC policy store and key store settings into the
 * properties file named by the ServerFile.POLICY_SERVER system property. The test creates an empty
 * file, points the property at it, runs main, then reloads the file and compares each console key.
 */
package com.talbevel.brlib.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.ServerFile;

/** The ODBC store settings written against the policy server stand-in's file. */
class ConfigSmOdbcStoreTest
{
	@AfterEach
	void forgetServer()
	{
		// The system property is global to the JVM, so it is cleared to keep later tests from
		// writing into a temp file JUnit has already removed.
		System.clearProperty(ServerFile.POLICY_SERVER);
	}

	@Test
	void pointsThePolicyStoreAndKeyStoreAtTheDsn(@TempDir Path dir) throws Exception
	{
		Path file = Files.createFile(dir.resolve("server.properties"));
		System.setProperty(ServerFile.POLICY_SERVER, file.toString());
		// The DSN, user and password arguments come back as the console.DbPS values. The
		// namespaces of 2 and the enabled flags are fixed results asserted below.
		ConfigSmOdbcStore.main(new String[] { "1433", "SmDSN", "sa", "pw", "true" });
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file.toFile()))
		{
			p.load(in);
		}
		assertEquals("SmDSN", p.getProperty("console.DbPSDataSourceName"));
		assertEquals("sa", p.getProperty("console.DbPSUserName"));
		assertEquals("pw", p.getProperty("console.DbPSPW"));
		assertEquals("2", p.getProperty("console.PolicyStoreNamespace"));
		assertEquals("true", p.getProperty("console.DbPolicyStoreEnabled"));
		assertEquals("false", p.getProperty("console.LdapPolicyStoreEnabled"));
		assertEquals("2", p.getProperty("console.KeyStoreNamespace"));
		assertEquals("true", p.getProperty("console.DbKeyStoreEnabled"));
		assertEquals("true", p.getProperty("console.DbKSUsePS"));
	}
}
