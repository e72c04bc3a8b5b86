/*
 * Install action that reads the previously installed version and normalizes it through Version. It
 * stores the result in EXISTING_VERSION and sets ALLOW_UPGRADE_OR_REINSTALL to true only when the
 * normalized string begins with 6.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.customcode.Version;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Sets ALLOW_UPGRADE_OR_REINSTALL and EXISTING_VERSION from the previously installed version.
 */
public class DetermineUpgrade extends CustomCodeAction
{
	public DetermineUpgrade() {	}

	public String	getInstallStatusMessage() { return(""); }
	public String	getUninstallStatusMessage() { return(""); }

	public void install(InstallerProxy installerProxy) throws InstallException
	{
		System.out.println("DetermineUpgrade.install()");
		String existingVersion = ObjectUtils.getIAStringVariable("$PREVIOUS_VERSION$");
		// Conversion comes first, so the upgrade check and EXISTING_VERSION both use the same
		// normalized form.
		existingVersion = this.convertProductVersion(existingVersion);
		boolean canUpgrade = determineUpgrade(existingVersion);
		if(canUpgrade){
			installerProxy.setVariable("$ALLOW_UPGRADE_OR_REINSTALL$", "true");
		}else{
			installerProxy.setVariable("$ALLOW_UPGRADE_OR_REINSTALL$", "false");
		}
		installerProxy.setVariable("$EXISTING_VERSION$", existingVersion);
	}

	public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException
	{

	}

	/**
	 * An empty input, meaning no previous version was found, returns empty without building a
	 * Version. Otherwise the string from Version.sVersion is used.
	 */
	private String convertProductVersion(String inVersion){
		System.out.println("DetermineUpgrade.convertProductVersion()");
		String sConvertedVersion = "";
		if(inVersion.equals("")){
			return sConvertedVersion;
		}
		Version obj = new Version(inVersion);
		sConvertedVersion = obj.sVersion;
		System.out.println("Convert "+inVersion+" as "+sConvertedVersion);
		return sConvertedVersion;
	}

	/*
	 * Upgrade is allowed only when the existing version is a 6.x version
	 */
	private boolean determineUpgrade(String inVersion){
		System.out.println("DetermineUpgrade.determineUpgrade()");
		boolean canUpgrade = false;
		if(inVersion.equals("")){
			return canUpgrade;
		}

		// The prefix test works on the converted string: 6.0 gives true, while 7.0 or 16.0 gives
		// false. An empty version has already returned false above.
		if(inVersion.startsWith("6.")){
			canUpgrade=true;
		}
		
		return canUpgrade;

	}
}
