/*
 * Drives the proxy install and uninstall actions through RunCustomCode.run against a temporary
 * folder, checking the variables, files and registry entries they leave. The tests cover instance
 * discovery and selection, name, folder and port validation, instance counting, version strings
 * and upgrade decisions. They also cover upgrades of server.conf, httpd.conf and the SSL files,
 * environment files, and STS web app deployment. Some actions read global state: System.in,
 * System.out, InstallerConstants.INSTALLER_MODE and MemoryRegistry. Each test that changes one of
 * these restores it, and emptyRegistry clears the registry after every test. SetEnvironment is a
 * helper action that seeds environment variables before the Windows cleanup actions run.
 */
package com.talbevel.proxy.install;

import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.proxy.install.console.ConsoleUserInputPanelList;
import com.talbevel.proxy.install.panel.UserInputPanelList;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import host.MemoryRegistry;
import host.RunCustomCode;
import host.TestFiles;

class ProxyInstallTest
{
	@TempDir
	Path dir;

	private Path write(String path, String... lines) throws Exception
	{
		// Parent folders are created as needed, which the deep instance paths below rely on.
		return TestFiles.write(dir.resolve(path), lines);
	}

	private List<String> read(String path) throws Exception
	{
		return Files.readAllLines(dir.resolve(path));
	}

	@Test
	void existingInstancesAreFoundAndOneIsPicked() throws Exception
	{
		// Each instance folder holds a version info file. inst2 has ARCH=64 and inst1 has none,
		// which the display names below turn into 64 bit and 32 bit.
		write("CA/SiteMinder_Secure_Proxy/inst1/ca-sps-version.info", "FullVersion=12.8.0305.1234", "Location=/opt/sps");
		write("CA/SiteMinder_Secure_Proxy/inst2/ca-sps-version.info", "FullVersion=12.8.0400.1", "Location=/opt/sps2", "ARCH=64");
		write("CA/SiteMinder_Secure_Proxy/InstanceCount.properties", "count=2");
		// INSTANCE_NAME carries the display form. SetSelectedInstance strips the bitness suffix
		// and copies that instance's location, bitness and full version into the variables checked
		// below.
		Map<String, Object> out = RunCustomCode.run(vars("AG_REGISTRY", dir.toString(), "IS_64_BIT_KIT", "true", "INSTANCE_NAME", "inst1 (32 bit)"),
				GetExistingInstances.class.getName(), SetSelectedInstance.class.getName());
		@SuppressWarnings("unchecked")
		ArrayList<InstanceInfo> list = (ArrayList<InstanceInfo>) out.get("INSTANCE_INFO_LIST");
		// Sorted by name so the asserts do not depend on the order in which the folders were
		// found.
		list.sort((a, b) -> a.getInstanceName().compareTo(b.getInstanceName()));
		assertEquals("inst1 (32 bit)", list.get(0).getDisplayName());
		assertEquals("inst2 (64 bit)", list.get(1).getDisplayName());
		assertEquals(new TreeSet<Object>(Arrays.asList("inst1", "inst2")), new TreeSet<Object>((List<?>) out.get("INSTANCE_NAME_LIST")));
		// The 32-bit inst1 found by a 64-bit kit sets SPS_32_BIT_INSTANCES_EXIST.
		assertEquals("true", out.get("SPS_32_BIT_INSTANCES_EXIST"));
		assertEquals("inst1", out.get("INSTANCE_NAME"));
		assertEquals("/opt/sps", out.get("USER_INSTALL_DIR"));
		assertEquals("32", out.get("INSTALLED_VERSION_BITNESS"));
		assertEquals("12.8.0305.1234", out.get("INSTALLED_VERSION"));

		// The GUI panel list, with no user input, leaves inst1 selected and sets
		// PRESERVE_SETUP_UI.
		out = RunCustomCode.run(vars("INSTANCE_INFO_LIST", list), UserInputPanelList.class.getName(), SetSelectedInstance.class.getName());
		assertEquals("true", out.get("PRESERVE_SETUP_UI"));
		assertEquals("inst1", out.get("INSTANCE_NAME"));

		InputStream stdin = System.in;
		try
		{
			// The console panel reads the choice from standard input, and "2" picks the second
			// sorted entry, inst2. System.in is put back in the finally block so later tests do
			// not read leftover input.
			System.setIn(new ByteArrayInputStream("2\n".getBytes()));
			out = RunCustomCode.run(vars("INSTANCE_INFO_LIST", list), ConsoleUserInputPanelList.class.getName(), SetSelectedInstance.class.getName(),
					handleInstanceUpgrade3264.class.getName());
		}
		finally
		{
			System.setIn(stdin);
		}
		assertEquals("inst2", out.get("INSTANCE_NAME"));
		assertEquals("64", out.get("INSTALLED_VERSION_BITNESS"));
		// For the 64-bit inst2, handleInstanceUpgrade3264 sets INSTANCE_3264_NOT_UNIQUE as a
		// Boolean and records inst2's location.
		assertEquals(Boolean.TRUE, out.get("INSTANCE_3264_NOT_UNIQUE"));
		assertEquals("/opt/sps2", out.get("INSTANCE_3264_INSTALL_LOCATION"));
	}

