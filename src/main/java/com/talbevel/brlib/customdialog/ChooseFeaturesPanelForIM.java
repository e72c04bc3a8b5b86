package com.talbevel.brlib.customdialog;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.InstallerResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Works like ChooseFeaturesPanel, except that IDs named in $CC_DISABLE_LIST$ are taken out before
 * the boxes are built, so those features are never shown or passed on.
 */
public class ChooseFeaturesPanelForIM extends CustomCodePanel
{
	private static final long serialVersionUID = 1L;
	
	public JCheckBox[] jcb = null;
	public ArrayList<String> aFeatureNames = null;
	public ArrayList<String> aFeatureList = null;
	public ArrayList<String> aDefaultList = null;
	public ArrayList<String> aDisableList = null;
	public String sDisable = null;
	public String sLabel = null;
	public String stitle = null;

	/**Sets up the UI of the panel before it is displayed.
	 */				
	public boolean setupUI(CustomCodePanelProxy properties)
	{
		// There is no drawn flag. Each call clears the panel and rebuilds it from the variables,
		// so earlier ticks return to the CC_DEFAULT_LIST state.
		System.out.println("\n* BEGIN Acme Custom Code Debug: ChooseFeaturesPanelforFW: Enter Setup UI\n");
		
		// Get the features from user variables
		//--------------------------------
		
		removeAll();
		
		// Features come from the builder as a comma delimited list.
		String sDefaultList = properties.substitute("$CC_DEFAULT_LIST$");
		String sFeatureList = properties.substitute("$CC_FEATURE_LIST$");
		String sFeatureNames = properties.substitute("$CC_FEATURE_NAMES$");
		String sDisableList = properties.substitute("$CC_DISABLE_LIST$");
		stitle = properties.substitute("$CC_TITLE$");
		sLabel = properties.substitute("$CC_LABEL$");
		sDisable = properties.substitute("$CC_DISABLE$");
		
		// Mark the install bundle status as failed until a selection is made.
		properties.setVariable("$CC_SCIB_STATUS$", "FAILED");
		

		//	Display our features.
		//--------------------------------
		System.out.println("    CC_FEATURE_NAMES: "+sFeatureNames);
		System.out.println("    CC_FEATURE_LIST: "+sFeatureList);
		System.out.println("    CC_DEFAULT_LIST: "+sDefaultList);
		System.out.println("    CC_DISABLE_LIST: "+sDisableList);
		System.out.println("    CC_LABEL: "+sLabel);
		System.out.println("    CC_DISABLE: "+sDisable);
		System.out.println("    CC_TITLE: "+stitle);

		//Load the feature names into an array list.
		StringTokenizer st = new StringTokenizer(sFeatureNames, ",");
		aFeatureNames = new ArrayList<String>();
		while (st.hasMoreTokens()){
			aFeatureNames.add(st.nextToken());
		}
		System.out.println("    aFeatureNames.size: "+aFeatureNames.size());

		//Display the list
		for (int j=0;j<aFeatureNames.size();j++){
			System.out.println("    Feature "+j+": "+aFeatureNames.get(j));
		}
		
		//Load the feature ID list into an array list.
		st = new StringTokenizer(sFeatureList, ",");
		aFeatureList = new ArrayList<String>();
		while (st.hasMoreTokens()){
			aFeatureList.add(st.nextToken());
		}
		System.out.println("    aFeatureList.size: "+aFeatureList.size());
		

		//Display the list
		for (int j=0;j<aFeatureList.size();j++){
			System.out.println("    Feature "+j+": "+aFeatureList.get(j));
		}
		
		//Load the default features into an array list.
		st = new StringTokenizer(sDefaultList, ",");
		aDefaultList = new ArrayList<String>();
		while (st.hasMoreTokens()){
			aDefaultList.add(st.nextToken());
		}
		System.out.println("    aDefaultList.size: "+aDefaultList.size());

		//Display the list
		for (int j=0;j<aDefaultList.size();j++){
			System.out.println("    Default "+j+": "+aDefaultList.get(j));
		}
		
		//Load the disable list into an array list.
		st = new StringTokenizer(sDisableList, ",");
		// The same tokenizing rules apply: empty entries are skipped and spaces are kept, so
		// disable IDs must match feature IDs exactly.
		aDisableList = new ArrayList<String>();
		while (st.hasMoreTokens()){
			aDisableList.add(st.nextToken());
		}
		System.out.println("    aDisableList.size: "+aDisableList.size());

		//Remove the disable list from feature list based on what was sent in.
		for (int b=0;b<aDisableList.size();b++){
			System.out.println("    aDisableList.get("+b+"): "+aDisableList.get(b));
			// The same index is removed from both lists so each remaining name stays paired with
			// its ID.
			int c = find(aFeatureList, aDisableList.get(b));

			if (c >= aFeatureList.size() || !aFeatureList.get(c).equals(aDisableList.get(b))) {
				System.out.println("Handling arrayoutofbounds.");
			} else {
				System.out.println(" Removing "+c+": "+aFeatureList.get(c));
				// Removing an entry shifts the later ones down, which is why each disable entry is
				// looked up again instead of reusing earlier indexes.
				aFeatureList.remove(c);
				aFeatureNames.remove(c);
			}
		}
		
		// Setup the jcb array.
		jcb = new JCheckBox[aFeatureList.size()];
		

		//	Setup the label
		//--------------------------------

		JTextArea jtaTop = new JTextArea(5, 33);
		jtaTop.setFont(new Font("SansSerif", Font.PLAIN, 12));
		jtaTop.setLayout(new FlowLayout(FlowLayout.LEFT));
		jtaTop.setLineWrap(true);
		jtaTop.setWrapStyleWord(true);
		jtaTop.setEditable(false);
		jtaTop.append(sLabel);
		
		// Use a holding panel
		JPanel containerP = new JPanel();
		containerP.setBackground(java.awt.Color.white);
		Dimension topContainerSize = new Dimension(380,100);
		containerP.setMaximumSize(topContainerSize);
		containerP.setPreferredSize(topContainerSize);
		containerP.setMinimumSize(topContainerSize);
		containerP.setBorder(BorderFactory.createLineBorder(Color.black));

		// Add the text to the panel
		containerP.add(jtaTop);

		//	Setup the jcb array.
		//--------------------------------

		// Panel holding the check boxes
		JPanel checkboxHolder = new JPanel();
		checkboxHolder.setBackground(java.awt.Color.white);
		checkboxHolder.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
		checkboxHolder.setLayout(new BoxLayout(checkboxHolder, BoxLayout.Y_AXIS));

		// The boxes and the jcb array both follow the list after removals, so jcb[i] matches
		// aFeatureList.get(i). A default ID that was on the disable list simply gets no box. Only
		// the exact string "true" in CC_DISABLE greys the boxes out.
		for (int i=0; i < aFeatureList.size(); ++i)
		{
			jcb[i] = new JCheckBox(aFeatureNames.get(i).toString());
			jcb[i].setBackground(Color.white);
			jcb[i].setFont(new Font("SansSerif", Font.PLAIN, 12));
			
			// Checks the box if the feature is in the default list.
			if (aDefaultList.indexOf(aFeatureList.get(i)) > -1)
				jcb[i].setSelected(true);
			
			// Sets each jcb disabled
			if (sDisable.equals("true"))
				jcb[i].setEnabled(false);
			
			// Adds the jcbs to the panel.
			checkboxHolder.add(jcb[i]);
		}	

		//	Add the array to the panel
		//--------------------------------
		// Scrollpane in case there are too many features to fit in the window.
		JScrollPane scrollP = new JScrollPane(checkboxHolder);
		scrollP.setBackground(Color.white);
		scrollP.setPreferredSize(new Dimension(380,150));
		scrollP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollP.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		// Put the components into the greater panel.
		JPanel total = new JPanel();
		total.setBackground(java.awt.Color.white);
		
		total.add(containerP);
		Dimension filler1min = new Dimension(400,15);
		Dimension filler1pref = new Dimension(400,15);
		Dimension filler1Max = new Dimension(java.lang.Short.MAX_VALUE,15);
		Box.Filler filler1 = new Box.Filler(filler1min,filler1pref,filler1Max);
		total.add(filler1);		
		total.add("South",scrollP);
		add(total);
		
		return true;
	}

