/*
 * Builds a feature picker for the console installer and hands the result to the installer's
 * chosen-bundle setting. setup must run first: it fetches the console service that
 * executeConsoleAction prints and prompts through, and resets $CC_SCIB_STATUS$ to FAILED.
 * executeConsoleAction reads comma lists from installer variables and drops disabled features. It
 * then either shows the defaults as a fixed list or asks for a multiple choice. The chosen feature
 * variables are joined with commas, passed to setChosenInstallBundles, and its outcome is recorded
 * as OK or FAILED in $CC_SCIB_STATUS$.
 */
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

public class ChooseFeaturesConsole extends CustomCodeConsoleAction
{
	private ConsoleUtils cu = null;
	/**
	 * Display names, kept parallel to aFeatureList: the entry at index i labels the feature
	 * variable at index i.
	 */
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
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("\n* BEGIN Talbevel Custom Code Debug: ChooseFeaturesConsole: Enter Setup\n");
		// Get variable assignments from the InstallAnywhere Designer
		String sDefaults = cccp.substitute("$CC_DEFAULT_LIST$");
		String sList = cccp.substitute("$CC_FEATURE_LIST$");
		String sNames = cccp.substitute("$CC_FEATURE_NAMES$");
		String sDisableList = cccp.substitute("$CC_DISABLE_LIST$");
		sLabel = cccp.substitute("$CC_LABEL$");
		sDisable = cccp.substitute("$CC_DISABLE$");
		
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
			// Entries are removed at the same index from both lists to keep them parallel. For
			// example, list A,B,C, names Alpha,Beta,Gamma and disable B leave A,C and Alpha,Gamma.
			// A disable entry not in the list is ignored.
			int disableIndex = aFeatureList.indexOf(aDisableList.get(i));
			if (disableIndex > -1)
			{
				aFeatureList.remove(disableIndex);
				aFeatureNames.remove(disableIndex);
			}
		}
		
		String selected = "";
		int count = 0;
		
		// The comparison is exact and case-sensitive, so any value other than "true" leads to the
		// interactive choice.
		if (sDisable.equals("true"))
		{
			cu.wprintln(sLabel);
			// Read-only mode: only features that are both listed and default are printed and
			// selected, in feature-list order. For example, list A,C with defaults C,A gives
			// "A,C".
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
			Vector choices = new Vector();
			
			// Entries hold one-based positions for pre-checked features and stay 0 for the rest.
			// For example, with defaults only at index 1 the array is {0,2}.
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
			selection = cu.createChoiceListAndGetMultipleValuesWithDefaults(sLabel, choices, defaultSelections);
			// Sorting is required because binarySearch only gives correct answers on a sorted
			// array. Each zero-based index i is then looked up among the returned values.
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
		}

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    Loop: " + count);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    Selected features: " + selected);
		
		// Set SCIB to the features selected by the above logic
		InstallerResources ir = (InstallerResources)cccp.getService(InstallerResources.class);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    Features before: " + ir.getInstallBundles().toString());
		// The status variable becomes OK only when setChosenInstallBundles returns true. The
		// before and after bundle lists are logged around the call to show its effect.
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
