/*
 * Validates the shutdown and AJP port numbers entered during installation. install reads both
 * values and runs the checks in order, stopping at the first failure. Only that failure's message
 * is shown through showDialogMessage; when every check passes, no dialog appears.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * class is used to validate the port entered by the user
 */
public class ValidatePort extends CustomCodeAction {

	private final String INSTALLATION_STSTUS_MSG = "Validating port number";
	private final String DIALOG_TITLE = "Validating port...";
	private String DIALOG_LABEL = "Invalid port number!";
	private String dialogMsg;

	@Override
	public String getInstallStatusMessage() 
	{
		return INSTALLATION_STSTUS_MSG;
	}

	@Override
	public String getUninstallStatusMessage() 
	{
		return INSTALLATION_STSTUS_MSG;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException
	{
		boolean validPort = true;
		String shutdownPort = "";
		String ajpPort = "";

		// GO_TO_NEXT is set to true up front; showDialogMessage sets it back to false when a check fails.
		installerProxy.setVariable("GO_TO_NEXT", "true");
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Validating the port..");
		// In console mode the answers arrive as console results 1 and 2, which are copied into the
		// named port variables so later actions see them.
		if (InstallerConstants.INSTALLER_MODE.equalsIgnoreCase("console")) {
			shutdownPort = ObjectUtils.getIAStringVariable("$USER_INPUT_CONSOLE_RESULTS_1$");
			ajpPort = ObjectUtils.getIAStringVariable("$USER_INPUT_CONSOLE_RESULTS_2$");
			installerProxy.setVariable("SHUT_DOWN_PORT", shutdownPort);
			installerProxy.setVariable("AJP_PORT", ajpPort);
		} else {
			shutdownPort = ObjectUtils.getIAStringVariable("$SHUT_DOWN_PORT$");
			ajpPort = ObjectUtils.getIAStringVariable("$AJP_PORT$");
		}
		if ((shutdownPort.equals("")) || (ajpPort.equals(""))) {
			dialogMsg = "Port number cannot have empty value, Enter valid port numbers";
			validPort = false;
		} else if (shutdownPort.equals(ajpPort)) {
			dialogMsg = "Port number can not be equal";
			validPort = false;
		} else if (!isValidData(shutdownPort) || !isValidData(ajpPort)) {
			dialogMsg = "Port number can only have integer values.";
			validPort = false;
		} else {
			// Port Number ranges between 1 to 65535
			int shutdownPortNum = parsePort(shutdownPort);
			int ajpPortNum = parsePort(ajpPort);
			if (shutdownPortNum < 1 || shutdownPortNum > 65535) {
				dialogMsg = "Please re-enter the Shutdown port number between 1 and 65535.";
				validPort = false;
			} else if (ajpPortNum < 1 || ajpPortNum > 65535) {
				dialogMsg = "Please re-enter the Ajp port number between 1 and 65535.";
				validPort = false;
			} else if (!isPortFree(shutdownPortNum)) {
				dialogMsg = "Port enter for Shutdown port is not free. Enter a free Shutdown port.";
				validPort = false;
			} else if (!isPortFree(ajpPortNum)) {
				dialogMsg = "Port enter for AJP port is not free. Enter a free AJP port.";
				validPort = false;
			}
		}
		if (!validPort)
			ObjectUtils.showDialogMessage(DIALOG_TITLE, DIALOG_LABEL, dialogMsg, installerProxy);
	}

	private int parsePort(String port)
	{
		try {
			return Integer.parseInt(port);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The pattern [0-9]*[0-9] needs at least one digit and nothing else, so an empty string, -1 or
	 * 8 0 fail.
	 */
	private boolean isValidData(String validation) 
	{
		Pattern validDataPattern = Pattern.compile("[0-9]*[0-9]");
		Matcher match = validDataPattern.matcher(validation);
		return match.matches();
	}

	/**
	 * Treats the port as in use when a TCP connection to localhost on it succeeds; a refused
	 * connection means free. An unknown host or any other I/O error is logged, and the port is
	 * still reported as free.
	 */
	private boolean isPortFree(int portNo) 
	{
		boolean isFreePort = true;
		try {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Validating the port " + portNo);
			InetAddress ia = InetAddress.getByName("localhost");
			Socket socket = new Socket(ia, portNo);
			isFreePort = false; // Socket created successfully: Port is not free
								// to use
			socket.close();
		}  catch (ConnectException csc) {

		} catch (UnknownHostException e) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Error occurred " + e.getLocalizedMessage());
		} catch (IOException e) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Error occurred " + e.getLocalizedMessage());
		}
		return isFreePort;
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException 
	{
		// nothing to do here, in uninstalling side.
	}
}
