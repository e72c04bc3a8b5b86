/*
 * Builds the readable DISPLAY_VERSION installer variable from $MAJOR_VERSION$ and the four-digit
 * $UPDATE$ value. The first two digits of UPDATE give the IM number and the last two give the
 * hotfix number; install splits them with getQMRVersion and getHotfixVersion and appends only the
 * parts that are not zero.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SetDisplayVersion extends CustomCodeAction {

    @Override
    public void install(InstallerProxy ip) throws InstallException
    {
        System.out.println("SetDisplayVersion.install()");
    	String mv = ObjectUtils.getIAStringVariable("$MAJOR_VERSION$");
    	ObjectUtils.getIAStringVariable("$MINOR_VERSION$");
    	String updateVal = ObjectUtils.getIAStringVariable("$UPDATE$");
    	String spVersion = "";
    	String hotfixVersion = "";
    	String displayVersion = "";
    	// A wrong-length UPDATE is only logged, and both parts stay empty, so the result is just
    	// the major version followed by ".0".
    	if (updateVal.length() != 4) {
    	    Object values[]= {updateVal};
    	    new InstallExceptionHandler().logMessage("7351", 
    	    		"The UPDATE variable having incorrect value.  Its length is {0} where it should be equal to 4 digits.", values);
    	}else {
    		spVersion = getQMRVersion(updateVal);
    		hotfixVersion = getHotfixVersion(updateVal);
    		System.out.println("SP version is: " + spVersion);
    		System.out.println("Hotfix version is: " + hotfixVersion);
    	}
        String subPointVal = "";
        String crVal = "";
    	displayVersion = mv + ".0";
        // Zero parts are left out: with MAJOR_VERSION 9 and UPDATE "0203" the result is "9.0 IM2
        // Hotfix 3", and with "1200" it is "9.0 IM12". A part that is not numeric makes parseInt
        // throw NumberFormatException out of install.
        if (!spVersion.equals("") && (Integer.parseInt(spVersion) > 0)) {
        	displayVersion += " IM" + spVersion;
        	crVal = "0";
        }

    	if (!hotfixVersion.equals("") && (Integer.parseInt(hotfixVersion) > 0)) {
    		displayVersion += " Hotfix " +  hotfixVersion;
    	}
    	ObjectUtils.setIAVariable("DISPLAY_VERSION", displayVersion);
    	System.out.println("Display Version is: " + displayVersion);
    }

    /**
     * Returns the first two digits with a leading zero dropped, so "05" gives "5" and "00" gives
     * "0"; the caller has already checked that the length is 4.
     */
    String getQMRVersion(String updateVal){
    	String qmr = "";
    	qmr = updateVal.substring(0,2);
    	if(qmr.startsWith("0"))
    		qmr = updateVal.substring(1,2);
    	return qmr;
    }
    
    /**
     * Same rule for the last two digits: "0203" gives "3" and "0210" gives "10".
     */
    String getHotfixVersion(String updateVal){
    	String hotfix = "";
    	hotfix = updateVal.substring(2,4);
    	if(hotfix.startsWith("0"))
    		hotfix = updateVal.substring(3,4);
    	return hotfix;
    }
    
    @Override
    public void uninstall(UninstallerProxy up) throws InstallException
    {
    }

    @Override
    public String getInstallStatusMessage()
    {
        return "";
    }

    @Override
    public String getUninstallStatusMessage()
    {
        return "";
    }

}
