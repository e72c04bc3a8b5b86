package com.talbevel.brlib.registry;

import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Records a registry key in the uninstall log at install time and deletes
 * that key from HKEY_LOCAL_MACHINE at uninstall time.
 */
public class UninstallWinRegKey extends CustomCodeAction
{

	/**
	 * Set only in uninstall, bound to HKEY_LOCAL_MACHINE.
	 */
	WindowsRegistryService windowsRegistryService;

	public UninstallWinRegKey()
	{
	}

	/**
	 * Writes the registry key named by the "$CC_WIN_REG_KEY$" variable to the
	 * uninstall log so it can be removed at uninstall.
	 *
	 * @param ip
	 *            Installer provider used by the installer
	 * @throws InstallException
	 *             Unable to use to complete the installation.
	 */
	@Override
	public void install(InstallerProxy ip) throws InstallException
	{
		String keyPath = ip.substitute("$CC_WIN_REG_KEY$");
		
		DataOutput dos = ip.getLogOutput();
		
		try {
            
		    // This single entry is what uninstall reads back with readUTF. Both sides must keep
		    // the same format.
		    dos.writeUTF(keyPath);
		    System.out.println("UninstallWinRegKey: "+keyPath);
		} catch(IOException ioe) {
		    // A failed write is logged as "7027" and the install continues. Uninstall then falls
		    // back on the variable.
		    InstallExceptionHandler eh = new InstallExceptionHandler();
		    Object[] args = {keyPath};
		    eh.logMessage("7027", "Unable to write: " + args[0] + " to a log file for uninstall.", args);
		}
		

	}

	/**
	 * Reads the registry key from the uninstall log and deletes it from
	 * HKEY_LOCAL_MACHINE if it exists.
	 *
	 * @param up
	 *            Uninstaller provider used by the installer
	 * @throws InstallException
	 *             Unable to use to complete the installation.
	 */
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException
	{
		String keyPath = "";
		
		// Created before the log is read, so the logged key and the fallback key are both resolved
		// against HKEY_LOCAL_MACHINE.
		windowsRegistryService = new WindowsRegistryService(up, WindowsRegistryService.HKEY_LOCAL_MACHINE);
		
		try {
		    DataInput dis = up.getLogInput();
		    keyPath = dis.readUTF();
		        try
		        {
		            // Only a key that still exists is deleted. A ServiceException is printed and
		            // does not trigger the fallback.
		            if(windowsRegistryService.keyExists(keyPath)) {
		              System.out.println("Uninstalling Win Reg Key: "+keyPath);
		              windowsRegistryService.deleteKey("", keyPath);
		           }
		        }
		        catch (ServiceException e)
		        {
		            System.out.println("Exception uninstalling Win Reg Key: "+keyPath);
		        }
		    
		    
		} catch(Exception ioe) {
		    // Reached on any exception from reading the log, including an empty log where readUTF
		    // hits end of file. It is also reached on any unchecked exception from the delete
		    // above, so the delete can run a second time.
		    InstallExceptionHandler eh = new InstallExceptionHandler();
		    eh.logMessage("7032", "Unable to retrieve Win Reg key from log input file.");
		    ioe.printStackTrace();
		    
		    //in case the log file does not contain correct info, try using the substitute key
		    keyPath= up.substitute("$CC_WIN_REG_KEY$");
		    System.out.println("Uninstalling Win Reg Key: "+keyPath);
		    
	        try
	        {
	            if(windowsRegistryService.keyExists(keyPath)) {
	              System.out.println("Uninstalling Win Reg Key: "+keyPath);
	              windowsRegistryService.deleteKey("", keyPath);
	           }
	        }
	        catch (ServiceException e)
	        {
	            System.out.println("Exception uninstalling Win Reg Key: "+keyPath);
	        }
				    
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
	 */
	@Override
	public java.lang.String getInstallStatusMessage()
	{
		return "";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
	 */
	@Override
	public java.lang.String getUninstallStatusMessage()
	{
		return "";
	}
}
