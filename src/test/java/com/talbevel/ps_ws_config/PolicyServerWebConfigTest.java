/*
 * Exercises the policy server's web-server configuration custom code through host.RunCustomCode,
 * which runs a chain of named classes over one variable map and returns the resulting variables.
 * Each web-server test builds a small server tree under the temp directory and runs the install
 * chain. It checks the edits made to the server's files, then runs a second chain with the
 * "uninstall:" prefix and checks that the files are back to their earlier content. Classes run as
 * mains go through launch in a new JVM, because environment variables can only be set for a child
 * process. The remaining tests each check the variables produced by one class.
 */
package com.talbevel.ps_ws_config;

import static host.TestFiles.script;
import static host.TestFiles.vars;
import static host.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.IISWebServer;

import host.MemoryRegistry;
import host.RunCustomCode;

/** The policy server's admin-UI web-server configuration and its helpers. */
public class PolicyServerWebConfigTest
{
	/**
	 * Package prefixes joined to short class names to form the class names passed to
	 * RunCustomCode.
	 */
	private static final String WS = "com.talbevel.brlib.utilities.webservers.";
	private static final String PS = "com.talbevel.ps_ws_config.";

	/**
	 * A new directory for each test, holding the install path, the server trees and the registry
	 * files, so no test sees another's files.
	 */
	@TempDir
	Path dir;

