/*
 * Follows the web server selection step by offering the previously configured servers the user did
 * not reselect, plus a final "Unconfigure All" entry. Servers the user picks stay unselected so
 * they are dropped. Unpicked candidates are marked selected and preserved so they are kept.
 * Choosing "Unconfigure All" leaves every candidate unselected. If the prompt returns nothing,
 * every candidate is preserved. In both handled branches, selected servers that are not preserved
 * are marked not configured, and the list is written back to $WEBSERVER_ARRAY_LIST$ for later
 * steps.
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

public class ShowWebServerConsolePO extends CustomCodeConsoleAction {

	private ConsoleUtils cu = null;

	// Default console message and title
	private String defaultMessage = "Default Web Server Unconfigure Message";
	private String defaultTitle = "Default Web Server Unconfigure Title";
	String messageString = "";
	String titleString = "";
	/**
	 * Static, so every instance of this class shares it.
	 */
	static ArrayList<WebServerInterface>arrayWebServerList = null;

	public void executeConsoleAction()throws PreviousRequestException 
	{
		messageString = ObjectUtils.getIAStringVariable("$SHOW_WEBSERVER_UNCONFIG_MSG$");

		// Reads the list the earlier selection step stored, with each server's selected and
		// previously-configured flags set.
		arrayWebServerList = (ArrayList)cccp.getVariable("$WEBSERVER_ARRAY_LIST$");
		
		Object selectedIndex[] = null;
		// Reset to "false" at the start of each run.
		ObjectUtils.setIAVariable("$NEED_TO_SELECT_WEBSERVER$","false");
		WebServerInterface wsi = null;
		
		if(messageString.equals(""))
			messageString = defaultMessage;
		if(titleString.equals(""))
			titleString = defaultTitle;

		Vector<String> vec= new Vector<String>();
		int j=0;
		// Candidates go into the list in the same order as the server list, which is what the name
		// matching below relies on.
		for(int idx=0; idx < arrayWebServerList.size(); idx++) {
			wsi = arrayWebServerList.get(idx);    
			if(wsi.isPreviousConfigured()&& !wsi.isSelected()) {
				vec.add(j,wsi.getServerDisplayName()); 
				j++;
			}
		}

		if (vec == null || vec.size() == 0) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("There is no webserver instance to display.");
		}else{
			// The extra entry always sits last; with candidates A and B the list is [A, B,
			// Unconfigure All], and index 2 means all.
			vec.add(j,"Unconfigure All");	
			selectedIndex = null;
			// Preselects the first candidate in the prompt.
			int defaultValue[] = {0};
			int selctedInd[] = cu.createChoiceListAndGetMultipleValuesWithDefaults(messageString, vec, defaultValue);
			int size = vec.size();
			boolean unconfig_all_selected=false;
			if(selctedInd != null)
			{
				for (int k=0;k<selctedInd.length;k++)
				{
					// Picking the last entry overrides any other picks, and the candidates' flags
					// are left unchanged, so all of them stay unselected.
					if (selctedInd[k]==(size-1))
					{
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("unconfig-all selected\n");
						unconfig_all_selected=true;
						break;
					}
				}
				if (!unconfig_all_selected)
				{
					try
					{
						int k=0;
						for (int idx=0; idx<arrayWebServerList.size(); idx++)
						{
							wsi=arrayWebServerList.get(idx);
							String name = wsi.getServerDisplayName();
							// The list is walked once and k moves forward only on a match, which
							// works when the picks come back in ascending order. The k check stops
							// the walk from reading past the last pick.
							if (k!=selctedInd.length && name.equals(vec.get(selctedInd[k])))
							{
								InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("unconfiguring "+wsi.getServerName());
								wsi.setSelectedWebServer(false);
								arrayWebServerList.set(idx,wsi);
								k++;
							}
							else
							{
								// An unpicked candidate is kept by marking it both selected and
								// preserved.
								if (!wsi.isSelected() && wsi.isPreviousConfigured())
								{
									wsi.setPreservedWebServer(true);
									wsi.setSelectedWebServer(true);
								}
							}
							// Servers that will be set up (selected and not preserved) are marked
							// not configured.
							if (wsi.isSelected() && !wsi.isPreserved())
							{
								wsi.setConfigured(false);
							}
						}
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
						System.err.println("Caught ArrayIndexOutOfBoundsException: " +e.getMessage());
						e.printStackTrace();
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("5452","Caught ArrayIndexOutOfBoundsException while accessing webserver list.");
					}			
				}
			}
			else
			{
				// nothing was chosen: preserve every previously configured web server
				for (int idx=0; idx<arrayWebServerList.size(); idx++)
				{
					WebServerInterface wsi2 = arrayWebServerList.get(idx);

					if (!wsi2.isSelected() && wsi2.isPreviousConfigured())
					{
						wsi2.setSelectedWebServer(true);
						wsi2.setPreservedWebServer(true);
					}
					// Applies the same rule as the picked branch once the candidates are
					// preserved.
					if (wsi2.isSelected() && !wsi2.isPreserved())
					{
						wsi2.setConfigured(false);
					}
				}
			}

		}
		// The list is written back even when there were no candidates to show.
		cccp.setVariable("$WEBSERVER_ARRAY_LIST$",arrayWebServerList);

	}

	/**
	 * Logs the call and returns the title from an installer variable.
	 */
	public String getTitle() {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ShowWebServerConsolePO.getTitle()");
		return ObjectUtils.getIAStringVariable("$SHOW_WEBSERVER_UNCONFIG_TITLE$");
	}

	public boolean setup() {
		boolean foundAllServices = true;
		cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);
		return foundAllServices;
	}

}
