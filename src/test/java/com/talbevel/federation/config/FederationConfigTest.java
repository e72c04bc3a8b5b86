/*
 * Runs configuration custom-code actions against template files in a temp install tree and checks
 * what they substitute. The proxy test puts placeholder files and a flat variable map in place,
 * runs InitializePaths before SPSConfig in one RunCustomCode call, and reads every file back. The
 * SQL test only checks the error variable ExecuteSQLScript leaves when no connection is made.
 */
package com.talbevel.federation.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.proxy.config.InitializePaths;

import host.RunCustomCode;
import host.TestFiles;

class FederationConfigTest
{
	@TempDir
	Path dir;

	private void write(String path, String... lines) throws Exception
	{
		// Paths are relative to the temp folder, which tests also use as INSTALL_PATH.
		TestFiles.write(dir.resolve(path), lines);
	}

	private List<String> read(String path) throws Exception
	{
		return Files.readAllLines(dir.resolve(path));
	}

	@Test
	void spsConfigFillsApacheProxyRulesServerConfAndWebAgentConf() throws Exception
	{
		// The commented "#Group nobody" line is expected back uncommented.
		write("httpd/conf/httpd.conf", "Listen <SERVERHOSTNAME>:<PORT>", "ServerAdmin x@y", "#Group nobody");
		write("httpd/conf/extra/httpd-ssl.conf", "Listen <SERVERHOSTNAME>:<SSLPORT>", "ServerName <SERVERNAME>:<SSLPORT>", "ErrorLog <ERROR_LOG_LOCATION>");
		// The hard-coded build path must become INSTALL_PATH/httpd/bin/httpd.
		write("httpd/bin/apachectl", "HTTPD='/vobs/3ptysrc/apache/httpd-unix/Release/Apache2/bin/httpd'");
		write("proxy-engine/conf/server.conf", "hostnames=\"$$HOSTNAME\"", "local.http.port=$$ADMINUIHTTPPORT");
		write("proxy-engine/conf/proxyrules.xml", "<!DOCTYPE nete:proxyrules SYSTEM \"$$DTDPATH\">",
				"<nete:forward filter=\"AttributeHeader\">$$HOST$0</nete:forward>");
		write("proxy-engine/sps-ctl", "USER=<RUN_AS_USER>");
		Files.createDirectories(dir.resolve("Tomcat"));
		Files.createDirectories(dir.resolve("proxy-engine/conf/defaultagent"));
		// Only the folder exists, so SPSConfig has to create WebAgent.conf at the path given by
		// SM_WA_FILENAME_LOCATION.
		String wa = dir + "/proxy-engine/conf/defaultagent/WebAgent.conf";
		Map<String, Object> vars = new HashMap<String, Object>();
		String[] pairs = { "INSTALL_PATH", dir.toString(), "SERVERHOSTNAME", "sps01", "APACHE_HTTP_PORT", "8080", "APACHE_SSL_PORT", "8443",
				"APACHE_SERVER_NAME", "sps.example.com", "APACHE_ADMIN_EMAIL", "admin@example.com", "FEDROOT", "/opt/fed", "UI_HTTP_PORT", "8180",
				"DEPLOYMENT_MODE", "Proxy", "PROXY_HOST_NAME", "http://backend.example.com", "TOMCAT_USER", "nobody", "SM_WA_FILENAME_LOCATION", wa,
				"LIB_EXT", ".so", "SM_HOST_IS_REGISTERED", "true", "SM_HOST_FILENAME_LOCATION", "/opt/sps/SmHost.conf", "AGENT_CONFIG_OBJ", "\"aco1\"" };
		// Reads the array as key, value pairs, so it must have an even length or the last read
		// goes past the end.
		for (int i = 0; i < pairs.length; i += 2)
			vars.put(pairs[i], pairs[i + 1]);
		// InitializePaths runs first, and SPSConfig reads the results from the same variable map.
		RunCustomCode.run(vars, InitializePaths.class.getName(), SPSConfig.class.getName());
		assertEquals(Arrays.asList("Listen sps01:8080", "ServerAdmin admin@example.com", "Group nobody"), read("httpd/conf/httpd.conf"));
		// ErrorLog is built from FEDROOT: /opt/fed gives /opt/fed/logs/fws/error_log.
		assertEquals(Arrays.asList("Listen sps01:8443", "ServerName sps.example.com:8443", "ErrorLog /opt/fed/logs/fws/error_log"),
				read("httpd/conf/extra/httpd-ssl.conf"));
		assertEquals(Arrays.asList("HTTPD='" + dir + "/httpd/bin/httpd'"), read("httpd/bin/apachectl"));
		assertEquals(Arrays.asList("hostnames=\"sps.example.com\"", "local.http.port=8180"), read("proxy-engine/conf/server.conf"));
		// $$DTDPATH becomes the install's proxy-engine/conf/dtd/proxyrules.dtd, and $$HOST becomes
		// PROXY_HOST_NAME, while the trailing $0 stays literal.
		assertEquals(Arrays.asList("<!DOCTYPE nete:proxyrules SYSTEM \"" + dir + "/proxy-engine/conf/dtd/proxyrules.dtd\">",
				"<nete:forward filter=\"AttributeHeader\">http://backend.example.com$0</nete:forward>"), read("proxy-engine/conf/proxyrules.xml"));
		assertEquals(Arrays.asList("USER=nobody"), read("proxy-engine/sps-ctl"));
		List<String> conf = read("proxy-engine/conf/defaultagent/WebAgent.conf");
		// AGENT_CONFIG_OBJ is passed already quoted yet appears with one pair of quotes, and
		// LIB_EXT is appended to each plugin name.
		assertTrue(conf.containsAll(Arrays.asList("HostConfigFile=\"/opt/sps/SmHost.conf\"", "AgentConfigObject=\"aco1\"",
				"LoadPlugin=\"" + dir + "/agentframework/bin/libHttpPlugin.so\"", "LoadPlugin=\"" + dir + "/agentframework/bin/libSPSPlugin.so\"")), conf.toString());
	}

	@Test
	void executeSQLScriptReportsAFailedConnection() throws Exception
	{
		// No connection is made for a type other than DB_ORACLE and DB_MSSQL.
		Map<String, Object> vars = RunCustomCode.run(TestFiles.vars("PARAM_DBTYPE", "DB_POSTGRE"), ExecuteSQLScript.class.getName());
		// The failure is read from SQL_SCHEMA_ERROR in the returned variables.
		assertEquals("Database connection is null", vars.get("SQL_SCHEMA_ERROR"));
	}
}
