/*
 * Checks the web-server detectors by building fake install trees in a JUnit temp folder and a
 * text-defined in-memory registry, then running the detectors through RunCustomCode and comparing
 * the variables they leave. Most runs start with InitializeWebServerList, which resets
 * WEBSERVER_ARRAY_LIST and the per-kind B_ALREADY_GET flags. Detectors run in the order given, and
 * servers turns the list into "display name=config path" strings, so one assertEquals checks both
 * contents and order. The registry helper and the after-each reset share MemoryRegistry, a static
 * store, so each test must set the keys it needs.
 */
package com.talbevel.brlib.utilities.webservers;

import static host.TestFiles.script;
import static host.TestFiles.vars;
import static host.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.zerog.ia.api.pub.CustomCodeAction;

import host.MemoryRegistry;
import host.RunCustomCode;

/** The web-server detectors, each run after InitializeWebServerList on a fake server tree. */
class WebServerListTest
{
	/**
	 * Ends with a dot so that a simple class name appended to it gives the fully qualified name
	 * RunCustomCode expects.
	 */
	private static final String PKG = "com.talbevel.brlib.utilities.webservers.";
	private static final String INIT = PKG + "InitializeWebServerList";
	/**
	 * Keys are written as "[" + HKLM + subkey + "]" section headers, followed by name=type:value
	 * lines such as "ServerRoot=sz:...".
	 */
	private static final String HKLM = "HKEY_LOCAL_MACHINE\\";

	@TempDir
	Path dir;

	@AfterEach
	void emptyTheRegistry() throws Exception
	{
		// No test creates dir/none, so this reloads MemoryRegistry from a missing file after every
		// test and replaces the keys the test loaded.
		MemoryRegistry.load(dir.resolve("none").toFile());
	}

	private void registry(String... lines) throws Exception
	{
		// Each call writes the lines to registry.txt and reloads it.
		// findsApacheServersInTheRegistry calls this twice, and its second run expects only the
		// key from the second call.
		MemoryRegistry.load(write(dir.resolve("registry.txt"), lines).toFile());
	}

	/** Each entry of the list as "display name=config path". */
	@SuppressWarnings("unchecked")
	static List<String> servers(Map<String, Object> out)
	{
		List<String> names = new ArrayList<String>();
		// The cast throws ClassCastException if any element is not a WebServer. Output keeps the
		// list order.
		for (Object o : (List<Object>) out.get("WEBSERVER_ARRAY_LIST"))
			names.add(((WebServer) o).getServerDisplayName() + "=" + ((WebServer) o).getServerConfigPath());
		return names;
	}

	/** A folder with an executable bin/httpd that prints the given version line for -v. */
	static Path apache(Path root, String versionLine) throws Exception
	{
		// conf sits beside bin because detectors report root/conf as the config path.
		Files.createDirectories(root.resolve("conf"));
		// The version line is echoed inside single quotes, so it must not contain a single quote
		// itself.
		script(root.resolve("bin/httpd"), "echo '" + versionLine + "'");
		return root;
	}

	@Test
	void resetsTheListAndTheFlags() throws Exception
	{
		// The list starts as the string "old" and must come back as an empty ArrayList, so INIT
		// replaces the value whatever its type.
		Map<String, Object> out = RunCustomCode.run(vars("WEBSERVER_ARRAY_LIST", "old"), INIT);
		assertEquals(new ArrayList<Object>(), out.get("WEBSERVER_ARRAY_LIST"));
		// Each of the nine flags must be present and equal Boolean.FALSE; a missing key would fail
		// the test.
		for (String kind : new String[] {"IPLANET", "SUNONE", "DOMINO", "APACHE", "IBM_APACHE", "COVALENT_APACHE", "IIS", "DOMINOGO", "IBM_HTTP_ZOS"})
			assertEquals(Boolean.FALSE, out.get("B_ALREADY_GET_" + kind + "_WEBSERVER"));
	}

