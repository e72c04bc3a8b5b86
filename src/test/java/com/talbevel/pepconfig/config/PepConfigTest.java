/*
 * Tests the policy-enforcement setup actions: splitting and rejoining policy server address lists,
 * editing and backing up SmHost.conf, picking each selected web server in turn and writing agent
 * settings into its config files, and building summaries and error messages. Several tests first
 * call RunCustomCode.run with no actions to set up the host proxies that server objects read their
 * vendor type through, then build server objects directly and put them in WEBSERVER_ARRAY_LIST.
 * DetermineCurrentWSInstance and SetCurrentWSInstance run as a pair before PEPWebServerConfig. The
 * two-server test repeats the pair once per server.
 */
package com.talbevel.pepconfig.config;

import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.brlib.utilities.webservers.ApacheWebServer;
import com.talbevel.brlib.utilities.webservers.DominoWebServer;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.IPlanetWebServer;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.webagent.AgentConfig;

import host.RunCustomCode;

class PepConfigTest
{
	@TempDir
	Path dir;

	@Test
	void policyServerAddressListIsSplitAndJoined() throws Exception
	{
		// The comma-separated string is split into IPADDRESS_VECTOR, and its first entry also
		// becomes SM_PS_IP.
		Map<String, Object> out = RunCustomCode.run(vars("IP_ADDRESS_STRING", "10.0.0.1,10.0.0.2"), ParsePolicyServerIPAddress.class.getName());
		assertEquals("10.0.0.1", out.get("SM_PS_IP"));
		assertEquals(Arrays.asList("10.0.0.1", "10.0.0.2"), out.get("IPADDRESS_VECTOR"));
		// Removing the original string makes the second action rebuild it from IPADDRESS_VECTOR
		// rather than pass it through.
		out.remove("IP_ADDRESS_STRING");
		assertEquals("10.0.0.1,10.0.0.2", RunCustomCode.run(out, CreatePolicyServerIPAddressString.class.getName()).get("IP_ADDRESS_STRING"));
	}

	@Test
	void failoverPolicyServersAreAddedAfterTheFirst() throws Exception
	{
		Path smHost = dir.resolve("SmHost.conf");
		// The first address in IP_ADDRESS_STRING is already on a policyserver line.
		Files.write(smHost, Arrays.asList("hostname=\"h\"", "policyserver=\"10.0.0.1,44441,44442,44443\"", "requesttimeout=\"60\""));
		RunCustomCode.run(vars("SM_HOST_FILENAME_LOCATION", smHost.toString(), "IP_ADDRESS_STRING", "10.0.0.1,10.0.0.2,10.0.0.3"),
				ModifySmHostConf.class.getName());
		assertEquals(Arrays.asList("hostname=\"h\"", "policyserver=\"10.0.0.1,44441,44442,44443\"", "policyserver=\"10.0.0.2,44441,44442,44443\"",
				"policyserver=\"10.0.0.3,44441,44442,44443\"", "requesttimeout=\"60\""), Files.readAllLines(smHost));
	}

	@Test
	void oldBackupIsMovedToTheNextFreeNumber() throws Exception
	{
		Path smHost = dir.resolve("SmHost.conf");
		Files.write(dir.resolve("SmHost.conf.bk"), Arrays.asList("old"));
		Files.write(dir.resolve("SmHost.conf.bk1"), Arrays.asList("older"));
		// .bk and .bk1 already exist, so the old .bk must move to .bk2, the first free number, and
		// no longer exist under its own name.
		RunCustomCode.run(vars("SM_HOST_FILENAME_LOCATION", smHost.toString()), MoveSmHostConf.class.getName());
		assertEquals(Arrays.asList("old"), Files.readAllLines(dir.resolve("SmHost.conf.bk2")));
		assertFalse(Files.exists(dir.resolve("SmHost.conf.bk")));
	}

	@Test
	void hostInfoPublishesTheLocalNameAndAddress() throws Exception
	{
		Map<String, Object> out = RunCustomCode.run(vars(), HostInfo.class.getName());
		// Compared with InetAddress at test time, so the result depends on the machine's own name
		// lookup.
		assertEquals(InetAddress.getLocalHost().getHostName(), out.get("CANONICAL_HOST_NAME"));
		assertEquals(InetAddress.getLocalHost().getHostAddress(), out.get("IP"));
	}

