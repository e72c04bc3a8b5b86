/*
 * Points the ServerFile.POLICY_SERVER system property at a temporary properties file and checks
 * that SMConsoleSettings, asked with FETCH_PS_PORTS, copies the three agent ports out of it.
 */
package com.talbevel.brlib.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;
import host.ServerFile;

/** The policy server's console settings against the policy server stand-in's file. */
class SMConsoleSettingsTest
{
	/**
	 * The property is JVM-wide, so it is cleared after each test to keep other tests from reading
	 * this file.
	 */
	@AfterEach
	void forgetServer()
	{
		System.clearProperty(ServerFile.POLICY_SERVER);
	}

	@Test
	void readsTheAgentPorts(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("server.properties");
		Files.write(file, Arrays.asList("console.AgentTCPPortsAccountingPort=45441", "console.AgentTCPPortsAuthenticationPort=45442",
				"console.AgentTCPPortsAuthorizationPort=45443"));
		System.setProperty(ServerFile.POLICY_SERVER, file.toString());
		Map<String, Object> out = RunCustomCode.run(Collections.<String, Object>singletonMap("FETCH_PS_PORTS", "true"), SMConsoleSettings.class.getName());
		// The ports come back as Integer values, not strings.
		assertEquals(45441, out.get("PS_ACC_PORT"));
		assertEquals(45442, out.get("PS_AUTH_PORT"));
		assertEquals(45443, out.get("PS_AZ_PORT"));
	}
}
