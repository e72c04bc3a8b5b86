/*
 * Runs the command-wrapper jobs through RunCustomCode and checks the stdout, stderr and exit-code
 * variables they fill. Shell scripts written into the temporary folder by TestFiles.script provide
 * the commands. Two tests run under assertTimeoutPreemptively, so a job that blocks on a full
 * stderr pipe fails instead of hanging. Policy server status and the shared-secret conversion are
 * driven by scripts placed where those jobs look for them, under NETE_PS_ROOT/bin and
 * INSTALLER_TEMP_DIR.
 */
package com.talbevel.brlib.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;
import host.TestFiles;

/** Jobs that run outside commands. */
class CommandTest
{
	@TempDir
	File dir;

	@Test
	void runsACommandAndCapturesItsOutput() throws Exception
	{
		// The newline echo prints is not in the expected stdout, and stderr comes back as an empty
		// string rather than absent.
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("CUSTOM_CODE_EXEC", "echo hello"), ExecuteCommandIAWrapper.class.getName());
		assertEquals("hello", out.get("CUSTOM_CODE_STDOUT"));
		assertEquals("", out.get("CUSTOM_CODE_STDERR"));
		assertEquals("0", out.get("CUSTOM_CODE_RETURN_VALUE"));

		// In a working folder with the environment named by LIST_OF_ENV_VAR.
		TestFiles.script(new File(dir, "show.sh"), "pwd", "echo \"$GREETING\" >&2", "exit 3");
		// E1 and E2 are the listed names; E1 holds GREETING=hi and E2 is empty. The script prints
		// GREETING to stderr and exits with 3.
		out = RunCustomCode.run(TestFiles.vars("COMMAND_TO_RUN", "/bin/sh show.sh", "WORKING_DIR", dir.getPath(), "LIST_OF_ENV_VAR", "E1,E2", "E1", "GREETING=hi", "E2", ""),
			ExecuteI18NCommandIAWrapper.class.getName());
		assertEquals(dir.getCanonicalPath(), out.get("CUSTOM_CODE_STDOUT"));
		assertEquals("hi", out.get("CUSTOM_CODE_STDERR"));
		assertEquals("3", out.get("CUSTOM_CODE_RETURN_VALUE"));

		// An IBM JVM's build number goes into the version line.
		TestFiles.script(new File(dir, "ibm.sh"), "echo 'java version \"1.6.0\"' >&2", "echo 'IBM J9 VM (build 2.4)' >&2");
		// The script prints two lines to stderr; they come back as one version line with _9
		// appended to 1.6.0.
		out = RunCustomCode.run(TestFiles.vars("CUSTOM_CODE_EXEC", "/bin/sh " + new File(dir, "ibm.sh"), "IBMJDKInLinux", "true"), ExecuteCmdIAWrapperIBMJDK.class.getName());
		assertEquals("java version \"1.6.0_9\"", out.get("CUSTOM_CODE_STDERR"));
		out = RunCustomCode.run(TestFiles.vars("CUSTOM_CODE_EXEC", "echo hello", "IBMJDKInLinux", "true"), ExecuteCmdIAWrapperIBMJDK.class.getName());
		// With no version line on stderr, the result is an empty string.
		assertEquals("", out.get("CUSTOM_CODE_STDERR"));
	}

	@Test
	void runsACommandThatWritesMuchToStderr() throws Exception
	{
		// More than a pipe buffer on stderr before stdout ends.
		TestFiles.script(new File(dir, "noisy.sh"), "seq 1 50000 >&2", "echo done");
		// Fifty thousand lines go to stderr before the final echo. If stderr were not drained
		// while stdout is read, the script would block and the 30-second limit would fail the
		// test.
		Map<String, Object> out = assertTimeoutPreemptively(Duration.ofSeconds(30),
			() -> RunCustomCode.run(TestFiles.vars("CUSTOM_CODE_EXEC", "/bin/sh " + new File(dir, "noisy.sh")), ExecuteCommandIAWrapper.class.getName()));
		assertEquals("done", out.get("CUSTOM_CODE_STDOUT"));
		// Only the tail is checked: the last seq line, 50000, must follow a newline, which shows
		// the whole stream was kept.
		assertTrue(((String) out.get("CUSTOM_CODE_STDERR")).endsWith("\n50000"));
	}

	@Test
	void waitsForThePolicyServerStatus() throws Exception
	{
		// SmCommand is looked up under NETE_PS_ROOT/bin; printing Running makes the ready check
		// report true.
		File smCommand = TestFiles.script(new File(dir, "bin/SmCommand"), "echo Running");
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("NETE_PS_ROOT", dir.getPath()), CheckSMCommandStatus.class.getName());
		assertEquals("true", out.get("POLICY_SERVER_READY"));

		// Replacing the script with one that prints nothing and exits 0 makes the shutdown check
		// report true.
		TestFiles.script(smCommand, "true");
		out = RunCustomCode.run(TestFiles.vars("NETE_PS_ROOT", dir.getPath()), CheckSMCommandShutDownStatus.class.getName());
		assertEquals("true", out.get("POLICY_SERVER_SHUTDOWN"));
	}

	@Test
	void logsAFailedSharedSecretConversion() throws Exception
	{
		File ran = new File(dir, "ran");
		// The script appends its two arguments to ran and exits 1, so both the job's call and its
		// handling of the failure can be checked.
		TestFiles.script(new File(dir, "tmp/cvt_shred_sec.sh"), "echo \"$1 $2\" >> " + ran, "exit 1");
		File conf = new File(dir, "conf");
		TestFiles.write(new File(conf, "a.conf"), "x=1");
		TestFiles.write(new File(conf, "b.txt"), "x=1");
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("INSTALLER_TEMP_DIR", new File(dir, "tmp").getPath(), "CONF_FILE_PATH", conf.getPath()),
			AdminUISharedSecretConvert.class.getName());
		// Only a.conf was passed, so b.txt is skipped; the arguments are the temp folder, then the
		// file.
		assertEquals(new File(dir, "tmp") + " " + new File(conf, "a.conf") + "\n", TestFiles.read(ran));
		assertTrue(String.valueOf(out.get("EXCEPTION_LIST")).contains("Shared Secret Conversion Failed for " + new File(conf, "a.conf")));
	}

	@Test
	void convertsASharedSecretWithAScriptThatWritesMuchToStderr() throws Exception
	{
		File ran = new File(dir, "ran");
		TestFiles.script(new File(dir, "tmp/cvt_shred_sec.sh"), "seq 1 50000 >&2", "echo \"$2\" >> " + ran);
		File conf = new File(dir, "conf");
		TestFiles.write(new File(conf, "a.conf"), "x=1");
		Map<String, Object> out = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> RunCustomCode.run(
			TestFiles.vars("INSTALLER_TEMP_DIR", new File(dir, "tmp").getPath(), "CONF_FILE_PATH", conf.getPath()), AdminUISharedSecretConvert.class.getName()));
		assertEquals(new File(conf, "a.conf") + "\n", TestFiles.read(ran));
		// The script exits 0 here, so no failure is recorded and EXCEPTION_LIST stays unset.
		assertNull(out.get("EXCEPTION_LIST"));
	}
}
