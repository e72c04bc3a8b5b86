/*
 * Runs installer custom-code actions against a temporary folder and checks the variables and files
 * they leave behind. The actions cover version details written to webroots.conf and read back from
 * it, and display strings built from version parts. Each test builds a variable map with vars and
 * passes it, with class names, to RunCustomCode.run. It then asserts on the returned map or on the
 * file.
 */
package com.talbevel.pepconfig.install;

import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.pepconfig.UpdateWebRootsConf;

import host.RunCustomCode;

class PepVersionTest
{
	@TempDir
	Path dir;

	@Test
	void webRootsConfGetsVersionHotfixAndRegistrationReplacedOnRerun() throws Exception
	{
		Map<String, Object> v = vars("INSTALL_PATH", dir.toString(), "VERSION", "12.5", "HOTFIX", "1", "SM_HOST_FILENAME_LOCATION", "/opt/wa/config/SmHost.conf",
				"HOST_REGISTRATION_YES", "1", "HOST_REGISTRATION_SUCCESS", "1");
		RunCustomCode.run(v, UpdateWebRootsConf.class.getName());
		// The second run changes only VERSION and HOTFIX on the same map. The four expected lines
		// show that the entries are replaced, not appended: 12.5 and hotfix 1 give way to 12.51
		// and 3, and the registration entries appear once.
		v.put("VERSION", "12.51");
		v.put("HOTFIX", "3");
		RunCustomCode.run(v, UpdateWebRootsConf.class.getName());
		assertEquals(Arrays.asList("SiteMinder Version=12.51", "Hotfix=3", "LastRegLevel=12.51", "HostConfigFile=/opt/wa/config/SmHost.conf"),
				Files.readAllLines(dir.resolve("webroots.conf")));
	}

	@Test
	void previousHotfixIsReadFrom6QMR2On() throws Exception
	{
		Files.write(dir.resolve("webroots.conf"), Arrays.asList("SiteMinder Version=12.51", "Hotfix=3"));
		Map<String, Object> out = RunCustomCode.run(vars("INSTALL_PATH", dir.toString()), GetPreviousVersion.class.getName());
		assertEquals("12.51", out.get("PREVIOUS_VERSION"));
		assertEquals("3", out.get("PREVIOUS_HOTFIX"));
		// A version of 6QMR1 yields an empty PREVIOUS_HOTFIX even though the file holds Hotfix=3,
		// while 12.51 above yields 3.
		Files.write(dir.resolve("webroots.conf"), Arrays.asList("SiteMinder Version=6QMR1", "Hotfix=3"));
		assertEquals("", RunCustomCode.run(vars("INSTALL_PATH", dir.toString()), GetPreviousVersion.class.getName()).get("PREVIOUS_HOTFIX"));
	}

	@Test
	void displayVersionTakesTheQmrAndHotfixFromUpdate() throws Exception
	{
		String name = SetDisplayVersion.class.getName();
		// Minor 00 with update 0003 gives the version 12.0 and the display string "12.0 Hotfix 3".
		Map<String, Object> out = RunCustomCode.run(vars("MAJOR_VERSION", "12", "MINOR_VERSION", "00", "UPDATE", "0003"), name);
		assertEquals("12.0", out.get("VERSION"));
		assertEquals("12.0 Hotfix 3", out.get("DISPLAY_VERSION"));
		// Minor 51 with update 0503 gives 12QMR5, hotfix 3 and UPDATE reset to "0". The previous
		// 12.5 and hotfix 2 are joined into PREVIOUS_DISPLAY_VERSION.
		out = RunCustomCode.run(vars("MAJOR_VERSION", "12", "MINOR_VERSION", "51", "UPDATE", "0503", "PREVIOUS_VERSION", "12.5", "PREVIOUS_HOTFIX", "2"), name);
		assertEquals(Arrays.asList("12QMR5", "12QMR5 Hotfix 3", "0", "3", "12.5 Hotfix 2"),
				Arrays.asList(out.get("VERSION"), out.get("DISPLAY_VERSION"), out.get("UPDATE"), out.get("HOTFIX"), out.get("PREVIOUS_DISPLAY_VERSION")));
	}
}