	@Test
	void noInstanceFolderGivesAnEmptyInstanceList() throws Exception
	{
		Map<String, Object> out = RunCustomCode.run(vars("AG_REGISTRY", dir + "/reg", "IS_64_BIT_KIT", "true"), GetExistingInstances.class.getName());
		// A missing registry folder yields an empty list rather than no list.
		assertEquals(Collections.emptyList(), out.get("INSTANCE_INFO_LIST"));
	}

	@Test
	void instanceNameRules() throws Exception
	{
		// Each case is checked against the existing name inst1 and must leave GO_TO_NEXT false
		// with its own message. INST1 shows that the name clash check ignores case.
		ArrayList<String> names = new ArrayList<String>(Arrays.asList("inst1"));
		String[][] cases = { { "my-proxy", "Instance name can contain only a-z,A-Z,0-9,_" },
				{ "ab", "Instance name can not be less than 3 char long and not more than 12 char long." },
				{ "default", "'default' as Instance name can not be used" },
				{ "INST1", "An instance is already configured with the same name, Provide a unique instance name." } };
		for (String[] c : cases)
		{
			Map<String, Object> out = RunCustomCode.run(vars("INSTANCE_NAME", c[0], "INSTANCE_NAME_LIST", names), HandleInstanceName.class.getName());
			assertEquals("false", out.get("GO_TO_NEXT"), c[0]);
			assertEquals(c[1], out.get("DIALOG_MESSAGE"));
		}
		assertEquals("true", RunCustomCode.run(vars("INSTANCE_NAME", "inst_2", "INSTANCE_NAME_LIST", names), HandleInstanceName.class.getName()).get("GO_TO_NEXT"));
		// INSTALLER_MODE is a static field, so silent mode is reset in finally. In silent mode the
		// invalid name ab makes the run record abort code 0.
		InstallerConstants.INSTALLER_MODE = "silent";
		try
		{
			RunCustomCode.run(vars("INSTANCE_NAME", "ab"), HandleInstanceName.class.getName());
		}
		finally
		{
			InstallerConstants.INSTALLER_MODE = "";
		}
		assertEquals(Integer.valueOf(0), RunCustomCode.abortCode);
	}

	@Test
	void installFolderGetsTheSecureProxyAndInstanceFolders() throws Exception
	{
		String validate = ValidateInstallDir.class.getName();
		// A plain folder gets secure-proxy and the instance name appended, while one already
		// ending in secure-proxy gets only the instance name.
		assertEquals(dir + "/x/secure-proxy/inst1", RunCustomCode.run(vars("USER_INSTALL_DIR", dir + "/x", "INSTANCE_NAME", "inst1"), validate).get("USER_INSTALL_DIR"));
		assertEquals(dir + "/secure-proxy/inst1", RunCustomCode.run(vars("USER_INSTALL_DIR", dir + "/secure-proxy", "INSTANCE_NAME", "inst1"), validate).get("USER_INSTALL_DIR"));
		// A relative folder such as x is refused with GO_TO_NEXT false.
		Map<String, Object> out = RunCustomCode.run(vars("USER_INSTALL_DIR", "x", "INSTANCE_NAME", "inst1"), validate);
		assertEquals("false", out.get("GO_TO_NEXT"));
		assertTrue(((String) out.get("DIALOG_MESSAGE")).contains("install Path as invalid"));
		// ConstructInstallDirectory builds the same path without the checks and also resets
		// IS_PREVIOUS to "false".
		out = RunCustomCode.run(vars("USER_INSTALL_DIR", "/opt/x", "INSTANCE_NAME", "inst1", "IS_PREVIOUS", "true"), ConstructInstallDirectory.class.getName());
		assertEquals("/opt/x/secure-proxy/inst1", out.get("USER_INSTALL_DIR"));
		assertEquals("false", out.get("IS_PREVIOUS"));
	}

	@Test
	void registryFolderIsCreatedWhenItsPathIsComplete() throws Exception
	{
		// A complete path is created along with its missing parents, while the relative path reg
		// is refused with a dialog message.
		assertEquals("true", RunCustomCode.run(vars("AG_REGISTRY", dir + "/reg/new"), HandleAGRegistryPath.class.getName()).get("GO_TO_NEXT"));
		assertTrue(Files.isDirectory(dir.resolve("reg/new")));
		Map<String, Object> out = RunCustomCode.run(vars("AG_REGISTRY", "reg"), HandleAGRegistryPath.class.getName());
		assertEquals("false", out.get("GO_TO_NEXT"));
		assertTrue(((String) out.get("DIALOG_MESSAGE")).contains("complete Path"));
	}

