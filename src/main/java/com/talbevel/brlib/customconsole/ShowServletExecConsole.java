/*
 * Lets the user pick one ServletExec instance from a console list and records the choice. The
 * instance list comes from $SERVLETEXEC_ARRAY_LIST$ when that variable is set; otherwise the
 * static list from an earlier run is reused. Only the picked instance is marked selected, its name
 * goes to $SERVLETEXEC_INSTANCE_NAME$, and the list is written back. getTitle must run before
 * executeConsoleAction, because it fills messageString, the prompt shown to the user.
 */
package com.talbevel.brlib.customconsole;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.webservers.ServletExecServer;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;

public class ShowServletExecConsole extends CustomCodeConsoleAction 
{
	private ConsoleUtils cu = null;
	
	private String defaultMessage = "Default Servlet Exec message console" ;
	private String defaultTitle = "Default Servlet Exec title console";                       

	String messageString ="";
	String titleString = "";
	/**
	 * Static, so the list survives across instances and across runs when the variable is unset.
	 */
	static ArrayList<ServletExecServer> arrayServletExecList = new ArrayList<ServletExecServer>();
	
	public void executeConsoleAction() throws PreviousRequestException 
	{
		if ( cccp.getVariable("$SERVLETEXEC_ARRAY_LIST$")!=null)
			arrayServletExecList = (ArrayList<ServletExecServer>)cccp.getVariable("$SERVLETEXEC_ARRAY_LIST$");

		String list[] = new String[arrayServletExecList.size()];
		
		int index = 0;
		int iSelected = 0; // default selected: first instance, unless one is already selected
		
		for ( int x = 0; x < list.length; x++)
		{
			ServletExecServer servletInstance = arrayServletExecList.get(x);	
			list[index++] = servletInstance.getServerName();
			// If several instances are already selected, the last one becomes the default.
			if ( servletInstance.isSelected()==true)
			{
			    iSelected = x;
			}
		}

		if (!arrayServletExecList.isEmpty())
		{
			int choice = cu.createChoiceListAndGetValue(messageString, list,iSelected);

			for ( int x = 0; x < list.length; x++)
			{
			    ServletExecServer servletInstance = arrayServletExecList.get(x);	
		      	if ( x == choice )
	    		{
			    	servletInstance.setSelected(true);
				    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("User selected item : "+(x+1)+" "+": "+servletInstance.getServerName());
				    cccp.setVariable("$SERVLETEXEC_INSTANCE_NAME$", servletInstance.getServerName());  
				}
				else
				{
					servletInstance.setSelected(false);
				}
			}
		}
		else
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("There is no servlet exec instance to display.");
		}

	    
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("User selecting the following Servlet Exec instance:");
		for ( int x = 0; x < arrayServletExecList.size(); x++)
		{
	    	ServletExecServer servletInstance = arrayServletExecList.get(x);
			if ( servletInstance.isSelected())
		    	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(servletInstance.getServerName());
		}
		cccp.setVariable("$SERVLETEXEC_ARRAY_LIST$",arrayServletExecList);
	}

	public String getTitle() 
	{
		messageString=  cccp.substitute("$SHOW_SERVLETEXEC_CONSOLE_MSG$");
		titleString=  cccp.substitute("$SHOW_SERVLETEXEC_CONSOLE_TITLE$");

		// An empty substitution falls back to the default text, so neither the prompt nor the
		// title is empty.
		if ( messageString.equals("")) messageString = defaultMessage; 
		if ( titleString.equals("")) titleString = defaultTitle; 

		return titleString;
	}

	public boolean setup() 
	{
		boolean bResult = true;
		// A null cccp is reported but still returns true, letting the panel go on without a
		// console service; a null service returns false.
		if ( cccp == null )
		{
			System.err.println("cccp is null");
			return true;
		}
		cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);
		
		if ( cu == null ) 
			return false;
		return bResult;
	}

	
}
