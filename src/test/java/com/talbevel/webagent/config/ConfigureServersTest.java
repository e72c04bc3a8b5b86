/*
 * Tests that each server configurer adds the agent's lines to its server's files and, where
 * checked, that unconfiguring restores them exactly. Most tests load vars into
 * RunCustomCode.variables, set ConfiguredData's install path to the shared install tree and build
 * a server object with an AgentConfig. They then either call a configurer directly or run
 * WAWebServerConfig over WEBSERVER_ARRAY_LIST. Because install is shared, tests add folders and
 * files to it rather than replace it. Assertions match exact lines, counts of generated lines and
 * the absolute install and config paths placed in them.
 */
package com.talbevel.webagent.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.brlib.utilities.webservers.ApacheWebServer;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.DominoGoWebServer;
import com.talbevel.brlib.utilities.webservers.DominoWebServer;
import com.talbevel.brlib.utilities.webservers.IBMHTTPZOSWebServer;
import com.talbevel.brlib.utilities.webservers.IISWebServer;
import com.talbevel.brlib.utilities.webservers.IPlanetWebServer;
import com.talbevel.brlib.utilities.webservers.ServletExecServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.talbevel.webagent.install.UnconfigWA;
import com.talbevel.brlib.utilities.webservers.webagent.AgentConfig;

import host.MemoryRegistry;
import host.RunCustomCode;

/** The agent configured into and out of each web server type. */
class ConfigureServersTest
{
	/** ConfigureApache reads INSTALL_PATH once, when it loads, so every test here shares one install tree. */
	@TempDir
	static Path install;

	/**
	 * The second argument given to each AgentConfig, basic or cert, matches these SSL values. The
	 * cert alias the Apache test expects carries that name.
	 */
	static Map<String, Object> vars()
	{
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("INSTALL_PATH", install.toString());
		v.put("LIB_EXT", ".so");
		v.put("SSL_1_BASIC", "basic");
		v.put("SSL_2_CERT", "cert");
		v.put("ENABLE_WEBAGENT_RESULT", "YES");
		v.put("SM_HOST_IS_REGISTERED", "false");
		return v;
	}

	static String httpdConf()
	{
		// The commented foo LoadModule line is the anchor the tests expect the module lines after.
		// Unconfiguring must give back exactly this text.
		return "# httpd.conf\n### Section 1: Global Environment\n# Dynamic Shared Object (DSO) Support\n"
			+ "# LoadModule foo_module modules/mod_foo.so\nLoadModule alias_module modules/mod_alias.so\n"
			+ "Alias /icons/ \"/usr/share/icons/\"\n#AddHandler cgi-script .cgi\n";
	}

