package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.customcode.SymmetricCrypt;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SilentQuotesAndDollars extends CustomCodeAction {
	
	/**
	 * Fills the variable named by $CC_VARIABLE_NAME$ with the decrypted value of
	 * $CC_ENCRYPTED_VAR$. If that value is empty, it uses the default variable's value instead. It
	 * then escapes the result for the running OS.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("SilentQuotesAndDollars.install()");
		String sReturnValue = "";
		String sIAStringVar = new String(ip.substitute("$CC_VARIABLE_NAME$"));
		String sInstallerVarName = "$" + sIAStringVar + "$";
		String sDefaultVariableName = new String(ip.substitute("$DEFAULT_VARIABLE_NAME$"));
		String sCCEncryptedVarName = new String(ip.substitute("$CC_ENCRYPTED_VAR$"));
		String sCCKeyVarName = new String(ip.substitute("$CC_KEY_VAR$"));   //Get the name of the key variable from the custom code.
		String sEscapePercent = new String(ip.substitute("$ESCAPE_PERCENT$"));
		
		String sDefaultVarName = new String("$" + sDefaultVariableName + "$") ;
		
		//We have to make sure that the defaultVar has an object before we call it's toString method.
		String sDefaultValue;
		if (ip.getVariable(sDefaultVarName) != null){
			sDefaultValue = new String(ip.getVariable(sDefaultVarName).toString());  //Get the default value from the custom code.
		} else {
			sDefaultValue = new String("");
		}
		String sCCKeyVarValue = ip.substitute("$" + sCCKeyVarName + "$");  //Keep this as a string, becase we need to be able to pass this
		                                                                   //to the dencrypt method as a string.
		
		//Get the string from the variable named in the custom code. 
		String sCCEncryptedVarValue = "";
		//We have to make sure that the encrypted var has an object before we call it's toString method.
		if (ip.getVariable("$" + sCCEncryptedVarName + "$") != null){
			sCCEncryptedVarValue = new String(ip.getVariable("$" + sCCEncryptedVarName + "$").toString());  
		} 

		//If escapePercent is set to true or left blank, then escape the percentages.
		if (sEscapePercent.equals("")){sEscapePercent = new String("true");}
		
		// Quotes are escaped only on the default path. A decrypted value keeps its quotes as they
		// are.
		if ((sCCEncryptedVarValue == null) || (sCCEncryptedVarValue.equals("")))
		{    //If the EncryptedVariable value is missing or empty, return the unencrypted value.
			sReturnValue = sDefaultValue.replaceAll("\"","\\\\\"");  //Replace any quotes in the string with escaped quotes.
		} else {
			// A failed decryption yields null and stops the installation.
			sReturnValue = getDecryptValue(sCCEncryptedVarValue,sCCKeyVarValue);	   //Get the decrypted value.
			if (sReturnValue == null) {
				throw new FatalInstallException("Unable to decrypt password.");
			}
		}
		
		String sOS = System.getProperty("os.name");
		if (sOS.indexOf("Windows") != -1) {
			sReturnValue = sReturnValue.replaceAll("\\$","\\$DOLLAR\\$"); 
			//Only escape percentages if the default value is not null or empty, and sEscapePercent is set to true.
			if ((sDefaultValue != null) && (!sDefaultValue.equals("")) && (sEscapePercent.equals("true"))) {
				// Whether percent signs are escaped depends on the default value, not on the
				// result. Decrypted values are therefore escaped too when a default exists.
				sReturnValue = sReturnValue.replaceAll("\\%","\\%%"); 
			}
			
		} else {
			//If the OS is not Windows, we first remove any escaping on the $  or ` and then escape again for unix, 
			//becase IA removes 1 layer of escaping.
			sReturnValue = sReturnValue.replaceAll("\\\\\\$","\\$");
			sReturnValue = sReturnValue.replaceAll("\\\\`", "\\`");
			// Any \$ or \` already present was reduced above to a plain $ or `. So "p\$w" ends as
			// "p\$DOLLAR$w" instead of gaining a second backslash.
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
		return(null);
	}

	/**
	 * This method text you want to print during uninstall.
	 * @return String
	 */
	public String getUninstallStatusMessage() {
		return(null);
	}	
	
	/**
	 * Receives the encrypted value and the key text. Any exception is logged and turned into
	 * null.
	 */
	private String getDecryptValue(String sEncryptedVarName,String sKey)
	{
	
		String sPassword = "";
		try 
			{
				SymmetricCrypt sc = new SymmetricCrypt(sKey);
				sPassword = sc.decrypt(sEncryptedVarName);
			} catch (Exception e) 
			{
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Exception from DecryptIAWrapper: "+e);
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3000", "Unable to decrypt password.");
				sPassword = null;
			}
		return sPassword;
	}	
}
