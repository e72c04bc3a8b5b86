/*
 * Checks the instance name held in $INSTANCE_NAME$ before the install continues.
 * isValidInstanceName applies the format rules and leaves its error label and message in shared
 * fields, which install then shows in a dialog. A name that passes those rules is then compared
 * against the names already configured. In silent mode each failure is logged and the installation
 * is aborted.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to validate the instance name
 * 
 * 
 */
public class HandleInstanceName extends CustomCodeAction {

	final String INSTALL_STATUS_MESSAGE = "Validating instance name...";

	String strInstanceName;
	/**
	 * The error label and message are written by whichever check failed and are read by install to
	 * fill the dialog.
	 */
	String strErrorMessage;
	String strErrorLabel;
	String strTitle;
	boolean isSilentMode;

	@Override
	public String getInstallStatusMessage() {
		return INSTALL_STATUS_MESSAGE;
	}

	public void install(InstallerProxy ip) throws InstallException {

		strInstanceName = ObjectUtils
		        .getIAStringVariable("$INSTANCE_NAME$");

		// Set to true before validation and not changed by this action on either outcome.
		installerProxy.setVariable("GO_TO_NEXT", "true");

		InstallerConstants.INSTALLER_LOG_HANDLER
		        .logMessage("Validating the instance name");
		
		// Must be set before isValidInstanceName runs, because its first checks read it to decide
		// whether to log and abort.
		isSilentMode = InstallerConstants.INSTALLER_MODE.equalsIgnoreCase("silent");
		strTitle = "Validating instance name";

		// Format rules are checked first; uniqueness is tested only for a name that passed them.
		if (!isValidInstanceName(strInstanceName)) {
			ObjectUtils.showDialogMessage(strTitle, strErrorLabel,
			        strErrorMessage, installerProxy);

			if (isSilentMode) {
				InstallerConstants.INSTALLER_LOG_HANDLER
				        .logMessage(strErrorLabel);
				InstallerConstants.INSTALLER_LOG_HANDLER
				        .logMessage(strErrorMessage);
				installerProxy.abortInstallation(0);
			}

		} else if (isInstanceNameNotUnique(strInstanceName)) {
			// For a duplicate name the error text is set here, not in a checker method.
			strErrorLabel = "Invalid Instance Name";
			strErrorMessage = "An instance is already configured with the same name,"
			        + " Provide a unique instance name.";

			ObjectUtils.showDialogMessage(strTitle, strErrorLabel,
			        strErrorMessage, installerProxy);
			if (isSilentMode) {
				InstallerConstants.INSTALLER_LOG_HANDLER
				        .logMessage(strErrorLabel);
				InstallerConstants.INSTALLER_LOG_HANDLER
				        .logMessage(strErrorMessage);
				installerProxy.abortInstallation(0);
			}
		}
	}

	public void uninstall(UninstallerProxy up) throws InstallException {

	}

	public String getUninstallStatusMessage() {
		return null;
	}

	/**
	 * Validates the instance name
	 * <p>
	 * 
	 * The instance name cannot be null
	 * <p>
	 * The instance name must be a minimum of 3 characters and a maximum of 12
	 * characters long
	 * <p>
	 * the instance name cannot be "default"
	 * 
	 * @param instanceName
	 * @return
	 */
	private boolean isValidInstanceName(String instanceName) {
		// Checks run in order and stop at the first failure: null, then a length of 3 to 12, then
		// "default" in any case, then the allowed characters. For example, "ab" fails on length,
		// "Default" on the reserved name, "my-proxy" on characters, and "proxy_01" passes.
		boolean flag = true;

		Pattern pat = Pattern
		        .compile("[a-zA-Z]");

		if (null == instanceName) {
			strErrorLabel = "Invalid Instance Name";
			strErrorMessage = "Instance name can not be left empty.";

			if (isSilentMode) {
				InstallerConstants.INSTALLER_LOG_HANDLER
				        .logMessage(strErrorLabel);
				InstallerConstants.INSTALLER_LOG_HANDLER
				        .logMessage(strErrorMessage);
				installerProxy.abortInstallation(0);
			}

			flag = false;
		} else if (instanceName.length() < 3 || instanceName.length() > 12) {
			strErrorLabel = "Invalid Instance Name";
			strErrorMessage = "Instance name can not be less than 3 char long "
			        + "and not more than 12 char long.";

			if (isSilentMode) {
				InstallerConstants.INSTALLER_LOG_HANDLER
				        .logMessage(strErrorLabel);
				InstallerConstants.INSTALLER_LOG_HANDLER
				        .logMessage(strErrorMessage);
				installerProxy.abortInstallation(0);
			}

			flag = false;
		} else if (instanceName
		        .equalsIgnoreCase("default")) {
			strErrorLabel = "Invalid Instance Name";
			strErrorMessage = "'default'"
			        + " as Instance name can not be used";

			if (isSilentMode) {
				InstallerConstants.INSTALLER_LOG_HANDLER
				        .logMessage(strErrorLabel);
				InstallerConstants.INSTALLER_LOG_HANDLER
				        .logMessage(strErrorMessage);
				installerProxy.abortInstallation(0);
			}

			flag = false;
		} else if (!validInstanceName(instanceName)) {
			strErrorLabel = "Invalid Instance Name";
			strErrorMessage = "Instance name can contain only a-z,A-Z,0-9,_";

			// Unlike the earlier checks, this failure is logged in every mode, not only in silent
			// mode.
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(strErrorLabel);
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(strErrorMessage);
			if (isSilentMode)
				installerProxy.abortInstallation(0);

			flag = false;
		}
				
		return flag;
	}

	/**
	 * This method verifies the whether the given instance name already exists
	 * or not.
	 * 
	 * @param instanceName
	 * @return
	 */
	private boolean isInstanceNameNotUnique(String instanceName) {
		InstallerConstants.INSTALLER_LOG_HANDLER
		        .logMessage("Instance Name is " + instanceName);

		boolean isNotUnique = false;

		// Names of the instances already configured, read from an installer variable; a null or
		// empty list means there is no clash.
		ArrayList<String> instanceList = (ArrayList<String>) ObjectUtils
		        .getIAObjectVariable("$INSTANCE_NAME_LIST$");

		if (instanceList != null && instanceList.size() > 0) {
			for (int i = 0; i < instanceList.size(); i++) {

				String strInstanceName = instanceList.get(i);

				// The comparison ignores case, so "Proxy1" clashes with an existing "proxy1".
				if (strInstanceName.equalsIgnoreCase(instanceName)) {
					return true;
				}
			}
		} else {
			return isNotUnique;
		}
		return isNotUnique;
	}

	/**
	 * This API verifies the instance name against a pattern
	 * <p>
	 * 
	 * The instance name must not contain any special characters
	 * 
	 * @param instanceName
	 * @return
	 */

	private boolean validInstanceName(String instanceName) {
		// matches() needs the whole name to be word characters, that is letters, digits and
		// underscore, so a single space or hyphen fails.
		Pattern pat = Pattern.compile("\\w+");
		Matcher mat = pat.matcher(instanceName);
		return mat.matches();
	}

}
