/*
 * Checks the install directory the user chose and rewrites it into the final instance path.
 * install runs the checks in a fixed order: the path must be set, be absolute, have an existing
 * ancestor, not be a file, be readable and writable, and not already hold an instance of the same
 * name. Each failure shows a dialog and returns; in silent mode it also logs and aborts the
 * installation. On success checkAndAppendInstanceFolder builds the secure-proxy and instance path
 * and stores it in USER_INSTALL_DIR.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

public class ValidateInstallDir extends CustomCodeAction
{
	final String INSTALL_STATUS_MSG = "Validating installation directory";
	String strInstallLocation;
	String strInstanceName;

	@Override
	public String getInstallStatusMessage() 
	{
		return INSTALL_STATUS_MSG;
	}

	@Override
	public String getUninstallStatusMessage() 
	{
		return INSTALL_STATUS_MSG;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException 
	{
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ValidateInstallDir: install");
		// Only in silent mode do failures also log and abort; in other modes the dialog is the
		// whole response.
		boolean isLogAndAbort = InstallerConstants.INSTALLER_MODE.equalsIgnoreCase("silent");
		strInstallLocation = ObjectUtils.getIAStringVariable("$USER_INSTALL_DIR$");
		installerProxy.setVariable("GO_TO_NEXT", "true");
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("installation directory!   " + strInstallLocation);
		if (strInstallLocation == null) {

			ObjectUtils.showDialogMessage(INSTALL_STATUS_MSG, "Invalid installation directory!",
						"Installer has detected provided install location is invalid."
							+ " Please choose a different location for installation.", installerProxy);
			if (isLogAndAbort) {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Invalid installation directory!");
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installer has detected provided install location is invalid."
							+ " Hence installer is aborting now.");
				installerProxy.abortInstallation(0);
			}
			return;
			
		} else {
			// Validate the absolute path
			File file = new File(strInstallLocation);
			// Comparing the absolute form with the input, ignoring case, rejects relative paths:
			// opt/ca resolves against the working directory and no longer matches.
			if (!file.getAbsolutePath().equalsIgnoreCase(strInstallLocation)) {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Invalid installation directory!");
				ObjectUtils.showDialogMessage(
							INSTALL_STATUS_MSG,
							"Invalid installation directory!",
							"Installer has detected provided install Path as invalid."
										+ " Please choose a complete Path for installation.",
							installerProxy);
				if (isLogAndAbort) {
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installer has detected provided install Path as invalid."
								+ " Hence installer is aborting now.");
					installerProxy.abortInstallation(0);
				}
				return;
			} else {
				// Walks up to the nearest existing ancestor, so a new folder such as /opt/ca/new
				// passes when /opt/ca exists; reaching a path with no parent means nothing on the
				// path exists.
				while (!file.exists()) {
					if (file.getParent() == null) {
						ObjectUtils.showDialogMessage(INSTALL_STATUS_MSG, "Invalid installation directory!",
									"Installer has detected provided install location as invalid."
											+ " Please choose a different location for installation.", installerProxy);
						if (isLogAndAbort) {
							InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Invalid installation directory!");
							InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installer has detected provided install location as invalid."
										+ " Hence installer is aborting now.");
							installerProxy.abortInstallation(0);
						}
						return;
					}
					file = new File(file.getParent());
				}
				// file now names the nearest existing ancestor, so the file and permission checks
				// apply to that ancestor, not to the folders still to be created.
				if (file.isFile()) {
					ObjectUtils.showDialogMessage(INSTALL_STATUS_MSG, "Invalid installation directory!",
							"Installer has detected provided install location is a file. Please choose a different location for installation.",
							installerProxy);
					if (isLogAndAbort) {
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Invalid installation directory!");
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installer has detected provided install location is a file."
									+ " Hence installer is aborting now.");
						installerProxy.abortInstallation(0);
					}
					return;
				}
				if (file.isDirectory() && (!file.canWrite() || !file.canRead())) {
					ObjectUtils.showDialogMessage(INSTALL_STATUS_MSG, "Invalid installation directory!",
							"You do not have the read/write permissions to the chosen installation destination."
									+ " Please choose a different location for installation.", installerProxy);
					if (isLogAndAbort) {
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Invalid installation directory!");
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("You do not have the read/write permissions to the chosen installation destination."
										+ " Hence installer is aborting now.");
						installerProxy.abortInstallation(0);
					}
					return;
				}
				strInstanceName = ObjectUtils.getIAStringVariable("$INSTANCE_NAME$");
				// The duplicate check uses the path as entered, before the instance folder is
				// appended.
				if (isValidInstallLocation(strInstallLocation, strInstanceName)) {
					strInstallLocation = checkAndAppendInstanceFolder(strInstallLocation, strInstanceName);
					// The rewritten path replaces the directory the user entered, so later actions
					// see the instance folder.
					installerProxy.setVariable("USER_INSTALL_DIR", strInstallLocation);
				} else {
					ObjectUtils.showDialogMessage(INSTALL_STATUS_MSG, "Invalid installation directory!",
								"Installer has detected that some instance is already configured to this location.", installerProxy);
					if (isLogAndAbort) {
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Invalid installation directory!");
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installer has detected that some instance is already configured to this location."
									+ " Hence installer isaborting now.");
						installerProxy.abortInstallation(0);
					}
				}
			}
		}
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException 
	{
		// nothing needs to be done here in uninstalling side
	}
	
	/**
	 * Returns false when an entry in $INSTANCE_INFO_LIST$ has the same name as strInstanceName,
	 * ignoring case, and its location appears inside strInstallLocation, ignoring case; a null
	 * list gives true. The location test is substring containment, so /opt/ca/x matches an entry
	 * at /opt/ca.
	 */
	@SuppressWarnings("unchecked")
	private boolean isValidInstallLocation(String strInstallLocation, String strInstanceName) 
	{
		boolean isvalidInstallLocation = true;
		String oldInstallLocation = "";
		ArrayList<InstanceInfo> userList = (ArrayList<InstanceInfo>) ObjectUtils.getIAObjectVariable("$INSTANCE_INFO_LIST$");
		if (null != userList) {
			for (int i = 0; i < userList.size(); i++) {
				InstanceInfo instance = userList.get(i);
				// When the first entry is named default, a separator and default are appended to
				// its location on the shared list object itself, so the change persists after this
				// call and is applied again on each call.
				if (i == 0) {
					if (instance.getInstanceName().equalsIgnoreCase("default")) {
						System.out.println("instance location before appending default"+instance.getInstanceLocation());
						instance.setInstanceLocation(instance.getInstanceLocation() + InstallerConstants.FILE_SEPARATOR + "default");
						System.out.println("instance location after appending"+instance.getInstanceLocation());
					}
				}
				oldInstallLocation = instance.getInstanceLocation();
				System.out.println("oldInstallLocation "+oldInstallLocation);
				if (strInstallLocation.toLowerCase().contains(oldInstallLocation.toLowerCase())
						&& strInstanceName.equalsIgnoreCase(instance.getInstanceName())) {
					isvalidInstallLocation = false;
					return isvalidInstallLocation;
				}
			}
		}
		return isvalidInstallLocation;
	}

	/**
	 * Turns a directory and an instance name into a path ending in secure-proxy followed by the
	 * instance name. With / as FILE_SEPARATOR and instance inst1: /opt/ca gives
	 * /opt/ca/secure-proxy/inst1, /opt/secure-proxy gives /opt/secure-proxy/inst1, /opt/ca/inst1
	 * gives /opt/ca/secure-proxy/inst1, and /opt/secure-proxy/inst1 comes back unchanged.
	 */
	public String checkAndAppendInstanceFolder(String name, String instanceName){
		String strLocation = "";
		
		// remove the "/" at the end of the path for correct folder name
		int length = name.length();
		if (length == instanceName.lastIndexOf(InstallerConstants.FILE_SEPARATOR)){
			length = length - 1; 
			name = name.substring(0, length);
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installation directory: " + name);
			}
		
	    String toFindString = name; 
        // toFindString becomes the last path segment, e.g. ca for /opt/ca.
        toFindString = toFindString.substring(toFindString.lastIndexOf(InstallerConstants.FILE_SEPARATOR) + 1,length);
        if(!instanceName.equalsIgnoreCase(toFindString)) {
               if(!toFindString.equals("secure-proxy")) {
                     strLocation= name + InstallerConstants.FILE_SEPARATOR + "secure-proxy" + InstallerConstants.FILE_SEPARATOR +instanceName;
                     InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installation directory after appending the instance name :" + strLocation);
               } else {
                     // String.replace swaps every occurrence of secure-proxy in the path, not only
                     // the last segment.
                     strLocation = name.replace(toFindString, "secure-proxy" + InstallerConstants.FILE_SEPARATOR +instanceName);
                     InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installation directory after appending the secure-proxy folder :" + strLocation);
               }
        } else {
               // Removes every occurrence of a separator followed by the instance name to get the
               // parent path, then checks whether that parent already ends in secure-proxy.
               String temp = name.replace(InstallerConstants.FILE_SEPARATOR + instanceName, "");
               int count = temp.length();
               temp.lastIndexOf(InstallerConstants.FILE_SEPARATOR);
               toFindString = temp.substring(temp.lastIndexOf(InstallerConstants.FILE_SEPARATOR) + 1,count);
               if(!toFindString.equals("secure-proxy")) {
                     strLocation = temp + InstallerConstants.FILE_SEPARATOR + "secure-proxy" + InstallerConstants.FILE_SEPARATOR + instanceName;
                     InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installation directory after appending the instance name folder :" + strLocation);
               } else {
                     strLocation = name;
               }
        }
        return strLocation;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
