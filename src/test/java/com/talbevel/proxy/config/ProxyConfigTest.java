package com.talbevel.proxy.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;

class ProxyConfigTest
{
	@TempDir
	Path dir;

	private Path write(String path, String... lines) throws Exception
	{
		Path file = dir.resolve(path);
		Files.createDirectories(file.getParent());
		Files.write(file, Arrays.asList(lines));
		return file;
	}

	private List<String> read(String path) throws Exception
	{
		return Files.readAllLines(dir.resolve(path));
	}

	private Map<String, Object> vars(String... pairs)
	{
		Map<String, Object> vars = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			vars.put(pairs[i], pairs[i + 1]);
		return vars;
	}

	@Test
	void initializePathsSetsTheRootsAndTheDefaultConfigFolder() throws Exception
	{
		for (String sub : new String[] { "proxy-engine", "Tomcat", "httpd", "_uninst" })
			Files.createDirectories(dir.resolve(sub));
		Map<String, Object> out = RunCustomCode.run(vars("EXTRACTOR_DIR", dir + "/_uninst", "PROXY_CONFIG_DIR", ""),
				GetInstallPath.class.getName(), InitializePaths.class.getName(), CreateAndSetProxyConfigPath.class.getName());
		assertEquals(dir.toString(), out.get("INSTALL_PATH"));
		assertEquals(dir + "/proxy-engine", out.get("NETE_SPS_PROXY_ENGINE_ROOT"));
		assertEquals(dir + "/Tomcat", out.get("NETE_SPS_TOMCAT_ROOT"));
		assertEquals(dir + "/httpd", out.get("NETE_SPS_APACHE_ROOT"));
		assertEquals(dir + "/proxy-engine/conf/defaultagent", out.get("PROXY_CONFIG_DIR"));
		assertEquals(dir + "/install_config_info", ConfiguredData.getInstallConfigInfoPath());
	}

	/** The bundled Apache's conf files with the tags SPSConfig fills. */
	private void layOutApache() throws Exception
	{
		write("httpd/conf/httpd.conf", "Listen <PORT>", "ServerName <SERVERNAME>:<PORT>", "#Group nobody");
		for (String extra : new String[] { "httpd-autoindex.conf", "httpd-manual.conf", "httpd-dav.conf", "httpd-multilang-errordoc.conf" })
			write("httpd/conf/extra/" + extra, "Alias /icons/ \"<AID>/icons/\"");
		write("httpd/conf/extra/httpd-ssl.conf", "Listen <SSLPORT>", "<FIPSMODEENTRY>");
		write("httpd/bin/apachectl", "HTTPD='/vobs/3ptysrc/apache/httpd-unix/Release/Apache2/bin/httpd'", "  $HTTPD -k start");
		write("httpd/bin/checkgid", "/vobs/3ptysrc/apache/httpd-unix/Release/Apache2");
	}

	@Test
	void spsConfigFillsApacheServerConfSpsCtlAndWebAgentConf() throws Exception
	{
		layOutApache();
		write("proxy-engine/conf/server.conf", "worker.ajp13.port=$$AJP_PORT", "worker.shutdown.port=$$SHUT_DOWN_PORT");
		write("proxy-engine/sps-ctl", "USER=<RUN_AS_USER>");
		write("proxy-engine/proxyserver.sh", "JAVA_HOME=<JAVA_HOME>");
		Files.createDirectories(dir.resolve("Tomcat"));
		String wa = dir + "/proxy-engine/conf/defaultagent";
		RunCustomCode.run(vars("INSTALL_PATH", dir.toString(), "APACHE_SERVER_NAME", "sps.example.com", "APACHE_HTTP_PORT", "8080",
				"APACHE_SSL_PORT", "8443", "IS_SPS", "true", "AJP_PORT", "8009", "SHUT_DOWN_PORT", "8005", "FIPS_SPS_VALUE", "COMPAT",
				"TOMCAT_USER", "nobody", "NETE_SPS_JDK_ROOT", "/opt/jdk", "SM_WA_DIR", wa, "SM_WA_FILENAME_LOCATION", wa + "/WebAgent.conf",
				"ENABLE_WEBAGENT_RESULT", "yes", "LIB_EXT", ".so", "INSTANCE_NAME", "inst1"),
				InitializePaths.class.getName(), SPSConfig.class.getName());
		assertEquals(Arrays.asList("Listen 8080", "ServerName sps.example.com:8080", "Group nobody"), read("httpd/conf/httpd.conf"));
		assertEquals(Arrays.asList("Listen 8443", "SSLSpsFipsMode COMPAT"), read("httpd/conf/extra/httpd-ssl.conf"));
		assertEquals(Arrays.asList("Alias /icons/ \"" + dir + "/httpd/icons/\""), read("httpd/conf/extra/httpd-dav.conf"));
		assertEquals(Arrays.asList("HTTPD='" + dir + "/httpd/bin/httpd'", "  $HTTPD -d " + dir + "/httpd -k start"), read("httpd/bin/apachectl"));
		assertEquals(Arrays.asList("/vobs/3ptysrc/apache/httpd-unix/Release/Apache2"), read("httpd/bin/checkgid"));
		assertEquals(Arrays.asList("worker.ajp13.port=8009", "worker.shutdown.port=8005"), read("proxy-engine/conf/server.conf"));
		assertEquals(Arrays.asList("USER=nobody"), read("proxy-engine/sps-ctl"));
		assertEquals(Arrays.asList("JAVA_HOME=/opt/jdk"), read("proxy-engine/proxyserver.sh"));
		List<String> conf = read("proxy-engine/conf/defaultagent/WebAgent.conf");
		assertTrue(conf.contains("EnableWebAgent=\"YES\""), conf.toString());
		assertTrue(conf.contains("LoadPlugin=\"" + dir + "/agentframework/bin/libHttpPlugin.so\""), conf.toString());
		assertTrue(read("install_config_info/config_data/httpd/conf/httpd.conf.orig").contains("Listen <PORT>"));
	}

	@Test
	void claimsServerGetsTheFixedShutdownAndAjpPorts() throws Exception
	{
		layOutApache();
		write("proxy-engine/conf/server.conf", "port=$$CWSHTTPPORT", "worker.ajp13.port=$$AJP_PORT", "worker.shutdown.port=$$SHUT_DOWN_PORT");
		RunCustomCode.run(vars("INSTALL_PATH", dir.toString(), "IS_SPS", "false", "CLAIMS_WS_HTTP_PORT", "9080", "AJP_PORT", "9009",
				"SHUT_DOWN_PORT", "9005", "SM_WA_DIR", dir.toString(), "SM_WA_FILENAME_LOCATION", dir + "/WebAgent.conf"), InitializePaths.class.getName(), SPSConfig.class.getName());
		assertEquals(Arrays.asList("port=9080", "worker.ajp13.port=8009", "worker.shutdown.port=8005"), read("proxy-engine/conf/server.conf"));
	}
}
