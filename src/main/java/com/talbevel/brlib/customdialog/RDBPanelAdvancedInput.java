/*
 * Builds an installer panel that collects relational database connection details: host, port,
 * database name, administrator user, a password with confirmation, and an admin UI user ID, with
 * the text fields prefilled from installer variables. setupUI reads the current values, creates
 * the labeled fields and passes them to AddLabelTextRows with the grid layout. okToContinue reads
 * the fields into instance strings and validates them. On success it writes them back to the same
 * variables; on failure it shows a modal error through the inner ErrorMessage class and keeps the
 * user on the panel. ErrorMessage uses those strings to choose its message and can abort the
 * installation through the static proxy.
 */
package com.talbevel.brlib.customdialog;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.InstallerResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Custom dialog that accepts Host Name, Port Number, Database Name, Database
 * Administrator, Admin Password, Confirm Password and Admin UI Super User UID.
 * The entered values are stored in InstallAnywhere variables in okToContinue.
 */

public class RDBPanelAdvancedInput extends CustomCodePanel {

	private static final long serialVersionUID = 1L;
	GUIAccess gui = null;
	String sHelpMsg = "Enter RDB Database information";
	String messageString = null;
	String titleString = null;
	boolean shown = false;
	/**
	 * Static, so the proxy assigned in setupUI is shared by every instance, and the inner
	 * ErrorMessage reaches it for its abort.
	 */
	static CustomCodePanelProxy ccpp;
	public  JCheckBox[] jcb = null;
	public  ArrayList<String> aCBFeatureNames = null;
	public  ArrayList<String> aCBFeatureList= null;
	static  ButtonGroup cbg;
	static  ArrayList<String> aFeatureList = null;
	static  ArrayList<String> aFeatureNames = null;
	public String sDisable = null;
	public String sLabel = null;
	private JLabel HostNameLabel;
	private JLabel PortNumLabel;
	private JLabel DatabaseNameLabel;
	private JLabel UserNameLabel;
	private JLabel PasswordLabel;
	private JLabel ConfirmPassLabel;
	private JLabel MatchPassLabel;
	private JLabel SystemManagerLabel;
	protected JTextField HostNameField;
	protected JTextField PortNumField;
	protected JTextField DatabaseNameField;
	protected JTextField UserNameField;
	protected JPasswordField PasswordField;
	protected JPasswordField ConfirmPassField;
	protected JTextField SystemManagerField;
	private String hostString  = "Host Name";
	private String portnumString  = "Port Number";
	private String databaseString  = "Database Name";
	private String userString  = "Database Administrator";
	private String passwordString = "Database Administrator Password";
	private String confirmpassString  = "Confirm Password";
	private String systemmanagerString = "Admin UI Super User UID";
	/**
	 * Filled by okToContinue before any validation; ErrorMessage reads them to pick its message,
	 * so they must be set before showIt runs.
	 */
	String hostValue = null;
	String portValue = null;
	String databaseValue = null;
	String userValue = null;
	String passwordValue = null;
    String confirmpassValue = null;
    String systemmanagerValue = null;
	