	@Test
	void selectedApacheIsTheCurrentInstanceAndGetsItsAgentConfig() throws Exception
	{
		RunCustomCode.run(vars()); // the host's proxies, which the server object reads its vendor type through
		RunCustomCode.run(vars()); // the host's proxies, which the server object reads its vendor type through
		// Built from a version and a config path. The display name "Apache 2.4.6" is derived from
		// the version.
		ApacheWebServer apache = new ApacheWebServer("2.4.6", dir + "/conf/httpd.conf");
		apache.setSelectedWebServer(true);
		// AGENT_CONFIG_OBJ is given quoted and read back unquoted. SSL_1_BASIC_SELECTED set to "1"
		// picks SSL_1_BASIC as the SSL type.
		Map<String, Object> v = vars("CURRENT_CONFIG_NUM", "0", "TOTAL_WEBSERVER_SELECTED", "1", "AGENT_CONFIG_OBJ", "\"aco1\"",
				"SSL_1_BASIC_SELECTED", "1", "SSL_1_BASIC", "basic");
		v.put("WEBSERVER_ARRAY_LIST", new ArrayList<Object>(Arrays.asList(apache)));
		Map<String, Object> out = RunCustomCode.run(v, DetermineCurrentWSInstance.class.getName(), SetCurrentWSInstance.class.getName());
		// With one selected server, the pair advances CURRENT_CONFIG_NUM from 0 to 1 and sets
		// MORE_WEBSERVER_TO_CONFIG to "false".
		assertEquals(Arrays.asList("apache", "Apache 2.4.6", "1", "false"), Arrays.asList(out.get("CURRENT_CONFIG_TYPE"),
				out.get("CURRENT_CONFIG_DISPLAY_NAME"), out.get("CURRENT_CONFIG_NUM"), out.get("MORE_WEBSERVER_TO_CONFIG")));
		assertTrue(apache.alreadyConfigured());
		assertEquals("aco1", apache.agentConfig.getConfigObject());
		assertEquals("basic", apache.agentConfig.getSSL());
	}

	@Test
	void configuresEachOfTwoServersSharingADisplayName() throws Exception
	{
		RunCustomCode.run(vars()); // the host's proxies, which the server object reads its vendor type through
		ApacheWebServer first = new ApacheWebServer("2.4.6", dir + "/conf/httpd.conf");
		ApacheWebServer second = new ApacheWebServer("2.4.6", dir + "/conf/httpd.conf");
		first.setSelectedWebServer(true);
		second.setSelectedWebServer(true);
		// Both servers have the same version and path, so their display names are equal. After two
		// passes the second server must be configured, so the pass does not stop at the first name
		// match.
		Map<String, Object> v = vars("CURRENT_CONFIG_NUM", "0", "TOTAL_WEBSERVER_SELECTED", "2", "AGENT_CONFIG_OBJ", "aco1");
		v.put("WEBSERVER_ARRAY_LIST", new ArrayList<Object>(Arrays.asList(first, second)));
		String determine = DetermineCurrentWSInstance.class.getName(), set = SetCurrentWSInstance.class.getName();
		RunCustomCode.run(v, determine, set, determine, set);
		assertTrue(second.alreadyConfigured());
	}

