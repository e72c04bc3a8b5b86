package com.talbevel.pepconfig.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.brlib.utilities.webservers.ApacheWebServer;

import host.RunCustomCode;

class PepConfigTest
{
	@TempDir
	Path dir;

	private Map<String, Object> vars(String... pairs)
	{
		Map<String, Object> vars = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			vars.put(pairs[i], pairs[i + 1]);
		return vars;
	}

	@Test
	void policyServerAddressListIsSplitAndJoined() throws Exception
	{
		Map<String, Object> out = RunCustomCode.run(vars("IP_ADDRESS_STRING", "10.0.0.1,10.0.0.2"), ParsePolicyServerIPAddress.class.getName());
		assertEquals("10.0.0.1", out.get("SM_PS_IP"));
		assertEquals(Arrays.asList("10.0.0.1", "10.0.0.2"), out.get("IPADDRESS_VECTOR"));
		out.remove("IP_ADDRESS_STRING");
		assertEquals("10.0.0.1,10.0.0.2", RunCustomCode.run(out, CreatePolicyServerIPAddressString.class.getName()).get("IP_ADDRESS_STRING"));
	}

	@Test
	void failoverPolicyServersAreAddedAfterTheFirst() throws Exception
	{
		Path smHost = dir.resolve("SmHost.conf");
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
		RunCustomCode.run(vars("SM_HOST_FILENAME_LOCATION", smHost.toString()), MoveSmHostConf.class.getName());
		assertEquals(Arrays.asList("old"), Files.readAllLines(dir.resolve("SmHost.conf.bk2")));
		assertFalse(Files.exists(dir.resolve("SmHost.conf.bk")));
	}

	@Test
	void hostInfoPublishesTheLocalNameAndAddress() throws Exception
	{
		Map<String, Object> out = RunCustomCode.run(vars(), HostInfo.class.getName());
		assertEquals(InetAddress.getLocalHost().getHostName(), out.get("CANONICAL_HOST_NAME"));
		assertEquals(InetAddress.getLocalHost().getHostAddress(), out.get("IP"));
	}

	@Test
	void selectedApacheIsTheCurrentInstanceAndGetsItsAgentConfig() throws Exception
	{
		RunCustomCode.run(vars()); // the host's proxies, which the server object reads its vendor type through
		ApacheWebServer apache = new ApacheWebServer("2.4.6", dir + "/conf/httpd.conf");
		apache.setSelectedWebServer(true);
		Map<String, Object> v = vars("CURRENT_CONFIG_NUM", "0", "TOTAL_WEBSERVER_SELECTED", "1", "AGENT_CONFIG_OBJ", "\"aco1\"",
				"SSL_1_BASIC_SELECTED", "1", "SSL_1_BASIC", "basic");
		v.put("WEBSERVER_ARRAY_LIST", new ArrayList<Object>(Arrays.asList(apache)));
		Map<String, Object> out = RunCustomCode.run(v, DetermineCurrentWSInstance.class.getName(), SetCurrentWSInstance.class.getName());
		assertEquals(Arrays.asList("apache", "Apache 2.4.6", "1", "false"), Arrays.asList(out.get("CURRENT_CONFIG_TYPE"),
				out.get("CURRENT_CONFIG_DISPLAY_NAME"), out.get("CURRENT_CONFIG_NUM"), out.get("MORE_WEBSERVER_TO_CONFIG")));
		assertTrue(apache.alreadyConfigured());
		assertEquals("aco1", apache.agentConfig.getConfigObject());
		assertEquals("basic", apache.agentConfig.getSSL());
	}

	@Test
	void apacheGetsTheAgentModuleAfterTheFooModuleLine() throws Exception
	{
		Path conf = Files.createDirectories(dir.resolve("apache/conf"));
		Files.write(conf.resolve("httpd.conf"), Arrays.asList("### Section 1: Global Environment", "# LoadModule foo_module", "Alias /icons/ \"/icons/\"",
				"#AddHandler cgi-script .cgi"));
		Files.createDirectories(conf.resolve("extra"));
		Files.write(conf.resolve("extra/httpd-ssl.conf"), Arrays.asList("Listen 443", "<VirtualHost _default_:443>", "SSLEngine on", "</VirtualHost>"));
		RunCustomCode.run(vars()); // the host's proxies, which the server object reads its vendor type through
		ApacheWebServer apache = new ApacheWebServer("2.4.6", conf.toString());
		apache.setSelectedWebServer(true);
		Map<String, Object> v = vars("INSTALL_PATH", dir + "/wa", "CURRENT_CONFIG_NUM", "0", "TOTAL_WEBSERVER_SELECTED", "1", "AGENT_CONFIG_OBJ", "aco1",
				"SSL_1_BASIC_SELECTED", "1", "SSL_1_BASIC", "basic", "LIB_EXT", ".so");
		v.put("WEBSERVER_ARRAY_LIST", new ArrayList<Object>(Arrays.asList(apache)));
		RunCustomCode.run(v, DetermineCurrentWSInstance.class.getName(), SetCurrentWSInstance.class.getName(), PEPWebServerConfig.class.getName());
		List<String> httpd = Files.readAllLines(conf.resolve("httpd.conf"));
		assertEquals(Arrays.asList("# LoadModule foo_module", "LoadModule sm_module \"" + dir + "/wa/bin/libmod_sm24.so\"",
				"SmInitFile \"" + conf + "/WebAgent.conf\""), httpd.subList(1, 4), httpd.toString());
		assertEquals(Arrays.asList("Listen 443", "<VirtualHost _default_:443>", "SSLEngine on", "SSLVerifyClient none", "</VirtualHost>"),
				Files.readAllLines(conf.resolve("extra/httpd-ssl.conf")));
		assertTrue(Files.exists(conf.resolve("WebAgent.conf")));
	}
}
