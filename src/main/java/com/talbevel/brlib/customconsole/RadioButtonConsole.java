package com.talbevel.brlib.customconsole;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Single-choice console over features given as comma-separated installer variables. It sets the
 * chosen feature's variable to "1" and the others to "0". When $CC_RB_DISABLE$ is "true" it only
 * shows the defaulted features.
 */
public class RadioButtonConsole extends CustomCodeConsoleAction
{
	private ConsoleUtils cu		= null; 				//service reference
	public ArrayList<String> aFeatureNames	= null;		//list of feature names
	public ArrayList<String> aFeatureList	= null;		//list of feature variable names
	public ArrayList<String> aDefaultList	= null;		//list of variables which are defaulted
	public ArrayList<String> aDisableList	= null;		//list of variables which should be disabled
	public String sDisable	= null;		//"true" shows the defaulted features without asking for a choice
	public String sLabel		= null;	 

	/** This method is ran before every console panel displays, should return a boolean to indicate if it should continue. */
	public boolean setup()
	{
		return true;
	}

	/** Title for Console Panel */
	public String getTitle() 
	{
		return "";
	}

	/**
	* This method is called when it is time to display the Custom Code Console Action panel.
	*/
	@Override
	public void executeConsoleAction() throws PreviousRequestException 
	{
		cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);	

		cccp.setVariable("$CC_SCIB_STATUS$","FAILED");

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("BEGIN Talbevel Custom Code Debug: RadioButtonConsole: Enter executeConsoleAction");

		//pull in initialization properties
		String sDefault 	= cccp.substitute("$CC_RB_DEFAULT$");
		String sSet 		= cccp.substitute("$CC_RB_FEATURE_LIST$");
		String sFeatureName = cccp.substitute("$CC_RB_FEATURE_NAMES$");
		String sDisableCSV	= cccp.substitute("$CC_RB_DISABLE_LIST$");

		sLabel		= cccp.substitute("$CC_RB_LABEL$");
		sDisable	= cccp.substitute("$CC_RB_DISABLE$");
		
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    CC_RB_FEATURE_NAMES: " + sFeatureName);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    CC_RB_FEATURE_LIST: " + sSet);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    CC_RB_DEFAULT: " + sDefault);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    CC_RB_DISABLE_LIST: " + sDisableCSV);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    CC_RB_LABEL: " + sLabel);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    CC_RB_DISABLE: " + sDisable);

		//build features name arrays
		StringTokenizer stLabel = new StringTokenizer(sFeatureName,",");															   
		// Names and variables are parallel lists matched by position, so both CSV values need the
		// same count and order. StringTokenizer drops empty fields, e.g. "a,,b" yields two entries
		// and shifts the pairing.
		aFeatureNames = new ArrayList<String>();				
		while (stLabel.hasMoreTokens())
		{
			aFeatureNames.add(stLabel.nextToken());
		}
		
		//build features arrays
		StringTokenizer stSet = new StringTokenizer(sSet,",");															   
		aFeatureList = new ArrayList<String>();				
		while (stSet.hasMoreTokens())
		{
			aFeatureList.add(stSet.nextToken());
		}

		//build default features array for comparison		 
		StringTokenizer stDefault 	= new StringTokenizer(sDefault,",");
		aDefaultList = new ArrayList<String>();			 
		while (stDefault.hasMoreTokens())
		{
			aDefaultList.add(stDefault.nextToken());
		}

		//build disable list for comparison		 
		StringTokenizer stDisable 	= new StringTokenizer(sDisableCSV,",");
		aDisableList = new ArrayList<String>();			 
		while (stDisable.hasMoreTokens())
		{
			aDisableList.add(stDisable.nextToken());
		}

		//remove disabled list from feature list and names
		for (int i = 0; i < aDisableList.size(); i++)
		{
			// Removing the same index from both lists keeps them aligned. Only the first match is
			// removed, and disabled entries not in the list are ignored.
			int iDisabled = aFeatureList.indexOf(aDisableList.get(i));
			if (iDisabled > -1 )
			{
				aFeatureList.remove(iDisabled);
				aFeatureNames.remove(iDisabled);
			}	
		}

		String sSelectFeatures = "";
		int iLoop = 0;
		if (sDisable.equals("true"))
		{
			// In this mode no feature variable and no CC_RADIOBUTTON_SELECTION is set; the
			// collected names are only logged.
			cu.wprintln(sLabel);

			for (int l = 0; l < aFeatureList.size(); l++)
			{
				if (aDefaultList.indexOf(aFeatureList.get(l)) > -1)
				{
					cu.wprintln("  " + aFeatureNames.get(l));

					if (sSelectFeatures.equals(""))
						sSelectFeatures = sSelectFeatures + aFeatureList.get(l).toString(); 
					else
						sSelectFeatures = sSelectFeatures + "," + aFeatureList.get(l).toString();

					iLoop++;
				}

			}
			cu.enterToContinue();
		}
		else
		{
			Vector<String> vFeatures = new Vector<String>();
			
			//find default value
			int iDefault = -99;
			for (int i = 0; i < aFeatureList.size(); i++)
			{
				vFeatures.add(aFeatureNames.get(i));

				if (aDefaultList.indexOf(aFeatureList.get(i)) > -1)
				{
					iDefault = i;
				}

			}

			//get entry from user
			int cc_rb_list = -99;
			cc_rb_list = cu.createChoiceListAndGetValue(sLabel,vFeatures,iDefault);

			int iSelectedFeature = -99;	
			// Every listed feature variable is written. At most one gets "1", and none does if the
			// returned index is out of range.
			for (int j = 0; j < aFeatureList.size(); j++)
			{
				if (cc_rb_list == j)
				{
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("setting " + aFeatureList.get(j).toString() + "to 1(true).");
					cccp.setVariable(aFeatureList.get(j).toString(),"1");
					sSelectFeatures = aFeatureList.get(j).toString();
					iLoop++;
				}
				else
				{
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("setting " + aFeatureList.get(j).toString() + "to 0(false).");
					cccp.setVariable(aFeatureList.get(j).toString(),"0");
				}
			}
			
			// Holds the chosen feature's variable name, or "" when no index matched.
			cccp.setVariable("CC_RADIOBUTTON_SELECTION",sSelectFeatures);
		}

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    Loop: " + iLoop);
		
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    Selected features: " + sSelectFeatures);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("END RadioButton Console");
	}
}