	@Test
	void portsMustDifferAndBeFree() throws Exception
	{
		String validate = ValidatePort.class.getName();
		assertEquals("Port number can not be equal", RunCustomCode.run(vars("SHUT_DOWN_PORT", "8005", "AJP_PORT", "8005"), validate).get("DIALOG_MESSAGE"));
		// Port 0 lets the system pick a free port. Holding it open in the try-with-resources keeps
		// it busy while the action checks it, and it is closed afterwards.
		try (ServerSocket listener = new ServerSocket(0))
		{
			Map<String, Object> out = RunCustomCode.run(vars("SHUT_DOWN_PORT", "" + listener.getLocalPort(), "AJP_PORT", "1"), validate);
			assertEquals("false", out.get("GO_TO_NEXT"));
			assertTrue(((String) out.get("DIALOG_MESSAGE")).contains("Shutdown port is not free"));
		}
	}

	@Test
	void portBeyondTheIntRangeIsRefused() throws Exception
	{
		// The value overflows an int, and the action answers with the range message rather than
		// failing on the parse.
		Map<String, Object> out = RunCustomCode.run(vars("SHUT_DOWN_PORT", "80050000000", "AJP_PORT", "8009"), ValidatePort.class.getName());
		assertEquals("false", out.get("GO_TO_NEXT"));
		assertEquals("Please re-enter the Shutdown port number between 1 and 65535.", out.get("DIALOG_MESSAGE"));
	}

	@Test
	void instancesAreCounted() throws Exception
	{
		Files.createDirectories(dir.resolve("reg/CA/SiteMinder_Secure_Proxy"));
		String count = HandleInstanceCount.class.getName();
		// Passing the class twice runs the install step twice, so the count file, created on the
		// first run, ends at count=2.
		RunCustomCode.run(vars("AG_REGISTRY", dir + "/reg"), count, count);
		Path file = dir.resolve("reg/CA/SiteMinder_Secure_Proxy/InstanceCount.properties");
		assertTrue(read(file.toString()).contains("count=2"));
		// The uninstall: prefix runs the uninstall step, which lowers the count by one.
		RunCustomCode.run(vars("AG_REGISTRY", dir + "/reg"), "uninstall:" + count);
		assertTrue(read(file.toString()).contains("count=1"));
		// Counting down from one removes the count file and its folders, up to and including reg.
		RunCustomCode.run(vars("AG_REGISTRY", dir + "/reg"), "uninstall:" + count);
		assertFalse(Files.exists(dir.resolve("reg")));
		// DeleteInstanceCount takes the string "3" and leaves the Integer 2.
		assertEquals(2, RunCustomCode.run(vars("INSTANCE_COUNT", "3"), "uninstall:" + DeleteInstanceCount.class.getName()).get("INSTANCE_COUNT"));
		// With a registry count of 3 and INSTACNE_COUNT 2, GetInstanceCount gives the string "5"
		// and flags 32-bit instances.
		registry("[HKEY_LOCAL_MACHINE\\Software\\Wow6432Node\\CA\\Siteminder Secure Proxy" + File.separator + "InstanceCount]", "count=sz:3");
		Map<String, Object> out = RunCustomCode.run(vars("IS_INSTANCE_COUNT_EXIST", "true", "INSTACNE_COUNT", "2"), GetInstanceCount.class.getName());
		assertEquals("5", out.get("INSTACNE_COUNT"));
		assertEquals("true", out.get("SPS_32_BIT_INSTANCES_EXIST"));
	}

	/** Fills the registry stand-in for one test; it is emptied after each test. */
	private void registry(String... lines) throws Exception
	{
		// The lines are written to registry.txt in the temporary folder and then loaded.
		MemoryRegistry.load(write("registry.txt", lines).toFile());
	}

	@AfterEach
	void emptyRegistry() throws Exception
	{
		// Loading a file that does not exist leaves the registry empty, so entries from one test
		// never reach the next.
		MemoryRegistry.load(dir.resolve("none").toFile());
	}

	@Test
	void oldApacheServiceStartedWithSsl() throws Exception
	{
		// The multi-string ConfigArgs value holds -D and SSL for inst1's service. inst2 has no
		// such key, which reads as FALSE.
		registry("[HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SiteMinderSecureProxy(inst1)\\Parameters]", "ConfigArgs=multi:-D|SSL");
		assertEquals(Boolean.TRUE, RunCustomCode.run(vars("INSTANCE_NAME", "inst1"), getApacheSSLEnableStatus.class.getName()).get("APACHE32_SSL_ENABLED"));
		assertEquals(Boolean.FALSE, RunCustomCode.run(vars("INSTANCE_NAME", "inst2"), getApacheSSLEnableStatus.class.getName()).get("APACHE32_SSL_ENABLED"));
	}

	/** Sets the run's PATH and ARCOT_HOME environment variables from ENV_PATH and ENV_ARCOT_HOME. */
	public static class SetEnvironment extends CustomCodeAction
	{
		/**
		 * Each variable gets the value of ENV_ plus its name through SystemUtilService. A
		 * ServiceException is rethrown as an IllegalStateException.
		 */
		public void install(InstallerProxy ip) throws InstallException
		{
			try
			{
				for (String name : new String[] { "PATH", "ARCOT_HOME" })
					((SystemUtilService) ip.getService(SystemUtilService.class)).setEnvironmentVariable(name, (String) ip.getVariable("ENV_" + name), 1);
			}
			catch (ServiceException e)
			{
				throw new IllegalStateException(e);
			}
		}