	public boolean setupUI(CustomCodePanelProxy ccpp) {
        this.removeAll();

		try {
			// The GUI service supplies the parent frame for error dialogs; if the class lookup
			// fails, gui stays null and only a message is printed.
			gui = (GUIAccess) ccpp.getService (Class.forName ("com.zerog.ia.api.pub.GUIAccess"));
		} catch (ClassNotFoundException e) {
			System.out.println ("Classpath not set correctly");
		}
		this.ccpp = ccpp;
		// Sets the status variable to FAILED each time the panel is set up.
		this.ccpp.setVariable("$CC_SCIB_STATUS$", "FAILED");

		// This is how we get the variables we saved or set previously in the Install Anywhere IDE
		
		String v_RDBHostString = this.ccpp.substitute ("$UD_DB_HOST$");
		String v_RDBPortString = this.ccpp.substitute ("$UD_DB_PORT$");		
		String v_RDBDatabaseString = this.ccpp.substitute ("$UD_DB_NAME$");
		String v_RDBUserString = this.ccpp.substitute ("$UD_DB_USER$");
		// These two substitutions are evaluated but their results are discarded, so both password
		// fields always start empty.
		this.ccpp.substitute ("$UD_DB_PASSWORD$");	
		this.ccpp.substitute ("$UD_DB_CONFIRMPASS$");
		String v_RDBsysManagerString = this.ccpp.substitute ("$UD_DB_SYSTEM_MANAGER$");
		System.out.println ("Port Number is "+ v_RDBPortString);		
		
		// Add the ability to wrap the dialog text using a JTextArea Line Wrap optoin
		JTextArea textArea = new JTextArea(8, 30);
		textArea.setFont (new Font("SansSerif", Font.BOLD, 9));
		textArea.setLayout (new FlowLayout(FlowLayout.LEFT));
		textArea.setLineWrap (true);
		textArea.setWrapStyleWord (true);
		textArea.setEditable (false);
		textArea.append (sHelpMsg);
		
	    // Display the above message to this textArea
	    JPanel infoPanel = new JPanel();
	    infoPanel.setBackground (Color.white);
	    // Minimum, preferred and maximum are set to the same 350 by 75 pixels, which fixes the
	    // message box size whatever the panel size.
	    Dimension d = new Dimension (350, 75);
	    infoPanel.setMaximumSize (d);
		infoPanel.setPreferredSize (d);
		infoPanel.setMinimumSize (d);
		infoPanel.setBorder(BorderFactory.createLineBorder(Color.black));
	    infoPanel.add(textArea);

		HostNameField = new JTextField (v_RDBHostString,25);
		PortNumField = new JTextField (v_RDBPortString,25);
		DatabaseNameField = new JTextField (v_RDBDatabaseString,25);
		UserNameField = new JTextField (v_RDBUserString,25);
		// The password fields get no initial text, matching the discarded substitutions above.
		PasswordField = new JPasswordField (25);
		ConfirmPassField = new JPasswordField (25);
		SystemManagerField = new JTextField (v_RDBsysManagerString,25);
		
		HostNameLabel = new JLabel (hostString + ": ");		
		HostNameLabel.setLabelFor (HostNameField);
		
		PortNumLabel = new JLabel  (portnumString + ": ");
		PortNumLabel.setLabelFor (PortNumField);
		
		DatabaseNameLabel = new JLabel (databaseString + ": ");		
		DatabaseNameLabel.setLabelFor (DatabaseNameField);
		
		UserNameLabel = new JLabel (userString + ": ");		
		UserNameLabel.setLabelFor (UserNameField);
		
		PasswordLabel = new JLabel (passwordString + ": ");		
		PasswordLabel.setLabelFor (PasswordField);
		
		ConfirmPassLabel = new JLabel (confirmpassString + ": ");
		ConfirmPassLabel.setLabelFor (ConfirmPassField);
		
		SystemManagerLabel = new JLabel (systemmanagerString + ": ");
		SystemManagerLabel.setLabelFor (SystemManagerField);
		
		
				
		JPanel inputPanel = new JPanel ();
		GridBagLayout gridBag = new GridBagLayout();
		inputPanel.setLayout (gridBag);
		inputPanel.setBackground (Color.white);
		inputPanel.setFont(new Font("SansSerif", Font.PLAIN, 14));
		
		
		// The label and field arrays are built in the same order, so index i in each belongs to
		// the same entry; the password fields fit the JTextField array because JPasswordField
		// extends JTextField.
		JLabel[] labels = {	HostNameLabel, 
				PortNumLabel, 
				DatabaseNameLabel, 
				UserNameLabel, 
				PasswordLabel, 
				ConfirmPassLabel,
				SystemManagerLabel };
		JTextField[] textFields ={HostNameField,
								  PortNumField,
								  DatabaseNameField,
								  UserNameField,
								  PasswordField,
								  ConfirmPassField,
								  SystemManagerField,
								  };
		// Created only to pass these four values; the resulting object is not stored.
		new AddLabelTextRows(labels,
							textFields,
							gridBag,
							inputPanel);
		
		JPanel overallPanel = new JPanel();
		overallPanel.setBackground(Color.white);
		
		overallPanel.add(infoPanel);
		
		Dimension inputDim = new Dimension(400,10);
		Dimension b4Dim = new Dimension(400,10);
		Dimension wideDim = new Dimension(Short.MAX_VALUE,10);
	
		overallPanel.add(inputPanel);
		this.add(overallPanel);	
		
		
		return true;
	}
	
	
		/**
		 * Copies every field into the instance strings first, because ErrorMessage reads them,
		 * then checks in this order: the port parses as an int, no field is empty, and the two
		 * passwords are equal. Any failure shows the error dialog and returns false, so the
		 * installer stays on this panel.
		 */
		public boolean okToContinue() {
			System.out.println ("    Enter okToContinue");
			hostValue = new String (HostNameField.getText());
			portValue = new String(PortNumField.getText());
			databaseValue = new String(DatabaseNameField.getText());
			userValue = new String(UserNameField.getText());
			passwordValue = new String(PasswordField.getPassword());
			confirmpassValue = new String(ConfirmPassField.getPassword());
			systemmanagerValue = new String(SystemManagerField.getText());
			
			System.out.println ("Host String is: "+ hostValue);
			System.out.println ("Port Number is: "+ portValue);
			System.out.println ("Database name is: "+ databaseValue);
			System.out.println ("Database Username is: "+ userValue);
			// Only asterisks are logged for the two password values.
			System.out.println ("Database User Password is: ********");
			System.out.println ("Database Confirm User Password is: ********");
			System.out.println ("System Manager Name is: "+ systemmanagerValue);
			
			
			// The port check runs first, so an empty port fails here, since parseInt rejects "",
			// rather than in the blank-field test below.
			if (!checkforInt(portValue)) {
				new ErrorMessage().showIt (gui.getFrame());
				return false;
			}
			if ( (	hostValue.equals ("")) ||
				 (	portValue.equals ("")) ||
				 (	databaseValue.equals ("")) ||
				 (	userValue.equals ("")) ||
				 ( 	passwordValue.equals ("")) ||
				 ( 	confirmpassValue.equals ("")) ||
				 ( 	systemmanagerValue.equals ("")) ) {
					new ErrorMessage().showIt (gui.getFrame());
					return false;
					}
			else {
				if (!passwordValue.equals (confirmpassValue)) {
					new ErrorMessage().showIt (gui.getFrame());
					return false;
				}	
			
			// Store the entered values in the InstallAnywhere variables
			customCodePanelProxy.setVariable("$UD_DB_HOST$",hostValue);
			customCodePanelProxy.setVariable("$UD_DB_PORT$",portValue);
			customCodePanelProxy.setVariable("$UD_DB_NAME$",databaseValue);
			customCodePanelProxy.setVariable("$UD_DB_USER$",userValue);
			customCodePanelProxy.setVariable("$UD_DB_PASSWORD$",passwordValue);
			customCodePanelProxy.setVariable("$UD_DB_CONFIRMPASS$",confirmpassValue);
			customCodePanelProxy.setVariable("$UD_DB_SYSTEM_MANAGER$",systemmanagerValue);
			// The installer resources service is fetched only to log the install bundles currently
			// selected.
			InstallerResources installerResources = (InstallerResources)customCodePanelProxy.getService (InstallerResources.class);
			System.out.println ("    Features before: " + installerResources.getInstallBundles().toString());
			System.out.println ("Debug Message after setting IA variables");
			return true;
			} // END ELSE
		
		} // END public boolean oktoContinue()
		
		
		public void panelIsDisplayed() {
			
		} // public void panelIsDisplayed()
		
		
		
