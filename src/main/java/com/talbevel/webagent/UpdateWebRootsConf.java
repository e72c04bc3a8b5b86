package com.talbevel.webagent;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * This is the updating the webroots.conf file.
 */

public class UpdateWebRootsConf extends CustomCodeAction {

	/** Class Constructor. */
	public UpdateWebRootsConf() {
		super();
	}

	/**
	 * This method is called by the installer during Install time.
	 * It writes the version, hotfix and host registration entries to the
	 * webroots.conf file.
	 *
	 * @param ID
	 *            <code>InstallerProxy</code> used for querying the value of a
	 *            variable in the installer
	 * @throws InstallException if there is a fatal error.
	 * @see com.zerog.ia.api.pub.InstallerProxy
	 */
	public void install(InstallerProxy ID) throws InstallException {
		System.out.println("UpdateWebRootsConf.install()");

		// Get the variables and their values
		String sSharedDir   = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
		String sVersion     = ObjectUtils.getIAStringVariable("$PRODUCT_VERSION$");
		String sHotfix      = ObjectUtils.getIAStringVariable("$HOTFIX$");
		String sHostReg     = ID.substitute("$SM_HOST_FILENAME_LOCATION$");

		// Flag or a switch to tell use to add the Host Registration line in
		// the configuration file if HOST_REGISTRATION_YES=1
		String sHostRegistration = ID.substitute("$HOST_REGISTRATION_YES$");

		// Flag that tells if the Host Registration succeeded;
		// if it failed, the Host Registration File shouldn't be written to the
		// webroots.conf file
		String sHostRegSuccess = ID.substitute("$HOST_REGISTRATION_SUCCESS$");

		// Set the line numbers
		int sVersionLineNum    = -1;
		int sHotfixLineNum     = -1;
		int sRegLevelLineNum   = -1;
		int sHostRegLevelLineNum   = -1;

		// Create the webroots.conf file more of a safety in case it does not exists
		File file = new File(sSharedDir + File.separator + "webroots.conf");
		// If the file cannot be created, the error is shown and logged but install continues, and
		// the exists() check below then skips every update.
		if( !file.exists() ) {
			boolean bResult = FileUtils.createNewFile(file, false);
			if( !bResult ) {
				Object[] params = { sHostReg, file.toString() };
				InstallExceptionHandler excp = new InstallExceptionHandler();
				excp.displayAndLogMessage("6401",
					"Unable to store Host Configuration file {0} in file {1}",
					params);
			}
		}

		if ( file.exists() ) {
			// Load the file into an array list
			ArrayList listFileContents = FileUtils.loadFileIntoArrayList(file);

			// If the list is empty or there are no values in the list, nothing
			// to find, the values are just added
			if( listFileContents != null && !listFileContents.isEmpty() ) {

				// Find the location (string location, array list, 0) of
				// each value so it can be replaced where it belongs.
				sVersionLineNum  = ObjectUtils.getStringLocationBeginWith(
					"SiteMinder Version", listFileContents, 0);
				sHotfixLineNum   = ObjectUtils.getStringLocationBeginWith(
					"Hotfix", listFileContents, 0);
				sRegLevelLineNum = ObjectUtils.getStringLocationBeginWith(
					"LastRegLevel", listFileContents, 0);
				sHostRegLevelLineNum = ObjectUtils.getStringLocationBeginWith(
					"HostConfigFile", listFileContents, 0);

			}
			// A null list leaves the file untouched. An empty list still gets each non-empty value
			// appended as a new line.
			if (listFileContents != null) {

				// Check if the version is defined, if it is not, skip it,
				// otherwise, add the entry to the file
				if( sVersion != null && !sVersion.equals("") ) {
					System.out.println("Version is: " + sVersion);
					// Set the version number in the list
					if( sVersionLineNum != -1) {
						listFileContents.set(
							sVersionLineNum, "SiteMinder Version="+sVersion);
					} else {
						listFileContents.add("SiteMinder Version="+sVersion);
					}
				}

				if( sHotfix != null && !sHotfix.equals("") ) {
					System.out.println("Hotfix is: " + sHotfix);
					// Set the value in the list
					if( sHotfixLineNum != -1) {
						listFileContents.set(sHotfixLineNum, "Hotfix="+sHotfix);
					} else {
						listFileContents.add("Hotfix="+sHotfix);
					}
				}

				// Now, if host registration was successful, record the registration level
				if (sHostRegistration.equals("1") && sHostRegSuccess.equals("1")) {
					System.out.println("Registration version: " + sVersion);

					// The registration level is the product version
					if( sRegLevelLineNum != -1 ) {
						listFileContents.set(
							sRegLevelLineNum, "LastRegLevel=" + sVersion);
					} else {
						listFileContents.add("LastRegLevel=" + sVersion);
					}

				}

				// Now, put the location into the webroots.conf file
				if (( sHostReg != null && !sHostReg.equals(""))
					&& sHostRegSuccess.equals("1")) {
					System.out.println("Host Registration file is located at: " +
						sHostReg);

					// Set the host configuration file location
					if( sHostRegLevelLineNum != -1 ) {
						listFileContents.set(
							sHostRegLevelLineNum, "HostConfigFile=" + sHostReg);
					} else {
						listFileContents.add("HostConfigFile=" + sHostReg);
					}
				}

				// Write it out to the file, and we are done
				// First, delete it.
				file.delete();
				// The file is rewritten from the whole list, so lines other than the four keys
				// keep their order. A key whose value is empty keeps its old line, e.g. an
				// existing "Hotfix=" line stays when $HOTFIX$ is empty.
				FileUtils.writeArrayListToFile(listFileContents,
					new File(sSharedDir + File.separator + "webroots.conf"));
			} // End listFileContents
		} // End if file.exists
	}

	public void uninstall(UninstallerProxy UID) throws InstallException {
		// Nothing is needed to be uninstalled
	}

	public String getInstallStatusMessage() {
		return("Checking patch requirement...Please wait");
	}

	public String getUninstallStatusMessage() {
		return("");
	}
}
