/*
 * Runs the password actions through RunCustomCode: an encrypt and decrypt round trip, and quoting
 * of a password for a command line.
 */
package com.talbevel.brlib.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import host.RunCustomCode;
import host.TestFiles;

/** Password variables: encrypt/decrypt, quoting for a command line. */
class PasswordTest
{
	@Test
	void encryptsAndDecryptsAPasswordVariable() throws Exception
	{
		// The CC_ variables name which variables hold the plain text, the key and the result, so
		// the output lands in PW_ENC.
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("PW", "s3cret", "K", "mykey123", "CC_DECRYPTED_VAR", "PW", "CC_KEY_VAR", "K", "CC_ENCRYPTED_VAR", "PW_ENC"),
			EncryptIAWrapper.class.getName());
		assertEquals("ENC:4GYm16jmHKI=", out.get("PW_ENC"));

		out = RunCustomCode.run(TestFiles.vars("PW_ENC", "ENC:4GYm16jmHKI=", "K", "mykey123", "CC_DECRYPTED_VAR", "PW", "CC_KEY_VAR", "K", "CC_ENCRYPTED_VAR", "PW_ENC"),
			DecryptIAWrapper.class.getName());
		assertEquals("s3cret", out.get("PW"));
	}

	@Test
	void quotesAndEscapesAPassword() throws Exception
	{
		// ab"c\ becomes "ab\"c\\": the quote and the backslash each gain a backslash, then the
		// whole value is wrapped in quotes.
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("USER_PASSWORD", "ab\"c\\", "ESCAPE_CHARS", "\"->\\\\\""), EnclosePassword.class.getName());
		assertEquals("\"ab\\\"c\\\\\"", out.get("USER_PASSWORD"));
		// A lone backslash is doubled and quoted even with no ESCAPE_CHARS given.
		assertEquals("\"\\\\\"", RunCustomCode.run(TestFiles.vars("USER_PASSWORD", "\\"), EnclosePassword.class.getName()).get("USER_PASSWORD"));
	}
}
