/*
 * Installer panel that lets the user pick features by check box and enter database connection
 * details, then hands the choices back as installer variables. setupUI reads the feature list, the
 * feature names and the $DB_...$ defaults through the proxy, then builds the check boxes and a
 * labelled field grid. okToContinue runs when the user moves on: it writes a 0 or 1 variable per
 * feature plus a comma-joined selection and, if anything is checked, validates the database
 * fields. A failed check opens the modal ErrorMessage dialog and keeps the user on the panel, and
 * its Abort button goes through the static ccpp. ErrorMessage picks its text from the values
 * okToContinue captures, so setupUI must run before okToContinue.
 */
package com.talbevel.brlib.customdialog;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.InstallerResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PanelAdvancedInput extends CustomCodePanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Installer GUI service looked up in setupUI; its frame is the parent of the error dialog.
     */
    GUIAccess gui = null;
    String sHelpMsg = "Database information for initializing task persistence store, audit store, report store and workflow store." +      
    "\n\n" +
    " - Select Database and provide its information";

    String messageString = null;
    String titleString = null;

    boolean shown = false;

    /**
     * Static so the inner ErrorMessage can abort through it; each setupUI call replaces it.
     */
    static CustomCodePanelProxy ccpp;
    /**
     * One box per entry of aCBFeatureList at the same index, rebuilt by each setupUI call.
     */
    public JCheckBox[] jcb = null;

    /**
     * Display labels for the boxes, parsed from $CC_FEATURE_NAMES$; must have at least as many
     * entries as aCBFeatureList.
     */
    public ArrayList<String> aCBFeatureNames = null;
    /**
     * Installer variable names parsed from $CC_FEATURE_LIST$; entry i is set to "1" or "0" from
     * box i.
     */
    public ArrayList<String> aCBFeatureList = null;
    static ButtonGroup cbg;
    static ArrayList<String> aFeatureList = null;
    static ArrayList<String> aFeatureNames = null;

    public String sDisable = null;
    public String sLabel = null;



    // Variables for Database GUI itself
    private JLabel HostNameLabel;
    private JLabel PortNumLabel;
    private JLabel DatabaseNameLabel;
    private JLabel UserNameLabel;
    private JLabel PasswordLabel;
    private JLabel ConfirmPassLabel;
    private JLabel MatchPassLabel;
    protected JTextField HostNameField;
    protected JTextField PortNumField;
    protected JTextField DatabaseNameField;
    protected JTextField UserNameField;
    protected JPasswordField PasswordField;
    protected JPasswordField ConfirmPassField;

    
   
 

    
    
    private String hostString = "Host Name";
    private String portnumString = "Port Number";
    private String databaseString = "Database Name";
    private String userString = "User Name";
    private String passwordString = "Password";
    private String confirmpassString = "Confirm Password";

    /**
     * Field text captured by okToContinue; ErrorMessage reads these to choose which error to show.
     */
    String hostValue = null;	
      String portValue = null;
      String databaseValue = null;
      String userValue = null;
      String passwordValue = null;
      String confirmpassValue = null;
    // Build the database input panel and the feature check boxes
    public boolean setupUI(CustomCodePanelProxy ccpp1)
    {
    	// Clearing first lets the panel be built again without duplicating components.
    	this.removeAll();

    
    
    
		 
		try {
					// If the class lookup fails, only a message is printed and gui stays null.
					gui = (GUIAccess) ccpp1.getService(Class.forName("com.zerog.ia.api.pub.GUIAccess"));
		 }	
		 catch (java.lang.ClassNotFoundException e) {
			System.out.println("Classpath not set correctly");
		}
		
		ccpp = ccpp1;
		
		String sFeatureList = ccpp.substitute("$CC_FEATURE_LIST$");
		String sFeatureNames = ccpp.substitute("$CC_FEATURE_NAMES$");
                // The status variable is reset to FAILED every time the panel is built.
                ccpp.setVariable("$CC_SCIB_STATUS$","FAILED");
 		
	        // Initializing the database GUI from $DB_variables$
	       String DBHOST_Value = ccpp.substitute("$DB_HOST$");
	        String DBPORT_Value = ccpp.substitute("$DB_PORT$");
	        String DBNAME_Value = ccpp.substitute("$DB_NAME$");
	        String DBUSER_Value = ccpp.substitute("$DB_USER$");
	        String DBPASS_Value = ccpp.substitute("$DB_PASSWORD$");
	        String DBCONFIRMPASS_Value = ccpp.substitute("$DB_CONFIRMPASS$");	
	        
	        System.out.println("Port Number is " + DBPORT_Value);

		//
		//	Extract feature names from installanywhere variables.
		//
		StringTokenizer stNames = new StringTokenizer(sFeatureNames, ",");
		aCBFeatureNames = new ArrayList<String>();

		// StringTokenizer drops empty tokens, so "a,,b" yields two names and an empty variable
		// yields none.
		while (stNames.hasMoreTokens()) {
			aCBFeatureNames.add(stNames.nextToken());
		}
		
		System.out.println("    aFeatureNames.size: " + aCBFeatureNames.size());
		
		for (int i=0;i<aCBFeatureNames.size();i++)
		{
		System.out.println("    Feature " + i + ": " + aCBFeatureNames.get(i));
		}

		//
		//	Extract feature list from installanywhere variables.
		//
		StringTokenizer st = new StringTokenizer(sFeatureList, ",");
		aCBFeatureList = new ArrayList<String>();

		while (st.hasMoreTokens()) {
			aCBFeatureList.add(st.nextToken());
		}

		System.out.println("    aCBFeatureList.size: " + aCBFeatureList.size());
		
		for (int i=0;i<aCBFeatureList.size();i++)
		{
		System.out.println("    Feature " + i + ": " + aCBFeatureList.get(i));
		}

		JTextArea infoText= new JTextArea(8, 30);
		infoText.setFont(new Font("SansSerif", Font.BOLD, 9));
		infoText.setLayout(new FlowLayout(FlowLayout.LEFT));
		infoText.setLineWrap(true);
		infoText.setWrapStyleWord(true);
               infoText.setEditable(false);
		infoText.append(sHelpMsg);

		JPanel hPanel = new JPanel();
		hPanel.setBackground(Color.white);
		Dimension hPSize = new Dimension (350,75);
		hPanel.setMaximumSize(hPSize);
		hPanel.setPreferredSize(hPSize);
		hPanel.setMinimumSize(hPSize);
               hPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		hPanel.add(infoText);
		
                
                HostNameField = new JTextField(DBHOST_Value, 25);
	        PortNumField = new JTextField(DBPORT_Value, 25);
	        DatabaseNameField = new JTextField(DBNAME_Value, 25);
	        UserNameField = new JTextField(DBUSER_Value, 25);
	        // The password fields start blank even when $DB_PASSWORD$ has a value, so the user
	        // must type them again.
	        PasswordField = new JPasswordField( 25);
	        ConfirmPassField = new JPasswordField( 25);
	        
	     HostNameLabel = new JLabel(hostString + ": ");
	     HostNameLabel.setLabelFor(HostNameField);

	     PortNumLabel = new JLabel(portnumString + ": ");
	     PortNumLabel.setLabelFor(PortNumField);

	     DatabaseNameLabel = new JLabel(databaseString + ": ");
	     DatabaseNameLabel.setLabelFor(DatabaseNameField);

	     UserNameLabel = new JLabel(userString + ": ");
	     UserNameLabel.setLabelFor(UserNameField);

	     PasswordLabel = new JLabel(passwordString + ": ");
	     PasswordLabel.setLabelFor(PasswordField);

	     ConfirmPassLabel = new JLabel(confirmpassString + ": ");
	     ConfirmPassLabel.setLabelFor(ConfirmPassField);

	    JPanel jpDB = new JPanel();

            
	    GridBagLayout gc = new GridBagLayout();
	    jpDB.setLayout(gc);
	    jpDB.setBackground(Color.white);
	    jpDB.setFont(new Font("SansSerif", Font.PLAIN, 14));
	
	    
	     // Both arrays are in the same order, so label i belongs to field i; JPasswordField is a
	     // JTextField subclass, so it fits the array.
	     JLabel[] labels = {HostNameLabel, PortNumLabel, DatabaseNameLabel, UserNameLabel,PasswordLabel, ConfirmPassLabel};
	      JTextField[] textFields = {HostNameField, PortNumField, DatabaseNameField, UserNameField, PasswordField, ConfirmPassField};
	      // The instance is not kept; only what its constructor does with jpDB and gc matters.
	      new AddLabelTextRows(labels, textFields, gc, jpDB );  		
	  		  		

                

		//
		//	Check box panel.
		//
		JPanel checkBoxPanel = new JPanel();
		checkBoxPanel.setBackground(Color.white);
		checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(0,5,5,0));
		checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.X_AXIS));
		
		
	    
		jcb = new JCheckBox[aCBFeatureList.size()];

		for (int i=0; i<aCBFeatureList.size(); i++) {
			// Labels come from aCBFeatureNames by the same index, so a shorter names list throws
			// IndexOutOfBoundsException here.
			jcb[i] = new JCheckBox(aCBFeatureNames.get(i).toString());
			jcb[i].setBackground(Color.white);
	        jcb[i].setFont(new Font("SansSerif", Font.PLAIN, 12));
	        // Every feature starts checked.
	        jcb[i].setSelected(true);
			checkBoxPanel.add(jcb[i]);
		}
		
		
		JPanel jpDocument = new JPanel();
		jpDocument.setBackground(Color.white);

		

            //defining the details about the additional services such as audit, workflow, report store
     
       

            jpDocument.add(hPanel);

            
         
	    Dimension vSpace = new Dimension(400, 10);
	    Dimension hSpaceSmall = new Dimension(400, 10); 	
	    Dimension hSpaceLarge = new Dimension(Short.MAX_VALUE, 10);
	    jpDocument.add(checkBoxPanel);
	    jpDocument.add(jpDB);
	    	
		this.add(jpDocument);
		return true;
	}

	// If we get this far the user has hit next and we are ready to
	// get out of this panel and set the feature list for IA.
	public boolean okToContinue() {
        System.out.println("    Enter okToContinue");
        String sCBSel = "";
        int selectedFlag = 0;
        int selTot = 0;
        int count = 0;
      
        
                
 		// Counting the checked boxes first lets the join loop know which one is last and leave off
 		// the trailing comma.
 		for (int i=0; i<aCBFeatureList.size(); i++) {
 			if (jcb[i].isSelected()) {
 				selTot = selTot + 1;
 			}
 		}
 		

		for (int i=0; i<aCBFeatureList.size(); i++) {
			
			if (jcb[i].isSelected()) {
				// The inherited customCodePanelProxy field is used here rather than the static
				// ccpp.
				customCodePanelProxy.setVariable(aCBFeatureList.get(i).toString(), "1");
				selectedFlag = 1;
				// Example: features A, B and C with A and C checked give selTot 2. A is added as
				// "A," and C (count 1, not below 1) as "C", so the result is "A,C", with A=1, B=0
				// and C=1.
				if (count < selTot-1) {
					sCBSel = sCBSel + aCBFeatureList.get(i).toString() + ",";
				} else {
					sCBSel = sCBSel + aCBFeatureList.get(i).toString();
				}
				count += 1; 
			} else {
				customCodePanelProxy.setVariable(aCBFeatureList.get(i).toString(), "0");
			}
		}

		System.out.println("    Count sel: " + selTot);
		System.out.println("    Loop: " + count);
		System.out.println("    Selected features: " + sCBSel);

		customCodePanelProxy.setVariable("$CC_CHECKBOX_SELECTIONS$", sCBSel);

		//
		//		Nothing selected: no database input is needed.
		//
		if (selectedFlag == 0) {
			// With nothing checked, the selection variable is the empty string and the database
			// fields are neither checked nor saved.
			return true;
		}

                else{
                                hostValue = new String(HostNameField.getText());
	         	portValue = new String(PortNumField.getText());
	         	databaseValue = new String(DatabaseNameField.getText());
	         	userValue = new String(UserNameField.getText());
	         	passwordValue = new String(PasswordField.getPassword());
	         	confirmpassValue = new String(ConfirmPassField.getPassword());	
	         	
                 
	         	System.out.println("Host String is: " + hostValue);
	         	System.out.println("Port Number is: " + portValue);
	         	System.out.println("Database name is: " + databaseValue);
	         	System.out.println("Database Username is: " + userValue);
	         	System.out.println("Database User Password is: ********");
	         	System.out.println("Database Confirm User Password is: ********");
	         	
	         	// The port check runs before the blank check, so a blank port fails here, because
	         	// parseInt rejects the empty string.
	         	if (!checkforInt(portValue) ){  
	               // showIt blocks until the modal dialog is closed, so false is returned only
	               // after that.
	               new ErrorMessage().showIt(gui.getFrame());	
                        return false;
	         	}
                
	         	
                      
	         	// Any blank field, including either password, keeps the user on the panel.
	         	if ((hostValue.equals("")) || (portValue.equals("")) || (databaseValue.equals("")) || (userValue.equals("")) || (passwordValue.equals("")) || (confirmpassValue.equals("")) ){
                            	new ErrorMessage().showIt(gui.getFrame());
                                 return false;
                            }
                          
                         else if ( !passwordValue.equals(confirmpassValue) ) {
                              new ErrorMessage().showIt(gui.getFrame());
                              return false;
                        }

			// Values are saved only after every check passes, so a rejected attempt leaves the
			// previous $DB_...$ values in place.
			customCodePanelProxy.setVariable("$DB_HOST$", hostValue);
			customCodePanelProxy.setVariable("$DB_PORT$", portValue);
                        customCodePanelProxy.setVariable("$DB_NAME$", databaseValue);
                        customCodePanelProxy.setVariable("$DB_USER$", userValue);
                        customCodePanelProxy.setVariable("$DB_PASSWORD$", passwordValue);
                        customCodePanelProxy.setVariable("$DB_CONFIRMPASS$", confirmpassValue);
                        
			InstallerResources ir = (InstallerResources)customCodePanelProxy.getService(InstallerResources.class);
			// The bundle list is only printed; this method does not change it.
			System.out.println("    Features before: " + ir.getInstallBundles().toString());

			
			System.out.println("Debug Message after setting IA variables");
			return true;

               }


	}

	public void panelIsDisplayed() {
		return;
	}

	/**
	 * Nothing in this class assigns titleString, so this returns null unless another class sets
	 * the field.
	 */
	public String getTitle() {
		return titleString;
	}
