package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * ReplaceAll
 * 
 */
public class ReplaceAll extends CustomCodeAction {

	/**
	 * Works like String.replaceAll.
	 * <br><ui>
	 * <li>$CC_VARIABLE_NAME$ - The name of the IA variable to setVariable.
	 * <li>$CC_REGEX$ - The value to replace.
	 * <li>$CC_REPLACEMENT$ - The value to replace the regex with. 
	 * </ui></br>
	 * 
	 * @param ip The Installer Proxy.
	 * @exception InstallException if there is a problem with the install.
	 */
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	public void install(InstallerProxy ip) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ReplaceAll.install()");
		
		// The variable name is given without dollar signs, and they are added below.
		String sIAVarName = new String(ip.substitute("$CC_VARIABLE_NAME$"));
		String regex = new String(ip.substitute("$CC_REGEX$"));
		String replaceValue = new String(ip.substitute("$CC_REPLACEMENT$"));
		String sInstallerVarName = "$" + sIAVarName + "$";
		
		// The target is read through substitute, so its value arrives as text.
		String originalValue = new String(ip.substitute(sInstallerVarName));
		// $CC_REGEX$ is a Java regular expression, and $ and \ in $CC_REPLACEMENT$ have special
		// meaning, as in String.replaceAll. Example: regex "-" with "_" turns "a-b-c" into
		// "a_b_c". A malformed regex throws PatternSyntaxException.
		String resultingValue = originalValue.replaceAll(regex, replaceValue);

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("  ReplaceAll output:"
				+ "  Set " + sInstallerVarName + " to " + resultingValue);
		
		ip.setVariable(sInstallerVarName,resultingValue);
	}

	/**
	 * uninstall
	 * 
	 * Does nothing
	 * 
	 * @param up The Uninstaller Proxy.
	 * @exception InstallException if there is a problem with the uninstall.
	 */	public void uninstall(UninstallerProxy up) throws InstallException{
	}

	/**
	 * This method text you want to print during installation.
	 * 
	 * @return String
	 */
	public String getInstallStatusMessage() {
		return ("");
	}

	/**
	 * This method text you want to print during uninstall.
	 * 
	 * @return String
	 */
	public String getUninstallStatusMessage() {
		return ("");
	}
}
