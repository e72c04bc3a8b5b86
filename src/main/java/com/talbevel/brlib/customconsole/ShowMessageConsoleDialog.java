/*
 * Shows a console message with Continue, Abort or Ok choices chosen by $CC_EXCEPTION_TYPE$, and
 * aborts the installation when the user takes the exit choice. executeConsoleAction maps the type
 * to a level, builds the shared button list for that level, prints the title and
 * $CC_ERROR_MESSAGE$, then reads the choice. setup must run first to fetch the ConsoleUtils
 * service.
 */
package com.talbevel.brlib.customconsole;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;

public class ShowMessageConsoleDialog extends CustomCodeConsoleAction 
{
	private ConsoleUtils cu = null;

	private String DEFAULT_EXIT_BUTTON = "Abort";
	private String DEFAULT_CONTINUE_BUTTON = "Continue";
	private String DEFAULT_OK_BUTTON = "Ok";
	private String WARNING = "Warning";

	/**
	 * Static, and rebuilt by setupExceptionType on each run, so it matches the level of the latest
	 * call.
	 */
	private static ArrayList<String> buttonsAL = null;

	private String sExceptionType 	= WARNING;
	private String sMessage			= "";	
	private String sTitle			= "";	

	/** This method is ran before every console panel displays. */
	public boolean setup() 
	{
		cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);
		return true;
	}

	@Override
	public String getTitle() 
	{
		sTitle = cccp.substitute("$CC_DIALOG_TITLE$");

		return sTitle;
	}

	@Override
    public void executeConsoleAction() throws PreviousRequestException 
    {
        
    	int choice = -1;

    	sExceptionType = cccp.substitute("$CC_EXCEPTION_TYPE$");
		int iExLevel = this.getExceptionLevel();
		this.setupExceptionType(iExLevel);

		String list[] = new String[buttonsAL.size()];
		for (int i=0; i < buttonsAL.size();i++)
		{
			list[i] = buttonsAL.get(i).toString();
		} // for (int i=0

		sMessage = cccp.substitute("$CC_ERROR_MESSAGE$");

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Console -- User selected choice: " + choice);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Error nessage: " + sMessage);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Exception Type: " + sExceptionType);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Exception Level: " + iExLevel);

		String prompt = "Please select a choice";

		cu.wprintln("\n" + this.getTitle());
		cu.wprintln(sMessage);
		choice = cu.createChoiceListAndGetValue("\n" + prompt, list);
		
		// Abort sits at position 0 for level 2 and at position 1 for levels 1 and 3, so these
		// tests fire only on it; level -1 shows only Ok and never aborts.
		if ((iExLevel == 2 && choice == 0) ||
			(iExLevel == 3 && choice == 1) ||
			(iExLevel == 1 && choice == 1) )
		{			

				cccp.abortInstallation(-1);
		}
	} // public void executeConsoleAction()

	/**
	 * Maps the exact strings WARNING, FATAL_ERROR and NON_FATAL_ERROR to 1, 2 and 3; any other
	 * value, including an empty one, gives -1.
	 */
	private int getExceptionLevel()
	{
  		// Custom Code Dialog Options:
   		//    - Warning, continue, Exit == 1
   		//    - Fatal Error Exit == 2
   		//    - Non-fatal Error Continue, Exit == 3

   		if (sExceptionType.equals("WARNING"))
   		{
   			return 1;
   		}
   		else if (sExceptionType.equals("FATAL_ERROR"))
   		{
   			return 2;
   		}
   		else if (sExceptionType.equals("NON_FATAL_ERROR"))
   		{
   			return 3;
   		}
   		else
   		{
   			return -1;
   		}
	} // private int getExceptionLevel()

	private void setupExceptionType(int iExType)
	{
		//setup default buttons.
		buttonsAL = new ArrayList<String>();

   		switch(iExType)
   		{
   			case 1:
   				buttonsAL.add(DEFAULT_CONTINUE_BUTTON);
   				buttonsAL.add(DEFAULT_EXIT_BUTTON);
   				break;
   			case 2:
   				buttonsAL.add(DEFAULT_EXIT_BUTTON);
   				break;
   			case 3:
   				buttonsAL.add(DEFAULT_CONTINUE_BUTTON);
   				buttonsAL.add(DEFAULT_EXIT_BUTTON);
   				break;
   			// Any level other than 1, 2 or 3 falls back to a single Ok button.
   			default:
   				buttonsAL.add(DEFAULT_OK_BUTTON);
   		}
	} // private void setupExceptionType
}
