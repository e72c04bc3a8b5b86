package com.talbevel.brlib.utilities.findinstance;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * 
 * Custom panel is displayed. It allows user to select the instance of Siteminder he/she would like to repair, 
 *	or install new one.
 * 
 * Filename: ShowRegistryEntry.java
 *
 */
public class ShowRegistryEntry extends CustomCodePanel {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;	
	GUIAccess gui = null;
		
	private String defaultMsg = " Please select the instance you want to Repair or Upgrade." +
			" Incase you want to go for a New installation select 'New Installation'";
	private String defaultTitle = " Select Instance(s)";
	String messageString = null;
	String titleString = null;
	
	/**
	 * Shared with ListenToRadioButtonEvent, which updates the selection flags in this list.
	 * setupUI replaces it with the installer's list each time the panel is built.
	 */
	static ArrayList<RegistryEntry> arrayRegEntryList;
	static CustomCodePanelProxy ccpp;
	static ButtonGroup cbg;

	public boolean setupUI(CustomCodePanelProxy ccpp) {

		// Clears components from any earlier call so they are not added twice.
		this.removeAll();
    	
		// Log into the GUI portion of the API 
		try {
			gui = (GUIAccess) ccpp.getService(Class.forName("com.zerog.ia.api.pub.GUIAccess"));
		} catch (java.lang.ClassNotFoundException classnotfoundexception) {
			System.out.println("Classpath not set correctly");
		}
		// Expects $REGISTRY_ARRAY_LIST$ to hold an ArrayList of RegistryEntry objects.
		ShowRegistryEntry.ccpp = ccpp;
		// get arraylist from installer
		arrayRegEntryList = (ArrayList) ShowRegistryEntry.ccpp.getVariable("$REGISTRY_ARRAY_LIST$");
		
		if (titleString == null || titleString.equals(""))
			titleString = defaultTitle;
		if (messageString == null || messageString.equals(""))
			messageString = defaultMsg;		

		//Create a multi-line text area to display the message where    
		//the text starts from the top left on both panels

		//first setup the text area for the panels
		JTextArea textArea  = new JTextArea(5,33); // rows, columns
		textArea.setFont(new Font("SansSerif", Font.BOLD, 12));
		textArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false); 
				
		//Place these into panels with borders and title
		textArea.append(messageString);              		
		
		JPanel textPanelClear = new JPanel();
		textPanelClear.setBackground(Color.white);
		Dimension textPanelClearSize = new Dimension (380, 100);
		textPanelClear.setMaximumSize(textPanelClearSize); 
		textPanelClear.setPreferredSize(textPanelClearSize); 
		textPanelClear.setMinimumSize(textPanelClearSize);
		Border blackline = BorderFactory.createLineBorder(Color.black);             
		textPanelClear.setBorder(blackline);		
		textPanelClear.add(textArea);             

		JPanel rbPanel = new JPanel();
		rbPanel.setBackground(Color.white);
		rbPanel.setLayout(new BoxLayout(rbPanel, BoxLayout.Y_AXIS));

		cbg = new ButtonGroup();
		JRadioButton rb;
	    boolean defReg = false;
	    boolean anySel = false;
		
		// Create radio buttons; the last entry is selected by default
		for ( int i = 0; i < arrayRegEntryList.size(); i++ ) {
			RegistryEntry reTemp = arrayRegEntryList.get(i);

			// Every entry but the last shows its stored selection. Unless an earlier entry is
			// selected, the last is marked selected, both in its button and in the entry itself.
			// Example: with three unselected entries, only the third starts selected.
			defReg = true;
			if (arrayRegEntryList.size() > (i+1))
					anySel |= (defReg = reTemp.isSelected());
			else if (anySel)
				reTemp.setSelectedInstance(defReg = false);
			else 
				reTemp.setSelectedInstance(true);
			rb = new JRadioButton(reTemp.getDisplayName(),defReg);
			rb.setBackground(Color.white);
			rb.addActionListener(new ListenToRadioButtonEvent());
			// The action command is the display name, which the listener matches against the
			// entries. Keep the two the same.
			rb.setActionCommand(reTemp.getDisplayName());
			rbPanel.add(rb);			
			cbg.add(rb);
		}
		//Create a scroll pane and add the radio buttons to it
		JScrollPane jspPanelClear = new JScrollPane(rbPanel); 	
		jspPanelClear.setBackground(Color.white);
		jspPanelClear.setPreferredSize(new Dimension(380, 150));
		jspPanelClear.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jspPanelClear.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		//Set the size for the panel itself
		JPanel jpNoClearScrollPanels = new JPanel();
		jpNoClearScrollPanels.setBackground(Color.white);
		jpNoClearScrollPanels.add(textPanelClear);
		Dimension startGlue = new Dimension(400,15);
		Dimension firstGlue = new Dimension(400,15);
		Dimension secondGlue = new Dimension(Short.MAX_VALUE,15);
		jpNoClearScrollPanels.add(new Box.Filler(startGlue,firstGlue,secondGlue));
		jpNoClearScrollPanels.add("South", jspPanelClear);

