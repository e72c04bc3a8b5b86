/*
 * Lets the user choose, for each virtual site that is both already configured and selected,
 * whether to overwrite, preserve or unconfigure its existing setup. setupUI reads the site list
 * from $VIRTUAL_SITE_ARRAY_LIST$ into a static field. It marks undecided sites as preserved and
 * builds one row of three radio buttons per qualifying site inside a scroll pane. okToContinue
 * then scans the same static list to decide whether every configured site is marked for
 * unconfigure, and stores the result in $IIS_SITES_UNCONFIGURE$. setupUI must run before
 * okToContinue, because the list and proxy are only assigned there.
 */
package com.talbevel.brlib.customdialog;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.VirtualSite;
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
 * Description: This will display the Web Servers/Ports having Agent Config and give the ability to Preserve or Overwrite.
 */
 public class ShowConfiguredVirtualSites extends com.zerog.ia.api.pub.CustomCodePanel {
	GUIAccess gui = null;
	private String defaultMsg = "Virtual Site Preserve/Overwrite Message";
	private String defaultTitle = "Virtual Site Preserve/Overwrite Title";
	protected static final String OVER_WRITE                      = "Overwrite";
	protected static final String PRESERVE                        = "Preserve";
	protected static final String UNCONFIGURE                     = "Unconfigure";
	String messageString = null;
	String titleString = null;
	/**
	 * Static, so the list and proxy assigned by setupUI are shared by every instance of this panel
	 * and reused by okToContinue.
	 */
	static ArrayList virtualsiteList;
	static CustomCodePanelProxy ccpp;
	
	/** To set The message, title and displays the text based on the virtual site selected in Advanced Config Custom dialog
	 * @see com.zerog.ia.api.pub.CustomCodePanel#setupUI(com.zerog.ia.api.pub.CustomCodePanelProxy)
	 */
	public boolean setupUI(CustomCodePanelProxy ccpp){
		System.out.println("In ShowConfiguredVirtualSites:::::::::::::::");
		this.removeAll();
		//Creates the GuiAccess Object, which is a class defined for accessing GUI - like JCombo boxes. 
		try
		{
			// On ClassNotFoundException only a message is printed; gui stays null and setup
			// carries on.
			gui = (GUIAccess) ccpp.getService(Class.forName("com.zerog.ia.api.pub.GUIAccess"));
		}
		catch(ClassNotFoundException e)
		{
			System.out.println("Classpath not set correctly");
		}
		
		// This writes the static field, so the most recently set-up panel's proxy applies to all
		// instances.
		this.ccpp=ccpp;
		virtualsiteList = new java.util.ArrayList();
		// Replaces the new list created above with the list held in the installer variable; the
		// loop below reads its size directly.
		virtualsiteList = (ArrayList)this.ccpp.getVariable("$VIRTUAL_SITE_ARRAY_LIST$");
		this.titleString = this.ccpp.substitute("$SHOW_SITE_PRESERVE_OVERWRITE_TITLE$");
		this.messageString = this.ccpp.substitute("$SHOW_SITE_PRESERVE_OVERWRITE_MSG$");
		ObjectUtils.setIAVariable("$NEED_TO_SELECT_VIRTUALSITE$", "false");
		// Falls back to the built-in default text when substitution gives null or an empty string.
		if (((titleString == null) || (titleString.equals("")))) {
		    this.titleString = this.defaultTitle;
		}
		if ((messageString == null) || (messageString.equals(""))) {
		    this.messageString = this.defaultMsg;
		}

		
		JTextArea msgTxtArea = new JTextArea(5,33);
		Font f =  new Font("SansSerif", Font.PLAIN , 12);
		msgTxtArea.setFont( f );
		msgTxtArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		msgTxtArea.setLineWrap(true);
		msgTxtArea.setWrapStyleWord(true);
		msgTxtArea.setEditable(false);
		msgTxtArea.append(messageString);
		
		JPanel dispPnl = new JPanel();
		dispPnl.setBackground(Color.white);	
		Dimension desiredTxtArea = new Dimension(380, 100);
		dispPnl.setMaximumSize(desiredTxtArea);	
		dispPnl.setPreferredSize(desiredTxtArea);
		dispPnl.setMinimumSize(desiredTxtArea);	
		dispPnl.setBorder(BorderFactory.createLineBorder(Color.black));
		
		dispPnl.add(msgTxtArea);
		
		JPanel radioButtonPanel = new JPanel();
		radioButtonPanel.setBackground(Color.white);
		int top=2;
		int left=2;
		int bottom=2;
		int right=2;
		Border border = BorderFactory.createEmptyBorder(top,left,bottom,right);
		radioButtonPanel.setBorder(border);
		radioButtonPanel.setLayout(new BoxLayout(radioButtonPanel,BoxLayout.Y_AXIS));
		System.out.println("Virtual site List::::::" + virtualsiteList.size());
		for(int index=0; index < virtualsiteList.size(); index++){
			VirtualSite virtualSite=(VirtualSite)virtualsiteList.get(index);
			System.out.println("********site Name: " + virtualSite.getSiteName() +"*******");
			System.out.println("site.alreadyConfigured::::::" + virtualSite.alreadyConfigured());
			System.out.println("site.isSelected()::::::" + virtualSite.isSelected());
			System.out.println("site.isPreserved()::::::" + virtualSite.isPreserved());
			// Only sites that are both already configured and selected get a row; the others are
			// not shown but are still checked by okToContinue.
			if(virtualSite.alreadyConfigured() && virtualSite.isSelected()){
				
				// A site with neither unconfigure nor overwrite set is marked preserved, so its
				// Preserve button starts selected.
				if (!virtualSite.getUnconfigureSite()) {
					if (!virtualSite.getOverwriteSite())
						virtualSite.setPreservedsite(true);
				}
				
				JPanel radiobtnPanel = new JPanel();
				radiobtnPanel.setBackground(Color.white);
				radiobtnPanel.setLayout(new BoxLayout(radiobtnPanel,BoxLayout.X_AXIS));
				radiobtnPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
				int numRadioBtns=3;
				JRadioButton radioButton[] = new JRadioButton[numRadioBtns];
				
				// Each button's starting state mirrors the site's stored flags, so revisiting the
				// panel shows earlier choices.
				radioButton[0]=new JRadioButton(OVER_WRITE, virtualSite.getOverwriteSite());
				radioButton[0].setBackground(Color.white);
				// The command carries the site's list index, e.g. "Overwrite3" for index 3. That
				// is the position in the list, not the row number, because skipped sites leave
				// gaps.
				radioButton[0].setActionCommand(OVER_WRITE + Integer.toString(index));
				
				radioButton[1]= new JRadioButton(PRESERVE,virtualSite.isPreserved());		
				radioButton[1].setBackground(Color.white);
				radioButton[1].setActionCommand(PRESERVE + Integer.toString(index));
				
				// No action command is set, so JRadioButton reports its label, "Unconfigure" plus
				// four spaces plus the site name, as the command.
				radioButton[2]=new JRadioButton(UNCONFIGURE + "    " + virtualSite.getSiteName(),virtualSite.getUnconfigureSite());
				radioButton[2].setBackground(Color.white);
                // A new group per site keeps the three choices exclusive within one row without
                // linking rows together.
                ButtonGroup bh = new ButtonGroup();
				

                for(int radioIndex = 0; radioIndex < numRadioBtns; radioIndex++) {
					// Each of the three buttons gets its own new listener instance.
					radioButton[radioIndex].addActionListener(new ListenToSiteRadioButtonEvent());
					bh.add(radioButton[radioIndex]);
					radiobtnPanel.add(radioButton[radioIndex]);
				}  
				radioButtonPanel.add( radiobtnPanel);			
			}
		}
		JScrollPane listPanelScroll = new JScrollPane(radioButtonPanel);
		listPanelScroll.setBackground(Color.white);
		// A fixed 150-pixel-high viewport; the vertical bar is always shown and the horizontal bar
		// never, so long site lists scroll vertically.
		listPanelScroll.setPreferredSize(new Dimension(380, 150));
		listPanelScroll.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		listPanelScroll.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	    		
		JPanel pnlContents = new JPanel();
		pnlContents.setBackground(Color.white);	
	    pnlContents.add(dispPnl);
	    Dimension minSize = new Dimension(400, 15);
	    Dimension prefSize = new Dimension(400, 15);
	    Dimension maxSize = new Dimension(Short.MAX_VALUE, 15);
	    // A spacer 400 wide and 15 high placed between the message box and the site list.
	    pnlContents.add(new Box.Filler(minSize, prefSize, maxSize));
		// pnlContents keeps JPanel's default FlowLayout, which ignores the "South" name, so the
		// scroll pane is simply added after the spacer.
		pnlContents.add("South",listPanelScroll);
		add(pnlContents);
		return( true );
	}
	
	/**
     * @see com.zerog.ia.api.pub.CustomCodePanel#okToContinue()
     */
	public boolean okToContinue(){
		boolean unConfigureAllsites = true;
		for(int index=0; index < virtualsiteList.size(); index++){
			VirtualSite virtualSite=(VirtualSite)virtualsiteList.get(index);
			// Any configured site not marked for unconfigure, selected or not, makes the result
			// false and ends the scan. Example: site A configured and marked unconfigure, site B
			// configured but not marked, gives false; an empty list gives true.
			if(virtualSite.alreadyConfigured() && !virtualSite.getUnconfigureSite()){
				unConfigureAllsites=false;
				break;
			}
		}
		// The boolean is autoboxed, so the variable holds a Boolean rather than a string.
		ccpp.setVariable("$IIS_SITES_UNCONFIGURE$", unConfigureAllsites);
			return true;
	}
	/**
     * @see com.zerog.ia.api.pub.CustomCodePanel#panelIsDisplayed()
     */
	public void panelIsDisplayed(){}
	
	/**
     * @see com.zerog.ia.api.pub.CustomCodePanel#getTitle()
     */
	 public String getTitle() {
	        // Null until setupUI has run.
	        return (titleString);
	    }
}
