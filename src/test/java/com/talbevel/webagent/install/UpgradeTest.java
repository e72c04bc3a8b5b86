/*
 * Checks upgrade bookkeeping: recording the version in webroots.conf, reading back the previous
 * version, converting it and deciding whether an upgrade or reinstall is allowed. It also covers
 * the work before and after the file copy: finding the previously configured web servers, stopping
 * and recording them, and moving sample forms. Variables are built with vars from name, value
 * pairs, and the actions run in the order given to RunCustomCode.run.
 */
package com.talbevel.webagent.install;

import static host.TestFiles.script;
import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.talbevel.webagent.UpdateWebRootsConf;

import host.RunCustomCode;

/** Version bookkeeping, the upgrade decision and the steps around the file copy. */
class UpgradeTest
{
	@TempDir
	Path install;

	@Test
	void webrootsConfRecordsTheVersionAndAnUpgradeFromItIsAllowed() throws Exception
	{
		Path webroots = install.resolve("webroots.conf");
		// foo=bar is an unrelated line that must be kept in place.
		Files.write(webroots, "SiteMinder Version=12.0\nHotfix=\nfoo=bar\n".getBytes());
		Map<String, Object> out = RunCustomCode.run(vars("INSTALL_PATH", install.toString(), "PRODUCT_VERSION", "12.52", "HOTFIX", "3",
			"SM_HOST_FILENAME_LOCATION", "/opt/wa/config/SmHost.conf", "HOST_REGISTRATION_YES", "1", "HOST_REGISTRATION_SUCCESS", "1"),
			UpdateWebRootsConf.class.getName(), GetPreviousVersion.class.getName(), DetermineUpgrade.class.getName());

		// Version and Hotfix are replaced in place and the other lines keep their order; with both
		// registration flags set to 1, LastRegLevel and HostConfigFile are added at the end.
		assertEquals(Arrays.asList("SiteMinder Version=12.52", "Hotfix=3", "foo=bar", "LastRegLevel=12.52",
			"HostConfigFile=/opt/wa/config/SmHost.conf"), Files.readAllLines(webroots));
		// GetPreviousVersion reads the file just rewritten, so the previous version equals the new
		// 12.52 with hotfix 3, and the upgrade is allowed.
		assertEquals("12.52", out.get("PREVIOUS_VERSION"));
		assertEquals("3", out.get("PREVIOUS_HOTFIX"));
		assertEquals("12.52", out.get("EXISTING_VERSION"));
		assertEquals("true", out.get("ALLOW_UPGRADE_OR_REINSTALL"));
	}

	@Test
	void qmrVersionsConvertAndDisplay() throws Exception
	{
		Map<String, Object> out = RunCustomCode.run(vars("PREVIOUS_VERSION", "6QMR5", "PREVIOUS_HOTFIX", "2", "MAJOR_VERSION", "12",
			"MINOR_VERSION", "52", "UPDATE", "0102"), DetermineUpgrade.class.getName(), SetDisplayVersion.class.getName());
		// A QMR version becomes major.00.QQHH.000: 6QMR5 with hotfix 2 gives 6.00.0502.000, and
		// 5QMR1 with no hotfix gives 5.00.0100.000 in the next test.
		assertEquals("6.00.0502.000", out.get("EXISTING_VERSION"));
		assertEquals("true", out.get("ALLOW_UPGRADE_OR_REINSTALL"));
		// UPDATE "0102" is split: its first two digits give QMR1 in VERSION, and UPDATE keeps the
		// last two, "02".
		assertEquals("12.52QMR1", out.get("VERSION"));
		assertEquals("12.52QMR1 Hotfix 2", out.get("DISPLAY_VERSION"));
		assertEquals("02", out.get("UPDATE"));
		assertEquals("2", out.get("HOTFIX"));
		assertEquals("6QMR5 Hotfix 2", out.get("PREVIOUS_DISPLAY_VERSION"));
	}

	@Test
	void a5xVersionBelowTheMinimumIsRefusedAndAnOldLayoutMovesIntoWebagent() throws Exception
	{
		// Old layout: webroots.conf sits in INSTALL_PATH/webagent, so INSTALL_PATH and
		// USER_INSTALL_DIR are both moved into that folder.
		Files.createDirectories(install.resolve("webagent"));
		Files.write(install.resolve("webagent/webroots.conf"), "SiteMinder Version=5QMR1\n".getBytes());
		Map<String, Object> out = RunCustomCode.run(vars("INSTALL_PATH", install.toString(), "5X_MIN_VERSION", "5QMR2"),
			GetPreviousVersion.class.getName(), DetermineUpgrade.class.getName());
		assertEquals(install.resolve("webagent").toString(), out.get("INSTALL_PATH"));
		assertEquals(install.resolve("webagent").toString(), out.get("USER_INSTALL_DIR"));
		assertEquals("5QMR1", out.get("PREVIOUS_VERSION"));
		assertEquals("5.00.0100.000", out.get("EXISTING_VERSION"));
		// 5QMR1 is below 5X_MIN_VERSION 5QMR2, so the upgrade is refused.
		assertEquals("false", out.get("ALLOW_UPGRADE_OR_REINSTALL"));
	}