		/**
		 * There is nothing to undo on uninstall, and both status messages are empty.
		 */
		public void uninstall(UninstallerProxy up)
		{
		}

		public String getInstallStatusMessage()
		{
			return "";
		}

		public String getUninstallStatusMessage()
		{
			return "";
		}
	}

	@Test
	void windowsCleanUpOfPathArcotHomeAndTheDsn() throws Exception
	{
		// The ODBC keys cover a driver, the DSN, trace settings and the data source list, so each
		// removal below can be checked.
		String odbc = "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\ODBC\\";
		registry("[HKEY_LOCAL_MACHINE\\Software\\Wow6432Node\\CA\\Siteminder Secure Proxy" + File.separator + "InstanceCount]", "count=sz:1",
				odbc + "ODBCINST.INI\\SiteMinder Policy Server Wire Protocol]", "Driver=sz:x", odbc + "ODBC.INI\\CAAdvancedAuthDSN]", "Driver=sz:x",
				odbc + "ODBC.INI\\ODBC]", "DATrace=sz:0", "DATraceSettingsFile=sz:x", "Other=sz:y", odbc + "ODBC.INI\\ODBC Data Sources]", "CAAdvancedAuthDSN=sz:x");
		// In ENV_PATH, the install's agentframework/bin entry and the %NETE_SPS_PATH% entry are
		// the ones to remove, while /x must survive.
		RunCustomCode.run(vars("USER_INSTALL_DIR", "/opt/sps", "ENV_PATH", "/opt/sps/agentframework/bin;%NETE_SPS_PATH%;/x", "ENV_ARCOT_HOME", "/opt/arcot"),
				SetEnvironment.class.getName(), ModifyPathEnvValue.class.getName(), RemoveArcotVariable.class.getName(), RemoveArcotDSN.class.getName());
		SystemUtilService env = (SystemUtilService) RunCustomCode.service(SystemUtilService.class);
		// Removed entries leave their separators behind, so the three-entry PATH becomes ";;/x".
		assertEquals(";;/x", env.getRawEnvironmentVariable("PATH", 1));
		assertEquals(null, env.getEnvironmentVariable("ARCOT_HOME"));
		String wow = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\ODBC\\";
		assertEquals(null, MemoryRegistry.key(wow + "ODBCINST.INI\\SiteMinder Policy Server Wire Protocol"));
		assertEquals(null, MemoryRegistry.key(wow + "ODBC.INI\\CAAdvancedAuthDSN"));
		// Only the two trace values are removed from the ODBC key, so Other remains, and the DSN's
		// entry is dropped from the data source list.
		assertEquals(Collections.singleton("Other"), MemoryRegistry.key(wow + "ODBC.INI\\ODBC").values.keySet());
		assertTrue(MemoryRegistry.key(wow + "ODBC.INI\\ODBC Data Sources").values.isEmpty());
	}

	@Test
	void versionStringsAndTheMaximumUpdateCheck() throws Exception
	{
		Map<String, Object> out = RunCustomCode.run(vars("PRODUCT_VERSION", "12.8.0305.1234", "MAJOR_VERSION", "12", "MINOR_VERSION", "8", "UPDATE", "0305",
				"PREVIOUS_MAJOR_VERSION", "12", "PREVIOUS_UPDATE", "1005", "MAX_UPDATE", "1203"), SetDisplayVersion.class.getName(),
				SetPreviousDisplayVersion.class.getName(), CompareMaxVersion.class.getName(), ProxyVersionBreakdown.class.getName());
		// Update 0305 reads as SP3 Hotfix 5, giving "12.8 SP3 Hotfix 5". The previous update 1005
		// on major 12 gives "12.0 SP10 Hotfix 5".
		assertEquals("12.8 SP3 Hotfix 5", out.get("DISPLAY_VERSION"));
		assertEquals("12.0 SP10 Hotfix 5", out.get("PREVIOUS_DISPLAY_VERSION"));
		// 1005 is within MAX_UPDATE 1203, so the flag is "true"; the runs below show that 1204 and
		// 1301 are not within it.
		assertEquals("true", out.get("LESS_OR_EQUAL_SP12_CR3"));
		assertEquals("12.8", out.get("VERSION"));
		// ProxyVersionBreakdown turns update 0305 into "3.5" and CR_NUMBER 5, and takes
		// BUILD_NUMBER 1234 from the full version; the last two are Integers.
		assertEquals("3.5", out.get("UPDATE"));
		assertEquals(5, out.get("CR_NUMBER"));
		assertEquals(1234, out.get("BUILD_NUMBER"));
		assertEquals("false", RunCustomCode.run(vars("PREVIOUS_UPDATE", "1204", "MAX_UPDATE", "1203"), CompareMaxVersion.class.getName()).get("LESS_OR_EQUAL_SP12_CR3"));
		assertEquals("false", RunCustomCode.run(vars("PREVIOUS_UPDATE", "1301", "MAX_UPDATE", "1203"), CompareMaxVersion.class.getName()).get("LESS_OR_EQUAL_SP12_CR3"));
	}

