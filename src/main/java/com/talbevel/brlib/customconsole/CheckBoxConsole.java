package com.talbevel.brlib.customconsole;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * CC_FEATURE_NAMES    holds the display names of the features
 * CC_FEATURE_LIST     holds the list of the feature variables
 * CC_DEFAULT_LIST     holds the list of selected features to be pre-checked
 * CC_DISABLE_LIST     holds the list of features to be left out of the list
 * CC_LABEL            label text
 * CC_DISABLE          [true|false] whether the screen is enabled / disabled
 *
 */
public class CheckBoxConsole extends CustomCodeConsoleAction
{
	/**
	 * Reads the CC_* variables and shows the features either as a fixed list or as a numbered
	 * multiple-choice prompt. The chosen feature variables are written to
	 * $CC_CHECKBOX_SELECTIONS$.
	 */
	private ConsoleUtils cu = null;
	public ArrayList<String> aFeatureNames = null;
	public ArrayList<String> aFeatureList = null;
	public ArrayList<String> aDefaultList = null;
	public ArrayList<String> aDisableList = null;
	public String sDisable = null;
	public String sLabel = null;
	
	public String sPrompt = "Enter the number for your selection. \nTo select multiple items, enter a comma-separated list of numbers";

	/**
	 * $CC_SCIB_STATUS$ is set to FAILED here, and nothing in this class sets it to anything else.
	 */
	public boolean setup()
	{
		
		// Instantiate the Console Utilities
		cu = (ConsoleUtils)consoleProxy.getService(ConsoleUtils.class);
		
		// Reset the status
		consoleProxy.setVariable("$CC_SCIB_STATUS$","FAILED");
				
		return true;
	}
	
	public String getTitle()
	{
		return "";
	}
	
	public void executeConsoleAction() throws PreviousRequestException
	{
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("\n* BEGIN Talbevel Custom Code Debug: CheckboxConsole: Enter Setup\n");
		// Get variable assignments from the InstallAnywhere Designer
		String sDefaults = consoleProxy.substitute("$CC_DEFAULT_LIST$");
		String sList = consoleProxy.substitute("$CC_FEATURE_LIST$");
		String sNames = consoleProxy.substitute("$CC_FEATURE_NAMES$");
		String sDisableList = consoleProxy.substitute("$CC_DISABLE_LIST$");
		sLabel = consoleProxy.substitute("$CC_LABEL$");
		sDisable = consoleProxy.substitute("$CC_DISABLE$");
		
		// Debug statements
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    CC_FEATURE_NAMES: " + sNames);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    CC_FEATURE_LIST: " + sList);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    CC_DEFAULT_LIST: " + sDefaults);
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

		// Parse disabled features into to array
		StringTokenizer stDisable = new StringTokenizer(sDisableList,",");
		aDisableList = new ArrayList<String>();
		while (stDisable.hasMoreTokens()) {aDisableList.add(stDisable.nextToken());}
		
		// Remove the disabled features from the feature list
		for (int i=0;i<aDisableList.size();i++)
		{
			// Names and variables are removed at the same index, so CC_FEATURE_NAMES must list the
			// same number of entries in the same order as CC_FEATURE_LIST. indexOf removes only
			// the first match of a duplicated variable.
			int disableIndex = aFeatureList.indexOf(aDisableList.get(i));
			if (disableIndex > -1)
			{
				aFeatureList.remove(disableIndex);
				aFeatureNames.remove(disableIndex);
			}
		}
		
		String selected = "";
		int count = 0;
		
		// Only the exact lowercase string "true" gives the read-only list. In that branch no
		// feature variable is set to 1 or 0.
		if (sDisable.equals("true"))
		{
			cu.wprintln(sLabel);
			for (int i=0;i<aFeatureList.size();i++)
			{
				// Make sure the feature is selected
				if (aDefaultList.indexOf(aFeatureList.get(i)) > -1)
				{
					cu.wprintln("  " + aFeatureNames.get(i));
					
					// Create the comma-delimited string of the selected features
					if (selected.equals("")) {selected = selected + aFeatureList.get(i).toString();}
					else {selected = selected + "," + aFeatureList.get(i).toString();}
					count++;
				}
			}
			cu.enterToContinue();
		}
		else
		{
			cu.wprintln(sLabel);
			Vector choices = new Vector();
			
			// Entries stay 0 for features that are not preselected. Preselected ones hold their
			// 1-based number, e.g. features A,B,C with defaults A,C give {1,0,3}.
			int[] defaultSelections = new int[aFeatureList.size()];
			
			for (int i=0;i<aFeatureList.size();i++)
			{
				choices.add(aFeatureNames.get(i));
				
				// Make sure the feature is selected
				if (aDefaultList.indexOf(aFeatureList.get(i)) > -1)
				{
					defaultSelections[i] = (i + 1);
				}
			}
			
			int[] selection = new int[aFeatureList.size()];
			selection = cu.createChoiceListAndGetMultipleValuesWithDefaults(sPrompt, choices, defaultSelections);
			
			// On null no feature variable is written, and $CC_CHECKBOX_SELECTIONS$ is set to an
			// empty string.
			if (selection != null)
			{
				// binarySearch needs a sorted array. It is searched for the 0-based position i of
				// each listed feature.
				Arrays.sort(selection);
				
				for (int i=0;i<aFeatureList.size();i++)
				{
					if (Arrays.binarySearch(selection, i) >= 0)
					{
						// Feature was checked, set the appropriate variable to 1
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("setting " + aFeatureList.get(i).toString() + "to 1(true).");
						// Every listed feature ends up with 1 or 0, so a value left in a feature
						// variable by an earlier run is overwritten.
						consoleProxy.setVariable(aFeatureList.get(i).toString(),"1");
						
						// Create the comma-delimited string of the selected features
						if (selected.equals("")) {selected = selected + aFeatureList.get(i).toString();}
						else {selected = selected + "," + aFeatureList.get(i).toString();}
						count++;
					}
					else
					{
						// Feature was not checked, set the appropriate variable to 0
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("setting " + aFeatureList.get(i).toString() + "to 0(false).");
						consoleProxy.setVariable(aFeatureList.get(i).toString(),"0");
					}
				}
			}
		}

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    Loop: " + count);
		// selected is comma-separated with no leading comma, e.g. "A,C", and is empty when nothing
		// was chosen.
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    Selected features: " + selected);
		
		// Set the $CC_CHECKBOX_SELECTIONS$ to the string containing the names of the selected features
		consoleProxy.setVariable("$CC_CHECKBOX_SELECTIONS$",selected);
		
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("\n* END CheckBoxPanel\n");
	}
}
