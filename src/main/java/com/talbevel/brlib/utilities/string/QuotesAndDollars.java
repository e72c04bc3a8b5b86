package com.talbevel.brlib.utilities.string;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class QuotesAndDollars extends CustomCodeAction {
	
	public void install(InstallerProxy ip) throws InstallException {
		String sIAStringVar = new String(ip.substitute("$CC_VARIABLE_NAME$"));
		String sEscapePercent = new String(ip.substitute("$ESCAPE_PERCENT$"));
		String sInstallerVarName = "$" + sIAStringVar + "$";
		// The variable named by $CC_VARIABLE_NAME$ is read and rewritten in place, so it must hold
		// a value before toString is called.
		Object oValue = ip.getVariable(sInstallerVarName);
		if (oValue == null) {
			return;
		}
		String sReturnValue = new String(oValue.toString());
		sReturnValue = sReturnValue.replaceAll("\"","\\\\\"");  //Replace any quotes in the string with escaped quotes.
		String sOS = System.getProperty("os.name");
		// An empty $ESCAPE_PERCENT$ counts as true. Later only the exact text "true" enables
		// percent escaping.
		if (sEscapePercent.equals("")){sEscapePercent = new String("true");}
		//If the OS is NOT Windows, we need to escape the $ again for unix, becase IA removes 1 layer of escaping.
		if (sOS.indexOf("Windows") != -1) {
			// On Windows, with percent escaping on, "a$b%" becomes "a$DOLLAR$b%%".
			sReturnValue = sReturnValue.replaceAll("\\$","\\$DOLLAR\\$"); 
			if (sEscapePercent.equals("true")) {
				sReturnValue = sReturnValue.replaceAll("\\%","\\%%"); 
			}
			
		} else {
			// Order matters: the backslash goes in before each $ becomes $DOLLAR$, so "a$b" ends
			// as "a\$DOLLAR$b". Reversed, both dollars of each token would be escaped.
			sReturnValue = sReturnValue.replaceAll("\\$","\\\\\\$"); 
			sReturnValue = sReturnValue.replaceAll("\\$","\\$DOLLAR\\$"); 
			sReturnValue = sReturnValue.replaceAll("`","\\\\`"); 
		}
		
		ip.setVariable(sInstallerVarName,sReturnValue);   //Set the variable to return value.
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}
	
	/**
	 * This method text you want to print during installation.
	 * @return String
	 */
	public String getInstallStatusMessage() {
		return("");
	}

	/**
	 * This method text you want to print during uninstall.
	 * @return String
	 */
	public String getUninstallStatusMessage() {
		return("");
	}	
}
