package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * The existing version of the WAM UI is read from the installer variables
 * and checked to decide whether the upgrade to the product version
 * is supported or not.
 */

public class WAMUIUpgradeVersionSupport extends CustomCodeAction {

	Version v1;

	public WAMUIUpgradeVersionSupport() {}

	public void install(InstallerProxy ip) throws InstallException
	{
	    String sfp = ip.substitute("$EXISTING_VERSION$");
	    // An empty $EXISTING_VERSION$ parses as 0.0 and yields "false".
	    v1 = new Version(sfp);
	    int iEMajor = v1.iMajor;
	    int iEMinor = v1.iMinor;
	    System.out.println("Major Version:"+iEMajor);
	    System.out.println("Minor Version:"+iEMinor);
	    // Only major and minor are checked. 12.50 and above within major 12 passes, as does any
	    // 1.x. For example, 12.51 gives true, while 12.49 and 2.0 give false.
	    if((iEMajor == 12 && iEMinor >= 50)||(iEMajor == 1 && iEMinor >= 0))
	    {
	    	System.out.println("Upgrade is SUPPORTED");
	    	ip.setVariable("$IS_UPGRADE_SUPPORTED$", "true");
	    }
	    else
	    {
	    	System.out.println("Upgrade is NOT SUPPORTED");
	    	ip.setVariable("$IS_UPGRADE_SUPPORTED$", "false");
	    }
	}

	public void uninstall(UninstallerProxy up) throws InstallException {}
	public String getInstallStatusMessage() {return "";}
	public String getUninstallStatusMessage() {return "";}
}
