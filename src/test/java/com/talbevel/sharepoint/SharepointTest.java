/*
 * Tests the connection wizard's steps and panels against a properties file in a temporary
 * directory, which the system property ServerFile.POLICY_SERVER points to. startServer writes the
 * same file before every test: two connections, farm1 with full details and farm2 with only an
 * rpid. stopServer puts the property back afterwards. Non-panel steps run through
 * RunCustomCode.run on a map from vars. Panels go through open, have their Swing fields set by
 * reflection and then call okToContinue. Results are read back from RunCustomCode.variables, from
 * the returned map, or from the file re-read through serverFile.
 */
package com.talbevel.sharepoint;

import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ca.sm.configui.Claim;
import com.ca.sm.configui.PartnerDetails;
import com.ca.sm.configui.RPUtil;
import com.objectspace.jgl.SList;
import com.talbevel.sm.admin.v30.remote.Domain;
import com.zerog.ia.api.pub.CustomCodePanel;

import host.RunCustomCode;
import host.ServerFile;

/** The SharePoint connection wizard against the policy server stand-in's file. */
class SharepointTest
{
	/**
	 * The panel builds an auth URL from a typed server name followed by this path, as
	 * propertiesPanelMakesANewConnection expects, so the tests compare whole URLs built from it.
	 */
	private static final String AUTH = "/affwebservices/redirectjsp/redirect.jsp";
	/**
	 * Matches domain d1 in the file, so ID and name comparisons against the wizard's
	 * CURRENT_DOMAIN hold.
	 */
	private static final Domain FARMS = new Domain("d1", "Farms");

	@TempDir
	Path dir;
	/**
	 * The file written for the current test; badAddressWrongPasswordAndNoConnections overwrites it
	 * in place.
	 */
	private File server;
	private String before;

	@BeforeEach
	void startServer() throws Exception
	{
		// Colons are backslash-escaped because the Properties format treats an unescaped colon in
		// a key as a separator. The claim entries are pipe-separated strings, and
		// nameIdPanelSetsTheIdentifierClaim expects the wizard to produce the same string as
		// claim.1. The federation flag is what the login test reads back as FED_WEBSERVICES_DOMAIN
		// true. The cleanup value a$b is what the sign-out test expects to see as a;b.
		server = Files.write(dir.resolve("server.properties"), Arrays.asList("server.address=::1", "admin.name=siteminder",
				"admin.password=secret", "federation.webservices.domain=true", "domain.d1.name=Farms", "domain.d1.userdirs=ud1",
				"userdir.ud1.name=Corporate users", "connection.farm1.rpid=urn\\:farm1", "connection.farm1.partnerid=p1",
				"connection.farm1.authurl=http\\://sp1.example.com" + AUTH, "connection.farm1.signalias=alias",
				"connection.farm1.affiliatedomain=d1", "connection.farm1.policydomain=d1", "connection.farm1.signout=true",
				"connection.farm1.slocleanup=a$b", "connection.farm1.sloconfirm=c", "connection.farm1.identifierclaim=1|1||mail|",
				"connection.farm1.claim.1=4|1|upn|mail|", "connection.farm2.rpid=urn\\:farm2")).toFile();
		// The previous value is kept so stopServer can restore it, or clear the property when
		// there was none. Without this, later tests would point at a deleted temporary file.
		before = System.setProperty(ServerFile.POLICY_SERVER, server.getPath());
	}

	@AfterEach
	void stopServer()
	{
		if (before == null)
			System.clearProperty(ServerFile.POLICY_SERVER);
		else
			System.setProperty(ServerFile.POLICY_SERVER, before);
	}

	/** The wizard's shipped text of the key, formatted with the arguments. */
	private static String wizardText(String key, Object... arguments)
	{
		// Expected messages come from the same bundle the wizard ships, so a change of wording
		// does not break the comparisons.
		return MessageFormat.format(ResourceBundle.getBundle("SPConnectionWizard").getString(key), arguments);
	}

	/** The panel after setupUI and panelIsDisplayed on the launcher's store, as the host shows it. */
	private static <T extends CustomCodePanel> T open(T panel, Map<String, Object> vars) throws Exception
	{
		// With no class names this only loads the given variables into the shared
		// RunCustomCode.variables, which the panel then reads. setupUI and panelIsDisplayed follow
		// in the order the host calls them.
		RunCustomCode.run(vars);
		panel.setupUI(CustomCodePanel.customCodePanelProxy);
		panel.panelIsDisplayed();
		return panel;
	}