	@Test
	void installTypeAndUpgradeEligibility() throws Exception
	{
		// 12.8.0305.1 installed with 12.8.0400.1 current gives an UPGRADE install type.
		assertEquals("UPGRADE", RunCustomCode.run(vars("INSTALLED_VERSION", "12.8.0305.1", "CURRENT_VERSION", "12.8.0400.1"), InstallTypeInfo.class.getName()).get("INSTALL_TYPE"));
		assertEquals("true", RunCustomCode.run(vars("PREVIOUS_VERSION", "6.0.1.2"), DetermineUpgrade.class.getName()).get("ALLOW_UPGRADE_OR_REINSTALL"));
		Path file = write("ca-sps-version.info", "Product Name=Gateway", "FullVersion=12.8.0305.1234");
		Map<String, Object> out = RunCustomCode.run(vars("VERSION_FILE_NAME", file.toString()), SetExistingVersion.class.getName(), DetermineUpgrade.class.getName());
		assertEquals("12.8.0305.1234", out.get("PREVIOUS_VERSION"));
		assertEquals("12.8.0305.1234", out.get("EXISTING_VERSION"));
		assertEquals("false", out.get("ALLOW_UPGRADE_OR_REINSTALL"));
	}

	@Test
	void productVersionFileIsWritten() throws Exception
	{
		RunCustomCode.run(vars("PRODUCT_VERSION", "12.8.0305.1234", "USER_INSTALL_DIR", dir.toString(), "PRODUCT_NAME", "Gateway", "PRODUCT_SHORT_NAME", "sps",
				"INSTANCE_NAME", "inst1"), UpdateProxyProductInfo.class.getName());
		// The file is written under install_config_info with fields split from PRODUCT_VERSION:
		// 12.8.0305.1234 gives Version=12.8, Update=0305 and Build Number=1234.
		assertEquals(Arrays.asList("Product Name=Gateway", "FullVersion=12.8.0305.1234", "Version=12.8", "Update=0305", "Build Number=1234", "Location=" + dir,
				"InstanceName=inst1"), read("install_config_info/ca-sps-version.info"));
	}

	@Test
	void aMinorVersionOf00IsWrittenAs0() throws Exception
	{
		RunCustomCode.run(vars("PRODUCT_VERSION", "12.00.0300.12", "USER_INSTALL_DIR", dir.toString(), "PRODUCT_NAME", "Gateway", "PRODUCT_SHORT_NAME", "sps",
				"INSTANCE_NAME", "inst1"), UpdateProxyProductInfo.class.getName());
		// The minor part 00 of 12.00.0300.12 is written as 0, giving Version=12.0.
		assertEquals("Version=12.0", read("install_config_info/ca-sps-version.info").get(2));
	}

	@Test
	void completionMessageFollowsTheInstallType() throws Exception
	{
		// The upgrade message keeps its $...$ placeholders unresolved in
		// INSTALL_COMPLETED_MESSAGE.
		assertEquals("$PRODUCT_NAME$ is successfully upgraded to $PRODUCT_VERSION$ at:  $USER_INSTALL_DIR$",
				RunCustomCode.run(vars("INSTALL_TYPE", "UPGRADE", "INSTALL_SUCCESS", "SUCCESS"), setInstallCompleteMessage.class.getName()).get("INSTALL_COMPLETED_MESSAGE"));
	}

	@Test
	void earlierInstallAndSharePointAgentAreDetected() throws Exception
	{
		// SetPreviousInstallPath strips the bin folder from COMPONENT_PATH. A secure-proxy path
		// marks the proxy as installed and the other agent as absent.
		Map<String, Object> out = RunCustomCode.run(vars("COMPONENT_PATH", "/opt/x/secure-proxy/bin", "AG_REGISTRY", dir.toString()),
				SetPreviousInstallPath.class.getName(), SetPreviousLocation.class.getName());
		assertEquals("/opt/x/secure-proxy", out.get("INSTALLED_LOCATION"));
		assertEquals(Boolean.FALSE, out.get("IS_SHPT_INSTALLED"));
		assertEquals("YES", out.get("IS_SPS_INSTALLED"));
		out = RunCustomCode.run(vars("COMPONENT_PATH", "/opt/Agent-for-SharePoint/bin", "AG_REGISTRY", dir.toString()),
				SetPreviousInstallPath.class.getName(), SetPreviousLocation.class.getName());
		// The other agent's folder flips both flags and becomes PREVIOUS_LOCATION.
		assertEquals(Boolean.TRUE, out.get("IS_SHPT_INSTALLED"));
		assertEquals("NO", out.get("IS_SPS_INSTALLED"));
		assertEquals("/opt/Agent-for-SharePoint", out.get("PREVIOUS_LOCATION"));
	}

