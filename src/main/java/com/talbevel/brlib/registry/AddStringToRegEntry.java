package com.talbevel.brlib.registry;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.SimpleRegistryManager;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Sets a string or DWORD value through the installer's SimpleRegistryManager service.
 */
public class AddStringToRegEntry extends CustomCodeAction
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
    String sKey = ip.substitute("$CC_REG_KEY$");
    String sEntry = ip.substitute("$CC_REG_ENTRY$");
    String sString = ip.substitute("$CC_STRING$");
    String sNumber = ip.substitute("$CC_DWORD$");

    System.out.println("*** AddStringToRegEntry ***");
    System.out.println("  Key: " + sKey);
    System.out.println("  Entry: " + sEntry);
    System.out.println("  String: " + sString);
    String sNotInstalled = new String(ObjectUtils.getIAStringVariable("$SM_PS_DD_NOT_INSTALLED$"));
    boolean status = false;
    String current = null;

    SimpleRegistryManager  srm = (SimpleRegistryManager) ip.getService(SimpleRegistryManager.class);
    
    // A non-empty string wins; the DWORD is used only when $CC_STRING$ is empty.
    if (!sString.isEmpty())
    {
        current = (String) srm.getRegistryKeyValue(sKey, sEntry);
    	System.out.println("  Existing: " + current);
        // If $SM_PS_DD_NOT_INSTALLED$ contains "false" the value is replaced. Otherwise the string
        // is appended to the existing data with no separator, e.g. "A" plus "B" gives "AB".
        if (sNotInstalled.indexOf("false") != -1)
        {
          status = srm.setRegistryKeyValue(sKey, sEntry, sString);
        }
        else
        {
          status = srm.setRegistryKeyValue(sKey, sEntry, (current == null ? "" : current) + sString);
        }
   	}
   	else if (!sNumber.isEmpty())
   	{
   		// Outside the "false" case no DWORD is written, and status stays false.
   		if (sNotInstalled.indexOf("false") != -1)
   		{
   		  // Integer.parseInt throws NumberFormatException on non-numeric text, and it is not
   		  // caught here.
   		  status = srm.setRegistryKeyValue(sKey, sEntry, Integer.parseInt(sNumber));
   	    }
    }

    System.out.println("  Status: " + status);
    System.out.println("***************************");

  }
  
  public String getInstallStatusMessage()
  {
    return "";
  }
  
  public void uninstall(UninstallerProxy ip) throws InstallException
  {
  }

  public String getUninstallStatusMessage()
  {
    return "";
  }
}
