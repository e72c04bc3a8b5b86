package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class checks if hostname is fully quilified and produces warnings
 * if it is not.
 */

public class CheckFQDN extends CustomCodeAction {

    public void install (InstallerProxy ip) throws InstallException
    {
	boolean isFQDN = true;
	String hostname = ip.substitute("$CC_HOSTNAME$");
	isFQDN = checkFQDN(hostname);
	System.out.println("hostname is "+hostname);
	if( !isFQDN ){
		System.out.println("hostname "+hostname+" is not a Fully Qualified Domain Name");
	}else{
		System.out.println("hostname "+hostname+" is a Fully Qualified Domain Name");
	}

	// store the result in an installer variable
	ObjectUtils.setIAVariable("$CC_IS_FQDN$",isFQDN);
    }

    // If we find that hostname had two or more dots then return true, false otherwise
    public static boolean checkFQDN(String hostname) 
    {
	// matches() must cover the whole name: one or more characters, a dot, one or more characters,
	// a dot, one or more characters. "host.example.com" passes and "host.example" fails. A null
	// name throws.
	if(hostname.matches(".+?\\..+?\\..+?"))
	    return true;
	return false;
    }

    public String getInstallStatusMessage()
    {
	return null;
    }
    public String getUninstallStatusMessage()
    {
	return null;
    }
    public void uninstall(UninstallerProxy uninstallerProxy)
	throws InstallException
    {return;}

    
}
