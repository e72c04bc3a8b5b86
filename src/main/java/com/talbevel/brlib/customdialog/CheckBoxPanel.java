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
 * Installer panel with one check box per feature ID. On leaving, it writes each ID as its own
 * variable ("1" or "0") and puts the checked IDs, joined by commas, in $CC_CHECKBOX_SELECTIONS$.
 */
public class CheckBoxPanel extends CustomCodePanel
{
	private static final long serialVersionUID = 1L;
	
	public JCheckBox[] jcb = null;
	public ArrayList<String> aFeatureNames = null;
	public ArrayList<String> aFeatureList = null;
	public ArrayList<String> aDefaultList = null;
	public String sDisable = null;
	public String sLabel = null;
	/**
	 * getTitle returns this. It stays a single space until setupUI reads $CC_CHECKBOX_TITLE$.
	 */
	public String sTitleString = " ";
	/**
	 * setupUI adds the bold red warning area under the label only when this is non-null.
	 * okToContinue sets it back to null once at least one box is checked.
	 */
	public String sWarningLabel = null;
	
	// Ensures that the panel is not re-drawn when it is shown again.
	boolean wasDrawn = false;

	/**Sets up the UI of the panel before it is displayed.
	 */				
	public boolean setupUI(CustomCodePanelProxy properties)
	{
		// Once drawn, later calls keep the existing boxes, so their current state is not reset to
		// CC_DEFAULT_LIST and the variables are not read again.
		if ( wasDrawn == true )	
			return true;
		
		System.out.println("\n* BEGIN Acme Custom Code Debug: CheckBoxPanel: Enter Setup UI\n");
		
		// Get the features from user variables
		//--------------------------------
		
		removeAll();
		
		// Features come from the builder as a comma delimited list.
		String sDefaultList = properties.substitute("$CC_DEFAULT_LIST$");
		String sFeatureList = properties.substitute("$CC_FEATURE_LIST$");
		String sFeatureNames = properties.substitute("$CC_FEATURE_NAMES$");
		sLabel = properties.substitute("$CC_LABEL$");
		sDisable = properties.substitute("$CC_DISABLE$");
		sTitleString = properties.substitute("$CC_CHECKBOX_TITLE$");
		
		// Mark the install bundle status as failed until a selection is made.
		properties.setVariable("$CC_SCIB_STATUS$", "FAILED");
		

		//	Display our features.
		//--------------------------------
		System.out.println("    CC_FEATURE_NAMES: "+sFeatureNames);
		System.out.println("    CC_FEATURE_LIST: "+sFeatureList);
		System.out.println("    CC_DEFAULT_LIST: "+sDefaultList);
		System.out.println("    CC_LABEL: "+sLabel);
		System.out.println("    CC_DISABLE: "+sDisable);

		//Load the feature names into an array list.
		StringTokenizer st = new StringTokenizer(sFeatureNames, ",");
		// StringTokenizer drops empty entries and keeps spaces, so "a,,b" gives two entries and
		// "a, b" gives "a" and " b". Default IDs must match feature IDs exactly, spaces included.
		aFeatureNames = new ArrayList<String>();
		while (st.hasMoreTokens()) {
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
		while (st.hasMoreTokens()) {
			aFeatureList.add(st.nextToken());
		}
		System.out.println("    aFeatureList.size: "+aFeatureList.size());
		

		//Display the list
		for (int j=0;j<aFeatureList.size();j++) {
			System.out.println("    Feature "+j+": "+aFeatureList.get(j));
		}
		
		//Load the default features into an array list.
		st = new StringTokenizer(sDefaultList, ",");
		aDefaultList = new ArrayList<String>();
		while (st.hasMoreTokens()) {
			aDefaultList.add(st.nextToken());
		}
		System.out.println("    aDefaultList.size: "+aDefaultList.size());

		//Display the list
		for (int j=0;j<aDefaultList.size();j++){
			System.out.println("    Default "+j+": "+aDefaultList.get(j));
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
		
		JTextArea jtaBottom = null;
		if( sWarningLabel != null )
		{
			jtaBottom = new JTextArea(1, 33);
			jtaBottom.setFont(new Font("SansSerif", Font.BOLD, 10));
			jtaBottom.setLayout(new FlowLayout(FlowLayout.LEFT));
			jtaBottom.setLineWrap(true);
			jtaBottom.setWrapStyleWord(true);
			jtaBottom.setEditable(false);
			jtaBottom.append(sWarningLabel);
			jtaBottom.setForeground(Color.RED);
		}

		// Use a holding panel
		JPanel containerP = new JPanel();
		containerP.setBackground(java.awt.Color.white);
		Dimension topContainerSize = new Dimension(380,100);
		Dimension topContainerSize2 = new Dimension(380,120);
		containerP.setMaximumSize(topContainerSize2);
		containerP.setPreferredSize(topContainerSize);
		containerP.setMinimumSize(topContainerSize);
		
		// Add the text to the panel
		containerP.add(jtaTop);
		
		// A warning adds a second text area, so the preferred height grows from 100 to 120, the
		// height already set as the maximum.
		if( sWarningLabel != null )
		{
			containerP.setPreferredSize(topContainerSize2);
			containerP.add(jtaBottom);
		}
		
		containerP.setBorder(BorderFactory.createLineBorder(Color.black));

		//	Setup the jcb array.
		//--------------------------------

		// Panel holding the check boxes
		JPanel checkboxHolder = new JPanel();
		checkboxHolder.setBackground(java.awt.Color.white);
		checkboxHolder.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
		checkboxHolder.setLayout(new BoxLayout(checkboxHolder, BoxLayout.Y_AXIS));

		// Box i shows name i but stands for feature ID i, so CC_FEATURE_NAMES must list at least
		// as many entries as CC_FEATURE_LIST, in the same order. A shorter names list throws
		// IndexOutOfBoundsException, and extra names are never shown. Only the exact string "true"
		// in CC_DISABLE greys the boxes out.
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
		// The list is held at 380x150. More boxes than fit make it scroll instead of growing the
		// panel.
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
		// A 15-pixel-high spacer between the label box and the scrolling list.
		Box.Filler filler1 = new Box.Filler(filler1min,filler1pref,filler1Max);
		total.add(filler1);		
		total.add("South",scrollP);
		add(total);
		
		// This is set only after the whole panel is built, so an exception part-way leaves it
		// false and the next call starts again from removeAll.
		wasDrawn = true;
		return true;
	}

	public void panelIsDisplayed() {
	}
	
	public java.lang.String getTitle() {
		return sTitleString;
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
    	// The checked count comes first so the join loop below can tell which checked box is last
    	// and leave off its comma.
    	for (int i=0; i < aFeatureList.size(); ++i)
	    {
    		if (jcb[i].isSelected())
    			countsel = countsel + 1;
	    }
    	
    	// With nothing checked, the user stays on this panel and no variables are written.
    	if (countsel == 0)
    		return false;
    	
    	// Reset the warning label:
    	sWarningLabel = null;
    	
    	String selectedFates = "";
    	int loop = 0;
    	// Join example: with IDs A,B,C and A and C checked, countsel is 2. A is added as "A,"
    	// (loop 0 < 1) and C as "C", giving "A,C".
    	for (int i=0; i < aFeatureList.size(); ++i)
    	{
    		// Every feature ID becomes a variable of its own, "1" if checked and "0" if not, so
    		// later steps can test each feature separately.
    		if (jcb[i].isSelected())
    		{
    			// Set a user variable to 1 if the user selected this feature.
    			customCodePanelProxy.setVariable(aFeatureList.get(i).toString(),"1");
    			
    			// Loop through and add up the feature list that the check boxes represent.
    			if (loop < (countsel-1))
    				selectedFates = selectedFates + aFeatureList.get(i).toString() + ",";
    			else
	    			selectedFates = selectedFates + aFeatureList.get(i).toString();
    			
				loop = loop + 1;
    		}
    		// Set a user variable to 0 if the user did not select this feature.
    		else
    			customCodePanelProxy.setVariable(aFeatureList.get(i).toString(),"0");
    	}

    	System.out.println("    Count sel: "+countsel);
    	System.out.println("    Loop: "+loop);
    	
    	System.out.println("    Selected features: "+selectedFates);
    	
		// This is reached only with at least one box checked, so the list set here is never empty.
		customCodePanelProxy.setVariable("$CC_CHECKBOX_SELECTIONS$", selectedFates);
		customCodePanelProxy.setVariable("$CC_SCIB_STATUS$", "OK");

		InstallerResources service = (InstallerResources) customCodePanelProxy.getService(InstallerResources.class);
		
		System.out.println("\n* END CheckBoxPanel\n");
        return true;
    }

}
