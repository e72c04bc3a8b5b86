/*
 * Removes the ARCOT_HOME environment variable during install, but only when the registry records
 * exactly one instance. install reads the instance count through getWinInstanceCount, and on a
 * count of 1 calls updatePathSystemEnvVar, which looks up ARCOT_HOME through SystemUtilService and
 * deletes it at two levels. Both helpers get their services from the inherited installerProxy
 * field, not from the install argument. A ServiceException from the count lookup or from the
 * deletes is logged with code 3001 and not rethrown.
 */
package com.talbevel.proxy.install;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

@SuppressWarnings("unchecked")
public class RemoveArcotVariable extends CustomCodeAction {
    SystemUtilService objSysUtilSer;
    final String INSTALLATION_MSG = "Updating the system envionment variable...";
	/**
	 * Registry key path built from the separator and instance-count constants in
	 * InstallerConstants; getWinInstanceCount reads the "count" value under it.
	 */
	final String WOW6432_INSTANCE_KEYCOUNT_PATH = "Software\\Wow6432Node\\CA\\Siteminder Secure Proxy"+InstallerConstants.FILE_SEPARATOR+InstallerConstants.PROXY_INSTANCE_COUNT;
   
	public String getInstallStatusMessage(){
        return  INSTALLATION_MSG;
    }
    
    public String getUninstallStatusMessage(){
        return "Updating the system envionment variable...";
    }
    
    public void install(InstallerProxy ip) throws InstallException{
        Win32RegistryService w = (Win32RegistryService)installerProxy.getService(Win32RegistryService.class);
       try{
           
            int instanceCount = getWinInstanceCount(WOW6432_INSTANCE_KEYCOUNT_PATH);
            // The test is exact: a stored count of "1" removes ARCOT_HOME, while "2" or "0" leaves
            // it in place.
            if (instanceCount == 1) {
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Updating the system path environment variable");
                updatePathSystemEnvVar();
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Updated the system path environment variable");
            }
           
        }catch(ServiceException ex){
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001","Unable to read the system environment variable ARCOT_HOME");
        }
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Updated the system path environment variable");
    }
        
    /**
     * Keeps the service in the objSysUtilSer field and catches its own ServiceException, so the
     * catch in install only sees failures from the count lookup.
     */
    private void updatePathSystemEnvVar(){
        objSysUtilSer =  (SystemUtilService)installerProxy.getService(  SystemUtilService.class );
        try{
       
            // A null result means the variable is absent, so both deletes are skipped and only a
            // message is logged.
            String strArcotHome  =  objSysUtilSer.getEnvironmentVariable("ARCOT_HOME");
            if(strArcotHome !=  null){
            	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(" Deleting  ARCOT_HOME at SYSTEM LEVEL");
            	// Deletes at level 1 and then level 2; if the first delete throws
            	// ServiceException, the second is not attempted and the catch below logs code
            	// 3001.
            	objSysUtilSer.deleteEnvironmentVariable("ARCOT_HOME", 1);
            	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(" Deleted ARCOT_HOME at SYSTEM LEVEL");
                objSysUtilSer.deleteEnvironmentVariable("ARCOT_HOME", 2);
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(" ARCOT HOME deleted" + strArcotHome);
            }else{
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(" ARCOT HOME  environment variable not available");
            }
           
        }catch(ServiceException ex){
           
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001","Unable to read the system environment variable ARCOT_HOME");
        }
         
    }
    
    public void uninstall(UninstallerProxy uip) throws InstallException{
    	
    }
	
	/**
     * This method is to get instance count for secure proxy
     */
    private int getWinInstanceCount(String keyPath) throws ServiceException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Getting key " + keyPath);
        Win32RegistryService registryService = (Win32RegistryService)installerProxy.getService(Win32RegistryService.class);
        // The count is stored as a string value named "count" and must parse as a decimal integer;
        // otherwise Integer.parseInt throws NumberFormatException.
        return Integer.parseInt(registryService.getStringValue(4, keyPath, "count", false));
    }
}
