/*
 * Tests the actions that write and read the framework and admin UI registry files. FwRegistry
 * writes a starred block into .fw.registry in USER_INSTALL_DIR and rewrites the same block on
 * upgrade. FetchfwRegistry finds the file under FRAMEWORK_INSTANCE_LOCATION/IAMSuite, and
 * ReadWriteRegistry then raises its leading Version lines. WamuiRegistry writes .wamui.registry in
 * USER_MAGIC_FOLDER_6.
 */
package com.talbevel.brlib.utilities.findinstance;

import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.brlib.utilities.webservers.ConfiguredData;

import host.RunCustomCode;

/** Write the framework registry file, keep the install path for uninstall; write the admin UI registry file. */
class RegistryFilesTest
{
	@TempDir
	File dir;

	/**
	 * Twenty asterisks open and close each block the registry actions write.
	 */
	private static final String STARS = "********************";

	@Test
	void writesTheFrameworkBlockUpdatesItOnUpgradeAndKeepsThePathForUninstall() throws Exception
	{
		Map<String, Object> vars = vars("USER_INSTALL_DIR", dir.getPath(), "INSTANCE_NAME", "inst1", "INSTALL_TYPE", "INSTALL", "PRODUCT_COUNTER", "1",
				"PRODUCT_VERSION_NUMBER", "12.8", "USER_MAGIC_FOLDER_2", "/opt/tomcat", "PS_HOST", "ps.example.com");
		File registry = new File(dir, ".fw.registry");
		// The "uninstall:" prefix runs that action's uninstall side in the same run; together they
		// leave the file path in FWREGISTRY_LOCATION_UNIX and the install path in ConfiguredData.
		assertEquals(registry.getPath(), RunCustomCode.run(vars, FwRegistry.class.getName(), "uninstall:" + FwRegistry.class.getName()).get("FWREGISTRY_LOCATION_UNIX"));
		assertEquals(dir.getPath(), ConfiguredData.getInstallPath());
		// Location joins USER_INSTALL_DIR with the instance name, and PS_InstanceName puts CaSmPs-
		// in front of inst1.
		assertEquals(Arrays.asList(STARS, "Instance_Name=inst1", "ProductCounter=1", "FullVersion=12.8", "Location=" + new File(dir, "inst1"),
				"AppServerHome=/opt/tomcat", "PolicyServer=ps.example.com", "PS_InstanceName=CaSmPs-inst1", STARS), Files.readAllLines(registry.toPath()));
		// The same map is switched to an upgrade with a new version and policy server host.
		vars.put("INSTALL_TYPE", "UPGRADE");
		vars.put("PRODUCT_VERSION_NUMBER", "12.9");
		vars.put("PS_HOST", "ps2.example.com");
		RunCustomCode.run(vars, FwRegistry.class.getName());
		// The upgrade rewrites the one block in place: only FullVersion and PolicyServer change
		// and no second block is added.
		assertEquals(Arrays.asList(STARS, "Instance_Name=inst1", "ProductCounter=1", "FullVersion=12.9", "Location=" + new File(dir, "inst1"),
				"AppServerHome=/opt/tomcat", "PolicyServer=ps2.example.com", "PS_InstanceName=CaSmPs-inst1", STARS), Files.readAllLines(registry.toPath()));
	}

	@Test
	void findsTheRegistryFileAndRaisesTheLeadingOldVersions() throws Exception
	{
		File registry = new File(dir, "IAMSuite/.fw.registry");
		registry.getParentFile().mkdirs();
		// Two Version lines lead the file, then Name=x, then a third Version line.
		Files.write(registry.toPath(), Arrays.asList("Version=2.0.0.0", "Version=2.0.0.0", "Name=x", "Version=2.0.0.0"), StandardCharsets.UTF_8);
		Map<String, Object> v = RunCustomCode.run(vars("FRAMEWORK_INSTANCE_LOCATION", dir.getPath(), "INSTANCE_NAME", "inst1"),
				FetchfwRegistry.class.getName(), ReadWriteRegistry.class.getName());
		assertEquals(registry.getPath(), v.get("FWREGISTRY_LOCATION"));
		assertEquals(Arrays.asList("Version=6.0.0.0", "Version=6.0.0.0", "Name=x", "Version=2.0.0.0"), Files.readAllLines(registry.toPath()));
	}

	@Test
	void writesTheAdminUiRegistryFile() throws Exception
	{
		Map<String, Object> v = RunCustomCode.run(vars("USER_MAGIC_FOLDER_6", dir.getPath(), "APP_SERVER", "Tomcat", "USER_MAGIC_FOLDER_2", "/opt/tomcat",
				"APP_SERVER_URL", "http://localhost:8080", "EPM_JAVA_ROOT", "/opt/java"), WamuiRegistry.class.getName());
		File registry = new File(dir, ".wamui.registry");
		// The admin UI file path is reported under the same variable name the framework action
		// uses.
		assertEquals(registry.getPath(), v.get("FWREGISTRY_LOCATION_UNIX"));
		assertEquals(Arrays.asList(STARS, "AppServer_Name=Tomcat", "AppServer_Home=/opt/tomcat", "AppServer_URL=http://localhost:8080", "Java_Home=/opt/java", STARS),
				Files.readAllLines(registry.toPath()));
	}
}
