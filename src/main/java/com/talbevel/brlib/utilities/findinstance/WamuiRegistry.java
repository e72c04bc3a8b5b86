/*
 * Installer action that, on install, writes the app server registry file through WamuiRegEntryUnix
 * and then records the install folder from $USER_MAGIC_FOLDER_6$ as a UTF string in the
 * installer's log output. On uninstall it reads that string back from the log input and hands it
 * to ConfiguredData.setInstallPath. The single writeUTF here and the single readUTF there must
 * therefore stay paired, in the same order.
 */
package com.talbevel.brlib.utilities.findinstance;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class WamuiRegistry extends CustomCodeAction {

	public String getInstallStatusMessage() {
		return "Examining configuration...";
	}
	
	public String getUninstallStatusMessage() {
		return "Unconfiguring Web Servers...";
	}
	
    public void uninstall(UninstallerProxy up) throws NonfatalInstallException {
    	String sInstallPath = "";
		// Read the Install Path back in from the Data Log Input
		try {
			DataInput di = up.getLogInput(); 
			sInstallPath = di.readUTF();
			// If the read fails, the install path is not set, the error is logged with message
			// code 7028, and uninstall continues.
			ConfiguredData.setInstallPath(sInstallPath);
		} catch (Exception exc) 
		{
			// Log the error
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			ieh.logMessage("7028", "Unable to retrieve the install location from log input file.");
			exc.printStackTrace();
		}
    }

	public void install(InstallerProxy proxy) throws NonfatalInstallException {

		System.out.println("WamuiRegistry.install()");
		
		//	add entry to registry
		WamuiRegEntryUnix wru = new WamuiRegEntryUnix();
		wru.doConfiguration();

		// Write the Install Path out to the Data Log Output
		String sInstallPath = ObjectUtils.getIAStringVariable("$USER_MAGIC_FOLDER_6$"); 
		DataOutput dOut = proxy.getLogOutput();
		try {
			System.out.print("Writing Install path " + sInstallPath + " to log output file....");
			// A write failure is caught and logged with the path as its argument, and the install
			// carries on.
			dOut.writeUTF( sInstallPath );
			System.out.print("....Succeeded.\n");
		} catch (IOException ioexception) 
		{
			// Log the error
			System.out.println("Unable to write log to output.  WriteUTF()");
			
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			Object[] oa = new Object[1];
			oa[0] = sInstallPath;
			ieh.logMessage("7027", "Unable to write: " + oa[0] + " to a log output file for uninstall.", oa);
			ioexception.printStackTrace();
		}
	}
}
