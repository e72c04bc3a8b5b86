/*
 * Exercises the proxy configuration actions on files laid out in a temporary folder. The actions
 * cover path setup, filling tagged server, startup and agent files, policy server lines, auth
 * scheme aliases, upgrade rewrites and search-and-replace. Tests write input files with the write
 * helper and run one or more actions in order through RunCustomCode.run on a shared variable map.
 * They then compare the files line by line through read. When several classes are passed, later
 * actions see the variables set by earlier ones, as InitializePaths does with the INSTALL_PATH
 * that GetInstallPath sets.
 */
package com.talbevel.proxy.config;

import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;
import host.TestFiles;

class ProxyConfigTest
{
	@TempDir
	Path dir;

	private Path write(String path, String... lines) throws Exception
	{
		// Paths are relative to the per-test temporary folder, and the resulting path is returned
		// so tests can pass it as a variable.
		return TestFiles.write(dir.resolve(path), lines);
	}

	private List<String> read(String path) throws Exception
	{
		return Files.readAllLines(dir.resolve(path));
	}

	@Test
	void initializePathsSetsTheRootsAndTheDefaultConfigFolder() throws Exception
	{
		for (String sub : new String[] { "proxy-engine", "Tomcat", "httpd", "_uninst" })
			Files.createDirectories(dir.resolve(sub));
		// GetInstallPath takes the parent of EXTRACTOR_DIR as INSTALL_PATH, and the empty
		// PROXY_CONFIG_DIR is filled with the default agent folder under proxy-engine.
		Map<String, Object> out = RunCustomCode.run(vars("EXTRACTOR_DIR", dir + "/_uninst", "PROXY_CONFIG_DIR", ""),
				GetInstallPath.class.getName(), InitializePaths.class.getName(), CreateAndSetProxyConfigPath.class.getName());
		assertEquals(dir.toString(), out.get("INSTALL_PATH"));
		assertEquals(dir + "/proxy-engine", out.get("NETE_SPS_PROXY_ENGINE_ROOT"));
		assertEquals(dir + "/Tomcat", out.get("NETE_SPS_TOMCAT_ROOT"));
		assertEquals(dir + "/httpd", out.get("NETE_SPS_APACHE_ROOT"));
		assertEquals(dir + "/proxy-engine/conf/defaultagent", out.get("PROXY_CONFIG_DIR"));
		// The install_config_info path is read through a static getter on ConfiguredData rather
		// than from the returned map.
		assertEquals(dir + "/install_config_info", ConfiguredData.getInstallConfigInfoPath());
	}

