/*
 * Asks for a password twice in an installer panel and, when both entries are non-empty and equal,
 * stores the value in $DIALOG_PASSWORD_VALUE$. setupUI builds the layout only once, filling the
 * title, message and the two field labels from installer variables or built-in defaults. Later
 * calls keep the existing fields and whatever was typed into them. On a blank or mismatched entry,
 * okToContinue opens the inner ErrorMessage dialog over the installer frame. That dialog reads the
 * same passwordValue field to choose its text.
 */
package com.talbevel.brlib.customdialog;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DialogAskPasswordAndConfirm extends CustomCodePanel
{
   private static final long serialVersionUID = 1L;
   private JLabel passwordLabel;
   private JLabel confirmLabel;
   protected JPasswordField passwordField;
   protected JPasswordField confirmField;
   private String defaultTitle     = "Default DialogAskPasswordAndConfirm title";
   private String defaultMsg       = "Default DialogAskPasswordAndConfirm message.";
   private String defaultPassword  = "Default Password String";
   private String defaultConfirm   = "Default Confirm String";
   String sTitle           = null;
   String sMsg             = null;
   String sPassword        = null;
   String sConfirmPassword = null;
   /**
    * Set from the password field on each okToContinue call, then read by ErrorMessage to pick its
    * error text.
    */
   String passwordValue    = null;
   String confirmPasswordValue = null;
   GUIAccess gui = null;
   CustomCodePanelProxy ccpp = null;
   /**
    * Set on the first setupUI call. Once it is true, later calls skip the build, so the panel is
    * not duplicated and the typed values survive repeated setupUI calls.
    */
   boolean shown = false;
   
   /* (non-Javadoc)
    * @see com.zerog.ia.api.pub.CustomCodePanel#setupUI(com.zerog.ia.api.pub.CustomCodePanelProxy)
    */
   public boolean setupUI(CustomCodePanelProxy ccpp)
   {
   	if(!this.shown)
   	{
   		this.shown = true;

   		try 
   		{
   			// okToContinue later takes the parent frame for its error dialog from gui, so this
   			// lookup has to succeed before a failed entry is reported.
   			gui = (GUIAccess)ccpp.getService(Class.forName("com.zerog.ia.api.pub.GUIAccess"));
   		} 
   		catch (ClassNotFoundException e) 
   		{	    	
   			System.out.println("Classpath not set correctly.");
     }
   		this.ccpp = ccpp;
   		// Only a null substitution is replaced by a default below. An empty string is kept and
   		// shown as it is.
   		sTitle             = this.ccpp.substitute("$DIALOG_PASSWORD_TITLE$");
   		sMsg               = this.ccpp.substitute("$DIALOG_PASSWORD_MSG$");
   		sPassword          = this.ccpp.substitute("$DIALOG_PASSWORD_STRING$");
   		sConfirmPassword   = this.ccpp.substitute("$DIALOG_CONFIRM_STRING$");

   		// Set default if there are no values
   		if(sTitle == null )
   		{
   			sTitle   = defaultTitle;
   		}
   		if(sMsg == null)
   		{
   			sMsg = defaultMsg;
   		}
   		if(sPassword == null)
   		{
   			sPassword = defaultPassword;
   		}
   		if(sConfirmPassword == null)
   		{
   			sConfirmPassword = defaultConfirm;
   		}

   		/* Label above edit box */
   		JTextArea jtbl = new JTextArea(8,32);
   		jtbl.setFont(new Font("SansSerif", Font.PLAIN, 12));
   		jtbl.setLayout(new FlowLayout(FlowLayout.LEFT));
   		jtbl.setLineWrap(true);
   		jtbl.setWrapStyleWord(true);
   		jtbl.setEditable(false);
   		jtbl.append(sMsg);
   		passwordField = new JPasswordField(30);
   		confirmField  = new JPasswordField(30);
   		// A colon is appended to each label, so a label variable of Password shows as "Password:
   		// ".
   		passwordLabel = new JLabel(sPassword +": ");
   		passwordLabel.setLabelFor(passwordField);
   		confirmLabel  = new JLabel(sConfirmPassword + ": ");
   		confirmLabel.setLabelFor(confirmField);

   		JPanel labelPanel = new JPanel();
   		labelPanel.setBackground(Color.white);
   		Dimension preferredTASize = new Dimension(380, 150);
   		labelPanel.setMaximumSize(preferredTASize);
   		labelPanel.setPreferredSize(preferredTASize);
   		labelPanel.setMinimumSize(preferredTASize);
   		labelPanel.setBorder(BorderFactory.createLineBorder(Color.black));
   		labelPanel.add(jtbl);

   		/* Edit Boxes */
   		JPanel textPanel = new JPanel();
   		GridBagLayout gb = new GridBagLayout();
   		textPanel.setLayout(gb);
   		textPanel.setBackground(Color.white);
   		textPanel.setFont(new Font("SansSerif", Font.PLAIN, 14));

   		JLabel[] labels = { passwordLabel, confirmLabel};
   		JTextField[] textFields = { passwordField, confirmField };
   		new AddLabelTextRows( labels, textFields, gb, textPanel );


   		JPanel topContentPanel = new JPanel();
   		topContentPanel.setBackground(Color.white);
   		topContentPanel.add(labelPanel);
   		// Adds a spacer 25 pixels high between the message box and the two input rows. Its width
   		// may stretch up to Short.MAX_VALUE.
   		Dimension minBSize = new Dimension(400,25);
   		Dimension prefBSize  = new Dimension(400,25);
   		Dimension maxBSize  = new Dimension(Short.MAX_VALUE,25);
   		topContentPanel.add(new Box.Filler(minBSize,prefBSize,maxBSize));
   		topContentPanel.add(textPanel);
   		this.add(topContentPanel) ;
   	}
   	return true;
   }	  
   
   /**
    * This method checks the input variables then sets the value.
    */
   public boolean okToContinue()
   {
   	// getPassword returns a char array, so both entries are turned into Strings so they can be
   	// compared with equals.
   	passwordValue        = new String(this.passwordField.getPassword());
   	confirmPasswordValue = new String(this.confirmField.getPassword());

   	// Accepts only a non-empty first entry that exactly matches the confirmation, case included.
   	// For example, secret/secret is stored and returns true, while secret/Secret or two empty
   	// fields fall through to the error dialog and return false.
   	if(!passwordValue.equals("")
   					&& passwordValue.equals(confirmPasswordValue))
   	{
   		this.ccpp.setVariable("$DIALOG_PASSWORD_VALUE$",passwordValue);
   		return true;
   	}
   	// A new ErrorMessage is created for each failed attempt. showIt does not return until its
   	// modal dialog is closed, so false is returned only after that.
   	ErrorMessage tem = new ErrorMessage();
   	tem.showIt(this.gui.getFrame());
   	return false;
   }

   /**
    * Simple error message dialog.
    */
   private class ErrorMessage implements ActionListener
   {
   	private JLabel passwordLabelBlank;
   	private JLabel passwordLabelDoNotMatch;
   	private JButton       button;
   	JDialog dialog;


   	public void showIt(Frame frame)
   	{
   		// The dialog is modal over the installer frame, so the setVisible call below blocks until
   		// the OK button dismisses it.
   		this.dialog = new JDialog(frame, true);
   		dialog.setTitle("Error");
   		int width = frame.getWidth(), height = frame.getHeight();
   		int x = frame.getX(), y = frame.getY();
   		// Places the dialog's corner a third of the way into the frame. For example, a 900x600
   		// frame at (100,50) puts it at (400,250).
   		int dx = (width / 3), dy = (height / 3);
   		dialog.setLocation(x + dx, y + dy);
   		this.passwordLabelBlank  = new JLabel("Cannot have blank value. Please re-enter.");
   		this.passwordLabelDoNotMatch = new JLabel("Values do not match. Please re-enter.");
   		this.button            = new JButton("OK");

   		JPanel buttonPanel = new JPanel();
   		buttonPanel.setLayout(new FlowLayout());
   		buttonPanel.setBackground(Color.white);
   		buttonPanel.add(this.button);

   		JPanel labelPanel = new JPanel();
   		labelPanel.setLayout(new FlowLayout());
   		labelPanel.setBackground(Color.white);
   		
   		 // The blank message appears whenever the first entry is empty, even if the confirmation
   		 // holds text. Otherwise the two entries must differ, so the mismatch message is used.
   		 if(passwordValue.equals(""))
         {
   			 labelPanel.add(this.passwordLabelBlank);
         }
   		 else
   		 {
   			 labelPanel.add(this.passwordLabelDoNotMatch);
   		 }
   		 this.button.addActionListener(this);
   		 this.dialog.getContentPane().add(labelPanel, "Center");
   		 this.dialog.getContentPane().add(buttonPanel,  "South");
   		 this.dialog.pack();
   		 this.dialog.setVisible(true);
   	}

   	/**
   	 * Hides and disposes the dialog when OK is pressed, which ends the modal wait in showIt.
   	 */
   	public void actionPerformed(ActionEvent e)
   	{
   		if (e.getSource() == button)
   		{
   			this.dialog.setVisible(false);
   			this.dialog.dispose();
   		}
   	}
   }

	/* (non-Javadoc)
    * @see com.zerog.ia.api.pub.CustomCodePanel#panelIsDisplayed()
    */
   public void panelIsDisplayed() {}
   
   /* (non-Javadoc)
    * @see com.zerog.ia.api.pub.CustomCodePanel#getTitle()
    */
   public String getTitle()
   {
   	// Stays null until setupUI has run. Afterwards it holds either the substituted title or the
   	// default.
   	return this.sTitle;
   }

}
