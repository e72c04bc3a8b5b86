/*
 * Works out whether the service for the instance in $INSTANCE_NAME$ has SSL turned on and stores
 * the answer in $APACHE32_SSL_ENABLED$. It does this by reading the ConfigArgs multi-string value
 * under that service's Windows registry Parameters key.
 */
package com.talbevel.proxy.install;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class getApacheSSLEnableStatus extends CustomCodeAction{

	@Override
	public String getInstallStatusMessage() {
		return "";
	}

	@Override
	public String getUninstallStatusMessage() {
		
		return "";
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		
		boolean ssl = false;
		String service_name = "";
		String instName =ObjectUtils.getIAStringVariable("$INSTANCE_NAME$");
		// A null, empty or "default" name (in any case) uses the plain service key. A name such as
		// web1 gives ...SiteMinderSecureProxy(web1)\Parameters.
		if (instName!= null && !instName.isEmpty() && !instName.equalsIgnoreCase("default")){
			service_name = "SYSTEM\\CurrentControlSet\\Services\\SiteMinderSecureProxy(" + instName + ")\\Parameters";
		}else {
			service_name = "SYSTEM\\CurrentControlSet\\Services\\SiteMinderSecureProxy\\Parameters";
		}
		try{
			Win32RegistryService reg = (Win32RegistryService) ip.getService(Win32RegistryService.class);
			if( reg.keyExists(4,service_name) &&
					!reg.isKeyEmpty(4,service_name) ){
				// 7 is the multi-string value type
				if (reg.getValueType(4,service_name, "ConfigArgs")==7){
					String[] values = reg.getMultiStringValue(4,service_name, "ConfigArgs");
					if (values!=null && values.length>0){
						for (int i = 0; i < values.length; i++){
							if (values[i].equalsIgnoreCase("-D")){
								// A match needs "-D" directly followed by "SSL", both compared
								// case-insensitively. {"-D","ssl"} gives true, while a trailing
								// "-D" is stopped by the bounds check and leaves false.
								if ((i+1) < values.length && values[i+1].equalsIgnoreCase("SSL")){
									ssl = true;
									break;
								}
							}
						}
					}
				}
			}
		} catch (ServiceException e){
			// The failure is only logged. ssl stays false and the variable below is still written.
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001", "Service Exception occurred in getExistingInstancesWindows method");
		}
		ObjectUtils.setIAVariable("$APACHE32_SSL_ENABLED$",ssl);
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}
}
