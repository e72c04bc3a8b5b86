/*
 * Tests the small checks and file edits around agent configuration, each run as custom code
 * through RunCustomCode.run. printed captures what the steps write to standard output so messages
 * can be matched. File-based tests work in a temporary directory, and the permission tests depend
 * on the operating system: POSIX attributes and whether the user can write anywhere.
 */
package com.talbevel.webagent.config;

import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.webagent.install.GetHostConfDetails;

import host.RunCustomCode;

/** The checks and small files around the configuration. */
class ConfigChecksTest
{
	@TempDir
	Path dir;

	/** Runs the classes and gives back what they printed. */
	static String printed(Map<String, Object> v, String... classes) throws Exception
	{
		// The original stream is restored in finally even if a step throws. Autoflush ensures
		// every println has reached the buffer before it is read.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			RunCustomCode.run(v, classes);
		}
		finally
		{
			System.setOut(out);
		}
		return bytes.toString();
	}

	@Test
	void hpuxPatchLevelBelowTheMinimumWarnsAndAMissingScriptWarnsToo() throws Exception
	{
		// The check looks for this script in INSTALLER_TEMP_DIR. The first run has no script and
		// must report both the failure and the minimum level.
		Path script = dir.resolve("hp_patch_check");
		Map<String, Object> v = vars("INSTALLER_TEMP_DIR", dir.toString());
		String out = printed(v, CheckHPUXPatch.class.getName());
		assertTrue(out.contains("Unable to get patch level."), out);
		assertTrue(out.contains("A minimum patch level PHSS_26560 is required"), out);

		// PHSS_25000 is below the required PHSS_26560, so the check fails and names the found
		// level.
		Files.write(script, "#!/bin/sh\necho 'PHSS_25000 linker'\n".getBytes());
		script.toFile().setExecutable(true);
		out = printed(v, CheckHPUXPatch.class.getName());
		assertTrue(out.contains("Checking patch level...failed."), out);
		assertTrue(out.contains("The current patch level of the dynamic loader and linker tools is: PHSS_25000."), out);

		// Overwriting an existing file keeps its permissions, so the script stays executable
		// without another setExecutable.
		Files.write(script, "#!/bin/sh\necho 'PHSS_30000 linker'\n".getBytes());
		assertTrue(printed(v, CheckHPUXPatch.class.getName()).contains("Checking patch level...passed."));
	}

	@Test
	void installPathIsTheExtractorFolderParentAndComesBackAtUninstall() throws Exception
	{
		// INSTALL_PATH is the parent of EXTRACTOR_DIR. The uninstall run is expected to set the
		// same path on ConfiguredData.
		Map<String, Object> out = RunCustomCode.run(vars("EXTRACTOR_DIR", "/opt/wa/files"), GetInstallPath.class.getName(),
			"uninstall:" + GetInstallPath.class.getName());
		assertEquals("/opt/wa", out.get("INSTALL_PATH"));
		assertEquals("/opt/wa", com.talbevel.brlib.utilities.webservers.ConfiguredData.getInstallPath());
		// A trailing separator is ignored: the parent of wa/files/ is still wa.
		out = RunCustomCode.run(vars("EXTRACTOR_DIR_ZOS", "/u/wa/files/"), GetInstallPathZOS.class.getName());
		assertEquals("/u/wa", out.get("INSTALL_PATH"));
	}

	@Test
	void policyServerAddressesGoIntoSmHostConfAndOneString() throws Exception
	{
		Path smhost = dir.resolve("SmHost.conf");
		Files.write(smhost, "hostname=\"h1\"\npolicyserver=\"10.0.0.1,44441,44442,44443\"\nrequesttimeout=\"60\"\n".getBytes());
		Files.write(dir.resolve("SmHost.conf.bk"), "old\n".getBytes());
		Files.write(dir.resolve("SmHost.conf.bk1"), "older\n".getBytes());
		// The list mixes a plain address already in the file, an address with a number, a
		// bracketed address with a number and a bare host name.
		Vector<String> addresses = new Vector<String>(Arrays.asList("10.0.0.1", "10.0.0.2:5555", "[::1]:44441", "host3"));
		Map<String, Object> out = RunCustomCode.run(vars("IPADDRESS_VECTOR", addresses, "SM_HOST_FILENAME_LOCATION", smhost.toString(),
			"CUSTOM_CODE_RETURN_VALUE", "-7"), CreatePolicyServerIPAddressString.class.getName(), MoveSmHostConf.class.getName(),
			ModifySmHostConf.class.getName(), SetHostRegistrationErrorMsg.class.getName());

		// The addresses are joined with commas, unchanged.
		assertEquals("10.0.0.1,10.0.0.2:5555,[::1]:44441,host3", out.get("IP_ADDRESS_STRING"));
		// The existing line is kept and each new address gets a line before requesttimeout. An
		// address with its own number repeats it three times (the second address gives
		// 5555,5555,5555). One without a number copies the three numbers of the existing line, as
		// host3 does.
		assertEquals(Arrays.asList("hostname=\"h1\"", "policyserver=\"10.0.0.1,44441,44442,44443\"", "policyserver=\"10.0.0.2,5555,5555,5555\"",
			"policyserver=\"[::1],44441,44441,44441\"", "policyserver=\"host3,44441,44442,44443\"", "requesttimeout=\"60\""),
			Files.readAllLines(smhost));
		// The old .bk is moved aside before the new backup is made, and ends up as .bk2 since .bk1
		// already exists.
		assertTrue(!Files.exists(dir.resolve("SmHost.conf.bk")));
		assertEquals(Arrays.asList("old"), Files.readAllLines(dir.resolve("SmHost.conf.bk2")));
		// CUSTOM_CODE_RETURN_VALUE -7 is expected to produce the login failure message.
		assertTrue(((String) out.get("REGISTRATION_ERROR_MSG")).startsWith("Unable to login to Policy Server."));
	}

	@Test
	void previousHostConfigUnderTheOldInstallMovesToWin64Config() throws Exception
	{
		// The quotes are stripped, and a path under ORIGINAL_INSTALL_LOCATION is moved to its
		// win64 config folder.
		Map<String, Object> out = RunCustomCode.run(vars("ORIGINAL_INSTALL_LOCATION", "C:\\WA", "PREVIOUS_HOST_CONFIG_PATH",
			"\"C:\\WA\\config\\SmHost.conf\""), GetHostConfDetails.class.getName());
		String sep = File.separator;
		assertEquals("C:\\WA" + sep + "win64" + sep + "config" + sep + "SmHost.conf", out.get("SM_HOST_FILENAME_LOCATION"));
		// A path outside the original install keeps its own folder, rejoined with the platform
		// separator.
		out = RunCustomCode.run(vars("ORIGINAL_INSTALL_LOCATION", "C:\\WA", "PREVIOUS_HOST_CONFIG_PATH", "C:\\WA2\\config\\SmHost.conf"),
			GetHostConfDetails.class.getName());
		assertEquals("C:\\WA2\\config" + sep + "SmHost.conf", out.get("SM_HOST_FILENAME_LOCATION"));
		// An empty previous path stays empty.
		out = RunCustomCode.run(vars("ORIGINAL_INSTALL_LOCATION", "C:\\WA", "PREVIOUS_HOST_CONFIG_PATH", ""), GetHostConfDetails.class.getName());
		assertEquals("", out.get("SM_HOST_FILENAME_LOCATION"));
	}

	@Test
	void agentIdFileIsCreatedWorldWritableAndNamedInWebAgentConf() throws Exception
	{
		Files.write(dir.resolve("WebAgent.conf"), new byte[0]);
		// LIST_OF_VARIABLES_AGENT_DISCOVERY names the variable, WA_CONF_DIR, that holds the folder
		// to use.
		RunCustomCode.run(vars("LIST_OF_VARIABLES_AGENT_DISCOVERY", "WA_CONF_DIR", "WA_CONF_DIR", dir.toString()),
			CreateGUIDForAgentDiscovery.class.getName());
		Path id = dir.resolve("AgentId.dat");
		assertEquals(0, Files.size(id));
		// Needs a POSIX file system; elsewhere getPosixFilePermissions throws
		// UnsupportedOperationException.
		assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(id)));
		// The empty WebAgent.conf ends up holding just the quoted path of the new file, with no
		// trailing newline.
		assertEquals("AgentIdFile=\"" + id + "\"", new String(Files.readAllBytes(dir.resolve("WebAgent.conf"))));
	}

	@Test
	void foldersThatCannotBeWrittenAreListed() throws Exception
	{
		Files.createDirectories(dir.resolve("bin"));
		File conf = Files.createDirectories(dir.resolve("conf")).toFile();
		Map<String, Object> v = vars("FOLDER_FILE_PATH", dir.toString(), "FOLDER_NAMES_CHECK_PERMISSION", "bin,conf,missing");
		// Writable folders and the missing folder give an empty message.
		assertEquals("", RunCustomCode.run(v, PermissionCheck.class.getName()).get("INFO_MESSAGE"));
		// Write permission is removed for everyone, and restored at the end so the temporary
		// directory can be deleted.
		conf.setWritable(false, false);
		// root writes anywhere, so the read-only folder is listed only where the JVM sees it so
		String expected = conf.canWrite() ? "" : " " + conf + "\n";
		// A listed folder appears as a space, its path and a newline.
		assertEquals(expected, RunCustomCode.run(v, PermissionCheck.class.getName()).get("INFO_MESSAGE"));
		conf.setWritable(true);
	}
}
