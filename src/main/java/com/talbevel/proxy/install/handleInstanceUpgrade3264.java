/*
 * Checks whether the instance named in $INSTANCE_NAME$ already exists as a 64-bit entry in
 * $INSTANCE_INFO_LIST$. The first case-insensitive name match whose entry is not 32-bit sets
 * $INSTANCE_3264_NOT_UNIQUE$ to true and copies its location into
 * $INSTANCE_3264_INSTALL_LOCATION$. No match, or a null list, stores false.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

public class handleInstanceUpgrade3264 extends CustomCodeAction{

	@Override
	public String getInstallStatusMessage() {	
		return "Installed Successfully";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "Un-Installed Successfully";
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		boolean notUnique 					= false;
		InstanceInfo instanceInfo 		= null;
		String instanceName 			= ObjectUtils.getIAStringVariable("$INSTANCE_NAME$");
		@SuppressWarnings("unchecked")
		ArrayList<InstanceInfo> userList 	= (ArrayList<InstanceInfo>)ObjectUtils.getIAObjectVariable("$INSTANCE_INFO_LIST$");
		if(null!= userList){
			System.out.println("userList is not null");
			for (int i = 0; i < userList.size(); i++) {
				System.out.println("iterating into the list for matching the instance Name = " + instanceName );
				InstanceInfo instance = userList.get(i);
				if (instanceName.equalsIgnoreCase(instance.getInstanceName())){
					// A same-name 32-bit entry is passed over and the loop goes on. For [web1
					// 32-bit, web1 64-bit] the second entry is the one taken.
					if (!instance.getIs32bit()){
						notUnique = true;
						// Written only on a match. With no match the location variable keeps its
						// earlier value.
						ObjectUtils.setIAVariable("$INSTANCE_3264_INSTALL_LOCATION$",instance.getInstanceLocation());
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Instance name found in the list at " + i 
								+ " selectedInstanceName  = " + instanceName + 
								" Installed Name = " +instance.getInstanceName() + "Installed Version  = " + instance.getProductVersion() + 
								"Installed Location  = " + instance.getInstanceLocation());
						// Stopping here keeps the first qualifying entry, so later duplicates
						// never overwrite the stored location.
						break;
					}
				}
			}
		}	
		// notUnique is true exactly when a match was found, which is logged as NOT unique to agree
		// with $INSTANCE_3264_NOT_UNIQUE$.
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Instance is"+ (notUnique? " NOT ": " ") + "unique");
		ObjectUtils.setIAVariable("$INSTANCE_3264_NOT_UNIQUE$", notUnique);		
	}
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

}
