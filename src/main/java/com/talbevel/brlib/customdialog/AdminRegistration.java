/*
 * Installer panel that asks for an administrator name and a password typed twice, prefilling the
 * name from the $ADMIN_USERNAME$ variable. setupUI builds the widgets the first time it runs, and
 * okToContinue validates them. Only when the name is non-empty and both passwords are non-empty
 * and equal does okToContinue write $ADMIN_USERNAME$ and $ADMIN_PASSWORD$ through the panel proxy.
 * Otherwise it shows a modal error dialog and returns false to keep the user on the panel. The
 * inner ErrorMessage dialog reads adminValue to choose its text, so it must be used only after
 * okToContinue has filled that field.
 */
package com.talbevel.brlib.customdialog;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.BorderLayout;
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

public class AdminRegistration extends CustomCodePanel {

	private static final long serialVersionUID = 1L;

	private JLabel adminLabel;
	private JLabel passwordLabel;
	private JLabel confirmLabel;

	protected JTextField adminField;
	protected JPasswordField passwordField;
	protected JPasswordField confirmField;

	private String title = "Admin Registration";

	/**
	 * Text shown in the read-only, word-wrapped message area at the top of the panel.
	 */
	String sMsg = "Enter the name and password of an administrator who has " +
				  "the right to register trusted hosts with the Policy Server.\n" +
				  "\n" +
				  "This entry must match the name of an administrator defined in " +
				  "the Policy Server.";


	private String adminString = "Administrator";
	private String passwordString = "Password";
	private String confirmString = "Confirm Password";


	/**
	 * Filled by okToContinue from the fields; ErrorMessage reads adminValue to pick its message.
	 */
	String adminValue = null;
	String passwordValue = null;
	String confirmPasswordValue = null;

	/**
	 * Both are set in setupUI; okToContinue uses ccpp to store variables and uses gui for the
	 * error dialog's parent frame.
	 */
	GUIAccess gui = null;
	CustomCodePanelProxy ccpp = null;
	/**
	 * Guards setupUI so the widgets are built and added only once; later calls return true without
	 * rebuilding, which keeps whatever the user typed.
	 */
	boolean shown = false;

	public boolean setupUI(CustomCodePanelProxy ccpp) {

		if (false == shown) {
			shown = true;


			try {
			    // Looks up the installer's GUI service by class so the error dialog can later be
			    // parented to the installer frame.
			    gui = (GUIAccess) ccpp.getService(Class.forName("com.zerog.ia.api.pub.GUIAccess"));
			} catch (ClassNotFoundException cnfe) {
			    System.out.println("Classpath not set correctly.");
			}


			this.ccpp = ccpp;

			// substitute resolves the variable reference to its current value, which becomes the
			// initial text of the name field.
			String sAdminName = this.ccpp.substitute("$ADMIN_USERNAME$");


			JTextArea textMessage = new JTextArea(8,32);
			textMessage.setFont(new Font("SansSerif",Font.PLAIN,12));
			textMessage.setLayout(new FlowLayout(FlowLayout.LEFT));
			textMessage.setLineWrap(true);
			textMessage.setWrapStyleWord(true);
			textMessage.setEditable(false);
			textMessage.append(sMsg);

			adminField = new JTextField(sAdminName, 25);

			passwordField = new JPasswordField(25);
			confirmField = new JPasswordField(25);



			adminLabel = new JLabel(adminString + ": ");
			adminLabel.setLabelFor(adminField);

			passwordLabel = new JLabel(passwordString + ": ");
			passwordLabel.setLabelFor(passwordField);


			confirmLabel = new JLabel(confirmString + ": ");
			confirmLabel.setLabelFor(confirmField);


			JPanel messagePanel = new JPanel();
			messagePanel.setBackground(Color.white);

			// A fixed 380x150 size for the message box stops the layout from growing or shrinking
			// it.
			Dimension messageDim = new Dimension(380,150);
			messagePanel.setMaximumSize(messageDim);
			messagePanel.setPreferredSize(messageDim);
			messagePanel.setMinimumSize(messageDim);

			messagePanel.setBorder(BorderFactory.createLineBorder(Color.black));
			messagePanel.add(textMessage);


			JPanel adminPanel = new JPanel();
			GridBagLayout gridbag = new GridBagLayout();
			adminPanel.setLayout(gridbag);
			adminPanel.setBackground(Color.white);

			adminPanel.setFont(new Font("SansSerif",Font.PLAIN,14));


			JLabel[] labelRows = { adminLabel, passwordLabel, confirmLabel };
			JTextField[] textRows = { adminField, passwordField, confirmField };

			// The constructor adds the three label and field rows to adminPanel; the returned
			// object is not needed afterwards.
			AddLabelTextRows phl = new AddLabelTextRows(labelRows, textRows, gridbag, adminPanel);


			JPanel containerPanel = new JPanel();
			containerPanel.setBackground(Color.white);
			containerPanel.add(messagePanel);

			// A spacer 400 pixels wide and 25 high separates the message from the form; its
			// maximum lets it stretch horizontally to 32767.
			Dimension d1 = new Dimension(400, 25);
			Dimension d2 = new Dimension(400, 25);
			Dimension d3 = new Dimension(32767,25);

			containerPanel.add(new Box.Filler(d1,d2,d3));
			containerPanel.add(adminPanel);

			add(containerPanel);

		}

		return true;
	}






