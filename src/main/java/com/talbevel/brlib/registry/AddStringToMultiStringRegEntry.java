package com.talbevel.brlib.registry;

import com.ice.jni.registry.Registry;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Adds $CC_DATA$ as a new entry of a multi-string value under HKEY_LOCAL_MACHINE, unless an entry
 * equal to it is already present.
 */
public class AddStringToMultiStringRegEntry extends CustomCodeAction
{
	/**
	 * This method is called by the installer when the action is executed. Override this
	 * method in your subclass to implement your action.
	 * 
	 * @param ip Proxy to the installer from which you may access methods to get
	 *        information about the installation.
	 * 
	 * @exception com.zerog.ia.api.pub.InstallException Throw to cause the installer to
	 *            roll back the installation.
	 */
	public void install(InstallerProxy ip) throws InstallException
	{
		String keyName = ip.substitute("$CC_KEY_NAME$");
		String stringValue = ip.substitute("$CC_STRING_VALUE$");
		String data = ip.substitute("$CC_DATA$");
		String valueToAppend = null;

		String returnString = null;
		int i = 0;
		boolean isExist = false;

		System.out.println("*** AddMultiStringToRegEntry ***");
		System.out.println("  Key Name: " + keyName);
		System.out.println("  String value: " + stringValue);
		System.out.println("  data to append: " + data);
		System.out.println("***************************");       
		
		String [] stringArray = RegistryUtil.getMultiStringKeyValue(Registry.HKEY_LOCAL_MACHINE, keyName, stringValue);
					
		if(stringArray != null)
		{
			if ( stringArray.length >= 1)
			{
				returnString = stringArray[0];
				// An early match returns before the closing log line and without writing.
				if(stringArray[0].equals(data))
				{
					// Don't reenter what is already there
					return;
				}
			}
			// Entries are rebuilt as one ';'-joined string, e.g. {"A","B"} plus data "C" gives
			// "A;B;C". The loop stops at the first match, which leaves returnString partial, but
			// it is then never written.
			for (i = 1; i < stringArray.length; i++)
			{
				returnString = returnString + ";" + stringArray[i];
				if(stringArray[i].equals(data))
				{
					// We already have this one
					isExist = true;
					break;
				}
			}
		}
		else
		{
			System.out.println("Dependency list NULL" );
		}           

		if(isExist == false)
		{
			System.out.println("Dependency does not exist already..." );
			// Append the new multi-string to the existing value
			if (stringArray != null && stringArray.length >= 1)
			{
				valueToAppend = returnString + ";" + data;
			}
			else
			{
				valueToAppend = data;
			}   

			RegistryUtil.setMultiString(Registry.HKEY_LOCAL_MACHINE, keyName, stringValue, valueToAppend);
		}
		System.out.println("***************************");       
		
	}

	public String getInstallStatusMessage()
	{
    	return "adding Service dependencies";
	}
  
	public void uninstall(UninstallerProxy ip) throws InstallException
	{

	}

	public String getUninstallStatusMessage()
	{
		return "";
	}
}
