/*
 * Asks on the console for a password twice, masking input with a ConsoleInputMasker thread. It
 * repeats until both entries match and meet the minimum length, then stores the value in
 * $USER_PASSWORD$. setup must run first to fetch the console service.
 */
package com.talbevel.brlib.customconsole;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class PasswordConsole extends CustomCodeConsoleAction 
{
	/**
	 * The labels, texts and limits are substituted once, when the object is built, not on each
	 * prompt.
	 */
	private String
		sLabel1 = cccp.substitute("$PASSWORD_LABEL_1$");

	private String
		sLabel2 = cccp.substitute("$PASSWORD_LABEL_2$");

	private String
		sText = cccp.substitute("$PASSWORD_TEXT$");

	private String
		sMinLength = cccp.substitute("$PASSWORD_MIN_LENGTH$");

	private String
		sDialogTitle = cccp.substitute("$PASSWORD_DIALOG_TITLE$");
		
	private String
		sDialogText = cccp.substitute("$PASSWORD_DIALOG_TEXT$");
		
	private String
		sTitle = cccp.substitute("$PASSWORD_TITLE$");
		
	private ConsoleUtils
		cu = null;

	private String
		sPassword1,
		sPassword2,
		sDebugVar = "$lax.nl.env.LAX_DEBUG$";

	public void executeConsoleAction() throws PreviousRequestException 
	{
		try {
			while (true) {
				cu.wprintln(sText);
				cu.wprintln("  ");

				// Mask Output
				String debugValue = cccp.substitute(sDebugVar);
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage( 
				"Debug mode: " + debugValue );
				// The debug variable is set to "on" only while prompting. The finally block stops
				// the masker and restores the previous value even if a prompt throws.
				cccp.setVariable(sDebugVar, "on");
				ConsoleInputMasker tMask = new ConsoleInputMasker("");
				Thread oThread = new Thread(tMask);
				oThread.start();

				try {
					sPassword1 = cu.promptAndGetValue("  " + sLabel1);
					sPassword2 = cu.promptAndGetValue("  " + sLabel2);
				} finally {
					// Stop Masking output
					tMask.stopMasking();
					cccp.setVariable(sDebugVar, debugValue);
				}

				// An empty or non-numeric minimum length means no minimum.
				if (!sPassword1.equals(sPassword2) || sPassword1.length() < (sMinLength.matches("\\d+") ? Integer.parseInt(sMinLength) : 0)) 
				{
					cu.wprintln("  ");
					cu.wprintln(sDialogTitle);
					cu.wprintln(sDialogText);
					cu.wprintln("  ");
					cu.wprintln("  ");
				}
				else 
				{
					cccp.setVariable("$USER_PASSWORD$", sPassword1);
					return;
				}
			}
		} catch (Exception e) {
			// On any exception the method only logs it and returns without setting
			// $USER_PASSWORD$.
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage( 
				"Exception from PasswordConsole: " + e );
		}
	}

	public String getTitle() 
	{
		return sTitle;
	}

	public boolean setup() 
	{
		// Instantiate the Console Utilities
		cu = (ConsoleUtils)cccp.getService(ConsoleUtils.class);

		return true;
	}
}
