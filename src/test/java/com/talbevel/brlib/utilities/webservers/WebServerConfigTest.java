/*
 * Tests what the web server classes remember and write. The install path is recorded, a stored
 * server line is read back, and a list run marks a found server as previously configured and
 * selected. SerializeWebServers packs the chosen servers and their agent settings into
 * WEB_SERVER_INFO with the password encrypted, and ShowWebServerSilent restores the selection from
 * it. createConfigFiles writes WebAgent.conf for Apache, Oracle Apache, iPlanet and Domino and
 * records each conf folder in RunCustomCode.variables.
 */
package com.talbevel.brlib.utilities.webservers;

import static com.talbevel.brlib.utilities.webservers.WebServerListTest.apache;
import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.brlib.utilities.webservers.webagent.AgentConfig;

import host.RunCustomCode;

/** Remembering configured servers, the silent-install selection and the agent's config files. */
class WebServerConfigTest
{
	/**
	 * Actions are named by string here, so each name is this prefix plus the class name.
	 */
	private static final String PKG = "com.talbevel.brlib.utilities.webservers.";

	@TempDir
	Path dir;

	@Test
	void recordsAndRecallsConfiguredServers() throws Exception
	{
		Path inst = dir.resolve("inst");
		// Running both the install and the uninstall side stores INSTALL_PATH where ConfiguredData
		// reads it.
		RunCustomCode.run(vars("INSTALL_PATH", inst.toString()), PKG + "GetAndSetInstallPath", "uninstall:" + PKG + "GetAndSetInstallPath");
		assertEquals(inst.toString(), ConfiguredData.getInstallPath());

		Path root = apache(dir.resolve("apache"), "Server version: Apache/2.4.41 (Unix)");
		ConfiguredData.storeConfig(new ApacheWebServer("2.4.41", root + "/conf"));
		// storeConfig appends to config_info.txt under the install path's
		// install_config_info/webserver_config folder.
		List<String> lines = Files.readAllLines(inst.resolve("install_config_info/webserver_config/config_info.txt"));
		// The stored line reads "[apache]", the version, then ";Apache=" and the conf path.
		assertEquals("[apache]2.4.41;Apache=" + root + "/conf", lines.get(lines.size() - 1));
		assertTrue(ConfiguredData.loadConfig().get(0).isPreviousConfigured());

		// The list is reset, Apache servers are found under APACHE_WEBSERVER_ROOT, and the stored
		// config is then merged in, in that order.
		Map<String, Object> out = RunCustomCode.run(vars("INSTALL_PATH", inst.toString(), "APACHE_WEBSERVER_ROOT", root.toString()),
				PKG + "InitializeWebServerList", PKG + "GetApacheWebServerListUnix", PKG + "GetAndSetConfiguredData");
		WebServer found = (WebServer) ((List<?>) out.get("WEBSERVER_ARRAY_LIST")).get(0);
		// The server found is flagged both as previously configured and as selected.
		assertTrue(found.isPreviousConfigured() && found.isSelected());
	}

	@Test
	void savesTheChosenServersAndSelectsThemAgain() throws Exception
	{
		// An empty run sets up RunCustomCode's variables for the direct calls below.
		RunCustomCode.run(vars());
		IPlanetWebServer chosen = new IPlanetWebServer("https-b", "6.1", "/opt/ws/https-b/config");
		chosen.agentConfig = new AgentConfig("cfgB", null, true, "admin", "pw", new ServletExecServer("se-1", "AS", "/opt/se/se-1"));
		chosen.setSelectedWebServer(true);
		// CC_KEY_VAR names the variable holding the key used to encrypt the agent password.
		Map<String, Object> in = vars("CC_KEY_VAR", "AGENT_KEY", "AGENT_KEY", "k3y");
		// Only the iPlanet server is selected; the Apache entry is not.
		in.put("WEBSERVER_ARRAY_LIST", new ArrayList<Object>(Arrays.asList(new ApacheWebServer("2.4.41", "/opt/a/conf"), chosen)));
		String info = (String) RunCustomCode.run(in, PKG + "SerializeWebServers").get("WEB_SERVER_INFO");
		// The text starts with the selected server's name and config path, so the unselected
		// Apache entry is not written first.
		assertTrue(info.startsWith("https-b,/opt/ws/https-b/config,"), info);
		// The tail is the user, "ENC:" with the encrypted password, then the ServletExec name,
		// type and path, each followed by a comma; the password token is cut from the text itself.
		assertTrue(info.endsWith(",admin,ENC:" + info.split(",ENC:")[1].split(",")[0] + ",se-1,AS,/opt/se/se-1,"), info);
		// The plain password never appears.
		assertFalse(info.contains("pw,"), info);

		IPlanetWebServer again = new IPlanetWebServer("https-b", "6.1", "/opt/ws/https-b/config");
		ApacheWebServer other = new ApacheWebServer("2.4.41", "/opt/a/conf");
		// New objects with the same identities carry no selection or agent config until the silent
		// step fills them in.
		in.put("WEBSERVER_ARRAY_LIST", new ArrayList<Object>(Arrays.asList(other, again)));
		in.put("WEB_SERVER_INFO", info);
		RunCustomCode.run(in, PKG + "ShowWebServerSilent");
		assertTrue(again.isSelected());
		assertFalse(other.isSelected());
		assertEquals("cfgB", again.agentConfig.getConfigObject());
		// The password is decrypted back to pw with the same key variable.
		assertEquals("pw", again.agentConfig.getDMSPassword());
		assertEquals("se-1", again.agentConfig.getServletExec().getServerName());
	}

