package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks whether a file contains commented-out RSA provider entries.
 */
public class PatternSearchUtilty extends CustomCodeAction {

    /**
     * Create a PatternSearchUtilty
     */
    public PatternSearchUtilty() {
    } // end of PatternSearchUtilty

    /**
     * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage() {
        return "";
    } // end of getInstallStatusMessage

    /**
     * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage() {
        return "";
    } // end of getUninstallStatusMessage

    /**
     * Searches the file for the patterns and stores the result in $PATTERN_FOUND_IN_FILE$.
     */
    public void install(InstallerProxy ip) throws InstallException {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("PatternSearchUtilty.install()");
        
        ArrayList<String> fList=new ArrayList<String>();
        boolean flag;

        // Each pattern is "#" followed by any run of whitespace, found anywhere in a line, so
        // "#security..." and "# security..." both match. The dots are regex wildcards.
        fList.add("#(\\s)*security.provider.2=com.rsa.jsafe.provider.JsafeJCE");
        fList.add("#(\\s)*com.rsa.cryptoj.fips140initialmode=NON_FIPS140_MODE");

        flag = this.patternMatcher(fList,ip.substitute("$CC_FILE$"));
		// Stored as the string "true" or "false".
		ip.setVariable("$PATTERN_FOUND_IN_FILE$", ""+flag);
        
	} // end of install

    /**
     * Uninstalls the variable (Null operation)
     */
    public void uninstall(UninstallerProxy uninstaller) throws InstallException {
    	// No uninstall implemented for uninstall at this time
    } // end of uninstall
    
    /**
     * Returns true as soon as any pattern matches any line; the labelled break skips the remaining
     * patterns. The file is scanned once per pattern. Any exception, such as a missing file, is
     * logged, and the result found so far is returned, false if nothing matched yet.
     */
    public boolean patternMatcher(ArrayList<String> list, String filepath) {
    	boolean retval = false;
    	try {
	    	Matcher m = null;
			patterns:
			for (String pattern : list) {
			    Pattern p = Pattern.compile(pattern);
			    Scanner s = new Scanner(new File(filepath));
			    try {
			    while (s.hasNextLine()) {
			    	String str = s.nextLine();
			        m = p.matcher(str);
			        if (m.find()) {
			            System.out.println(m.group());
				        retval = true;
				        // Found a string that matches and required to throw error msg (exit the loop)
				    	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Throw Error Msg in IA");
				        break patterns;
			        }
			    }
			    } finally {
			        s.close();
			    }
			}
	        if (!retval) {
		        // Did not find a string and NOT required to throw error msg in loop
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("No need of Error Message, required entries are not commented");
	        }
	    } catch (Exception e) {
	    	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Exception from PatternSearchUtilty: " + e);
	        e.printStackTrace();
	    }
		return retval;
    	
    }
} // end of class