	@Test
	void apacheGetsTheAgentModuleAfterTheFooModuleLineAndLosesItAtUninstall() throws Exception
	{
		Path conf = Files.createDirectories(dir.resolve("apache/conf"));
		Files.write(conf.resolve("httpd.conf"), Arrays.asList("### Section 1: Global Environment", "# LoadModule foo_module", "Alias /icons/ \"/icons/\"",
				"#AddHandler cgi-script .cgi"));
		Files.createDirectories(conf.resolve("extra"));
		// The SSL virtual host gets a line added before its closing tag.
		Files.write(conf.resolve("extra/httpd-ssl.conf"), Arrays.asList("Listen 443", "<VirtualHost _default_:443>", "SSLEngine on", "</VirtualHost>"));
		RunCustomCode.run(vars()); // the host's proxies, which the server object reads its vendor type through
		ApacheWebServer apache = new ApacheWebServer("2.4.6", conf.toString());
		apache.setSelectedWebServer(true);
		Map<String, Object> v = vars("INSTALL_PATH", dir + "/wa", "CURRENT_CONFIG_NUM", "0", "TOTAL_WEBSERVER_SELECTED", "1", "AGENT_CONFIG_OBJ", "aco1",
				"SSL_1_BASIC_SELECTED", "1", "SSL_1_BASIC", "basic", "LIB_EXT", ".so");
		v.put("WEBSERVER_ARRAY_LIST", new ArrayList<Object>(Arrays.asList(apache)));
		RunCustomCode.run(v, DetermineCurrentWSInstance.class.getName(), SetCurrentWSInstance.class.getName(), PEPWebServerConfig.class.getName());
		List<String> httpd = Files.readAllLines(conf.resolve("httpd.conf"));
		// The module file ends in 24 for this 2.4.6 server plus LIB_EXT, and SmInitFile points at
		// WebAgent.conf in the config folder.
		assertEquals(Arrays.asList("# LoadModule foo_module", "LoadModule sm_module \"" + dir + "/wa/bin/libmod_sm24.so\"",
				"SmInitFile \"" + conf + "/WebAgent.conf\""), httpd.subList(1, 4), httpd.toString());
		assertEquals(Arrays.asList("Listen 443", "<VirtualHost _default_:443>", "SSLEngine on", "SSLVerifyClient none", "</VirtualHost>"),
				Files.readAllLines(conf.resolve("extra/httpd-ssl.conf")));
		List<String> agent = Files.readAllLines(conf.resolve("WebAgent.conf"));
		// The HTTP plugin is enabled, while the session-linker plugin is written commented out.
		assertTrue(agent.containsAll(Arrays.asList("LoadPlugin=\"" + dir + "/wa/bin/libHttpPlugin.so\"",
				"#LoadPlugin=\"" + dir + "/wa/bin/libSessionLinkerPlugin.so\"")), agent.toString());
		// Runs the configure action a second time, then the uninstall action. httpd.conf must
		// match its original four lines exactly, and WebAgent.conf must be gone.
		RunCustomCode.run(v, PEPWebServerConfig.class.getName(), "uninstall:" + PEPWebServerConfig.class.getName());
		assertEquals(Arrays.asList("### Section 1: Global Environment", "# LoadModule foo_module", "Alias /icons/ \"/icons/\"", "#AddHandler cgi-script .cgi"),
				Files.readAllLines(conf.resolve("httpd.conf")));
		assertFalse(Files.exists(conf.resolve("WebAgent.conf")));
	}

