/*
 * Installs and removes a web agent's IIS configuration, picking the mechanism from the server
 * version string. doConfiguration checks the process architecture and, for "7.0" or "7.5", reads
 * the IIS install path into the static sPath and grants the current user full control of
 * applicationHost.config. It then either registers a filter, MIME mappings and virtual directories
 * through WebServerInterface (below 7.0) or edits applicationHost.config through the classic and
 * integrated mode helpers (7.0 and 7.5). Every version then gets config files, a registry key
 * naming WebAgent.conf, and a stored record used later by doUnconfiguration, which reverses these
 * steps.
 */
package com.talbevel.pepconfig.config;

import com.ice.jni.registry.Registry;
import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.registry.RegistryUtil;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.IISWebServer;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.talbevel.webagent.config.ConfigureIISClassicMode;
import com.talbevel.webagent.config.ConfigureIISIntegratedMode;

import java.io.File;
import java.util.ArrayList;

public class ConfigureIIS
{
	/**
	 * Name of the record file passed to ConfiguredData.storeWebServer together with the content
	 * list.
	 */
	public static final String FILENAME = "metabase.txt";

	/**
	 * Assigned only in the "7.0"/"7.5" branch of doConfiguration, from
	 * IISWebServer.getSiteLocation on the IIS install path; otherwise it keeps its empty value.
	 */
	public String locationPath = "";
	/**
	 * Static, so every instance shares it; doConfiguration sets it in the 7.x branch and passes it
	 * to the helper classes, while doUnconfiguration declares a local of the same name instead.
	 */
	private static String sPath = "";

	public void doConfiguration(WebServerInterface wsi)
	{
		System.out.println("ConfigureIIS.doConfiguration()");

		ConfiguredData cd = null;
		Boolean is64Bit = false;
		// True when the reported architecture contains "64", e.g. "AMD64"; "x86" leaves it false,
		// which selects the 32-bit helper calls below.
		if (processArchitecture().indexOf("64") > -1)
			is64Bit = true;

		// Exact string equality, so only the literal versions "7.0" and "7.5" read the registry
		// and grant file access.
		if (wsi.getServerVersion().equals("7.0")
				|| wsi.getServerVersion().equals("7.5"))
		{
			String w3svcKey = "SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters";
			// The result is only logged; the method continues and reads InstallPath whether or not
			// the key exists.
			if (RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE, w3svcKey) == false)
				System.out.println("There is some problem with: " + w3svcKey);
			else
				System.out.println("Reg checks passed: " + w3svcKey);

			sPath = RegistryUtil.getKeyString(Registry.HKEY_LOCAL_MACHINE,
					w3svcKey, "InstallPath");

			if (sPath != null)
				System.out.println("Reg checks passed: " + w3svcKey + " key string " + "InstallPath");
			else
				System.out.println("There is some problem with: " + w3svcKey
						+ " key string " + "InstallPath");

			// Expands environment variable references in the registry value so the path can be
			// joined with file names and run in commands.
			sPath = IISWebServer.replaceEnvVaribles(sPath);

			String sCfgFile = sPath + File.separator + "config"
					+ File.separator + "applicationHost.config";
			String sUser = System.getProperty("user.name");
			// Produces a command of the form icacls "<path>\config\applicationHost.config" /grant
			// "<user>:F", where F grants full access.
			String sCommand_icalcs_appHost = "icacls" + " " + "\"" + sCfgFile
					+ "\"" + " " + "/grant " + "\"" + sUser + ":" + "F" + "\"";
			System.out.println("sCommand_icalcs_appHost"
					+ sCommand_icalcs_appHost);

			try
			{
				// Constructing ExecuteCommand runs the command; success is logged whenever the
				// constructor returns without throwing.
				ExecuteCommand ex = new ExecuteCommand(
						sCommand_icalcs_appHost);
				System.out.println("Successfully ran icalcs command "
						+ sCommand_icalcs_appHost);
			}
			catch (Exception e)
			{
				String errorMessage = "Caught Exception.  ExecuteCommand\n"
						+ "Error executing: " + sCommand_icalcs_appHost;
				System.out.println(errorMessage);

				// Fills the placeholders of message 5455: {0} is the config file path and {1} the
				// permission letter.
				Object[] params = new Object[2];
				params[0] = sCfgFile;
				params[1] = "F";
				new InstallExceptionHandler().displayAndLogMessage(
						"5455",
						"File {0} cannot be changed to have {1} permission.",
						params);
			}

			locationPath = IISWebServer.getSiteLocation(sPath);

		}

