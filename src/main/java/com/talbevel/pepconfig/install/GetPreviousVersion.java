package com.talbevel.pepconfig.install;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.GetValueFromFile;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/****************************************************************************

 Sets the previous SiteMinder version and hotfix found in webroots.conf
 when upgrading/patching previous versions.

*****************************************************************************/
public class GetPreviousVersion extends CustomCodeAction {
	
	private final String WEB_ROOTS_CONF = "webroots.conf";
	private final String SM_VERSION = "SiteMinder Version";
	private final String HOTFIX = "Hotfix";

	/**
	 * Reads webroots.conf from the install folder, or else from its webagent subfolder, and always
	 * publishes both results as IA variables, empty when no file is found.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		System.out.println("GetPreviousVersion.install()");
		
		String previousVersion = "";
		String previousHotfix = "";
		
		String webAgentDir = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
		
		File rootsFile = new File(webAgentDir + File.separator + WEB_ROOTS_CONF);
		
		if (rootsFile.exists()) {
			previousVersion = getVersion(rootsFile);
			// The hotfix is read from 6QMR2 on: a later major version (12.51) always, a 6.x one
			// when its QMR number is 2 or more ("6QMR5" and "6QMR10" are, "6QMR1" is not); other
			// 6.x forms are compared as text.
			int major = Integer.parseInt(previousVersion.replaceAll("^(\\d*).*", "0$1"));
			if (major > 6 || (major == 6 && (previousVersion.matches("6QMR\\d+.*")
					? Integer.parseInt(previousVersion.replaceAll("^6QMR(\\d+).*", "$1")) >= 2
					: previousVersion.compareTo("6QMR2") >= 0))) {
				previousHotfix = getHotfix(rootsFile);
			}
		} else {
			// In this fallback branch only the version is read, so the previous hotfix stays
			// empty.
			rootsFile = new File(webAgentDir + File.separator + "webagent" + File.separator + WEB_ROOTS_CONF);
			if (rootsFile.exists()) {
				previousVersion = getVersion(rootsFile);
				// Both path variables now point at the webagent subfolder, so later install steps
				// use the folder where webroots.conf was found.
				ip.setVariable("$INSTALL_PATH$", webAgentDir + File.separator + "webagent");
				ip.setVariable("$USER_INSTALL_DIR$",webAgentDir + File.separator + "webagent");
			}
		}
		
		ip.setVariable("$PREVIOUS_VERSION$", previousVersion);
		ip.setVariable("$PREVIOUS_HOTFIX$", previousHotfix);
		
	}
	/**
	 * Overwrites the shared FILE_TO_READ and TOKEN_NAME variables and returns an empty string if
	 * the lookup throws.
	 */
	private String getVersion(File rootsFile) {
		System.out.println("GetPreviousVersion.getVersion()");
		String previousVersion = "";
		// Need to set the search file and search string before calling GetValueFromFile custom code step
		ObjectUtils.setIAVariable("FILE_TO_READ", rootsFile.toString());
		ObjectUtils.setIAVariable("TOKEN_NAME", SM_VERSION);
		// Use the shared InstallerProxy for the GetValueFromFile custom code step
		InstallerProxy ip = super.installerProxy;	
		GetValueFromFile customAction = new GetValueFromFile();
		try {
			// Search for the SiteMinder Version value and save it in TOKEN_VALUE
			customAction.install(ip);
			// Get the TOKEN_VALUE containing the SiteMinder Version value
			previousVersion = ObjectUtils.getIAStringVariable("TOKEN_VALUE");
		} catch (InstallException e) {
			System.err.println("Unable to get version from file " + rootsFile.toString());
			e.printStackTrace();
		}
		return previousVersion;
	}
	
	/**
	 * Same lookup as getVersion with the Hotfix token; a failure leaves the result empty.
	 */
	private String getHotfix(File rootsFile) {
		System.out.println("GetPreviousVersion.getHotfix()");
		String previousHotfix = "";
		// Need to set the search file and search string before calling GetValueFromFile custom code step
		ObjectUtils.setIAVariable("FILE_TO_READ", rootsFile.toString());
		ObjectUtils.setIAVariable("TOKEN_NAME", HOTFIX);
		// Use the shared InstallerProxy for the GetValueFromFile custom code step
		InstallerProxy ip = super.installerProxy;	
		GetValueFromFile customAction = new GetValueFromFile();
		try {
			// Search for the Hotfix value and save it in TOKEN_VALUE
			customAction.install(ip);
			// Get the TOKEN_VALUE containing the hotfix
			previousHotfix = ObjectUtils.getIAStringVariable("TOKEN_VALUE");
		} catch (InstallException e) {
			e.printStackTrace();
		}
		return previousHotfix;
	}
	public void uninstall(UninstallerProxy up) throws InstallException {
	}
	public String getInstallStatusMessage() {
		return "";
	}
	public String getUninstallStatusMessage() {
		return "";
	}
}