	/** The bundled Apache's conf files with the tags SPSConfig fills. */
	private void layOutApache() throws Exception
	{
		write("httpd/conf/httpd.conf", "Listen <PORT>", "ServerName <SERVERNAME>:<PORT>", "#Group nobody");
		for (String extra : new String[] { "httpd-autoindex.conf", "httpd-manual.conf", "httpd-dav.conf", "httpd-multilang-errordoc.conf" })
			write("httpd/conf/extra/" + extra, "Alias /icons/ \"<AID>/icons/\"");
		write("httpd/conf/extra/httpd-ssl.conf", "Listen <SSLPORT>", "<FIPSMODEENTRY>");
		// The apachectl and checkgid lines carry a fixed build path. The test below expects
		// apachectl's path to be rewritten to the install's httpd folder and checkgid's to be left
		// as it is.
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
		// <PORT> and <SERVERNAME> are filled from the HTTP port and server name, and the commented
		// Group line is switched on with TOMCAT_USER.
		assertEquals(Arrays.asList("Listen 8080", "ServerName sps.example.com:8080", "Group nobody"), read("httpd/conf/httpd.conf"));
		// <SSLPORT> takes APACHE_SSL_PORT and <FIPSMODEENTRY> becomes a directive carrying
		// FIPS_SPS_VALUE.
		assertEquals(Arrays.asList("Listen 8443", "SSLSpsFipsMode COMPAT"), read("httpd/conf/extra/httpd-ssl.conf"));
		assertEquals(Arrays.asList("Alias /icons/ \"" + dir + "/httpd/icons/\""), read("httpd/conf/extra/httpd-dav.conf"));
		// Besides the new HTTPD path, the start line gains a -d option naming the httpd folder
		// under INSTALL_PATH.
		assertEquals(Arrays.asList("HTTPD='" + dir + "/httpd/bin/httpd'", "  $HTTPD -d " + dir + "/httpd -k start"), read("httpd/bin/apachectl"));
		// checkgid keeps its build path unchanged.
		assertEquals(Arrays.asList("/vobs/3ptysrc/apache/httpd-unix/Release/Apache2"), read("httpd/bin/checkgid"));
		assertEquals(Arrays.asList("worker.ajp13.port=8009", "worker.shutdown.port=8005"), read("proxy-engine/conf/server.conf"));
		assertEquals(Arrays.asList("USER=nobody"), read("proxy-engine/sps-ctl"));
		assertEquals(Arrays.asList("JAVA_HOME=/opt/jdk"), read("proxy-engine/proxyserver.sh"));
		List<String> conf = read("proxy-engine/conf/defaultagent/WebAgent.conf");
		// WebAgent.conf is created under SM_WA_DIR. ENABLE_WEBAGENT_RESULT "yes" turns into
		// EnableWebAgent="YES", and LIB_EXT ".so" ends the plugin library name.
		assertTrue(conf.contains("EnableWebAgent=\"YES\""), conf.toString());
		assertTrue(conf.contains("LoadPlugin=\"" + dir + "/agentframework/bin/libHttpPlugin.so\""), conf.toString());
		// The untouched httpd.conf is kept as a .orig copy under install_config_info/config_data,
		// so it still holds the raw tags.
		assertTrue(read("install_config_info/config_data/httpd/conf/httpd.conf.orig").contains("Listen <PORT>"));
	}

	@Test
	void claimsServerGetsTheFixedShutdownAndAjpPorts() throws Exception
	{
		layOutApache();
		write("proxy-engine/conf/server.conf", "port=$$CWSHTTPPORT", "worker.ajp13.port=$$AJP_PORT", "worker.shutdown.port=$$SHUT_DOWN_PORT");
		RunCustomCode.run(vars("INSTALL_PATH", dir.toString(), "IS_SPS", "false", "CLAIMS_WS_HTTP_PORT", "9080", "AJP_PORT", "9009",
				"SHUT_DOWN_PORT", "9005", "SM_WA_DIR", dir.toString(), "SM_WA_FILENAME_LOCATION", dir + "/WebAgent.conf"), InitializePaths.class.getName(), SPSConfig.class.getName());
		// With IS_SPS false, only the HTTP port comes from CLAIMS_WS_HTTP_PORT. The AJP and
		// shutdown ports are written as 8009 and 8005 even though 9009 and 9005 were given.
		assertEquals(Arrays.asList("port=9080", "worker.ajp13.port=8009", "worker.shutdown.port=8005"), read("proxy-engine/conf/server.conf"));
	}

	@Test
	void summaryListsTheClaimsPortsAndTheTomcatUser() throws Exception
	{
		// TOMCAT_USER is given with quotes, which the summary drops. The summary ends with the
		// user line and no newline after it.
		Map<String, Object> out = RunCustomCode.run(vars("IS_SPS", "false", "CLAIMS_WS_HTTP_PORT", "9080", "TOMCAT_USER", "\"nobody\""),
				ProxySummary.class.getName(), ShowSPSSummary.class.getName());
		String summary = (String) out.get("TOTAL_CONFIG_SUMMARY");
		assertTrue(summary.contains("    Claims WS HTTP Port: 9080\n"), summary);
		assertTrue(summary.endsWith("\n    Tomcat User Name: nobody"), summary);
	}

