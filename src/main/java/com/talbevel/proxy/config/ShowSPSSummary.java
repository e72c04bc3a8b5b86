/*
 * An installer panel that shows a message box above a scrollable, read-only text area holding
 * $TOTAL_CONFIG_SUMMARY$. setupUI clears the panel and rebuilds it from installer variables each
 * time it is called. An empty or missing title or message falls back to a default, while the
 * summary is shown as substituted. The panel always lets the user continue.
 */
package com.talbevel.proxy.config;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Custom panel for showing gateway summary
 * 
 */

public class ShowSPSSummary extends CustomCodePanel {
	/**
	 * This is looked up in setupUI; it stays null if the lookup fails.
	 */
	GUIAccess gui = null;
	private String defaultTitle = "Secure Proxy Configuration Summary";
	private String defaultMsg = "Secure Proxy Configuration Summary";
	String messageString = null;
	String titleString = null;
	String summaryString = "";

	CustomCodePanelProxy ccpp;
	
	public boolean setupUI(CustomCodePanelProxy ccpp) {
		// Clear the screen
		this.removeAll();
		// A missing class is only printed, and the panel is still built.
		try {
			this.gui = (GUIAccess) ccpp.getService(Class.forName("com.zerog.ia.api.pub.GUIAccess"));
		} catch (ClassNotFoundException cnfe) {
			System.out.println("Classpath not set correctly");
		}

		this.ccpp = ccpp;
		titleString = this.ccpp.substitute("$SUMMARY_TITLE$");
		messageString = this.ccpp.substitute("$SUMMARY_MSG$");
		// No default is applied here, so an empty substitution leaves the summary area blank.
		summaryString = this.ccpp.substitute("$TOTAL_CONFIG_SUMMARY$");
		
		if (titleString == null || titleString.equals("")) {
			titleString = defaultTitle;
		}
		if (messageString == null || messageString.equals("")) {
			messageString = defaultMsg;
		}
		
		// The text area is 5 rows by 33 columns and wraps long text at word boundaries.
		JTextArea msgTextArea=new JTextArea(5,33);
		msgTextArea.setFont( new Font( "SansSerif", Font.PLAIN, 12 ) );
		msgTextArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		msgTextArea.setLineWrap(true);
		msgTextArea.setWrapStyleWord(true);
		msgTextArea.setEditable(false);
		msgTextArea.append(messageString);
		
		JPanel msgPanel= new JPanel();
		msgPanel.setBackground(Color.white);
		// Equal maximum, preferred and minimum sizes of 375 by 100 keep the message box at a fixed
		// size.
		Dimension msdDim= new Dimension(375,100);
		msgPanel.setMaximumSize(msdDim);
		msgPanel.setPreferredSize(msdDim);
		msgPanel.setMinimumSize(msdDim);
		msgPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
		msgPanel.add(msgTextArea);
		
		// The summary area does not wrap lines, unlike the message area.
		JTextArea summTextArea=new JTextArea(10,30);
		summTextArea.setFont( new Font( "", Font.PLAIN, 12 ) );
		summTextArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		summTextArea.setEditable(false);
		summTextArea.append(summaryString);
		JScrollPane scrollPanel= new JScrollPane(summTextArea);
		scrollPanel.setBackground(Color.white);
		scrollPanel.setPreferredSize(new Dimension(375,178));
		// The vertical scrollbar shows even when the summary fits.
		scrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		JPanel panel = new JPanel();
		panel.setBackground(Color.white);
		panel.add(msgPanel);
		panel.add(scrollPanel);
		add(panel);
		return true;
	}
	
	// This is only here because its prototype is inherited from the
	// interface specification.
	public void panelIsDisplayed() {
	}

	/**
	 * No check is made, so continuing is never blocked.
	 */
	public boolean okToContinue() {

		System.out.println("***** User confirmed configuration selection *****");

		return true;
	}

	/**
	 * This returns null if called before setupUI has run.
	 */
	public String getTitle() {
		return this.titleString;
	}

	
}
