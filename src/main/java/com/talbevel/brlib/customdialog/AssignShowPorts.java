/*
 * Installer panel that proposes five service ports, lets the user edit them, and validates them
 * before storing them as installer variables. setupUI rebuilds the panel on each call. It derives
 * a starting port from $TOTAL_INSTANCE_EXISTS$ and walks upward, asking ValidatePort.install about
 * each candidate, until five ports are accepted; these prefill the fields. okToContinue checks the
 * entries in order: none blank, all parse as int, all distinct, all accepted by ValidatePort. The
 * first failed check shows a modal dialog and returns false. Each of the three inner dialog
 * classes reads the value strings or status flags that okToContinue has just set, to name the
 * first offending port.
 */
package com.talbevel.brlib.customdialog;

import com.talbevel.brlib.utilities.validateport.ValidatePort;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.InstallException;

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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AssignShowPorts extends CustomCodePanel {

	private static final long serialVersionUID = 1L;

	private JLabel authLabel;
	private JLabel azLabel;
	private JLabel accLabel;
	private JLabel admLabel;
	private JLabel monLabel;

	protected JTextField authField;
	protected JTextField azField;
	protected JTextField accField;
	protected JTextField admField;
	protected JTextField monField;

	/**
	 * Ports accepted in setupUI, held as strings in field order: authentication, authorization,
	 * accounting, administration, monitor.
	 */
	public ArrayList<String> aPortsList = null;

	private String title = "Framework Policy Server Ports: ";





	private String authString = "Authentication :";
	private String azString = "Authorization :";
	private String accString = "Accounting :";
	private String admString = "Administration :";
	private String monString = "OneView Monitor :";

	/**
	 * Raw field text captured by okToContinue; ErrorMessage re-reads these to find the first blank
	 * or non-numeric entry.
	 */
	String authValue = null;
	String azValue = null;
	String accValue = null;
	String admValue = null;
	String monValue = null;

	/**
	 * Results of ValidatePort.install for each port in okToContinue; NotAvailable reads them to
	 * name the first rejected port.
	 */
	boolean bAuthValue = false;
	boolean bAzValue = false;
	boolean bAccValue = false;
	boolean bAdmValue = false;
	boolean bMonValue = false;


	GUIAccess gui = null;
	CustomCodePanelProxy ccpp = null;

	String sMsg = " Please provide port numbers for the SiteMinder services.";


	public boolean setupUI(CustomCodePanelProxy ccpp) {
		System.out.println("*** Method : AssignShowPorts.setupUI ***");
		// The panel is rebuilt on every call, so the old contents are removed first to avoid
		// stacking a second copy.
		removeAll();

		try {
		    gui = (GUIAccess) ccpp.getService(Class.forName("com.zerog.ia.api.pub.GUIAccess"));
		} catch (ClassNotFoundException cnfe) {
		    System.out.println("Classpath not set correctly");
		}

		this.ccpp = ccpp;

		int iPort=0;

		String sTotalInstanceCount = this.ccpp.substitute("$TOTAL_INSTANCE_EXISTS$");

		// A missing or non-numeric instance count is treated as zero.
		try {
			iPort = Integer.parseInt(sTotalInstanceCount);
		} catch(NumberFormatException nfe) {
			iPort = 0;
		}

		// Each existing instance shifts the base by 20 ports; a count of 0 starts at 44541 and a
		// count of 2 starts at 44581.
		iPort = 44541 + iPort*20;

		aPortsList = new ArrayList<String>();
		ValidatePort objPort = new ValidatePort();


		// One pass per port field, five in all.
		for (int ix=0; ix<5; ix++) {


			// The flag starts true for each slot and is only overwritten when install returns; an
			// InstallException leaves it unchanged.
			boolean bPortStatus = true;

			// iPort advances after every attempt, accepted or not. With base 44541 and 44542
			// rejected, the slots get 44541, 44543, 44544, 44545 and 44546.
			do {
				try {
					bPortStatus = objPort.install(iPort);
				} catch (InstallException ie){
					System.out.println(ie.getMessage());
				}
				if (bPortStatus) {
					String sPort = Integer.toString(iPort);
					aPortsList.add(sPort);
				}
				iPort++;
			} while (!bPortStatus);

		}

		// The list always holds exactly five entries here, because each outer pass leaves its
		// do-loop only after adding one port.
		String authPort = aPortsList.get(0).toString();
		String azPort = aPortsList.get(1).toString();
		String accPort = aPortsList.get(2).toString();
		String admPort = aPortsList.get(3).toString();
		String monPort = aPortsList.get(4).toString();

		authField = new JTextField(authPort,25);
		azField = new JTextField(azPort,25);
		accField = new JTextField(accPort,25);
		admField = new JTextField(admPort,25);
		monField = new JTextField(monPort,25);

		System.out.println("*** Creating : text messgaes ***");

		JTextArea textMessage = new JTextArea(8,30);
		textMessage.setFont(new Font("SansSerif",Font.PLAIN,12));
		textMessage.setLayout(new FlowLayout(FlowLayout.LEFT));
		textMessage.setLineWrap(true);
		textMessage.setWrapStyleWord(true);
		textMessage.setEditable(false);
		textMessage.append(sMsg);

		System.out.println("*** Creating : labels ***");


		authLabel = new JLabel(authString);
		authLabel.setLabelFor(authField);

		azLabel = new JLabel(azString);
		azLabel.setLabelFor(azField);

		accLabel = new JLabel(accString);
		accLabel.setLabelFor(accField);

		admLabel = new JLabel(admString);
		admLabel.setLabelFor(admField);

		monLabel = new JLabel(monString);
		monLabel.setLabelFor(monField);


		JPanel messagePanel = new JPanel();
		messagePanel.setBackground(Color.white);

		// Fixed 350x60 size for the message box.
		Dimension messageDim = new Dimension(350,60);
		messagePanel.setMaximumSize(messageDim);
		messagePanel.setPreferredSize(messageDim);
		messagePanel.setMinimumSize(messageDim);

		messagePanel.setBorder(BorderFactory.createLineBorder(Color.black));
		messagePanel.add(textMessage);

		System.out.println("*** Laying out the text controls and the labels ***");

		JPanel portPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		portPanel.setLayout(gridbag);
		portPanel.setBackground(Color.white);

 		portPanel.setFont(new Font("SansSerif", Font.PLAIN,14));

 	    System.out.println("*** Laying out the labels and text fields ***");

		JLabel[] labelRows = { authLabel, azLabel, accLabel, admLabel, monLabel };
		JTextField[] textRows = { authField, azField, accField, admField, monField};

		// Adds the five label and field rows to portPanel; the object is not used afterwards.
		AddLabelTextRows phl = new AddLabelTextRows(labelRows, textRows, gridbag, portPanel);


		JPanel containerPanel = new JPanel();
		containerPanel.setBackground(Color.white);
		containerPanel.add(messagePanel);

		// Spacer 400 pixels wide and 25 high between the message and the port rows, allowed to
		// stretch horizontally.
		Dimension d1 = new Dimension(400, 25);
		Dimension d2 = new Dimension(400, 25);
		Dimension d3 = new Dimension(32767,25);

		containerPanel.add(new Box.Filler(d1,d2,d3));
		containerPanel.add(portPanel);

		add(containerPanel);

		return true;

	}

	/**
	 * Returning false keeps the installer on this panel; the installer variables are written only
	 * on a true return.
	 */
	public boolean okToContinue(){
		authValue = new String(authField.getText());
		azValue = new String(azField.getText());
		accValue = new String(accField.getText());
		admValue = new String(admField.getText());
		monValue = new String(monField.getText());

		// The blank check comes first, so an empty field is reported by ErrorMessage before any
		// parsing.
		if (authValue.equals("") || azValue.equals("") || accValue.equals("") || admValue.equals("") || monValue.equals("")) {
			ErrorMessage errorMsgs = new ErrorMessage();
			errorMsgs.showIt(gui.getFrame());

			return false;
		} else {

			// Text that does not parse as an int, such as "44a", also routes to ErrorMessage.
			if (checkforInt(authValue) && checkforInt(azValue) && checkforInt(accValue) && checkforInt(admValue) && checkforInt(monValue)) {

					int authPortNo = Integer.parseInt(authValue);
					int azPortNo = Integer.parseInt(azValue);
					int accPortNo = Integer.parseInt(accValue);
					int admPortNo = Integer.parseInt(admValue);
					int monPortNo = Integer.parseInt(monValue);

					ValidatePort objVP = new ValidatePort();

					// These ten comparisons cover every pair of the five ports, so any duplicate
					// is caught before the ports are probed.
					if (authPortNo == azPortNo || authPortNo == accPortNo || authPortNo == admPortNo || authPortNo == monPortNo ||
						azPortNo == accPortNo || azPortNo == admPortNo || azPortNo == monPortNo ||
						accPortNo == admPortNo || accPortNo == monPortNo ||
						admPortNo == monPortNo) {
							NotUnique nunique = new NotUnique();
							nunique.showIt(gui.getFrame());
							return false;
				    }

					// The ports are probed in field order; if install throws, the remaining calls
					// are skipped and their flags keep the values they already had.
					try {
						bAuthValue = objVP.install(authPortNo);
						bAzValue = objVP.install(azPortNo);
						bAccValue = objVP.install(accPortNo);
						bAdmValue = objVP.install(admPortNo);
						bMonValue = objVP.install(monPortNo);

					} catch (InstallException ie){
						System.out.println(ie.getMessage());
					}

					// The five variables are written only when every port was accepted.
					if (bAuthValue && bAzValue && bAccValue && bAdmValue && bMonValue){
						ccpp.setVariable("$AUTHENTICATION_PORT$", authValue);
						ccpp.setVariable("$AUTHORIZATION_PORT$", azValue);
						ccpp.setVariable("$ACCOUNTING_PORT$", accValue);
						ccpp.setVariable("$ADMINISTRATION_PORT$", admValue);
						ccpp.setVariable("$ONEVIEWMONITOR_PORT$", monValue);

						System.out.println("Authentication Port is: " + authValue);
						System.out.println("Authorization Port is: " + azValue);
						System.out.println("Accounting Port is: " + accValue);
						System.out.println("Administration Port is: " + admValue);
						System.out.println("OneView Monitor Port is: " + monValue);

						return true;
					} else {
						NotAvailable notAv = new NotAvailable();
						notAv.showIt(gui.getFrame());

						return false;
					}

			} else {

				ErrorMessage errorMsgs = new ErrorMessage();
				errorMsgs.showIt(gui.getFrame());

				return false;
			}

		}
	}


	public void panelIsDisplayed() {
	}

	public String getTitle() {
	    return title;
	}

	/**
	 * Tests only whether the text parses as an int, so "-5" returns true; the parse error is
	 * caught here and turned into false.
	 */
	public boolean checkforInt(String chkString) throws NumberFormatException {
		try {
			int isInt = Integer.parseInt(chkString);
			return true;
		}catch (NumberFormatException nfe) {
			System.out.println("The String " + chkString + "is not composed of numeric characters.");
			return false;
		}
	}




    	/**
    	 * Modal error dialog with one fixed message, shown when two or more entered ports are
    	 * equal.
    	 */
    	private class NotUnique implements ActionListener {
        	private JLabel notUniqueLabel;
        	private JButton button;

        	JDialog dialog;

        	public void showIt(Frame f) {
            		dialog = new JDialog(f, true);
			dialog.setTitle("Error");

            		int framew = f.getWidth();
            		int frameh = f.getHeight();
            		int framex = f.getX();
            		int framey = f.getY();

			// The corner is offset by half the frame's size; an 800x600 frame at (0,0) puts it at
			// (400,300).
			int dialw = framew / 2;
            		int dialh = frameh / 2;

            		dialog.setLocation(framex+dialw, framey+dialh);

			notUniqueLabel = new JLabel("Ports should be unique.");


            		button = new JButton("OK");


            		JPanel buttonPanel = new JPanel();
            		buttonPanel.setLayout(new FlowLayout());
            		buttonPanel.setBackground(Color.white);
            		buttonPanel.add(button);

			JPanel errorPanel = new JPanel();
			errorPanel.setLayout(new FlowLayout());
			errorPanel.setBackground(Color.white);
			errorPanel.add(notUniqueLabel);

            		button.addActionListener(this);

            		dialog.getContentPane().add(errorPanel,BorderLayout.CENTER);
            		dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
            		dialog.pack();

            		dialog.setVisible(true);
        	}

        	/**
        	 * Hiding ends the modal wait in showIt, and dispose then frees the window.
        	 */
        	public void actionPerformed(ActionEvent e) {
            		if (e.getSource() == button) {
                		dialog.setVisible(false);
                		dialog.dispose();
            		}
        	}
    	} // private class NotUnique



	/**
	 * Modal error dialog that names the first port, in field order, whose install flag is false.
	 */
	private class NotAvailable implements ActionListener {
        	private JLabel authLabel;
        	private JLabel azLabel;
        	private JLabel accLabel;
        	private JLabel admLabel;
        	private JLabel monLabel;
        	private JButton button;

        	JDialog dialog;

        	public void showIt(Frame f) {
            		dialog = new JDialog(f, true);
			dialog.setTitle("Error");

            		int framew = f.getWidth();
            		int frameh = f.getHeight();
            		int framex = f.getX();
            		int framey = f.getY();

            		// The corner is offset by a fifth of the frame's size; a 1000x500 frame at
            		// (0,0) puts it at (200,100).
            		int dialw = framew / 5;
            		int dialh = frameh / 5;

            		dialog.setLocation(framex+dialw, framey+dialh);

			authLabel = new JLabel("The Authentication Port you selected is in use. Please provide a free port.");
			azLabel = new JLabel("The Authorization Port you selected is in use. Please provide a free port.");
			accLabel = new JLabel("The Accounting Port you selected is in use. Please provide a free port.");
			admLabel = new JLabel("The Administration Port you selected is in use. Please provide a free port.");
			monLabel = new JLabel("The OneView Monitor Port you selected is in use. Please provide a free port.");

            		button = new JButton("OK");

            		JPanel buttonPanel = new JPanel();
           		buttonPanel.setLayout(new FlowLayout());
            		buttonPanel.setBackground(Color.white);
            		buttonPanel.add(button);

			JPanel errorPanel = new JPanel();
			errorPanel.setLayout(new FlowLayout());
			errorPanel.setBackground(Color.white);

			// The nested tests stop at the first false flag, so only one port is reported even if
			// several were rejected; if every flag is true, no message is added.
			if (! bAuthValue) {
				errorPanel.add(authLabel);
			} else {
				if (!bAzValue) {
					errorPanel.add(azLabel);
				} else {
					if (!bAccValue) {
						errorPanel.add(accLabel);
					} else {
						if (!bAdmValue) {
							errorPanel.add(admLabel);
						} else {
							if (!bMonValue) {
								errorPanel.add(monLabel);
							}
						}
					}
				}
			}

            		button.addActionListener(this);

            		dialog.getContentPane().add(errorPanel,BorderLayout.CENTER);
            		dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
            		dialog.pack();

            		dialog.setVisible(true);
        	}

        	/**
        	 * Hiding ends the modal wait in showIt, and dispose then frees the window.
        	 */
        	public void actionPerformed(ActionEvent e) {
            		if (e.getSource() == button) {
                		dialog.setVisible(false);
                		dialog.dispose();
            		}
        	}
    	} // private class NotAvailable



	/**
	* This class lets the InstallAnywhereTM designer error messages to the UI
	*/
    	private class ErrorMessage implements ActionListener {
    		/**
    		 * The five messages are all built, but only the one for the first bad field is added
    		 * to the dialog.
    		 */
    		private JLabel authLabel;
    		private JLabel azLabel;
    		private JLabel accLabel;
    		private JLabel admLabel;
    		private JLabel monLabel;
    		private JButton button;

    		JDialog dialog;

    		/**
    		* Display the error message
    		*/
		public void showIt(Frame f) {
		    	dialog = new JDialog(f, true);
			dialog.setTitle("Error");

		    	int framew = f.getWidth();
		    	int frameh = f.getHeight();
		    	int framex = f.getX();
		    	int framey = f.getY();

		    	// Same one-fifth offset as NotAvailable, relative to the installer frame.
		    	int dialw = framew / 5;
		    	int dialh = frameh / 5;

		    	dialog.setLocation(framex+dialw, framey+dialh);

			authLabel = new JLabel("Cannot have a blank or non-numeric Authentication Port. Please re-enter.");
			azLabel = new JLabel("Cannot have a blank or non-numeric Authorization Port. Please re-enter.");
			accLabel = new JLabel("Cannot have a blank or non-numeric Accounting Port. Please re-enter.");
			admLabel = new JLabel("Cannot have a blank or non-numeric Administration Port. Please re-enter.");
			monLabel = new JLabel("Cannot have a blank or non-numeric OneView Monitor Port. Please re-enter.");

		    	button = new JButton("OK");

		    	JPanel buttonPanel = new JPanel();
		    	buttonPanel.setLayout(new FlowLayout());
		    	buttonPanel.setBackground(Color.white);
		    	buttonPanel.add(button);

			JPanel errorPanel = new JPanel();
			errorPanel.setLayout(new FlowLayout());
			errorPanel.setBackground(Color.white);

			// The blank and parse tests run again to find the first bad field in order; auth
			// "44541" with az "" shows only the authorization message.
			if (!authValue.equals("") && checkforInt(authValue)) {
				if (!azValue.equals("") && checkforInt(azValue)) {
					if (!accValue.equals("") && checkforInt(accValue)) {
						if (!admValue.equals("") && checkforInt(admValue)) {
							if (!monValue.equals("") && checkforInt(monValue)) {
							}else{
								errorPanel.add(monLabel);
							}
						}else{
							errorPanel.add(admLabel);
						}
					}else{
						errorPanel.add(accLabel);
					}
				}else{
					errorPanel.add(azLabel);
				}
			}else{
				errorPanel.add(authLabel);
			}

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
		    	// Only this dialog's own OK button closes it; hiding ends the modal wait in
		    	// showIt.
		    	if (e.getSource() == button) {
		        	dialog.setVisible(false);
		        	dialog.dispose();
		    	}
    		}
    	} // private class ErrorMessage


}