	@Test
	void apacheGainsTheAgentDirectivesAndUnconfigureRestoresTheFile(@TempDir Path conf) throws Exception
	{
		Files.write(conf.resolve("httpd.conf"), httpdConf().getBytes());
		Files.createDirectories(install.resolve("config"));
		Files.write(install.resolve("config/LocalConfig.conf"), "# local\n".getBytes());
		// Variables are loaded before the first ConfigureApache is made.
		RunCustomCode.run(vars());
		ConfiguredData.setInstallPath(install.toString());
		ApacheWebServer apache = new ApacheWebServer("2.4.6", conf.toString());
		apache.agentConfig = new AgentConfig("agent1", "cert");
		new ConfigureApache().doConfiguration(apache);

		List<String> lines = Files.readAllLines(conf.resolve("httpd.conf"));
		int foo = lines.indexOf("# LoadModule foo_module modules/mod_foo.so");
		// The module line and the SmInitFile line must come right after the anchor, in that order.
		assertEquals("LoadModule sm_module \"" + install + "/bin/libmod_sm24.so\"", lines.get(foo + 1));
		assertEquals("SmInitFile \"" + conf + "/WebAgent.conf\"", lines.get(foo + 2));
		// PassEnv CAPKIHOME is expected as the file's first line.
		assertEquals("PassEnv CAPKIHOME", lines.get(0));
		int icons = lines.indexOf("Alias /icons/ \"/usr/share/icons/\"");
		// Before the existing icons alias there must be four agent aliases, each matched by a
		// Require all granted line.
		assertEquals(4, lines.subList(0, icons).stream().filter(l -> l.matches("Alias(Match)? /siteminderagent/.*")).count());
		assertEquals(4, lines.subList(0, icons).stream().filter(l -> l.equals("Require all granted")).count());
		// The cert alias maps numbered paths under the agent URL onto the install root.
		assertTrue(lines.contains("AliasMatch /siteminderagent/cert/[0-9]+/(.*) \"" + install + "/$1\""));
		assertTrue(new File(conf.toFile(), "WebAgent.conf").exists());

		// Unconfiguring must restore the file byte for byte and delete the WebAgent.conf it
		// created.
		new ConfigureApache().doUnconfiguration(apache);
		assertEquals(httpdConf(), new String(Files.readAllBytes(conf.resolve("httpd.conf"))));
		assertTrue(!new File(conf.toFile(), "WebAgent.conf").exists());
	}

	@Test
	void sunOneObjConfFilesMagnusConfAndMimeTypesGainTheAgent(@TempDir Path root) throws Exception
	{
		// server.xml names https-b-obj.conf, so both object files are expected to be edited.
		Path conf = Files.createDirectories(root.resolve("https-b/config"));
		String obj = "<Object name=\"default\">\nAuthTrans fn=\"match-browser\" browser=\"*MSIE*\"\nNameTrans fn=\"ntrans-j2ee\" name=\"j2ee\"\n"
			+ "PathCheck fn=\"unix-uri-clean\"\nService method=\"(GET|HEAD)\" type=\"magnus-internal/directory\" fn=\"index-common\"\n</Object>\n";
		Files.write(conf.resolve("obj.conf"), obj.getBytes());
		Files.write(conf.resolve("https-b-obj.conf"), obj.getBytes());
		Files.write(conf.resolve("server.xml"), "<server>\n<object-file>https-b-obj.conf</object-file>\n</server>\n".getBytes());
		Files.write(conf.resolve("magnus.conf"), "Init fn=\"load-types\" mime-types=\"mime.types\"\n".getBytes());
		Files.write(conf.resolve("mime.types"), "#--Sun Microsystems Inc. MIME Information\ntype=magnus-internal/cgi exts=cgi,exe,bat\n".getBytes());
		Map<String, Object> v = vars();
		// LIB_PREFIX with LIB_EXT builds the library name libSunOneWebAgent.so seen in
		// magnus.conf.
		v.put("LIB_PREFIX", "lib");
		RunCustomCode.run(v);
		ConfiguredData.setInstallPath(install.toString());
		IPlanetWebServer sunone = new IPlanetWebServer("https-b", "https-b (Sun ONE 7.0)", "sunone", "7.0", conf.toString());
		sunone.agentConfig = new AgentConfig("agent1", "none");
		// Only a selected server is configured by WAWebServerConfig.
		sunone.setSelectedWebServer(true);
		// The start script touches a file beside itself, so its presence shows the server was
		// started again after configuration.
		Path start = Files.write(root.resolve("https-b/start"), "#!/bin/sh\ntouch \"$0.ran\"\n".getBytes());
		start.toFile().setExecutable(true);
		Files.write(install.resolve("ca_wa_env.sh"), new byte[0]);
		v.put("WEBSERVER_ARRAY_LIST", new ArrayList<WebServerInterface>(java.util.Arrays.asList(sunone)));
		RunCustomCode.run(v, WAWebServerConfig.class.getName());
		assertTrue(Files.exists(root.resolve("https-b/start.ran")), "started again after the configuration");

		for (String name : new String[] { "obj.conf", "https-b-obj.conf" })
		{
			List<String> lines = Files.readAllLines(conf.resolve(name));
				assertTrue(lines.contains("AuthTrans fn=\"SiteMinderAgent\" UseOutputStreamSize=\"0\""), name);
			// Each object file must gain the agent's AuthTrans line and seven pfx2dir NameTrans
			// lines.
			assertEquals(7, lines.stream().filter(l -> l.startsWith("NameTrans fn=\"pfx2dir\"")).count(), name);
		}
		List<String> magnus = Files.readAllLines(conf.resolve("magnus.conf"));
		assertTrue(magnus.contains("Init fn=\"load-modules\" shlib=\"" + install + "/bin/libSunOneWebAgent.so\" funcs=\"SmInitAgent,SmInitChild,SiteMinderAgent,SmRequireAuth,SmAdvancedAuth\""));
		assertTrue(magnus.contains("Init fn=\"SmInitAgent\" config=\"" + conf + "/WebAgent.conf\" errortext=\"Error initializing Web Agent...\""));
		assertTrue(magnus.contains("Init fn=\"SmInitChild\" LateInit=\"yes\""));
		List<String> mime = Files.readAllLines(conf.resolve("mime.types"));
		// Four agent types must be added to mime.types, each with an extension equal to its name.
		for (String type : new String[] { "fcc", "scc", "ccc", "sfcc" })
			assertTrue(mime.contains("type=magnus-internal/" + type + " exts=" + type), type);
	}

