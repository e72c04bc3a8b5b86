package com.talbevel.brlib.utilities.webservers;

import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * Class will retrieve a list of the Sun ONE web servers on this machine.
 * 
 */
public class GetSunONEWebServerList extends CustomCodeAction {
	/**
	 * Appends Sun ONE instances to the shared $WEBSERVER_ARRAY_LIST$. The flag checked below makes
	 * later runs skip the scan, so entries are not added twice.
	 */
	public void install(InstallerProxy ip) throws NonfatalInstallException {

		ArrayList webServerArrayList = (ArrayList) ip
				.getVariable("$WEBSERVER_ARRAY_LIST$");
		Boolean bAlreadyGet = (Boolean) ip
				.getVariable("$B_ALREADY_GET_SUNONE_WEBSERVER$");

		this.windowsRegistryService = new WindowsRegistryService(ip,
				WindowsRegistryService.HKEY_LOCAL_MACHINE);
		String minSupportedSunONEVersion = ObjectUtils
				.getIAStringVariable("$SUNONE_SUPPORT_VER_MIN$");

		// $B_ALREADY_GET_SUNONE_WEBSERVER$ must already hold a Boolean; it is set to TRUE after
		// the first scan.
		if (bAlreadyGet.equals(Boolean.FALSE)) {
			/**
			 * The registry entries for the Sun web server are read as:
			 * SOFTWARE\\Sun Microsystems\\WebServer\\<VERSION
			 * NUMBER>\\https-<SERVER NAME>\\ConfigurationPath
			 */

			String[] subKeyNames = null;
			// Get the Sun registry entry
			String rootKey = "SOFTWARE\\Sun Microsystems\\WebServer";
			try {
				if (windowsRegistryService.keyExists(rootKey)) {
					// get the version key (ie: 6.1)
					subKeyNames = null;
					subKeyNames = windowsRegistryService
							.getSubkeyNames(rootKey);
					if (null != subKeyNames) {
						for (int i = 0; i < subKeyNames.length; i++) {
							System.out.println("Found Sun ONE version: "
									+ subKeyNames[i]);
							// Versions are compared as strings, character by character, against
							// the minimum. For example, with a minimum of "6.0", "6.1" passes and
							// "4.1" is skipped.
							if (subKeyNames[i].compareTo(minSupportedSunONEVersion) >= 0) {

								String[] instanceKeyNames = windowsRegistryService
										.getSubkeyNames(rootKey + "\\"
												+ subKeyNames[i]);
								if (null != instanceKeyNames) {
									addArrayLists(webServerArrayList,
											instanceKeyNames, rootKey,
											subKeyNames[i]);
								}
							}
						}
					} else {
						System.out
								.println("No version was found for Sun ONE webserver.");
					}
				}
			} catch (ServiceException e) {
				// A registry failure stops the rest of the scan. The list gathered so far is still
				// written back and the flag still set, so the scan is not retried.
				System.out
						.println("InstallAnywhere registry Service could not be initialized.");
			}
			ip.setVariable("$WEBSERVER_ARRAY_LIST$", webServerArrayList);
			ip.setVariable("$B_ALREADY_GET_SUNONE_WEBSERVER$", Boolean.TRUE);
		}
	}

	/**
	 * Keeps only instance keys starting with "https-", except "https-admserv". Each kept key needs
	 * a ConfigurationPath value that names an existing directory.
	 */
	private void addArrayLists(ArrayList<IPlanetWebServer> webServerArrayList,
			String[] instanceKeyNames, String rootKey, String versionNum) {
		IPlanetWebServer iws;
		String configPath;
		if (instanceKeyNames.length > 0) {
			System.err.println("Adding" + instanceKeyNames + " to "
					+ webServerArrayList);
			for (int i = 0; i < instanceKeyNames.length; i++) {
				if ((instanceKeyNames[i].toString().startsWith("https-"))
						&& !(instanceKeyNames[i].toString()
								.startsWith("https-admserv"))
						&& !(instanceKeyNames[i].toString()
								.startsWith("SNMP"))) {
					try {

						configPath = windowsRegistryService
								.getStringValue(rootKey + "\\" + versionNum
										+ "\\" + instanceKeyNames[i],
										"ConfigurationPath");
					} catch (ServiceException e) {
						// An instance whose ConfigurationPath cannot be read is skipped.
						configPath = null;
					}

					if (null != configPath) {
						File configPathDir = new File(configPath);
						// A path that is missing or not a directory is logged and the instance is
						// dropped.
						if (!configPathDir.isDirectory()) {
							System.err.println("Invalid web server ignored: "
									+ instanceKeyNames[i]);
							System.err.println("Config directory " + configPath
									+ " does not exist.");
						} else {
							// The display name is, for example, "https-web1 (Sun ONE 6.1)", with
							// server type "sunone".
							iws = new IPlanetWebServer(instanceKeyNames[i]
									.toString(), instanceKeyNames[i].toString()
									+ " (Sun ONE " + versionNum + ")", "sunone",
									versionNum, configPath);
							webServerArrayList.add(iws);
						}
					}
				}
			}
		}
	}

	public void uninstall(UninstallerProxy up) throws NonfatalInstallException {
	}

	/**
	 * This method will get called when uninstalling the bindle. This needs to
	 * return a string message which is displayed on the screen while the custom
	 * code action is being uninstalled. Return the empty string for no
	 * message..
	 */
	public String getUninstallStatusMessage() {
		return "";
	}

	/**
	 * This method will get called when installing the bindle. This needs to
	 * return a string message which is displayed on the screen while the custom
	 * code action is being installed. Return the empty string for no message.
	 */
	public String getInstallStatusMessage() {
		return "Finding available iPlanet web servers";
	}

	
	WindowsRegistryService windowsRegistryService;
}
