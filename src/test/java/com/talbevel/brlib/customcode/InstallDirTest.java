/*
 * Checks the install-folder jobs: naming rules, length, building the folder from a location and a
 * product tag, and PATH edits run with the uninstall: prefix. RunCustomCode.abortCode holds the
 * code an aborting run left, and stays null when none did.
 */
package com.talbevel.brlib.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.talbevel.brlib.utilities.webservers.ConfiguredData;

import host.RunCustomCode;
import host.TestFiles;

/** Install folder: rules, PATH edits at uninstall. */
class InstallDirTest
{
	@Test
	void appliesTheInstallFolderRules() throws Exception
	{
		// Two spaces in a row under the silent UI set the flag and abort with -1; the next run, a
		// ! under swing, sets its own flag without aborting.
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("USER_INSTALL_DIR", "/opt/a  b", "INSTALLER_UI", "silent"), ValidateInstallDir.class.getName());
		assertEquals(true, out.get("DOUBLES_SPACES_FOUND_IN_INSTALL_DIR"));
		assertEquals(-1, RunCustomCode.abortCode);
		out = RunCustomCode.run(TestFiles.vars("USER_INSTALL_DIR", "/opt/a!/b", "INSTALLER_UI", "swing"), ValidateInstallDir.class.getName());
		assertEquals(false, out.get("DOUBLES_SPACES_FOUND_IN_INSTALL_DIR"));
		assertEquals(true, out.get("EXCLAMATIONMARK_FOUND_IN_INSTALL_DIR"));
		assertNull(RunCustomCode.abortCode);

		assertEquals(true, RunCustomCode.run(TestFiles.vars("USER_INSTALL_DIR", "/opt/a", "PERL_INSTALL_DIR", "/opt/a/perl"), InstallDirLengthCheck.class.getName())
			.get("VALID_INSTALL_DIR"));
		// The trailing slash of /opt/ is not doubled when the tag is added.
		assertEquals("/opt/Product", RunCustomCode.run(TestFiles.vars("INSTALLING_LOCATION", "/opt/", "PRODUCT_TAG", "Product"), HandleInstallLocation.class.getName())
			.get("INSTALL_DIRECTORY"));

		// The path written to the install log is read back at uninstall.
		out = RunCustomCode.run(TestFiles.vars("EXTRACTOR_DIR", "/opt/app/extractor"), GetInstallPath.class.getName(), "uninstall:" + GetInstallPath.class.getName());
		// INSTALL_PATH is the parent of EXTRACTOR_DIR, and ConfiguredData holds the same value
		// after the uninstall run.
		assertEquals("/opt/app", out.get("INSTALL_PATH"));
		assertEquals("/opt/app", ConfiguredData.getInstallPath());
	}

	@Test
	void takesTheProductOutOfPath() throws Exception
	{
		// RemoveFromPath drops the C:\sm\bin entry whole; EditPath swaps the INST_DIR_PATH prefix
		// for REPLACEMENT_VALUE in the entry that starts with it.
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("TEMPVAR_PATH", "C:\\a;C:\\sm\\bin;C:\\b", "PATH_TO_REMOVE", "C:\\sm\\bin",
			"PATH_VALUE", "C:\\a;C:\\inst\\bin", "INST_DIR_PATH", "C:\\inst", "REPLACEMENT_VALUE", "C:\\old"),
			"uninstall:" + RemoveFromPath.class.getName(), "uninstall:" + EditPath.class.getName());
		assertEquals("C:\\a;C:\\b", out.get("PATH_NEW"));
		assertEquals("C:\\a;C:\\old\\bin", out.get("EDITED_PATH"));
		// Only an exact entry is removed: C:\sm\bin\tools stays, even though it starts with the
		// removed path.
		assertEquals("C:\\a;C:\\sm\\bin\\tools", RunCustomCode.run(TestFiles.vars("TEMPVAR_PATH", "C:\\a;C:\\sm\\bin\\tools;C:\\sm\\bin", "PATH_TO_REMOVE", "C:\\sm\\bin"),
			"uninstall:" + RemoveFromPath.class.getName()).get("PATH_NEW"));
	}
}