	@Test
	void findsApacheServersInTheRegistry() throws Exception
	{
		Path ap = Files.createDirectories(dir.resolve("ap"));
		Path ihs = Files.createDirectories(dir.resolve("ihs"));
		// Creates ers/servers/web1/conf, then climbs three parents back to ers, the root the
		// uninstall entry below points into.
		Path ers = Files.createDirectories(dir.resolve("ers").resolve("servers").resolve("web1").resolve("conf")).getParent().getParent().getParent();
		// Both version keys name the same ServerRoot, but only 2.2.31 is expected. For the
		// uninstall entry, u.exe lies in ers/_uninst-covalent, and the expected path is
		// ers/servers/web1/conf, so the instance is found under the folder above the uninstaller's
		// directory.
		registry("[" + HKLM + "Software\\Apache Software Foundation\\Apache\\2.2.31]", "ServerRoot=sz:" + ap,
				"[" + HKLM + "Software\\Apache Software Foundation\\Apache\\1.3.9]", "ServerRoot=sz:" + ap,
				"[" + HKLM + "Software\\IBM\\HTTP Server\\6.1]", "installPath=sz:" + ihs,
				"[" + HKLM + "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\333e85bf19fa3470db4a5259f3a1383d]",
				"DisplayName=sz:Covalent Enterprise Ready Server 2.4", "UninstallString=sz:" + ers + File.separator + "_uninst-covalent" + File.separator + "u.exe");
		// Three detectors after one INIT, in this order. The expected list follows the same order.
		Map<String, Object> out = RunCustomCode.run(vars(), INIT, PKG + "GetApacheWebServerList", PKG + "GetIBMApacheWebServerList", PKG + "GetCovalentApacheWebServerList");
		assertEquals(Arrays.asList("Apache 2.2.31=" + ap + File.separator + "conf", "IBM HTTP Server6.1=" + ihs + File.separator + "conf",
				"web1 (Covalent ERS 2.4)=" + ers + File.separator + "servers" + File.separator + "web1" + File.separator + "conf"), servers(out));
		assertEquals(Boolean.TRUE, out.get("B_ALREADY_GET_APACHE_WEBSERVER"));
		assertEquals(Boolean.TRUE, out.get("B_ALREADY_GET_COVALENT_APACHE_WEBSERVER"));
		// This is the value after all three detectors have run.
		assertEquals("COVALENT_APACHE", out.get("APACHE_VENDOR_TYPE"));

		// Oracle HTTP Server 12: its instances are read from the domain named in domain-registry.xml.
		Path oh = dir.resolve("oh");
		Path domain = dir.resolve("domain");
		// The release header supplies the 12.2.1 shown in the expected display name.
		Files.write(Files.createDirectories(oh.resolve("ohs").resolve("include")).resolve("ap_release.h"), Arrays.asList("#define AP_PARENT_PRODUCTREVISION \"12.2.1\""));
		// The domain location is read from this XML, and instances are looked for under its
		// config/fmwconfig/components/OHS.
		Files.write(oh.resolve("domain-registry.xml"), Arrays.asList("<domain-registry>", "  <domain location=\"" + domain + "\"/>", "</domain-registry>"));
		Path ohs1 = Files.createDirectories(domain.resolve("config/fmwconfig/components/OHS/ohs1"));
		Files.write(ohs1.resolve("httpd.conf"), Arrays.asList("Listen 7777"));
		// This component folder has no httpd.conf and is missing from the expected list.
		Files.createDirectories(domain.resolve("config/fmwconfig/components/OHS/empty"));
		registry("[" + HKLM + "Software\\ORACLE\\KEY_OH1]", "ORACLE_HOME=sz:" + oh);
		out = RunCustomCode.run(vars(), INIT, PKG + "GetApacheWebServerList");
		// Unlike the other detectors, the config path is the instance folder itself, with no conf
		// subfolder.
		assertEquals(Arrays.asList("Oracle 12.2.1 ohs1=" + ohs1), servers(out));
	}

