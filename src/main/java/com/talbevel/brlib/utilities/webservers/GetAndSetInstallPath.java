/*
 * Carries the install path from installation to uninstallation through the installer's log stream.
 * install writes the $INSTALL_PATH$ value with writeUTF, and uninstall reads it back with readUTF,
 * so the two calls must stay paired in type and order. uninstall hands the path to ConfiguredData
 * and falls back to the $INSTALL_PATH$ variable if the read fails.
 */
package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataOutput;
import java.io.IOException;

/**	This class gets the installation path from the IA variable
 * 	and saves it in a log file.  This path is used by the 
 * 	uninstall process to locate where the supporting libraries
 * 	were installed.
 */
public class GetAndSetInstallPath extends CustomCodeAction {

	public void install(InstallerProxy ip) throws NonfatalInstallException {

		String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
		DataOutput logOutput = ip.getLogOutput();
		try {
			
			System.out.print("Writing Install path to log output file...." + installPath);
			// writeUTF stores a two-byte length and then modified UTF-8, so a path whose encoding
			// exceeds 65535 bytes throws an IOException, caught below.
			logOutput.writeUTF(installPath);
			System.out.println("....Succeeded.");

		} catch (IOException e) {
			
			System.out.println("Unable to write log to output.  WriteUTF()");
			Object[] errorobj = { installPath };
			String errormsg = "Unable to write: " + errorobj[0] + " to a log output file for uninstall.";
			(new InstallExceptionHandler()).logMessage("7027", errormsg, errorobj);
			e.printStackTrace();
			
		}

	}

	public String getInstallStatusMessage() {
		
		return "";

	}

	public String getUninstallStatusMessage() {
		
		return "Examining previous configuration...";

	}

	public void uninstall(UninstallerProxy up) throws NonfatalInstallException {

		String installPath = "";

		try {
			
			// Any exception here, including end of stream, leads to the variable fallback, so
			// ConfiguredData still gets a path.
			installPath = up.getLogInput().readUTF();
			ConfiguredData.setInstallPath(installPath);
			
		} catch (Exception e) {
		
			String errormsg = "Unable to retrieve the install location from log input file.";
			(new InstallExceptionHandler()).logMessage("7028", errormsg);
			e.printStackTrace();
			installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
			ConfiguredData.setInstallPath(installPath); 
			
		}

	}

}
