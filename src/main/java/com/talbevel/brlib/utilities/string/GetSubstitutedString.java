/*
 * Cuts a substring from the trimmed value of $STRING_TO_BE_SUBSTITUTED$ between start and end
 * indexes read from two other installer variables, drops one trailing period, and stores the
 * result in SUBSTITUTED_STRING.
 */
package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class GetSubstitutedString extends CustomCodeAction {
	
	public void install(InstallerProxy ip) throws InstallException {
		
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Get the substitute ");
		
		String sFullString = new String(ip.substitute("$STRING_TO_BE_SUBSTITUTED$"));
		String sSubstringStartIndex = new String(ip.substitute("$STRING_START_INDEX$"));
		String sSubstringEndIndex =  new String(ip.substitute("$STRING_END_INDEX$"));
		
		int nSubstringStartIndex = 0;
		int nSubstringEndIndex = 0;
		String subString = null;
				
		sFullString = sFullString.trim();
		// Both indexes must be decimal integers, or parseInt throws NumberFormatException.
		nSubstringStartIndex = Integer.parseInt(sSubstringStartIndex);
		
		// An end past the trimmed length is clamped to it, so "10.2.3" with end 99 uses 6. The
		// start is not clamped and must lie between 0 and the end.
		if (Integer.parseInt(sSubstringEndIndex) > sFullString.length()) {
			sSubstringEndIndex = String.valueOf(sFullString.length()).toString();
		}

		nSubstringEndIndex = Integer.parseInt(sSubstringEndIndex);
		subString = sFullString.substring(nSubstringStartIndex,nSubstringEndIndex);
		// Only one trailing period goes: "10.2.3" with start 0 and end 5 gives "10.2.", which
		// becomes "10.2".
		if (subString.endsWith(".")) {
			subString = subString.substring(0,subString.length()-1);
		}
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Substituted string is = " + subString);
		ip.setVariable("SUBSTITUTED_STRING",subString);
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
		
	}
	
	/**
	 * This method text you want to print during installation.
	 * @return String
	 */
	public String getInstallStatusMessage() {
		return("Substituing string...");
	}

	/**
	 * This method text you want to print during uninstall.
	 * @return String
	 */
	public String getUninstallStatusMessage() {
		return("");
	}	
}