	@Test
	void iPlanetGetsTheAgentInObjMagnusMimeAndStart() throws Exception
	{
		Path conf = Files.createDirectories(dir.resolve("https-a/config"));
		Files.write(conf.resolve("obj.conf"), Arrays.asList("<Object name=\"default\">", "AuthTrans fn=\"match-browser\" browser=\"*MSIE*\"",
				"NameTrans fn=\"ntrans-j2ee\" name=\"j2ee\"", "PathCheck fn=\"unix-uri-clean\"", "ObjectType fn=\"type-by-extension\"",
				"Service method=\"(GET|HEAD)\" type=\"*~magnus-internal/*\" fn=\"send-file\"", "Error fn=\"error-j2ee\"", "</Object>"));
		Files.write(conf.resolve("magnus.conf"), Arrays.asList("Init fn=\"load-types\" mime-types=\"mime.types\""));
		Files.write(conf.resolve("mime.types"), Arrays.asList("#--Sun Microsystems Inc. MIME Information", "type=text/html exts=htm,html"));
		// The start script touches "$0.ran" when run, so the test can tell the action executed it.
		Files.write(dir.resolve("https-a/start"), Arrays.asList("#!/bin/sh", "SERVER_BIN=webservd", "touch \"$0.ran\""));
		dir.resolve("https-a/start").toFile().setExecutable(true);
		// An empty environment script is enough because the start script is edited to source it.
		Files.write(Files.createDirectories(dir.resolve("wa")).resolve("ca_wa_env.sh"), new byte[0]);
		RunCustomCode.run(vars());
		IPlanetWebServer iplanet = new IPlanetWebServer("https-a", "7.0", conf.toString());
		iplanet.setSelectedWebServer(true);
		// The agent config is set directly, so PEPWebServerConfig runs here without the determine
		// and set pair.
		iplanet.agentConfig = new AgentConfig("aco1", "none");
		Map<String, Object> v = vars("INSTALL_PATH", dir + "/wa", "LIB_EXT", ".so", "LIB_PREFIX", "lib", "NO_SSL", "none");
		v.put("WEBSERVER_ARRAY_LIST", new ArrayList<Object>(Arrays.asList(iplanet)));
		RunCustomCode.run(v, PEPWebServerConfig.class.getName());
		String wa = dir + "/wa";
		List<String> obj = Files.readAllLines(conf.resolve("obj.conf"));
		// The agent's AuthTrans line goes first inside the default object.
		assertEquals(Arrays.asList("<Object name=\"default\">", "AuthTrans fn=\"SiteMinderAgent\""), obj.subList(0, 2));
		assertTrue(obj.containsAll(Arrays.asList("NameTrans fn=\"pfx2dir\" from=\"/siteminderagent\" dir=\"" + wa + "/samples\"", "PathCheck fn=\"SmRequireAuth\"",
				"Service method=\"(GET|POST)\" fn=\"SmAdvancedAuth\"", "Error fn=\"SmSoapFault\" code=\"500\" reason=\"SmSoapFault\"")), obj.toString());
		// magnus.conf keeps its line and gains, in order, the module load, the agent init pointing
		// at WebAgent.conf, and the per-child init.
		assertEquals(Arrays.asList("Init fn=\"load-types\" mime-types=\"mime.types\"",
				"Init fn=\"load-modules\" shlib=\"" + wa + "/bin/libSunOneWebAgent.so\" funcs=\"SmInitAgent,SmInitChild,SiteMinderAgent,SmRequireAuth,SmAdvancedAuth,SmSoapFault\"",
				"Init fn=\"SmInitAgent\" config=\"" + conf + "/WebAgent.conf\" errortext=\"Error initializing Web Agent...\"", "Init fn=\"SmInitChild\" LateInit=\"yes\""),
				Files.readAllLines(conf.resolve("magnus.conf")));
		assertTrue(Files.readAllLines(conf.resolve("mime.types")).contains("type=magnus-internal/fcc exts=fcc"));
		// The environment script is sourced straight after the shebang line, ahead of the existing
		// commands.
		assertEquals(Arrays.asList("#!/bin/sh", ". " + wa + "/ca_wa_env.sh", "SERVER_BIN=webservd", "touch \"$0.ran\""), Files.readAllLines(dir.resolve("https-a/start")));
		assertTrue(Files.exists(dir.resolve("https-a/start.ran")));
		assertTrue(Files.exists(conf.resolve("WebAgent.conf")));
	}

