package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class GetHostName extends CustomCodeAction {
	
	/**
	 * Stores the local host name in $IA_HOST_NAME$. If the local host cannot be resolved, the
	 * exception is dropped and the variable keeps whatever value it had before.
	 */
	public void install(InstallerProxy ip) throws InstallException {
	    try {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("GetHostName.install()");
			
			String sIAHostName = new String("$IA_HOST_NAME$");
						
			// Get local host
			InetAddress addr = InetAddress.getLocalHost();			
			// Get IP Address
			byte[] ipAddr = addr.getAddress();
			// Get hostname
			String hostname = addr.getHostName();

			// The value is the name the JVM reports for the local host, which need not be fully
			// qualified.
			ip.setVariable(sIAHostName ,hostname);
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("HOSTANME: "+ hostname);				
	    } catch(UnknownHostException e){}
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}
	
	/**
	 * This method text you want to print during installation.
	 * @return String
	 */
	public String getInstallStatusMessage() {
		return("");
	}

	/**
	 * This method text you want to print during uninstall.
	 * @return String
	 */
	public String getUninstallStatusMessage() {
		return("");
	}	
	
}