	@Test
	void policyServersAreAddedUnderTheLastPolicyServerLine() throws Exception
	{
		Path smHost = write("SmHost.conf", "hostname=\"h\"", "policyserver=\"10.0.0.1,44441,44442,44443\"", "requesttimeout=\"60\"");
		Map<String, Object> vars = vars("SM_HOST_FILENAME_LOCATION", smHost.toString());
		// The vector mixes four forms: an address already in the file, an IPv4 address with a
		// port, a bracketed IPv6 address with a port and one without.
		vars.put("IPADDRESS_VECTOR", new java.util.Vector<String>(Arrays.asList("10.0.0.1", "10.0.0.2:55555", "[fe80::1]:44441", "[fe80::2]")));
		Map<String, Object> out = RunCustomCode.run(vars, ModifySmHostConf.class.getName(), CreatePolicyServerIPAddressString.class.getName());
		assertEquals(Arrays.asList("hostname=\"h\"", "policyserver=\"10.0.0.1,44441,44442,44443\"", "policyserver=\"10.0.0.2,55555,55555,55555\"",
				"policyserver=\"[fe80::1],44441,44441,44441\"", "policyserver=\"[fe80::2],44441,44442,44443\"", "requesttimeout=\"60\""), read("SmHost.conf"));
		// IP_ADDRESS_STRING joins the vector's entries with commas exactly as given, ports and
		// brackets included.
		assertEquals("10.0.0.1,10.0.0.2:55555,[fe80::1]:44441,[fe80::2]", out.get("IP_ADDRESS_STRING"));
	}

	@Test
	void registrationErrorPrefersTheOutputThenTheCode() throws Exception
	{
		String name = SetHostRegistrationErrorMsg.class.getName();
		// Return value -5 maps to a fixed message and 5 to a generic one carrying the code. Any
		// CUSTOM_CODE_STDOUT takes the place of the code's message.
		assertEquals("Unable to connect to Policy Server.", RunCustomCode.run(vars("CUSTOM_CODE_RETURN_VALUE", "-5"), name).get("REGISTRATION_ERROR_MSG"));
		assertEquals("Unknown error 5", RunCustomCode.run(vars("CUSTOM_CODE_RETURN_VALUE", "5"), name).get("REGISTRATION_ERROR_MSG"));
		assertEquals("bad host", RunCustomCode.run(vars("CUSTOM_CODE_RETURN_VALUE", "-5", "CUSTOM_CODE_STDOUT", "bad host"), name).get("REGISTRATION_ERROR_MSG"));
	}

	@Test
	void agentDiscoveryIdFileIsNamedInWebAgentConf() throws Exception
	{
		// write with no lines leaves an empty WebAgent.conf.
		write("wa/WebAgent.conf");
		Files.createDirectories(dir.resolve("ad"));
		RunCustomCode.run(vars("AGENT_DISCOVERY_PATH", dir + "/ad", "SM_WA_DIR", dir + "/wa", "SM_WA_FILENAME", "WebAgent.conf"),
				CreateGUIDForAgentDiscovery.class.getName());
		assertTrue(Files.exists(dir.resolve("ad/AgentId.dat")));
		// Read as raw bytes, the file holds just the AgentIdFile entry with no line break, so
		// nothing is put before it when the file starts empty.
		assertEquals("AgentIdFile=\"" + dir + "/ad/AgentId.dat\"", new String(Files.readAllBytes(dir.resolve("wa/WebAgent.conf"))));
	}

	@Test
	void agentDiscoveryIdFileGoesOnALineOfItsOwn() throws Exception
	{
		Files.createDirectories(dir.resolve("wa"));
		// Written as bytes so that the existing line has no trailing newline.
		Files.write(dir.resolve("wa/WebAgent.conf"), "EnableWebAgent=\"YES\"".getBytes());
		Files.createDirectories(dir.resolve("ad"));
		RunCustomCode.run(vars("AGENT_DISCOVERY_PATH", dir + "/ad", "SM_WA_DIR", dir + "/wa", "SM_WA_FILENAME", "WebAgent.conf"),
				CreateGUIDForAgentDiscovery.class.getName());
		// The entry still lands on a line of its own after the existing one.
		assertEquals(Arrays.asList("EnableWebAgent=\"YES\"", "AgentIdFile=\"" + dir + "/ad/AgentId.dat\""), read("wa/WebAgent.conf"));
	}

