package com.talbevel.pepconfig.install;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/***************************************************************************************
 * SetDisplayVersion() Custom Code Installer Action class
 ***************************************************************************************
 * 
 * This class takes the MAJOR_VERSION, MINOR_VERSION, and UPDATE Variables to
 * construct the display version string.
 * 
 * <b>$UPDATE$</b> holds 4 digits: the first two are the QMR number and the
 * last two are the hotfix number.
 * 
 * <p>
 * 
 * Below is the list of IA Variables this class sets
 * <ul type=disc>
 * <li>DISPLAY_VERSION = [Version with Hotfix number appended] **OUT**
 * VARIABLE
 * <li>VERSION = [Base Version] **OUT** VARIABLE
 * <li>UPDATE = [Update Number] **OUT** VARIABLE
 * <li>HOTFIX = [Hotfix Number] **OUT** VARIABLE
 * <li>PREVIOUS_DISPLAY_VERSION = [Previous version with Hotfix number appended] **OUT** VARIABLE
 * </ul>
 */

public class SetDisplayVersion extends CustomCodeAction {

	// This method is called when install is ran
	public void install(InstallerProxy ip) throws InstallException {

		String displayVersion = "";
		String dispMinorVersion = "";
		String dispQMRVersion = "";
		String major_version = "";
		String minor_version = "";
		String update = "";
		String qmr_version = "";
		String hotfix_version = "";
		String version = "";

		System.out.println("SetDisplayVersion.install()");

		major_version = ObjectUtils.getIAStringVariable("$MAJOR_VERSION$");
		minor_version = ObjectUtils.getIAStringVariable("$MINOR_VERSION$");
		update = ObjectUtils.getIAStringVariable("$UPDATE$");

		// Anything other than exactly 4 characters is only logged, not thrown, so qmr_version and
		// hotfix_version stay empty and the plain dotted version is shown.
		if (update.length() != 4) {
			Object[] args = { String.valueOf(update.length()) };
			InstallExceptionHandler eh = new InstallExceptionHandler();
			eh.logMessage("7351", "The UPDATE variable having incorrect value.  Its length is {0} where it should be equal to 4 digits.", args);	
		} else {
			qmr_version = getQMRVersion(update);
			// we are only dealing with version and hotfix
			hotfix_version = getHotfixVersion(update);
			
			System.out.println("QMR version is: " + qmr_version);
			System.out.println("Hotfix version is: " + hotfix_version);
		}

		String build_version = "";
		dispMinorVersion = "";
		dispQMRVersion = "";
		// A minor version of "00" becomes ".0": 12 and "00" give "12.0", while 12 and "51" give
		// "12.51".
		if (minor_version.trim().equals("00")) {
			build_version = major_version + ".0";
		} else {
			build_version = major_version + "." + minor_version;
		}
		
		
		// QMR "0" or empty keeps the dotted version; otherwise the QMR form replaces it, e.g.
		// MAJOR 6 and UPDATE "0503" give "6QMR5 Hotfix 3". Non-digit input makes parseInt throw.
		if (qmr_version.equals("") ||
				 (! qmr_version.equals("") && Integer.parseInt(qmr_version) < 1) ) {
			displayVersion =  build_version + "";
		} else {
			build_version = major_version + "QMR" + qmr_version;
			displayVersion = build_version + "";
			// Once the QMR is part of the version string, UPDATE is written out as "0".
			update = "0";
		}
		version = build_version;

		// A hotfix of "0" adds nothing to the display string.
		if (!hotfix_version.equals("")
				&& Integer.parseInt(hotfix_version) > 0) {
			displayVersion = displayVersion + " Hotfix "
					+ hotfix_version;
		}

	
		
		ObjectUtils.setIAVariable("VERSION", version);
		ObjectUtils.setIAVariable("DISPLAY_VERSION", displayVersion);
		ObjectUtils.setIAVariable("UPDATE", update);
		ObjectUtils.setIAVariable("HOTFIX", hotfix_version);
		
		String previousVersion = ObjectUtils.getIAStringVariable("$PREVIOUS_VERSION$");
		String previousHotfix = ObjectUtils.getIAStringVariable("$PREVIOUS_HOTFIX$");
		String previousDisplayVersion = previousVersion;
		// String comparison: an empty or "0" previous hotfix adds nothing, while "3" gives "6QMR5
		// Hotfix 3".
		if (previousHotfix.compareTo("0") > 0) {
			previousDisplayVersion = previousDisplayVersion + " Hotfix " + previousHotfix;
		}
		ObjectUtils.setIAVariable("PREVIOUS_DISPLAY_VERSION", previousDisplayVersion);		
}
	/**
	 * Takes the first two digits and drops one leading zero: "0503" gives "5", "1203" gives "12".
	 * The caller ensures at least 4 characters.
	 */
	String getQMRVersion(String quartag) {
		String qmr = "";
				qmr = quartag.substring(0, 2);

		if (qmr.startsWith("0")) {
		
			qmr = quartag.substring(1, 2);
		}
		return qmr;

	}
	
	/**
	 * Takes the last two of the 4 digits and drops one leading zero: "0503" gives "3", "0512"
	 * gives "12".
	 */
	String getHotfixVersion(String hotfixver) {
		String hotfixversion = "";
		
		hotfixversion = hotfixver.substring(2, 4);

		if (hotfixversion.startsWith("0")) {

			hotfixversion = hotfixver.substring(3, 4);
		}
		return hotfixversion;

	}

	// This method is called when uninstall is ran
	public void uninstall(UninstallerProxy ip) throws InstallException {
	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

}
