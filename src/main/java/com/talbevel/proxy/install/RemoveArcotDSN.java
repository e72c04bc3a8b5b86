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
public class RemoveArcotDSN extends CustomCodeAction {
    SystemUtilService objSysUtilSer;
    final String INSTALLATION_MSG = "Updating the registry envionment variable...";
	/**
	 * The instance count is read from the "count" string value under this key.
	 */
	final String WOW6432_INSTANCE_KEYCOUNT_PATH = "Software\\Wow6432Node\\CA\\Siteminder Secure Proxy"+InstallerConstants.FILE_SEPARATOR+InstallerConstants.PROXY_INSTANCE_COUNT;
    public String getInstallStatusMessage(){
        return  INSTALLATION_MSG;
    }
    
    public String getUninstallStatusMessage(){
        return "Updating the registry envionment variable...";
    }
    
    public void install(InstallerProxy ip) throws InstallException{
    	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Updating the  registry environment variable");
        Win32RegistryService w = (Win32RegistryService)ip.getService(Win32RegistryService.class);
		     
       try{
            
            // Any count other than exactly 1 leaves every ODBC entry in place.
            int instanceCount = getWinInstanceCount(WOW6432_INSTANCE_KEYCOUNT_PATH);
            if (instanceCount == 1) {
				/*
				 * To remove the odbcinst.ini section 
				 * for the driver "SiteMinder Policy Server Wire Protocol" 
				 */
				String instKeyName = "SOFTWARE\\Wow6432Node\\ODBC\\ODBCINST.INI\\SiteMinder Policy Server Wire Protocol";
				// Each entry is checked before it is removed, so an entry that is already gone is
				// skipped. The same root 4 is used for every lookup and delete in this class.
				if (w.keyExists(4, instKeyName)) {
					// delete the key along with its sub keys.
					w.deleteKey(4, "SOFTWARE\\Wow6432Node\\ODBC\\ODBCINST.INI", "SiteMinder Policy Server Wire Protocol", false);
				}
				/*
				 * To remove the odbc.ini section 
				 * for the DSN "CAAdvancedAuthDSN" 
				 */
				instKeyName = "SOFTWARE\\Wow6432Node\\ODBC\\ODBC.INI\\CAAdvancedAuthDSN";
				if (w.keyExists(4, instKeyName)) {
					// delete the key along with its sub keys.
					w.deleteKey(4, "SOFTWARE\\Wow6432Node\\ODBC\\ODBC.INI", "CAAdvancedAuthDSN", false);
				}
				/*
				 * To remove the odbc.ini value "DATrace" 
				 */
				String instValueName = "SOFTWARE\\Wow6432Node\\ODBC\\ODBC.INI\\ODBC";
				// Only the two trace values are removed from the ODBC section; the section itself
				// stays.
				if (w.valueExists(4, instValueName, "DATrace")) {
					// delete the value.
					w.deleteValue(4, "SOFTWARE\\Wow6432Node\\ODBC\\ODBC.INI\\ODBC", "DATrace", false);
				}
				/*
				 * To remove the odbc.ini value "DATraceSettingsFile" 
				 */
				instValueName = "SOFTWARE\\Wow6432Node\\ODBC\\ODBC.INI\\ODBC";
				if (w.valueExists(4, instValueName, "DATraceSettingsFile")) {
					// delete the value.
					w.deleteValue(4, "SOFTWARE\\Wow6432Node\\ODBC\\ODBC.INI\\ODBC", "DATraceSettingsFile", false);
				}
				/*
				 * To remove the value "CAAdvancedAuthDSN" 
				 * from the odbc.ini "ODBC Data Sources" section 
				 */
				instValueName = "SOFTWARE\\Wow6432Node\\ODBC\\ODBC.INI\\ODBC Data Sources";
				if (w.valueExists(4, instValueName, "CAAdvancedAuthDSN")) {
					// delete the value.
					w.deleteValue(4, "SOFTWARE\\Wow6432Node\\ODBC\\ODBC.INI\\ODBC Data Sources", "CAAdvancedAuthDSN", false);
				}
					         
	             InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(" DELETED DSN ");
			}
          
        }catch(ServiceException ex){
           
            // A ServiceException from any registry call skips the remaining removals, and install
            // still returns normally.
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001","Unable to read the system environment variable ARCOT_HOME");
        }
        // This is logged on every run, including when the count was not 1 or a call failed.
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Updated DSN entries for Arcot DSN");
    }
    
    public void uninstall(UninstallerProxy uip) throws InstallException{
    	
    }
	
	/**
     * This method is to get instance count for secure proxy
     */
    private int getWinInstanceCount(String keyPath) throws ServiceException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Getting key " + keyPath);
		Win32RegistryService registryService = (Win32RegistryService)installerProxy.getService(Win32RegistryService.class);
        return Integer.parseInt(registryService.getStringValue(4, keyPath, "count", false));
    }
}
