/*
 * Builds the DISPLAY_VERSION installer variable from MAJOR_VERSION, MINOR_VERSION and the
 * four-character UPDATE value. install splits UPDATE into a two-digit service pack part and a
 * two-digit hotfix part with getQMRVersion and getHotfixVersion, then appends " SP<n>" and "
 * Hotfix <n>" for each part above zero. For example, 12, 8 and "0302" give "12.8 SP3 Hotfix 2",
 * and "0000" gives "12.8".
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SetDisplayVersion extends CustomCodeAction
{
    public void install(InstallerProxy ip) throws InstallException
    {
        
        System.out.println("SetDisplayVersion.install()");
        String major_version = ObjectUtils.getIAStringVariable("$MAJOR_VERSION$");
        String minor_version = ObjectUtils.getIAStringVariable("$MINOR_VERSION$");
        String str_update = ObjectUtils.getIAStringVariable("$UPDATE$");
        
        String SP_version = "";
        String HF_version = "";
        
        // Any other length is logged under code 7351 and both parts stay empty, so the result is
        // just major.minor.
        if (str_update.length() != 4)
        {
        	Object[] args = new Object[1];
        	args[0] = str_update;
			InstallExceptionHandler lgr_mgr = new InstallExceptionHandler();
			lgr_mgr.logMessage("7351",
							"The UPDATE variable having incorrect value.  Its length is {0} where it should be equal to 4 digits.", args);
        }
        else
        {
			SP_version = getQMRVersion(str_update);
			HF_version = this.getHotfixVersion(str_update);
			System.out.println("SP version is: " + SP_version);
			System.out.println("Hotfix version is: " + HF_version);
        }
        
        String version = "";
        String display_version = "";
        display_version = major_version + "." + minor_version;
        
        System.out.println("Display version is: " + display_version);
        
        version = major_version + minor_version;
        System.out.println("version is: " + version);
        
	    // A non-empty part must be a digit string; an UPDATE such as "ab12" makes Integer.parseInt
	    // throw NumberFormatException.
	    if((!SP_version.equals("")) && (Integer.parseInt(SP_version) > 0))
	    {
	        display_version += " SP" + SP_version;
	        version += "0"; 
	    }
	    
	        String temp_display_version = display_version;
	        
	    if((!HF_version.equals("")) && (Integer.parseInt(HF_version) > 0))
	    {
	        display_version += " Hotfix " + HF_version;
	    }
	    
	    ObjectUtils.setIAVariable("DISPLAY_VERSION", display_version);
        
    }

    public void uninstall(UninstallerProxy uip) throws InstallException
    {
        
    }
    
    public String getInstallStatusMessage()
    { return ""; }
    
    public String getUninstallStatusMessage()
    { return ""; }
    
    /**
     * Returns the first two characters with one leading zero removed: "03" becomes "3", "10" stays
     * "10" and "00" becomes "0"; the input needs at least two characters.
     */
    String getQMRVersion(String str_version)
    {
        String version = "";
        
        String QMR_str = str_version.substring(0,2);
        if (QMR_str.startsWith("0"))
            QMR_str = str_version.substring(1,2);
        version = QMR_str;
        
        return QMR_str;
    }
    
    /**
     * Same rule applied to the third and fourth characters: "0302" gives "2" and "0315" gives
     * "15".
     */
    String getHotfixVersion(String str_version)
    {
        String version = "";
        
        String HF_str = str_version.substring(2, 4);
        if (HF_str.startsWith("0"))
            HF_str = str_version.substring(3, 4);
        version = HF_str;
        
        return HF_str;
    }
}
