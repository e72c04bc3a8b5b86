package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Sets USER_INSTALL_DIR from the chosen directory and the instance name through
 * checkAndAppendInstanceFolder. It remembers the last instance name so that a later change of name
 * can be swapped into the path.
 */
public class ConstructInstallDirectory extends CustomCodeAction
{
	/* Static variable for storing old instance name */
	static String OLD_INSTANCE_NAME = "";

	final String INSTALLATION_STATUS_MESSAGE    = "Forming installation directory...";	
	
	/* Variable to indicate whether the instance is left over/new or not */
	Boolean isFlag;
	

	/** Returns the status message that will appear in the console when the
	install rule is executed. */
	public String getInstallStatusMessage() { return "Forming installation directory..."; }

	/** Returns the status message that will appear in the console when the
	uninstall rule is executed. */
	public String getUninstallStatusMessage()	{ return "Forming installation directory..."; }

	public void install(InstallerProxy installerProxy) throws InstallException
	{
		String strUserInstallDir = ObjectUtils.getIAStringVariable("$USER_INSTALL_DIR$");
		
		String strNewInstanceName = ObjectUtils.getIAStringVariable("$INSTANCE_NAME$");
		
		String strIsPrevious = ObjectUtils.getIAStringVariable("$IS_PREVIOUS$");
		
		// new Boolean(String) is true only for "true" in any case; any other text, including
		// empty, gives false.
		isFlag = new Boolean(strIsPrevious);
		
		installerProxy.setVariable("USER_INSTALL_DIR", formInstallDirectory(strUserInstallDir,strNewInstanceName));
		
		// Written back because the first branch of formInstallDirectory clears the flag, so a
		// later call does not take that branch again.
		installerProxy.setVariable("IS_PREVIOUS", isFlag.toString());
		System.out.println("FlAG after formInstallDirectory in install " + isFlag);
		
		return;
	}
	
	/* This method is responsible for replacing the instance name with the new instance name on install directory */
	private String formInstallDirectory(String strUserInstallDir,String strNewInstanceName)
	{
		
		String returnDir = strUserInstallDir; 
		
		ValidateInstallDir validateInstallDir = new ValidateInstallDir();
		
		
				
		// Branch order matters. The first call for a previous install takes this branch. After
		// that, an unchanged name (ignoring case) reuses the given directory, a changed name is
		// swapped into the path, and the last branch covers no remembered name.
		if(OLD_INSTANCE_NAME.equals("") && isFlag)
		{
			System.out.println("before appending sp"+strUserInstallDir);
			
			System.out.println("flag in formInstallDirectory "+isFlag);
			
			returnDir = validateInstallDir.checkAndAppendInstanceFolder(strUserInstallDir, strNewInstanceName);
			
			System.out.println("after appending sp"+returnDir);
			
			isFlag = false;
			
			OLD_INSTANCE_NAME = strNewInstanceName;
			
		}

		else if(OLD_INSTANCE_NAME.equalsIgnoreCase(strNewInstanceName))
		{
			
				returnDir = strUserInstallDir;
				System.out.println("if old instance name equals instance Name"+OLD_INSTANCE_NAME+"**"+strNewInstanceName);
				returnDir = validateInstallDir.checkAndAppendInstanceFolder(returnDir,strNewInstanceName);
				System.out.println("after setting install dir -- ** if old instance name equals instance Name"+OLD_INSTANCE_NAME+"**"+strNewInstanceName+"*** "+returnDir);
		}
					
		else if(!OLD_INSTANCE_NAME.equals(""))
		{
			/*
			 * Replace the old instance name in the path with the new instance name
			 */
			int oldNameIndex = strUserInstallDir.lastIndexOf(OLD_INSTANCE_NAME);
			returnDir = oldNameIndex < 0 ? strUserInstallDir : strUserInstallDir.substring(0, oldNameIndex) + strNewInstanceName + strUserInstallDir.substring(oldNameIndex + OLD_INSTANCE_NAME.length());
			System.out.println("if old instance name doesn't equal empty"+returnDir+"***"+strUserInstallDir+"***"+strNewInstanceName);
			System.out.println("before setting install dir -- ** if old instance name equals empty"+OLD_INSTANCE_NAME+"**"+strNewInstanceName+"*** "+returnDir);
			
			returnDir = validateInstallDir.checkAndAppendInstanceFolder(returnDir,strNewInstanceName);
			OLD_INSTANCE_NAME = strNewInstanceName;
			System.out.println("after setting install dir -- ** if old instance name equals empty"+OLD_INSTANCE_NAME+"**"+strNewInstanceName+"*** "+returnDir);
			
		}
		
		else
		{
			/*
			 * No old instance name yet, so use the install directory as it is
			 */
			returnDir = strUserInstallDir;
			System.out.println("if old instance name equals empty"+returnDir+"***"+strUserInstallDir+"***"+strNewInstanceName);
			System.out.println("before setting install dir -- ** if old instance name equals empty"+OLD_INSTANCE_NAME+"**"+strNewInstanceName+"*** "+returnDir);
			returnDir = validateInstallDir.checkAndAppendInstanceFolder(strUserInstallDir,strNewInstanceName);
			OLD_INSTANCE_NAME = strNewInstanceName;
			System.out.println("after setting install dir -- ** if old instance name equals empty"+OLD_INSTANCE_NAME+"**"+strNewInstanceName+"*** "+returnDir);
					
		}
		return returnDir;
	}

	/** Called when "Uninstall this product" is clicked for this product. */
	public void uninstall(UninstallerProxy uninstallerProxy)
	throws com.zerog.ia.api.pub.InstallException
	{
		
	}
	
}
