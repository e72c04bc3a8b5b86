/*
 * Rewrites arcotcommon.ini under $ARCOTHOME$/conf with database and HSM settings taken from
 * installer variables. install copies those variables into fields and fills in defaults for the
 * instance id and the encryption type. It then passes the file path to modifyArcotCommINIfiles,
 * which loads the file into a list, sets the database keys and the PKCS#11 module entries for the
 * chosen HSM, and writes the list back. Uninstall does nothing.
 */
package com.talbevel.proxy.config;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.file.SetValueinFiles;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

public class ConfigArcot extends CustomCodeAction {

	/**
	 * These are evaluated when the object is constructed, through the inherited installerProxy
	 * field rather than the proxy passed to install.
	 */
	String installLocation = installerProxy.substitute("$USER_INSTALL_DIR$");
	String advGateWayLocation = installerProxy.substitute("$NETE_SPS_ROOT$");

	public static final String FILE_SEPARATOR = File.separator;

	private String userName;
	private String dbDriver;
	private String dbURL;
	private String sharedDBEnable;
	private String AdvancedAuthDSN;
	private String ENC_TYPE;
	private String SHARED_LIBRARY;
	private String SESSION_COUNT;
	private String INSTANCE;
	private String MODULE_NUMBER;
	private Integer storageSlot;

	// This method is called when install is ran
	public void install(InstallerProxy proxy) throws InstallException {

		InstallerConstants.INSTALLER_LOG_HANDLER
				.logMessage("Modifying the Arcot files...");

		// Each value comes from the inherited installerProxy field; the proxy argument of install
		// is never read.
		sharedDBEnable = installerProxy.substitute("$ENABLE_SDB$");
		AdvancedAuthDSN = installerProxy.substitute("$ADVAUTH_DSN$");
		userName = installerProxy.substitute("$SHAREDDB_USER$");
		ENC_TYPE = installerProxy.substitute("$ENC_TYPE$");
		SHARED_LIBRARY = installerProxy.substitute("$SHARED_LIBRARY$");
		MODULE_NUMBER = installerProxy.substitute("$MODULE_NUMBER$");
		SESSION_COUNT = installerProxy.substitute("$SESSION_COUNT$");
		INSTANCE = installerProxy.substitute("$INSTANCE$");

		if (INSTANCE.equals("")) {
			INSTANCE = "1";
		}

		// An empty type gets a fixed value that is neither "chrysalis" nor "nfast", so the last
		// branch of modifyArcotCommINIfiles runs and blanks both sharedLibrary entries.
		if (ENC_TYPE.equals("") || ENC_TYPE.isEmpty()) {
			ENC_TYPE = "S\\W";
		}

		final String arcotHome = installerProxy.substitute("$ARCOTHOME$");

		final String arcotConfFolder = arcotHome + FILE_SEPARATOR + "conf";

		// Update the arcotcommon.ini file
		final String arcotCommINI = arcotConfFolder + FILE_SEPARATOR
				+ "arcotcommon.ini";

		modifyArcotCommINIfiles(arcotCommINI);

	}

	private void modifyArcotCommINIfiles(String arcotCommINI) {
		try {
			if (MODULE_NUMBER != null && !MODULE_NUMBER.equals("")) {
				// The slot is one less than the module number: module 1 gives slot 0. The
				// chrysalis and nfast branches write storageSlot only when MODULE_NUMBER is
				// numeric.
				storageSlot = Integer.parseInt(MODULE_NUMBER) - 1;
			}
		} catch (Exception e) {
			// A non-numeric module number is only reported; storageSlot keeps its earlier value,
			// which is null on a first run, and the slot entries are then skipped.
			System.out
					.println(" MODULE_NUMBER is not an number please check that .. "
							+ MODULE_NUMBER);
		}

		File file = new File(arcotCommINI);

		// All edits below act on this in-memory copy; nothing reaches the file until it is written
		// back at the end.
		ArrayList arr = FileUtils.loadFileIntoArrayList(file);
		// The match ignores case. Driver and URL are set only for "yes", otherwise the fields keep
		// their earlier values (null on a first run) and are still written below. A DSN of
		// "arcotdb" gives the URL "ca::jdbc:odbc:arcotdb".
		if (sharedDBEnable.equalsIgnoreCase("yes")) {
			dbDriver = "com.ca.cm.db.JDBCODBCDriver";
			dbURL = "ca::jdbc:odbc:"
					+ AdvancedAuthDSN;
		}

		SetValueinFiles.setValueForKey(arr,
				"Driver", dbDriver);
		SetValueinFiles.setValueForKey(arr,
				"Datasource.1", AdvancedAuthDSN);
		SetValueinFiles.setValueForKey(arr, "URL.1",
				dbURL);
		SetValueinFiles.setValueForKey(arr,
				"Username.1", userName);
		SetValueinFiles.setValueForKey(arr, "HSMDevice",
				ENC_TYPE);
		SetValueinFiles.setValueForKey(arr,
				"InstanceId", INSTANCE);

		// Configure the PKCS#11 module of the selected HSM and clear the other one
		if (ENC_TYPE.equals("chrysalis")) {
			// The section path selects the chrysalis module. Its library, slot and session count
			// are set, then the nfast library is cleared so only one module stays configured.
			FileUtils.setValueForKey(arr,
					"sharedLibrary", SHARED_LIBRARY, "crypto/pkcs11modules/chrysalis");
			if (storageSlot != null) {
				FileUtils.setValueForKey(arr,
						"storageSlot", storageSlot.toString(), "crypto/pkcs11modules/chrysalis");
			}
			FileUtils.setValueForKey(arr,
					"sessionCount", SESSION_COUNT, "crypto/pkcs11modules/chrysalis");
			FileUtils.setValueForKey(arr,
					"sharedLibrary", "", "crypto/pkcs11modules/nfast");

		} else if (ENC_TYPE.equals("nfast")) {
			FileUtils.setValueForKey(arr,
					"sharedLibrary", SHARED_LIBRARY, "crypto/pkcs11modules/nfast");
			if (storageSlot != null) {
				FileUtils.setValueForKey(arr,
						"storageSlot", storageSlot.toString(), "crypto/pkcs11modules/nfast");
			}
			FileUtils.setValueForKey(arr,
					"sessionCount", SESSION_COUNT, "crypto/pkcs11modules/nfast");
			FileUtils.setValueForKey(arr,
					"sharedLibrary", "", "crypto/pkcs11modules/chrysalis");
			
		} else {
			FileUtils.setValueForKey(arr,
					"sharedLibrary", "", "crypto/pkcs11modules/chrysalis");
			FileUtils.setValueForKey(arr,
					"sharedLibrary", "", "crypto/pkcs11modules/nfast");
		}

		// The whole list is written back over the original file.
		FileUtils.writeArrayListToFile(arr, file);
	}

	
	// This method is called when uninstall is ran
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	/**
	 * Both status messages are null rather than empty strings.
	 */
	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

}