	@Test
	void certSchemeAddsItsAliasesAndRequiresAClientCertificate() throws Exception
	{
		write("httpd/conf/httpd.conf", "<IfModule mime_module>", "    AddHandler cgi-script .cgi", "</IfModule>", "Include conf/extra/httpd-ssl.conf");
		write("httpd/conf/extra/httpd-ssl.conf", "<VirtualHost _default_:443>", "SSLOptions +StdEnvVars", "SSLVerifyClient none", "</VirtualHost>");
		// SSL_SELECTION_RESULT equals the SSL_2_CERT value, the certificate choice the test name
		// refers to.
		RunCustomCode.run(vars("INSTALL_PATH", dir.toString(), "SSL_SELECTION_RESULT", "Cert", "SSL_1_BASIC", "Basic", "SSL_2_CERT", "Cert",
				"NO_SSL", "None"), ConfigureAuthSchemes.class.getName());
		List<String> conf = read("httpd/conf/httpd.conf");
		// The AliasMatch line goes right after the first </IfModule>, at index 3, and the Include
		// line stays last.
		assertEquals("</IfModule>", conf.get(2));
		assertEquals("AliasMatch /siteminderagent/cert/[0-9]+/(.*) \"" + dir + "/$1\"", conf.get(3));
		assertTrue(conf.contains("Alias /siteminderagent/ \"" + dir + "/samples/\""), conf.toString());
		assertEquals("Include conf/extra/httpd-ssl.conf", conf.get(conf.size() - 1));
		// In the SSL file, +ExportCertData is put before the existing SSLOptions flag and
		// SSLVerifyClient none becomes require.
		assertEquals(Arrays.asList("<VirtualHost _default_:443>", "SSLOptions +ExportCertData +StdEnvVars", "SSLVerifyClient require", "</VirtualHost>"),
				read("httpd/conf/extra/httpd-ssl.conf"));
	}

	@Test
	void arcotIniGetsTheSharedDatabaseAndTheNfastModule() throws Exception
	{
		write("arcot/conf/arcotcommon.ini", "[arcot/db/dbconfig]", "Driver=", "Datasource.1=", "URL.1=", "Username.1=", "HSMDevice=S\\W",
				"InstanceId=", "[crypto/pkcs11modules/chrysalis]", "sharedLibrary=/usr/lib/libcryptoki.so", "storageSlot=0",
				"[crypto/pkcs11modules/nfast]", "sharedLibrary=", "storageSlot=0", "sessionCount=");
		RunCustomCode.run(vars("ARCOTHOME", dir + "/arcot", "ENABLE_SDB", "yes", "ADVAUTH_DSN", "AADSN", "SHAREDDB_USER", "aa", "ENC_TYPE", "nfast",
				"SHARED_LIBRARY", "/opt/nfast/libcknfast.so", "MODULE_NUMBER", "2", "SESSION_COUNT", "5"), ConfigArcot.class.getName());
		// The database entries are built from ADVAUTH_DSN and SHAREDDB_USER, with URL.1 wrapping
		// the DSN. HSMDevice takes ENC_TYPE and InstanceId becomes 1. The other module's
		// sharedLibrary is cleared, and the chosen module's section gets SHARED_LIBRARY and
		// SESSION_COUNT.
		assertEquals(Arrays.asList("[arcot/db/dbconfig]", "Driver=com.ca.cm.db.JDBCODBCDriver", "Datasource.1=AADSN", "URL.1=ca::jdbc:odbc:AADSN",
				"Username.1=aa", "HSMDevice=nfast", "InstanceId=1", "[crypto/pkcs11modules/chrysalis]", "sharedLibrary=", "storageSlot=0",
				"[crypto/pkcs11modules/nfast]", "sharedLibrary=/opt/nfast/libcknfast.so", "storageSlot=1", "sessionCount=5"), read("arcot/conf/arcotcommon.ini"));
	}