		public String getTitle() {
			return titleString;
		}
		
		
		/**
		 * Integer.parseInt accepts an optional sign followed by decimal digits within int range,
		 * so "1521" and "-1" pass while "", " 1521", "15a" and "99999999999" fail; the exception
		 * is caught, so nothing propagates despite the throws clause.
		 */
		public boolean checkforInt(String entered) throws NumberFormatException
		   {
		       try
		         {
		           Integer.parseInt( entered );
		         }
		       catch(NumberFormatException nfe)
		         {
		       	System.out.println ("The String " + entered + "is not composed of numeric characters.");
		           return(false);
		         }

		       return(true);
		     }
		/**
		 * A one-shot modal error dialog; okToContinue creates a new instance for each failure, and
		 * the instance listens to its own two buttons.
		 */
		private class ErrorMessage implements ActionListener {
			
			private JLabel HostNameLabel;
			private JLabel PortNumLabel;
			private JLabel DatabaseNameLabel;
			private JLabel UserNameLabel;
			private JLabel PasswordLabel;
			private JLabel ConfirmPassLabel;
			private JLabel MatchPassLabel;
			private JLabel SystemManagerLabel;
			private JButton b_back;
			private JButton b_abort;
			JDialog errMsg;	
			
			public void showIt (Frame parent) {
				// Modal, so setVisible at the end of showIt blocks until the dialog closes, and
				// okToContinue returns false only after that.
				errMsg = new JDialog(parent,true);

		         errMsg.setTitle ("Error");

		         int width = parent.getWidth();
		         int height = parent.getHeight();
		         int x = parent.getX();
		         int y = parent.getY();
		         int w = width/3;
		         int h = height/3;
		     	 
		         // Places the dialog's top-left corner one third of the way into the parent frame:
		         // a frame at (100, 50) sized 900 by 600 puts the dialog at (400, 250).
		         errMsg.setLocation(x + w ,y + h);
		         HostNameLabel = new JLabel ("Cannot have a blank Host Name. Please re-enter or Abort.");		
		         PortNumLabel = new JLabel ("Cannot have a blank or non-numeric Port Number. Please re-enter or Abort.");
		         DatabaseNameLabel = new JLabel ("Cannot have a blank Database Name. Please re-enter or Abort.");		
		         UserNameLabel = new JLabel ("Cannot have a blank User Name. Please re-enter or Abort.");		
		         PasswordLabel = new JLabel ("Cannot have a blank Password. Please re-enter or Abort.");		
		         ConfirmPassLabel = new JLabel ("Cannot have a blank Password. Please re-enter or Abort.");
		         MatchPassLabel = new JLabel ("Passwords do not match.Please re-enter or Abort.");
		         SystemManagerLabel  = new JLabel ("Cannot have a blank System Manager Name. Please re-enter or Abort.");
					 
		         b_back = new JButton ("Back");
		         b_abort  = new JButton ("Abort");
		         JPanel buttonPanel = new JPanel ();
		         buttonPanel.setLayout (new FlowLayout ());
		         buttonPanel.setBackground (Color.white);
		         buttonPanel.add (b_back);
		         buttonPanel.add (b_abort);
		         
		         JPanel labelPanel = new JPanel();
		         labelPanel.setLayout (new FlowLayout ());
		         labelPanel.setBackground (Color.white);
		         // Only the first problem is shown, checked in the order host, port, database,
		         // user, password, confirmation, match and admin UID. For example, a blank host
		         // with port "abc" shows only the host message, even though okToContinue failed on
		         // the port check.
		         if (hostValue.equals ("")) {
		        	 labelPanel.add(HostNameLabel);
		         }
		         else { 
		        	 if ((portValue.equals ("")) || (!checkforInt(portValue))) {
		        		 labelPanel.add (PortNumLabel);
		        	 }
		        	 
		        	 else {
		        		 if (databaseValue.equals ("")) {
		        			 labelPanel.add (DatabaseNameLabel);
		        		 }
		        		 
		        		 else {
		        			 if (userValue.equals ("")) {
		        				 labelPanel.add (UserNameLabel);
		        			 }
		        			 else {
		        				 if (passwordValue.equals ("")) {
		        					 labelPanel.add (PasswordLabel);
		        				 }
		        				 
		        				 else {
		        					 if (confirmpassValue.equals ("")) {
		        						 labelPanel.add (ConfirmPassLabel);
		        					 }
		        					 
		        					 else {
		        						 if (!confirmpassValue.equals(passwordValue)) {
		        							 labelPanel.add (MatchPassLabel);
		        						 }
		        						 
		        						 else {
		        							if (systemmanagerValue.equals("")) {
		        								labelPanel.add (SystemManagerLabel);
		        							}
		        						 }
		        					 }
		        				 }
		        			 }
		        		 }
		        	 }
		         }
		            
		         
		         b_back.addActionListener (this);
		         b_abort.addActionListener (this);
		         errMsg.getContentPane().add (labelPanel,"Center");
		            
		         errMsg.getContentPane().add(buttonPanel,"South");
		         errMsg.pack();
		         errMsg.setVisible(true);

			} // void showIt
			
			public void actionPerformed (ActionEvent e){
			     Object o = e.getSource();
			     // Back hides and disposes the dialog, which returns control to okToContinue and
			     // leaves the user on the panel; Abort calls abortInstallation with -1 through the
			     // static proxy.
			     if (o == b_back) {
			        errMsg.setVisible(false);
			        errMsg.dispose();
			     } // if o.back
			     
			     if (o == b_abort) {
			    	 ccpp.abortInstallation(-1);
			     } // if o.abort
			     
			}// actionPerformed
		
			
		} // class ErrorMessage
	
} // public class RDBPanelAdvancedInput extends CustomCodePanel