		// Lines stored with the server record; only the virtual directory entry is added, just
		// before storing.
		ArrayList contentList = new ArrayList();
		String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
		String tempIsapiDirectory = "";
		boolean createWildcardMimeType = false;
		// Versions are compared numerically, so "5.1" sorts before "6.0". Below 6.0 the agent uses
		// ISAPIWebAgent.dll with per-extension MIME mappings. From 6.0 on it uses
		// ISAPI6WebAgent.dll with one wildcard "*" mapping.
		if (WebServer.compareVersion(wsi.getServerVersion(), "6.0") < 0)
			tempIsapiDirectory = installPath + File.separator + "bin"
					+ File.separator + "ISAPIWebAgent.dll";
		else
		{
			tempIsapiDirectory = installPath + File.separator + "bin"
					+ File.separator + "ISAPI6WebAgent.dll";
			createWildcardMimeType = true;
		}

		// Worked case: "6.0" compares equal to "6.0", so it got ISAPI6WebAgent.dll and the
		// wildcard flag above, and it is below "7.0", so it takes this branch and maps "*". "5.1"
		// maps the five extensions instead. For 7.x the DLL path is computed but the 7.x branch
		// does not use it.
		if (WebServer.compareVersion(wsi.getServerVersion(), "7.0") < 0)
		{
			wsi.createFilter("SiteMinder Web Agent", tempIsapiDirectory);
			System.out.println("SiteMinder Web Agent filter created.");
			if (createWildcardMimeType)
			{
				System.out.println("Creating mime types for "
						+ wsi.getServerVersion());
				wsi.createMimeType("*", tempIsapiDirectory, false);
			}
			else
			{
				System.out.println("Creating mime types for "
						+ wsi.getServerVersion());
				wsi.createMimeType(".fcc", tempIsapiDirectory, false);
				wsi.createMimeType(".scc", tempIsapiDirectory, false);
				wsi.createMimeType(".sfcc", tempIsapiDirectory, false);
				wsi.createMimeType(".ccc", tempIsapiDirectory, false);
				wsi.createMimeType(".ntc", tempIsapiDirectory, false);
			}

			// Each virtual directory points at a folder under the install path joined with a
			// backslash; cert, nocert and certoptional all share the samples folder.
			wsi.createVirtualDirectory("siteminderagent", installPath + "\\"
					+ "samples", IISWebServer.SM_ACCESS_READ_EXECUTE);
			wsi.createVirtualDirectory("siteminderagent/pw", installPath + "\\"
					+ "pw", IISWebServer.SM_ACCESS_READ_EXECUTE);
			wsi.createVirtualDirectory("siteminderagent/pwcgi", installPath
					+ "\\" + "pw", IISWebServer.SM_ACCESS_READ_EXECUTE);
			wsi.createVirtualDirectory("siteminderagent/jpw", installPath + "\\"
					+ "jpw", IISWebServer.SM_ACCESS_READ_EXECUTE);
			wsi.createVirtualDirectory("siteminderagent/redirectjsp",
					installPath + "\\" + "affwebservices" + "\\"
							+ "redirectjsp", IISWebServer.SM_ACCESS_READ_EXECUTE);
			wsi.createVirtualDirectory("siteminderagent/cert", installPath
					+ "\\" + "samples", IISWebServer.SM_ACCESS_READ_EXECUTE);
			wsi.createVirtualDirectory("siteminderagent/nocert", installPath
					+ "\\" + "samples", IISWebServer.SM_ACCESS_READ_EXECUTE);
			wsi.createVirtualDirectory("siteminderagent/certoptional",
					installPath + "\\" + "samples", IISWebServer.SM_ACCESS_READ_EXECUTE);
			// The ntlm directory goes through a separate interface call and passes no access flag.
			wsi.createNTLMVirtualDirectory("siteminderagent/ntlm", installPath
					+ "\\" + "samples");
		}
		else
			if (wsi.getServerVersion().equals("7.0")
					|| wsi.getServerVersion().equals("7.5"))
			{
				// Runs before the config edits and uses the sPath read above; with true it turns
				// off anonymous and turns on Windows authentication, but only if the
				// windowsAuthentication listing shows providers.
				changeAuthPermissions(sPath, true);
				String appName = "Default Web Site";

				ConfigureIISClassicMode conf_classic = new ConfigureIISClassicMode();
				ConfigureIISIntegratedMode conf_integrated = new ConfigureIISIntegratedMode();
				// Integrated-mode virtual directories are added for both architectures; the
				// remaining entries depend on bitness.
				conf_integrated.addVirtualDirectories(sPath, installPath,
						appName);
				// 32-bit path: the classic helper adds the CGI restriction, unlocks the handler
				// section, adds filter, handler and its own virtual directories, then the
				// integrated helper adds global modules, the module and handler mappings.
				if (!is64Bit)
				{
					conf_classic.addISAPICGIRestriction(sPath, installPath);
					conf_classic.unlockHandlerSection(sPath);
					conf_classic.addISAPIFilterNHandler(sPath, installPath,
							appName);
					System.out
							.println("Entries related to isapiCgiRestriction and isapiFilters are added in applicationHost.config file");

					// add entries in virtualDirectory section

					conf_classic.addVirtualDirectories(sPath, installPath,
							appName);

					conf_integrated.addGlobalModules(sPath, installPath);
					conf_integrated.addModule(sPath, appName);
					conf_integrated.addHandlerMappings(sPath, appName);
					System.out
							.println("Entries related to virtualDirectory are added in applicationHost.config file");
				}
				else
				{
					// Passed unchanged to every bitness-aware helper call in this branch.
					String sBit = "bitness64";
					conf_integrated.addGlobalModules32_64_bit(sPath,
							installPath, sBit);
					conf_integrated.addModule32_64_bit(sPath, appName, sBit);
					conf_integrated.addHandlerMappings32_64_bit(sPath, appName,
							sBit);
					conf_classic.addISAPIFilterNHandler32_64_bit(sPath,
							installPath, appName, sBit);
					conf_classic
							.addISAPICGIRestriction32_64_bit(sPath, installPath);
				}

			}