	@Test
	void upgradeRebuildsTheApacheConfsFromThePreviousCopies() throws Exception
	{
		// The current httpd.conf is only a placeholder; the expected result is rebuilt entirely
		// from the .previous copy.
		write("httpd/conf/httpd.conf", "Listen 80");
		write("httpd/conf/httpd.conf.previous", "Listen 80", "ServerName old:80", "User daemon", "User <RUN_AS_USER>");
		write("httpd/conf/extra/httpd-ssl.conf.previous", "Listen 443", "<VirtualHost _default_:443>", "ServerName old:443");
		RunCustomCode.run(vars("NETE_SPS_APACHE_ROOT", dir + "/httpd", "APACHE_SERVER_NAME", "sps.example.com", "APACHE_HTTP_PORT", "8080",
				"APACHE_SSL_PORT", "8443", "TOMCAT_USER", "sps"), UpgradeConfigureApache.class.getName());
		// Listen and ServerName take the new port and name. The first User line takes TOMCAT_USER,
		// while the User <RUN_AS_USER> line is kept as it was.
		assertEquals(Arrays.asList("Listen 8080", "ServerName sps.example.com:8080", "User sps", "User <RUN_AS_USER>"), read("httpd/conf/httpd.conf"));
		// In the SSL file, the VirtualHost's port 443 also becomes 8443.
		assertEquals(Arrays.asList("Listen 8443", "<VirtualHost _default_:8443>", "ServerName sps.example.com:8443"), read("httpd/conf/extra/httpd-ssl.conf"));
	}

	@Test
	void upgradeLeavesTheUserDirLineAlone() throws Exception
	{
		write("httpd/conf/httpd.conf", "Listen 80");
		write("httpd/conf/httpd.conf.previous", "User daemon", "UserDir public_html");
		RunCustomCode.run(vars("NETE_SPS_APACHE_ROOT", dir + "/httpd", "TOMCAT_USER", "sps"), UpgradeConfigureApache.class.getName());
		// UserDir begins with the word User but is not treated as a User line.
		assertEquals(Arrays.asList("User sps", "UserDir public_html"), read("httpd/conf/httpd.conf"));
	}

	@Test
	void serverConf55IsCarriedForwardWithPlaceholders() throws Exception
	{
		Path old = write("old.conf", "worker.ajp13.type=ajp13", "worker.ajp13.port=8009", "<SessionStore>", "</SessionStore>", "<ServiceDispatcher>",
				"x=1", "</ServiceDispatcher>", "<WebAgent>", "sminitfile=/old", "</WebAgent>", "cacertpath=/old");
		RunCustomCode.run(vars("CC_55_SERVER_CONF", old.toString(), "CC_SPS_SERVER_CONF", dir + "/server.conf"), Upgrade55Conf.class.getName());
		// The ajp13 type line is dropped and the ServiceDispatcher block becomes a placeholder
		// between blank lines. The WebAgent block's sminitfile line becomes another placeholder,
		// and cacertpath loses its value.
		assertEquals(Arrays.asList("worker.ajp13.port=8009", "<SessionStore>", "</SessionStore>", "", "$SERVICE_DISPATCH_TEXT$", "", "<WebAgent>",
				"$AGENT_CONF_LINE$", "</WebAgent>", "", "cacertpath="), read("server.conf"));
	}

	@Test
	void modifyFileReplacesTheFirstLineHoldingEachSearchString() throws Exception
	{
		Path file = write("f.conf", "# a= is first", "a=0", "b=0");
		// SEARCH_STRING and REPLACE_STRING are split on TOKEN_STRING and paired in order: a= with
		// a=1 and b= with b=2.
		RunCustomCode.run(vars("FILE_LOCATION", file.toString(), "SEARCH_STRING", "a=;b=", "REPLACE_STRING", "a=1;b=2", "TOKEN_STRING", ";"),
				ModifyFile.class.getName());
		// The comment line is the first one holding a=, so it is the one replaced whole, and a=0
		// below it stays.
		assertEquals(Arrays.asList("a=1", "a=0", "b=2"), read("f.conf"));
	}
}