	@Test
	void serverConfKeepsTheOldValuesAndGainsTheNewEntries() throws Exception
	{
		// The new server.conf has fresh defaults, and the .bak copy holds the older values that
		// the result is expected to keep.
		write("proxy-engine/conf/server.conf", "<Server>", "worker.ajp13.port=8009", "</Server>", "<SessionStore>", "maxsessions=50", "</SessionStore>",
				"<Contexts>", "<Context name=\"AALoginService\">", "docBase=\"aa\"", "</Context>", "</Contexts>",
				"<VirtualHost name=\"default\">", "hostnames=\"new\"", "</VirtualHost>");
		write("proxy-engine/conf/server.conf.bak", "<SessionStore>", "maxsessions=200", "</SessionStore>",
				"<VirtualHost name=\"default\">", "hostnames=\"old\"", "</VirtualHost>");
		try
		{
			RunCustomCode.run(vars("USER_INSTALL_DIR", dir.toString(), "INSTALLED_VERSION", "12.8.0305.1234"), ModifyServerconf.class.getName(),
					HandleServerConf.class.getName(), ServerConfigurationUpdate.class.getName());
		}
		finally
		{
			// A file named temp in the working directory is deleted whatever the outcome, since it
			// lies outside the per-test folder.
			new File("temp").delete();
		}
		List<String> conf = read("proxy-engine/conf/server.conf");
		// Each group must appear as consecutive lines: the port kept under <Server>, a new worker
		// setting, maxsessions 200 from the backup, a new context under <Contexts>, and the
		// backup's VirtualHost.
		for (List<String> part : Arrays.asList(Arrays.asList("<Server>", "\tworker.ajp13.port=8009"), Arrays.asList("\tworker.ajp13.max_packet_size=16384"),
				Arrays.asList("<SessionStore>", "\tmaxsessions=200", "</SessionStore>"), Arrays.asList("<Contexts>", "       <Context name=\"SessionAssuarance Application\">"),
				Arrays.asList("<VirtualHost name=\"default\">", "hostnames=\"old\"", "</VirtualHost>")))
			assertTrue(Collections.indexOfSubList(conf, part) >= 0, part.toString());
		// The old login service context from the new file is gone after the merge.
		assertFalse(conf.contains("<Context name=\"AALoginService\">"), conf.toString());
	}

	@Test
	void httpdConfGetsTheJkUnmountsAliasesAndRotatedJkLog() throws Exception
	{
		write("httpd/conf/httpd.conf", "LoadModule jk_module modules/mod_jk.so", "JkLogFile \"logs/mod_jk.log\"", "JkMount /* ajp13", "<IfModule mime_module>", "</IfModule>", "Include conf/ssl.conf");
		// With APACHE_UPGRADE_TO_226 true, the file gains JkUnMount and JkMountCopy entries, a pw
		// alias into proxy-engine/examples and the cgi module. The JK log is piped through
		// rotatelogs at 10M, and the old ssl.conf include becomes the extra/httpd-ssl.conf
		// include.
		RunCustomCode.run(vars("APACHE_UPGRADE_TO_226", "true", "INSTALLED_VERSION", "12.8.0305.1234", "USER_INSTALL_DIR", dir.toString()), HandleHttpdConf.class.getName());
		List<String> conf = read("httpd/conf/httpd.conf");
		assertTrue(conf.contains("JkUnMount /siteminderagent/forms/js/* ajp13"), conf.toString());
		assertTrue(conf.contains("JkMountCopy all"), conf.toString());
		assertTrue(conf.contains("AliasMatch /*/siteminderagent/pw(.*) \"" + dir + "/proxy-engine/examples/siteminderagent/pw$1\""), conf.toString());
		assertTrue(conf.contains("JkLogFile \"|'" + dir + "/httpd/bin/rotatelogs<EXE>' '" + dir + "/httpd/logs/mod_jk.log' 10M\""), conf.toString());
		assertTrue(conf.contains("LoadModule cgi_module modules/mod_cgi.so"), conf.toString());
		assertEquals("Include conf/extra/httpd-ssl.conf", conf.get(conf.size() - 1));
	}

