/*
 * Runs CheckHSMConnection.main in this JVM with System.out captured, while the ServerFile.HSM
 * property names a properties file giving a slot and its password.
 */
package com.talbevel.psconfig;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.ServerFile;

/** The command-line HSM check (a main, not custom code) against the HSM stand-in's device file. */
class CheckHSMConnectionTest
{
	/**
	 * Saved when each test instance is created so restore can put them back.
	 */
	private final String libraryPath = System.getProperty("java.library.path");
	private final PrintStream stdout = System.out;

	/**
	 * Runs after every test, even a failing one, so other tests see the original output stream and
	 * properties.
	 */
	@AfterEach
	void restore()
	{
		System.setOut(stdout);
		System.clearProperty(ServerFile.HSM);
		System.setProperty("java.library.path", libraryPath);
	}

	private static String check(String... args)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes sure everything main prints is in the buffer when it returns.
		System.setOut(new PrintStream(out, true));
		CheckHSMConnection.main(args);
		return out.toString();
	}

	@Test
	void connectsOnlyWithTheSlotsPassword(@TempDir Path dir) throws Exception
	{
		Files.write(dir.resolve("hsm.properties"), Arrays.asList("slot=2", "password=tokenpw"));
		System.setProperty(ServerFile.HSM, dir.resolve("hsm.properties").toString());
		// Arguments are slot, directory and password; only "tokenpw", the password for slot 2,
		// connects.
		assertTrue(check("2", dir.toString(), "tokenpw").contains("Connection established."));
		String out = check("2", dir.toString(), "wrong");
		assertFalse(out.contains("Connection established."), out);
		assertTrue(out.contains("Connection to the HSM Server failed with Slot#:2"), out);
	}
}
