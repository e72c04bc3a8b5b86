package com.talbevel.webagent;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;

import java.io.File;

/**
 * This file defines the LaunchApp class.
 * This class launches the specified application, passed in as sAppName.
 */
public class LaunchApp {

	String sAppToLaunch = "";

	/**
	 * Class Constructor.
	 * @param sAppName the fully qualified name of the application
	 */
	public LaunchApp(String sAppName) {
		sAppToLaunch = sAppName;
	}

	/**
	 * This method handles launching the Application.
	 */
	public void launch(){

		// An empty name or a path that does not exist as a file is skipped silently, so nothing is
		// launched and nothing is logged.
		if (!sAppToLaunch.equals("") && (new File(sAppToLaunch).exists() )) {

			// The command runs on its own thread, so launch() returns at once and any failure is
			// reported only from that thread.
			new Thread() {
				public void run() {
					try {
						new ExecuteCommand( sAppToLaunch );
						System.out.println("Launching: " + sAppToLaunch);
					} catch(Exception e) {
						String errorMsg = "Caught Exception.  ExecuteCommand\n" +
						"Error executing: " + sAppToLaunch;
						System.out.println(errorMsg);
						Object[] errorArgs = { sAppToLaunch };
						InstallExceptionHandler excp = new InstallExceptionHandler();
						excp.displayAndLogMessage("6001", 
							"Unable to launch the application: " + sAppToLaunch, errorArgs);
					}
				}
			}.start();
		}
	}
}
