/*
 * Builds PREVIOUS_DISPLAY_VERSION the way SetDisplayVersion builds DISPLAY_VERSION and reuses its
 * getQMRVersion and getHotfixVersion. Its inputs are $PREVIOUS_MAJOR_VERSION$ and
 * $PREVIOUS_UPDATE$, and the minor part is fixed at ".0". Unlike the parent, it left-pads a short
 * update value with zeros to four characters before splitting it.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

public class SetPreviousDisplayVersion extends SetDisplayVersion
{
    public void install(InstallerProxy ip) throws InstallException
    {
        System.out.println("SetPreviousDisplayVersion.install()");
        String previous_major_version = ObjectUtils.getIAStringVariable("$PREVIOUS_MAJOR_VERSION$");
        String str_update = ObjectUtils.getIAStringVariable("$PREVIOUS_UPDATE$");
        
        String SP_version = "";
        String HF_version = "";
        
        int update_length = str_update.length();
        // Values longer than four characters are logged under code 7351 and get no SP or hotfix
        // suffix.
        if (update_length > 4)
        {
        	Object[] args = new Object[1];
        	args[0] = str_update;
			InstallExceptionHandler lgr_mgr = new InstallExceptionHandler();
			lgr_mgr.logMessage("7351",
							"The UPDATE variable having incorrect value.  Its length is {0} where it should be equal to 4 digits.", args);
        }
        else
        {
	        // Example: "302" becomes "0302", giving "12.0 SP3 Hotfix 2" for major 12; "5" becomes
	        // "0005", giving "12.0 Hotfix 5"; an empty value becomes "0000", giving "12.0".
	        if(str_update.length() < 4)
	        {
	            for(int i = 0; i < 4 - update_length; i++)
	            {            
	                str_update = "0" + str_update;
	            }
	        }
			SP_version = getQMRVersion(str_update);
			HF_version = this.getHotfixVersion(str_update);
			System.out.println("SP version is: " + SP_version);
			System.out.println("Hotfix version is: " + HF_version);
        }
        
        String version = "";
        String previous_display = "";
        
        previous_display = previous_major_version + ".0";
        
	    if((!SP_version.equals("")) && (Integer.parseInt(SP_version) > 0))
	    {
	        previous_display += " SP" + SP_version;
	        version += "0"; 
	    }
	    
	        String temp_display_version = previous_display;
	        
	    if((!HF_version.equals("")) && (Integer.parseInt(HF_version) > 0))
	    {
	        previous_display += " Hotfix " + HF_version;
	    }
        
	    ObjectUtils.setIAVariable("PREVIOUS_DISPLAY_VERSION", previous_display);   
        
    }
    
}
