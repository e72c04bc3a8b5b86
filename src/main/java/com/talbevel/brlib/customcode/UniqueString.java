/*
 * Builds an identifier by appending the current local date and time to the value of $STRING_NAME$,
 * logs it and stores it in $UNIQUE_ID$; uninstalling does nothing.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Generates a unique string by appending the current timestamp to $STRING_NAME$.
 */
public class UniqueString extends CustomCodeAction {
	public void install(InstallerProxy installerProxy)
	throws InstallException{	
		String prefix = installerProxy.substitute("$STRING_NAME$");
		Calendar c = Calendar.getInstance(TimeZone.getDefault());
		// HH is the 24-hour clock, so the fourteen digits sort in time order. Two runs in the same
		// second with the same prefix yield the same string.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		prefix = prefix+df.format(c.getTime());
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unique hostname is "+prefix);
		installerProxy.setVariable("$UNIQUE_ID$", prefix);
	}
	public void uninstall(UninstallerProxy uninstallerProxy)
	throws InstallException{
		//do nothing
	}
	public String getInstallStatusMessage(){
		return "Genrating trusted host name";
	}
	public String getUninstallStatusMessage(){
		return "";
	}
}
