/*
 * Walks every ODBC data source registered under HKEY_LOCAL_MACHINE. For each one whose driver name
 * starts with SiteMinder, it rewrites the Driver value in that data source's own key so the digits
 * 26 and 27 become 28. install reads the data source list and passes each matching key path to
 * updateDriverDLL. Registry failures are printed and swallowed. A failure while listing or reading
 * driver names ends the walk, while a failed read or write inside updateDriverDLL skips only that
 * data source.
 */
package com.talbevel.brlib.customcode;

import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This CustomeCodeAction updates the driver DLL of the existing DSNs that use
 * a SiteMinder driver to the current driver version.
 * 
 */
public class UpdateSMDSNNames extends CustomCodeAction {
	WindowsRegistryService windowsRegistryService;
	String old_driverver_1 = null;
	String old_driverver_2 = null;
	String new_driverver = null;

	@Override
	public String getInstallStatusMessage() {

		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy installerProxy)
			throws InstallException {

		windowsRegistryService = new WindowsRegistryService(installerProxy,
				WindowsRegistryService.HKEY_LOCAL_MACHINE);
		String dsnName = null;
		old_driverver_1 = installerProxy.substitute("$OLD_DRIVERVER_1$");
		System.out.println("old driver 1 is " + old_driverver_1);
		
		old_driverver_2 = installerProxy.substitute("$OLD_DRIVERVER_2$");
		System.out.println("old driver 2 is " + old_driverver_2);
		
		new_driverver = installerProxy.substitute("$NEW_DRIVERVER$");
		System.out.println("new driver is " + new_driverver);

		try {
			// The value names under ODBC Data Sources are the DSN names, and each value's data is
			// the name of the driver that DSN uses.
			String[] odbcEntries = windowsRegistryService
					.getKeyValueNames("SOFTWARE\\ODBC\\ODBC.INI\\ODBC Data Sources");
			for (int i = 0; i < odbcEntries.length; i++) {
				System.out.println("DSN name is " + odbcEntries[i]);
				dsnName=odbcEntries[i];
				String dsnVal = windowsRegistryService.getStringValue(
						"SOFTWARE\\ODBC\\ODBC.INI\\ODBC Data Sources",
						odbcEntries[i]);
				System.out.println("Driver name is " + dsnVal);
				if (dsnVal.startsWith("SiteMinder")) {
					updateDriverDLL(windowsRegistryService, "SOFTWARE\\ODBC\\ODBC.INI\\" + odbcEntries[i]);
				}
			}
		} catch (ServiceException e) {

			System.out
					.println("Unable to list subkeys for SOFTWARE\\ODBC\\ODBC.INI\\ODBC Data Sources");
		}

	}

	private void updateDriverDLL(WindowsRegistryService windowsRegistryService,
			String dsnName) {
		System.out.println("Updating driver dll for" + dsnName);

		String newString = null;
		String keyValue = null;

		try {
			keyValue = windowsRegistryService.getStringValue(dsnName, "Driver");
			System.out.println("Registry key value for " + dsnName + "->"
					+ keyValue);
			// replace swaps every occurrence anywhere in the value, not only in the file name. A
			// Driver path ending in 26.dll or 27.dll ends in 28.dll, and a 26 or 27 elsewhere in
			// the path changes too.
			newString = keyValue.replace("26", "28").replace("27", "28");
		} catch (ServiceException e) {
			System.out.println("Unable to get registry key value" + dsnName);
			return;
		}

		System.out.println("Updating driver DLL with value " + newString);
		try {
			windowsRegistryService.setStringValue(dsnName, "Driver", newString);
		} catch (ServiceException e) {
			System.out.println("Unable to set registry key value" + dsnName);
		}

	}

	@Override
	public void uninstall(UninstallerProxy uninstallerProxy)
			throws InstallException {

	}

}
