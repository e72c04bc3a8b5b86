/*
 * Turns the code held in $CUSTOM_CODE_RETURN_VALUE$ into readable text and stores it in
 * $REGISTRATION_ERROR_MSG$. install reads and parses the value, getErrorMsg maps the number to a
 * message, and the other overrides only log or return fixed status strings.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SetHostRegistrationErrorMsg extends CustomCodeAction
{
	    @Override
	    public void install (InstallerProxy ip) throws NonfatalInstallException
		{
	     	System.out.println("SetHostRegistrationErrorMsg.install()");
			String sCustomCodeError = ObjectUtils.getIAStringVariable("$CUSTOM_CODE_RETURN_VALUE$");
			int iCustomCodeError;
			// Kept when the variable holds the literal ERROR, since that case never reaches
			// getErrorMsg.
			String sError = "UNKNOWN ERROR";
			
			if(!sCustomCodeError.equals("ERROR"))
			{
				
				// Any value other than ERROR must be a decimal integer string for Integer.valueOf;
				// for example "-5" becomes -5 and then "Unable to connect to Policy Server.".
				iCustomCodeError = Integer.valueOf(sCustomCodeError).intValue();
			
				System.out.println("Error code is: " + iCustomCodeError);
				System.out.println("sCustomCodeError  " + sCustomCodeError);
				
				sError = getErrorMsg(iCustomCodeError);
			
				System.out.println("Error message is: " + sError);
			}
			
			// Written on both paths, so the variable ends up holding either the mapped text or
			// UNKNOWN ERROR.
			ip.setVariable("$REGISTRATION_ERROR_MSG$", sError);
			
		}
	
	
		@Override
		public void uninstall (UninstallerProxy up) throws NonfatalInstallException
		{
			System.out.println("SetHostRegistrationErrorMsg.unstall()");
		}
	
		@Override
		public String getUninstallStatusMessage ()
		{
			return "Examining uninstall...";
		}
	
		@Override
		public String getInstallStatusMessage ()
		{
			return "Examining install...";
		}
		
		private String getErrorMsg(int iError)
		{
			// Default for codes the switch lacks, so 7 gives "Unknown error 7"; each case
			// overwrites it and breaks.
			String sError = "Unknown error " + String.valueOf(iError);
			
			switch (iError)
			{
				case -13: sError = "Crypto Unsupported error.";				break;
				case -12: sError = "Crypto Pin error.";						break;
				case -11: sError = "Crypto Token error.";					break;
				case -10: sError = "Crypto Library error.";					break;
				case -9: sError = "Crypto error.";							break;
				case -8: sError = "Unable to register host. ( Host config object not found / A trusted host with the same name already exists)";	break;
				case -7: sError = "Unable to login to Policy Server.  Bad IP address or the Authentication Server is down."; 	break;
				case -6: sError = "Unable to initialize Winsock.";			break;
				case -5: sError = "Unable to connect to Policy Server."; 	break;
				case -4: sError = "Unable to close host configuration file."; break;
				case -3: sError = "Unable to write to host configuration file."; 	break;
				case -2: sError = "Unable to open host configuration file."; 	break;
				case -1: sError = "Bad command line parameters.";			break;
				// 248 gets the same host-registration text as -8, apart from spacing and the final
				// period.
				case 248: sError = "Unable to register host. (Host config object not found / A trusted host with the same name already exists).";	break;
				
				
			}
			
			return sError;
			
		}
		

}
