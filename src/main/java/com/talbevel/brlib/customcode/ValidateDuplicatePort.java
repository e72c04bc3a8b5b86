package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;

/**
 * This CustomeCodeAction is used to check whether installer ports have same port number or not.
 * 
 */
public class ValidateDuplicatePort extends CustomCodeAction {

	public ValidateDuplicatePort() {
	}

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy installerProxy) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER
				.logMessage("ValidatePortDuplicate.install()");
		boolean isPortDuplicate = false;

		// Both lists are semicolon-separated and in the same order: the i-th name labels the i-th
		// port. For example, "8080;8443" goes with "HTTP;HTTPS".
		String portNumberList = installerProxy.substitute("$PORT_NUMBER_LIST$");
		String portNameList = installerProxy.substitute("$PORT_NAMES_LIST$");

		StringTokenizer stringTokenizer = new StringTokenizer(portNumberList,
				";");
		int[] ports = new int[stringTokenizer.countTokens()];

		StringTokenizer nameTokenizer = new StringTokenizer(portNameList, ";");
		// The names list must have at least as many tokens as the ports list, because names are
		// looked up by port index.
		String[] names = new String[nameTokenizer.countTokens()];

		int i = 0;
		// getting all port numbers in ports array.
		try {
			// Parsing stops at the first token that is not an integer, and the check then fails.
			while (stringTokenizer.hasMoreTokens()) {
				ports[i++] = Integer.parseInt(stringTokenizer.nextToken());
			}
		} catch (Exception e) {
			InstallerConstants.INSTALLER_LOG_HANDLER
					.logMessage("exception occured");
			installerProxy.setVariable("$ERROR_MESSAGE$",
					"Please enter valid port numbers.");
			installerProxy.setVariable("$IS_DUPLICATE$", true);
			return;
		}

		i = 0;
		// getting all the port names in names array.
		while (nameTokenizer.hasMoreTokens()) {
			names[i++] = nameTokenizer.nextToken();
		}
		// checking whether two port numbers are same or not.
		// if the validation passes the ports[] will have distinct values.
		for (int j = 0; j < ports.length - 1; j++) {
			for (int k = j + 1; k < ports.length; k++) {
				if (ports[j] == ports[k]) {
					isPortDuplicate = true;
					InstallerConstants.INSTALLER_LOG_HANDLER
							.logMessage("port numbers for " + names[j] + ","
									+ names[k] + " can't be same");
					installerProxy
							.setVariable("$ERROR_MESSAGE$", names[j]
									+ " and " + names[k]
									+ " can't be same. "
									+ "\nPlease select unique port numbers as two services can't run on the same port number. ");
					installerProxy.setVariable("$IS_DUPLICATE$",
							isPortDuplicate);
					return;
				}
			}
		}
		// Reached only when all ports differ.
		installerProxy.setVariable("$IS_DUPLICATE$", isPortDuplicate);
	}

	public void uninstall(UninstallerProxy uninstallerProxy)
			throws InstallException {

	}
}
