/*
 * Installer custom action that configures the web servers and agent at install time and records
 * where they were installed for uninstall. install runs the Apache, proxy, Tomcat and web agent
 * configuration steps in that order and then writes the install path to the installer's log
 * output. uninstall reads that same value back and passes it to ConfiguredData. The write in
 * install and the read in uninstall must stay paired, since the log stream is read in the order it
 * was written.
 */
package com.talbevel.federation.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.proxy.config.ConfigureTomcat;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SPSConfig extends CustomCodeAction {

    public SPSConfig()
    {
    }

    public String getInstallStatusMessage() {
        return "Examining configuration...";
    }

    public void install(InstallerProxy proxy)
        throws NonfatalInstallException{
        
        System.out.println("SPSConfig.install()");
        
	    new ConfigureApache().doConfiguration();
	    new ConfigureProxy().doConfiguration();

	    // The check is a case-sensitive substring test on the OS name, so Tomcat is configured
	    // only when "windows" is absent.
	    if (SystemInfo.getOS().indexOf("windows") < 0)
	    	(new ConfigureTomcat()).doConfiguration();
		(new WebAgentConf()).doConfiguration();
		
		String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
		DataOutput dout = proxy.getLogOutput();
		try{
			System.out.print("Writing Install path " + installPath + " to log output file....");
			// writeUTF writes a length-prefixed string, which is the format readUTF in uninstall
			// expects.
			dout.writeUTF(installPath);
			System.out.print("....Succeeded.\n");
		} catch(IOException e) {
			System.out.println("Unable to write log to output.  WriteUTF()");
			InstallExceptionHandler installExceptionHandler = new InstallExceptionHandler();
			Object paramArray[] = new Object[]{installPath};
			// The failure is only logged under message 7027, so install still completes.
			installExceptionHandler.logMessage("7027", "Unable to write: " + paramArray[0] + " to a log output file for uninstall.", paramArray);
			e.printStackTrace();
		}
	}
    
    public String getUninstallStatusMessage() {
        return "Unconfiguring Web Servers...";
    }

	public void uninstall(UninstallerProxy proxy) throws NonfatalInstallException {
		String installPath = "";
		try {
			DataInput di = proxy.getLogInput();
			// If reading fails, installPath stays "" and setInstallPath is never called.
			installPath = di.readUTF();
			ConfiguredData.setInstallPath(installPath);
		} catch (Exception e) {
			InstallExceptionHandler installExceptionHandler = new InstallExceptionHandler();
			installExceptionHandler.logMessage("7028", "Unable to retrieve the install location from log input file.");
			e.printStackTrace();
		}
	}
}
