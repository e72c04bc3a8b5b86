/*
 * Console-mode feature selection: reads comma-separated feature ids, display names, defaults and a
 * disable list from installer variables, then drops the disabled ids. It then either shows the
 * remaining defaults read-only or asks the user to pick from a multi-choice list. The chosen ids
 * are joined with commas, and $GMC_CHOICE$ is set to true only when GMC is the single selection.
 * setup must run before executeConsoleAction because it obtains the ConsoleUtils service that the
 * prompts use.
 */
package com.talbevel.soainstall;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

public class ChooseFeaturesConsoleSoa extends CustomCodeConsoleAction {
	private ConsoleUtils cu = null;
	
	/**
	 * These are parallel lists: entry i of aFeatureNames is the display name for id i of
	 * aFeatureList, so every removal must hit both lists at the same index.
	 */
	public ArrayList<String> aFeatureNames = null;
	public ArrayList<String> aFeatureList = null;
	public ArrayList<String> aDefaultList = null;
	public ArrayList<String> aDisableList = null;
	public String sDisable = null;
	public String sLabel = null;


	public boolean setup() {
		cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);
		// Marks the status variable FAILED up front; nothing in this class later sets it to
		// another value.
		cccp.setVariable("$CC_SCIB_STATUS$", "FAILED");

		return true;
	}

	public String getTitle() {
		return "";
	}

	public void executeConsoleAction() throws PreviousRequestException {

		System.out.println("\n* BEGIN Talbevel Custom Code Debug: ChooseFeaturesConsoleSoa: Enter Setup\n");

		String sDefaultList = cccp.substitute("$CC_DEFAULT_LIST$");
		String sFeatureList = cccp.substitute("$CC_FEATURE_LIST$");
		String sFeatureNames = cccp.substitute("$CC_FEATURE_NAMES$");
		String sDisableList = cccp.substitute("$CC_DISABLE_LIST$");
		sLabel = cccp.substitute("$CC_LABEL$");
		sDisable = cccp.substitute("$CC_DISABLE$");

		System.out.println("    CC_FEATURE_NAMES: "
				+ sFeatureNames);
		System.out.println("    CC_FEATURE_LIST: " + sFeatureList);
		System.out.println("    CC_DEFAULT_LIST: " + sDefaultList);
		System.out.println("    CC_DISABLE_LIST: " + sDisableList);
		System.out.println("    CC_LABEL: " + sLabel);
		System.out.println("    CC_DISABLE: " + sDisable);

		// StringTokenizer drops empty tokens, so "A,,B" yields two entries and an empty variable
		// yields an empty list.
		StringTokenizer stFeatureNames = new StringTokenizer(sFeatureNames, ",");
		aFeatureNames = new ArrayList<>();

		while (stFeatureNames.hasMoreTokens()) {
			aFeatureNames.add(stFeatureNames.nextToken());
		}

		StringTokenizer stFeatureList = new StringTokenizer(sFeatureList, ",");
		aFeatureList = new ArrayList<>();

		while (stFeatureList.hasMoreTokens()) {
			aFeatureList.add(stFeatureList.nextToken());
		}

		StringTokenizer stDefaultList = new StringTokenizer(sDefaultList, ",");
		aDefaultList = new ArrayList<>();

		while (stDefaultList.hasMoreTokens()) {
			aDefaultList.add(stDefaultList.nextToken());
		}

		StringTokenizer stDisableList = new StringTokenizer(sDisableList, ",");
		aDisableList = new ArrayList<>();

		while (stDisableList.hasMoreTokens()) {
			aDisableList.add(stDisableList.nextToken());
		}

		// Remove all items in feature list that are specified by the
		// CC_DISABLE_LIST
		for (int i = 0; i < aDisableList.size(); i++) {
			// Only the first occurrence of each disabled id is removed, at the same index in both
			// lists. For example, ids A,B,C with names Alpha,Beta,Gamma and disable list B leave
			// A,C and Alpha,Gamma. The names list must be at least as long as the id list for this
			// to work.
			int index = aFeatureList.indexOf(aDisableList.get(i));
			if (index > -1) {
				aFeatureList.remove(index);
				aFeatureNames.remove(index);
			}
		}

		int iLoop = 0;
		String sFeatureChoice = "";
		String sGmcChoice = "";
		
		for (int i = 0; i < aFeatureList.size(); i++) {
			if (aFeatureList.get(i).toString().
					equals("CA SOA Security Manager UI")) {
				if (sDisable.equals(
						"true")) {
				}
			}
		}

		// With CC_DISABLE "true" the user gets no choice: the defaulted features that survived the
		// disable list are printed and become the selection.
		if (sDisable.equals("true")) {
			// If CC Disable is true, check default item automatically.
			cu.wprintln(sLabel);
			for (int i = 0; i < aFeatureList.size(); i++) {
				if (aDefaultList.indexOf(aFeatureList.get(i)) > -1) {
					cu.wprintln("  " + aFeatureNames.get(i));
					if (sFeatureChoice.equals("")) {
						sFeatureChoice += aFeatureList.get(i)
								.toString();
					} else {
						sFeatureChoice += "," + aFeatureList.get(i)
								.toString();
					}
					iLoop++;
				}
			}

			cu.enterToContinue();
			
		} else {
			
			Vector choiceList = new Vector();
			// defaults holds the 1-based position of each defaulted feature and 0 for the rest;
			// with ids A,B,C and default C it is {0,0,3}.
			int[] defaults = new int[aFeatureList.size()];
			for (int i = 0; i < aFeatureList.size(); i++) {
				choiceList.add(aFeatureNames.get(i));
				if (aDefaultList.indexOf(aFeatureList.get(i)) > -1) {
					defaults[i] = i + 1;
				}
			}

			int[] choices = new int[aFeatureList.size()];
			
			choices = cu.createChoiceListAndGetMultipleValuesWithDefaults(sLabel, choiceList, defaults);
			// Sorting is required because binarySearch below only works on a sorted array.
			Arrays.sort(choices);

			// Feature i is included when i appears in choices, so the joined result keeps
			// feature-list order whatever order the values were returned in.
			for (int i = 0; i < aFeatureList.size(); i++) {
				int index = Arrays.binarySearch(choices, i);
				if (index >= 0) {
					if (sFeatureChoice.equals("")) {
						sFeatureChoice += aFeatureList.get(i).toString();
					} else {
						sFeatureChoice += "," + aFeatureList.get(i).toString();
					}
					iLoop++;
				}
			}
		}
		
		System.out.println("    Loop: " + iLoop);
		System.out.println("    Selected features: " + sFeatureChoice);
		sGmcChoice = "";
		// Exact comparison, so GMC must be the only selected id; otherwise $GMC_CHOICE$ is left
		// untouched.
		if (sFeatureChoice.equals("GMC")) {
			cccp.setVariable("$GMC_CHOICE$", "true");
			sGmcChoice = cccp.substitute("$GMC_CHOICE$");
		}

		System.out.println("    GMC_CHOICE: " + sGmcChoice);
		System.out.println("\n* END ChooseFeaturesConsoleSoa\n");
	}
}