		this.add(jpNoClearScrollPanels);
	 	
		return true;
	}

	/**
	 * This function is called on clicking next from the panel
	 * @return
	 */
	public boolean okToContinue() {
		// If several entries are selected, each one overwrites the same installer variables, so
		// the last selected entry wins. iC still counts all of them.
		int iC = 0;
		String sNoNeed = "false";
		String sTemp="";
		String CurrentVerSubKey;
		String CurrentVerKey;
		CurrentVerKey="HKEY_LOCAL_MACHINE\\SOFTWARE\\Talbevel\\SiteMinder\\CurrentVersion";
		CurrentVerSubKey="SOFTWARE\\Talbevel\\SiteMinder\\CurrentVersion";
		System.out.println("\n************* Registry Entry selection *************");
		
		int wC = arrayRegEntryList.size();
		// Counts every entry but one, so an empty list gives -1.
		int uC = wC-1; //unistall count;
		System.out.println(" Registry Entry selection count"+wC);

		for ( int i=0; i < wC; i++ )
		{
			RegistryEntry reTemp = arrayRegEntryList.get(i);
			if (reTemp.isSelected()) {
				System.out.println("[x] " + reTemp.getDisplayName());
				ObjectUtils.setIAVariable("$INSTANCE_NAME$", reTemp.getInstanceName());
				System.out.println("INSTANCE_NAME " + reTemp.getInstanceName());
				
				ObjectUtils.setIAVariable("$NEW_INSTANCE_DISPLAY_NAME$", reTemp.getDisplayName());
				System.out.println("NEW_INSTANCE_DISPLAY_NAME " + reTemp.getDisplayName());
				
				sTemp = reTemp.getInstanceName();
				// Only an instance named "CurrentVersion" redirects the product registry key
				// variables. Other instances leave them as they were.
				if ("CurrentVersion".equals(sTemp)) {
				//change the  product registry key to CurrentVersion
				ccpp.setVariable("$PRODUCT_WIN_REG_KEY$", CurrentVerKey );
				ccpp.setVariable("$PRODUCT_WIN_REG_SUB_KEY$", CurrentVerSubKey );
				ccpp.setVariable("$PRODUCT_REGKEY$", CurrentVerKey );
				System.out.println("$sRegKey$" + CurrentVerKey );
				System.out.println("$sRegKey$" + CurrentVerSubKey );
				
				System.out.println("\n************* Registry data changed *************");
				
				}
				iC++;
				ObjectUtils.setIAVariable("$FRAMEWORK_INSTANCE_LOCATION$", reTemp.getLocation() );
				ObjectUtils.setIAVariable("$APP_SERVER_FOLDER$", reTemp.getAppServerHome() );
				ObjectUtils.setIAVariable("$FRAMEWORK_EXISTING_VERSION$", reTemp.getversion() );
			}
		}

		System.out.println("\n************************************************");
		System.out.println("User selected " + iC + " instance to install.");
		ObjectUtils.setIAVariable("$TOTAL_INSTANCE_SELECTED$", String.valueOf(iC));
		ObjectUtils.setIAVariable("$TOTAL_INSTANCE_EXISTS$", String.valueOf(uC));
		return true;
	}
	
	
	public void panelIsDisplayed() {
	}
	
	public String getTitle() {
		return titleString;
	}	
}