	@Test
	void beforeTheCopyOnlyThePreviouslyConfiguredServersAreMarkedStoppedAndStored(@TempDir Path servers) throws Exception
	{
		Path apache = Files.createDirectories(servers.resolve("apache/conf")).getParent();
		// A fake httpd that only prints a version line, from which the display name Apache 2.4.6
		// is built.
		script(apache.resolve("bin/httpd"), "echo 'Server version: Apache/2.4.6 (Unix)'");
		Path ns = servers.resolve("ns");
		Files.createDirectories(ns.resolve("bin/https"));
		Files.write(ns.resolve("bin/https/prodinfo"), "Name=Netscape Enterprise Server\nVersion=6.1\n".getBytes());
		for (String instance : new String[] { "https-a", "https-b" })
		{
			Files.createDirectories(ns.resolve(instance + "/config"));
			// Each instance's stop script creates a marker file, which shows whether that instance
			// was stopped.
			script(ns.resolve(instance + "/stop"), "touch " + servers.resolve(instance + ".stopped"));
		}
		// webroots.conf lists the Apache root and only the https-a instance, so https-b must stay
		// unmarked and running.
		Files.write(install.resolve("webroots.conf"), ("SiteMinder Version=12.52\nAPACHE " + apache + "\nNETSCAPE " + ns.resolve("https-a") + "\n").getBytes());
		Map<String, Object> out = RunCustomCode.run(vars("INSTALL_PATH", install.toString(), "INSTALL_TYPE", "UPGRADE",
			"IPLANET_SUPPORT_VER_MIN", "6.0"), ProcessBeforeDataMove.class.getName());

		List<String> marked = new ArrayList<String>();
		for (Object server : (ArrayList<?>) out.get("WEBSERVER_ARRAY_LIST"))
			if (((WebServerInterface) server).isPreviousConfigured())
				marked.add(((WebServerInterface) server).getServerDisplayName());
		assertEquals(Arrays.asList("Apache 2.4.6", "https-a (Netscape ES 6.1)"), marked);
		// The stop does not wait for the script, so the test polls for up to about 5 s.
		for (int i = 0; i < 100 && !Files.exists(servers.resolve("https-a.stopped")); i++)
			Thread.sleep(50);
		assertTrue(Files.exists(servers.resolve("https-a.stopped")));
		assertFalse(Files.exists(servers.resolve("https-b.stopped")));
		assertEquals(Arrays.asList("[apache]2.4.6;Apache=" + apache + "/conf", "[iplanet]6.1;https-a=" + ns.resolve("https-a/config")),
			Files.readAllLines(install.resolve("install_config_info/webserver_config/config_info.txt")).subList(3, 5));
	}

	@Test
	void afterTheCopyTheLoginFormIsRenamedAndA12xUpgradeKeepsItsSamples() throws Exception
	{
		Files.createDirectories(install.resolve("samples_default/forms"));
		Files.createDirectories(install.resolve("samples_default/dmsforms"));
		// Only samples_default/forms holds a login.fcc; samples/forms already exists as the
		// target.
		Files.write(install.resolve("samples_default/forms/login.fcc"), "<form>\n".getBytes());
		Files.createDirectories(install.resolve("samples/forms"));
		RunCustomCode.run(vars("INSTALL_PATH", install.toString(), "INSTALL_TYPE", "UPGRADE", "EXISTING_VERSION", "12.52"),
			ProcessAfterDataMove.class.getName());
		// The form is copied under the name login.sfcc, and for a 12.52 upgrade dmsforms is not
		// copied.
		assertEquals(Arrays.asList("<form>"), Files.readAllLines(install.resolve("samples/forms/login.sfcc")));
		assertFalse(Files.exists(install.resolve("samples/dmsforms")));

		// With a 5.x existing version, dmsforms is copied into samples.
		RunCustomCode.run(vars("INSTALL_PATH", install.toString(), "INSTALL_TYPE", "UPGRADE", "EXISTING_VERSION", "5.00.0105.000"),
			ProcessAfterDataMove.class.getName());
		assertTrue(Files.isDirectory(install.resolve("samples/dmsforms")));
	}
}
