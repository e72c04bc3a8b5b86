/*
 * Lets the user pick Kerberos or NTLM authentication and, for Kerberos only, an NTLM failover
 * checkbox, prefilled from the installer variables $authtype$ and $FallBackToNTLM$. setupUI builds
 * the widgets once with absolute positions; later calls return at once, keeping the existing
 * widgets and the user's choices. actionPerformed keeps the checkbox enabled only while Kerberos
 * is chosen and records which protocol is selected, and okToContinue reads the checkbox and writes
 * $KERBEROS_SELECTED$, $NTLM_SELECTED$ and $FAILOVER_TO_NTLM$. setupUI must have run before
 * okToContinue, since it is what creates the checkbox.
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
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * The panel itself listens to both radio buttons.
 */
public class KerberosNTLM extends CustomCodePanel implements ActionListener {
	
		private static final long serialVersionUID = 1L;
		

	//	 Readily customizable variables
				String sHelpMsg = "Please select the Authentication protocol." + "\n"+"For \"Kerberos\" authentication protocol you can also select to enable \"failover to NTLM\" ";
 
	   // OTHER Variables
		String sTitle = "";
		String messageString = null;
		static CustomCodePanelProxy ccpp;
		/**
		 * Set at the end of the first setupUI; it makes every later call a no-op.
		 */
		boolean wasDrawn = false;
		static String KerberosString = "Kerberos", NTLMFailoverString = "Failover to NTLM", NTLMString = "NTLM";
		/**
		 * "true"/"false" strings so they can be passed directly to setVariable.
		 */
		String KerberosSelected = "false",NTLMSelected="false",NTLMFailoverSelected = "false";
		String AuthType = null;
		/**
		 * Boolean fields default to false, so before setupUI Kerberos is the chosen button, NTLM
		 * is not, and the checkbox is enabled but unchecked.
		 */
		boolean NTLMFailOverEnableFlag = true,NTLMFailOverSelectFlag,NTLMButtonFlag,KerbButtonFlag = true;
		String NTLMFailOverSelectFlagString;
		JCheckBox NTLMFailoverButton;
		JRadioButton KerberosButton;
		JRadioButton NTLMButton;
		
		public String sDisable = null;
		public String sLabel = null;


