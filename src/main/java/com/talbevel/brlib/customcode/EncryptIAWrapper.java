/*
 * Encrypts one installer variable into another with a key taken from a third, all chosen at run
 * time: three configuration variables hold the names, and install resolves each name a second time
 * to reach the actual values.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class encrypts the value of the variable named by $CC_DECRYPTED_VAR$
 * with the key held in the variable named by $CC_KEY_VAR$, and stores the
 * result in the variable named by $CC_ENCRYPTED_VAR$.
 * 
 */
public class EncryptIAWrapper extends CustomCodeAction {

	public EncryptIAWrapper() {
		super();
	}

	public void install(InstallerProxy ip) throws InstallException {
		String encryptedVar = ip.substitute("$CC_ENCRYPTED_VAR$");
		String decryptedVar = ip.substitute("$CC_DECRYPTED_VAR$");
		String keyVar = ip.substitute("$CC_KEY_VAR$");
		// If any of the three names is null or empty, the action ends quietly without setting
		// anything.
		if (null == encryptedVar || encryptedVar.length() == 0 
					|| null == decryptedVar || decryptedVar.length() == 0
					|| null == keyVar || keyVar.length() == 0) {
			return;
		}
	
		// Wrapping the name in dollar signs makes substitute return that variable's value; e.g. a
		// name PWD becomes $PWD$.
		String cleartextPassword = ip.substitute("$" + decryptedVar + "$");
		String seed = ip.substitute("$" + keyVar + "$");
		
		String encryptedPassword = "";
		if (null == cleartextPassword || cleartextPassword.length() == 0 
				|| null == seed || seed.length() == 0) {
			return;
		}
		try {
			SymmetricCrypt sc = new SymmetricCrypt(seed);
			encryptedPassword = sc.encrypt(cleartextPassword);
			ip.setVariable(encryptedVar, encryptedPassword);
		} catch (Exception e) {
			System.out.println("Exception from EncryptIAWrapper: " + e);
			new InstallExceptionHandler().displayAndLogMessage("3000", "Unable to encrypt password.");
		}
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