		// Runs for every version, after whichever branch above was taken.
		wsi.createConfigFiles();

		setupRegistry(wsi);

		try
		{
			contentList.add(new String("virtual directory=siteminderagent"));
			System.out.println("Calling ConfiguredData.storeWebServer()");
			// A failure here only shows message 5460; the configuration already applied stays in
			// place.
			ConfiguredData.storeWebServer(wsi, FILENAME, contentList);
		}
		catch (Exception e)
		{
			new InstallExceptionHandler().displayAndLogMessage(
					"5460",
					"Unable to write configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n  name: {0}\n  version: {1}",
					new Object[]
					{ wsi.getServerName(), wsi.getServerVersion() });
		}
	}

	/**
	 * Deletes the stored server record, then removes filter, MIME mappings and the virtual
	 * directory (below 7.0) or the applicationHost.config entries and authentication changes
	 * ("7.0"/"7.5"), and finally the registry key and config files for every version.
	 */
	public void doUnconfiguration(WebServerInterface wsi)
	{

		int status = 0;
		System.out.println("ConfigureIIS.doUnconfiguration()");

		try
		{
			// Failure only shows message 5461; the removal steps below still run.
			ConfiguredData.removeWebServer(wsi);
		}
		catch (Exception e)
		{
			new InstallExceptionHandler().displayAndLogMessage(
					"5461",
					"Unable to remove configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n  name: {0}\n  version: {1}",
					new Object[]
					{ wsi.getServerName(), wsi.getServerVersion() });
		}
		Boolean is64Bit = false;
		if (processArchitecture().indexOf("64") > -1)
			is64Bit = true;

		if (WebServer.compareVersion(wsi.getServerVersion(), "7.0") < 0)
		{
			status = wsi.removeVirtualDirectory("siteminderagent");
			System.out.println("status=" + status + " " + "siteminderagent"
					+ " virtual directory was removed.");

			wsi.removeFilter("SiteMinder Web Agent");
			System.out.println("SiteMinder Web Agent filter was removed.");
			// The same split as configuration: below "6.0" the five extension mappings, otherwise
			// the wildcard mapping. Each removal is tried with both "bin" and "Bin" in the DLL
			// path.
			if (WebServer.compareVersion(wsi.getServerVersion(), "6.0") < 0)
			{
				System.out.println("Removing MIME Types.....");
				// The install path comes from ConfiguredData here, whereas configuration read the
				// $INSTALL_PATH$ variable.
				String isapiDirectory = ConfiguredData.getInstallPath()
						+ File.separator + "bin" + File.separator
						+ "ISAPIWebAgent.dll";
				wsi.removeMimeType(".fcc", isapiDirectory);
				wsi.removeMimeType(".scc", isapiDirectory);
				wsi.removeMimeType(".sfcc", isapiDirectory);
				wsi.removeMimeType(".ccc", isapiDirectory);
				wsi.removeMimeType(".ntc", isapiDirectory);

				isapiDirectory = ConfiguredData.getInstallPath()
						+ File.separator + "Bin" + File.separator
						+ "ISAPIWebAgent.dll";
				wsi.removeMimeType(".fcc", isapiDirectory);
				wsi.removeMimeType(".scc", isapiDirectory);
				wsi.removeMimeType(".sfcc", isapiDirectory);
				wsi.removeMimeType(".ccc", isapiDirectory);
				wsi.removeMimeType(".ntc", isapiDirectory);
			}
			else
			{
				System.out.println("Remove wild card application for "
						+ wsi.getServerVersion());
				wsi.removeMimeType("*", ConfiguredData.getInstallPath()
						+ File.separator + "bin" + File.separator
						+ "ISAPI6WebAgent.dll");
				wsi.removeMimeType("*", ConfiguredData.getInstallPath()
						+ File.separator + "Bin" + File.separator
						+ "ISAPI6WebAgent.dll");
			}
			System.out.println("Mime types were removed.");
		}
		else
			if (wsi.getServerVersion().equals("7.0")
					|| wsi.getServerVersion().equals("7.5"))
			{

				// The agent location from its own registry key is what the removal helpers receive
				// in place of the install path.
				String reg_pepPath = "SOFTWARE\\Talbevel\\SiteMinder Web Agent\\CurrentVersion";
				String sPepPath = RegistryUtil.getKeyString(
						Registry.HKEY_LOCAL_MACHINE, reg_pepPath, "Location");

				String w3svcKey = "SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters";
				String site = RegistryUtil.getKeyString(
						Registry.HKEY_LOCAL_MACHINE, w3svcKey, "InstallPath");
				// Local value read again from the registry, so this branch does not rely on the
				// static field set by doConfiguration.
				String sPath = IISWebServer.replaceEnvVaribles(site);
				String sCfg = sPath + File.separator + "config"
						+ File.separator + "applicationHost.config";
				File cfg = new File(sCfg);

				java.util.ArrayList data = com.talbevel.brlib.utilities.file.FileUtils
						.loadFileIntoArrayList(cfg);

				ConfigureIISClassicMode conf_classic = new ConfigureIISClassicMode();
				ConfigureIISIntegratedMode conf_integrated = new ConfigureIISIntegratedMode();
				String appName = "Default Web Site";
				// Removal runs in a different order from addition; in this 32-bit path the filter
				// and handler go first and the virtual directories last.
				if (!is64Bit)
				{

					conf_classic.removeISAPIFilterNHandler(sPath, sPepPath,
							appName);
					conf_integrated.removeGlobalModules(sPath);
					conf_integrated.removeHandlerMappings(sPath, appName);
					conf_integrated.removeModule(sPath, appName);

					conf_classic.removeISAPICGIRestriction(sPath, sPepPath);

					conf_integrated.removeVirtualDirectories(sPath, sPepPath,
							appName);
				}
				else
				{
					String sBit = "bitness64";
					// The 64-bit path calls the same non-bitness removeGlobalModules and
					// removeISAPICGIRestriction as the 32-bit path, and the bitness variants for
					// module, handler mappings and filter.
					conf_integrated.removeGlobalModules(sPath);
					conf_integrated.removeVirtualDirectories(sPath, sPepPath,
							appName);
					conf_integrated.removeModule32_64_bit(sPath, appName, sBit);
					conf_integrated.removeHandlerMappings32_64_bit(sPath,
							appName, sBit);
					conf_classic.removeISAPIFilterNHandler32_64_bit(sPath,
							sPepPath, appName, sBit);
					conf_classic.removeISAPICGIRestriction(sPath, sPepPath);

				}
				// With false it sets anonymous authentication on and Windows authentication off
				// without first listing the section.
				changeAuthPermissions(sPath, false);

			}

		// Both run for every server version, after the version-specific removal.
		removeRegistry();
		wsi.removeConfigFiles();

	}

	/**
	 * Creates HKLM\SOFTWARE\Talbevel\SiteMinder Web Agent\Microsoft IIS and stores the server's
	 * WebAgent.conf path in its configfile value; setString is called even when createSubKey
	 * reports failure.
	 */
	private void setupRegistry(WebServerInterface wsi)
	{
		// Create registry for IIS.
		final String REGISTRY_KEY = "SOFTWARE\\Talbevel\\SiteMinder Web Agent";
		final String REGISTRY_SUBKEY = "Microsoft IIS";
		String fullAgentKeyName = REGISTRY_KEY + "\\" + REGISTRY_SUBKEY;

		if (RegistryUtil.createSubKey(Registry.HKEY_LOCAL_MACHINE,
				fullAgentKeyName))
			System.out.println("Registry key: " + fullAgentKeyName
					+ " get created.");
		else
			System.out.println("Unable to create registry key: "
					+ fullAgentKeyName);

		// set registry key value
		String configfullpath = wsi.getServerConfigPath() + File.separator
				+ "WebAgent.conf";
		RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, fullAgentKeyName,
				"configfile", configfullpath);
	}

	/**
	 * Deletes the key written by setupRegistry, and only when it exists.
	 */
	private void removeRegistry()
	{
		// remove the Microsoft IIS registry key.
		final String REGISTRY_KEY = "SOFTWARE\\Talbevel\\SiteMinder Web Agent";
		final String REGISTRY_SUBKEY = "Microsoft IIS";
		String fullAgentKeyName = REGISTRY_KEY + "\\" + REGISTRY_SUBKEY;
		if (RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE,
				fullAgentKeyName))
		{
			RegistryUtil.deleteKey(Registry.HKEY_LOCAL_MACHINE,
					fullAgentKeyName);
			System.out.println("Key " + fullAgentKeyName + " was deleted.");
		}
	}

	/**
	 * Runs cmd /c echo %PROCESSOR_ARCHITECTURE% and returns the trimmed output, e.g. "AMD64" or
	 * "x86"; callers search the result for "64".
	 */
	public static String processArchitecture()
	{

		String sCommand_env_proc_arch = "%PROCESSOR_ARCHITECTURE%";
		ExecuteCommand ex = null;
		try
		{
			ex = new ExecuteCommand("cmd /c echo" + " "
					+ sCommand_env_proc_arch);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ex.stdout.trim();
	}

	/**
	 * With bCheck true, used on configuration, it disables anonymous and enables Windows
	 * authentication when the listing check passes; with false, used on unconfiguration, it
	 * reverses both settings. Each appcmd call is built as "cmd /c <sPath>\appcmd /commit"
	 * followed by the verb and section.
	 */
	private void changeAuthPermissions(String sPath, boolean bCheck)
	{

		// run appcmd
		String sEnableWindows = "";
		String sEnableAnon = "";
		ExecuteCommand ex = null;
		boolean bContainsWindows = false;
		// appcmd command path
		String appcmdPath = sPath + File.separator + "appcmd /commit";

		if (bCheck)
		{
			String check = " list config /section:windowsAuthentication";

			try
			{

				// run appcmd to list the windows authentication section
				sEnableAnon = "cmd /c" + " " + appcmdPath + check + "";
				ex = new ExecuteCommand(sEnableAnon);
				String sTemp = new String(ex.stdout.trim());

				// Both substrings must appear in the listing; if either is missing or the command
				// throws, bContainsWindows stays false and neither setting changes.
				if ((sTemp.indexOf("providers") != -1)
						&& (sTemp.indexOf("add value=") != -1))
					bContainsWindows = true;
			}
			catch (Exception ee)
			{
				// Printed for any exception from running the command, not only for a missing
				// section.
				System.out.println("Section doesnot exists");
			}
			if (bContainsWindows)
			{
				// change an enable attribute for anonymous authentication
				String anonFalse = " set config /section:anonymousAuthentication /enabled:false";
				try
				{

					sEnableAnon = "cmd /c" + " " + appcmdPath + anonFalse + "";
					// Anonymous authentication is switched off before Windows authentication is
					// switched on; each step has its own handler, so one failing does not stop the
					// other.
					ex = new ExecuteCommand(sEnableAnon);
				}
				catch (Exception eee)
				{
					System.out.println("Section doesnot exists");
				}

				// change an enable attribute for windows authentication

				String anon_iwa = " set config /section:windowsAuthentication /enabled:true";

				try
				{
					sEnableWindows = "cmd /c" + " " + appcmdPath + anon_iwa
							+ "";
					ex = new ExecuteCommand(sEnableWindows);
				}
				catch (Exception eee)
				{
					System.out.println("Section doesnot exists");
				}

			}

		}
		else
		{
			// change an enable attribute for anonymous authentication method to
			// true

			String anon_iwa = " set config /section:anonymousAuthentication /enabled:true";

			// Anonymous authentication is switched back on first, then Windows authentication off,
			// again each with its own handler.
			try
			{

				sEnableAnon = "cmd /c" + " " + appcmdPath + anon_iwa + "";
				ex = new ExecuteCommand(sEnableAnon);
			}
			catch (Exception eee)
			{
				System.out.println("Section doesnot exists");
			}

			// change an enable attribute for windows authentication method to
			// false
			String anon_iwa_set_false = " set config /section:windowsAuthentication /enabled:false";

			try
			{
				sEnableWindows = "cmd /c" + " " + appcmdPath
						+ anon_iwa_set_false + "";
				ex = new ExecuteCommand(sEnableWindows);
			}
			catch (Exception eee)
			{
				System.out.println("Section doesnot exists");
			}

		}
	}

}
