package com.talbevel.brlib.customconsole;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Variant of ChooseFeaturesConsole that reads its defaults from $CUSTOM_DEFAULT_LIST$. It can show
 * fixed features and a choice list in the same run.
 */
public class ChooseFeaturesConsoleForSOA extends CustomCodeConsoleAction
{
	private ConsoleUtils cu = null;
	public ArrayList<String> aFeatureNames = null;
	public ArrayList<String> aFeatureList = null;
	public ArrayList<String> aDefaultList = null;
	public ArrayList<String> aDisableList = null;
	public String sDisable = null;
	public String sLabel = null;


	public boolean setup()
	{
		
		// Instantiate the Console Utilities
		cu = (ConsoleUtils)cccp.getService(ConsoleUtils.class);
		
		// Reset the status
		cccp.setVariable("$CC_SCIB_STATUS$","FAILED");
				
		return true;
	}
	
	public String getTitle()
	{
		return "";
	}
	
	public void executeConsoleAction() throws PreviousRequestException
	{
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("\n* BEGIN Talbevel Custom Code Debug: ChooseFeaturesConsoleForSOA: Enter Setup\n");
		// Get variable assignments from the InstallAnywhere Designer
		String sDefaults = cccp.substitute("$CUSTOM_DEFAULT_LIST$");
		String sList = cccp.substitute("$CC_FEATURE_LIST$");
		String sNames = cccp.substitute("$CC_FEATURE_NAMES$");
		String sDisableList = cccp.substitute("$CC_DISABLE_LIST$");
		sLabel = cccp.substitute("$CC_LABEL$");
		sDisable = cccp.substitute("$CC_DISABLE$");
		
		// Debug statements
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    CC_FEATURE_NAMES: " + sNames);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    CC_FEATURE_LIST: " + sList);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    CUSTOM_DEFAULT_LIST: " + sDefaults);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    CC_DISABLE_LIST: " + sDisableList);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    CC_LABEL: " + sLabel);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    CC_DISABLE: " + sDisable);
		
		// Parse feature names into to array
		StringTokenizer stName = new StringTokenizer(sNames,",");
		aFeatureNames = new ArrayList<String>();
		while (stName.hasMoreTokens()) {aFeatureNames.add(stName.nextToken());}

		// Parse list of features into to array
		StringTokenizer st = new StringTokenizer(sList,",");
		aFeatureList = new ArrayList<String>();
		while (st.hasMoreTokens()) {aFeatureList.add(st.nextToken());}
		
		// Parse selected features into to array
		StringTokenizer stDefaults = new StringTokenizer(sDefaults,",");
		aDefaultList = new ArrayList<String>();
		while (stDefaults.hasMoreTokens()) {aDefaultList.add(stDefaults.nextToken());}		
		
		String selected = "";
		int count = 0;
		
		// When "true", the defaults in the disable list (all defaults when it is empty) are shown
		// as fixed and added to selected first. The choice
		// list below still runs and appends further picks to the same string.
		if (sDisable.equals("true"))
		{
			cu.wprintln(sLabel);
			for (int i=0;i<aFeatureList.size();i++)
			{
				// Make sure the feature is selected
				if (aDefaultList.indexOf(aFeatureList.get(i)) > -1
						&& (new StringTokenizer(sDisableList,",").countTokens() == 0
							|| Arrays.asList(sDisableList.split(",")).contains(aFeatureList.get(i))))
				{
					cu.wprintln("  " + aFeatureNames.get(i));
					
					// Create the comma-delimited string of the selected features
					if (selected.equals("")) {selected = selected + aFeatureList.get(i).toString();}
					else {selected = selected + "," + aFeatureList.get(i).toString();}
					count++;
				}
			}
			cu.enterToContinue();
			
			// Parse disabled features into to array; fall back to the default list when the disable list is empty
			StringTokenizer stDisable = new StringTokenizer(sDisableList,",");
			// Example: features A,B,C, default A and an empty disable list. A is printed, selected
			// is "A", A is removed, and the prompt offers B and C. Picking B gives "A,B".
			if (stDisable.countTokens() == 0){					
				stDisable = new StringTokenizer(sDefaults,",");
			}
			aDisableList = new ArrayList<String>();
			while (stDisable.hasMoreTokens()) {aDisableList.add(stDisable.nextToken());}

			// Remove the disabled features from the feature list
			for (int i=0;i<aDisableList.size();i++)
			{
				// A default that is not in the disable list is not fixed; it stays in the feature
				// list and is offered below.
				int diableIndex = aFeatureList.indexOf(aDisableList.get(i));
				if (diableIndex > -1)
				{
					aFeatureList.remove(diableIndex);
					aFeatureNames.remove(diableIndex);
				}
			}			

			// This text replaces CC_LABEL as the prompt of the choice list below.
			sLabel = new String("Please select the CA SOA Security Manager components you would like to install.");			
		}

			// This list runs whether or not CC_DISABLE is "true". Without "true" the disable list
			// is never read, so every feature is offered.
			Vector choices = new Vector();
			
			int[] defaultSelections = new int[aFeatureList.size()];
			
			for (int i=0;i<aFeatureList.size();i++)
			{
				choices.add(aFeatureNames.get(i));
				
				// Make sure the feature is selected
				if (aDefaultList.indexOf(aFeatureList.get(i)) > -1)
				{
					// Preselected features hold their 1-based number and the others stay 0.
					defaultSelections[i] = (i + 1);
				}
			}
			
			int[] selection = new int[aFeatureList.size()];
			selection = cu.createChoiceListAndGetMultipleValuesWithDefaults(sLabel, choices, defaultSelections);
			Arrays.sort(selection);
			for (int i=0;i<aFeatureList.size();i++)
			{
				if (Arrays.binarySearch(selection, i) >= 0)
				{
					// Create the comma-delimited string of the selected features
					if (selected.equals("")) {selected = selected + aFeatureList.get(i).toString();}
					else {selected = selected + "," + aFeatureList.get(i).toString();}
					count++;
				}
			}

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    Loop: " + count);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    Selected features: " + selected);
		
		// Set SCIB to the features selected by the above logic
		InstallerResources ir = (InstallerResources)cccp.getService(InstallerResources.class);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    Features before: " + ir.getInstallBundles().toString());
		// $CC_SCIB_STATUS$ becomes OK only when the installer accepts the bundle string.
		if (ir.setChosenInstallBundles(selected))
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    SCIB SUCCEEDED");
			cccp.setVariable("$CC_SCIB_STATUS$","OK");
		}
		else
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    SCIB FAILED");
			cccp.setVariable("$CC_SCIB_STATUS$","FAILED");
		}
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    Features after: " + ir.getInstallBundles().toString());
		
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("\n* END ChooseFeaturesPanel\n");
	}
}
