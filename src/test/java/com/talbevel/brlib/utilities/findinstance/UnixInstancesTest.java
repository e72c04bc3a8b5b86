/*
 * Tests instance discovery on Unix from .product.registry files in the folders listed in
 * REG_COMPONENT_LOCATIONS. GetRegistryentryListUnix builds the entry list and counts, and
 * VerifyInstanceNameUnix then checks INSTANCE_NAME against the names found. Both run in one call
 * on the same map, so the second reads what the first stored.
 */
package com.talbevel.brlib.utilities.findinstance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;

/** List installed instances from the registry files of the component locations; check the name. */
class UnixInstancesTest
{
	@TempDir
	File dir;

	private File locationWithInstanceA() throws Exception
	{
		File loc1 = new File(dir, "loc1");
		loc1.mkdirs();
		// Spaces around the equals sign are tolerated by the reader, as the instA result shows.
		Files.write(new File(loc1, ".product.registry").toPath(), Arrays.asList("Instance_Name = instA"));
		return loc1;
	}

	@Test
	void listsTheInstancesOfTheLocationsAndCatchesATakenName() throws Exception
	{
		File loc1 = locationWithInstanceA();
		Map<String, Object> vars = new HashMap<String, Object>();
		// A trailing comma after the single location; the second test passes the same location
		// without one.
		vars.put("REG_COMPONENT_LOCATIONS", loc1 + ",");
		vars.put("INSTANCE_NAME", "instA");
		Map<String, Object> v = RunCustomCode.run(vars, GetRegistryentryListUnix.class.getName(), VerifyInstanceNameUnix.class.getName());
		assertEquals(loc1.getPath(), v.get("CA_LOC"));
		assertEquals(new Vector<String>(Arrays.asList(loc1.getPath())), v.get("LOCATION_VECTOR"));
		assertEquals("true", v.get("FRAMEWORK_INSTANCE_EXISTS"));
		// One existing instance gives the next proposed name CAIAMSuite_2.
		assertEquals("CAIAMSuite_2", v.get("NEW_INSTANCE_NAME"));
		ArrayList<?> list = (ArrayList<?>) v.get("REGISTRY_ARRAY_LIST");
		assertEquals("instA", ((RegistryEntry) list.get(0)).getInstanceName());
		// The entry's location is built from the parent of the location folder plus "IAM Suite"
		// and the instance name, not from the folder holding the registry file.
		assertEquals(dir + File.separator + "IAM Suite" + File.separator + "instA", ((RegistryEntry) list.get(0)).getLocation());
		// A "New Installation" entry follows the instances found.
		assertEquals("New Installation", ((RegistryEntry) list.get(1)).getDisplayName());
		assertEquals("true", v.get("INSTANCE_NAME_ALREADY_EXIST"));
		vars.put("INSTANCE_NAME", "instB");
		// Changing only INSTANCE_NAME to an unused name flips the check to false.
		assertEquals("false", RunCustomCode.run(vars, GetRegistryentryListUnix.class.getName(), VerifyInstanceNameUnix.class.getName()).get("INSTANCE_NAME_ALREADY_EXIST"));
	}

	@Test
	void listsASingleLocationGivenWithoutAComma() throws Exception
	{
		File loc1 = locationWithInstanceA();
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("REG_COMPONENT_LOCATIONS", loc1.getPath());
		vars.put("INSTANCE_NAME", "instA");
		Map<String, Object> v = RunCustomCode.run(vars, GetRegistryentryListUnix.class.getName(), VerifyInstanceNameUnix.class.getName());
		assertEquals("true", v.get("FRAMEWORK_INSTANCE_EXISTS"));
		assertEquals("true", v.get("INSTANCE_NAME_ALREADY_EXIST"));
	}
}
