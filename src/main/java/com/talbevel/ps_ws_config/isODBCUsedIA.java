package com.talbevel.ps_ws_config;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.SimpleRegistryManager;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

    public class isODBCUsedIA extends CustomCodeAction {
    /*
     * Sets ODBC_INUSE to TRUE if at least one datastore is set up to use ODBC.
     * If no datastore is valid or accessible, FALSE is set.
     */
    
    
    protected final static String ODBCINUSE_ENV_VAR = "ODBC_INUSE";
    
    protected final static String ODBC_NAMESPACE = "ODBC:";
    protected final static String REGFIELD_NAME = "ProviderNamespace";
    protected final static String PS_REG_ROOT ="HKEY_LOCAL_MACHINE\\Software\\Talbevel\\SiteMinder\\CurrentVersion\\Database";
    protected final static String [] m_DataStoreNames =
                                    {"Default", 
                                     "Token",
                                     "Key",
                                     "Log",
                                     "SessionServer"};
    protected final static String [] m_RequiredRegEntries =
                                    {"User Name",
                                     "Data Source"};
    protected boolean m_bVerbose = true;
    protected InstallerProxy m_ip = null;
    public boolean m_bForceUnix = false;
    
    
    
    /**
     * Any exception during detection leaves the result false, so ODBC_INUSE is always written as
     * TRUE or FALSE.
     */
    public void install (InstallerProxy ip) throws InstallException
	{	
    	m_ip = ip;
		boolean bODBCInUse = false;
    
        try {
        	log ("isODBCUsedUA: top\n");
            if (this.isWindows()){
            	log ("isWindows\n");
                bODBCInUse = isODBCInUseWindows(ip);
            } else {
            	log ("is not Windows\n");
            	// A null root becomes the text "null" in the path, the file is then not found and
            	// the result is false.
            	String strNetePSRoot = (String)ip.getVariable("$NETE_PS_ROOT$");
                bODBCInUse = isODBCInUseNonWindows(strNetePSRoot);
            }
        } catch (Exception e) {
        	log ("isODBCINUse exception: " + e.getMessage() + "\n");
        }
        ip.setVariable (ODBCINUSE_ENV_VAR, bODBCInUse?"TRUE" : "FALSE");
        log ("isODBCUsedUA: result:  ODBC_INUSE = " + ip.getVariable(ODBCINUSE_ENV_VAR) + "\n");
	}
	
	public void uninstall (UninstallerProxy up) throws InstallException {}
	public java.lang.String getInstallStatusMessage(){return "";}
	public java.lang.String getUninstallStatusMessage(){return "";}

//==============================================================================
// ODBCINUse - non-windows
// Read <NetePS_Root>/registry/sm.registry and look for a ProviderNamespace
// field that is set to ODBC
//==============================================================================
	
	public boolean isODBCInUseNonWindows(String strPSRoot) throws Exception {
		boolean bODBCInUse = false;
		String strRegPath;
		log ("not windows: top");
		
		String strSeparator = System.getProperty("file.separator");
		strRegPath = strPSRoot + strSeparator + "registry" + strSeparator + "sm.registry";
		try (BufferedReader br = new BufferedReader (new FileReader(strRegPath))) {
			String strInLine = br.readLine();
			// The loop ends on the first match without reading further, or at end of file.
			while (!bODBCInUse  &&  null != strInLine){
				log (">" + strInLine +"\n");
				// look for the beginning of a regfield entry
				// if we have one, check to see if it is an ODBC entry
				if (strInLine.startsWith(REGFIELD_NAME) && strInLine.indexOf(ODBC_NAMESPACE) != -1) {
					bODBCInUse = true;
				} else {
					strInLine = br.readLine();
				}
			}
		} catch (FileNotFoundException e) {
			// skip this test if the registry file is not found
			log ("Skiping test - file not found: " + e.getMessage());
		} catch (IOException e) {
			// skip this test if there is an exception
			log ("Skiping test - exception " +e.getMessage());
		}
		return bODBCInUse;
	}
	
	
    public boolean isODBCInUseWindows (InstallerProxy ip) throws Exception {
        boolean bODBCInUse = false;
        String strValue="";
        int i,j;
        
        SimpleRegistryManager srm = (SimpleRegistryManager)ip.getService(SimpleRegistryManager.class);
        // Datastores are checked in array order and the scan stops at the first confirmed ODBC
        // one.
        for (i=0; !bODBCInUse && i<m_DataStoreNames.length; i++){
            String strPath = PS_REG_ROOT+"\\"+m_DataStoreNames[i];
            strValue = (String)srm.getRegistryKeyValue(strPath, REGFIELD_NAME);
            log("  " + strPath + "=" + strValue);
            // Unlike the file check, the whole value must equal "ODBC:", ignoring case only. A
            // null value counts as not ODBC and the next datastore is checked.
            bODBCInUse = (ODBC_NAMESPACE.equalsIgnoreCase(strValue));
            if (bODBCInUse) {
                // Confirm that we have values in the required fields
                for (j=0; bODBCInUse && j<m_RequiredRegEntries.length; j++) {
                    strValue = (String)srm.getRegistryKeyValue(strPath, m_RequiredRegEntries[j]);
                if (null == strValue || 0==strValue.length()) {
                         log("  Skipping this datastore because a required value ("+m_RequiredRegEntries[j] +") is null or empty\n");
                         bODBCInUse = false;
                    }
                }
            }
            log("   ODBCInUse="+ (bODBCInUse?"TRUE\n":"FALSE\n"));
        }
        return bODBCInUse;
    }

//========================================================================================
// helpers
//========================================================================================
    protected boolean isWindows (){
    	String strOS = System.getProperty("os.name");
    	// m_bForceUnix sends every OS down the file-based check.
    	if (m_bForceUnix) 
    		return false;
    	else 
    		return strOS.startsWith("Windows"); 
    }

    protected void log (String strIn){
    	if (m_bVerbose)
    		System.out.print (strIn);
    }
}
