/*
 * Counts the installed proxy instances by adding the 32-bit count from the registry to the count
 * already held in $INSTACNE_COUNT$, and stores the total back in installer variables. Finding a
 * 32-bit count also raises $SPS_32_BIT_INSTANCES_EXIST$, which GetExistingInstances reads to
 * choose display suffixes.
 */
package com.talbevel.proxy.install;

import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class GetInstanceCount extends CustomCodeAction {

	@Override
	public String getInstallStatusMessage() {
		return "Installed Successfully";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "Un-Installed Successfully";
	}

	@Override
	public void install(InstallerProxy p) throws InstallException {
		
		setInstanceCountToIAVar(p);
		
	}

	@Override
	public void uninstall(UninstallerProxy p) throws InstallException {
	}
	
	private void setInstanceCountToIAVar(InstallerProxy p) {
		try {
		// The prior count is used only when $IS_INSTANCE_COUNT_EXIST$ is "true"; otherwise
		// counting starts at 0.
		String strIsInstancesExits = ObjectUtils.getIAStringVariable("$IS_INSTANCE_COUNT_EXIST$");
		int intIA64InstanceCount = 0;
		if("true".equalsIgnoreCase(strIsInstancesExits)) {
			String strInstances64bitCount =  ObjectUtils.getIAStringVariable("$INSTACNE_COUNT$");
			intIA64InstanceCount = Integer.parseInt(strInstances64bitCount);
		}
		WindowsRegistryService wRService = new WindowsRegistryService(p,
				WindowsRegistryService.HKEY_LOCAL_MACHINE);
		String strIA32InstanceCount = null;
		String strRegKeyPath = "Software\\Wow6432Node\\CA\\Siteminder Secure Proxy"
				+ InstallerConstants.FILE_SEPARATOR
				+ InstallerConstants.PROXY_INSTANCE_COUNT;
		if (wRService.keyExists(strRegKeyPath)) {
			strIA32InstanceCount = wRService.getStringValue(strRegKeyPath,
					"count");
		}
		// Worked example: a prior count of 2 plus a registry count of 1 gives 3; a missing or
		// empty registry value adds nothing and leaves the 32-bit flag untouched.
		if(null != strIA32InstanceCount && !strIA32InstanceCount.isEmpty()) {
			ObjectUtils.setIAVariable("$SPS_32_BIT_INSTANCES_EXIST$", "true");
			intIA64InstanceCount += Integer.parseInt(strIA32InstanceCount);
		}
		// With a total of 0, neither variable is written, so earlier values stay in place.
		if(intIA64InstanceCount > 0) {
			ObjectUtils.setIAVariable("IS_INSTANCE_COUNT_EXIST", "true");
			ObjectUtils.setIAVariable("INSTACNE_COUNT", String.valueOf(intIA64InstanceCount));
		}
		}catch(ServiceException e) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001",
					"Service Exception occurred in setInstanceCountToIAVar.setInstanceCountToIAVar(...) method");
		}
	}

}
