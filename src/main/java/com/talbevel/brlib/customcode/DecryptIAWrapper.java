/*
 * Decrypts an installer variable through two levels of naming, since $CC_ENCRYPTED_VAR$,
 * $CC_KEY_VAR$ and $CC_DECRYPTED_VAR$ hold variable names, not values. The ciphertext and key are
 * read from the variables those names point to and decrypted with SymmetricCrypt. The plaintext is
 * stored under the name taken from $CC_DECRYPTED_VAR$. A missing name or an empty ciphertext or
 * key makes install() return without setting anything.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class DecryptIAWrapper extends CustomCodeAction {

    public DecryptIAWrapper() {
        super();
    }
    
    public void install(InstallerProxy ip) throws InstallException {
        String encryptedKeyName = ip.substitute("$CC_ENCRYPTED_VAR$"); 
        String decryptedKeyName = ip.substitute("$CC_DECRYPTED_VAR$");
        String keyName = ip.substitute("$CC_KEY_VAR$");        
        // Check for null strings - exit on failure
        if (null == encryptedKeyName || 
                encryptedKeyName.length() == 0 || 
                null == decryptedKeyName ||
                decryptedKeyName.length() == 0 ||
                null == keyName ||
                keyName.length() == 0) {
            return;
        }
        // The name is wrapped in dollar signs to be resolved, so a $CC_ENCRYPTED_VAR$ of "PWD_ENC"
        // reads $PWD_ENC$.
        String encrypted = ip.substitute("$" + encryptedKeyName + "$");
        String key = ip.substitute("$" + keyName + "$");
        String decrypted = "";
        if(null != encrypted && encrypted.length() != 0 &&
                null != key && key.length() != 0) {
            try {
                SymmetricCrypt scry = new SymmetricCrypt(key);
                decrypted = scry.decrypt(encrypted);
                ip.setVariable(decryptedKeyName, decrypted);
            }
            catch (Exception e) {
                // Any failure in construction or decryption goes to InstallExceptionHandler under
                // code 3000 and is not rethrown, so install() returns normally with the target
                // variable unset.
                System.out.println("Exception from DecryptIAWrapper: " + e);
                InstallExceptionHandler ieh = new InstallExceptionHandler();
                ieh.displayAndLogMessage("3000", "Unable to decrypt password.");                                
            }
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
