/*
 * Builds an installer panel that offers one agent option, already selected, and reports it through
 * a string flag. setupUI rebuilds the panel each time it is shown. It resets SOAWebSphere and then
 * sets it to "true" because the only button starts selected; actionPerformed only ever sets it to
 * "true" again. okToContinue copies the flag into $SAAWAS_CHOICE$, and okToGoPrevious blanks that
 * variable so backing out leaves no choice recorded.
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

public class SOAforAppserverAIX extends CustomCodePanel implements ActionListener 
{
	private static final long serialVersionUID = 1L;
	String sHelpMsg = "Please select the CA SiteMinder Web Services Security Agent for WebSphere Application Server.";
	String sTitle = "Choose CA SiteMinder Web Services Security Agent";
	String messageString = null;
	String titleString = null;
	boolean shown=false;
	static String WebSphereString= "CA SiteMinder WSS Agent for IBM WebSphere";
	String SOAWebSphere ="false";	
	JRadioButton WebSphereButton;
	public String sDisable = null;
	public String sLabel = null;
	/*
	 * (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodePanel#setupUI(com.zerog.ia.api.pub.CustomCodePanelProxy)
	 * Clears Panel and inititlizes the JradioButton
	 * Creates the Button Group and adds the radio button to it
	 * Puts the Action listener on the button
	 * The default value for the Button selected is true
	 */
	public boolean setupUI(CustomCodePanelProxy ccpp)
	{
		// Drops the components from any earlier display, so repeated visits do not stack duplicate
		// panels.
		this.removeAll();
		SOAWebSphere="false";
		int x = 5;
		int y = 120;
		int radioBottonWidth = 250;
		int radioBottonHeight = 25;
		// With a null layout nothing is sized automatically, so every child below needs explicit
		// setBounds or it stays zero-sized and unseen.
		setLayout(null);
		System.out.println("Entering Function SetupUI");		
		JRadioButton WebSpherejRadioButton = new JRadioButton(WebSphereString);
		WebSpherejRadioButton.setActionCommand(WebSphereString);
		WebSpherejRadioButton.setBackground(Color.white);
		WebSpherejRadioButton.setSelected(true);
		WebSpherejRadioButton.setFont(new Font("SansSerif", Font.PLAIN , 12));
		// setSelected fires no ActionEvent, so the flag is set here by hand to match the
		// preselected button.
		SOAWebSphere="true";
		// These coordinates are inside radioButtonLayout, which sits at (10,10), so the button
		// lands at (15,130) in this panel, below the help box that ends at y=110.
		WebSpherejRadioButton.setBounds(x, y, radioBottonWidth, radioBottonHeight);
		
		
	    //ButtonGroup
	    ButtonGroup bg = new ButtonGroup();
	    // Inside a group, clicking the already-selected button does not deselect it.
	    bg.add(WebSpherejRadioButton);
		
	    // actionPerformed matches the action command set above against WebSphereString.
	    WebSpherejRadioButton.addActionListener(this);
		// WebSphere Text
	    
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
		// Because this panel's layout is null, setBounds decides where mpanel goes; the preferred,
		// minimum and maximum sizes above do not.
		mpanel.setBounds(0,0,350,110);
	   
	    // Entire Panel for radio Buttons
		
		JPanel radioButtonLayout = new JPanel();
		radioButtonLayout.setLayout(null);
		radioButtonLayout.setBounds(10,10,500,320);
		
		radioButtonLayout.add(WebSpherejRadioButton);
		
		radioButtonLayout.setBackground(Color.white);
		// Swing paints children added earlier on top, so mpanel stays above the overlapping
		// radioButtonLayout.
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
		if (e.getActionCommand().equals(WebSphereString)){
			System.out.println("e.getActionCommand()" + e.getActionCommand());
			SOAWebSphere="true";
		}		
	}
	/*
	 * (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodePanel#okToContinue()
	 * Set the variables according to the button selection
	 */
	public boolean okToContinue(){
		// Passes the text "true" or "false", not a Boolean.
		customCodePanelProxy.setVariable("$SAAWAS_CHOICE$", SOAWebSphere);
		System.out.println("SOAWebSphere" + SOAWebSphere);
		return( true );
	}
	
	public boolean okToGoPrevious(){
		customCodePanelProxy.setVariable("$SAAWAS_CHOICE$", "");

		return( true );
	}
}