	@Test
	void dominoWithSelfRegistrationGetsServletExecClasspathAndDmsProperties() throws Exception
	{
		Path notes = Files.createDirectories(dir.resolve("domino"));
		// The existing WebAgentConfLocation entry is replaced with the path in the notes folder.
		Files.write(notes.resolve("notes.ini"), Arrays.asList("[Notes]", "WebAgentConfLocation=/old/WebAgent.conf"));
		Path se = Files.createDirectories(dir.resolve("se"));
		Files.createDirectories(dir.resolve("wa/samples/properties"));
		Path key = Files.createDirectories(dir.resolve("wa/bin")).resolve("dmsencryptkey");
		// The fake encrypt tool writes each argument on its own line to args beside itself, so the
		// test can check how arguments were passed.
		Files.write(key, Arrays.asList("#!/bin/sh", "printf '%s\\n' \"$@\" > \"$(dirname \"$0\")/args\""));
		key.toFile().setExecutable(true);
		RunCustomCode.run(vars());
		DominoWebServer domino = new DominoWebServer("8.5", notes.toString());
		domino.setSelectedWebServer(true);
		Map<String, Object> v = vars("INSTALL_PATH", dir + "/wa", "CURRENT_CONFIG_NUM", "0", "TOTAL_WEBSERVER_SELECTED", "1", "AGENT_CONFIG_OBJ", "aco1",
				"SELF_REG_SELECTED_YES", "1", "SE_SELECTED", "1", "SE_SERVER", "se1", "SE_VERSION", "6.0", "SE_CONFIG_PATH", se.toString(),
				"DMS_ADMIN_USER_NAME", "dmsadmin", "DMS_ADMIN_PASSWORD", "pw 1");
		v.put("WEBSERVER_ARRAY_LIST", new ArrayList<Object>(Arrays.asList(domino)));
		RunCustomCode.run(v, DetermineCurrentWSInstance.class.getName(), SetCurrentWSInstance.class.getName(), PEPWebServerConfig.class.getName());
		assertEquals(Arrays.asList("[Notes]", "WebAgentConfLocation=" + notes + "/WebAgent.conf"), Files.readAllLines(notes.resolve("notes.ini")));
		List<String> cp = Files.readAllLines(se.resolve("Classpath.pref"));
		// Only the first and last Classpath.pref entries are checked: dms.jar from the install,
		// then the notes folder.
		assertEquals(Arrays.asList(dir + "/wa/java/dms.jar", notes.toString()), Arrays.asList(cp.get(0), cp.get(cp.size() - 1)));
		// The properties file holds the user name and log level only. The password goes to the
		// encrypt tool instead.
		assertEquals(Arrays.asList("username=dmsadmin", "loglevel=CRITICAL"), Files.readAllLines(dir.resolve("wa/samples/properties/dms.properties")));
		// "pw 1" comes back as one line, so the space did not split it into two arguments.
		assertEquals(Arrays.asList("-path", dir + "/wa/samples/properties/dms.properties", "-password", "pw 1"), Files.readAllLines(dir.resolve("wa/bin/args")));
	}

	@Test
	void registrationReturnCodeBecomesItsMessageUnlessStdoutSaysMore() throws Exception
	{
		String name = SetHostRegistrationErrorMsg.class.getName();
		// Return code -7 with empty stdout gives the fixed message, while non-empty stdout
		// replaces it word for word.
		assertEquals("Unable to login to Policy Server.  Bad IP address or the Authentication Server is down.",
				RunCustomCode.run(vars("CUSTOM_CODE_RETURN_VALUE", "-7", "CUSTOM_CODE_STDOUT", ""), name).get("REGISTRATION_ERROR_MSG"));
		assertEquals("no route", RunCustomCode.run(vars("CUSTOM_CODE_RETURN_VALUE", "-7", "CUSTOM_CODE_STDOUT", "no route"), name).get("REGISTRATION_ERROR_MSG"));
	}

	@Test
	void asaAgentConfIsWrittenWhereTheVariableSays() throws Exception
	{
		Path conf = dir.resolve("AsaAgent.conf");
		// AS_HOST_CONF_LOC is passed quoted and written with a single pair of quotes.
		RunCustomCode.run(vars("ENABLE_WA", "yes", "AGENT_CONFIG_OBJ", "aco1", "AS_HOST_CONF_LOC", "\"/opt/as/SmHost.conf\"", "WA_FILENAME_LOCATION", conf.toString()),
				WebAgentconf.class.getName());
		List<String> lines = Files.readAllLines(conf);
		assertEquals(6, lines.size());
		assertEquals(Arrays.asList("EnableWebAgent=\"YES\"", "AgentConfigObject=\"aco1\"", "HostConfigFile=\"/opt/as/SmHost.conf\"", "accepttpcookie=\"YES\""),
				lines.subList(1, 5));
	}

	@Test
	void installPathIsTheExtractorsParentAndComesBackFromTheLogAtUninstall() throws Exception
	{
		String name = GetInstallPath.class.getName();
		// Runs the install and uninstall forms in turn. Both leave the parent of EXTRACTOR_DIR,
		// dir/wa, as the install path.
		Map<String, Object> out = RunCustomCode.run(vars("EXTRACTOR_DIR", dir + "/wa/x"), name, "uninstall:" + name);
		assertEquals(dir + "/wa", out.get("INSTALL_PATH"));
		// The same path is kept in ConfiguredData's static state.
		assertEquals(dir + "/wa", ConfiguredData.getInstallPath());
	}

