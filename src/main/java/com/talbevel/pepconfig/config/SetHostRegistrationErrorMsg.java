/*
 * Builds the text of a host registration error for the installer. install reads
 * $CUSTOM_CODE_RETURN_VALUE$ and $CUSTOM_CODE_STDOUT$. It prefers non-empty captured output;
 * otherwise it turns a numeric return code into a message through getErrorMsg. The result goes to
 * $REGISTRATION_ERROR_MSG$.
 */
package com.talbevel.pepconfig.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * WebAgent Host registration Error Message. When there is a Host Registration
 * Error message, this scripts get the return value and return stdout from the
 * registration executable to get the error message.
 */
public class SetHostRegistrationErrorMsg extends CustomCodeAction {
	public SetHostRegistrationErrorMsg() {
	}

	public void install(InstallerProxy ip) throws NonfatalInstallException {
		
		System.out.println("SetHostRegistrationErrorMsg.install()");

		String returnValue = ObjectUtils
				.getIAStringVariable("$CUSTOM_CODE_RETURN_VALUE$");
		String stdout = new String(ObjectUtils
				.getIAStringVariable("$CUSTOM_CODE_STDOUT$"));

		// This default survives only when the output is empty and the return value is the literal
		// "ERROR".
		String errMsg = "UNKNOWN ERROR";
		if (!stdout.equals("")) {
			errMsg = stdout;
		} else if (!returnValue.equals("ERROR")) {
			// Any other non-numeric return value, including an empty one, makes Integer.valueOf
			// throw NumberFormatException instead of reaching getErrorMsg.
			int error = Integer.valueOf(returnValue);
			System.out.println("Error code is: " + error);

			errMsg = getErrorMsg(error);
			System.out.println("Error message is: " + errMsg);
		}
		ip.setVariable("$REGISTRATION_ERROR_MSG$", errMsg);
	}

	public void uninstall(UninstallerProxy up) throws NonfatalInstallException {
		System.out.println("SetHostRegistrationErrorMsg.unstall()");
	}

	public String getUninstallStatusMessage() {
		return "Examining uninstall...";
	}

	public String getInstallStatusMessage() {
		return "Examining install...";
	}
	
	/*
	 * Return the error message for an error code from the registration tool.
	 * 
	 * @param int error
	 * 
	 * @return String error message
	 */
	private String getErrorMsg(int error) {
		// Codes without a case keep this default, e.g. 5 gives "Unknown error 5"; both -8 and 248
		// report a trusted host with the same name.
		String errMsg = "Unknown error " + String.valueOf(error);
		switch (error) {
		case -1:
			errMsg = "Bad command line parameters.";
			break;
		case -13:
			errMsg = "Crypto Unsupported error.";
			break;
		case -12:
			errMsg = "Crypto Pin error.";
			break;
		case -11:
			errMsg = "Crypto Token error.";
			break;
		case -10:
			errMsg = "Crypto Library error.";
			break;
		case -9:
			errMsg = "Crypto error.";
			break;
		case -8:
			errMsg = "Unable to register host. (A trusted host with the same name already exists)";
			break;
		case 248:
			errMsg = "(A trusted host with the same name already exists).";
			break;
		case -7:
			errMsg = "Unable to login to Policy Server.  Bad IP address or the Authentication Server is down.";
			break;
		case -6:
			errMsg = "Unable to initialize Winsock.";
			break;
		case -5:
			errMsg = "Unable to connect to Policy Server.";
			break;
		case -4:
			errMsg = "Unable to close host configuration file.";
			break;
		case -3:
			errMsg = "Unable to write to host configuration file.";
			break;
		case -2:
			errMsg = "Unable to open host configuration file.";
		}
		return errMsg;
	}
}
