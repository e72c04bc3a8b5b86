/*
 * Tests instance discovery on Windows against MemoryRegistry, loaded from a text file of keys and
 * sz: values. GetRegistryentryList lists instances under REGISTRY_KEY_TOSEARCH, and
 * ShowRegistryEntry lets one be picked on a panel or falls back to a new installation. The panel
 * tests call setupUI and okToContinue directly and read the results from the shared
 * RunCustomCode.variables map. VerifyInstanceName and GetProductCounter then act on the chosen
 * name.
 */
package com.talbevel.brlib.utilities.findinstance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.zerog.ia.api.pub.CustomCodePanel;

import host.MemoryRegistry;
import host.RunCustomCode;

/** List installed instances from the registry, pick one or a new one on the panel, check the name. */
class WindowsInstancesTest
{
	@TempDir
	File dir;

	private Map<String, Object> registry() throws Exception
	{
		File reg = new File(dir, "registry.txt");
		// One instance key inst1 under the search key, with three values, and an empty product
		// key; the sz: prefix is dropped from the values read, as the assertions show.
		Files.write(reg.toPath(), Arrays.asList("[HKEY_LOCAL_MACHINE\\SOFTWARE\\CA\\SiteMinder\\Inst\\inst1]", "Location=sz:C:\\ps\\inst1",
				"FullVersion=sz:12.8.0", "AppServerHome=sz:C:\\tomcat", "[HKEY_LOCAL_MACHINE\\SOFTWARE\\CA\\Product]"));
		MemoryRegistry.load(reg);
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("REGISTRY_KEY_TOSEARCH", "SOFTWARE\\CA\\SiteMinder\\Inst");
		vars.put("PRODUCT_SUBREGKEY", "SOFTWARE\\CA\\Product");
		return vars;
	}

	/**
	 * Depth-first search of the panel's component tree for a radio button whose label equals text;
	 * returns null when no button matches.
	 */
	private static JRadioButton button(Container c, String text)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JRadioButton && ((JRadioButton) child).getText().equals(text))
				return (JRadioButton) child;
			if (child instanceof Container && button((Container) child, text) != null)
				return button((Container) child, text);
		}
		return null;
	}

	@Test
	void listsTheInstancesAndTakesTheNewOneByDefault() throws Exception
	{
		// With no button clicked, the panel leaves the new installation chosen, so INSTANCE_NAME
		// becomes the proposed CAIAMSuite_2.
		Map<String, Object> v = RunCustomCode.run(registry(), GetRegistryentryList.class.getName(), ShowRegistryEntry.class.getName(),
				VerifyInstanceName.class.getName(), GetProductCounter.class.getName());
		assertEquals("true", v.get("FRAMEWORK_INSTANCE_EXISTS"));
		assertEquals("CAIAMSuite_2", v.get("NEW_INSTANCE_NAME"));
		ArrayList<?> list = (ArrayList<?>) v.get("REGISTRY_ARRAY_LIST");
		// A Windows entry is labelled with the last segment of its key, inst1.
		assertEquals("inst1", ((RegistryEntry) list.get(0)).getDisplayName());
		assertEquals("New Installation", ((RegistryEntry) list.get(1)).getDisplayName());
		assertEquals("CAIAMSuite_2", v.get("INSTANCE_NAME"));
		assertEquals("false", v.get("INSTANCE_NAME_ALREADY_EXIST"));
		assertEquals("1", v.get("TOTAL_INSTANCE_SELECTED"));
		// A single existing instance gives PRODUCT_COUNTER 1.
		assertEquals("1", v.get("PRODUCT_COUNTER"));
	}

	@Test
	void takesTheInstanceThePickedButtonNames() throws Exception
	{
		RunCustomCode.run(registry(), GetRegistryentryList.class.getName());
		ShowRegistryEntry panel = new ShowRegistryEntry();
		panel.setupUI(CustomCodePanel.customCodePanelProxy);
		panel.panelIsDisplayed();
		button(panel, "inst1").doClick();
		panel.okToContinue();
		// okToContinue writes its choice into the same static map the earlier run used, so the
		// values are read from there.
		Map<String, Object> v = RunCustomCode.variables;
		assertEquals("inst1", v.get("INSTANCE_NAME"));
		// These three values come from the inst1 key with their sz: prefix removed.
		assertEquals("C:\\ps\\inst1", v.get("FRAMEWORK_INSTANCE_LOCATION"));
		assertEquals("12.8.0", v.get("FRAMEWORK_EXISTING_VERSION"));
		assertEquals("C:\\tomcat", v.get("APP_SERVER_FOLDER"));
		assertEquals("1", v.get("TOTAL_INSTANCE_SELECTED"));
		assertEquals("1", v.get("TOTAL_INSTANCE_EXISTS"));
		// A new installation given an existing instance's name is caught.
		v.put("NEW_INSTANCE_DISPLAY_NAME", "New Installation");
		assertEquals("true", RunCustomCode.run(v, VerifyInstanceName.class.getName()).get("INSTANCE_NAME_ALREADY_EXIST"));
	}

	@Test
	void keepsThePickedInstanceWhenThePanelIsShownAgain() throws Exception
	{
		RunCustomCode.run(registry(), GetRegistryentryList.class.getName());
		ShowRegistryEntry panel = new ShowRegistryEntry();
		panel.setupUI(CustomCodePanel.customCodePanelProxy);
		// Unlike the test above, panelIsDisplayed is not called before the click.
		button(panel, "inst1").doClick();
		panel.okToContinue();
		// Back, then Next again.
		panel.setupUI(CustomCodePanel.customCodePanelProxy);
		// A second setupUI and okToContinue with no new click keep inst1, and
		// TOTAL_INSTANCE_SELECTED stays 1 rather than rising.
		panel.okToContinue();
		assertEquals("inst1", RunCustomCode.variables.get("INSTANCE_NAME"));
		assertEquals("1", RunCustomCode.variables.get("TOTAL_INSTANCE_SELECTED"));
	}
}
