/*
 * Tests the feature-choice steps and two edits of runtime configuration files, each run through
 * RunCustomCode.run on a map from vars. Feature lists are comma-separated codes, paired by
 * position with the display names in CC_FEATURE_NAMES. The file tests write into a temporary
 * directory and compare the exact lines left after install and uninstall steps.
 */
package com.talbevel.soainstall;

import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;

class SoaInstallTest
{
	@TempDir
	Path dir;

	@Test
	void panelTicksTheDefaultAndOnlyGmcSetsTheChoice() throws Exception
	{
		// Run with no UI, the default GMC is ticked, so GMC_CHOICE is "true". CC_SCIB_STATUS is
		// expected to be FAILED in this run.
		Map<String, Object> out = RunCustomCode.run(vars("CC_FEATURE_LIST", "GMC,PS", "CC_FEATURE_NAMES", "Manager,Policy Server", "CC_DEFAULT_LIST", "GMC"),
				ChooseFeaturesPanelSoa.class.getName());
		assertEquals("true", out.get("GMC_CHOICE"));
		assertEquals("FAILED", out.get("CC_SCIB_STATUS"));
	}

	@Test
	void consoleTakesTheChosenNumbers() throws Exception
	{
		// The console step reads System.in, so the original is kept and restored in finally even
		// when an assertion fails.
		InputStream stdin = System.in;
		try
		{
			Map<String, Object> v = vars("CC_FEATURE_LIST", "GMC,PS,UI", "CC_FEATURE_NAMES", "Manager,Policy Server,UI", "CC_DEFAULT_LIST", "PS",
					"CC_DISABLE_LIST", "UI");
			// Input 1 picks the first code, GMC. The following empty line keeps the default PS,
			// leaving GMC_CHOICE unset.
			System.setIn(new ByteArrayInputStream("1\n".getBytes()));
			assertEquals("true", RunCustomCode.run(v, ChooseFeaturesConsoleSoa.class.getName()).get("GMC_CHOICE"));
			System.setIn(new ByteArrayInputStream("\n".getBytes()));
			assertEquals(null, RunCustomCode.run(v, ChooseFeaturesConsoleSoa.class.getName()).get("GMC_CHOICE"));
		}
		finally
		{
			System.setIn(stdin);
		}
	}

	@Test
	void bwEngineBlockIsAppendedOnceAndRemovedAtUninstall() throws Exception
	{
		Path tra = dir.resolve("bwengine.tra");
		Files.write(tra, Arrays.asList("tibco.env.A=1", ""));
		Map<String, Object> v = vars("BW_ENGINE_TRA_LOC", tra.toString(), "LINES_TO_INSERT", "java.extended.properties=-Dfoo=1\njava.property.sm=on");
		// Appending twice must leave the block only once, after the file's trailing blank line.
		RunCustomCode.run(v, AppendToBwEngineTra.class.getName(), AppendToBwEngineTra.class.getName());
		assertEquals(Arrays.asList("tibco.env.A=1", "", "java.extended.properties=-Dfoo=1", "java.property.sm=on"), Files.readAllLines(tra));
		// The uninstall: prefix runs the class's uninstall. The block and the blank line before it
		// must go, leaving only the original entry.
		RunCustomCode.run(v, "uninstall:" + UnconfigureBwEngineTra.class.getName());
		assertEquals(Arrays.asList("tibco.env.A=1"), Files.readAllLines(tra));

		// the block, given with a blank line, is found at the file's end without one
		Files.write(tra, Arrays.asList("tibco.env.A=1", "java.extended.properties=-Dfoo=1", "java.property.sm=on"));
		// The block now has a blank line inside, and the file holds it at its end without one;
		// removal must still match.
		v.put("LINES_TO_INSERT", "java.extended.properties=-Dfoo=1\n\njava.property.sm=on");
		RunCustomCode.run(v, AppendToBwEngineTra.class.getName(), "uninstall:" + UnconfigureBwEngineTra.class.getName());
		assertEquals(Arrays.asList("tibco.env.A=1"), Files.readAllLines(tra));
	}

	@Test
	void jsafeProviderIsRemovedAndTheLaterOnesRenumbered() throws Exception
	{
		Path sec = dir.resolve("java.security");
		Files.write(sec, Arrays.asList("security.provider.1=sun.security.provider.Sun", "security.provider.2=com.rsa.jsafe.provider.JsafeJCE",
				"security.provider.3=sun.security.rsa.SunRsaSign", "security.provider.4=com.sun.crypto.provider.SunJCE"));
		// Removing provider 2 must renumber 3 and 4 down to 2 and 3. The .bak copy keeps all four
		// original lines.
		RunCustomCode.run(vars("JAVA_SECURITY_LOC", sec.toString(), "LINE_TO_REMOVE", "security.provider.2=com.rsa.jsafe.provider.JsafeJCE", "PREFERENCE", "2"),
				"uninstall:" + UnconfigureJavaSecurityFile.class.getName());
		assertEquals(Arrays.asList("security.provider.1=sun.security.provider.Sun", "security.provider.2=sun.security.rsa.SunRsaSign",
				"security.provider.3=com.sun.crypto.provider.SunJCE"), Files.readAllLines(sec));
		assertEquals(4, Files.readAllLines(dir.resolve("java.security.bak")).size());
	}
}
