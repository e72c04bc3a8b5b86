/*
 * Installer action that checks the HOST_NAME installer variable as a host name or IP address with
 * an optional port. It shows a dialog for an empty name, an invalid address or an invalid port.
 * For a valid IPv6 address with no port, it writes the address back to HOST_NAME in brackets.
 * Uninstall does nothing.
 */
package com.talbevel.brlib.utilities;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/** 
 * This action class validates the hostname.
 */
public class HandleHostName extends CustomCodeAction {
	private final String INSTALLATION_STATUS_MESSAGE = "Validating the hostname/ipaddress";
	private static final String MSG_TITLE = "Validating hostname...";
	private static final String MSG_LABLE = "Invalid hostname/ipaddress";

	@Override
	public void install (InstallerProxy ip) throws InstallException {
		String hostName = installerProxy.substitute("$HOST_NAME$");
		// GO_TO_NEXT is set to true before validation, and validateHostName does not change it.
		installerProxy.setVariable("GO_TO_NEXT", "true");
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Validating the host/ip address");
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("hostname is ="+hostName);
		validateHostName(hostName);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Validation of the host/ip address is done");
	}
	
	public static void validateHostName(String hostName) {
		boolean isValidIPAddress = true;
		boolean containsDefaultPortKey = true;
		boolean isportNumberValid = true;
		String onlyHostName = "";
		// An empty name leaves all three flags true, so none of the later dialogs and no HOST_NAME
		// rewrite runs; only the empty-name message shows.
		if (hostName.equals("")) {
 			String message = "Hostname/ip address cannot be left empty.\nProvide a valid Hostname";
 			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(message);
 			System.out.println(message);
 			ObjectUtils.showDialogMessage(MSG_TITLE, MSG_LABLE,message,installerProxy);
	    }
		else {
			// parseIpAddress runs before the static getters below, which supply the host, the port
			// flag, the port and the IPv6 flag.
			IPAddressUtility.parseIpAddress(hostName);
			hostName = IPAddressUtility.getipAddress();
			containsDefaultPortKey = IPAddressUtility.isPortExists();
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("containsPortNumber  ="+containsDefaultPortKey);
			if (containsDefaultPortKey) {
				isportNumberValid = IPAddressUtility.isValidPort(IPAddressUtility.getPortNumber());
			}
			else if (IPAddressUtility.isIP6Address() && hostName.startsWith("[") && hostName.endsWith("]")) {
				//remove edge brackets from host name
				hostName = hostName.substring(1, hostName.length()-1);
				
			}
			// For an IPv6 address without a port, the surrounding brackets have just been
			// stripped, so "[::1]" is checked as "::1".
			isValidIPAddress = IPAddressUtility.isValidIpAddress(hostName);
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("isValidIPAddress  ="+isValidIPAddress);
		}
		
		// The port message shows only when the address is valid, so an invalid address with a bad
		// port gets just the address message.
		if (!isValidIPAddress) {
 			String message = "Entered hostname/ip address is not valid.\nEnter a valid hostname.";
 			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(message);
 			ObjectUtils.showDialogMessage(MSG_TITLE, MSG_LABLE,message,installerProxy);
 		}
		else if (containsDefaultPortKey && !isportNumberValid && isValidIPAddress) {
 			String message = "Entered Port Number is not valid.\nPlease enter a valid port number.";
 			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(message);
 			ObjectUtils.showDialogMessage(MSG_TITLE, MSG_LABLE,message,installerProxy);
 		}
		
		// Brackets are added back here, so for a valid IPv6 address without a port, HOST_NAME ends
		// up bracketed whether the user typed "::1" or "[::1]".
		if (isValidIPAddress && IPAddressUtility.isIP6Address() && !containsDefaultPortKey) {
			installerProxy.setVariable("HOST_NAME", "[" + hostName + "]");
		}
      }
	@Override
	public String getInstallStatusMessage() {
		return INSTALLATION_STATUS_MESSAGE;
	}

	@Override
	public String getUninstallStatusMessage() {
		return INSTALLATION_STATUS_MESSAGE;
	}

	@Override
	public void uninstall (UninstallerProxy up) throws InstallException {
		
	}
}
