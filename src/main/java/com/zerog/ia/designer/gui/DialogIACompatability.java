/*
 * Shows a modeless warning that an older project is being opened, with buttons to continue or to
 * exit without saving. Callers set the static show flag and call showMe, which builds the dialog
 * only while that flag is true. The constructor creates the labels and buttons, stacks them in one
 * column and registers this object as their listener. Continue closes the dialog, while Exit
 * closes it through setVisible, which clears the flag, and then passes the exit to the parent
 * frame according to its type.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.Installer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.Flexeraad2;
import unnamed.Flexeraaif;
import unnamed.Flexeraark;
import unnamed.Flexeraat4;
import unnamed.Flexeraatr;

public class DialogIACompatability implements ActionListener {
	private static final String versionString = Installer.getVersionString();
	private static final GridBagConstraints constraints = null;
	/**
	 * Each entry becomes one label row, so adding a line adds a row and moves the buttons down one
	 * row.
	 */
	private static final String[] messageLines = {
		"You are opening an older project.  Some features",
		"may be incompatible with this new version.",
		"Please see the user manual for more information."
	};
	private static final String dialogTitle = "Converting older InstallAnywhere Project Files to " + versionString;
	private JDialog dialog;
	private Flexeraatr continueButton;
	private Flexeraatr exitButton;
	private Flexeraat4 layout;
	private JLabel messageLabels[];
	private JPanel buttonPanel;
	private Container contentPane;
	private Frame parent;
	/**
	 * Static, so one flag gates every instance: showMe reads it and setVisible(false) clears it.
	 */
	private static boolean showMeFlag;

	private DialogIACompatability(Frame parent) {
		if (dialog != null && dialog.isVisible()) {
			dialog.toFront();
			return;
		}

		// The third argument false makes the dialog modeless, so showMe returns while the dialog
		// is still open.
		dialog = new JDialog(parent, dialogTitle, false);
		this.parent = parent;
		contentPane = dialog.getContentPane();
		createComponents();
		layoutComponents();
		addListeners();
		dialog.pack();
		Flexeraark.ac(dialog);
	}

	private void createComponents() {

		layout = new Flexeraat4();

		buttonPanel = new JPanel();

		continueButton = new Flexeraatr("Continue");
		exitButton = new Flexeraatr("Exit Without Saving");

		messageLabels = new JLabel[messageLines.length];
		for (int i = 0; i < messageLabels.length; i++) {
			messageLabels[i] = new JLabel(messageLines[i]);
		}
	}

	private void layoutComponents() {
		for (int i = 0; i < messageLabels.length; i++) {
			// Only the first label gets a 10-pixel top gap, and the others stack directly beneath
			// it.
			int topInset = (i == 0 ? 10 : 0);
			layout.add(messageLabels[i], 0, i, 1, 1, 0, new Insets(topInset, 10, 0, 10), GridBagConstraints.WEST, 1.0, 0.0);
		}

		buttonPanel.setLayout(new GridLayout(1, 2, 10, 0));
		buttonPanel.add(continueButton);
		buttonPanel.add(exitButton);
		// Row messageLabels.length puts the buttons just below the last label, which is row 3 with
		// the three current lines.
		layout.add(buttonPanel, 0, messageLabels.length, 1, 1, 0, new Insets(20, 10, 10, 10), GridBagConstraints.CENTER, 0.0, 0.0);
		contentPane.add(layout);
	}

	private void addListeners() {
		continueButton.addActionListener(this);
		exitButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		Component c = (Component) e.getSource();
		if (c == continueButton) {
			// This calls the dialog directly and not this class's setVisible, so the show flag
			// keeps its value on Continue.
			dialog.setVisible(false);
			dialog.dispose();
		} else if (c == exitButton) {
			exitDesigner();
		}
	}

	public static boolean getShowMe() {
		return showMeFlag;
	}

	public static void setShowMe(boolean show) {
		showMeFlag = show;
	}

	public static void showMe(Frame parent) {
		if (getShowMe()) {
			DialogIACompatability dia = new DialogIACompatability(parent);
			dia.setVisible(true);
		}
	}

	private void exitDesigner() {
		setVisible(false);
		if (parent != null && (parent instanceof Flexeraad2)) {
			((Flexeraad2) parent).ad();
		} else if (parent != null && (parent instanceof Flexeraaif)) {
			((Flexeraaif) parent).ar(false);
		} else {
			// With a null parent, or a parent of neither type, nothing exits and only this message
			// is printed, but the dialog is already closed.
			System.err.println("*** DialogIACompatability: CANNOT EXIT DESIGNER, parent = " + parent);
		}
	}

	public void setVisible(boolean state) {
		dialog.setVisible(state);
		if (!state) {
			// Set the ShowMeFlag to false, so that this dialog doesn't get
			// re-displayed unless requested.
			showMeFlag = false;
			dialog.dispose();
		}
	}
}
