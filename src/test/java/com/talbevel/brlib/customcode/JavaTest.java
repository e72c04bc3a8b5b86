/*
 * Checks how the chosen Java is examined. GetJavaDetails runs in a child JVM, and CheckJavaVersion
 * reads the |SM|-separated line it prints. DetectJREType reads a small java.exe header, and
 * EditJavaSecurityFile inserts a provider.
 */
package com.talbevel.brlib.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;
import host.TestFiles;

/** The chosen Java: details, bitness of a Windows JRE, java.security. */
class JavaTest
{
	@TempDir
	File dir;

	@Test
	void detectsTheChosenJava() throws Exception
	{
		// GetJavaDetails run under a JVM prints what CheckJavaVersion reads.
		String classes = new File(GetJavaDetails.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The child JVM gets, as its class path, the folder or jar this test's classes were loaded
		// from.
		String java = System.getProperty("java.home") + "/bin/java -cp " + classes + " " + GetJavaDetails.class.getName();
		String stderr = (String) RunCustomCode.run(TestFiles.vars("CUSTOM_CODE_EXEC", java), ExecuteCommandIAWrapper.class.getName()).get("CUSTOM_CODE_STDERR");
		// stderr ends with the running JVM's version between |SM| separators; the message argument
		// shows the whole text on failure.
		assertTrue(stderr.endsWith("|SM|" + System.getProperty("java.version") + "|SM|"), stderr);

		File jdk = new File(dir, "jdk11");
		TestFiles.write(new File(jdk, "bin/java"), "");
		TestFiles.write(new File(jdk, "bin/javac"), "");
		// The fields are vendor, bitness and version, each closed by |SM|. Empty bin/java and
		// bin/javac files make the chosen root count as a JDK.
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("JAVACHECK_EXECUTE_STDERR", "ORACLE_JDK|SM|64|SM|11.0.2|SM|", "CHOSEN_JDK_ROOT", jdk.getPath()),
			CheckJavaVersion.class.getName());
		assertEquals(true, out.get("IS_SELECTED_JAVA_11"));
		assertEquals(true, out.get("IS_SELECTED_64_BIT"));
		assertEquals(true, out.get("IS_ORACLE_JDK"));
		assertEquals("11.0.2", out.get("SELECTED_JAVA_VERSION"));
		assertEquals("OK", out.get("MINIMUM_VERSION_CHECK"));
		assertEquals("JDK", out.get("SELECTED_JAVA_TYPE"));
		assertEquals(jdk.getPath(), out.get("NETE_JRE_ROOT"));

		// With no chosen root nothing is scanned.
		out = RunCustomCode.run(TestFiles.vars("JAVACHECK_EXECUTE_STDERR", "ORACLE_JDK|SM|64|SM|11.0.2|SM|"), CheckJavaVersion.class.getName());
		assertFalse(out.containsKey("SELECTED_JAVA_TYPE"));
		assertFalse(out.containsKey("NETE_JRE_ROOT"));
	}

	@Test
	void tellsA64BitWindowsJre() throws Exception
	{
		// 0x90 zero bytes, with MZ at the start, 0x80 at offset 0x3c and two set bytes at 0x84 and
		// 0x85. Only the byte at 0x85 differs between the two runs, and it alone flips the result.
		byte[] exe = new byte[0x90];
		exe[0] = 'M';
		exe[1] = 'Z';
		exe[0x3c] = (byte) 0x80;
		exe[0x84] = 0x64;
		exe[0x85] = (byte) 0x86;
		Files.write(new File(dir, "java.exe").toPath(), exe);
		assertEquals("true", RunCustomCode.run(TestFiles.vars("JRE_PATH", dir.getPath()), DetectJREType.class.getName()).get("IS_JRE_64BIT"));
		exe[0x85] = 0x01;
		Files.write(new File(dir, "java.exe").toPath(), exe);
		assertEquals("false", RunCustomCode.run(TestFiles.vars("JRE_PATH", dir.getPath()), DetectJREType.class.getName()).get("IS_JRE_64BIT"));
	}

	@Test
	void addsTheProviderToJavaSecurity() throws Exception
	{
		File security = TestFiles.write(new File(dir, "lib/security/java.security"), "# providers", "security.provider.1=SUN", "security.provider.2=SunRsaSign", "security.provider.3=SunEC");
		String old = TestFiles.read(security);
		// CC_INSERT_PT 2 puts the new provider at number 2 and moves the later entries up by one;
		// the old text is kept in a .bak file.
		RunCustomCode.run(TestFiles.vars("CC_BUNDLED_JRE_HOME", dir.getPath(), "CC_INSERT_PT", "2"), EditJavaSecurityFile.class.getName());
		assertEquals("# providers\nsecurity.provider.1=SUN\nsecurity.provider.2=com.rsa.jsafe.provider.JsafeJCE\nsecurity.provider.3=SunRsaSign\nsecurity.provider.4=SunEC\n",
			TestFiles.read(security));
		assertEquals(old, TestFiles.read(new File(security.getPath() + ".bak")));
	}
}
