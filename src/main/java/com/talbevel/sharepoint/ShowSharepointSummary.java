/*
 * Shows a read-only installer panel with a message above a configuration summary. setupUI clears
 * the panel, reads $SUMMARY_TITLE$, $SUMMARY_MSG$ and $TOTAL_CONFIG_SUMMARY$, and builds two text
 * areas from them. The message goes into a fixed-size bordered box, and the summary goes into a
 * scroll pane below it. getTitle returns the title captured by setupUI, so it is null until
 * setupUI has run. okToContinue always lets the user proceed.
 */
package com.talbevel.sharepoint;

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

public class ShowSharepointSummary extends CustomCodePanel {

    GUIAccess gui = null;
    

	String messageString = null;
	String titleString = null;
	String summaryString="";
	String isWAEnabled = "NO";
	CustomCodePanelProxy  ccpp;
  
	
    public boolean setupUI(CustomCodePanelProxy ccpp) {

        // Clears earlier components so that calling setupUI again rebuilds the panel instead of
        // stacking duplicates.
        removeAll();
        try {
            // If the class lookup fails, only a console line is printed and gui stays null; setup
            // carries on.
            gui = (GUIAccess)ccpp.getService(Class.forName("com.zerog.ia.api.pub.GUIAccess"));
        }catch (ClassNotFoundException cnfe) {
            System.out.println("Classpath not set correctly");
        }
                  
        JTextArea summaryArea;

        this.ccpp = ccpp;

        // Values are read once here, so variable changes made after setup are not shown.
        titleString = this.ccpp.substitute("$SUMMARY_TITLE$");
        messageString = this.ccpp.substitute("$SUMMARY_MSG$");
        summaryString= this.ccpp.substitute("$TOTAL_CONFIG_SUMMARY$");
 
		// creating and adding messageArea (top part of panel)
        JTextArea messageArea = new JTextArea(4, 33);
		messageArea.setFont(new Font("SansSerif", Font.PLAIN,12));
       	messageArea.setLayout(new FlowLayout(FlowLayout.LEFT));
        // Wraps at word boundaries inside the 33-column area, so long messages don't need
        // horizontal scrolling.
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setEditable(false);
        messageArea.append(messageString);
        

        JPanel messagePanel = new JPanel();
        messagePanel.setBackground(Color.white);
        // Setting the minimum, preferred and maximum sizes alike pins the message box at 385x100
        // whatever the layout.
        Dimension d = new Dimension(385,100);
        messagePanel.setMaximumSize(d);
        messagePanel.setPreferredSize(d);
        messagePanel.setMinimumSize(d);
        messagePanel.setBorder(BorderFactory.createLineBorder(Color.gray));
        messagePanel.add(messageArea);
        

		// creating and adding summary panel (bottom part of panel)
        summaryArea= new JTextArea(10, 30);
		summaryArea.setFont(new Font("", Font.PLAIN,12));
        summaryArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		summaryArea.setEditable(false);
		summaryArea.append(summaryString);

		// Scrollbars appear only when the summary exceeds the 385x178 viewport; the summary area
		// has no line wrap, so long lines scroll horizontally.
		JScrollPane summaryPanel = new JScrollPane(summaryArea);
		summaryPanel.setBackground(Color.white);
		summaryPanel.setPreferredSize(new Dimension(385,178));
		summaryPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		summaryPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		JPanel masterPanel = new JPanel();
        masterPanel.setBackground(Color.white);
		masterPanel.add(messagePanel);
		masterPanel.add(summaryPanel);
		add(masterPanel);
		        
		return true;
    }    

  public boolean okToContinue() {
    System.out.println("***** User confirmed configuration selection *****");
    return true;
  }

  public void panelIsDisplayed() {
    //Do nothing as the info needed for this page is read at code init 
    // time . Could consider doing all that in this method call
  }

  public String getTitle() {
    return this.titleString;
  }


 }
