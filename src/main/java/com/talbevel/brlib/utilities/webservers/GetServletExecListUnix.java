package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * Class will retrieve a list of all of the ServletExec instances on this
 * machine.
 * 
 */
public class GetServletExecListUnix extends CustomCodeAction {

	public void install(InstallerProxy ip) throws NonfatalInstallException {

		// The root directory to scan and the default instance name both come from installer
		// variables that earlier actions set.
		sServletExecServerRoot = ip.substitute("$SERVLETEXEC_ROOT$");

		System.out.println("SERVLETEXEC_ROOT = " + sServletExecServerRoot);

		sServletExecInstance = ip
				.substitute("$DEFAULT_SERVLETEXEC_INSTANCE_NAME$");

		System.out.println("SERVLETEXEC_INSTANCE_NAME = "
				+ sServletExecInstance);

		// Check if the path specified for the ServletExec server is valid
		if (checkPath(sServletExecServerRoot) == 0) {
			ArrayList tempAL = new ArrayList();
			
			// The returned list is never null. It is empty when the directory holds no "se-"
			// entries or cannot be listed, and then nothing is published and SUCCEEDED stays
			// "false".
			tempAL = getListOfInstances(sServletExecServerRoot);
			if (!tempAL.isEmpty()) {
				// The list is published both as an installer variable and in the
				// PersistVariablesValue singleton.
				ip.setVariable("$SERVLETEXEC_ARRAY_LIST$", tempAL); 
				PersistVariablesValue.getInstance().setServletExecArrayList(tempAL);
				sServletExecServerSucceed = "true";
			}
		} else {
			// For a missing path or a non-directory, only message 7453 is logged; install
			// continues with SUCCEEDED "false".
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			Object[] dynamicData = new Object[] { sServletExecServerRoot };
			ieh.logMessage(
					"7453",
					"ServletExec path was invalid: " + dynamicData[0] + ".", dynamicData);
		}
		// This is always set; it is "true" only if at least one instance was found.
		ip.setVariable("$SERVLETEXEC_SUCCEEDED$", sServletExecServerSucceed);
	}

	public void uninstall(UninstallerProxy up) throws NonfatalInstallException {
	}

	/**
	 * This method will get called when uninstalling the bindle. This needs to
	 * return a string message which is displayed on the screen while the custom
	 * code action is being uninstalled. Return the empty string for no
	 * message..
	 */
	public String getUninstallStatusMessage() {
		return "";
	}

	/**
	 * This method will get called when installing the bindle. This needs to
	 * return a string message which is displayed on the screen while the custom
	 * code action is being installed. Return the empty string for no message.
	 */
	public String getInstallStatusMessage() {
		return "Finding available Servlet Exec instances...";
	}

	/**
	 * Returns 0 for an existing directory, -1 if the path is missing, -2 if it is not a directory;
	 * the caller only tests for 0.
	 */
	private int checkPath(String serverPath) {
		int status;

		File dir = new File(serverPath);
        
		if (!dir.exists()) {
			// Invalid path
			status = PATH_DOES_NOT_EXIST;
		} else if (!dir.isDirectory()) {
			// Invalid path
			status = PATH_IS_NOT_A_DIRECTORY;
		} else {
			// Valid path
			status = 0;
		}
		return status;
	}

	/**
	 * Every entry named "se-..." is listed with type "AS"; for example, "se-main" under "/opt/SE"
	 * gives path "/opt/SE/se-main". Only the name is checked, and the order follows File.list.
	 */
	private ArrayList<ServletExecServer> getListOfInstances(String sPath) {
		ArrayList<ServletExecServer> returnArray = new ArrayList<ServletExecServer>();
		ServletExecServer seServer;
		String[] files;

		File dir = new File(sPath);

		try {
			// Returns either a list of files from the specified directory, or
			// an empty array if the directory has no files, or null if
			// this path is not a directory.
			files = dir.list();
			// If any files exist, add them to the array
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].startsWith("se-")) {
						// ServletExec Instance names always start with se-
						seServer = new ServletExecServer(files[i], "AS", sPath
								+ File.separator + files[i]);
						// Check if this matches the default instance name
						if ((sServletExecInstance != null)
								&& (!"".equals(sServletExecInstance))) {
							// This is an exact, case-sensitive match. Directory names are unique,
							// so at most one instance is selected, and none when the default name
							// is empty.
							if (files[i].equals(sServletExecInstance)) {
								// Set the server as selected
								seServer.setSelected(true);
							}
						}
						// Add to list regardless of default selected
						returnArray.add(seServer);
						System.out.println("Adding to list of instances: "
								+ seServer.getServerName());
					}
				}
			}
		} catch (SecurityException se) {
			// A SecurityException from dir.list() happens before the loop, so an empty list is
			// returned.
			System.out.println("Caught SecurityException");
			System.out
					.println("Unable to get a list of files from directory: "
							+ sPath);
			se.printStackTrace();
		}
		return returnArray;
	}

	// Private Members
	private static final int PATH_DOES_NOT_EXIST = -1;
	private static final int PATH_IS_NOT_A_DIRECTORY = -2;
	private String sServletExecServerSucceed = "false";
	String sServletExecServerRoot = "";
	// Default instance name to flag as selected
	String sServletExecInstance = "";
}
