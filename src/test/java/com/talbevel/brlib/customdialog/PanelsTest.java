/*
 * Runs each dialog panel without a screen, either whole through RunCustomCode or, through shown(),
 * by loading variables, building the panel and displaying it, so the test can click buttons or
 * fill fields before calling okToContinue. Results are read from the map a run returns or from
 * RunCustomCode.variables after okToContinue. Objects passed in as variables, such as web servers
 * and sites, are checked for the flags the panel sets on them. click, find and text walk the Swing
 * component tree depth first to reach buttons by label and to collect text areas.
 */
package com.talbevel.brlib.customdialog;

import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import com.talbevel.brlib.utilities.webservers.ApacheWebServer;
import com.talbevel.brlib.utilities.webservers.ServletExecServer;
import com.talbevel.brlib.utilities.webservers.VirtualSite;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.InstallerResources;

import host.MemoryRegistry;
import host.RunCustomCode;

/** The panels, run headless: setupUI, panelIsDisplayed, then okToContinue. */
class PanelsTest
{
	private static Map<String, Object> run(Class<?> panel, Object... pairs) throws Exception
	{
		// Runs the panel whole with no clicks, so its defaults decide the result.
		return RunCustomCode.run(vars(pairs), panel.getName());
	}

	/** A panel set up on the launcher's store, for the test to fill before calling okToContinue. */
	private static <T extends CustomCodePanel> T shown(Class<T> type, Object... pairs) throws Exception
	{
		// A run with no action names only loads the pairs as the current variables, which the
		// panel then reads when set up and displayed.
		RunCustomCode.run(vars(pairs));
		T panel = type.newInstance();
		panel.setupUI(CustomCodePanel.customCodePanelProxy);
		panel.panelIsDisplayed();
		return panel;
	}

	/** Clicks the panel's button or box showing this text. */
	private static void click(Container c, String text)
	{
		AbstractButton button = find(c, text);
		// A missing label fails the test with the label as message instead of a
		// NullPointerException.
		assertTrue(button != null, text);
		// doClick(0) fires the button's action with no press delay.
		button.doClick(0);
	}

