/*
 * Shows a choice between a typical and a custom install and, when the user leaves the panel,
 * stores it as the "true"/"false" pair $TYPICAL_INSTALL$ and $CUSTOM_INSTALL$. setupUI resets both
 * values, disables the typical button and preselects custom, so the stored pair starts as typical
 * "false", custom "true". actionPerformed switches the pair when an action event with either label
 * arrives, and okToContinue writes whatever pair is current when the user moves on.
 */
package com.talbevel.brlib.customdialog;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The panel registers itself as the listener, so button events arrive in actionPerformed below.
 */
public class InstallsetforSOA extends CustomCodePanel implements ActionListener {
	
		private static final long serialVersionUID = 1L;
		
	//	Object interfaces to GUI actions
		GUIAccess gui = null;

	//	 Readily customizable variables
		String sHelpMsg = "Select Typical Install to quickly install the default CA SOA Security Manager embedded products on the local system" + "\n\n"+
							  "Select Custom Install to choose the components to Install and to control how they will be configured"
							  ;

		// OTHER Variables
		String messageString = null;
		String titleString = null;
		boolean shown = false;
		/**
		 * Static, so every instance shares the proxy last passed to setupUI.
		 */
		static com.zerog.ia.api.pub.CustomCodePanelProxy ccpp;
		/**
		 * The labels also serve as action commands; actionPerformed compares against these exact
		 * strings.
		 */
		static String TypicalInstallString = "Typical Install", CustomInstallString = "Custom Install";
		/**
		 * Kept as "true"/"false" strings because okToContinue passes them straight to setVariable.
		 */
		String TypicalInstall = "false"; 
		String CustomInstall = "false";
		
		JRadioButton TypicalInstallButton;
		JRadioButton CustomInstallButton;


		public String sDisable = null;
		public String sLabel = null;


	//	 setupUI() is called just before the panel is displayed
		public boolean setupUI(CustomCodePanelProxy ccpp) {
			removeAll();
			// Cleared on each showing so a choice left from an earlier visit is not carried over
			// before the defaults below are applied.
			TypicalInstall = "false";
			CustomInstall = "false";
	 	//	 Get interfaces to the GUI actions
			try {
				gui = (GUIAccess)ccpp.getService(Class.forName("com.zerog.ia.api.pub.GUIAccess"));
			}
			catch(ClassNotFoundException cnfe) {
				System.out.println("Classpath not set correctly");
			}

			InstallsetforSOA.ccpp = ccpp;	
	

			System.out.println("Entering Function SetupUI");

	
			// Create the install type choices
	
			JRadioButton setFolderChoiceTypical = 
			new JRadioButton(TypicalInstallString);
			setFolderChoiceTypical.setActionCommand(TypicalInstallString);
			setFolderChoiceTypical.setBackground(Color.white);
			// Disabled, so the user cannot pick Typical; Custom is the effective choice.
			setFolderChoiceTypical.setEnabled(false);
			setFolderChoiceTypical.setFont(new Font("SansSerif", Font.PLAIN, 12));
			JRadioButton setFolderChoice = 
			new JRadioButton(CustomInstallString);
			setFolderChoice.setFont(new Font("SansSerif", Font.PLAIN, 12));
			setFolderChoice.setBackground(Color.white);
			setFolderChoice.setSelected(true);
			// Keeps the stored value in step with the preselected Custom button.
			CustomInstall = "true";
	
			ButtonGroup cbg = new ButtonGroup();
			cbg.add(setFolderChoiceTypical);
			cbg.add(setFolderChoice);			
		
			// Only the Typical button reports to this panel; the Custom choice is captured by the
			// preset above.
			setFolderChoiceTypical.addActionListener(this);
	
  
	//	 Set up an instruction panel

			JTextArea helpTA = new JTextArea(5, 33);
			helpTA.setFont(new Font("SansSerif", Font.PLAIN, 12));
			helpTA.setLayout(new FlowLayout(FlowLayout.LEFT));
			helpTA.setLineWrap(true);
			helpTA.setWrapStyleWord(true);
			helpTA.setEditable(false);
			helpTA.append(sHelpMsg);

			JPanel helpPanel = new JPanel();
			helpPanel.setBackground(Color.white);
			Dimension d1 = new Dimension(380,100);
			helpPanel.setMaximumSize(d1);
			helpPanel.setPreferredSize(d1);
			helpPanel.setMinimumSize(d1);
			helpPanel.setBorder(BorderFactory.createLineBorder(Color.black));
			helpPanel.add(helpTA);	

			
			JPanel installOptions = new JPanel();
			installOptions.setBackground(Color.white);
			installOptions.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			installOptions.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
			installOptions.setLayout(new BoxLayout(installOptions, BoxLayout.Y_AXIS));
			installOptions.add(setFolderChoiceTypical);			
			installOptions.add(setFolderChoice);
			 
			JScrollPane sp2 = new JScrollPane(installOptions);
			sp2.setBackground(Color.white);
			sp2.setPreferredSize(new Dimension(380,150));
			
			// Show vertical and horizontal scroll bars only when needed
			sp2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			sp2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			JPanel textpanelforsoa = new JPanel();
			textpanelforsoa.setBackground(Color.white);
			textpanelforsoa.add(helpPanel);
			Dimension d = new Dimension(400, 15);
			textpanelforsoa.setMaximumSize(d);
			textpanelforsoa.setPreferredSize(d);
			textpanelforsoa.setMinimumSize(d);
			// A 400x15 filler separates the help box from the options; JPanel's default FlowLayout
			// ignores the "South" constraint, so the scroll pane simply follows in add order.
			textpanelforsoa.add(new Box.Filler(new Dimension(400, 15), new Dimension(400, 15), new Dimension(
					Short.MAX_VALUE, 15)));
			textpanelforsoa.setBackground(Color.white);
			textpanelforsoa.add("South", sp2);


			add(textpanelforsoa);
	

			return true;
		}

public void actionPerformed(java.awt.event.ActionEvent e)
{

    // Each branch sets both values, so exactly one of the pair is "true"; example: a Typical event
    // gives TypicalInstall "true", CustomInstall "false".
    if(e.getActionCommand().equals(TypicalInstallString))

    {

     System.out.println("e.getActionCommand()" + e.getActionCommand()) ;
	  TypicalInstall = "true";
	  CustomInstall = "false";

    }
	if(e.getActionCommand().equals(CustomInstallString))
    {
	  System.out.println("e.getActionCommand()" + e.getActionCommand());
	  TypicalInstall = "false";
	  CustomInstall = "true";
	}
 }
	//	 okToContinue() is called just before the user navigates away from this card
	public boolean okToContinue() {
		// Uses the proxy field inherited from CustomCodePanel, not the static ccpp set in setupUI.
		customCodePanelProxy.setVariable("$TYPICAL_INSTALL$", TypicalInstall);
		customCodePanelProxy.setVariable("$CUSTOM_INSTALL$", CustomInstall);
		System.out.println("TypicalInstall" + TypicalInstall);
		System.out.println("CustomInstall" + CustomInstall);
		return true;
	}


}