	@Test
	void sslConfPointsAtThePropertiesFileAndIsParsed() throws Exception
	{
		write("httpd/conf/extra/httpd-ssl.conf", "#SSLCustomPropertiesFile \"/old/custom.properties\"", "SSLCACertificateFile \"/opt/sps/SSL/certs/ca-bundle.cert\"");
		write("httpd/conf/spsapachessl.properties", "apache.ssl.port=443");
		// Modifyhttpdssl points the commented SSLCustomPropertiesFile line at the properties file
		// and adds the FIPS mode line after it. ParseSSLFile then reads the result.
		Map<String, Object> out = RunCustomCode.run(vars("USER_INSTALL_DIR", dir.toString(), "USER_MAGIC_FOLDER_1", dir.toString(), "APACHE_UPGRADE_TO_226", "false",
				"FIPS_SPS_VALUE", "COMPAT"), Modifyhttpdssl.class.getName(), ParseSSLFile.class.getName());
		assertEquals(Arrays.asList("#SSLCustomPropertiesFile \"" + dir + "/httpd/conf/spsapachessl.properties\"", "SSLSpsFipsMode COMPAT",
				"SSLCACertificateFile \"/opt/sps/SSL/certs/ca-bundle.cert\""), read("httpd/conf/extra/httpd-ssl.conf"));
		// The properties file gains apache.ssl.enabled=N.
		assertEquals(Arrays.asList("apache.ssl.port=443", "apache.ssl.enabled=N"), read("httpd/conf/spsapachessl.properties"));
		assertEquals("false", out.get("SSL_COMMENTED"));
		// The CA file path is split up: CA_CERT_PATH keeps the folder with its trailing slash, and
		// CA_BUNDLE_CERT is "true" for the bundle file name.
		assertEquals("/opt/sps/SSL/certs/ca-bundle.cert", out.get("SSL_CA_CERT_FILE"));
		assertEquals("true", out.get("CA_BUNDLE_CERT"));
		assertEquals("/opt/sps/SSL/certs/", out.get("CA_CERT_PATH"));
	}

	@Test
	void environmentFileExportsTheRootsAndFipsMode() throws Exception
	{
		String create = CreateEnvironmentFile.class.getName();
		RunCustomCode.run(vars("USER_INSTALL_DIR", dir.toString(), "FIPS_SPS_VALUE", "ONLY"), create);
		List<String> env = read("ca_sps_env.sh");
		// Each line must appear somewhere in the file; FIPS_SPS_VALUE ONLY also turns on
		// OPENSSL_FIPS.
		for (String line : new String[] { "NETE_SPS_ROOT=" + dir, "export NETE_SPS_ROOT", "NETE_SPS_PATH=${NETE_SPS_ROOT}/agentframework/bin",
				"CAPKIHOME=${NETE_SPS_ROOT}/agentframework/CAPKI", "CA_SM_PS_FIPS140=ONLY", "OPENSSL_FIPS=1", "export OPENSSL_FIPS",
				"LD_LIBRARY_PATH=${NETE_SPS_ROOT}/agentframework/bin:${NETE_SPS_ROOT}/httpd/lib:${NETE_SPS_ROOT}/SSL/lib:${LD_LIBRARY_PATH}" })
			assertTrue(env.contains(line), line);
		// The file is made executable.
		assertTrue(Files.isExecutable(dir.resolve("ca_sps_env.sh")));
		// Running the install step and then its uninstall step removes the file again.
		RunCustomCode.run(vars("USER_INSTALL_DIR", dir.toString(), "FIPS_SPS_VALUE", "ONLY"), create, "uninstall:" + create);
		assertFalse(Files.exists(dir.resolve("ca_sps_env.sh")));
	}

	@Test
	void environmentFileQuotesAnInstallPathWithASpace() throws Exception
	{
		Path install = Files.createDirectories(dir.resolve("my sps"));
		RunCustomCode.run(vars("USER_INSTALL_DIR", install.toString(), "FIPS_SPS_VALUE", "COMPAT"), CreateEnvironmentFile.class.getName());
		// With a space in the path, NETE_SPS_ROOT is single-quoted.
		assertTrue(read("my sps/ca_sps_env.sh").contains("NETE_SPS_ROOT='" + install + "'"));
	}

	@Test
	void noodlePropertiesKeepTheCommentedOutValuesAndSwapTheProviders() throws Exception
	{
		write("Tomcat/properties/noodle.properties.bkp", "#foo=1");
		write("Tomcat/properties/noodle.properties", "foo=2", "provider.0=com.rsa.jsse.JsseProvider", "bar=3");
		RunCustomCode.run(vars("USER_INSTALL_DIR", dir.toString()), ModifyNoodleProperty.class.getName());
		// foo=2 is replaced by the commented #foo=1 from the .bkp copy, the provider.0 class is
		// swapped, and bar=3 stays.
		assertEquals(Arrays.asList("#foo=1", "provider.0=org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider", "bar=3"), read("Tomcat/properties/noodle.properties"));
	}

