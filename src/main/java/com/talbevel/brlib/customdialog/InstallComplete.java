/*
 * Builds the installer's closing panel from installer variables read through the proxy: a title, a
 * summary in a scroll pane, and, only when $NETE_RESTART_NEEDED$ is exactly "YES", a message with
 * a pair of restart-now or restart-later radio buttons. setupUI rebuilds the whole panel on each
 * call and, when $INSTALL_SUMMARY$ is empty, picks a summary text from $INSTALL_STATUS$. The inner
 * radio-button listener writes the user's choice back into $NETE_RESTART_NEEDED$ through the proxy
 * stored by setupUI, so setupUI must run before any click. okToContinue always lets the user
 * leave, and getTitle returns whatever title setupUI settled on.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class InstallComplete extends CustomCodePanel {
	private static final long serialVersionUID = 1L;
	
	GUIAccess gui = null;
	/**
	 * Fallbacks used when $SUMMARY_TITLE$ or $SUMMARY_MSG$ comes back null or empty.
	 */
	private String defaultTitle = "Default Install Complete Title";
	private String defaultMsg = "Default Install Complete Message";
	
	String sSelectRestart = null;
	String messageString = null;
	String titleString = null;
	String summaryString = "";
	/**
	 * bSelectRestart tracks the radio selection and is updated by the listeners; bRestartOffered
	 * decides only whether the restart controls are shown at all.
	 */
	boolean bSelectRestart = false;
	boolean bRestartOffered = false;
	
	CustomCodePanelProxy ccpp;
	/**
	 * Static, so all instances share one group; each setupUI call replaces it with a new one.
	 */
	static ButtonGroup cbg;

	//	 Readily customizable variables
	
	String sRestartLabel = null;
	/**
	 * Set in setupUI and used both as button text and, through the default action command, as the
	 * values the listener compares against, so the two must stay identical.
	 */
	String sDeferRestartLabel = null;
	
	String sInstallStatus;

	/**
	 * Extra pixels for the summary scroll pane when no restart controls are shown: 70 gives a
	 * 270-pixel pane, 0 gives 200.
	 */
	int iExtraScrollHeight = 70;

	// setupUI() is called just before the panel is displayed
	public boolean setupUI(CustomCodePanelProxy ccpp) {
		// setupUI can run again when the user navigates back, so old components are cleared first
		// to avoid stacking duplicates.
		removeAll();

		// Get interfaces to the GUI actions
		try {
			gui = (GUIAccess) ccpp.getService(Class
					.forName("com.zerog.ia.api.pub.GUIAccess"));
		} catch (ClassNotFoundException cnfe) {
			System.out.println("Classpath not set correctly");
		}

		// Kept in a field so the inner listener can set the restart variable after setupUI
		// returns.
		this.ccpp = ccpp;
		String successMsg;
		String warningMsg;
		String errorMsg;
		String seriousErrorMsg;
		
		// All four texts are built up front, but one is used only when $INSTALL_SUMMARY$ is empty.
		successMsg = "Congratulations! "
					+ this.ccpp.substitute("$PRODUCT_NAME$")
					+ " has been successfully installed to:" + "\n\n"
					+ this.ccpp.substitute("$USER_INSTALL_DIR$")
					+ "\n\nPress \"Done\" to quit the installer.";
			warningMsg = "The installation of "
					+ this.ccpp.substitute("$PRODUCT_NAME$") + " is finished,"
					+ "\n"
					+ "but some warnings occurred during the install.  \n"
					+ "Please see the installation log for details.";
			errorMsg = "The installation of "
					+ this.ccpp.substitute("$PRODUCT_NAME$") + " is finished,"
					+ "\n"
					+ "but some errors occurred during the install.  \n"
					+ "Please see the installation log for details.";
			seriousErrorMsg = "The installation of "
					+ this.ccpp.substitute("$PRODUCT_NAME$") + " is finished,"
					+ "\n"
					+ "but some serious errors occurred during the install.  \n"
					+ "Please see the installation log for details.";
			sRestartLabel = "Yes, restart my system.";
			sDeferRestartLabel = "No, I will restart my system myself.";
		

		// Get needed variables from product builder
		titleString = this.ccpp.substitute("$SUMMARY_TITLE$");
		messageString = this.ccpp.substitute("$SUMMARY_MSG$");
		summaryString = this.ccpp.substitute("$INSTALL_SUMMARY$");
		sSelectRestart = this.ccpp.substitute("$NETE_RESTART_NEEDED$");
		sInstallStatus = this.ccpp.substitute("$INSTALL_STATUS$");
		// The match is case-sensitive, so "yes" neither shows the restart choices nor preselects
		// restart.
		if (sSelectRestart.equals("YES")) {
			bRestartOffered = true;
		}
		bSelectRestart = sSelectRestart.equals("YES");
		// Example: "YES" gives 0, so the pane is 385x200 and leaves room for the message and the
		// buttons; any other value gives 385x270.
		iExtraScrollHeight = bRestartOffered ? 0 : 70;

		if (titleString == null || titleString.equals("")) {
			titleString = defaultTitle;
		}

		if (summaryString == null || summaryString.equals("")) {
			System.out.println(" **** Set default summary.");

			// Example: an empty summary with status "WARNING" shows warningMsg; "SUCCESS" and any
			// unrecognised status both fall back to successMsg.
			if (sInstallStatus.equals("NONFATAL_ERROR")) {
				summaryString = errorMsg;
			} else if (sInstallStatus.equals("FATAL_ERROR")) {
				summaryString = seriousErrorMsg;
			} else if (sInstallStatus.equals("WARNING")) {
				summaryString = warningMsg;
			} else if (sInstallStatus.equals("SUCCESS")) {
				summaryString = successMsg;
			} else {
				summaryString = successMsg;
			}

		}

		System.out.println(" summaryString is set to : " + summaryString);

		if (messageString == null || messageString.equals("")) {
			messageString = defaultMsg;
		}

		JTextArea messageArea = new JTextArea(4, 33);
		messageArea.setFont(new Font("SansSerif", Font.BOLD, 12));
		messageArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setEditable(false);
		messageArea.append(messageString);

		JPanel messagePanel = new JPanel();
		messagePanel.setBackground(Color.white);
		// Fixed width of 385; the height is the preferred viewport height of the 4-row bold text
		// area.
		Dimension d3 = new Dimension(385, messageArea.getPreferredScrollableViewportSize().height);
		messagePanel.setMaximumSize(d3);
		messagePanel.setPreferredSize(d3);
		messagePanel.setMinimumSize(d3);
		messagePanel.setLayout(new BorderLayout());
		messagePanel.add("North", messageArea);

		JTextArea summaryArea = new JTextArea();
		summaryArea.setFont(new Font("", Font.PLAIN, 12));
		summaryArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		summaryArea.setEditable(false);
		summaryArea.append(summaryString);

		JScrollPane sp = new JScrollPane(summaryArea);
		sp.setBackground(Color.white);
		sp.setPreferredSize(new Dimension(385, 200 + iExtraScrollHeight));

		// Show vertical and horizontal scroll bars only when needed
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		sp
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		JPanel toOpenServers = new JPanel();
		toOpenServers.setBackground(Color.white);
		toOpenServers.setLayout(new BoxLayout(toOpenServers, BoxLayout.Y_AXIS));

		// Create the choices to restart now or later
		cbg = new ButtonGroup();
		// bSelectRestart starts equal to bRestartOffered, so whenever the buttons are shown
		// "restart" is preselected.
		JRadioButton restartChoice = new JRadioButton(sRestartLabel,
				bSelectRestart);
		restartChoice.setBackground(Color.white);
		JRadioButton deferInstallChoice = new JRadioButton(
				sDeferRestartLabel, !bSelectRestart);
		deferInstallChoice.setBackground(Color.white);
		// Inside this class the simple name resolves to the inner listener below, not to the
		// package-level class of the same name.
		restartChoice.addActionListener(new ListenToRadioButtonEvent());
		deferInstallChoice.addActionListener(new ListenToRadioButtonEvent());

		// Replaces the BoxLayout set above: the restart choice sits North and the defer choice
		// South in a 385x50 area.
		toOpenServers.setLayout(new BorderLayout());
		toOpenServers.add("North", restartChoice);

		toOpenServers.add("South", deferInstallChoice);

		toOpenServers.setMinimumSize(new Dimension(385, 50));
		toOpenServers.setPreferredSize(new Dimension(385, 50));

		// The group keeps the two choices mutually exclusive, so exactly one of YES or NO is
		// written by a click.
		cbg.add(restartChoice);
		cbg.add(deferInstallChoice);

		JPanel midPanel = new JPanel();
		midPanel.setBackground(Color.white);

		midPanel.add(sp);
		// The restart message and choices are only added once a restart has been needed. midPanel uses
		// JPanel's default FlowLayout, which ignores "Left", so they follow the scroll pane in add
		// order.
		if (bRestartOffered) {
			midPanel.add("Left", messagePanel);
			midPanel.add("Left", toOpenServers);
		}

		add(midPanel);

		return true;
	}

	// okToContinue() is called just before the user navigates away from this
	// card
	public boolean okToContinue() {
		// Nothing to validate here; the restart choice is already stored by the listener on each
		// click.
		return true;
	}

	// Not Used
	public void panelIsDisplayed() {
	}

	// getTitle() must return the title to be used by the taskbar item that is
	// affiliated with this card
	public String getTitle() {
		// Null until setupUI runs; afterwards it is either the substituted title or defaultTitle.
		return titleString;
	}

	class ListenToRadioButtonEvent implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String Label = "";
			String ListItem = "";

			ListItem = e.getActionCommand();
			System.out.println("Selecting : " + ListItem);
			// A command matching neither label leaves both the field and the variable unchanged.
			if (e.getActionCommand().equals(sRestartLabel)) {
				bSelectRestart = true;
				ccpp.setVariable("$NETE_RESTART_NEEDED$", "YES");
			} else if (e.getActionCommand().equals(sDeferRestartLabel)) {
				bSelectRestart = false;
				ccpp.setVariable("$NETE_RESTART_NEEDED$", "NO");
			}

		}
	}

	class ListenToCheckboxEvent implements ItemListener {

		public void itemStateChanged(ItemEvent e) {
			// Maps SELECTED to "YES" and DESELECTED to "NO"; inside this class it shadows the
			// package-level listener of the same name.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				bSelectRestart = true;
				ccpp.setVariable("$NETE_RESTART_NEEDED$", "YES");

			} else if (e.getStateChange() == ItemEvent.DESELECTED) {
				bSelectRestart = false;
				ccpp.setVariable("$NETE_RESTART_NEEDED$", "NO");
			}
		}

	}

}