	@Test
	void dominoGetsWebAgentConfAndLosesItOnUnconfigure(@TempDir Path data) throws Exception
	{
		// Unconfiguring must bring notes.ini back to exactly this single section line.
		Files.write(data.resolve("notes.ini"), "[Notes]\n".getBytes());
		RunCustomCode.run(vars());
		ConfiguredData.setInstallPath(install.toString());
		DominoWebServer domino = new DominoWebServer("8", data.toString());
		domino.agentConfig = new AgentConfig("agent1", "none");
		new ConfigureDomino().doConfiguration(domino);
		assertTrue(Files.readAllLines(data.resolve("WebAgent.conf")).contains("AgentConfigObject=\"agent1\""));
		assertTrue(Files.readAllLines(data.resolve("notes.ini")).contains("WebAgentConfLocation=" + data.resolve("WebAgent.conf")));

		new ConfigureDomino().doUnconfiguration(domino);
		assertTrue(!Files.exists(data.resolve("WebAgent.conf")));
		assertEquals(java.util.Arrays.asList("[Notes]"), Files.readAllLines(data.resolve("notes.ini")));
	}

	@Test
	void dominoGoHttpdConfGainsServerInitAuthorizationAndServiceLines(@TempDir Path conf) throws Exception
	{
		StringBuilder httpd = new StringBuilder();
		// Each section heading is followed by seven comment lines; the agent's directives are
		// expected in the ServerInit, Authorization and Service sections.
		for (String section : new String[] { "ServerInit", "Authorization", "Service" })
			httpd.append("#        " + section + " directive:\n#\n#\n#\n#\n#\n#\n#\n");
		Files.write(conf.resolve("httpd.conf"), httpd.toString().getBytes());
		RunCustomCode.run(vars());
		ConfiguredData.setInstallPath(install.toString());
		DominoGoWebServer go = new DominoGoWebServer("7.0", conf.toString());
		go.agentConfig = new AgentConfig("agent1", "basic");
		new ConfigureDominoGo().doConfiguration(go);

		List<String> lines = Files.readAllLines(conf.resolve("httpd.conf"));
		assertTrue(lines.contains("ServerInit " + install + "/bin/GWAPIWebAgent.so:SmInitAgent \"" + conf + "/WebAgent.conf\""));
		assertTrue(lines.contains("Authorization * " + install + "/bin/GWAPIWebAgent.so:SiteMinderAgent"));
		// Five Service lines for agent URLs are expected.
		assertEquals(5, lines.stream().filter(l -> l.startsWith("Service /siteminderagent/")).count());
		assertTrue(Files.exists(conf.resolve("WebAgent.conf")));
	}