	@Test
	void stsWebAppsAreDeployedAndUpgraded() throws Exception
	{
		// The Context of type sts names docBase mysts, which decides the web app and config folder
		// names below.
		write("proxy-engine/conf/server.conf", "<Context name=\"sts1\" type=\"sts\">", "docBase=\"mysts\"", "</Context>");
		write("Tomcat/federation_apps/sts/webapps/index.jsp", "sts");
		write("Tomcat/federation_apps/sts/webapps/WEB-INF/web.xml", "<web-app/>");
		write("Tomcat/federation_apps/sts/webapps/WEB-INF/lib/new.jar", "new");
		write("Tomcat/federation_apps/sts/config/other.conf", "x=1");
		write("Tomcat/federation_apps/sts/globalconfig/login.conf", "login");
		write("Tomcat/federation_apps/sts/globalconfig/IWAConnectorConfig.conf", "iwa");
		write("Tomcat/webapps/mysts/WEB-INF/lib/old.jar", "old");
		write("proxy-engine/conf/sts-config/mysts/config/JavaAgent.conf", "agentname=sts1");
		RunCustomCode.run(vars("USER_INSTALL_DIR", dir.toString()), ConfigureSTS.class.getName(), STSUpgradeHandler.class.getName());
		// The deployed app gets the new files but not WEB-INF/web.xml, and its lib folder ends up
		// holding only new.jar.
		assertTrue(Files.exists(dir.resolve("Tomcat/webapps/mysts/index.jsp")));
		assertFalse(Files.exists(dir.resolve("Tomcat/webapps/mysts/WEB-INF/web.xml")));
		assertEquals(Arrays.asList("new.jar"), Arrays.asList(dir.resolve("Tomcat/webapps/mysts/WEB-INF/lib").toFile().list()));
		// Files from federation_apps/sts/config go to sts-config/mysts/config, and globalconfig
		// goes to sts-config/globalconfig.
		assertEquals(Arrays.asList("x=1"), read("proxy-engine/conf/sts-config/mysts/config/other.conf"));
		List<String> agentConf = read("proxy-engine/conf/sts-config/mysts/config/JavaAgent.conf");
		// The existing JavaAgent.conf keeps its first line and gains httpauthsupport and a plugin
		// section after it.
		assertEquals(Arrays.asList("agentname=sts1", "httpauthsupport=true", "# Configure plugins for the agent testagent"), agentConf.subList(0, 3));
		assertEquals(Arrays.asList("login"), read("proxy-engine/conf/sts-config/globalconfig/login.conf"));
	}

	@Test
	void webAgentAndSmHostConfAreReadIntoVariables() throws Exception
	{
		write("proxy-engine/conf/server.conf", "sminitfile=\"" + dir + "/proxy-engine/conf/defaultagent/WebAgent.conf\"");
		write("proxy-engine/conf/defaultagent/WebAgent.conf", "HostConfigFile=\"" + dir + "/SmHost.conf\"", "AgentConfigObject=\"aco1\"");
		write("SmHost.conf", "hostname=\"MyHost\"", "hostconfigobject=\"DefaultHostSettings\"", "policyserver=\"10.1.1.1,44441,44442,44443\"");
		// GetConfFilesLocation follows sminitfile in server.conf to WebAgent.conf, and its
		// HostConfigFile entry to SmHost.conf.
		Map<String, Object> out = RunCustomCode.run(vars("USER_INSTALL_DIR", dir.toString()), GetConfFilesLocation.class.getName());
		assertEquals(dir + "/proxy-engine/conf/defaultagent/WebAgent.conf", out.get("WA_LOC"));
		assertEquals(dir + "/SmHost.conf", out.get("SM_HOSTFILE_LOCATION"));
		assertEquals("aco1", out.get("AGENT_CONFIG_OBJ"));
		// POLICY_SERVER_DETAILS keeps the quotes, SM_PS_IP is the first field, and
		// TRUSTED_HOST_NAME is the hostname in lower case.
		assertEquals("\"10.1.1.1,44441,44442,44443\"", out.get("POLICY_SERVER_DETAILS"));
		assertEquals("10.1.1.1", out.get("SM_PS_IP"));
		assertEquals("DefaultHostSettings", out.get("CONFIG_OBJ"));
		assertEquals("myhost", out.get("TRUSTED_HOST_NAME"));
	}

	@Test
	void sharePointAgentJoinsTheTraceComponents() throws Exception
	{
		write("proxy-engine/conf/defaultagent/SharePointAgentTrace.conf", "# trace", "components: A, B");
		RunCustomCode.run(vars("USER_MAGIC_FOLDER_1", dir.toString()), ModifySharePointAgentTraceConf.class.getName());
		// The agent's name is appended to the comma list on the components line, and the comment
		// line is untouched.
		assertEquals(Arrays.asList("# trace", "components: A, B, SharePointAgent"), read("proxy-engine/conf/defaultagent/SharePointAgentTrace.conf"));
	}

	@Test
	void ipv6RuleMatchesTheHostsAddresses() throws Exception
	{
		boolean expected = false;
		Path inet6 = Paths.get("/proc/net/if_inet6");
		// expected becomes true if the file lists any address not starting with that prefix;
		// without the file it stays false.
		if (Files.exists(inet6))
			for (String line : Files.readAllLines(inet6))
				expected |= !line.startsWith("00000000000000000000000000000001");
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try
		{
			// The rule's result is read from printed output, so System.out is captured here and
			// restored in finally.
			System.setOut(new PrintStream(printed, true));
			RunCustomCode.run(vars(), CheckIfIPV6Enabled.class.getName());
		}
		finally
		{
			System.setOut(stdout);
		}
		// The printed line must carry the class name and a rule result equal to expected.
		assertTrue(printed.toString().contains(CheckIfIPV6Enabled.class.getName() + " evaluateRule=" + expected), printed.toString());
	}
}
