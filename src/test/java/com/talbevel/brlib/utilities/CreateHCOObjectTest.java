/*
 * Checks that CreateHCOObject.main adds a host configuration object to the properties file named
 * by the ServerFile.POLICY_SERVER system property. The file is seeded with a server address and
 * admin credentials. main then runs with a password, an object name, an address and three ports.
 * The reloaded file must hold the server list and fixed connection settings under hco.<name>.
 */
package com.talbevel.brlib.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.ServerFile;

/** Creating a host configuration object against the policy server stand-in's file. */
class CreateHCOObjectTest
{
	@AfterEach
	void forgetServer()
	{
		// The system property outlives the TempDir it points into, so it is cleared after each
		// test.
		System.clearProperty(ServerFile.POLICY_SERVER);
	}

	@Test
	void addsAHostConfigurationObject(@TempDir Path dir) throws Exception
	{
		Path file = Files.write(dir.resolve("server.properties"), Arrays.asList("server.address=127.0.0.1", "admin.name=siteminder", "admin.password=pw"));
		System.setProperty(ServerFile.POLICY_SERVER, file.toString());
		CreateHCOObject.main(new String[] { "pw", "hco1", "127.0.0.1", "44442", "44443", "44441", "-" });
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file.toFile()))
		{
			p.load(in);
		}
		// The address and the three ports are joined with commas in the order they were given.
		assertEquals("127.0.0.1,44442,44443,44441", p.getProperty("hco.hco1.servers"));
		assertEquals("1", p.getProperty("hco.hco1.enableFailOver"));
		assertEquals("20", p.getProperty("hco.hco1.maxSocketPerPort"));
		assertEquals("2", p.getProperty("hco.hco1.minSocketPerPort"));
		assertEquals("2", p.getProperty("hco.hco1.newSocketStep"));
		assertEquals("60", p.getProperty("hco.hco1.requestTimeout"));
	}
}
