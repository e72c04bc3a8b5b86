/*
 * Offers the web servers from $WEBSERVER_ARRAY_LIST$ as a multi-select console list and records
 * which ones the user wants configured. executeConsoleAction resets the unconfigure flag, sorts
 * the list, sets $WEBSERVER_EXISTS$, and builds labels from each server's current selection before
 * clearing it. It then prompts, with the first entry preselected if any server was previously
 * configured, and marks the chosen servers. A final pass builds the "name,configPath;" summary,
 * the count and the previous-config and preserve flags. It writes everything back, including the
 * updated list, for later steps such as the unconfigure console. setup must run first to supply
 * the ConsoleUtils service.
 */
package com.talbevel.brlib.customconsole;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;
import java.util.Vector;

public class ShowWebServerConsole extends CustomCodeConsoleAction {

	private ConsoleUtils cu = null;
	// Default console message and title
	private String defaultMessage = "Default Web Server message console";
	private String defaultTitle = "Default Web Server title console";

	String messageString = "";
	String titleString = "";

	/**
	 * Static, so every instance of this class shares the list handled most recently.
	 */
	static ArrayList<WebServerInterface>arrayWebServerList = null;

	public void executeConsoleAction()throws PreviousRequestException {
		//Initialize the system variables
		ObjectUtils.setIAVariable("$NEED_TO_UNCONFIGURE_WEBSERVER$","false");
		//Initialize the message and title
		messageString = ObjectUtils.getIAStringVariable("$SHOW_WEBSERVER_CONSOLE_MSG$");

		// Unchecked cast of the list that an earlier step stored.
		arrayWebServerList = (ArrayList<WebServerInterface>)cccp.getVariable("$WEBSERVER_ARRAY_LIST$");
		
		int selectedIndex[] = null;
		int i = 0;
		Vector<String> vec= new Vector<String>();
		// Sorting happens before the labels are built, so the indices the prompt returns refer to
		// positions in the sorted order.
		arrayWebServerList = ObjectUtils.sortWebServers(arrayWebServerList);
		// Used only by the prompt variant with defaults, where it preselects the first entry.
		int defaultValue[] = {0};
		if(messageString.equals("")) {
			messageString = defaultMessage;
		}
		if(titleString.equals("")) {
			titleString = defaultTitle;
		}

		// A null or empty list both give "false".
		if(arrayWebServerList == null || arrayWebServerList.size() <= 0) {
			
			ObjectUtils.setIAVariable("$WEBSERVER_EXISTS$","false");
			
		}else{
			ObjectUtils.setIAVariable("$WEBSERVER_EXISTS$","true");
		}
		if (arrayWebServerList != null)
		{
			int size = arrayWebServerList.size();
			for(i = 0; i< size; i++)
			{	      
				WebServerInterface wsi=arrayWebServerList.get(i);			
				// The label shows the selection left by an earlier pass, as "[x] " or "[] ".
				if(wsi.isSelected())
				{
					vec.add(i,"[x] "+wsi.getServerDisplayName());
				}
				else
				{
					vec.add(i,"[] "+wsi.getServerDisplayName());
				}
					// Selection is cleared after the label is built, so only what the user picks
					// now ends up selected.
					wsi.setSelectedWebServer(false);
					}

			if (!arrayWebServerList.isEmpty())
			{
				// test variable to determine if any web server has already been
				// configured
				boolean testPrevious = false;

				//look at all arrayWebServerList indexes for a prevousConfigured
				// flag
				for(int idx = 0; idx < arrayWebServerList.size(); idx++)
				{
					// A single previously configured server is enough to switch to the prompt that
					// has a default.
					if(arrayWebServerList.get(idx).isPreviousConfigured())
					{
						testPrevious = true;
						break;
					}
				}

				selectedIndex = null;
				// if no web server configuration data has been loaded, use
				// standard choicelist operation
				if(testPrevious == false)
				{
					selectedIndex = cu.createChoiceListAndGetMultipleValues(messageString, vec);
				}
				else
				{
					// otherwise, create choice list with default values
					selectedIndex = cu.createChoiceListAndGetMultipleValuesWithDefaults(messageString, vec, defaultValue);
				}
				// A null result leaves every server unselected, because all selections were
				// cleared above.
				if (selectedIndex != null)
				{
					try
					{
						
						for(int idx = 0; idx < selectedIndex.length; idx++)
						{
							int index = selectedIndex[idx];
							WebServerInterface wsi=arrayWebServerList.get(index);
							wsi.setSelectedWebServer(true);
							// Choosing a previously configured server drops its preserved flag, so
							// it is set up again rather than kept.
							if (wsi.isPreviousConfigured())
								wsi.setPreservedWebServer(false);
							arrayWebServerList.set(index,wsi);
						}
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
						System.err.println("Caught ArrayIndexOutOfBoundsException: " +e.getMessage());
						e.printStackTrace();
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("5452","Caught ArrayIndexOutOfBoundsException while accessing webserver list.");
					}
				}
				String	serverInfo = "";		
				int totalSelectedServers = 0;
				WebServerInterface wsi = null;
				boolean previouConfig = false;
				boolean preserveOverwrite = false;				
				for(int idx=0; idx < arrayWebServerList.size(); idx++)
				{
					wsi = arrayWebServerList.get(idx);
					if(wsi.isSelected())
					{
						// The log numbers servers from 1; the third server in sorted order logs as
						// "3- name".
						int dispIndex = idx + 1;
						totalSelectedServers++;
						wsi.setConfigured(false);
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(dispIndex+"- " + wsi.getServerDisplayName());
						// Two picks give, for example, "a,/p1;b,/p2;".
						serverInfo += wsi.getServerName()+ "," + wsi.getServerConfigPath() + ";";
						// previouConfig is set if any server was configured before;
						// preserveOverwrite is set only if one of the selected servers was.
						if(wsi.isPreviousConfigured()) {
							previouConfig = true;
							preserveOverwrite = true;
						}
					}
					else
					{
						if(wsi.isPreviousConfigured()) {
							previouConfig = true;
						}
					}
				}
				
				cccp.setVariable("$WEB_SERVER_INFO$",serverInfo);
				cccp.setVariable("$WEBSERVER_ARRAY_LIST$",arrayWebServerList);
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("User selected " + totalSelectedServers + " webserver(s) to configure.");
				ObjectUtils.setIAVariable("$WEBSERVER_PREVIOUS_CONFIGURED$",String.valueOf(previouConfig));
				ObjectUtils.setIAVariable("$WEBSERVER_PRESERVE_OVERWRITE$",String.valueOf(preserveOverwrite));
				cccp.setVariable("$TOTAL_WEBSERVER_SELECTED$",String.valueOf(totalSelectedServers));
				// True when some server was configured before but none of those was picked, for
				// example when an old server is left unticked and a new one is chosen.
				if(previouConfig  && !preserveOverwrite){
					ObjectUtils.setIAVariable("$NEED_TO_UNCONFIGURE_WEBSERVER$","true");
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Need to unconfigure webserver :  "+ObjectUtils.getIAStringVariable("$NEED_TO_UNCONFIGURE_WEBSERVER$"));
				}
			}
			else InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("There is no webserver instance to display.");
		}	
		else InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("There is no webserver instance to display.");
	}	

	/**
	 * The title comes from an installer variable, not from titleString.
	 */
	public String getTitle() {
		return ObjectUtils.getIAStringVariable("$SHOW_WEBSERVER_CONSOLE_TITLE$");
	}

	public boolean setup() {
		boolean foundAllServices = true;
		cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);
		return foundAllServices;
	}

}