	/** Runs the launcher's command line in a new JVM with the given environment; returns its output. */
	private static String launch(Map<String, String> env, String... args) throws Exception
	{
		// Uses the same java binary and classpath as this JVM, with RunCustomCode as the main
		// class and the caller's arguments after it, so the child can load the classes under test.
		List<String> command = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), RunCustomCode.class.getName()));
		command.addAll(Arrays.asList(args));
		// Merging stderr into stdout means one stream to drain, and the returned text also holds
		// any error output.
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		// Adds to the inherited environment rather than replacing it, so same-named variables are
		// overridden and all others pass through.
		builder.environment().putAll(env);
		Process process = builder.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		byte[] buffer = new byte[8192];
		// Reads to end of stream before waiting, so the child never stalls on a full output pipe.
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		// The exit code is not checked; callers look only at the output text.
		process.waitFor();
		return out.toString();
	}

	@Test
	void configuresAndUnconfiguresApache() throws Exception
	{
		Path root = dir.resolve("apache");
		// The bytes are saved before the run so the uninstall check can be exact.
		Path conf = write(root.resolve("conf/httpd.conf"), "ServerRoot \"" + root + "\"", "# Dynamic Shared Object (DSO) Support", "#",
				"# LoadModule foo_module modules/mod_foo.so", "LoadModule alias_module modules/mod_alias.so", "",
				"<IfModule alias_module>", "Alias /icons/ \"/usr/share/icons/\"", "    ScriptAlias /cgi-bin/ \"/var/www/cgi-bin/\"", "</IfModule>",
				"<IfModule mime_module>", "    TypesConfig conf/mime.types", "    #AddHandler cgi-script .cgi", "</IfModule>");
		// STATUSURL holds the only port number in these files, 80, which the run is expected to
		// return as ADMIN_PORT_NUMBER.
		Path ctl = write(root.resolve("bin/apachectl"), "#!/bin/sh", "HTTPD='" + root + "/bin/httpd'", "STATUSURL=\"http://localhost:80/server-status\"", "exit 0");
		// The fake httpd prints a version line; it must be executable, and its 2.4.41 shows up
		// again in config_info.txt.
		write(root.resolve("bin/httpd"), "#!/bin/sh", "echo 'Server version: Apache/2.4.41 (Unix)'").toFile().setExecutable(true);
		byte[] before = Files.readAllBytes(conf);
		byte[] ctlBefore = Files.readAllBytes(ctl);
		Path inst = dir.resolve("inst");
		// vars takes name/value pairs, so CC_KEY_VAR is "K" and K is "k". WEB_SERVER_INFO picks
		// the server by name and conf directory. The chain sets up the server list, finds Apache
		// servers, records configured data, selects the server silently, then configures it.
		Map<String, Object> out = RunCustomCode.run(vars("INSTALL_PATH", inst.toString(), "APACHE_WEBSERVER_ROOT", root.toString(), "NETE_PS_ROOT", "/opt/ps",
				"NETE_DOC_ROOT", "/opt/docs", "CC_KEY_VAR", "K", "K", "k", "WEB_SERVER_INFO", "Apache," + root + "/conf"),
				WS + "InitializeWebServerList", WS + "GetApacheWebServerListUnix", WS + "GetAndSetConfiguredData", WS + "ShowWebServerSilent", PS + "PSWebServerConfig");
		assertEquals("80", out.get("ADMIN_PORT_NUMBER"));
		List<String> lines = Files.readAllLines(conf);
		// Each expected line is checked on its own, with the line as the failure message.
		for (String line : new String[] {"PassEnv SM_ADM_UDP_PORT", "PassEnv LD_LIBRARY_PATH", "<IfModule mpm_prefork_module>", "<Directory \"/opt/ps/admin\">",
				"<Directory \"/opt/docs\">", "Alias /smreportscgi \"/opt/ps/reports\"", "    Options Indexes MultiViews ExecCGI", "AddHandler cgi-script .exe"})
			assertTrue(lines.contains(line), line);
		// The apachectl script must source ps-env-setup.sh through a path built from the conf
		// directory plus "/../bin".
		assertTrue(Files.readAllLines(ctl).contains("if [ -f " + root + "/conf/../bin/ps-env-setup.sh ]; then . " + root + "/conf/../bin/ps-env-setup.sh ; fi"));
		assertTrue(Files.readAllLines(root.resolve("bin/ps-env-setup.sh")).contains("LD_LIBRARY_PATH=/opt/ps/lib:$LD_LIBRARY_PATH; export LD_LIBRARY_PATH"));
		// Line index 3 of config_info.txt records the server type, the version from httpd and the
		// conf location.
		assertEquals("[apache]2.4.41;Apache=" + root + "/conf", Files.readAllLines(inst.resolve("install_config_info/webserver_config/config_info.txt")).get(3));

		// A later uninstall (its log from the install is not kept between runs; the install path comes from GetAndSetConfiguredData).
		RunCustomCode.run(vars("INSTALL_PATH", inst.toString()), WS + "InitializeWebServerList", WS + "GetAndSetConfiguredData", "uninstall:" + PS + "PSWebServerConfig");
		// A byte comparison, so line endings and a trailing newline must also come back unchanged.
		assertArrayEquals(before, Files.readAllBytes(conf));
		assertArrayEquals(ctlBefore, Files.readAllBytes(ctl));
	}

	@Test
	void configuresAndUnconfiguresIPlanet() throws Exception
	{
		Path ws = dir.resolve("ws");
		// The version 6.1 in prodinfo is above IPLANET_SUPPORT_VER_MIN of 6.0.
		write(ws.resolve("bin/https/prodinfo"), "Name=Sun ONE Web Server 6.1", "Version=6.1");
		Path config = ws.resolve("https-web1/config");
		Path obj = write(config.resolve("obj.conf"), "<Object name=\"default\">", "NameTrans fn=\"pfx2dir\" from=\"/mc-icons\" dir=\"/opt/ws/icons\"",
				"PathCheck fn=\"unix-uri-clean\"", "ObjectType fn=\"type-by-extension\"", "Service fn=\"send-file\"", "</Object>",
				"<Object name=\"cgi\">", "ObjectType fn=\"force-type\" type=\"magnus-internal/cgi\"", "Service fn=\"send-cgi\"", "</Object>");
		Path magnus = write(config.resolve("magnus.conf"), "ServerName h1", "Init fn=\"load-types\" mime-types=\"mime.types\"");
		Path start = write(ws.resolve("https-web1/start"), "#!/bin/sh", "LD_LIBRARY_PATH=/opt/ws/lib; export LD_LIBRARY_PATH", "exec ./bin/startserv");
		write(ws.resolve("https-web1/stop"), "#!/bin/sh", "exit 0").toFile().setExecutable(true);
		List<String> objBefore = Files.readAllLines(obj), magnusBefore = Files.readAllLines(magnus);
		Path inst = dir.resolve("inst");
		// PS_ENV_FILE_LINE is the exact line later expected in the start script.
		RunCustomCode.run(vars("INSTALL_PATH", inst.toString(), "IPLANET_WEBSERVER_ROOT", ws.toString(), "IPLANET_SUPPORT_VER_MIN", "6.0", "NETE_PS_ROOT", "/opt/ps",
				"PS_ENV_FILE_LINE", ". /opt/ps/ca_ps_env.sh", "CC_KEY_VAR", "K", "K", "k", "WEB_SERVER_INFO", "https-web1," + config),
				WS + "InitializeWebServerList", WS + "GetIPlanetWebServerListUnix", WS + "GetAndSetConfiguredData", WS + "ShowWebServerSilent", PS + "PSWebServerConfig");
		List<String> lines = Files.readAllLines(obj);
		// The from= value after "/" is not fixed here, so only the start and end of the rewritten
		// line are checked.
		assertTrue(lines.get(1).startsWith("NameTrans fn=pfx2dir from=/") && lines.get(1).endsWith(" dir=\"/opt/ps/admin\" name=\"cgi\""), lines.get(1));
		assertTrue(Files.readAllLines(magnus).contains("Init fn=\"init-cgi\" SM_ADM_UDP_PORT=\"44444\" SM_ADM_TCP_PORT=\"44444\""));
		assertTrue(Files.readAllLines(start).contains(". /opt/ps/ca_ps_env.sh"));

		RunCustomCode.run(vars("INSTALL_PATH", inst.toString()), WS + "InitializeWebServerList", WS + "GetAndSetConfiguredData", "uninstall:" + PS + "PSWebServerConfig");
		assertEquals(objBefore, Files.readAllLines(obj));
		assertEquals(magnusBefore, Files.readAllLines(magnus));
	}

	@Test
	void unconfiguresIIS85() throws Exception
	{
		Path inetsrv = dir.resolve("inetsrv");
		// The file already holds the entries a configuration would add: two virtual directories on
		// /opt/ps/admin and an allowed smadmcgi.exe restriction.
		Path appHost = write(inetsrv.resolve("config/applicationHost.config"), "<configuration>", "<sites>", "<site name=\"Default Web Site\" id=\"1\">",
				"<application path=\"/\">", "<virtualDirectory path=\"/\" physicalPath=\"C:\\inetpub\" />",
				"<virtualDirectory path=\"/siteminder\" physicalPath=\"/opt/ps/admin\" />", "<virtualDirectory path=\"/sitemindercgi\" physicalPath=\"/opt/ps/admin\" />",
				"</application>", "</site>", "</sites>", "<isapiCgiRestriction>",
				"<add path=\"/opt/inst/admin/smadmcgi.exe\" allowed=\"true\" groupId=\"SiteMinder Admin UI\" description=\"SiteMinder Admin UI\" />",
				"</isapiCgiRestriction>", "<handlers accessPolicy=\"Read, Script\">",
				"<add name=\"CGI-exe\" path=\"*.exe\" verb=\"*\" modules=\"CgiModule\" resourceType=\"File\" requireAccess=\"Execute\" allowPathInfo=\"true\" />",
				"</handlers>", "<handlers accessPolicy=\"Read, Execute, Script\" />", "<modules>", "<add name=\"CgiModule\" lockItem=\"true\" />",
				"<add name=\"FastCgiModule\" lockItem=\"true\" />", "</modules>", "</configuration>");
		// Registry content as a bracketed key with name=sz:value entries, read by MemoryRegistry
		// so the W3SVC InstallPath resolves to inetsrv.
		Files.write(dir.resolve("registry.txt"), Arrays.asList("[HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters]", "InstallPath=sz:" + inetsrv));
		MemoryRegistry.load(dir.resolve("registry.txt").toFile());
		try
		{
			// A run with no class names only sets INSTALL_PATH and NETE_PS_ROOT for the direct
			// calls below.
			RunCustomCode.run(vars("INSTALL_PATH", "/opt/inst", "NETE_PS_ROOT", "/opt/ps"));
			// Config files recorded by the configuration are listed under this install path.
			ConfiguredData.setInstallPath(dir.resolve("inst").toString());
			IISWebServer iis = new IISWebServer("8.5", "/opt/inst/bin/IIS");
			List<String> before = Files.readAllLines(appHost);
			// For IIS 8.5 the configuration leaves applicationHost.config unchanged and records
			// one config file of two lines.
			new ConfigureIIS().doConfiguration(iis);
			assertEquals(before, Files.readAllLines(appHost));
			assertEquals(2, Files.readAllLines(Paths.get(ConfiguredData.getConfigFiles(iis).get(0))).size());

			new ConfigureIIS().doUnconfiguration(iis);
			List<String> after = Files.readAllLines(appHost);
			// Three lines go: the two virtualDirectory lines and the smadmcgi.exe add line, which
			// the next check confirms are gone.
			assertEquals(before.size() - 3, after.size());
			assertFalse(String.join("\n", after).contains("/opt/ps/admin") || String.join("\n", after).contains("smadmcgi.exe"));
			assertTrue(ConfiguredData.getConfigFiles(iis).isEmpty());
		}
		finally
		{
			// Runs even when an assertion fails, replacing the W3SVC entries loaded above before
			// other tests run.
			MemoryRegistry.load(dir.resolve("none").toFile());
		}
	}

	@Test
	void checksTheIISCgiRole() throws Exception
	{
		Path bin = Files.createDirectories(dir.resolve("bin"));
		// The fake cmd drops its first argument and runs the rest; with bin placed first on PATH
		// it is found before any real one.
		script(bin.resolve("cmd"), "shift", "exec \"$@\"");
		Path iis = dir.resolve("inetsrv");
		// This appcmd exits 0 only when its arguments contain CGIModule; with it the check reports
		// false, and with the appcmd that always exits 0 it reports true.
		script(iis.resolve("appcmd"), "case \"$*\" in *CGIModule*) exit 0;; esac", "exit 1");
		Map<String, String> env = new HashMap<String, String>();
		env.put("PATH", bin + java.io.File.pathSeparator + System.getenv("PATH"));
		// Launcher arguments give variables as NAME=value before the class name.
		String out = launch(env, "IIS_INSTALL_PATH=" + iis, PS + "CheckCgiRoleInstalled");
		assertTrue(out.contains("IS_CGI_INSTALLED=false"), out);
		script(iis.resolve("appcmd"), "exit 0");
		out = launch(env, "IIS_INSTALL_PATH=" + iis, PS + "CheckCgiRoleInstalled");
		assertTrue(out.contains("IS_CGI_INSTALLED=true"), out);
	}

	@Test
	void carriesTheListBetweenMergeModules() throws Exception
	{
		List<String> list = new ArrayList<String>(Arrays.asList("a", "b"));
		Map<String, Object> in = vars();
		// The list object goes straight into the map as a value.
		in.put("WEBSERVER_ARRAY_LIST", list);
		// The second run starts from an empty map yet gets the same list back, so it is held
		// outside the variable map between runs.
		RunCustomCode.run(in, PS + "DMM_PSConfigWebServerList");
		assertEquals(list, RunCustomCode.run(vars(), PS + "DMM_PSConfigWebServerList", PS + "DMM_PSInstallWebServerList").get("WEBSERVER_ARRAY_LIST"));
	}

	@Test
	void buildsTheSummary() throws Exception
	{
		String text = (String) RunCustomCode.run(vars("LOCAL_HOST", "h1", "IP", "1.2.3.4", "NETE_PS_ROOT", "/opt/ps", "POLICYSTORE_TYPE", "RDB", "PARAM_DBTYPE", "DB_MSSQL",
				"PARAM_DSN", "SmDSN", "PARAM_DB_SERVER", "db1", "PARAM_DB_NAME", "smdb", "PARAM_UID", "sa", "PARAM_DB_PORT", "1433", "INIT_RDB_CHOICE", "true",
				"SMKEYDB_IMPORT_CHOICE", "true"), PS + "PolicyServerSummaryUtility").get("SUMMART_TEXT");
		// Paragraph index 2, split on blank lines, is copied from the text itself and checked only
		// by its ending below.
		assertEquals("Host name:\t   h1\n\nIP address:\t1.2.3.4\n\n" + text.split("\n\n")[2] + "\n\n Policy store to be configured:\n\n\t Database Source Name:  \tSmDSN"
				+ "\n\n\t Database Server Name:  \tdb1\n\n\t DB Name:  \tsmdb\n\n\t User Name:  \t sa\n\n\t Port Number:   \t1433\n\n\t Initialize:  \ttrue"
				+ "\n\n  Import default CA certificates: true", text);
		assertTrue(text.split("\n\n")[2].endsWith(":  \t/opt/ps"));
	}

	@Test
	void detectsODBC() throws Exception
	{
		// sm.registry sits under NETE_PS_ROOT/registry; ProviderNamespace=ODBC: under
		// [Database\Default] gives TRUE.
		write(dir.resolve("registry/sm.registry"), "[Database\\Default]", "ProviderNamespace=ODBC:");
		assertEquals("TRUE", RunCustomCode.run(vars("NETE_PS_ROOT", dir.toString()), PS + "isODBCUsedIA").get("ODBC_INUSE"));
		// The file is overwritten with one LDAP line and no section header, which gives FALSE.
		write(dir.resolve("registry/sm.registry"), "ProviderNamespace=LDAP:");
		assertEquals("FALSE", RunCustomCode.run(vars("NETE_PS_ROOT", dir.toString()), PS + "isODBCUsedIA").get("ODBC_INUSE"));
	}

	@Test
	void detectsAdvancedAuth() throws Exception
	{
		Path aa = Files.createDirectories(dir.resolve("aa"));
		Map<String, String> env = new HashMap<String, String>();
		env.put("ARCOT_HOME", aa.toString());
		env.put("NETE_PS_ROOT", "/opt/siteminder");
		// With ARCOT_HOME set to an empty directory the product exists but the policy server is
		// not linked to it; AAS_LOC is expected to be /opt/aas.
		String out = launch(env, PS + "ArcotDetection");
		assertTrue(out.contains("IS_AAS_EXIST=true") && out.contains("IS_PS_WITH_AAS=false") && out.contains("AAS_LOC=/opt/aas"), out);
		// Adding bin/smpolicyapi45.lib under ARCOT_HOME turns IS_PS_WITH_AAS true.
		write(aa.resolve("bin/smpolicyapi45.lib"));
		out = launch(env, PS + "ArcotDetection");
		assertTrue(out.contains("IS_PS_WITH_AAS=true"), out);
		env.remove("ARCOT_HOME");
		assertTrue(launch(env, PS + "ArcotDetection").contains("IS_AAS_EXIST=false"));
	}

	@Test
	void advancedAuthWithoutAPolicyServerRoot() throws Exception
	{
		Map<String, String> env = new HashMap<String, String>();
		// NETE_PS_ROOT is missing in the child only if this JVM's own environment lacks it, since
		// launch adds to the inherited variables.
		env.put("ARCOT_HOME", Files.createDirectories(dir.resolve("aa")).toString());
		String out = launch(env, PS + "ArcotDetection");
		assertTrue(out.contains("IS_AAS_EXIST=true") && out.contains("IS_PS_WITH_AAS=false"), out);
	}

	@Test
	void namesTheHostConfiguration() throws Exception
	{
		Map<String, Object> out = RunCustomCode.run(vars(), PS + "GenerateSMRegHN");
		// Built as "Default_" + local host name + "_AAS"; HN_NAME gets the same value.
		assertEquals("Default_" + InetAddress.getLocalHost().getHostName() + "_AAS", out.get("HOST_CONFIG_OBJ"));
		assertEquals(out.get("HOST_CONFIG_OBJ"), out.get("HN_NAME"));
	}

	@Test
	void setsTheAdvancedAuthDatabase() throws Exception
	{
		// The IPv6 server ::1 is bracketed in the Oracle URL and host name.
		Map<String, Object> out = RunCustomCode.run(vars("PARAM_DBTYPE", "DB_ORACLE", "PARAM_DB_SERVER", "::1", "PARAM_DB_PORT", "1521", "ORACLE_SERVICENAME", "orcl",
				"PARAM_UID", "u1"), PS + "SetDBInitVariables");
		assertEquals("jdbc:oracle:thin:@//[::1]:1521/orcl", out.get("ARCOT_PRIMARYDB_URL"));
		assertEquals("oracle.jdbc.driver.OracleDriver", out.get("ARCOT_DB_DRIVER_PACKAGE"));
		assertEquals("[::1]", out.get("ARCOT_PRIMARY_HOST_NAME"));
		assertEquals("u1", out.get("ARCOT_PRIMARY_USER_NAME"));
		// The SQL Server URL uses the server unbracketed and takes the database name from
		// PARAM_DB.
		out = RunCustomCode.run(vars("PARAM_DBTYPE", "DB_MSSQL", "PARAM_DB_SERVER", "::1", "PARAM_DB_PORT", "1433", "PARAM_DB", "aa"), PS + "SetDBInitVariables");
		assertEquals("jdbc:sqlserver://;serverName=::1;portNumber=1433;databaseName=aa;selectMethod=cursor", out.get("ARCOT_PRIMARYDB_URL"));
	}

	@Test
	void fillsTheLengthFields() throws Exception
	{
		Path dat = write(dir.resolve("bin/resource.dat"), "name=x", "~{!__CALC_START__!}~abc~{!__CALC_END__!}", "~{!__CALC_START__!}~a%20b~{!__CALC_END__!}");
		RunCustomCode.run(vars("NETE_PS_ROOT", dir.toString()), PS + "ModifyResourceFile");
		// Each marked value becomes its length on both sides: "abc" gives 3, and "a%20b" also
		// gives 3, so %20 counts as one character.
		assertEquals(Arrays.asList("name=x", "~3~abc~3", "~3~a%20b~3"), Files.readAllLines(dat));
	}
}