	private static AbstractButton find(Container c, String text)
	{
		// Depth first: a child's own subtree is searched before its later siblings, and the first
		// exact label match wins.
		for (Component child : c.getComponents())
		{
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			AbstractButton found = child instanceof Container ? find((Container) child, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static String text(Container c)
	{
		StringBuilder sb = new StringBuilder();
		for (Component child : c.getComponents())
			sb.append(child instanceof JTextArea ? ((JTextArea) child).getText() : child instanceof Container ? text((Container) child) : "");
		return sb.toString();
	}

	private static ApacheWebServer server(String name, boolean previous, boolean selected) throws Exception
	{
		RunCustomCode.run(new HashMap<String, Object>());
		ApacheWebServer server = new ApacheWebServer(name, name, "2.4", "/opt/" + name + "/conf");
		server.setPreviousConfigured(previous);
		server.setSelectedWebServer(selected);
		return server;
	}

	private static VirtualSite configuredSite(String name)
	{
		VirtualSite site = new VirtualSite(name);
		site.setConfigured(true);
		site.setSelectedSite(true);
		return site;
	}

	@Test
	void choosesFeatures() throws Exception
	{
		// The same inputs suit all three panel types: both default-list variable names are set, WA
		// is the default and SDK is disabled.
		for (Class<? extends CustomCodePanel> type : Arrays.asList(ChooseFeaturesPanel.class, ChooseFeaturesPanelForIM.class, ChooseFeaturesPanelForSOA.class))
		{
			CustomCodePanel panel = shown(type, "CC_FEATURE_LIST", "WA,DOC,SDK", "CC_FEATURE_NAMES", "Web Agent,Docs,SDK", "CC_DEFAULT_LIST", "WA",
					"CUSTOM_DEFAULT_LIST", "WA", "CC_DISABLE_LIST", "SDK", "CC_DISABLE", "false");
			// Clicking Docs adds DOC; WA stays as the default and the disabled SDK is left out,
			// giving exactly WA and DOC.
			click(panel, "Docs");
			assertTrue(panel.okToContinue());
			assertEquals("OK", RunCustomCode.variables.get("CC_SCIB_STATUS"), type.getName());
			assertEquals(Arrays.asList("WA", "DOC"), ((InstallerResources) RunCustomCode.service(InstallerResources.class)).getInstallBundles());
		}
	}

	@Test
	void setsOneVariablePerOption() throws Exception
	{
		// Run without clicks, the default OPT_A alone is 1 and listed in CC_CHECKBOX_SELECTIONS.
		Map<String, Object> out = run(CheckBoxPanel.class, "CC_FEATURE_LIST", "OPT_A,OPT_B", "CC_FEATURE_NAMES", "A,B", "CC_DEFAULT_LIST", "OPT_A", "CC_DISABLE", "false");
		assertEquals("1", out.get("OPT_A"));
		assertEquals("0", out.get("OPT_B"));
		assertEquals("OPT_A", out.get("CC_CHECKBOX_SELECTIONS"));
		assertEquals("OK", out.get("CC_SCIB_STATUS"));
	}

	@Test
	void choosesTheSOAInstallTypeAndAgent() throws Exception
	{
		// With no variables the SOA install set is expected to be custom, not typical.
		Map<String, Object> out = run(InstallsetforSOA.class);
		assertEquals("false", out.get("TYPICAL_INSTALL"));
		assertEquals("true", out.get("CUSTOM_INSTALL"));
		// With no input the AIX panel is expected to set SAAWAS_CHOICE true.
		assertEquals("true", run(SOAforAppserverAIX.class).get("SAAWAS_CHOICE"));
		SOAforAppsserver panel = shown(SOAforAppsserver.class);
		// The option labelled by WebLogicString flips the pair: SAAWAS false, SAAWLS true.
		click(panel, SOAforAppsserver.WebLogicString);
		panel.okToContinue();
		assertEquals("false", RunCustomCode.variables.get("SAAWAS_CHOICE"));
		assertEquals("true", RunCustomCode.variables.get("SAAWLS_CHOICE"));
		// Going back clears SAAWLS_CHOICE to an empty string.
		panel.okToGoPrevious();
		assertEquals("", RunCustomCode.variables.get("SAAWLS_CHOICE"));
	}

	@Test
	void picksAndPreservesWebServers() throws Exception
	{
		ArrayList<WebServerInterface> list = new ArrayList<WebServerInterface>(Arrays.asList(server("A", true, false), server("B", false, false)));
		ShowWebServer pick = shown(ShowWebServer.class, "WEBSERVER_ARRAY_LIST", list);
		// Clicking B picks it; A, configured before but not picked, gives
		// WEBSERVER_PREVIOUS_CONFIGURED true with WEBSERVER_PRESERVE_OVERWRITE false.
		click(pick, "B");
		pick.okToContinue();
		assertEquals("B,/opt/B/conf;", RunCustomCode.variables.get("WEB_SERVER_INFO"));
		assertEquals("1", RunCustomCode.variables.get("TOTAL_WEBSERVER_SELECTED"));
		assertEquals("true", RunCustomCode.variables.get("WEBSERVER_PREVIOUS_CONFIGURED"));
		assertEquals("false", RunCustomCode.variables.get("WEBSERVER_PRESERVE_OVERWRITE"));

		ApacheWebServer a = server("A", true, true), b = server("B", true, true);
		ShowWebServerPO po = shown(ShowWebServerPO.class, "WEBSERVER_ARRAY_LIST", new ArrayList<WebServerInterface>(Arrays.asList(a, b, server("C", false, true))));
		// Preserve buttons are labelled Preserve, four spaces, then the server name;
		// TOTAL_WEBSERVER_SELECTED is expected to be 2 afterwards.
		click(po, "Preserve    A");
		po.okToContinue();
		assertTrue(a.isPreserved() && !b.isPreserved());
		assertEquals("2", RunCustomCode.variables.get("TOTAL_WEBSERVER_SELECTED"));
	}

	@Test
	void unconfiguresVirtualSitesAndSumsUp() throws Exception
	{
		VirtualSite web = configuredSite("Default"), shop = configuredSite("Shop");
		ArrayList<VirtualSite> sites = new ArrayList<VirtualSite>(Arrays.asList(web, shop));
		ShowConfiguredVirtualSites panel = shown(ShowConfiguredVirtualSites.class, "VIRTUAL_SITE_ARRAY_LIST", sites);
		// Unconfigure buttons use the same four-space label form.
		click(panel, "Unconfigure    Shop");
		panel.okToContinue();
		assertTrue(web.isPreserved() && shop.getUnconfigureSite());
		// With Default kept, the overall flag is Boolean FALSE; once Default is also marked, a
		// second okToContinue on the same panel gives TRUE.
		assertEquals(Boolean.FALSE, RunCustomCode.variables.get("IIS_SITES_UNCONFIGURE"));
		click(panel, "Unconfigure    Default");
		panel.okToContinue();
		assertEquals(Boolean.TRUE, RunCustomCode.variables.get("IIS_SITES_UNCONFIGURE"));
		// TOTAL_CONFIG_SUMMARY is passed in as IIS: ; the check only looks for each site name
		// followed by (Un-configure).
		String summary = text(shown(ShowSummary.class, "VIRTUAL_SITE_ARRAY_LIST", sites, "TOTAL_CONFIG_SUMMARY", "IIS: "));
		assertTrue(summary.contains("Default (Un-configure)") && summary.contains("Shop (Un-configure)"), summary);

		// Site discovery asks IIS's appcmd, which this machine lacks: no site is listed.
		String w3svc = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\W3SVC";
		MemoryRegistry.createKey(w3svc + "\\Parameters").values.put("InstallPath", new MemoryRegistry.Value(MemoryRegistry.REG_SZ, "C:\\inetsrv"));
		try
		{
			// No site found means TOTAL_SITES_SELECTED is the string 0.
			assertEquals("0", run(ShowVirtualSites.class, "IIS_VERSION", "7.0", "IIS_INSTALL_PATH", "/nowhere").get("TOTAL_SITES_SELECTED"));
		}
		finally
		{
			MemoryRegistry.deleteKey(w3svc);
		}
	}

	@Test
	void choosesAServletExecInstance() throws Exception
	{
		ArrayList<ServletExecServer> list = new ArrayList<ServletExecServer>(Arrays.asList(new ServletExecServer("se1"), new ServletExecServer("se2")));
		ChooseServletExecInstance panel = shown(ChooseServletExecInstance.class, "SERVLETEXEC_ARRAY_LIST", list);
		click(panel, "se2");
		// okToContinue returns true once an instance is clicked, and its name is stored.
		assertTrue(panel.okToContinue());
		assertEquals("se2", RunCustomCode.variables.get("SERVLETEXEC_INSTANCE_NAME"));
		// No instance: message 5465 (a silent install only logs it).
		Map<String, Object> out = run(ChooseServletExecInstance.class, "SERVLETEXEC_ARRAY_LIST", new ArrayList<ServletExecServer>(), "INSTALLER_UI", "silent");
		// The message is looked for in EXCEPTION_LIST, and no instance name is set.
		assertTrue(String.valueOf(out.get("EXCEPTION_LIST")).contains("Unable to find an instance of Advanced Server."));
		assertEquals(null, out.get("SERVLETEXEC_INSTANCE_NAME"));
	}

	@Test
	void passwordAndAdminPanelsTakeAPasswordTwice() throws Exception
	{
		DialogAskPasswordAndConfirm password = shown(DialogAskPasswordAndConfirm.class);
		// Matching password and confirmation, set directly on the package-visible fields, let
		// okToContinue pass and store the value in DIALOG_PASSWORD_VALUE.
		password.passwordField.setText("secret12");
		password.confirmField.setText("secret12");
		assertTrue(password.okToContinue());
		assertEquals("secret12", RunCustomCode.variables.get("DIALOG_PASSWORD_VALUE"));

		// ADMIN_USERNAME goes in and is expected back unchanged next to ADMIN_PASSWORD.
		AdminRegistration admin = shown(AdminRegistration.class, "ADMIN_USERNAME", "admin");
		admin.passwordField.setText("pw123456");
		admin.confirmField.setText("pw123456");
		assertTrue(admin.okToContinue());
		assertEquals("admin", RunCustomCode.variables.get("ADMIN_USERNAME"));
		assertEquals("pw123456", RunCustomCode.variables.get("ADMIN_PASSWORD"));
	}

	@Test
	void keepsThePolicyStoreAdminByDefault() throws Exception
	{
		// With only LDAP_ROOTDN given, choice 0 keeps the default admin DN, built as uid=SMAdmin,
		// ou=people and then the root DN, with a leading space; the password is the literal
		// $EMPTY_STRING$ marker.
		Map<String, Object> out = run(PolicyStoreLDAPUserPanel.class, "LDAP_ROOTDN", "o=demo");
		assertEquals("0", out.get("LDAP_USER_CHOICE_GUI"));
		assertEquals(" uid=SMAdmin, ou=people, o=demo", out.get("LDAP_USERDN"));
		assertEquals("$EMPTY_STRING$", out.get("LDAP_USERPW"));
	}

	@Test
	void choosesNTLM() throws Exception
	{
		// Choosing NTLM turns Kerberos off, and FallBackToNTLM Yes still leaves FAILOVER_TO_NTLM
		// false.
		Map<String, Object> out = run(KerberosNTLM.class, "authtype", "NTLM", "FallBackToNTLM", "Yes");
		assertEquals("true", out.get("NTLM_SELECTED"));
		assertEquals("false", out.get("KERBEROS_SELECTED"));
		assertEquals("false", out.get("FAILOVER_TO_NTLM"));
	}

	@Test
	void keepsKerberosWhenNoTypeIsGiven() throws Exception
	{
		// No authtype at all leaves Kerberos selected.
		Map<String, Object> out = run(KerberosNTLM.class);
		assertEquals("true", out.get("KERBEROS_SELECTED"));
		assertEquals("false", out.get("NTLM_SELECTED"));
	}

	@Test
	void takesDatabaseConnectionDetails() throws Exception
	{
		// With pw typed into both password fields, okToContinue stores UD_DB_PASSWORD alongside
		// the given host, port and manager values.
		RDBPanelAdvancedInput rdb = shown(RDBPanelAdvancedInput.class, "UD_DB_HOST", "db1", "UD_DB_PORT", "1521", "UD_DB_NAME", "smdb", "UD_DB_USER", "sa", "UD_DB_SYSTEM_MANAGER", "siteminder");
		rdb.PasswordField.setText("pw");
		rdb.ConfirmPassField.setText("pw");
		assertTrue(rdb.okToContinue());
		assertEquals("db1", RunCustomCode.variables.get("UD_DB_HOST"));
		assertEquals("1521", RunCustomCode.variables.get("UD_DB_PORT"));
		assertEquals("pw", RunCustomCode.variables.get("UD_DB_PASSWORD"));
		assertEquals("siteminder", RunCustomCode.variables.get("UD_DB_SYSTEM_MANAGER"));

		PanelAdvancedInput db = shown(PanelAdvancedInput.class, "CC_FEATURE_LIST", "AUDIT,REPORT", "CC_FEATURE_NAMES", "Audit,Report", "DB_HOST", "db1", "DB_PORT", "1433", "DB_NAME", "smdb", "DB_USER", "sa");
		db.PasswordField.setText("pw");
		db.ConfirmPassField.setText("pw");
		// Clicking Report is expected to leave it unselected, so REPORT is 0 and only AUDIT
		// appears in CC_CHECKBOX_SELECTIONS.
		click(db, "Report");
		assertTrue(db.okToContinue());
		assertEquals("1", RunCustomCode.variables.get("AUDIT"));
		assertEquals("0", RunCustomCode.variables.get("REPORT"));
		assertEquals("AUDIT", RunCustomCode.variables.get("CC_CHECKBOX_SELECTIONS"));
		assertEquals("pw", RunCustomCode.variables.get("DB_PASSWORD"));
	}

	@Test
	void letsTheUserRestartLater() throws Exception
	{
		InstallComplete panel = shown(InstallComplete.class, "NETE_RESTART_NEEDED", "YES", "PRODUCT_NAME", "Agent");
		// Picking the restart-later option turns NETE_RESTART_NEEDED from YES to NO.
		click(panel, "No, I will restart my system myself.");
		assertTrue(panel.okToContinue());
		assertEquals("NO", RunCustomCode.variables.get("NETE_RESTART_NEEDED"));
	}
}
