package com.talbevel.proxy.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class checks for any errors from the host registration.
 *
 */

public class SetHostRegistrationErrorMsg extends CustomCodeAction {

    public SetHostRegistrationErrorMsg() {
    }

    /**
     * Turns the host registration result into a message in $REGISTRATION_ERROR_MSG$.
     */
    public void install(InstallerProxy ip) throws NonfatalInstallException 
    {
        System.out.println("SetHostRegistrationErrorMsg.install()");
        
        //return value of the host registration
        String returnValue = ObjectUtils.getIAStringVariable("$CUSTOM_CODE_RETURN_VALUE$");
        
        //standard output of the host registration
        String returnString = new String (ObjectUtils.getIAStringVariable("$CUSTOM_CODE_STDOUT$"));
        
        // This default is kept when the output is empty and the return value is exactly "ERROR".
        String errorMsg = "UNKNOWN ERROR";
        
        // Captured output takes priority over the return value. Any other non-numeric return value
        // makes Integer.valueOf throw NumberFormatException, which is not caught here.
        if (!returnString.equals("")) {
            //If a return string was given, use it as the error message.
        	errorMsg = returnString;
        } else if (!returnValue.equals("ERROR")) {
        	//Otherwise look up the message for the numeric return value.

	        //Create the Integer for comparison
	        int errorCode = (Integer.valueOf(returnValue)).intValue();
	        System.out.println("Error code is: " + errorCode);
	        
	        errorMsg = getErrorMsg(errorCode);
	        System.out.println("Error message is: " + errorMsg);
        }
        
        ip.setVariable("$REGISTRATION_ERROR_MSG$", errorMsg);
    }

    public void uninstall(UninstallerProxy up) throws NonfatalInstallException 
    {
        // Nothing is undone; this only logs.
        System.out.println("SetHostRegistrationErrorMsg.unstall()");
    }

    public String getUninstallStatusMessage() {
        return "Examining uninstall...";
    }

    public String getInstallStatusMessage() {
        return "Examining install...";
    }
    
    /**
     * Return a string describing an error if one occured
     *
     * @param errorNo   The status code from a host registration attempt
     * @return          A short description of the host registration status
     */
    private String getErrorMsg(int errorNo) {
    	// Codes not listed below keep this text. For example, 5 gives "Unknown error 5".
    	String strRetErr ="Unknown error " + String.valueOf(errorNo); 
	
    	switch(errorNo) {
			case -1:
				strRetErr = "Bad command line parameters.";
				break;
			case -2:
				strRetErr = "Unable to open host configuration file.";
				break;
			case -3:
				strRetErr = "Unable to write to host configuration file.";
				break;
			case -4:
				strRetErr = "Unable to close host configuration file.";
				break;
			case -5:
				strRetErr = "Unable to connect to Policy Server.";
				break;
			case -6:
				strRetErr = "Unable to initialize Winsock.";
				break;
			case -7:
				strRetErr = "Unable to login to Policy Server.  Bad IP address or the Authentication Server is down.";
				break;
			case -8:
				strRetErr = "Unable to register host. ( Host config object not found / A trusted host with the same name already exists)";
				break;
			case -9:
				strRetErr = "Crypto error.";
				break;
			case -10:
				strRetErr = "Crypto Library error.";
				break;
			case -11:
				strRetErr = "Crypto Token error.";
				break;
			case -12:
				strRetErr = "Crypto Pin error.";
				break;
			case -13:
				strRetErr = "Crypto Unsupported error.";
				break;
			// 248 carries the same message as -8.
			case 248:
				strRetErr = "Unable to register host. (Host config object not found / A trusted host with the same name already exists).";
				break; 
	    }
	
    	return strRetErr;
    }
}
