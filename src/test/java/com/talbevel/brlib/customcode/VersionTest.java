/*
 * Checks the version-comparing actions through RunCustomCode, giving version strings as variables
 * and reading back the decisions they set. Some calls chain two actions on one variable set, such
 * as the install type with the cumulative-release check, or the existing and product version
 * breakdowns. The target-installer cases are table-driven, and the last test rewrites one registry
 * file three times to exercise how the installed version is extracted.
 */
package com.talbevel.brlib.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;
import host.TestFiles;

/** Version decisions: install type, minimum versions, breakdown, display, WebLogic. */
class VersionTest
{
	@TempDir
	File dir;

	@Test
	void decidesTheInstallType() throws Exception
	{
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("PRODUCT_VERSION", "12.52.103.1", "EXISTING_VERSION", "12.52.101.9"),
			GetInstallType.class.getName(), GetWorkPointUpgrade.class.getName());
		assertEquals("UPGRADE", out.get("INSTALL_TYPE"));
		assertEquals("true", out.get("CR_UPGRADE"));
		assertEquals(null, out.get("WORKPOINT_VER_UPGRADE"));
		assertEquals("true", RunCustomCode.run(TestFiles.vars("PRODUCT_VERSION", "8.10.100.624", "EXISTING_VERSION", "8.0.0.1"), GetWorkPointUpgrade.class.getName())
			.get("WORKPOINT_VER_UPGRADE"));
		assertEquals("REINSTALL", RunCustomCode.run(TestFiles.vars("INSTALLED_VERSION", "12.8.5.1", "CURRENT_VERSION", "12.8.5.1"), InstallTypeInfo.class.getName())
			.get("INSTALL_TYPE"));
		// Equal versions mean a reinstall with three fields just as with four.
		assertEquals("REINSTALL", RunCustomCode.run(TestFiles.vars("INSTALLED_VERSION", "12.8.0", "CURRENT_VERSION", "12.8.0"), InstallTypeInfo.class.getName())
			.get("INSTALL_TYPE"));
		assertEquals("ERROR", RunCustomCode.run(TestFiles.vars("INSTALLED_VERSION", "12.8.0", "CURRENT_VERSION", "12.8.0.1"), InstallTypeInfo.class.getName())
			.get("INSTALL_TYPE"));
	}

	@Test
	void tellsATargetInstallerUpgradeOrDowngrade() throws Exception
	{
		// Each installer name carries a release such as 14.0 plus optional sp and cr parts; equal
		// releases, as in the last row, set neither flag.
		String[][] cases = {
			// previous, target installer, IsTargetUpGrade, IsTargetDownGrade
			{ "12.8.1.0", "ps-14.0-sp01-linux.bin", "true", "false" },
			{ "12.8.12.0", "ps-14.0-cr03-linux.bin", "true", "false" },
			{ "12.7.2.0", "ps-12.8-sp01-linux.bin", "true", "false" },
			{ "12.8.12.0", "ps-12.8-sp02-cr01-linux.bin", "true", "false" },
			{ "12.8.3.0", "ps-12.8-sp01-linux.bin", "false", "true" },
			{ "14.0.1.0", "ps-12.8-sp05-linux.bin", "false", "true" },
			{ "12.8.0.0", "ps-12.8-linux.bin", "false", "false" },
		};
		for (String[] c : cases)
		{
			Map<String, Object> out = RunCustomCode.run(TestFiles.vars("PREVIOUS_VERSION", c[0], "TARGET_INSTALLER", c[1]), TargetInstallerVersionInfo.class.getName());
			assertEquals(c[2], out.get("IsTargetUpGrade"), c[0] + " to " + c[1]);
			assertEquals(c[3], out.get("IsTargetDownGrade"), c[0] + " to " + c[1]);
		}
	}

	@Test
	void checksMinimumAndSupportedVersions() throws Exception
	{
		// At or above the minimum gives OK; below it gives NONE.
		assertEquals("OK", RunCustomCode.run(TestFiles.vars("MINIMUM_VERSION", "12.8.0.0", "EXISTING_VERSION", "12.8.5.1"), CheckMinVersion.class.getName())
			.get("MINIMUM_VERSION_CHECK"));
		assertEquals("NONE", RunCustomCode.run(TestFiles.vars("MINIMUM_VERSION", "12.8.0.0", "EXISTING_VERSION", "12.7.9.9"), CheckMinVersion.class.getName())
			.get("MINIMUM_VERSION_CHECK"));
		assertEquals("true", RunCustomCode.run(TestFiles.vars("EXISTING_VERSION", "12.51.0.0"), WAMUIUpgradeVersionSupport.class.getName()).get("IS_UPGRADE_SUPPORTED"));
		for (String was : new String[] { "7.0.0.3", "8.5", "9.0", "6.1.0.47", "7.0.0.2" })
			assertEquals(!was.startsWith("6") && !was.equals("7.0.0.2"),
				RunCustomCode.run(TestFiles.vars("WEBSPHERE_VERSION", was), HandleVersionForWAS.class.getName()).get("IS_WAS_VERSION_ACCEPTED"), was);
	}

	@Test
	void splitsAVersionIntoVariables() throws Exception
	{
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("INSTALLED_VERSION", "12.52.103.512", "PRODUCT_VERSION_NUMBER", "12.8.5.1"),
			ExistingVersionBreakdown.class.getName(), VersionBreakdown.class.getName());
		assertEquals("12.52", out.get("VERSION"));
		assertEquals("1.3", out.get("UPDATE"));
		assertEquals(3, out.get("CR_NUMBER"));
		assertEquals(512, out.get("BUILD_NUMBER"));
		assertEquals("true", out.get("IS_GREATERTHAN_1252SP01CR1"));
		assertEquals(12, out.get("NETE_PROD_MAJOR"));
		assertEquals(8, out.get("NETE_PROD_MINOR"));
		assertEquals(5, out.get("NETE_SPQMR"));
		assertEquals(1, out.get("NETE_BUILD_NUMBER"));
		// A third field of 102 is expected to pass the same check.
		assertEquals("true", RunCustomCode.run(TestFiles.vars("INSTALLED_VERSION", "12.52.102.1"), ExistingVersionBreakdown.class.getName()).get("IS_GREATERTHAN_1252SP01CR1"));
	}

	@Test
	void splitsAVersionWithATrailingBlank() throws Exception
	{
		// The trailing blank must not break parsing of the last field.
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("PRODUCT_VERSION_NUMBER", "12.8.5.1 "), VersionBreakdown.class.getName());
		assertEquals(12, out.get("NETE_PROD_MAJOR"));
		assertEquals(1, out.get("NETE_BUILD_NUMBER"));
	}

	@Test
	void buildsTheDisplayVersion() throws Exception
	{
		// UPDATE 0501 is shown as SP5 Hotfix 1 and as IM5 Hotfix 1 by the two actions.
		Map<String, Object> vars = TestFiles.vars("MAJOR_VERSION", "12", "MINOR_VERSION", "8", "UPDATE", "0501");
		// This action is expected to show the major version with .0 rather than the minor 8.
		assertEquals("12.0 IM5 Hotfix 1", RunCustomCode.run(vars, SetDisplayVersion.class.getName()).get("DISPLAY_VERSION"));
		assertEquals("R12.8 SP5 Hotfix 1", RunCustomCode.run(vars, SetDisplayReleaseVersion.class.getName()).get("DISPLAY_VERSION"));
	}

	@Test
	void comparesTheInstalledWebLogicVersion() throws Exception
	{
		File registry = TestFiles.write(new File(dir, "registry.xml"), "<host>", "WebLogic Server version: 10.3.6 ", "</host>");
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("WEBLOGIC_REG_LOC", registry.getPath(), "WEBLOGIC_VERSION", "10.3.0.0"), GetWeblogicVersion.class.getName());
		assertEquals("10.3.6", out.get("INSTALLED_WEBLOGIC_VERSION"));
		assertEquals("HIGHER", out.get("WEBLOGIC_INSTALL_TYPE"));

		// A quoted version, longer or shorter than seven characters, is taken whole.
		TestFiles.write(registry, "<component name=\"WebLogic Server\" version=\"10.3.6.0\" InstallDir=\"/opt/wls\">");
		out = RunCustomCode.run(TestFiles.vars("WEBLOGIC_REG_LOC", registry.getPath(), "WEBLOGIC_VERSION", "10.3.6.0"), GetWeblogicVersion.class.getName());
		assertEquals("10.3.6.0", out.get("INSTALLED_WEBLOGIC_VERSION"));
		assertEquals("EQUAL", out.get("WEBLOGIC_INSTALL_TYPE"));
		TestFiles.write(registry, "<component name=\"WebLogic Server\" version=\"10.3\">");
		out = RunCustomCode.run(TestFiles.vars("WEBLOGIC_REG_LOC", registry.getPath(), "WEBLOGIC_VERSION", "10.3.6.0"), GetWeblogicVersion.class.getName());
		assertEquals("10.3", out.get("INSTALLED_WEBLOGIC_VERSION"));
		assertEquals("LOWER", out.get("WEBLOGIC_INSTALL_TYPE"));
	}
}