	private static Object field(Object o, String name) throws Exception
	{
		// getDeclaredField looks only at the runtime class, so a field inherited from a superclass
		// throws NoSuchFieldException here.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Fails with ClassCastException if the named field is not a JTextField.
	 */
	private static void type(Object panel, String name, String text) throws Exception
	{
		((JTextField) field(panel, name)).setText(text);
	}

	private Properties serverFile()
	{
		// The file is read again on each call, so assertions see what the step under test has just
		// written.
		return ServerFile.read(ServerFile.POLICY_SERVER);
	}

	private static PartnerDetails partner(String name)
	{
		// A minimal new connection: the rpid becomes "urn:" plus the name, and the identifier
		// claim reads the mail attribute. With name myfarm, savesANewConnectionAndItsScript
		// expects urn:myfarm under connection.myfarm.rpid.
		PartnerDetails p = new PartnerDetails(FARMS);
		p.setName(name);
		p.setRPid("urn:" + name);
		p.setAuthURL("http://sp.example.com" + AUTH);
		p.setSignAlias("alias");
		p.setPolicyDomain(FARMS);
		Claim id = new Claim();
		id.setAttrName("mail");
		p.setIdentifierClaim(id);
		return p;
	}

	@Test
	void logsInAndInspectsTheConnections() throws Exception
	{
		// The user and password match admin.name and admin.password in the file, so all three
		// error flags come back false.
		Map<String, Object> v = RunCustomCode.run(vars("POLICY_SERVER_NAME", "[::1]:44443", "USER_NAME", "siteminder",
				"PS_USER_PASSWORD", "secret"), GetSPParnershipList.class.getName());
		assertEquals(false, v.get("INVALID_PS_DETAILS"));
		assertEquals(false, v.get("LOGIN_FAILED"));
		assertEquals(false, v.get("EMPTY_SPCONNECTION_LIST"));
		assertEquals(true, v.get("FED_WEBSERVICES_DOMAIN"));
	}

	@Test
	void badAddressWrongPasswordAndNoConnections() throws Exception
	{
		// A name ending in a colon with no number after it is rejected before any login, so
		// LOGIN_FAILED is never set.
		Map<String, Object> v = RunCustomCode.run(vars("POLICY_SERVER_NAME", "ps1:"), GetSPParnershipList.class.getName());
		assertEquals(true, v.get("INVALID_PS_DETAILS"));
		assertEquals(wizardText("SM-SPA-10114"), v.get("POLICYSERVER_ADDRESS_ERROR"));
		assertNull(v.get("LOGIN_FAILED"));

		v = RunCustomCode.run(vars("POLICY_SERVER_NAME", "[::1]", "USER_NAME", "siteminder", "PS_USER_PASSWORD", "wrong"),
				GetSPParnershipList.class.getName());
		assertEquals(true, v.get("LOGIN_FAILED"));

		// The file is overwritten without connections or the federation key, so the list is empty
		// and the flag is false.
		Files.write(server.toPath(), Arrays.asList("server.address=ps1", "admin.name=siteminder", "admin.password=secret"));
		v = RunCustomCode.run(vars("POLICY_SERVER_NAME", "ps1", "USER_NAME", "siteminder", "PS_USER_PASSWORD", "secret"),
				GetSPParnershipList.class.getName());
		assertEquals(false, v.get("LOGIN_FAILED"));
		assertEquals(true, v.get("EMPTY_SPCONNECTION_LIST"));
		assertEquals(false, v.get("FED_WEBSERVICES_DOMAIN"));
	}

	@Test
	void propertiesPanelMakesANewConnection() throws Exception
	{
		// With ACTION Create and no CURRENT_DOMAIN given, the panel is still expected to set
		// CURRENT_DOMAIN to the file's only domain, Farms.
		PartnershipPropertiesPanel panel = open(new PartnershipPropertiesPanel(), vars("ACTION", "Create"));
		type(panel, "nameField", "MyFarm");
		type(panel, "rpIDField", "myfarm");
		((JComboBox<?>) field(panel, "urlComboBox")).setSelectedIndex(0);
		type(panel, "urlServerName", "sp.example.com");
		type(panel, "skewTimeField", "30");
		type(panel, "validityTimeField", "60");
		type(panel, "protectionLevelField", "5");
		type(panel, "signAliasField", "alias");
		assertTrue(panel.okToContinue());

		PartnerDetails p = (PartnerDetails) RunCustomCode.variables.get("NEW_PARTNER_OBJECT");
		// The typed display name is MyFarm, yet the stored name is expected as myfarm, the value
		// of rpIDField. The rpid gains the urn: prefix.
		assertEquals("myfarm", p.getName());
		assertEquals("urn:myfarm", p.getRPid());
		assertEquals("http://sp.example.com" + AUTH, p.getAuthURL());
		assertEquals(30, p.getSkewTime());
		assertEquals("Farms", ((Domain) RunCustomCode.variables.get("CURRENT_DOMAIN")).getName());
		// The wizard's marker for no existing connection when creating.
		assertEquals("$EMPTY_STRING$", RunCustomCode.variables.get("EXISTING_PARTNERSHIP_OBJECT"));
	}

	@Test
	void propertiesPanelKeepsAnEditedConnectionsValues() throws Exception
	{
		// Run as custom code with no UI. Edit is expected to load farm1 as
		// EXISTING_PARTNERSHIP_OBJECT and copy its rpid, auth URL and partner ID into
		// NEW_PARTNER_OBJECT.
		Map<String, Object> v = RunCustomCode.run(vars("ACTION", "Edit"), PartnershipPropertiesPanel.class.getName());
		assertEquals("farm1", ((PartnerDetails) v.get("EXISTING_PARTNERSHIP_OBJECT")).getName());
		PartnerDetails p = (PartnerDetails) v.get("NEW_PARTNER_OBJECT");
		assertEquals("urn:farm1", p.getRPid());
		assertEquals("http://sp1.example.com" + AUTH, p.getAuthURL());
		assertEquals("p1", p.getResourcePartner().getID());
		assertEquals(FARMS.getID(), ((Domain) v.get("CURRENT_DOMAIN")).getID());
	}

	@Test
	void nameIdPanelSetsTheIdentifierClaim() throws Exception
	{
		// CURRENT_DOMAIN is passed so the description can name the domain's user directory, ud1,
		// listed as Corporate users in the file.
		NameIDPanel panel = open(new NameIDPanel(), vars("ACTION", "Create", "CURRENT_DOMAIN", FARMS, "NEW_PARTNER_OBJECT",
				partner("myfarm"), "EXISTING_PARTNERSHIP_OBJECT", "$EMPTY_STRING$"));
		assertTrue(((JTextComponent) field(panel, "descriptionTextArea")).getText().contains("Corporate users"));
		type(panel, "identifierClaimName", "upn");
		type(panel, "claimDefnField", "mail");
		assertTrue(panel.okToContinue());

		PartnerDetails p = (PartnerDetails) RunCustomCode.variables.get("NEW_PARTNER_OBJECT");
		assertEquals("mail", p.getIdentifierClaim().getAttrName());
		// Claim name upn with attribute mail is expected to give the same string as farm1's
		// claim.1 in the file.
		assertEquals("4|1|upn|mail|", ((Claim) p.getUserClaims().at(0)).getClaimString());
	}

	@Test
	void attributesPanelAddsTheGroupPreset() throws Exception
	{
		AddPartnershipAttributesPanel panel = open(new AddPartnershipAttributesPanel(), vars("ACTION", "Create",
				"NEW_PARTNER_OBJECT", partner("myfarm"), "EXISTING_PARTNERSHIP_OBJECT", "$EMPTY_STRING$"));
		((JComboBox<?>) field(panel, "attrCombo")).setSelectedIndex(1);
		((JButton) field(panel, "addButton")).doClick();
		assertTrue(panel.okToContinue());

		SList claims = ((PartnerDetails) RunCustomCode.variables.get("NEW_PARTNER_OBJECT")).getUserClaims();
		assertEquals(1, claims.size());
		assertEquals("4|1|smusergroups|FMATTR:SM_USERGROUPS|", ((Claim) claims.at(0)).getClaimString());
	}

	@Test
	void signOutUrlsGoFromTheExistingToTheNewConnection() throws Exception
	{
		// farm1 is read from the file through RPUtil, so its sign-out settings are the ones
		// carried over.
		PartnerDetails existing = RPUtil.getInstance().getConnectionDetails("farm1");
		PartnerDetails created = partner("myfarm");
		Map<String, Object> v = RunCustomCode.run(vars("EXISTING_PARTNERSHIP_OBJECT", existing, "NEW_PARTNER_OBJECT", created,
				"CURRENT_DOMAIN", FARMS, "ENABLE_SIGNOUT", "YES"), GetSignOutURL.class.getName(),
				SetSignOutURLS.class.getName());
		// The stored cleanup value a$b shows as a;b in the variable, while the new partner keeps
		// the $ form.
		assertEquals("a;b", v.get("SLOCleanupURL"));
		assertEquals("true", v.get("SIGNOUT_ENABLE"));
		assertTrue(created.isSignOutEnabled());
		assertEquals("a$b", created.getSLOCleanupURL());
		assertEquals("c", created.getSLOConfirmURL());
	}

	@Test
	void deletePanelListsTheTickedConnections() throws Exception
	{
		// The list is filled from the file; index 0 is farm1, given the file's order.
		DeleteFromList panel = open(new DeleteFromList(), vars());
		((JList<?>) field(panel, "list")).setSelectedIndex(0);
		assertTrue(panel.okToContinue());
		assertEquals(Arrays.asList("farm1"), RunCustomCode.variables.get("PARTNERSHIP_LIST_TO_DELETE"));
	}

	@Test
	void savesANewConnectionAndItsScript() throws Exception
	{
		// EXTRACTOR_DIR is where the script is written, as the connection name plus .txt.
		Map<String, Object> v = RunCustomCode.run(vars("ACTION", "Create", "NEW_PARTNER_OBJECT", partner("myfarm"),
				"EXTRACTOR_DIR", dir.toString()), SavePartnership.class.getName());
		assertEquals("urn:myfarm", serverFile().getProperty("connection.myfarm.rpid"));
		File script = dir.resolve("myfarm.txt").toFile();
		assertTrue(script.isFile());
		// Message SM-SPA-10177 is the create message, formatted with the name and the script's
		// absolute path.
		assertTrue(((String) v.get("SCRIPT_FILE_SAVED_MESSAGE")).contains(wizardText("SM-SPA-10177", "myfarm", script.getAbsolutePath())));
	}

	@Test
	void editsThenDeletesConnections() throws Exception
	{
		PartnerDetails edited = partner("farm3");
		// Edit under a new name: farm1's keys must disappear and farm3 must keep farm1's partner
		// ID p1, which partner() never sets. The message switches to SM-SPA-10178.
		Map<String, Object> v = RunCustomCode.run(vars("ACTION", "Edit", "NEW_PARTNER_OBJECT", edited,
				"EXISTING_PARTNERSHIP_OBJECT", RPUtil.getInstance().getConnectionDetails("farm1"), "EXTRACTOR_DIR", dir.toString()),
				SavePartnership.class.getName());
		assertNull(serverFile().getProperty("connection.farm1.rpid"));
		assertEquals("p1", serverFile().getProperty("connection.farm3.partnerid"));
		assertTrue(((String) v.get("SCRIPT_FILE_SAVED_MESSAGE")).contains(wizardText("SM-SPA-10178", "farm3",
				dir.resolve("farm3.txt").toFile().getAbsolutePath())));

		// Deletes by name from PARTNERSHIP_LIST_TO_DELETE.
		RunCustomCode.run(vars("ACTION", "Delete", "PARTNERSHIP_LIST_TO_DELETE", new ArrayList<String>(Arrays.asList("farm2"))),
				SavePartnership.class.getName());
		assertNull(serverFile().getProperty("connection.farm2.rpid"));
		// farm3 was written by the edit above, so its name is no longer unique.
		assertFalse(RPUtil.getInstance().isRPNameUnique("farm3"));
	}

	@Test
	void summaryPanelShowsTheSummary() throws Exception
	{
		// The title comes from SUMMARY_TITLE and the shown text from TOTAL_CONFIG_SUMMARY.
		ShowSharepointSummary panel = open(new ShowSharepointSummary(), vars("SUMMARY_TITLE", "Summary", "TOTAL_CONFIG_SUMMARY", "x"));
		assertEquals("Summary", panel.getTitle());
		assertTrue(texts(panel).contains("x"));
	}

	private static ArrayList<String> texts(Container c)
	{
		ArrayList<String> texts = new ArrayList<String>();
		for (Component child : c.getComponents())
		{
			if (child instanceof JTextComponent)
				texts.add(((JTextComponent) child).getText());
			if (child instanceof Container)
				texts.addAll(texts((Container) child));
		}
		return texts;
	}
}
