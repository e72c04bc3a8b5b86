/*
 * Maps the instance the user picked, by display name, onto installer variables. It reads the
 * instance list from $INSTANCE_INFO_LIST$ and finds the first entry whose display name equals
 * $INSTANCE_NAME$, ignoring case. It then replaces $INSTANCE_NAME$ with that entry's internal name
 * and sets the installed version, install directory and bitness from the same entry. When the list
 * is null or nothing matches, no variable is changed.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

/**
 * class is used to save the value of the instance selected by user and
 * set the values of other variables
 */
public class SetSelectedInstance extends CustomCodeAction 
{
	/**
	 * Holds the list last read by install; it is static, so every instance of this action sees the
	 * same reference.
	 */
	static ArrayList<InstanceInfo> userList=null;
	
	@Override
	public String getInstallStatusMessage() 
	{
		return null;
	}

	@Override
	public String getUninstallStatusMessage() 
	{
		return null;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException 
	{
		boolean found = false;
		InstanceInfo instance = null;
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Entering into SetSelectedIntance Class");
		System.out.println("Entering into SetSelectedIntance Class ");
		userList = (ArrayList<InstanceInfo>)ObjectUtils.getIAObjectVariable("$INSTANCE_INFO_LIST$");
		String selectedInstanceName = ObjectUtils.getIAStringVariable("$INSTANCE_NAME$");
		System.out.println("Selected instance name is = "+ selectedInstanceName);
		
			if(null!=userList){
				System.out.println("userList is not null");
				for(int i=0 ; i<userList.size() ; i++)
				{
					System.out.println("iterating into the list for matching the instance Name = "+ selectedInstanceName);
					instance = userList.get(i);
					System.out.println("instance  = "+ instance);
					if(selectedInstanceName.equalsIgnoreCase(instance.getDisplayName())){
						System.out.println("Instance name found in the list selectedInstanceName  = "+selectedInstanceName + " List Index = "+instance.getInstanceName());
						found = true;
						ObjectUtils.setIAVariable("$INSTANCE_NAME$", instance.getInstanceName());
						ObjectUtils.setIAVariable("$INSTALLED_VERSION$", instance.getProductVersion());
						System.out.println("INSTALLED_VERSION  = "+instance.getProductVersion());
						
						ObjectUtils.setIAVariable("$USER_INSTALL_DIR$",instance.getInstanceLocation());
						// Bitness is stored as the text 32 or 64, taken from the entry's 32-bit
						// flag.
						ObjectUtils.setIAVariable("$INSTALLED_VERSION_BITNESS$", instance.getIs32bit()?"32":"64");

						System.out.println("USER_INSTALL_DIR  = "+instance.getInstanceLocation());
						break;
					}
				}
				// found is only true after the break, so instance still points at the matched
				// entry here.
				if(found)
				{
					
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(" INSTALLED VERSION : " + instance.getProductVersion()  + "INSTANCE_NAME" + instance.getInstanceName());
					
				}
			}
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException
	{
	}

}
