/*
 * Runs system-level installer jobs through RunCustomCode.run, which takes a map of input variables
 * and a job class name and returns the variables after the run, then checks what each job leaves
 * behind. The Java check is given a fake java script in a temp folder that prints a chosen
 * version. The LDAP check needs a server at the host and port named by system properties. The
 * environment test reads back through the SystemUtilService that RunCustomCode.service hands out.
 * RunCustomCode.abortCode is read between runs, so the order of runs inside a test matters.
 */
package com.talbevel.brlib.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.installshield.wizard.service.system.SystemUtilService;

import host.RunCustomCode;

/** The Java version check, the LDAP check, deleting environment variables, OEM to ANSI text. */
class SystemUtilitiesTest
{
	/** The directory .ci/run starts (see the README); -Dtest.ldap.host/-Dtest.ldap.port name another. */
	private static final String LDAP_HOST = System.getProperty("test.ldap.host", "127.0.0.1"),
		LDAP_PORT = System.getProperty("test.ldap.port", "3389");

	/**
	 * Writes a shell script named java that prints the given version to stderr as java full
	 * version "...", then runs ValidateJavaVersion with JAVA_EXECUTABLE_PATH set to the folder,
	 * not the script, and INSTALLER_UI set to ui. Each call overwrites the same script, so one
	 * temp folder can serve several checks in a row.
	 */
	private static Map<String, Object> javaCheck(File dir, String version, String ui) throws Exception
	{
		File java = new File(dir, "java");
		Files.write(java.toPath(), ("#!/bin/sh\necho 'java full version \"" + version + "\"' >&2\n").getBytes());
		java.setExecutable(true);
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("JAVA_EXECUTABLE_PATH", dir.getPath());
		vars.put("INSTALLER_UI", ui);
		return RunCustomCode.run(vars, ValidateJavaVersion.class.getName());
	}

	@Test
	void javaVersionIsComparedNumberByNumber(@TempDir File dir) throws Exception
	{
		// 1.7.0_80 and 1.6.0_100 pass while 1.6.0_4 fails: parts compare as numbers, so update 100
		// ranks above 4, where a text comparison would put "100" before "4".
		assertEquals(true, javaCheck(dir, "1.7.0_80-b15", "GUI").get("IS_VALID_JAVA"));
		assertEquals(true, javaCheck(dir, "1.6.0_100-b01", "GUI").get("IS_VALID_JAVA"));
		assertEquals(false, javaCheck(dir, "1.6.0_4", "GUI").get("IS_VALID_JAVA"));
		// After the GUI runs, including the failing one, abortCode is expected to be null; this
		// must be checked before the silent run below, which is expected to set it to 0 for the
		// same failing version.
		assertNull(RunCustomCode.abortCode);
		javaCheck(dir, "1.6.0_4", "silent");
		assertEquals(Integer.valueOf(0), RunCustomCode.abortCode);
	}

	@Test
	void javaInAFolderWithASpaceIsRead(@TempDir File dir) throws Exception
	{
		// The space in Program Files puts a space into JAVA_EXECUTABLE_PATH; the same valid
		// version must still be read through it.
		File bin = new File(dir, "Program Files");
		bin.mkdir();
		assertEquals(true, javaCheck(bin, "1.7.0_80-b15", "GUI").get("IS_VALID_JAVA"));
	}

	/**
	 * Runs LDAPConnectionValidation against LDAP_HOST and LDAP_PORT with a fixed admin DN and the
	 * given root DN and password. The results come back in LDAP_CONNECTION_SUCCESSFUL and
	 * LDAP_ERROR_MSG.
	 */
	private static Map<String, Object> ldapCheck(String rootDN, String password) throws Exception
	{
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("LDAP_IP", LDAP_HOST);
		vars.put("LDAP_PORT", LDAP_PORT);
		vars.put("LDAP_ROOTDN", rootDN);
		vars.put("LDAP_ADMINDN", "cn=admin,dc=example,dc=com");
		vars.put("LDAP_ADMINPW", password);
		return RunCustomCode.run(vars, LDAPConnectionValidation.class.getName());
	}

	@Test
	void ldapConnectionBindsAndFindsTheRootDN() throws Exception
	{
		// With the right root DN and password, success is the Boolean true and the error message
		// is an empty string, not null.
		Map<String, Object> vars = ldapCheck("dc=example,dc=com", "secret");
		assertEquals(true, vars.get("LDAP_CONNECTION_SUCCESSFUL"));
		assertEquals("", vars.get("LDAP_ERROR_MSG"));
	}

	@Test
	void ldapFailuresAreNamed() throws Exception
	{
		// A wrong password gives the credential message, while a root DN the server does not hold
		// gives the connection message with success false, so the two failures are told apart by
		// their text.
		assertEquals("Invalid credential, Please re-enter the LDAP credential details.",
			ldapCheck("dc=example,dc=com", "wrong").get("LDAP_ERROR_MSG"));
		Map<String, Object> vars = ldapCheck("dc=other,dc=com", "secret");
		assertEquals(false, vars.get("LDAP_CONNECTION_SUCCESSFUL"));
		assertEquals("Unable to connect to LDAP, Please correct the LDAP Root DN/Admin DN details.", vars.get("LDAP_ERROR_MSG"));
	}

	@Test
	void listedEnvironmentVariablesAreDeleted() throws Exception
	{
		// PATH must be set to begin with, or the null check at the end would pass without anything
		// having been deleted.
		assertNotNull(System.getenv("PATH"));
		// Names are joined by a semicolon; the second is set nowhere, so the run must cope with a
		// name that is absent.
		RunCustomCode.run(Collections.<String, Object>singletonMap("ENV_VARIABLE_TO_DELETE", "PATH;NETE_NOT_SET_ANYWHERE"),
			HandleEnviornmentVariable.class.getName());
		// The deletion is read back through the service RunCustomCode hands out rather than
		// System.getenv, whose values cannot change inside a running JVM.
		SystemUtilService service = (SystemUtilService) RunCustomCode.service(SystemUtilService.class);
		assertNull(service.getEnvironmentVariable("PATH"));
	}

	@Test
	void oemTextIsKeptUnderADefaultOtherThanCp1252() throws Exception
	{
		// The JVM's default charset is fixed at start; the Cp1252 case needs -Dfile.encoding=Cp1252 (see the README).
		assumeFalse(Charset.defaultCharset().name().equals("windows-1252"));
		// Under a default charset other than Cp1252, the value is expected back unchanged: été
		// goes in and été comes out.
		assertEquals("été", RunCustomCode.run(Collections.<String, Object>singletonMap("OEM_VALUE", "été"),
			OemToAnsiConverter.class.getName()).get("CONVERTED_VALUE"));
	}
}
