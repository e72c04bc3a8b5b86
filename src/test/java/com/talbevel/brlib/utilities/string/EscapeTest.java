/*
 * Tests actions that escape a variable's value for installer and shell substitution, writing back
 * to the variable CC_VARIABLE_NAME names. A dollar becomes $DOLLAR$, with a backslash in front for
 * the shell, and quotes and backquotes gain a backslash. The silent variant can take its value
 * from a default variable or decrypt it first. On Windows a percent sign is doubled unless
 * ESCAPE_PERCENT is false.
 */
package com.talbevel.brlib.utilities.string;

import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.talbevel.brlib.customcode.SymmetricCrypt;

import host.RunCustomCode;

/** Escape a value for installer and shell substitution. */
class EscapeTest
{
	private static Map<String, Object> run(Class<?> c, Object... pairs) throws Exception
	{
		return RunCustomCode.run(vars(pairs), c.getName());
	}

	@Test
	void escapesDollarsQuotesAndBackquotesForTheShell() throws Exception
	{
		assertEquals("p\\$DOLLAR$w\\\"x\\`", run(QuotesAndDollars.class, "CC_VARIABLE_NAME", "PW", "PW", "p$w\"x`").get("PW"));
		// Dollar alone swaps the dollar for $DOLLAR$ without a backslash and leaves the rest.
		assertEquals("a$DOLLAR$b", run(Dollar.class, "CC_VARIABLE_NAME", "PW", "PW", "a$b").get("PW"));
		// An already escaped \$ is not escaped twice.
		assertEquals("p\\$DOLLAR$w\\\"x", run(SilentQuotesAndDollars.class, "CC_VARIABLE_NAME", "PW", "DEFAULT_VARIABLE_NAME", "DEF", "DEF", "p\\$w\"x").get("PW"));
		String encrypted = new SymmetricCrypt("key").encrypt("s$cret");
		// The value in ENC_PW is decrypted with the key in KEY before escaping, so both sides must
		// use the same key string.
		assertEquals("s\\$DOLLAR$cret", run(SilentQuotesAndDollars.class, "CC_VARIABLE_NAME", "PW", "CC_ENCRYPTED_VAR", "ENC_PW", "ENC_PW", encrypted, "CC_KEY_VAR", "KEY", "KEY", "key").get("PW"));
	}

	@Test
	void leavesAnUnsetVariableAlone() throws Exception
	{
		Map<String, Object> v = RunCustomCode.run(vars("CC_VARIABLE_NAME", "PW"), QuotesAndDollars.class.getName(), Dollar.class.getName());
		// With PW never set, both actions leave it absent rather than creating it.
		assertEquals(null, v.get("PW"));
	}

	@Test
	void doublesPercentSignsOnWindows() throws Exception
	{
		String os = System.getProperty("os.name");
		// Setting os.name to a Windows name switches on percent doubling, and the finally block
		// restores it for later tests in the same JVM.
		System.setProperty("os.name", "Windows Server 2019");
		try
		{
			assertEquals("a$DOLLAR$b%%", run(QuotesAndDollars.class, "CC_VARIABLE_NAME", "PW", "PW", "a$b%").get("PW"));
			assertEquals("a$DOLLAR$b%", run(QuotesAndDollars.class, "CC_VARIABLE_NAME", "PW", "PW", "a$b%", "ESCAPE_PERCENT", "false").get("PW"));
		}
		finally
		{
			System.setProperty("os.name", os);
		}
	}
}