	@Test
	void acceptsAnApacheRootOnUnix() throws Exception
	{
		Path root = apache(dir.resolve("apache"), "Server version: Apache/2.4.41 (Unix)");
		// The root is passed wrapped in double quotes, while the expected path uses the bare root,
		// so the quotes are stripped. 2.4.41 is taken from "Apache/2.4.41" in the fake httpd -v
		// output.
		Map<String, Object> out = RunCustomCode.run(vars("APACHE_WEBSERVER_ROOT", "\"" + root + "\""), INIT, PKG + "GetApacheWebServerListUnix");
		assertEquals("true", out.get("APACHE_WEBSERVER_SUCCEEDED"));
		assertEquals("2.4.41", out.get("APACHE_VERSION"));
		assertEquals("HTTP_APACHE", out.get("APACHE_VENDOR_TYPE"));
		// The separator here is a literal "/", so this expectation holds on Unix-style paths only.
		assertEquals(Arrays.asList("Apache 2.4.41=" + root + "/conf"), servers(out));

		// dir/none does not exist, so the detector reports failure through SUCCEEDED="false" and a
		// message instead of throwing.
		out = RunCustomCode.run(vars("APACHE_WEBSERVER_ROOT", dir.resolve("none").toString()), INIT, PKG + "GetApacheWebServerListUnix");
		assertEquals("false", out.get("APACHE_WEBSERVER_SUCCEEDED"));
		assertTrue(((String) out.get("APACHE_FAILURE_MSG")).startsWith("Apache webserver path is not a directory"));
	}

	/** Lists IIS from a registry that holds its service and the given version, installed in inetsrv. */
	private Map<String, Object> iisListed(Path inetsrv, int major, int minor) throws Exception
	{
		registry("[" + HKLM + "SYSTEM\\CurrentControlSet\\Services\\W3SVC]", "ImagePath=sz:svchost.exe -k iissvcs",
				"[" + HKLM + "SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters]", "InstallPath=sz:" + inetsrv,
				"MajorVersion=dword:" + major, "MinorVersion=dword:" + minor);
		// The listed config path is built from INSTALL_PATH plus /bin/IIS, not from the registry
		// InstallPath, which appears only as IIS_INSTALL_PATH.
		return RunCustomCode.run(vars("INSTALL_PATH", "/opt/inst"), INIT, PKG + "GetIISWebServerList");
	}

	@Test
	void findsIIS() throws Exception
	{
		Path inetsrv = Files.createDirectories(dir.resolve("inetsrv"));
		Map<String, Object> out = iisListed(inetsrv, 8, 5);
		assertEquals("8.5", out.get("IIS_VERSION"));
		assertEquals(inetsrv.toString(), out.get("IIS_INSTALL_PATH"));
		assertEquals(Arrays.asList("Microsoft IIS 8.5=/opt/inst/bin/IIS"), servers(out));

		// At uninstall (webagent, pepconfig) the same registry values give IIS_INSTALL_PATH.
		RunCustomCode.run(vars(), "uninstall:" + INIT);
		// Constructing the object with the uninstaller proxy does all the work, and the result is
		// read from RunCustomCode.variables, the map the prior uninstall-mode run left behind.
		new SetIISInstallPathVariables(CustomCodeAction.uninstallerProxy);
		assertEquals(inetsrv.toString(), RunCustomCode.variables.get("IIS_INSTALL_PATH"));
	}

	@Test
	void findsIIS10() throws Exception
	{
		Map<String, Object> out = iisListed(Files.createDirectories(dir.resolve("inetsrv")), 10, 0);
		// A zero minor version is kept: 10 and 0 give "10.0".
		assertEquals(Arrays.asList("Microsoft IIS 10.0=/opt/inst/bin/IIS"), servers(out));
	}

