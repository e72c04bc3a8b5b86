/*
 * Checks three installer steps: writing the environment script and removing it at uninstall, the
 * uninstall clean-up of agent folders, the Start menu folder and the PATH value, and launching an
 * application at the end. Each test gets a new empty install folder. Uninstall steps are requested
 * by prefixing the action class name with "uninstall:".
 */
package com.talbevel.webagent.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.webagent.LaunchAppWrapper;
import com.talbevel.webagent.config.GetInstallPath;

import host.RunCustomCode;

/** The environment script, the clean-up at uninstall and the launch at the end. */
class InstallFilesTest
{
	/**
	 * An instance field, so each test gets its own empty folder.
	 */
	@TempDir
	Path install;

	@Test
	void environmentScriptIsWrittenExecutableAndRemovedAtUninstall() throws Exception
	{
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("INSTALL_PATH", install.toString());
		Path env = install.resolve("ca_wa_env.sh");
		RunCustomCode.run(v, CreateEnvironmentFile.class.getName());
		List<String> lines = Files.readAllLines(env);
		// NETE_WA_ROOT is the only line holding the absolute install path; the other expected
		// lines build on it through ${NETE_WA_ROOT}, and the LD_PRELOAD line is written commented
		// out.
		assertTrue(lines.contains("NETE_WA_ROOT=" + install));
		assertTrue(lines.containsAll(Arrays.asList("NETE_WA_PATH=${NETE_WA_ROOT}/bin", "export CAPKIHOME",
			"LD_LIBRARY_PATH=${NETE_WA_ROOT}/bin:${NETE_WA_ROOT}/bin/thirdparty:${LD_LIBRARY_PATH}", "PATH=${NETE_WA_PATH}:${PATH}",
			"#LD_PRELOAD=${NETE_WA_PATH}/libbtunicode.so")));
		assertTrue(Files.isExecutable(env));

		// The script is created again in the same run just before the uninstall action, so it
		// exists when the uninstall step runs.
		RunCustomCode.run(v, CreateEnvironmentFile.class.getName(), "uninstall:" + CreateEnvironmentFile.class.getName());
		assertFalse(Files.exists(env));
	}

	@Test
	void uninstallRemovesTheAgentFoldersAndFilesAndEditsThePath(@TempDir Path menu) throws Exception
	{
		// These folders are what an install leaves behind; after uninstall only log may remain.
		for (String dir : new String[] { "bin", "config", "install_config_info/webserver_config", "affwebservices", "samples_default", "log" })
			Files.createDirectories(install.resolve(dir));
		Files.write(install.resolve("bin/libHttpPlugin.so"), new byte[1]);
		Files.write(install.resolve("webroots.conf"), new byte[1]);
		Files.write(install.resolve("ca_wa_env.sh"), new byte[1]);
		Files.createDirectories(menu.resolve("SiteMinder"));
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("EXTRACTOR_DIR", install.resolve("files").toString());
		v.put("WIN_COMMON_PROGRAMS_MENU", menu.toString());
		// Entries under INST_DIR_PATH are rewritten with REPLACEMENT_VALUE and the others are
		// kept: "C:\\wa\\bin" becomes "%NETE_WA_ROOT%\\bin", giving "C:\\a;%NETE_WA_ROOT%\\bin".
		v.put("PATH_VALUE", "C:\\a;C:\\wa\\bin");
		v.put("INST_DIR_PATH", "C:\\wa");
		v.put("REPLACEMENT_VALUE", "%NETE_WA_ROOT%");
		// GetInstallPath runs as both an install action and an uninstall action before UninstallWA
		// and EditPath.
		Map<String, Object> out = RunCustomCode.run(v, GetInstallPath.class.getName(), "uninstall:" + GetInstallPath.class.getName(),
			"uninstall:" + UninstallWA.class.getName(), "uninstall:" + EditPath.class.getName());

		String[] left = install.toFile().list();
		Arrays.sort(left);
		// bin, config, the other folders, webroots.conf and ca_wa_env.sh must all be gone, leaving
		// only log.
		assertEquals(Arrays.asList("log"), Arrays.asList(left));
		assertFalse(Files.exists(menu.resolve("SiteMinder")));
		assertEquals("C:\\a;%NETE_WA_ROOT%\\bin", out.get("EDITED_PATH"));
	}

	@Test
	void anExistingApplicationIsLaunchedAndAMissingOneIsNot() throws Exception
	{
		Path app = install.resolve("bin/app.sh");
		Files.createDirectories(app.getParent());
		// When run, the script creates a marker file named launched, which is the only sign that
		// the launch happened.
		Files.write(app, ("#!/bin/sh\ntouch " + install.resolve("launched") + "\n").getBytes());
		app.toFile().setExecutable(true);
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("NETE_APP_TO_LAUNCH", install.resolve("bin/missing.sh").toString());
		// A missing application must not cause an error: this run has to return normally for the
		// test to reach the real launch.
		RunCustomCode.run(v, LaunchAppWrapper.class.getName());
		v.put("NETE_APP_TO_LAUNCH", app.toString());
		RunCustomCode.run(v, LaunchAppWrapper.class.getName());
		// The launch does not wait for the script, so the test polls for the marker up to 100
		// times at 50 ms, about 5 s in total.
		for (int i = 0; i < 100 && !Files.exists(install.resolve("launched")); i++)
			Thread.sleep(50);
		assertTrue(Files.exists(install.resolve("launched")));
	}
}