	@Test
	void summaryListsServersToConfigureWithTheirAgentAndThoseToUnconfigure() throws Exception
	{
		RunCustomCode.run(vars()); // the host's proxies, which the server objects read their vendor type through
		ApacheWebServer apache = new ApacheWebServer("2.4.6", dir + "/conf");
		apache.setSelectedWebServer(true);
		apache.agentConfig = new AgentConfig("aco1", "basic");
		// The iPlanet server is previously configured but not selected, so it is expected under
		// the unconfigure heading.
		IPlanetWebServer iplanet = new IPlanetWebServer("https-a", "7.0", dir + "/https-a/config");
		iplanet.setPreviousConfigured(true);
		Map<String, Object> v = vars("TOTAL_WEBSERVER_SELECTED", "1", "WEBSERVER_PREVIOUS_CONFIGURED", "true");
		v.put("WEBSERVER_ARRAY_LIST", new ArrayList<Object>(Arrays.asList(apache, iplanet)));
		// Exact text, including the indents, blank lines and star rule. The iPlanet name is read
		// from the object rather than spelled out.
		assertEquals("Configure the following webserver(s):\n  Apache Server:\n    Apache 2.4.6\n    Agent Configuration Object: aco1\n"
				+ "    SSL Authentication type: basic\n\n\n***************************************************\nUnconfigure the following webserver(s):\n"
				+ "  iPlanet Server:\n    " + iplanet.getServerDisplayName() + "\n\n",
				RunCustomCode.run(v, PEPWSSummary.class.getName()).get("TOTAL_CONFIG_SUMMARY"));
	}

	@Test
	void apacheRootInWebRootsConfIsDetectedAgain() throws Exception
	{
		Path root = dir.resolve("apache");
		Files.createDirectories(root.resolve("conf"));
		Path httpd = Files.createDirectories(root.resolve("bin")).resolve("httpd");
		Files.write(httpd, Arrays.asList("#!/bin/sh", "echo 'Server version: Apache/2.4.6 (Unix)'"));
		httpd.toFile().setExecutable(true);
		// The server line follows a version line in INSTALL_PATH's webroots.conf.
		Files.write(dir.resolve("webroots.conf"), Arrays.asList("SiteMinder Version=12.51", "APACHE " + root));
		RunCustomCode.run(vars("INSTALL_PATH", dir.toString()));
		// get runs outside RunCustomCode, using the variables left by the bare run above. It sets
		// APACHE_WEBSERVER_ROOT and detects the server again from the fake httpd.
		List<Object> list = new PreviousConfiguredWS().get();
		assertEquals(root.toString(), RunCustomCode.variables.get("APACHE_WEBSERVER_ROOT"));
		assertEquals(1, list.size());
		assertEquals(Arrays.asList("Apache 2.4.6", root + "/conf"),
				Arrays.asList(((WebServer) list.get(0)).getServerDisplayName(), ((WebServer) list.get(0)).getServerConfigPath()));
	}

	@Test
	void netscapeInstanceOnTheFirstLineOfWebRootsConfIsFlaggedAsConfigured() throws Exception
	{
		Path ws = dir.resolve("ws");
		Files.createDirectories(ws.resolve("https-web1").resolve("config"));
		Files.write(Files.createDirectories(ws.resolve("bin").resolve("https")).resolve("prodinfo"), Arrays.asList("Name=Sun ONE Web Server 6.1", "Version=6.1"));
		// Here the server line comes first and the version line second, the reverse of the
		// previous test.
		Files.write(dir.resolve("webroots.conf"), Arrays.asList("NETSCAPE " + ws.resolve("https-web1"), "SiteMinder Version=12.51"));
		// IPLANET_SUPPORT_VER_MIN 6.0 admits the 6.1 in prodinfo, so the instance is detected and
		// flagged.
		RunCustomCode.run(vars("INSTALL_PATH", dir.toString(), "IPLANET_SUPPORT_VER_MIN", "6.0"));
		List<Object> list = new PreviousConfiguredWS().get();
		assertEquals(1, list.size());
		assertTrue(((WebServer) list.get(0)).isPreviousConfigured());
	}
}