	@Test
	void findsIPlanetAndSunONEInstances() throws Exception
	{
		Path ws = dir.resolve("ws");
		Files.createDirectories(ws.resolve("https-web1").resolve("config"));
		// https-admserv has a config folder like https-web1 but is missing from the expected list,
		// so that instance name is skipped.
		Files.createDirectories(ws.resolve("https-admserv").resolve("config"));
		// prodinfo supplies both the product name, which sets the "sunone" type, and 6.1, which is
		// compared with IPLANET_SUPPORT_VER_MIN.
		Files.write(Files.createDirectories(ws.resolve("bin").resolve("https")).resolve("prodinfo"), Arrays.asList("Name=Sun ONE Web Server 6.1", "Version=6.1"));
		Map<String, Object> out = RunCustomCode.run(vars("IPLANET_WEBSERVER_ROOT", ws.toString(), "IPLANET_SUPPORT_VER_MIN", "6.0"), INIT, PKG + "GetIPlanetWebServerListUnix");
		assertEquals("true", out.get("IPLANET_WEBSERVER_SUCCEEDED"));
		assertEquals(Arrays.asList("https-web1 (Sun ONE 6.1)=" + ws + "/https-web1/config"), servers(out));
		assertEquals("sunone", ((WebServer) ((List<?>) out.get("WEBSERVER_ARRAY_LIST")).get(0)).getServerType());

		// Raising the minimum to 7.0, above the 6.1 in prodinfo, turns the same tree into a
		// failure with this exact message.
		out = RunCustomCode.run(vars("IPLANET_WEBSERVER_ROOT", ws.toString(), "IPLANET_SUPPORT_VER_MIN", "7.0"), INIT, PKG + "GetIPlanetWebServerListUnix");
		assertEquals("false", out.get("IPLANET_WEBSERVER_SUCCEEDED"));
		assertEquals("Higher version of Sun ONE webserver required: " + ws + ".", out.get("IPLANET_FAILURE_MSG"));

		Path conf = ws.resolve("https-web1").resolve("config");
		// Of the five keys, only https-a and https-b are expected. The 4.1 key is below the 6.0
		// minimum, https-admserv is skipped by name, and https-gone points at a folder that was
		// never created.
		registry("[" + HKLM + "Software\\Netscape\\Enterprise\\4.1\\https-old]", "ConfigurationPath=sz:" + conf,
				"[" + HKLM + "Software\\Netscape\\Enterprise\\6.0\\https-a]", "ConfigurationPath=sz:" + conf,
				"[" + HKLM + "Software\\Netscape\\Enterprise\\6.0\\https-admserv]", "ConfigurationPath=sz:" + conf,
				"[" + HKLM + "SOFTWARE\\Sun Microsystems\\WebServer\\6.1\\https-b]", "ConfigurationPath=sz:" + conf,
				"[" + HKLM + "SOFTWARE\\Sun Microsystems\\WebServer\\6.1\\https-gone]", "ConfigurationPath=sz:" + dir.resolve("gone"));
		out = RunCustomCode.run(vars("IPLANET_SUPPORT_VER_MIN", "6.0", "SUNONE_SUPPORT_VER_MIN", "6.0"), INIT, PKG + "GetIPlanetWebServerList", PKG + "GetSunONEWebServerList");
		assertEquals(Arrays.asList("https-a (Netscape ES 6.0)=" + conf, "https-b (Sun ONE 6.1)=" + conf), servers(out));
	}

