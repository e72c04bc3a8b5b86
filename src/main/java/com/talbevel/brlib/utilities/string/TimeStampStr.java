package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TimeStampStr extends CustomCodeAction {

	/**
	 * This method will be called during installation.
	 * @param ip InstallerProxy
	 * @exception InstallException
	 */
	
	
   public void install(InstallerProxy ip) throws InstallException {
   Calendar time = Calendar.getInstance(TimeZone.getDefault());
	// hh is the 12-hour clock with no AM/PM field, so 02:05:09 and 14:05:09 both end in
	// "_02_05_09". The leading underscore is part of the result.
	SimpleDateFormat dateFormat = new SimpleDateFormat("_MM_dd_yyyy_hh_mm_ss");
	dateFormat.setTimeZone(TimeZone.getDefault());
	String strDate = dateFormat.format(time.getTime());
	System.out.println("Log Date : " +strDate);
	ObjectUtils.setIAVariable("$TIMESTAMP_STR$", strDate);
}
   
	public void uninstall(UninstallerProxy up) throws InstallException {
	}
	
	/**
	 * This method text you want to print during installation.
	 * @return String
	 */
	public String getInstallStatusMessage() {
		return "";
	}

	/**
	 * This method text you want to print during uninstall.
	 * @return String
	 */
	public String getUninstallStatusMessage() {
		return "";
	}	
}
