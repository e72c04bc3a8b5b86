package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * StripQoutesString
 *
 */
public class StripQuotesString extends CustomCodeAction {
    
    /**
     * install
     *
     * Gets the String within in and, if it both starts and ends with a double
     * quote, removes that one pair of quotes and returns the "unquoted" String.
     *
     * Use $CC_QUOTES_STRING$ to specify the "quoted" String
     * Use $CC_UNQUOTES_STRING$ to store the "unquoted" String result
     *
     * @param installer proxy.
     * @exception InstallException if there is a problem with the install.
     */
    public void install(InstallerProxy ip) throws InstallException {
        /* IA variable names */
        final String CC_QUOTES_STRING = "$CC_QUOTES_STRING$";
        final String CC_UNQUOTES_STRING = "$CC_UNQUOTES_STRING$";
        
        /* Get the "quoted" string */
        String sQuotesString = ObjectUtils.getIAStringVariable(CC_QUOTES_STRING);

        // Only the outermost pair is removed, so "\"a\"b\"" gives "a\"b". Text quoted on one side
        // only, or not quoted at all, passes through unchanged.
        String sUnquotesString = StringUtils.stripFrontEndDoubleQuotes(sQuotesString);
        
        /* set string to be without the surrounding double quotes */
        ObjectUtils.setIAVariable(CC_UNQUOTES_STRING, sUnquotesString);
    }
    
    /**
     * uninstall
     *
     * Does nothing
     *
     * @param the Uninstaller Proxy.
     * @exception InstallException if there is a problem with the uninstall.
     */
	public void uninstall(UninstallerProxy up) throws InstallException {
    }
    
    /**
     * This method text you want to print during installation.
     * @return String   
     */
    public String getInstallStatusMessage() {
        return("");
    }
    
    /**
     * This method text you want to print during uninstall.
     * @return String   
     */
    public String getUninstallStatusMessage() {
        return("");
    }
}