	@Test
	void findsDominoAndTheZosServers() throws Exception
	{
		registry("[" + HKLM + "SOFTWARE\\Lotus\\Domino]", "Version=sz:8", "Path=sz:C:\\domino\\data");
		assertEquals(Arrays.asList("Lotus Domino 8=C:\\domino\\data"), servers(RunCustomCode.run(vars(), INIT, PKG + "GetDominoWebServerList")));
		Map<String, Object> out = RunCustomCode.run(vars("DOMINO_WEBSERVER_ROOT", "\"/opt/domino\"", "DOMINOGO_WEBSERVER_ROOT", "/opt/go",
				"IBM_HTTP_WEBSERVER_ZOS_CONF_PATH", "/etc/ihs/conf"), INIT, PKG + "GetDominoWebServerListUnix",
				PKG + "GetDominoGoWebServerListUnix", PKG + "GetIBMHTTPZOSWebServerListUnix");
		// The Unix Domino entry has nothing after "Lotus Domino ", so no version is shown, and
		// each path is the root or conf variable unchanged.
		assertEquals(Arrays.asList("Lotus Domino =/opt/domino", "IBM Http Server for z/OS=/opt/go", "IBM HTTP Server=/etc/ihs/conf"), servers(out));
		assertEquals("/opt/domino", out.get("DOMINO_WEBSERVER_ROOT"));
		assertEquals("true", out.get("DOMINO_WEBSERVER_SUCCEEDED"));
		assertEquals("true", out.get("DOMINOGO_WEBSERVER_SUCCEEDED"));
		assertEquals("true", out.get("IBM_HTTP_WEBSERVER_ZOS_SUCCEEDED"));
	}

	@Test
	void findsDomino10AndLater() throws Exception
	{
		// The expected list shows Version "A" displayed as 10 and the versioned 11.0 subkey with
		// its own Path listed before it.
		registry("[" + HKLM + "SOFTWARE\\Lotus\\Domino]", "Version=sz:A", "Path=sz:C:\\domino\\data",
				"[" + HKLM + "SOFTWARE\\Lotus\\Domino\\11.0]", "Path=sz:C:\\domino11\\data");
		assertEquals(Arrays.asList("Lotus Domino 11.0=C:\\domino11\\data", "Lotus Domino 10=C:\\domino\\data"),
				servers(RunCustomCode.run(vars(), INIT, PKG + "GetDominoWebServerList")));
	}

	@Test
	@SuppressWarnings("unchecked")
	void listsServletExecInstances() throws Exception
	{
		Path se = dir.resolve("se");
		Files.createDirectories(se.resolve("se-a"));
		Files.createDirectories(se.resolve("se-b"));
		Files.createDirectories(se.resolve("other"));
		// No INIT here: the ServletExec detector fills SERVLETEXEC_ARRAY_LIST, not
		// WEBSERVER_ARRAY_LIST.
		Map<String, Object> out = RunCustomCode.run(vars("SERVLETEXEC_ROOT", se.toString(), "DEFAULT_SERVLETEXEC_INSTANCE_NAME", "se-b"), PKG + "GetServletExecListUnix");
		assertEquals("true", out.get("SERVLETEXEC_SUCCEEDED"));
		List<ServletExecServer> list = (List<ServletExecServer>) out.get("SERVLETEXEC_ARRAY_LIST");
		// Three folders exist but only two are listed, so "other" is left out.
		assertEquals(2, list.size());
		for (ServletExecServer s : list)
			assertEquals(s.getServerName().equals("se-b"), s.isSelected(), s.getServerName());
		// The same list is also kept in the PersistVariablesValue singleton.
		assertEquals(list, PersistVariablesValue.getInstance().getServletExecArrayList());

		out.put("SERVLETEXEC_INSTANCE_NAME", "se-a");
		// The first run's map is reused with se-a named. Both entries end up selected, so the
		// earlier se-b selection is kept alongside the new one.
		list = (List<ServletExecServer>) RunCustomCode.run(out, PKG + "ShowServletExecSilent").get("SERVLETEXEC_ARRAY_LIST");
		assertTrue(list.get(0).isSelected() && list.get(1).isSelected());

		Files.createDirectories(se.resolve("https-x"));
		list = (List<ServletExecServer>) RunCustomCode.run(vars("SERVLETEXEC_NSAPI_ROOT", se.toString()), PKG + "GetServletExecList").get("SERVLETEXEC_ARRAY_LIST");
		// The NSAPI variant lists https-x under SERVLETEXEC_NSAPI_ROOT and joins the path with
		// File.separator.
		assertEquals(se + File.separator + "https-x", list.get(0).getServerConfigPath());
	}
}
