/*
 * Turns the result of a host registration step into text and stores it in
 * $REGISTRATION_ERROR_MSG$. install prefers the text in $CUSTOM_CODE_STDOUT$, then falls back to
 * mapping $CUSTOM_CODE_RETURN_VALUE$ through getErrorMsg, and keeps "UNKNOWN ERROR" when the
 * return value is the literal "ERROR".
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Sets $REGISTRATION_ERROR_MSG$ to an appropriate error message.
 */
public class SetHostRegistrationErrorMsg extends CustomCodeAction
{

    @Override
    public void install(InstallerProxy ip) throws NonfatalInstallException
    {
        System.out.println("SetHostRegistrationErrorMsg.install()");
        String sError = ObjectUtils.getIAStringVariable("$CUSTOM_CODE_RETURN_VALUE$");
        
        String errMsg = new String(ObjectUtils.getIAStringVariable("$CUSTOM_CODE_STDOUT$"));
        
        String errorMsg = "UNKNOWN ERROR";
        
        // Any non-empty output wins, even when the return value is also a number.
        if ( !errMsg.equals("") )
            errorMsg = errMsg;
        else
        {
            // Any value other than "ERROR" must parse as an int; otherwise Integer.valueOf throws
            // NumberFormatException and the message variable is never set.
            if ( !sError.equals("ERROR") )
            {            	
               int errNum = Integer.valueOf(sError).intValue();
               System.out.println("Error code is: " + errNum);
               
               errorMsg = getErrorMsg(errNum);
               System.out.println("Error message is: " + errorMsg);
            }
        }
        // Every path that reaches this line writes a message, so after a normal return the
        // variable holds either the output text, a mapped text or "UNKNOWN ERROR".
        ip.setVariable("$REGISTRATION_ERROR_MSG$", errorMsg);
    }

    @Override
    public void uninstall(UninstallerProxy up) throws NonfatalInstallException
    {
        System.out.println("SetHostRegistrationErrorMsg.unstall()");
    }

    @Override
    public String getUninstallStatusMessage()
    {
        return "Examining uninstall...";
    }

    @Override
    public String getInstallStatusMessage()
    {
        return "Examining install...";
    }
    
    /**
     * Maps the codes -1 through -13 and 248 to fixed texts, and codes -8 and 248 both report a
     * duplicate trusted host name. Any other code yields "Unknown error" followed by the number,
     * so 5 gives "Unknown error 5".
     */
    private String getErrorMsg(int errc)
    {
        String msg = "Unknown error " + String.valueOf(errc);
        switch(errc)
        {
           case -1:
                msg = "Bad command line parameters.";
                break;
           case -2:
                msg = "Unable to open host configuration file.";
                break;
           case -3:
                msg = "Unable to write to host configuration file.";
                break;
           case -4:
                msg = "Unable to close host configuration file.";
                break;
           case -5:
                msg = "Unable to connect to Policy Server.";
                break;
           case -6:
                msg = "Unable to initialize Winsock.";
                break;
           case -7:
               msg = "Unable to login to Policy Server.  Bad IP address or the Authentication Server is down.";
               break;
           case -8:
               msg = "Unable to register host. (A trusted host with the same name already exists)";
               break;
           case -9:
               msg = "Crypto error.";
               break;
           case -10:
               msg = "Crypto Library error.";
               break;
           case -11:
               msg = "Crypto Token error.";
               break;
           case -12:
               msg = "Crypto Pin error.";
               break;
           case -13:
               msg = "Crypto Unsupported error.";
               break;
           case 248:
                msg = "(A trusted host with the same name already exists).";
                break;
        }
        return msg;
    }
}
