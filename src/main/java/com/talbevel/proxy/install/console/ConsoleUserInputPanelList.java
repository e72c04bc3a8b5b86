/*
 * Reads the instance list kept in installer variable $INSTANCE_INFO_LIST$, shows each entry's
 * display name as a numbered console choice, and writes the chosen name and its bitness back to
 * installer variables. setup() fetches the ConsoleUtils service into cu, and
 * executeConsoleAction() needs it, because cu is null until setup() has run.
 */
package com.talbevel.proxy.install.console;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.proxy.install.InstanceInfo;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;
import java.util.Vector;

/**
* Console prompt that lets the user choose one of the existing instances.
*/

public class ConsoleUserInputPanelList extends CustomCodeConsoleAction
{
	//----------------------------------------------------------------------------- 
	// getTitle() provides short title for the console panel
	String title = "Existing Instances";
	    
	//-----------------------------------------------------------------------------
	// executeConsoleAction() is called to run the action and perform necessary actions
	// invokes create list
	
	private ConsoleUtils cu=null;
	
	/**
	 * Static, so one list is shared by every object of this class and is replaced on each
	 * executeConsoleAction() call.
	 */
	static 	ArrayList<InstanceInfo> userList = null;
	int defaultChoiceList []= new int[] {0};
	InstanceInfo instanceVO = null;
	InstanceInfo chosenInstanceVO = null;
	String messageString="You can either reinstall or upgrade the existing instances. Select an instance and click Next, the installer will display if you can reinstall or upgrade";	
	String chosenInstance="";
	
	public void executeConsoleAction() throws PreviousRequestException
        {
					
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Entering executeConsoleAction() of ConsoleUserInputPanelList");

			userList 	= (ArrayList<InstanceInfo>)ObjectUtils.getIAObjectVariable("$INSTANCE_INFO_LIST$");
			Vector<Object> choice = new Vector<Object>();

			int chosenInstanceIndex ;
			
			
			// With a null or empty list no prompt is shown and neither $INSTANCE_NAME$ nor
			// $INSTALLED_VERSION_BITNESS$ is written, so both keep whatever value they had.
			if(null!=userList && userList.size()>0){
				for (int i = 0; i < userList.size(); i++) {
					instanceVO = userList.get(i);
					choice.add(instanceVO.getDisplayName());
				}
				// The returned index is used on both choice and userList. This works because
				// choice was filled in userList order, so index 2 names and describes the same
				// third entry.
				chosenInstanceIndex = cu.createChoiceListAndGetValue(messageString, choice);
				System.out.println("chosenInstanceIndex"+chosenInstanceIndex);
				chosenInstance = (String)choice.get(chosenInstanceIndex);
				ObjectUtils.setIAVariable("$INSTANCE_NAME$", chosenInstance);
				// Stores "32" when the chosen entry reports 32-bit, otherwise "64".
				ObjectUtils.setIAVariable("$INSTALLED_VERSION_BITNESS$", (userList.get(chosenInstanceIndex)).getIs32bit()?"32":"64");
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Chosen Instance Name :"+chosenInstanceIndex);
			}
        }
	    
	    
	   
	//-----------------------------------------------------------------------------
	// setup() obtains the console utilities used to display the custom panel
	public boolean setup()
	{
		boolean ready = true;

		cu = (ConsoleUtils)(this.consoleProxy.getService(ConsoleUtils.class));

		return ready;
	}
	  
	    
	public String getTitle()
	{
		return title;
	}
}
