/*
 * Builds an installer panel with two mutually exclusive agent options and reports the pick as a
 * pair of opposite "true"/"false" flags. setupUI rebuilds the panel on each display with the first
 * option selected, so SOAWebSphere is "true" and SOAWebLogic is "false" before any click.
 * actionPerformed sets the pair to match the action command of each clicked button. okToContinue
 * writes the pair into $SAAWAS_CHOICE$ and $SAAWLS_CHOICE$, and okToGoPrevious blanks both.
 */
package com.talbevel.brlib.customdialog;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class SOAforAppsserver extends CustomCodePanel implements ActionListener 
{
	private static final long serialVersionUID = 1L;
	String sHelpMsg = "Please select the CA SiteMinder Web Services Security Agent for Application Servers you would like to install.";
	String sTitle = "Choose CA SiteMinder Web Services Security Agent ";
	String messageString = null;
	String titleString = null;
	boolean shown=false;
	static String WebSphereString= "CA SiteMinder WSS Agent for IBM WebSphere";
	static String WebLogicString = "CA SiteMinder WSS Agent for Oracle WebLogic";
	String SOAWebSphere ="false";
	String SOAWebLogic = "false";
	JRadioButton WebSphereButton;
	JRadioButton WebLogicButton;
	public String sDisable = null;
	public String sLabel = null;
	/*
	 * (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodePanel#setupUI(com.zerog.ia.api.pub.CustomCodePanelProxy)
	 * Clears Panel and inititlizes the JradioButtons
	 * Creates the Button Group and add Default for both the radio buttons
	 * Puts the Action listeners on the buttons
	 * The default value for the Button selected is true
	 */
	public boolean setupUI(CustomCodePanelProxy ccpp)
	{
		this.removeAll();
		// Both flags are reset first, so only the explicit assignments below decide the starting
		// state.
		SOAWebSphere="false";
		SOAWebLogic="false";
		int x = 5;
		int y = 120;
		// A width of 450 fits inside the 500-pixel radioButtonLayout that holds both buttons,
		// leaving room for the long labels.
		int radioBottonWidth = 450;
		int radioBottonHeight = 15;
		int nGap=5;
		setLayout(null);
		System.out.println("Entering Function SetupUI");		
		JRadioButton WebSpherejRadioButton = new JRadioButton(WebSphereString);
		WebSpherejRadioButton.setActionCommand(WebSphereString);
		WebSpherejRadioButton.setBackground(Color.white);
		WebSpherejRadioButton.setSelected(true);
		WebSpherejRadioButton.setFont(new Font("SansSerif", Font.PLAIN , 12));
		// setSelected fires no ActionEvent, so the flag for the preselected button is set here by
		// hand.
		SOAWebSphere="true";
		WebSpherejRadioButton.setBounds(x, y, radioBottonWidth, radioBottonHeight);
		
		JRadioButton WebLogicjRadioButton = new JRadioButton(WebLogicString);
		WebLogicjRadioButton.setActionCommand(WebLogicString);
		WebLogicjRadioButton.setFont(new Font("SansSerif",Font.PLAIN ,12));
		WebLogicjRadioButton.setBackground(Color.white);
		WebLogicjRadioButton.setEnabled(true);
		
	    //ButtonGroup
	    ButtonGroup bg = new ButtonGroup();
	    bg.add(WebSpherejRadioButton);
	    // A shared ButtonGroup makes selecting one button deselect the other; actionPerformed
	    // mirrors this by clearing the opposite flag.
	    bg.add(WebLogicjRadioButton);
		
	    WebSpherejRadioButton.addActionListener(this);
	    WebLogicjRadioButton.addActionListener(this);
		// y is 120 + 2*15 + 5 = 155. The first button spans 120 to 135, so there is a 20-pixel gap
		// between the two. These coordinates are inside radioButtonLayout, which has a null
		// layout.
		WebLogicjRadioButton.setBounds(x, y+2*radioBottonHeight+nGap,
				radioBottonWidth, radioBottonHeight);
		
		// Help Text
	    
		JTextArea webSphereDetails = new JTextArea(5,33);
		Font f =  new Font("SansSerif", Font.PLAIN , 12);
		webSphereDetails.setFont( f );
		webSphereDetails.setLayout(null);
		webSphereDetails.setLineWrap(true);
		webSphereDetails.setWrapStyleWord(true);
		webSphereDetails.setEditable(false);
		webSphereDetails.append(sHelpMsg);
		
		webSphereDetails.setBounds(1,1,300,100);
		JPanel mpanel = new JPanel();
		mpanel.setBackground(Color.white);	
		mpanel.setLayout(null);
		Dimension desiredTxtArea = new Dimension(380, 100);
		mpanel.setMaximumSize(desiredTxtArea);
		mpanel.setPreferredSize(desiredTxtArea);
		mpanel.setMinimumSize(desiredTxtArea);	
		mpanel.setBorder(BorderFactory.createLineBorder(Color.black));
		
		mpanel.add(webSphereDetails);
		// The help box fills the top 110 pixels. radioButtonLayout overlaps it from (10,10), but
		// its buttons start at y=120, so they show below the box, and mpanel, added first, is
		// painted over the overlap.
		mpanel.setBounds(0,0,350,110);
	   
	    // Entire Panel for radio Buttons
		
		JPanel radioButtonLayout = new JPanel();
		radioButtonLayout.setLayout(null);
		radioButtonLayout.setBounds(10,10,500,320);
		
		radioButtonLayout.add(WebSpherejRadioButton);
		radioButtonLayout.add(WebLogicjRadioButton);
		
		radioButtonLayout.setBackground(Color.white);
		add(mpanel);
		add(radioButtonLayout);
		 return(true);
   	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodePanel#getTitle()
	 * Return the Title
	 */
	public String getTitle()
	{
        return( sTitle );
    }
		
	
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 * Keep track of the Radio Button Selection
	 */
	public void actionPerformed(ActionEvent e) {
		// Commands are compared with the static label strings given through setActionCommand. An
		// unmatched command changes nothing, and at most one of the two checks can match because
		// the strings differ.
		if (e.getActionCommand().equals(WebSphereString)){
			System.out.println("e.getActionCommand()" + e.getActionCommand());
			SOAWebSphere="true";
			SOAWebLogic="false";
		}

		if (e.getActionCommand().equals(WebLogicString)){
			System.out.println("e.getActionCommand()" + e.getActionCommand());
			SOAWebSphere="false";
			SOAWebLogic="true";
		}
		
	}
	/*
	 * (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodePanel#okToContinue()
	 * Set the variables according to the button selection
	 */
	public boolean okToContinue(){
		customCodePanelProxy.setVariable("$SAAWAS_CHOICE$", SOAWebSphere);
		// Both variables are written every time, so once setupUI has run one holds "true" and the
		// other "false".
		customCodePanelProxy.setVariable("$SAAWLS_CHOICE$", SOAWebLogic);
		System.out.println("SOAWebSphere" + SOAWebSphere);
		System.out.println("SOAWebLogic" + SOAWebLogic);
		return( true );
	}
	
	public boolean okToGoPrevious(){
		customCodePanelProxy.setVariable("$SAAWAS_CHOICE$", "");
		// Both are blanked so that backing out leaves neither option recorded.
		customCodePanelProxy.setVariable("$SAAWLS_CHOICE$", "");
		return( true );
	}
}
