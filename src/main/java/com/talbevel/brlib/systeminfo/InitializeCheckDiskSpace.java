/*
 * Creates an empty volume list and stores it under $VOLUME_ARRAY_LIST$, the variable
 * CheckDiskSpace reads to add up the space needed on each volume, so later checks start from an
 * empty list.
 */
package com.talbevel.brlib.systeminfo;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

/**
 * Initialize a variable for storing Volume ends and their app names
 */
public class InitializeCheckDiskSpace  extends CustomCodeAction
{
	public void install(InstallerProxy ip) throws NonfatalInstallException
	{
		// Capacity 25 only presizes the list; it still grows past that.
		ArrayList<com.talbevel.brlib.systeminfo.DiskSpaceVolume> volumeList = new ArrayList<com.talbevel.brlib.systeminfo.DiskSpaceVolume>(25);
		ip.setVariable("$VOLUME_ARRAY_LIST$",volumeList);
	}
	
	public void uninstall(UninstallerProxy ip) throws NonfatalInstallException
	{
	}
	
	public String getUninstallStatusMessage()
	{
		return "";
	}
	
	public String getInstallStatusMessage()
	{
		return "Initializing volumes list...";
	}
}