	@Test
	void writesWebAgentConfAndLocalConfigConf() throws Exception
	{
		Path inst = dir.resolve("inst");
		// A LocalConfig.conf already sits in the install's config folder.
		Files.write(Files.createDirectories(inst.resolve("config")).resolve("LocalConfig.conf"), Collections.singletonList("# local"));
		Map<String, Object> in = vars("INSTALL_PATH", inst.toString(), "LIB_EXT", ".so", "ENABLE_WEBAGENT_RESULT", "YES", "VERSION", "12.8",
				"BUILD_NUMBER", "100", "UPDATE", "01", "SM_HOST_IS_REGISTERED", "true", "SM_HOST_FILENAME_LOCATION", "/opt/sm/SmHost.conf");
		// A run with only these variables makes them available to createConfigFiles, which takes
		// no map.
		RunCustomCode.run(in);
		Path conf = Files.createDirectories(dir.resolve("a").resolve("conf"));
		ApacheWebServer server = new ApacheWebServer("2.4.41", conf.toString());
		server.agentConfig = new AgentConfig("agentcfg1");
		server.createConfigFiles();
		List<String> lines = Files.readAllLines(conf.resolve("WebAgent.conf"));
		assertTrue(lines.get(0).startsWith("# WebAgent.conf - configuration file for "), lines.get(0));
		// The second header line is built from VERSION, BUILD_NUMBER and UPDATE.
		assertEquals("# Web Agent Version = 12.8, Build = 100, Update = 01", lines.get(1));
		String bin = inst + "/bin/";
		assertEquals(Arrays.asList("LOCALE=en-US", "", "#agentname=\"<AgentName>, <IPAddress>\"", "HostConfigFile=\"/opt/sm/SmHost.conf\"",
				"AgentConfigObject=\"agentcfg1\"", "EnableWebAgent=\"YES\"", "ServerPath=\"" + conf + "\"",
				"#localconfigfile=\"" + conf + "/LocalConfig.conf\"", "LoadPlugin=\"" + bin + "libHttpPlugin.so\""), lines.subList(3, 12));
		// Nine further lines follow, each a commented plugin line, the last for SessionLinker.
		assertEquals(9, lines.size() - 12);
		for (String line : lines.subList(12, lines.size()))
			assertTrue(line.startsWith("#LoadPlugin=\"" + bin + "lib") && line.endsWith("Plugin.so\""), line);
		assertEquals("#LoadPlugin=\"" + bin + "libSessionLinkerPlugin.so\"", lines.get(lines.size() - 1));
		// The install's LocalConfig.conf is copied unchanged next to WebAgent.conf.
		assertEquals(Collections.singletonList("# local"), Files.readAllLines(conf.resolve("LocalConfig.conf")));
		assertEquals(conf.toString(), RunCustomCode.variables.get("APACHE_WEBAGENT_CONF_PATH"));

		// Oracle's Apache 10.1 gets the pointer to LocalConfig.conf, so the file is copied too.
		Path oracle = Files.createDirectories(dir.resolve("ohs").resolve("conf"));
		server = new ApacheWebServer("10.1.3", oracle.toString());
		server.agentConfig = new AgentConfig("agentcfg1");
		server.createConfigFiles();
		assertTrue(Files.readAllLines(oracle.resolve("WebAgent.conf")).contains("#localconfigfile=\"" + oracle + "/LocalConfig.conf\""));
		assertTrue(Files.exists(oracle.resolve("LocalConfig.conf")));
		// Version 10.1.3 is treated as the Oracle vendor.
		assertEquals("ORACLE", RunCustomCode.variables.get("APACHE_VENDOR_TYPE"));

		// iPlanet (not forced to the framework agent) gets no ServerPath line, Domino no plugins; Domino's notes.ini points at the file.
		Path ws = Files.createDirectories(dir.resolve("https-a").resolve("config"));
		IPlanetWebServer iplanet = new IPlanetWebServer("https-a", "6.1", ws.toString());
		iplanet.agentConfig = new AgentConfig("agentcfg1");
		iplanet.createConfigFiles();
		lines = Files.readAllLines(ws.resolve("WebAgent.conf"));
		// The line just before the localconfigfile line is checked.
		assertEquals("EnableWebAgent=\"YES\"", lines.get(lines.indexOf("#localconfigfile=\"" + ws + "/LocalConfig.conf\"") - 1));
		assertTrue(Files.exists(ws.resolve("LocalConfig.conf")));
		assertEquals(ws.toString(), RunCustomCode.variables.get("IPLANET_WEBAGENT_CONF_PATH"));
		Path notes = Files.createDirectories(dir.resolve("domino"));
		// notes.ini already points at an old WebAgent.conf.
		Files.write(notes.resolve("notes.ini"), Arrays.asList("[Notes]", "WebAgentConfLocation=/old/WebAgent.conf"));
		DominoWebServer domino = new DominoWebServer("8", notes.toString());
		domino.agentConfig = new AgentConfig("agentcfg1");
		domino.createConfigFiles();
		// The pointer line is rewritten in place to the new file, and the section header stays.
		assertEquals(Arrays.asList("[Notes]", "WebAgentConfLocation=" + notes + "/WebAgent.conf"), Files.readAllLines(notes.resolve("notes.ini")));
		lines = Files.readAllLines(notes.resolve("WebAgent.conf"));
		// Domino's file ends at EnableWebAgent, with nothing written after it.
		assertEquals("EnableWebAgent=\"YES\"", lines.get(lines.size() - 1));
		assertEquals(notes.toString(), RunCustomCode.variables.get("DOMINO_WEBAGENT_CONF_PATH"));
		// None of the writes above asked the run to abort.
		assertNull(RunCustomCode.abortCode);
	}
}
