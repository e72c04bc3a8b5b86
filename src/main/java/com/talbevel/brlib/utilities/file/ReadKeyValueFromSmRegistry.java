package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads a value of a given key,ie value for domain/getservername keyname from
 * sm.registry
 * 
 */
public class ReadKeyValueFromSmRegistry extends CustomCodeAction {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage() {
		return "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
	 */
	public String getInstallStatusMessage() {
        return "Reading from sm.registry file";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
     */
    public void install(InstallerProxy ip) throws NonfatalInstallException {
        String value = "";
        
        String smReg = ObjectUtils.getIAStringVariable("$NETE_PS_ROOT$") + File.separator + "registry";
        File smRegFile = new File(smReg + File.separator + "sm.registry");
        String keyName = ObjectUtils.getIAStringVariable("$SMREGISTRY_KEY$");
        String subKeyName = ObjectUtils.getIAStringVariable("$SMREGISTRY_SUBKEY$");

        if (smRegFile.exists()) {
            // If the key is not found and the call returns -1, the search below starts at line 0
            // and stops at the first key line.
            int startLineNumber = FileUtils.getLineNumberFromFile(keyName, smRegFile);
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Line number for " + keyName + "=" + startLineNumber);

            ArrayList smRegTempAL = FileUtils.loadFileIntoArrayList(smRegFile);
            
            // Search the lines after the key for the first line starting with the subkey
            for (int i=startLineNumber + 1; i<smRegTempAL.size() && !((String)smRegTempAL.get(i)).startsWith("\\"); i++){
            	// The subkey name must be followed by '=', so subkey "ServerName" does not match
            	// "ServerNameX=...". Only the first matching line after the key is used.
            	if (((String)smRegTempAL.get(i)).startsWith(subKeyName + "=")) {
            		String[] linePart = ((String)smRegTempAL.get(i)).split("=", 2);
            		if(linePart.length > 1 && null != linePart[1]) {
            			// Example: "ServerName=host1 ;note" gives "host1". The line is split at
            			// the first "=", cut at the first ";", then trimmed.
            			value = linePart[1].split(";", 2)[0].trim();
            		}
            		break;
            	}
            }
        } else {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("File " + smRegFile.getAbsolutePath() + " does not exist");
		}
        // Always set. It stays "" when the file is missing, no line matches, or the matching line
        // has no "=".
        ip.setVariable("$CC_VALUE_FROM_REGISTRY$" , value) ;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
     */
    public void uninstall(UninstallerProxy up) throws NonfatalInstallException {
    }

}
