/*
 * Tests the password length check and the random password generator. The check writes its verdict
 * to PASSWORD_CHECK_MSG and aborts the run only when InstallerConstants.INSTALLER_MODE is SILENT.
 * The generator is run twice to show each run gives a new value.
 */
package com.talbevel.brlib.utilities.string;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.talbevel.brlib.utilities.InstallerConstants;

import host.RunCustomCode;

/** Check a password's length; generate a random password. */
class PasswordTest
{
	private static Object check(String password) throws Exception
	{
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("PASSWORD_VARIABLE", password);
		vars.put("MIN_LENGTH", "6");
		vars.put("MAX_LENGTH", "24");
		// Bounds 6 and 24 are both allowed, as the six-character case below passes.
		return RunCustomCode.run(vars, CheckPasswordLength.class.getName()).get("PASSWORD_CHECK_MSG");
	}

	@Test
	void checksTheLengthAndAbortsOnlyInSilentMode() throws Exception
	{
		assertEquals("Password is too short", check("abc"));
		// Outside silent mode a failed check only sets the message and no abort code is recorded.
		assertNull(RunCustomCode.abortCode);
		// The unescaped \$ counts as one character.
		assertEquals("Password is ok", check("abcd\\$e"));
		assertEquals("Password is too long", check("abcdefghijklmnopqrstuvwxyz"));
		String mode = InstallerConstants.INSTALLER_MODE;
		// INSTALLER_MODE is a shared static field, so it is restored in finally to keep other
		// tests in interactive mode.
		InstallerConstants.INSTALLER_MODE = "SILENT";
		try
		{
			check("abc");
			// In silent mode the same short password aborts the run with code -1.
			assertEquals(Integer.valueOf(-1), RunCustomCode.abortCode);
		}
		finally
		{
			InstallerConstants.INSTALLER_MODE = mode;
		}
	}

	@Test
	void generatesANewShortPasswordEachRun() throws Exception
	{
		String first = (String) RunCustomCode.run(new HashMap<String, Object>(), GenerateRandomPassword.class.getName()).get("RANDOM_GEN_PWD");
		String second = (String) RunCustomCode.run(new HashMap<String, Object>(), GenerateRandomPassword.class.getName()).get("RANDOM_GEN_PWD");
		// The result is one to seventeen characters from digits and a to j.
		assertTrue(first.matches("[0-9a-j]{1,17}"), first);
		assertNotEquals(first, second);
	}
}
