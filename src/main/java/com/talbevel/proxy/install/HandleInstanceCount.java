/*
 * Keeps a running count of installed proxy instances so that shared data is removed only with the
 * last one. On Windows, install raises the count value in a registry key, or creates the key at 1.
 * When a 64-bit kit upgrades a 32-bit install, install also lowers the count under the 32-bit
 * registry view, and uninstall changes nothing there. On other platforms the count lives in a
 * properties file: install raises it or creates it at 1, and uninstall lowers it, deleting the
 * file and any emptied parent folders at the last instance. The isUninstall flag, set at the start
 * of install and uninstall, only decides which log lines are written.
 */
package com.talbevel.proxy.install;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Custom code to <br>
 * Windows <br>
 * Increments the proxy instance count; on an upgrade from 32 bit to 64 bit
 * decrements the 32 bit proxy instance count<br>
 * Linux <br>
 * Increments the proxy instance count on install and decrements it on
 * uninstall
 * 
 */
public class HandleInstanceCount extends CustomCodeAction {

	/**
	 * Registry service, fetched in install only on Windows; every registry helper below needs it
	 * to be set first.
	 */
	Win32RegistryService winReg;
	/**
	 * Key holding the count value for the native registry view; createInstanceKey builds the same
	 * key from its parent path and child name.
	 */
	final String INSTANCE_COUNT_KEY_PATH = "Software\\CA\\Access Gateway"
	        + InstallerConstants.FILE_SEPARATOR
	        + InstallerConstants.PROXY_INSTANCE_COUNT;

	final String KEY_VALUE = "count";
	/**
	 * Path of the count file on non-Windows hosts, resolved from the $AG_REGISTRY$ variable once,
	 * when the action object is built.
	 */
	final String INSTANCE_KEYCOUNT_FILE_PATH = ObjectUtils
	        .getIAStringVariable("$AG_REGISTRY$")
	        + "/CA/SiteMinder_Secure_Proxy"
	        + InstallerConstants.FILE_SEPARATOR + "InstanceCount.properties";
	/**
	 * Count key under the 32-bit registry view, read and lowered only during a 32-bit to 64-bit
	 * upgrade.
	 */
	final String WOW6432_INSTANCE_KEYCOUNT_PATH = "Software\\Wow6432Node\\CA\\Siteminder Secure Proxy"
	        + InstallerConstants.FILE_SEPARATOR
	        + InstallerConstants.PROXY_INSTANCE_COUNT;

