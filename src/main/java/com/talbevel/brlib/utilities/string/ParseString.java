package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * ParseString
 * 
 */
public class ParseString extends CustomCodeAction {
	
	/**
	 * install
	 * 
	 * Returns a substring of the given text beginning with the first occurance
	 * of the index string.
	 * 
	 * Use $FULL_STRING$ to specify the full String
	 * Use $INDEX_STRING$ to specify the index String (to start slicing from)
	 * Use $PARSED_STRING$ to store the result String
	 * 
	 * @param ip The Installer Proxy.
	 * @exception InstallException if there is a problem with the install.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ParseString.install()");
		
		final String FULL_STRING = "$FULL_STRING$";
		final String INDEX_STRING = "$INDEX_STRING$";
		final String PARSED_STRING = "$PARSED_STRING$";
		
		String sFullString = ip.substitute(FULL_STRING);
		String sIndexString = ip.substitute(INDEX_STRING);
		
		
		int nSubstringStartIndex = 0;
		int nSubstringEndIndex = 0;
		String sParsedString = null;
				
		// Only the full string is trimmed. The index string is matched as given, surrounding
		// spaces included.
		sFullString = sFullString.trim();
		
		// The result starts at the index string and keeps it. Example: "host=db;port=1521" with
		// "port" gives "port=1521". An absent index string gives "". An empty one returns the
		// whole trimmed text.
		nSubstringStartIndex = sFullString.indexOf(sIndexString);
		nSubstringEndIndex = sFullString.length();
		
		sParsedString = nSubstringStartIndex < 0 ? "" : sFullString.substring(nSubstringStartIndex,
				nSubstringEndIndex);
		
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Parsed String = " + sParsedString);
		ip.setVariable(PARSED_STRING, sParsedString);
	}

	/**
	 * uninstall
	 * 
	 * Does nothing
	 * 
	 * @param up The Uninstaller Proxy.
	 * @exception InstallException if there is a problem with the uninstall.
	 */
	public void uninstall(UninstallerProxy up) throws InstallException {
	}
	
	/**
	 * This method text you want to print during installation.
	 * @return String
	 */
	public String getInstallStatusMessage() {
		return("Encrypting password...");
	}

	/**
	 * This method text you want to print during uninstall.
	 * @return String
	 */
	public String getUninstallStatusMessage() {
		return("");
	}	
}
