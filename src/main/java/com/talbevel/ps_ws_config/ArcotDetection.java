/*
 * Detects an existing AAS install through the ARCOT_HOME environment variable and publishes the
 * result as installer variables for later steps. install reads ARCOT_HOME through the system
 * utility service and sets $IS_AAS_EXIST$. It then checks whether the policy library sits under
 * that home to set $IS_PS_WITH_AAS$, and if it does not, derives $AAS_LOC$ from NETE_PS_ROOT.
 * uninstall does nothing.
 */
package com.talbevel.ps_ws_config;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class ArcotDetection extends CustomCodeAction {
	
	SystemUtilService objSysUtilSer;
	/**
	 * Starts with a separator so it can be appended straight to ARCOT_HOME; for example /opt/arcot
	 * becomes /opt/arcot/bin/smpolicyapi45.lib on Unix.
	 */
	final String SMPOLICYLIB =System.getProperty("file.separator")+"bin"+System.getProperty("file.separator")+"smpolicyapi45.lib";

	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		objSysUtilSer = (SystemUtilService) ip.
				   			getService(SystemUtilService.class);
		try {
			String AasPath= objSysUtilSer.getEnvironmentVariable("ARCOT_HOME");
			if(null != AasPath){
				ip.setVariable("$IS_AAS_EXIST$", true);
				 String aasPolicyLib = AasPath +SMPOLICYLIB; 
				 File file =new File(aasPolicyLib);
				if(file.exists()){
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("AAS and CA Single Sign on Exists in same path ");
					ip.setVariable("$IS_PS_WITH_AAS$", true);
					
				}else{
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("AAS and CA Single Sign not in same path, delete manually ");
					ip.setVariable("$IS_PS_WITH_AAS$", false);
					
					String netePsRoot = objSysUtilSer.getEnvironmentVariable("NETE_PS_ROOT");
					if(null != netePsRoot){
						// String.replace swaps every occurrence and is case-sensitive, so
						// /opt/ca/siteminder gives /opt/ca/aas; when NETE_PS_ROOT is unset,
						// $AAS_LOC$ is left untouched.
						ip.setVariable("$AAS_LOC$", netePsRoot.replace("siteminder", "aas"));
					}
				}
			}else{
				
				ip.setVariable("$IS_AAS_EXIST$", false);

			}

		} catch (ServiceException e) {
			// Variables set before the failure keep their values, no others are set, and the
			// install carries on.
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001", "Unable to read the system environment variable ARCOT_HOME");
		}
	
		
	}

	@Override
    public void uninstall(UninstallerProxy up) throws InstallException {
    }
}