	/**
	 * Returning false keeps the installer on this panel so the user can correct the entries.
	 */
	public boolean okToContinue() {

		adminValue = new String(adminField.getText());
		// getPassword returns a char array, which is turned into a String so it can be compared.
		passwordValue = new String(passwordField.getPassword());
		confirmPasswordValue = new String(confirmField.getPassword());

		// For example, name "admin" with passwords "x" and "x" passes; "x" and "y" fails; an empty
		// name fails whatever the passwords are.
		if (!adminValue.equals("") && !passwordValue.equals("") && passwordValue.equals(confirmPasswordValue)) {
			ccpp.setVariable("$ADMIN_USERNAME$", adminValue);
			ccpp.setVariable("$ADMIN_PASSWORD$", passwordValue);

			System.out.println("Admin Username is: " + adminValue);
			// Only a mask is printed for the password; the name is printed as entered.
			System.out.println("Admin Password is: ********");

			return true;
		} else {

			// The dialog is modal, so okToContinue does not return false until the user dismisses
			// it.
			ErrorMessage errorMsgs = new ErrorMessage();
			errorMsgs.showIt(gui.getFrame());

			return false;
		}
	}

	/**
	 * Nothing has to be refreshed when the panel is shown again.
	 */
	public void panelIsDisplayed() {
	}

	public String getTitle() {
	    return title;
	}



    /**
     * This class lets the InstallAnywhereTM designer error messages to the UI
     */
    private class ErrorMessage implements ActionListener {
        /**
         * These widgets are recreated on each showIt call; the name adminLabel here shadows the
         * panel's own field of that name.
         */
        private JLabel adminLabel;
        private JLabel passwordLabel;
        private JButton button;

        JDialog dialog;

        /**
         * Display the error message
         */
        public void showIt(Frame f) {
            // Modal and owned by the installer frame, so showIt blocks until the dialog is hidden.
            dialog = new JDialog(f, true);
			dialog.setTitle("Error");

            int framew = f.getWidth();
            int frameh = f.getHeight();
            int framex = f.getX();
            int framey = f.getY();

            // The dialog's top-left corner is offset by a third of the frame's size; a 900x600
            // frame at (100,50) puts it at (400,250).
            int dialw = framew / 3;
            int dialh = frameh / 3;

            dialog.setLocation(framex+dialw, framey+dialh);

            adminLabel = new JLabel("Cannot have a blank Administrator Username. Please re-enter.");

            passwordLabel = new JLabel("No password or passwords do not match. Please re-enter.");

            button = new JButton("OK");

            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout());
            buttonPanel.setBackground(Color.white);
            buttonPanel.add(button);

			JPanel errorPanel = new JPanel();
			errorPanel.setLayout(new FlowLayout());
			errorPanel.setBackground(Color.white);

			// Only one message is shown: a blank name takes priority, and any other failure is
			// reported as a password problem.
			if (adminValue.equals("")) {
				errorPanel.add(adminLabel);
			} else {
				errorPanel.add(passwordLabel);
			}

            // The dialog object itself listens to its button, so actionPerformed can close it.
            button.addActionListener(this);

            dialog.getContentPane().add(errorPanel,BorderLayout.CENTER);
            dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
            dialog.pack();

            dialog.setVisible(true);

        }

        /**
         * Hide the error message dialog.
         */

        public void actionPerformed(ActionEvent e) {
            // Hiding ends the modal wait in showIt, and dispose then frees the window's resources.
            if (e.getSource() == button) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
    } // private class ErrorMessage


}
