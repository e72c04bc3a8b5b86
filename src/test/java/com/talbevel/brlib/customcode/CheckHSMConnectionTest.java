/*
 * Runs CheckHSMConnection against a device properties file in a temporary folder, named through
 * the ServerFile.HSM system property, with one slot and its password. The same input passes with
 * the right password and fails with another, and the failure's error text is checked.
 */
package com.talbevel.brlib.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;
import host.ServerFile;

/** The HSM connection test against the HSM stand-in's device file. */
class CheckHSMConnectionTest
{
	/**
	 * Kept so that restore() can set java.library.path back to this value after each test.
	 */
	private final String libraryPath = System.getProperty("java.library.path");

	@AfterEach
	void restore()
	{
		System.clearProperty(ServerFile.HSM);
		System.setProperty("java.library.path", libraryPath);
	}

	@Test
	void connectsOnlyWithTheSlotsPassword(@TempDir Path dir) throws Exception
	{
		Path device = dir.resolve("hsm.properties");
		Files.write(device, Arrays.asList("slot=2", "password=tokenpw"));
		System.setProperty(ServerFile.HSM, device.toString());
		Map<String, Object> in = new HashMap<String, Object>();
		in.put("PARAM_HSM_SLOT", "2");
		in.put("PARAM_HSM_PWD", "tokenpw");
		in.put("PARAM_HSM_CLIENT_PATH", dir.toString());
		// Slot and password both match the file's lines, so the job reports true, as a string.
		assertEquals("true", RunCustomCode.run(in, CheckHSMConnection.class.getName()).get("HSM_CONNECT_TEST"));

		in.put("PARAM_HSM_PWD", "wrong");
		Map<String, Object> out = RunCustomCode.run(in, CheckHSMConnection.class.getName());
		assertEquals("false", out.get("HSM_CONNECT_TEST"));
		assertTrue(((String) out.get("HSM_ERROR_MSG")).startsWith("Failed to connect HSM server"));
	}
}
