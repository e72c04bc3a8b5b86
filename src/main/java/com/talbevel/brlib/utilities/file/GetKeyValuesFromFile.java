/*
 * Custom code action that, at install time, reads several keys from a properties file and copies
 * each value into an installer variable. $KEYS_TO_READ$ and $KEYS_TO_SET$ are comma-separated
 * lists matched by position: with keys "host,port" and targets "DB_HOST,DB_PORT", the value of
 * host goes to DB_HOST and the value of port to DB_PORT. Values pass through
 * StringUtils.stripFrontEndDoubleQuotes, and a key absent from the file sets its variable to null.
 * No variable is set unless both lists are non-empty.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.string.StringUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class GetKeyValuesFromFile extends CustomCodeAction {

	final String INSTALLATION_STATUS_MSG = "Getting the key/values  from file...";

	@Override
	public String getUninstallStatusMessage() {
		// Returns null rather than a message for the uninstall phase, which does no work.
		return null;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		String propFileName = ObjectUtils.getIAStringVariable("$PROPERTY_FILE_PATH$");
		String injectedkeys = ObjectUtils.getIAStringVariable("$KEYS_TO_READ$");
		String injectedKeyToSet = ObjectUtils.getIAStringVariable("$KEYS_TO_SET$");
		Properties myProperties = new Properties();
		try (FileInputStream file = new FileInputStream(propFileName);
				InputStreamReader reader = new InputStreamReader(file, "UTF8")) {
			myProperties.load(reader);
			if(injectedkeys != null && !"".equals(injectedkeys)) {
				// split(",") keeps spaces, so "a, b" looks up the key " b" with its leading space;
				// the file is loaded even when this list turns out empty.
				String[] keys = injectedkeys.split(",");
				if (injectedKeyToSet != null && !"".equals(injectedKeyToSet)) {
					String[] iaVarable = injectedKeyToSet.split(",");
					String propValue;
					for (int i=0; i <keys.length; i++) {
						propValue = myProperties.getProperty(keys[i]);
						if(null != propValue) {
						  propValue = StringUtils.stripFrontEndDoubleQuotes(propValue);
						}
						// The target name at index i is used as given, so each entry of
						// $KEYS_TO_SET$ must line up with the key at the same position.
						ip.setVariable(iaVarable[i], propValue);
						System.out.println(iaVarable[i]+": "+propValue);
						
					}
				}
				
			}
			
		}
		catch(FileNotFoundException fnfe) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("5001", "File does not exists "+ fnfe.getLocalizedMessage());
		} catch (IOException ioe) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("5001", "IOException occurred "+ ioe.getLocalizedMessage());
		}
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	
	}

	@Override
	public String getInstallStatusMessage() {
		return INSTALLATION_STATUS_MSG;
	}

}
