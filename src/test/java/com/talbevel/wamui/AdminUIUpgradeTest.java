/*
 * Tests three upgrade programs, each called through main with the root of an application-server
 * tree built in a temporary directory. standalone, datasource and domain build the configuration
 * XML. select parses a file again and evaluates XPath so assertions can count nodes. The key used
 * for encryption is named by a system property, which forgetKey clears after each test.
 */
package com.talbevel.wamui;

import static host.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.talbevel.rtl.jce.JSafeTools;

/** The admin UI's upgrade steps (each a main, not custom code) on a made-up application-server tree. */
class AdminUIUpgradeTest
{
	@TempDir
	Path dir;

	@AfterEach
	void forgetKey()
	{
		// Cleared so a key path set by the re-encryption test never reaches other tests.
		System.clearProperty("standin.jsafe.keyfile");
	}

	private static NodeList select(Path file, String xpath) throws Exception
	{
		// The default factory is not namespace-aware, so plain element names work in the XPath
		// expressions.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
		return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, doc, XPathConstants.NODESET);
	}

	private static String standalone(String datasources, String domains)
	{
		return "<server><profile><subsystem><datasources>" + datasources + "</datasources></subsystem><subsystem><security-domains>" + domains
				+ "</security-domains></subsystem></profile></server>";
	}

	private static String datasource(String pool, String domain)
	{
		// Each datasource names its security domain. The carry-over test expects jdbc-cust-ds to
		// be added with its domain jdbc-cust, while ExampleDS already exists and the archive
		// datasource is left out.
		return "<datasource jndi-name=\"java:/" + pool + "\" pool-name=\"" + pool + "\"><security><security-domain>" + domain + "</security-domain></security></datasource>";
	}

	private static String domain(String name, String password)
	{
		// The password option's value is what the re-encryption test reads back and compares.
		return "<security-domain name=\"" + name + "\"><authentication><login-module code=\"SecureIdentity\" flag=\"required\">"
				+ "<module-option name=\"username\" value=\"u\"/><module-option name=\"password\" value=\"" + password + "\"/></login-module></authentication></security-domain>";
	}

	@Test
	void carriesDataSourcesIntoTheNewConfiguration() throws Exception
	{
		Path conf = dir.resolve("standalone/configuration");
		// The backed-up old configuration is the source. The new file starts with only ExampleDS
		// and domain ex.
		write(conf.resolve("standalone-full.xml.upgradebackedup"), standalone(datasource("ExampleDS", "ex") + datasource("iam_siteminder-imarchivedb-ds", "im")
				+ datasource("jdbc-cust-ds", "jdbc-cust"), domain("ex", "p") + domain("jdbc-cust", "p") + domain("other", "p")));
		Path now = write(conf.resolve("standalone-full.xml"), standalone(datasource("ExampleDS", "ex"), domain("ex", "p")));
		ModifyStandalonefullXML.main(new String[] {dir.toString()});
		assertEquals(2, select(now, "//datasource").getLength());
		assertEquals(1, select(now, "//datasource[@pool-name='jdbc-cust-ds']").getLength());
		assertEquals(2, select(now, "//security-domains/security-domain").getLength());
		assertEquals(1, select(now, "//security-domains/security-domain[@name='jdbc-cust']").getLength());

		// The new file already holds jdbc-cust, and a second run must not duplicate it.
		write(now, standalone(datasource("ExampleDS", "ex"), domain("ex", "p") + domain("jdbc-cust", "p")));
		ModifyStandalonefullXML.main(new String[] {dir.toString()});
		assertEquals(1, select(now, "//security-domains/security-domain[@name='jdbc-cust']").getLength());
	}

	@Test
	void removesTheIMConsoleEntries() throws Exception
	{
		Path meta = dir.resolve("standalone/deployments/iam_siteminder.ear/META-INF");
		// Module entries with ids IM_Management_Console and CA_NIM_SM must be removed, and only
		// keep must remain.
		Path app = write(meta.resolve("application.xml"), "<application><module id=\"IM_Management_Console\"><web/></module>",
				"<module id=\"CA_NIM_SM\"><web/></module><module id=\"keep\"><web/></module></application>");
		Path structure = write(meta.resolve("jboss-deployment-structure.xml"), "<jboss-deployment-structure><deployment><dependencies>",
				"<module name=\"org.jboss.as.jmx\"/><module name=\"org.keep\"/></dependencies><exclude-subsystems><subsystem name=\"x\"/></exclude-subsystems>",
				"</deployment><sub-deployment name=\"management_console.war\"/><sub-deployment name=\"keep.war\"/></jboss-deployment-structure>");
		// The deployment structure must lose the management console sub-deployment and the jmx
		// dependency. Its exclusions go from one to three, gaining weld and jaxrs.
		RemoveIMManagementConsoleEntries.main(new String[] {dir.toString()});
		NodeList modules = select(app, "/application/module");
		assertEquals(1, modules.getLength());
		assertEquals("keep", modules.item(0).getAttributes().getNamedItem("id").getNodeValue());
		assertEquals(1, select(structure, "//sub-deployment").getLength());
		assertEquals(1, select(structure, "//dependencies/module").getLength());
		assertEquals(3, select(structure, "//exclude-subsystems/subsystem").getLength());
		assertEquals(1, select(structure, "//exclude-subsystems/subsystem[@name='weld']").getLength());
		assertEquals(1, select(structure, "//exclude-subsystems/subsystem[@name='jaxrs']").getLength());
	}

	@Test
	void reencryptsDataSourcePasswordsWithTheFipsKey() throws Exception
	{
		Path oldKey = write(dir.resolve("old.key"), "old key");
		System.setProperty("standin.jsafe.keyfile", oldKey.toString());
		// The migrator gets only the root, so the FIPS key is placed at the path under it that the
		// tool reads.
		String fipsKey = write(dir.resolve("SiteMinder").resolve("FIPSkey.dat"), "fips key").toString();
		String before = JSafeTools.encryptUsingFIPS(oldKey.toString(), "secret");
		Path live = write(dir.resolve("standalone/configuration/standalone-full.xml"), standalone("", domain("jdbc-cust", before) + domain("other", before)));
		// Only the first domain's password, jdbc-cust, is expected to be re-encrypted. The second,
		// other, keeps the value encrypted with the old key.
		PasswordFIPSMigrator.main(new String[] {dir.toString()});
		NodeList passwords = select(live, "//module-option[@name='password']/@value");
		String migrated = passwords.item(0).getNodeValue();
		assertNotEquals(before, migrated);
		// The property is switched to the FIPS key so decryptText can read the migrated value back
		// as secret.
		System.setProperty("standin.jsafe.keyfile", fipsKey);
		assertEquals("secret", JSafeTools.decryptText(migrated));
		assertEquals(before, passwords.item(1).getNodeValue());
	}
}