	//	 setupUI() is called just before the panel is displayed
		public boolean setupUI(CustomCodePanelProxy ccpp) {
			
			if (wasDrawn) return true;
			removeAll();

	 	//	 Get needed variables from product builder
			
			KerberosNTLM.ccpp = ccpp;	
			
			KerberosSelected = "false";
			NTLMSelected="false";
			NTLMFailoverSelected = "false";
			
		    sTitle = KerberosNTLM.ccpp.substitute("$INSTALLER_TITLE$");
		    AuthType = KerberosNTLM.ccpp.substitute("$authtype$");
		    NTLMFailOverSelectFlagString = KerberosNTLM.ccpp.substitute("$FallBackToNTLM$");
		    System.out.println("NTLM FailoverSelect String =  "+NTLMFailOverSelectFlagString);
		    System.out.println("NTLM FailoverSelect flag =  "+NTLMFailOverSelectFlag);
			// Case-insensitive: "YES", "yes" and "Yes" all check the failover box.
			if (NTLMFailOverSelectFlagString.equalsIgnoreCase("Yes")) {
				NTLMFailOverSelectFlag = true;
				NTLMFailoverSelected = "true";
			}
			else {
				NTLMFailOverSelectFlag = false;
				NTLMFailoverSelected = "false";
			}
			// Example: "Kerberos" selects the Kerberos button; the failover string is forced to
			// "false" here, but the checkbox still shows $FallBackToNTLM$, and okToContinue
			// recomputes the string from the checkbox.
			if (AuthType.equalsIgnoreCase("kerberos")) {
				KerbButtonFlag = true;
				NTLMButtonFlag = false;
				KerberosSelected = "true";
				NTLMSelected="false";
				NTLMFailoverSelected = "false";
				
			}
			else	{
				// Any other authtype leaves the button flags at their current values, and the
				// Kerberos and NTLM strings follow those flags.
				KerberosSelected = String.valueOf(KerbButtonFlag);
				NTLMSelected = String.valueOf(NTLMButtonFlag);
				// NTLM also disables and clears the failover box, since failover only applies to
				// Kerberos.
				if(AuthType.equalsIgnoreCase("NTLM")) {
					KerbButtonFlag = false;
					NTLMButtonFlag = true;
					NTLMFailOverEnableFlag = false;
					NTLMFailOverSelectFlag = false;
					KerberosSelected = "false";
					NTLMSelected="true";
					NTLMFailoverSelected = "false";
				}
					
			}
			// Layout
			int gridX=5,gridY=120,gridWidth=250,gridHeight=25,gridIndent=30,gridGap = 5;
			// With no layout manager every child needs explicit bounds, otherwise it gets zero
			// size and does not appear.
			setLayout(null);
			

			System.out.println("Entering Function SetupUI");

			// Create the authentication protocol choices
			JRadioButton KerberosButton = new JRadioButton(KerberosString);
			KerberosButton.setActionCommand(KerberosString);
			KerberosButton.setBackground(Color.white);
			KerberosButton.setSelected(KerbButtonFlag);
			KerberosButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
			NTLMFailoverButton = new JCheckBox(NTLMFailoverString);
			NTLMFailoverButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
			NTLMFailoverButton.setEnabled(NTLMFailOverEnableFlag);
			NTLMFailoverButton.setSelected(NTLMFailOverSelectFlag);
			NTLMFailoverButton.setBackground(Color.white);
			KerberosButton.setBounds(gridX, gridY, gridWidth, gridHeight);
			// Indented under Kerberos: x = 5 + 30 = 35, y = 120 + 25 = 145.
			NTLMFailoverButton.setBounds(gridX+gridIndent, gridY+gridHeight, gridWidth, gridHeight);
			JRadioButton NTLMButton = new JRadioButton(NTLMString);
			NTLMButton.setActionCommand(NTLMString);
			NTLMButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
			NTLMButton.setBackground(Color.white);
			NTLMButton.setEnabled(true);
			NTLMButton.setSelected(NTLMButtonFlag);
			// The checkbox is left out of the group, so it toggles independently of the protocol
			// choice.
			ButtonGroup cbg = new ButtonGroup();
			cbg.add(KerberosButton);
			cbg.add(NTLMButton);			
		
			// Keep track of which one has been selected
			KerberosButton.addActionListener(this);
			NTLMButton.addActionListener(this);
		    // Placed below the checkbox with a gap: y = 120 + 2*25 + 5 = 175.
		    NTLMButton.setBounds(gridX, gridY+2*gridHeight+gridGap, gridWidth, gridHeight);
	
  
	//	 Set up an instruction panel

			JTextArea helpTA = new JTextArea(5, 33);
			helpTA.setFont(new Font("SansSerif", Font.PLAIN, 12));
			helpTA.setLayout(null);
			helpTA.setLineWrap(true);
			helpTA.setWrapStyleWord(true);
			helpTA.setEditable(false);
			helpTA.append(sHelpMsg);
			helpTA.setBounds(1,1,300,100);

			JPanel helpPanel = new JPanel();
			helpPanel.setBackground(Color.white);
			helpPanel.setLayout(null);
			Dimension d1 = new Dimension(380,100);
			helpPanel.setMaximumSize(d1);
			helpPanel.setPreferredSize(d1);
			helpPanel.setMinimumSize(d1);
			helpPanel.setBorder(BorderFactory.createLineBorder(Color.black));
			helpPanel.add(helpTA);	
			helpPanel.setBounds(0,0,350,110);
			
			JPanel installOptions = new JPanel();
			installOptions.setLayout(null);
			// Button coordinates are relative to this panel, so Kerberos lands at y = 10 + 120 =
			// 130, below the 110-pixel help panel.
			installOptions.setBounds(10,10,500,320);
			installOptions.add(KerberosButton);			
			installOptions.add(NTLMFailoverButton);
			installOptions.add(NTLMButton);
			installOptions.setBackground(Color.white);


			add(helpPanel);
			add(installOptions);
			// Set only after all components are added, so an earlier exception lets the next call
			// rebuild the panel.
			wasDrawn = true;
			return true;
		}

	//	 getTitle() must return the title to be used by the taskbar item that is affiliated with this card
		public String getTitle() {
			// Empty before setupUI; afterwards the substituted $INSTALLER_TITLE$.
			return sTitle;
		}
			 
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
			
			if(e.getActionCommand().equals(KerberosString))
		    {

		    	System.out.println("e.getActionCommand()" + e.getActionCommand()) ;
		    	// Re-enables the failover box but leaves its checked state as the user set it.
		    	NTLMFailoverButton.setEnabled(true);
		    	KerberosSelected = "true";
		    	NTLMSelected="false";
				NTLMFailoverSelected = "false";

		    }
			if(e.getActionCommand().equals(NTLMString))
		    {
		    	System.out.println("e.getActionCommand()" + e.getActionCommand());
			// Clearing the box here ensures okToContinue writes failover "false" for NTLM.
			NTLMFailoverButton.setEnabled(false);
			NTLMFailoverButton.setSelected(false);		
			KerberosSelected = "false";
			NTLMFailoverSelected = "false";
			NTLMSelected="true";
		    	
		    }
		 }

	//	 okToContinue() is called just before the user navigates away from this card
		public boolean okToContinue() {
			// The failover value is taken from the checkbox when the user leaves, overriding
			// whatever setupUI or actionPerformed stored earlier.
			NTLMFailoverSelected = "false";
			if (NTLMFailoverButton.isSelected()) {
				NTLMFailoverSelected = "true";				
			}

			customCodePanelProxy.setVariable("$KERBEROS_SELECTED$", KerberosSelected);
			customCodePanelProxy.setVariable("$FAILOVER_TO_NTLM$", NTLMFailoverSelected);
			customCodePanelProxy.setVariable("$NTLM_SELECTED$", NTLMSelected);			
				System.out.println("KerberosSelected" + KerberosSelected);
				System.out.println("NTLMFailoverSelected" + NTLMFailoverSelected);
				System.out.println("NTLMSelected" + NTLMSelected);				

			return true;
		}

	


}
