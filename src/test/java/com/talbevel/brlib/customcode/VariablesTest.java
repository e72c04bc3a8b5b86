/*
 * Runs small variable-handling actions one at a time through RunCustomCode and checks the
 * variables they return or the effects they leave: a log file, the chosen bundles, a singleton, a
 * static mode field, elapsed time and the abort code. The admin-rights test puts back the static
 * installer mode it changes.
 */
package com.talbevel.brlib.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.webservers.ApacheWebServer;
import com.talbevel.brlib.utilities.webservers.IISWebServer;
import com.talbevel.brlib.utilities.webservers.PersistVariablesValue;
import com.zerog.ia.api.pub.InstallerResources;

import host.RunCustomCode;
import host.TestFiles;

/** Variable plumbing: environment, kept values, bundles, IIS, messages, admin rights, pauses and abort. */
class VariablesTest
{
	@TempDir
	File dir;

	@Test
	void readsEnvironmentVariablesAndLogsChanges() throws Exception
	{
		// GET_ENV_VAR holds semicolon-separated pairs of an environment variable and the installer
		// variable that receives it.
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("GET_ENV_VAR", "HOME,MY_HOME;PATH,MY_PATH"), GetEnvironmentVariables.class.getName());
		assertEquals(System.getenv("HOME"), out.get("MY_HOME"));
		assertEquals(System.getenv("PATH"), out.get("MY_PATH"));
		// With a bare name and the uninstall-prefixed run, the value is expected in SET_ENV_VAR
		// instead.
		assertEquals(System.getenv("HOME"), RunCustomCode.run(TestFiles.vars("GET_ENV_VAR", "HOME"), "uninstall:" + GetEnvironmentVariables.class.getName()).get("SET_ENV_VAR"));

		File log = new File(dir, "env.log");
		// The old value comes from lax.nl.env.PATH and the new one from CC_VALUE; both are logged
		// under the CC_VARIABLE name.
		RunCustomCode.run(TestFiles.vars("CC_VARIABLE", "PATH", "CC_VALUE", "/opt/bin", "CC_LOG", log.getPath(), "lax.nl.env.PATH", "/usr/bin"), LogEnvChange.class.getName());
		assertTrue(TestFiles.read(log).contains("\n OLD:  PATH = /usr/bin\n NEW:  PATH = /opt/bin\n-----\n"), TestFiles.read(log));
	}

	@Test
	void keepsVariablesAcrossMergeModules() throws Exception
	{
		// With SET_VARIABLES true the values of the names in ADV_VARIABLES are stored; a later run
		// with false writes them back.
		RunCustomCode.run(TestFiles.vars("ADV_VARIABLES", "A,B", "A", "1", "B", "2", "SET_VARIABLES", "true"), StoreMMVariables.class.getName());
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("A", "9", "SET_VARIABLES", "false", "SERVLETEXEC_ROOT", "/opt/se"), StoreMMVariables.class.getName(),
			SetStringInSingleton.class.getName());
		// The stored 1 replaces the 9 passed in, so the store outlives the first run.
		assertEquals("1", out.get("A"));
		assertEquals("2", out.get("B"));
		assertEquals("/opt/se", PersistVariablesValue.getInstance().getServletExecRoot());
	}

	@Test
	void setsTheChosenInstallBundles() throws Exception
	{
		// Empty entries in the comma list are dropped: A,,B, gives two bundles.
		RunCustomCode.run(TestFiles.vars("CC_BUNDLE_LIST", "A,,B,"), DefineInstallSet.class.getName());
		assertEquals(Arrays.asList("A", "B"), ((InstallerResources) RunCustomCode.service(InstallerResources.class)).getInstallBundles());
	}

	@Test
	void flagsASelectedIisServer() throws Exception
	{
		ApacheWebServer apache = new ApacheWebServer("12.2", "/opt/apache/conf/httpd.conf");
		apache.setSelectedWebServer(true);
		IISWebServer iis = new IISWebServer("10.0", "");
		iis.setSelectedWebServer(true);
		ArrayList<Object> servers = new ArrayList<Object>(Arrays.asList(apache, iis));
		// Only the IISWebServer entry's selection counts; with it cleared, the selected
		// ApacheWebServer entry alone gives false below.
		assertEquals("true", RunCustomCode.run(TestFiles.vars("WEBSERVER_ARRAY_LIST", servers), CheckIISSelected.class.getName()).get("IS_IIS_SELECTED"));
		iis.setSelectedWebServer(false);
		assertEquals("false", RunCustomCode.run(TestFiles.vars("WEBSERVER_ARRAY_LIST", servers), CheckIISSelected.class.getName()).get("IS_IIS_SELECTED"));
	}

	@Test
	void explainsAHostRegistrationFailure() throws Exception
	{
		// For -8 a fixed message is expected even with empty output; for -7 the action's standard
		// output becomes the message.
		assertEquals("Unable to register host. (A trusted host with the same name already exists)",
			RunCustomCode.run(TestFiles.vars("CUSTOM_CODE_RETURN_VALUE", "-8", "CUSTOM_CODE_STDOUT", ""), SetHostRegistrationErrorMsg.class.getName()).get("REGISTRATION_ERROR_MSG"));
		assertEquals("bad password", RunCustomCode.run(TestFiles.vars("CUSTOM_CODE_RETURN_VALUE", "-7", "CUSTOM_CODE_STDOUT", "bad password"),
			SetHostRegistrationErrorMsg.class.getName()).get("REGISTRATION_ERROR_MSG"));
	}

	@Test
	void tellsWhetherTheUserIsAnAdministrator() throws Exception
	{
		String mode = InstallerConstants.INSTALLER_MODE;
		try
		{
			// The security service stand-in calls root the administrator.
			assertEquals("root".equals(System.getProperty("user.name")),
				RunCustomCode.run(TestFiles.vars("INSTALLER_UI", "silent"), UserAdministratorInfo.class.getName()).get("IS_ADMIN_USER"));
			// The action also copies INSTALLER_UI into the static mode field, which the finally
			// block restores.
			assertEquals("silent", InstallerConstants.INSTALLER_MODE);
		}
		finally
		{
			InstallerConstants.INSTALLER_MODE = mode;
		}
	}

	@Test
	void pausesAndAborts() throws Exception
	{
		long start = System.nanoTime();
		RunCustomCode.run(TestFiles.vars("SLEEP_TIME", "1"), TimedSleep.class.getName());
		long millis = (System.nanoTime() - start) / 1000000;
		// SLEEP_TIME is in seconds; the upper bound leaves room for a slow machine.
		assertTrue(millis >= 1000 && millis < 3000, millis + " ms");

		RunCustomCode.run(TestFiles.vars(), Abort.class.getName());
		// Abort is expected to record exit code 0.
		assertEquals(0, RunCustomCode.abortCode);
	}
}
