/*
 * Shows a console multi-choice list of the web servers that are both previously configured and
 * selected, lets the user pick which ones to overwrite or choose PRESERVE ALL, and writes the
 * outcome back into installer variables. The server list is read from $WEBSERVER_ARRAY_LIST$,
 * marked in place through setPreservedWebServer, and stored back under the same variable. Counts
 * of selected, preserved and previously configured servers then set $TOTAL_WEBSERVER_SELECTED$,
 * $NEED_TO_SELECT_WEBSERVER$ and $NEED_TO_UNCONFIGURE_WEBSERVER$. setup must run first, because it
 * fetches the ConsoleUtils service that the prompt uses.
 */
package com.talbevel.brlib.customconsole;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;

public class PreserveOverwriteWebServerConsole extends CustomCodeConsoleAction 
{
	private ConsoleUtils cu = null;

	private String defaultMessage = "Default Web Server Preserve/Overwrite Message" ;
	private String defaultTitle = "Default Web Server Preserve/Overwrite Title";

	String messageString ="";
	String titleString = "";
	/**
	 * Static, so the list read last is shared by every instance of this action until the next run
	 * replaces it.
	 */
	static ArrayList arrayWebServerList;
	
	public void executeConsoleAction() throws PreviousRequestException 
	{
		messageString=  ObjectUtils.getIAStringVariable("$SHOW_PRESERVE_OVERWRITE_CONSOLE_MSG$");

		// get the list of webservers
		arrayWebServerList = (ArrayList)cccp.getVariable("$WEBSERVER_ARRAY_LIST$");

		// Both flags are reset to false on every run, so a true value left by an earlier pass does
		// not survive; only the checks at the end can set them back to true.
		ObjectUtils.setIAVariable("$NEED_TO_SELECT_WEBSERVER$","false");
		ObjectUtils.setIAVariable("$NEED_TO_UNCONFIGURE_WEBSERVER$","false");

		if ( messageString.equals("")) messageString = defaultMessage; 
		if ( titleString.equals("")) titleString = defaultTitle; 

		int iserverCount = 0;

		for ( int x = 0; x < arrayWebServerList.size(); x++)
		{
			WebServerInterface webserverSelected = (WebServerInterface)arrayWebServerList.get(x);	

			// Each previously configured, selected server starts out preserved, so any server the
			// user does not pick for overwrite stays preserved.
			if (webserverSelected.isPreviousConfigured() && webserverSelected.isSelected())
			{
				// list all, if any, previously configured instances of selected web server type and user selected to configure
				iserverCount++;

				// if there is any previously configured selected web server,
				// default overwrite is false
				webserverSelected.setPreservedWebServer(true);
				arrayWebServerList.set(x,webserverSelected);
			}
		}

		// choices: previously configured selected instances plus "PRESERVE ALL"
		String list[] = new String[iserverCount+1];
		int index =0;
		// Repeats the first loop's test, so the names fill exactly iserverCount slots and leave
		// the last slot for PRESERVE ALL.
		for ( int x = 0; x < arrayWebServerList.size(); x++)
		{
			WebServerInterface webserverSelected = (WebServerInterface)arrayWebServerList.get(x);	
			if (webserverSelected.isPreviousConfigured() && webserverSelected.isSelected())
			{
				// list previously configured instances of selected web server
				list[index++] = (webserverSelected.getServerDisplayName());
			}
		}

		list[index++] = "PRESERVE ALL";

		if (!arrayWebServerList.isEmpty())
		{
			int choice[]= cu.createChoiceListAndGetMultipleValues(messageString, list);

			// Only the first pick is compared, and it is compared against index as it stands after
			// the PRESERVE ALL entry was added; a match marks every server in the list preserved,
			// whether selected or not.
			if (choice[0] == index)
			{
				// user chose to PRESERVE ALL
				System.out.println("*****  User chose to PRESERVE ALL. *****");

				for ( int x = 0; x < arrayWebServerList.size(); x++)
				 {
				 	WebServerInterface webserverSelected = (WebServerInterface) arrayWebServerList.get(x);	
					webserverSelected.setPreservedWebServer(true);
					arrayWebServerList.set(x,webserverSelected);

				 }  // end for 
			    }  // end if 
			else
			{   // user chose to overwrite some or all instances
				System.out.println("*****  User chose to overwrite some instances  *****");

				int listCounter = 0;
				// Walks the servers once, comparing each display name to the name of the current
				// pick; listCounter advances only on a match, so picks are consumed in list order.
				// The loop stops once all choice.length picks have matched, and servers that are
				// never matched keep the preserved mark set earlier.
				for ( int x = 0; x < arrayWebServerList.size(); x++)
				 {
				 	WebServerInterface webserverSelected = (WebServerInterface) arrayWebServerList.get(x);	
					if (webserverSelected.getServerDisplayName().equals(list[choice[listCounter]]) )
					{
						webserverSelected.setPreservedWebServer(false);
						arrayWebServerList.set(x,webserverSelected);

						System.out.println( "Overwrite: " + choice[listCounter]+ "- "+webserverSelected.getServerDisplayName());
						listCounter++;

						if ( listCounter == choice.length)
							break;
					}

				}  // end for 
			}

			System.out.println("\n******************************************");
			System.out.println("Preserve the following web server instances, if any:");

			int countPreviousWebServer =0;
			int countUserWantToPreserve = 0;
			int countUserSelected = 0;

			// Preserved servers are counted only among selected ones, while previously configured
			// servers are counted whether or not they are selected.
			for (int x=0; x < arrayWebServerList.size(); x++)
			{
				WebServerInterface preservedSelectedWebServer = (WebServerInterface) arrayWebServerList.get(x);
				if ( preservedSelectedWebServer.isSelected())
				{
					countUserSelected++;
					if ( preservedSelectedWebServer.isPreserved())
					{
						countUserWantToPreserve++;
						System.out.println (countUserWantToPreserve+ "- "+preservedSelectedWebServer.getServerDisplayName());
					}
				}
				if ( preservedSelectedWebServer.isPreviousConfigured())
					countPreviousWebServer++ ;
			}

			System.out.println("\n******************************************");
			cccp.setVariable("$WEBSERVER_ARRAY_LIST$",arrayWebServerList);

			int iTotalToConfigure = 0;

			System.out.println("Total web servers have been previously configured: "+countPreviousWebServer);
			System.out.println("User selected "+countUserWantToPreserve+ " webservers to preserve.");

			// Selected servers that are not being preserved still need configuring; for example, 3
			// selected with 1 preserved gives 2.
			iTotalToConfigure = countUserSelected - countUserWantToPreserve;
			System.out.println ("Total number of web servers that need to be configured: "+ iTotalToConfigure);

			ObjectUtils.setIAVariable("$TOTAL_WEBSERVER_SELECTED$",String.valueOf(iTotalToConfigure));

			
			// Example: 3 previously configured servers, all selected, with PRESERVE ALL chosen
			// gives 3 for both counts and 0 to configure, so $NEED_TO_SELECT_WEBSERVER$ becomes
			// true.
			if (countPreviousWebServer == countUserWantToPreserve && 0 == iTotalToConfigure)
			{
				ObjectUtils.setIAVariable("$NEED_TO_SELECT_WEBSERVER$","true");
			}
			
			// Example: the same 3 servers with one picked for overwrite leave 2 preserved, and
			// since 3 > 2 the unconfigure flag is set.
			if(countPreviousWebServer > countUserWantToPreserve)
			{
				ObjectUtils.setIAVariable("$NEED_TO_UNCONFIGURE_WEBSERVER$","true");
			    System.out.println("Need to unconfigure webserver :  "+ObjectUtils.getIAStringVariable("$NEED_TO_UNCONFIGURE_WEBSERVER$"));			
			}

		}
		else
		{
			System.out.println("There is no webserver instance to display.");
		}
	}

	public String getTitle() 
	{
		System.out.println("ShowWebServerConsolePO.getTitle()");
		// The title comes straight from the installer variable, without the default that is
		// applied to titleString.
		return ObjectUtils.getIAStringVariable("$SHOW_PRESERVE_OVERWRITE_CONSOLE_TITLE$");
	}

	public boolean setup() 
	{
		boolean bResult = true;;
		cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);

		return bResult;
	}

}