	@Test
	void ibmHttpServerOnZosLoadsTheAgentModule(@TempDir Path conf) throws Exception
	{
		Files.write(conf.resolve("httpd.conf"), httpdConf().getBytes());
		RunCustomCode.run(vars());
		ConfiguredData.setInstallPath(install.toString());
		IBMHTTPZOSWebServer ihs = new IBMHTTPZOSWebServer("7.0", conf.toString());
		ihs.agentConfig = new AgentConfig("agent1", "cert");
		new ConfigureIBMHTTPZOS().doConfiguration(ihs);

		List<String> lines = Files.readAllLines(conf.resolve("httpd.conf"));
		int foo = lines.indexOf("# LoadModule foo_module modules/mod_foo.so");
		assertEquals("LoadModule sm_module \"" + install + "/bin/libmod_sm22.so\"", lines.get(foo + 1));
		// Here the SmInitFile path is unquoted, unlike the quoted path the 2.4.6 configuration
		// writes.
		assertEquals("SmInitFile " + conf + "/WebAgent.conf", lines.get(foo + 2));
		assertEquals(4, lines.stream().filter(l -> l.matches("Alias(Match)? /siteminderagent/.*")).count());
	}

	@Test
	void installUnconfiguresTheDeselectedServersAndConfiguresTheSelectedOneAndUninstallUndoesIt(@TempDir Path web) throws Exception
	{
		// apache22 is configured and marked as previously configured but not selected. iis is
		// previously configured, and apache24 is selected. The run must unconfigure the first two
		// and configure only apache24.
		Path conf22 = Files.createDirectories(web.resolve("apache22/conf"));
		Path conf24 = Files.createDirectories(web.resolve("apache24/conf"));
		Path iisDir = Files.createDirectories(web.resolve("inetsrv"));
		Files.write(conf22.resolve("httpd.conf"), httpdConf().getBytes());
		Files.write(conf24.resolve("httpd.conf"), httpdConf().getBytes());
		Path registry = web.resolve("registry.txt");
		// The registry text gives the IIS install path that the run is expected to copy into
		// IIS_INSTALL_PATH.
		Files.write(registry, ("[HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\W3SVC]\nImagePath=sz:w3svc.dll\n"
			+ "[HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters]\nInstallPath=sz:" + iisDir + "\n").getBytes());
		MemoryRegistry.load(registry.toFile());
		RunCustomCode.run(vars());
		ConfiguredData.setInstallPath(install.toString());
		ApacheWebServer apache22 = new ApacheWebServer("2.2", conf22.toString());
		apache22.agentConfig = new AgentConfig("agent1", "basic");
		new ConfigureApache().doConfiguration(apache22);
		apache22.setPreviousConfigured(true);
		ApacheWebServer apache24 = new ApacheWebServer("2.4.6", conf24.toString());
		apache24.agentConfig = new AgentConfig("agent1", "cert");
		apache24.setSelectedWebServer(true);
		// the IIS service is stopped through a Windows-only native library, which is not here
		IISWebServer iis = new IISWebServer("8.0", web.resolve("wa/bin/IIS").toString())
		{
			public int stopServer()
			{
				return 0;
			}
		};
		iis.setPreviousConfigured(true);
		ArrayList<WebServerInterface> list = new ArrayList<WebServerInterface>(java.util.Arrays.asList(apache22, iis, apache24));
		Map<String, Object> v = vars();
		v.put("WEBSERVER_ARRAY_LIST", list);
		RunCustomCode.run(v, WAWebServerConfig.class.getName());

		assertEquals(iisDir.toString(), RunCustomCode.variables.get("IIS_INSTALL_PATH"));
		// No virtual sites are found under the empty IIS folder, so the list is empty.
		assertEquals(new ArrayList<Object>(), RunCustomCode.variables.get("VIRTUAL_SITE_ARRAY_LIST"));
		// apache22's file must be back to the original text after being unconfigured.
		assertEquals(httpdConf(), new String(Files.readAllBytes(conf22.resolve("httpd.conf"))));
		assertTrue(Files.readAllLines(conf24.resolve("httpd.conf")).contains("LoadModule sm_module \"" + install + "/bin/libmod_sm24.so\""));
		Path configInfo = install.resolve("install_config_info/webserver_config/config_info.txt");
		// The fourth line of config_info.txt records the configured server's type, version and
		// conf folder.
		assertEquals("[apache]2.4.6;Apache=" + conf24, Files.readAllLines(configInfo).get(3));

		// Running the configuration and then its uninstall must restore apache24's file.
		RunCustomCode.run(v, WAWebServerConfig.class.getName(), "uninstall:" + WAWebServerConfig.class.getName());
		assertEquals(httpdConf(), new String(Files.readAllBytes(conf24.resolve("httpd.conf"))));
		// Configured again directly, so the UnconfigWA uninstall can be checked to restore it as
		// well.
		new ConfigureApache().doConfiguration(apache24);
		RunCustomCode.run(v, "uninstall:" + UnconfigWA.class.getName());
		assertEquals(httpdConf(), new String(Files.readAllBytes(conf24.resolve("httpd.conf"))));
		MemoryRegistry.load(web.resolve("none").toFile());
	}