	boolean isUninstall;

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy ip) throws InstallException {
		isUninstall=false; 
		// A lower-cased platform name containing "win" selects the registry path; any other value
		// uses the properties file.
		if (InstallerConstants.PLATFORM.toLowerCase().contains("win")) {
			winReg = (Win32RegistryService) installerProxy
			        .getService(Win32RegistryService.class);
			createWinRegKey();
		} else {
			createUnixRegKey();
		}
	}

	private void createUnixRegKey() {
		// The first install writes "count = 1"; if createNewFile reports false, nothing is written
		// and no count is started.
		if (!FileUtils.isFileExists(INSTANCE_KEYCOUNT_FILE_PATH)) {
			if (FileUtils
			        .createNewFile(new File(INSTANCE_KEYCOUNT_FILE_PATH),
			                false)) {
				FileUtils.writeString(
				        KEY_VALUE + " = 1", new File(
				                INSTANCE_KEYCOUNT_FILE_PATH));
			}
		} else {
			try {
				// Read-modify-write of the whole file, so a stored count of 2 becomes 3; read or
				// write failures are logged and the install continues.
				setInstanceCount(getInstanceCount() + 1);
			} catch (FileNotFoundException e) {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1001",
				        "Unable to find the file "
				                + INSTANCE_KEYCOUNT_FILE_PATH);
			} catch (IOException e) {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1001",
				        "IOException :" + e.getLocalizedMessage());
			}
		}
	}

	/**
	 * @return
	 * @throws IOException
	 */
	private int getInstanceCount() throws IOException {
		// Properties trims the spaces around the separator, so the "count = 1" line written at
		// first install reads back as "1".
		Properties prop = new Properties();
		FileInputStream in = new FileInputStream(INSTANCE_KEYCOUNT_FILE_PATH);
		try {
			prop.load(in);
		} finally {
			in.close();
		}
		return Integer.parseInt(prop.getProperty(KEY_VALUE));
	}

	/**
	 * @param count
	 * @throws IOException
	 */
	private void setInstanceCount(int count) throws IOException {
		// Builds a fresh Properties holding only the count key, so storing it replaces the whole
		// file content, with the product name in the header comment.
		Properties prop = new Properties();
		prop.setProperty(KEY_VALUE, String.valueOf(count));

		File file = new File(INSTANCE_KEYCOUNT_FILE_PATH);

		FileOutputStream out = new FileOutputStream(file);
		try {
			prop.store(out, ObjectUtils
			        .getIAStringVariable("$PRODUCT_NAME$")
			        + " instance counts");
		} finally {
			out.close();
		}
	}

	private void createWinRegKey() {
		// A key that exists is incremented; a service error during the check reports false, so the
		// key is then created afresh with 1.
		if (isKeyExists(INSTANCE_COUNT_KEY_PATH)) {
			UpdateInstanceCount();
		} else {
			createInstanceKey();
		}

		// Runs after the native count is handled, so an upgrade both adds the new instance and
		// removes one from the old 32-bit count, and only when that key exists.
		if (is32BitTo64BitUpgrade()) {
			if (isKeyExists(WOW6432_INSTANCE_KEYCOUNT_PATH))
				update32BitInstanceCount();
		}
	}

	private boolean is32BitTo64BitUpgrade() {
		String is64bitKit = ObjectUtils
		        .getIAStringVariable("$IS_64_BIT_KIT$");
		String platform = ObjectUtils.getIAStringVariable("$PLATFORM$");
		String installType = ObjectUtils
		        .getIAStringVariable("$INSTALL_TYPE$");
		String installedBitness = ObjectUtils
		        .getIAStringVariable("$INSTALLED_VERSION_BITNESS$");

		// All four must hold, e.g. "true", a platform containing "windows", "UPGRADE" (the
		// INSTALL_TYPE value that InstallTypeInfo sets) and "32"; the platform test is
		// case-sensitive.
		if ("true".equals(is64bitKit) && platform.indexOf("windows") > -1
		        && "UPGRADE".equals(installType) && "32".equals(installedBitness)) {
			return true;
		}

		return false;
	}

	private void update32BitInstanceCount() {
		try {
			InstallerConstants.INSTALLER_LOG_HANDLER
					.logMessage("Updating the InstacneCount");

			int instanceCount = getWinInstanceCount(WOW6432_INSTANCE_KEYCOUNT_PATH);
			// Pre-decrement, so a stored 3 is written back as 2; no lower bound is applied.
			setWinInstanceCount(WOW6432_INSTANCE_KEYCOUNT_PATH, --instanceCount);
		} catch (ServiceException e) {
			InstallerConstants.INSTALLER_LOG_HANDLER
					.logMessage("1001",
							"Error occurred while updating InstanceKey count.");
		}
	}

	private void UpdateInstanceCount() {
		try {
			InstallerConstants.INSTALLER_LOG_HANDLER
			        .logMessage("Updating the InstacneCount");

			// A stored count of 1 becomes 2; a ServiceException from the read or the write leaves
			// the stored value unchanged and is only logged.
			int instanceCount = getWinInstanceCount(INSTANCE_COUNT_KEY_PATH);
			// increment the instance count
			++instanceCount;
			setWinInstanceCount(INSTANCE_COUNT_KEY_PATH, instanceCount);
		} catch (ServiceException e) {
			InstallerConstants.INSTALLER_LOG_HANDLER
			        .logMessage("1001",
			                "Error occurred while updating InstanceKey count.");
		}
	}

	/**
	 * @param instanceCount
	 * @throws ServiceException
	 */
	private void setWinInstanceCount(String keyPath, int instanceCount)
	        throws ServiceException {
		// The count is stored as a string value, which is how getWinInstanceCount parses it back.
		winReg.setStringValue(4, keyPath,
		        KEY_VALUE, false, String.valueOf(instanceCount));

		InstallerConstants.INSTALLER_LOG_HANDLER
		        .logMessage("Successfully updated the InstacneCount");
	}

	/**
	 * @return
	 * @throws ServiceException
	 */
	private int getWinInstanceCount(String keyPath) throws ServiceException {
		InstallerConstants.INSTALLER_LOG_HANDLER
		        .logMessage("Updating the " + keyPath);

		// Reads the value as text, then parses it to an int.
		String proxyInstanceCount = winReg.getStringValue(
		        4, keyPath, KEY_VALUE,
		        false);

		return Integer.parseInt(proxyInstanceCount);
	}

	/**
	 * @param keyPath
	 * @return
	 */
	private boolean isKeyExists(String keyPath) {
		boolean keyExists = false;
		try {
			InstallerConstants.INSTALLER_LOG_HANDLER
					.logMessage("Checking if the registry key " + keyPath
							+ " exists");

			// Any ServiceException is logged, and the key is then reported as absent.
			keyExists = winReg.keyExists(4,
			        keyPath);

		} catch (ServiceException e) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(
			        "1001",
			        "Error occurred while accessing service " + e.getMessage());
		}
		// During uninstall the result line is not logged.
		if (!isUninstall) {
			InstallerConstants.INSTALLER_LOG_HANDLER
			        .logMessage("Checking if the registry key " + keyPath
			                + " exists = " + keyExists);			
		}
		return keyExists;
	}

	/**
	 * @return
	 */
	private boolean createInstanceKey() {
		boolean keyCreated = false;
		try {
			InstallerConstants.INSTALLER_LOG_HANDLER
					.logMessage("Creating regsitry key "
							+ INSTANCE_COUNT_KEY_PATH);
			// Creates the count key as a child of its parent path, then sets its value to 1; if
			// either call fails, the error is logged and false is returned.
			winReg.createKey(4,
			        "Software\\CA\\Access Gateway",
			        InstallerConstants.PROXY_INSTANCE_COUNT);

			winReg
					.setStringValue(4,
							INSTANCE_COUNT_KEY_PATH, KEY_VALUE, false, "1");
			InstallerConstants.INSTALLER_LOG_HANDLER
					.logMessage("Successfully created regsitry key "
							+ INSTANCE_COUNT_KEY_PATH);
			keyCreated = true;
		} catch (ServiceException e) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(
			        "1001",
			        "Unable to create InstanceCount key" + e.getMessage());
		}
		return keyCreated;
	}

	private void deleteLinuxInstanceFile() {

		// With no file there is no tracked count, so uninstall does nothing.
		if (FileUtils.isFileExists(INSTANCE_KEYCOUNT_FILE_PATH)) {
			try {
				int instanceCount = getInstanceCount();
				// The last instance removes the file, then tries to remove the emptied folders
				// innermost first, because each folder is deleted only once it is empty.
				if (instanceCount == 1) {					
					FileUtils.deleteFile(INSTANCE_KEYCOUNT_FILE_PATH);
					deleteSPS();
					deleteETC();					
				} else {
					// A count above one is lowered, e.g. 3 becomes 2; a count of 0 or less is
					// written back unchanged.
					if(instanceCount > 1)
						--instanceCount;
					setInstanceCount(instanceCount);
				}
			} catch (IOException e) {
				if (!isUninstall) {
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(
			                "1001",
		                    "Unable to remove/decrease instanceCount" + e.getMessage());
				}
			}
		}
	}
	
	private void deleteSPS(){
		File dirToProcess = new File(INSTANCE_KEYCOUNT_FILE_PATH).getParentFile();
		// The directory holding the count file is removed only when nothing else is left in it.
		if (dirToProcess.list().length == 0)
			FileUtils.deleteEmptyDirs(dirToProcess);
    }
	
	/**
	 * Runs after deleteSPS, so CA may have just become empty. CA is removed only when it is empty,
	 * then the $AG_REGISTRY$ folder only when it is empty.
	 */
	private void deleteETC(){
		System.out.println("entered in to deleteETC()");
		File dirToProcess = new File(ObjectUtils.getIAStringVariable("$AG_REGISTRY$"));
		File[] listFiles = dirToProcess.listFiles();
		for (int i = 0; i < listFiles.length; i++) {
			if (listFiles[i].getName().equalsIgnoreCase("CA"))
				if (listFiles[i].listFiles().length == 0)
					FileUtils.deleteEmptyDirs(listFiles[i]);
		}
		if (dirToProcess.listFiles().length == 0)
			FileUtils.deleteEmptyDirs(dirToProcess);
    }

	public void uninstall(UninstallerProxy up) throws InstallException {
		isUninstall=true; 		
		// Only non-Windows hosts lower the count on uninstall; the registry count is left as it
		// is.
		if (!InstallerConstants.PLATFORM.toLowerCase().contains("win")) {
			deleteLinuxInstanceFile();
		}
	}

}
