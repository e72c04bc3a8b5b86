/*
 * Shows a read-only confirmation screen. It lists the summary text, each selected virtual site
 * with the action chosen for it, and the web agent flag. setupUI reads the title, message, summary
 * and flag text from installer variables and uses built-in text when a value is null or empty. It
 * then builds a message box above a scrolling text area. The site objects come from
 * $VIRTUAL_SITE_ARRAY_LIST$, the same variable ShowConfiguredVirtualSites reads, so a site marked
 * preserved there shows as Preserve here. okToContinue only logs and always returns true.
 */
package com.talbevel.brlib.customdialog;

import com.talbevel.brlib.utilities.webservers.VirtualSite;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 
 * Description: This class displays a summary of the running total of selected web server
 * instances/virtual sites and their corresponding configuration choice.
 * 
 */
public class ShowSummary extends com.zerog.ia.api.pub.CustomCodePanel {
    private static final long serialVersionUID = 1L;
    GUIAccess gui = null;
    private String defaultTitle = "Default Confirm Web Server(s) Selection";
    private String defaultMsg = "Default Web Server Confirmation Message";
    String messageString = null;
    String titleString = null;
    String summaryString = "";
    String isWAEnabled =  "";
    /**
     * Held per instance, unlike the static proxy in ShowConfiguredVirtualSites, and reassigned on
     * each setupUI.
     */
    CustomCodePanelProxy ccpp;
    
    /** To set The message and title and display the text based on the web server choice in Custom dialog
     * @see com.zerog.ia.api.pub.CustomCodePanel#setupUI(com.zerog.ia.api.pub.CustomCodePanelProxy)
     */
    public boolean setupUI(CustomCodePanelProxy ccpp) {
        this.removeAll();
        //Creates the GuiAccess Object, which is a class defined for accessing GUI - like JCombo boxes. 
        try {
            gui = (GUIAccess) ccpp.getService(Class.forName("com.zerog.ia.api.pub.GUIAccess"));
        } catch (ClassNotFoundException e) {
            System.out.println("Classpath not set correctly");
        }
        this.ccpp = ccpp;
        this.titleString = this.ccpp.substitute("$SUMMARY_TITLE$");
        this.messageString = this.ccpp.substitute("$SUMMARY_MSG$");
        this.summaryString = this.ccpp.substitute("$TOTAL_CONFIG_SUMMARY$");
        // Whatever text this substitutes to is shown as is; no default is applied.
        this.isWAEnabled = this.ccpp.substitute("$IS_ENABLE_WEBAGENT$");
        StringBuffer selectedWebServerString = new StringBuffer();

        // May be null, in which case both the loop and the "Selected Sites" heading are skipped.
        ArrayList virtualSiteList = (ArrayList)ccpp.getVariable("$VIRTUAL_SITE_ARRAY_LIST$");
        
        if(titleString == null || titleString.equals("")){
            titleString = defaultTitle;
        }
        
        if(messageString == null || messageString.equals("")){
            messageString = defaultMsg;
        }
        
        if(summaryString == null || summaryString.equals("")){
            // This fallback appears inside the text area; the title and message fallbacks go to
            // the panel title and the message box.
            summaryString="***** No Webserver was selected for configuration. ******";
        }
        
        if(virtualSiteList != null) {
            for(int index=0; index < virtualSiteList.size(); index++){
                VirtualSite virtualSite=(VirtualSite)virtualSiteList.get(index);
                String configConstraint="Configure";
                // Sites that are not selected are left out of the list entirely.
                if(virtualSite.isSelected()){
                    System.out.println(virtualSite.getSiteName());
                    // The first true flag wins, in the order Preserve, Overwrite, Un-configure,
                    // and a site with none set shows Configure. E.g. a site with both preserved
                    // and overwrite set yields "(Preserve)".
                    if ( virtualSite.isPreserved() )
                    {
                        configConstraint = "Preserve";
                    }
                    else if ( virtualSite.getOverwriteSite() )
                    {
                        configConstraint = "Overwrite";
                    }
                    else if ( virtualSite.getUnconfigureSite() )
                    {
                        configConstraint = "Un-configure";
                    }
                    else 
                    {
                        configConstraint = "Configure";
                    }
                    
                    // Each entry is indented four spaces and ends in a newline, e.g. "    site1
                    // (Overwrite)".
                    selectedWebServerString.append("    " + virtualSite.getSiteName() + " (" + configConstraint + ")" + "\n");
                }
            }
        }
        
        JTextArea msgTxtArea = new JTextArea(4,33);
        Font f =  new Font("SansSerif", Font.PLAIN , 12);
        msgTxtArea.setFont( f );
        msgTxtArea.setLayout(new FlowLayout(FlowLayout.LEFT));
        msgTxtArea.setLineWrap(true);
        msgTxtArea.setWrapStyleWord(true);
        msgTxtArea.setEditable(false);
        msgTxtArea.append(messageString);
        
        JPanel msgPanel = new JPanel();
        msgPanel.setBackground(Color.white);
        Dimension desiredTxtArea = new Dimension(385, 100);
        msgPanel.setMaximumSize(desiredTxtArea);
        msgPanel.setPreferredSize(desiredTxtArea);
        msgPanel.setMinimumSize(desiredTxtArea);
        msgPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
        msgPanel.add(msgTxtArea);
        
        
        JTextArea selectedText = new JTextArea(10,30);
        selectedText.setFont(new Font("",Font.PLAIN,12));
        selectedText.setLayout(new FlowLayout(FlowLayout.LEFT));
        selectedText.setEditable(false);
        // The summary comes first, then the heading and site lines, then the agent flag.
        selectedText.append(summaryString);
        if (virtualSiteList != null){
            selectedText.append("Selected Sites: \n");
            selectedText.append(selectedWebServerString.toString());
        }
        // The leading newline puts the flag on a fresh line; after site entries, which end in a
        // newline, this leaves one blank line before it.
        selectedText.append("\nIS WebAgent Enabled:  " + isWAEnabled);
        JScrollPane selectedTextScroll = new JScrollPane(selectedText);
        selectedTextScroll.setBackground(Color.white);
        // A fixed 385x178 viewport matching the message box width; longer text scrolls vertically.
        selectedTextScroll.setPreferredSize(new Dimension(385, 178));
        selectedTextScroll.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        selectedTextScroll.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        JPanel pnlContents = new JPanel();
        pnlContents.setBackground(Color.white); 
        pnlContents.add(msgPanel);
        pnlContents.add(selectedTextScroll);
        add(pnlContents);

        return (true);

    }

    /**
     * Display the title of the panel
     * @see com.zerog.ia.api.pub.CustomCodePanel#getTitle()
     */
    public String getTitle() {
        // Null until setupUI has run.
        return (titleString);
    }
    
    /**
    * @see com.zerog.ia.api.pub.CustomCodePanel#okToContinue()
    */
    public boolean okToContinue(){
        System.out.println("***** User confirmed configuration selection *****");
        // Nothing is checked or written before the installer moves on.
        return(true);
    }
    /**
     * @see com.zerog.ia.api.pub.CustomCodePanel#panelIsDisplayed()
     */
   public void panelIsDisplayed()
   {
   }   

}