	@Test
	void servletExecGetsTheAgentClasspathAndTheDmsPasswordIsEncrypted(@TempDir Path se) throws Exception
	{
		// The sample properties folder must exist for dms.properties to be written into it.
		Files.createDirectories(install.resolve("samples/properties"));
		Path args = se.resolve("dmsencryptkey.args");
		Files.createDirectories(install.resolve("bin"));
		Path key = install.resolve("bin/dmsencryptkey");
		// The script writes its arguments to a file, so the encryption call can be checked without
		// real encryption.
		Files.write(key, ("#!/bin/sh\necho \"$@\" > " + args + "\n").getBytes());
		key.toFile().setExecutable(true);
		Path conf = Files.createDirectories(se.resolve("conf"));
		Files.write(conf.resolve("httpd.conf"), httpdConf().getBytes());
		ApacheWebServer web = new ApacheWebServer("2.4.6", conf.toString());
		// DMS is enabled with user dmsadmin, password secret and a ServletExecServer whose folder
		// is se.
		web.agentConfig = new AgentConfig("agent1", "none", true, "dmsadmin", "secret", new ServletExecServer("se-1", "5.0", se.toString(), false));
		web.setSelectedWebServer(true);
		Map<String, Object> v = vars();
		v.put("WEBSERVER_ARRAY_LIST", new ArrayList<WebServerInterface>(java.util.Arrays.asList(web)));
		RunCustomCode.run(v, WAWebServerConfig.class.getName());

		List<String> classpath = Files.readAllLines(se.resolve("Classpath.pref"));
		// Classpath.pref is expected to start with dms.jar from the install tree and end with the
		// web server's conf folder.
		assertEquals(install + "/java/dms.jar", classpath.get(0));
		assertEquals(conf.toString(), classpath.get(classpath.size() - 1));
		// dms.properties holds only the user and log level. The password goes to dmsencryptkey on
		// its command line, as the next assertion checks.
		assertEquals(java.util.Arrays.asList("username=dmsadmin", "loglevel=CRITICAL"), Files.readAllLines(install.resolve("samples/properties/dms.properties")));
		assertEquals("-path " + install.resolve("samples/properties/dms.properties") + " -password secret", Files.readAllLines(args).get(0));
	}
}
