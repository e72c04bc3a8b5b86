/*
 * Custom code action that, at install time, reads one key from a Java properties file and
 * publishes its value as the installer variable KEY_VALUE. The file path and the key come from
 * $PROPERTY_FILE_PATH$ and $KEY_TO_READ$. getValue loads the file, looks up the key and passes any
 * value found to StringUtils.stripFrontEndDoubleQuotes. A missing file, a missing key or a read
 * error all leave KEY_VALUE null, and the errors are logged.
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
import java.util.Properties;

public class GetKeyValueFromFile extends CustomCodeAction{
	
	final String INSTALLATION_STATUS_MSG = "Getting the key from file...";
	
	public String getValue(String propFileName, String injectedKey) {
		String propValue = null;
		Properties myProperties = new Properties();
		try {
			try (FileInputStream fis = new FileInputStream(propFileName)) {
				myProperties.load(fis);
			}
			propValue = myProperties.getProperty(injectedKey);
			if(null != propValue) {
			  // Only a value that was found goes through the quote helper; an absent key stays
			  // null.
			  propValue = StringUtils.stripFrontEndDoubleQuotes(propValue)	;
			}
		}
		catch(FileNotFoundException fnfe) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001", "File does not exists "+ fnfe.getLocalizedMessage());
		} catch (IOException ioe) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001", "IOException occurred "+ ioe.getLocalizedMessage());
		}
		return propValue;
	}
	
	@Override
	public String getInstallStatusMessage() {
		return INSTALLATION_STATUS_MSG;
	}

	@Override
	public String getUninstallStatusMessage() {
		return INSTALLATION_STATUS_MSG;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		String propFileName = ObjectUtils.getIAStringVariable("$PROPERTY_FILE_PATH$");
		String injectedKey = ObjectUtils.getIAStringVariable("$KEY_TO_READ$");
		String injectedValue = null;
		if (FileUtils.isFileExists(propFileName)) {
			injectedValue = getValue(propFileName, injectedKey);
		}
		// This name has no surrounding dollar signs, unlike the names read above. The variable is
		// set even when the file is missing, so any earlier value is replaced by null.
		installerProxy.setVariable("KEY_VALUE", injectedValue);
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	
	}
}