	public void panelIsDisplayed() {
	}
	
	public java.lang.String getTitle() {
		return stitle;
	}

	/**Returns whether the user is allowed to leave the panel. If you return true, 
	 * the installer continues normally. If you return false, the installer does 
	 * not progress to the next panel. Use this method to check the user's input 
	 * and return true when all is well, or return false when the user input is invalid.
	 */
    public boolean okToContinue() 
    {
    	System.out.println("    Enter okToContinue");
    
    	// Determine the number of features the user checked.
    	int countsel = 0;
    	for (int i=0; i < aFeatureList.size(); ++i)
	    {
    		if (jcb[i].isSelected())
    			countsel = countsel + 1;
	    }

    	// Nothing checked leaves this empty, and the empty string is still passed to
    	// setChosenInstallBundles.
    	String selectedFates = "";
    	int loop = 0;
    	// Join example: with remaining IDs A,C,D and C and D checked, countsel is 2, so this
    	// builds "C," then "D", giving "C,D".
    	for (int i=0; i < aFeatureList.size(); ++i)
    	{
    		if (jcb[i].isSelected())
    		{
    			// Loop through and add up the feature list that the check boxes represent.
    			if (loop < (countsel-1))
    				selectedFates = selectedFates + aFeatureList.get(i).toString() + ",";
    			else
	    			selectedFates = selectedFates + aFeatureList.get(i).toString();
    			
				loop = loop + 1;
    		}
    	}

    	System.out.println("    Count sel: "+countsel);
    	System.out.println("    Loop: "+loop);
    	
    	System.out.println("    Selected features: "+selectedFates);

		// The string passed on holds only checked IDs that were left after the disable list was
		// applied.
		InstallerResources service = (InstallerResources) customCodePanelProxy.getService(InstallerResources.class);
		
		//Log the state of things before we execute our setChosenInstallBundles call.
		System.out.println("    Features before: "+service.getInstallBundles().toString());
		
		//Record whether setChosenInstallBundles succeeded.
		if (service.setChosenInstallBundles( selectedFates ) == true ){
			System.out.println("    SCIB SUCCEEDED");
			customCodePanelProxy.setVariable("$CC_SCIB_STATUS$", "OK");
		}else{
			System.out.println("    SCIB FAILED");
			// FAILED is written again so that an OK from an earlier pass through this panel does
			// not survive a later failure.
			customCodePanelProxy.setVariable("$CC_SCIB_STATUS$", "FAILED");
		}
				
		//Log the state of things after we execute our setChosenInstallBundles call.
		System.out.println("    Features after: "+service.getInstallBundles().toString());
		
		System.out.println("\n* END ChooseFeaturesPanel\n");
        // This returns true whether or not the call succeeded. Later steps must read
        // $CC_SCIB_STATUS$.
        return true;
    }

    // Returns the index of the matching entry, or 99 if there is none.
    public int find(ArrayList<String> list, Object o) {
        for (int i=0;i < list.size();i++) {
            if (list.get(i).equals((String)o)) {
                System.out.println(" Equal at "+i+" for "+list.get(i)+" and "+o);
                return i;
            }
        }
        return 99;
    }
    
}