/**
 * Accepts whatever Integer.parseInt accepts: "5432" and "-1" pass, while "", "54a" and
 * "99999999999" (beyond int range) return false, because the exception is caught here rather than
 * thrown.
 */
public boolean checkforInt(String PORT_VALUE) throws NumberFormatException{

    try {
        Integer.parseInt(PORT_VALUE);
    } catch (NumberFormatException e) {
        System.out.println("The String " + PORT_VALUE + "is not composed of numeric characters.");
        return false;
    }
    return true;

}
/**
 * Modal error dialog with Back and Abort buttons; it shows one message, for the first problem
 * found in the captured field values.
 */
private class ErrorMessage implements ActionListener{
	 private JLabel hostLabel;
	   private JLabel portLabel;
  	   private JLabel nameLabel;
  	   private JLabel userLabel;
  	   private JLabel passLabel;
  	   private JButton b_back;
	   private JButton b_abort;
		
  	  JDialog dialog;
  	   
       // Display the user input errors in a dialog box
  	    public void showIt(Frame f){
  	    	
  	
   		  
	         // Because the dialog is modal, setVisible(true) at the end of showIt blocks until the
	         // dialog closes.
	         dialog = new JDialog(f, true);
	         dialog.setTitle("Error");
	         
	         int panelWidth = f.getWidth();
	         int panelHeight = f.getHeight();
	         
	         int panelLocX = f.getX();
             int panelLocY = f.getY();
	         
             // Place dialog a third of the way into the parent frame
	         int width = panelWidth/3;
	         int height = panelHeight/3;
	         // Example: a 900x600 frame at (100,50) gives width 300 and height 200, so the
	         // dialog's corner goes to (400,250).
	         dialog.setLocation(panelLocX + width, panelLocY + height);
	         
	     	  // These assignments replace the outer class's label fields; the form keeps showing
	     	  // its original labels, because its panel still holds those objects.
	     	  HostNameLabel = new JLabel("Cannot have a blank Host Name. Please re-enter or Abort.");
	     	  PortNumLabel = new JLabel("Cannot have a blank or non-numeric Port Number. Please re-enter or Abort.");
		      DatabaseNameLabel = new JLabel("Cannot have a blank Database Name. Please re-enter or Abort.");
		      UserNameLabel = new JLabel("Cannot have a blank User Name. Please re-enter or Abort.");
		      PasswordLabel = new JLabel("Cannot have a blank Password. Please re-enter or Abort.");
		      ConfirmPassLabel = new JLabel("Cannot have a blank Password. Please re-enter or Abort.");
		      MatchPassLabel = new JLabel ("Passwords do not match.Please re-enter or Abort.");
		           	  
             
             b_back=new JButton("Back");
             b_abort=new JButton("Abort");
         
             
             JPanel pb=new JPanel();
             pb.setLayout(new FlowLayout());
             pb.setBackground(Color.white);
             pb.add(b_back);
             pb.add(b_abort);
             
             JPanel pText=new JPanel();
             pText.setLayout(new FlowLayout());
             pText.setBackground(Color.white);
             // Only the first failing check in field order is shown. With a blank host and a
             // non-numeric port, the host message appears even though the port check opened the
             // dialog.
             if (hostValue.equals("")){
            	 pText.add(HostNameLabel);
             }
             else if ((portValue.equals("")) || (!checkforInt(portValue))) {
            	 pText.add(PortNumLabel);
             }
             else if (databaseValue.equals("")){
            	 pText.add(DatabaseNameLabel);
            	 }
             else if (userValue.equals("")){
            	 pText.add(UserNameLabel);
             }
             else if (passwordValue.equals("")){
            	 pText.add(PasswordLabel);
             }
             else if (confirmpassValue.equals("")) {
            	 pText.add(ConfirmPassLabel);
             }
             else if(!confirmpassValue.equals(passwordValue)){
            	 pText.add(MatchPassLabel);
             }
           
             
           b_back.addActionListener(this);
           b_abort.addActionListener(this);
           dialog.getContentPane().add(pText,BorderLayout.CENTER);
           dialog.getContentPane().add(pb,BorderLayout.SOUTH);
           dialog.pack();
           dialog.setVisible(true);  
       }


    public void actionPerformed(ActionEvent ae){
    	
        Object source=ae.getSource();
		
       if(source==b_back)	
       {
            //Close the dialog box
            dialog.setVisible(false);
            // Disposing the dialog lets the blocked setVisible call in showIt return, after which
            // okToContinue returns false.
            dialog.dispose();
       }
		
       else if(source==b_abort)
       {
    	   // Abort installation
    	   ccpp.abortInstallation(-1);
       }
       
		
	}
    }
  
	


}
