/*
 * Drives each console screen through RunCustomCode with answers fed on a replaced System.in, then
 * checks variables, the objects handed in and the chosen install bundles. Web servers and virtual
 * sites are real objects placed in the variables or in IISUtility's static site list, so the test
 * can read their selected and preserved flags after the screen has run. The site test also creates
 * the W3SVC install-path key and, in a finally block, deletes it and clears the static list.
 */
package com.talbevel.brlib.customconsole;

import static host.TestFiles.printed;
import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.talbevel.brlib.utilities.webservers.ApacheWebServer;
import com.talbevel.brlib.utilities.webservers.ServletExecServer;
import com.talbevel.brlib.utilities.webservers.VirtualSite;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.talbevel.webagent.config.IISUtility;
import com.zerog.ia.api.pub.InstallerResources;

import host.MemoryRegistry;
import host.RunCustomCode;

/** The console screens, each run from the launcher with its answers on standard input. */
class ConsoleScreensTest
{
	/** Runs a console screen with the given lines typed on standard input. */
	private static Map<String, Object> console(Map<String, Object> vars, Class<?> screen, String... lines) throws Exception
	{
		// System.in is global, so the old stream is kept and put back in finally even when the
		// screen throws.
		InputStream in = System.in;
		// Answers are joined with newlines plus a final one so the last answer is a complete line;
		// called with no lines, the screen reads one empty line.
		System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes("UTF-8")));
		try
		{
			return RunCustomCode.run(vars, screen.getName());
		}
		finally
		{
			System.setIn(in);
		}
	}

	private static Object chosenBundles()
	{
		// Bundles recorded with the installer resources service during the last run.
		return ((InstallerResources) RunCustomCode.service(InstallerResources.class)).getInstallBundles();
	}

	private static ApacheWebServer server(String name, boolean previous, boolean selected) throws Exception
	{
		RunCustomCode.run(new HashMap<String, Object>());
		ApacheWebServer server = new ApacheWebServer(name, name, "2.4", "/opt/" + name + "/conf");
		server.setPreviousConfigured(previous);
		server.setSelectedWebServer(selected);
		return server;
	}

	private static final String W3SVC = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\W3SVC";

	/** IIS's install path in the registry, which the site lister reads when it loads. */
	private static void iisInstalled()
	{
		MemoryRegistry.createKey(W3SVC + "\\Parameters").values.put("InstallPath", new MemoryRegistry.Value(MemoryRegistry.REG_SZ, "C:\\inetsrv"));
	}

	private static VirtualSite site(String name, boolean configured)
	{
		VirtualSite site = new VirtualSite(name);
		site.setConfigured(configured);
		site.setSelectedSite(configured);
		return site;
	}

	@Test
	void choosesFeatures() throws Exception
	{
		// Answer 1,2 picks both features, so both codes become install bundles.
		Map<String, Object> out = console(vars("CC_FEATURE_LIST", "WA,DOC", "CC_FEATURE_NAMES", "Web Agent,Docs", "CC_DEFAULT_LIST", "WA", "CC_DISABLE", "false"), ChooseFeaturesConsole.class, "1,2");
		assertEquals("OK", out.get("CC_SCIB_STATUS"));
		assertEquals(Arrays.asList("WA", "DOC"), chosenBundles());
		// The SOA screen shows its defaults as fixed and offers the rest.
		out = console(vars("CC_FEATURE_LIST", "WA,DOC", "CC_FEATURE_NAMES", "Web Agent,Docs", "CUSTOM_DEFAULT_LIST", "WA", "CC_DISABLE", "true"), ChooseFeaturesConsoleForSOA.class, "", "1");
		assertEquals("OK", out.get("CC_SCIB_STATUS"));
		assertEquals(Arrays.asList("WA", "DOC"), chosenBundles());
	}

	@Test
	void setsOneVariablePerOption() throws Exception
	{
		// Each option code becomes its own variable, 1 if picked and 0 if not, and the picked
		// codes are also listed in CC_CHECKBOX_SELECTIONS.
		Map<String, Object> out = console(vars("CC_FEATURE_LIST", "OPT_A,OPT_B", "CC_FEATURE_NAMES", "A,B", "CC_DISABLE", "false"), CheckBoxConsole.class, "1");
		assertEquals("1", out.get("OPT_A"));
		assertEquals("0", out.get("OPT_B"));
		assertEquals("OPT_A", out.get("CC_CHECKBOX_SELECTIONS"));
		// An empty answer keeps CC_RB_DEFAULT, so OPT_B is the one set to 1.
		out = console(vars("CC_RB_FEATURE_LIST", "OPT_A,OPT_B", "CC_RB_FEATURE_NAMES", "A,B", "CC_RB_DISABLE", "false", "CC_RB_DEFAULT", "OPT_B"), RadioButtonConsole.class, "");
		assertEquals("0", out.get("OPT_A"));
		assertEquals("1", out.get("OPT_B"));
		assertEquals("OPT_B", out.get("CC_RADIOBUTTON_SELECTION"));
	}

	@Test
	void picksPreservesAndUnconfiguresWebServers() throws Exception
	{
		ArrayList<WebServerInterface> list = new ArrayList<WebServerInterface>(Arrays.asList(server("B", false, false), server("A", true, true)));
		// Answer 2 leaves only B in WEB_SERVER_INFO, written as name, comma, conf path and
		// semicolon; A, configured before and now not reported, comes with
		// NEED_TO_UNCONFIGURE_WEBSERVER true.
		Map<String, Object> out = console(vars("WEBSERVER_ARRAY_LIST", list), ShowWebServerConsole.class, "2");
		assertEquals("B,/opt/B/conf;", out.get("WEB_SERVER_INFO"));
		assertEquals("1", out.get("TOTAL_WEBSERVER_SELECTED"));
		assertEquals("true", out.get("NEED_TO_UNCONFIGURE_WEBSERVER"));

		ApacheWebServer a = server("A", true, true), b = server("B", true, true);
		// A and B were configured before and C is new; answer 2 is expected to preserve A but not
		// B, with TOTAL_WEBSERVER_SELECTED at 2.
		out = console(vars("WEBSERVER_ARRAY_LIST", new ArrayList<WebServerInterface>(Arrays.asList(a, b, server("C", false, true)))), PreserveOverwriteWebServerConsole.class, "2");
		assertTrue(a.isPreserved());
		assertFalse(b.isPreserved());
		assertEquals("2", out.get("TOTAL_WEBSERVER_SELECTED"));

		// Earlier configurations not picked again: the one picked is unconfigured, the other kept.
		a = server("A", true, false);
		ApacheWebServer c = server("C", true, false);
		console(vars("WEBSERVER_ARRAY_LIST", new ArrayList<WebServerInterface>(Arrays.asList(a, server("B", false, true), c))), ShowWebServerConsolePO.class, "1");
		assertFalse(a.isSelected());
		assertTrue(c.isSelected() && c.isPreserved());
	}

	@Test
	void picksAndUnconfiguresVirtualSites() throws Exception
	{
		iisInstalled();
		// The screen reads this static list, so it is filled here and cleared in finally to keep
		// other tests from seeing these sites.
		ArrayList<VirtualSite> sites = IISUtility.arrayVirtulaSitesList;
		try
		{
			sites.addAll(Arrays.asList(site("Default", true), site("Shop", false)));
			// Answer 2 picks the unconfigured Shop: one site selected, written as Shop;.
			Map<String, Object> out = console(vars("IIS_VERSION", "7.0", "IIS_INSTALL_PATH", "/nowhere"), ShowVirtualSiteConsole.class, "2");
			assertEquals("1", out.get("TOTAL_SITES_SELECTED"));
			assertEquals("Shop;", out.get("SITE_INFO"));

			// Three configured sites; only the third is picked to be unconfigured.
			VirtualSite one = site("One", true), two = site("Two", true), three = site("Three", true);
			sites.clear();
			sites.addAll(Arrays.asList(one, two, three));
			console(vars("IIS_VERSION", "7.0", "IIS_INSTALL_PATH", "/nowhere"), ShowConfiguredVirtualSiteConsole.class, "3");
			assertTrue(one.isSelected() && one.isPreserved());
			assertTrue(two.isSelected() && two.isPreserved());
			assertFalse(three.isSelected() || three.isPreserved());
		}
		finally
		{
			sites.clear();
			MemoryRegistry.deleteKey(W3SVC);
		}
	}

	@Test
	void showsNothingWithoutAServletExecList() throws Exception
	{
		// No instance was found, so the list variable was never set.
		assertEquals(null, console(vars(), ShowServletExecConsole.class).get("SERVLETEXEC_INSTANCE_NAME"));
	}

	@Test
	void choosesAServletExecInstance() throws Exception
	{
		// se2 starts selected, so the empty answer keeps it and se1 stays unselected.
		ArrayList<ServletExecServer> list = new ArrayList<ServletExecServer>(Arrays.asList(new ServletExecServer("se1"), new ServletExecServer("se2")));
		list.get(1).setSelected(true);
		assertEquals("se2", console(vars("SERVLETEXEC_ARRAY_LIST", list), ShowServletExecConsole.class, "").get("SERVLETEXEC_INSTANCE_NAME"));
		assertTrue(list.get(1).isSelected() && !list.get(0).isSelected());
	}

	@Test
	void asksAgainUntilThePasswordIsLongEnough() throws Exception
	{
		// secret1 has seven characters, short of the minimum of 8, so the pair is asked again;
		// secret12 is accepted.
		Map<String, Object> out = console(vars("PASSWORD_MIN_LENGTH", "8"), PasswordConsole.class, "secret1", "secret1", "secret12", "secret12");
		assertEquals("secret12", out.get("USER_PASSWORD"));
		// An empty PASSWORD_MIN_LENGTH sets no minimum, so seven characters pass.
		assertEquals("secret1", console(vars("PASSWORD_MIN_LENGTH", ""), PasswordConsole.class, "secret1", "secret1").get("USER_PASSWORD"));
	}

	@Test
	void showsAMessageOrAborts() throws Exception
	{
		assertTrue(printed(vars("CC_MESSAGE", "Install the agent first."), "\n", ConsolePrint.class.getName()).contains("Install the agent first."));

		console(vars("CC_EXCEPTION_TYPE", "FATAL_ERROR", "CC_ERROR_MESSAGE", "No disk."), ShowMessageConsoleDialog.class, "1");
		// A FATAL_ERROR message aborts with code -1; a WARNING leaves abortCode null, so the
		// earlier -1 is not carried into the next run.
		assertEquals(Integer.valueOf(-1), RunCustomCode.abortCode);
		console(vars("CC_EXCEPTION_TYPE", "WARNING", "CC_ERROR_MESSAGE", "Low disk."), ShowMessageConsoleDialog.class, "1");
		assertEquals(null, RunCustomCode.abortCode);
	}
}
