/*
 * Builds an installer panel with one check box per web server found in $WEBSERVER_ARRAY_LIST$,
 * below a message box. setupUI sorts the list through ObjectUtils.sortWebServers, keeps it in a
 * static field and sets $WEBSERVER_EXISTS$. If the list is null or empty, it stops with false
 * before adding anything to the panel. okToContinue writes the sorted list back to the installer.
 * It then turns the servers whose isSelected is true into a count, a server and config-path
 * string, and two flags about earlier configuration.
 */
package com.talbevel.brlib.customdialog;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ShowWebServer extends CustomCodePanel{

        GUIAccess gui = null;
        private String defaultMsg = "Default Web Server Message.";

		private String defaultTitle = "Default Select Web Server(s)";
		
		String messageString = null;
		String titleString = null;
		/**
		 * Static, so the sorted list is shared by every instance of this panel and is the list
		 * okToContinue writes back.
		 */
		static ArrayList<WebServerInterface> arrayWebServerList;		
		CustomCodePanelProxy ccpp;
		
        public boolean setupUI(CustomCodePanelProxy ccpp) {
			removeAll();
			try{
				gui = (GUIAccess) ccpp.getService(Class.forName("com.zerog.ia.api.pub.GUIAccess"));
			}
			catch(ClassNotFoundException cnfe){
				System.out.println("Classpath not set correctly");
			}
        	
            
			this.ccpp = ccpp;
			arrayWebServerList = (ArrayList)this.ccpp.getVariable("$WEBSERVER_ARRAY_LIST$");
			titleString = this.ccpp.substitute("$SHOW_WEBSERVER_TITLE$");
			messageString = this.ccpp.substitute("$SHOW_WEBSERVER_MSG$");
			
			// Sorting replaces the list read from the installer, so check boxes and later output
			// follow the sorted order.
			arrayWebServerList = ObjectUtils.sortWebServers(arrayWebServerList);
			if ( (titleString == null) || ( titleString.equals("") ) ) {
				titleString = defaultTitle;
			}
			
			if ( (messageString == null) || ( messageString.equals("") ) ) {
				messageString = defaultMsg;
			}
			
			
            
            /*************** Message Box ***************/
            JTextArea box = new JTextArea(5,33);
            box.setFont(new Font("SansSerif", Font.PLAIN, 12));
            box.setLayout(new FlowLayout(FlowLayout.LEFT));
            box.setLineWrap(true);
            box.setWrapStyleWord(true);
            box.setEditable(false);
            box.append(messageString);
			
			JPanel mPanel = new JPanel();
			mPanel.setBackground(Color.white);
			Dimension d4 = new Dimension(380,100); //change it according to screen size.
			mPanel.setMaximumSize(d4);
			mPanel.setPreferredSize(d4);
			mPanel.setMinimumSize(d4);
			mPanel.setBorder(BorderFactory.createLineBorder(Color.black));
            mPanel.add(box);
            /**************** Message Box end *****************/
            

            /**************** Webserver List *****************/
            JPanel rPanel = new JPanel();
			rPanel.setBackground(Color.white);
			rPanel.setBorder(BorderFactory.createEmptyBorder(0,5,5,0));
			rPanel.setLayout(new BoxLayout(rPanel, BoxLayout.Y_AXIS));
			
			// $WEBSERVER_EXISTS$ is set to "true" or "false" on every call before any list is
			// built, so later steps can test it even when the panel returns false.
			if ( (arrayWebServerList != null) && ( arrayWebServerList.size() > 0 ) ) {
				ObjectUtils.setIAVariable("$WEBSERVER_EXISTS$", "true");
			} else {
				ObjectUtils.setIAVariable("$WEBSERVER_EXISTS$", "false");
				// Returns without adding any component, which also keeps the loop below from
				// running on a null list.
				return false;
			}
			for (int i = 0; i < arrayWebServerList.size(); i++) {
				WebServerInterface wsi = arrayWebServerList.get(i);
				// Each box starts checked or unchecked as its server's isSelected says, and uses
				// the display name as both label and action command.
				JCheckBox checkBox = new JCheckBox(wsi.getServerDisplayName(), wsi.isSelected());
				checkBox.setBackground(Color.white);
				checkBox.addItemListener(new ListenToCheckboxEvent());
				checkBox.setActionCommand(wsi.getServerDisplayName());
				rPanel.add(checkBox);
			}
			JScrollPane sp = new JScrollPane(rPanel);
			sp.setBackground(Color.white);
			Dimension d8 = new Dimension(380,150); //change it to suit screen size.
			sp.setPreferredSize(d8);
			sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			
			/**************** Webserver List End *****************/
            
			JPanel custVPanel = new JPanel();
			custVPanel.setBackground(Color.white);
			custVPanel.add(mPanel);
			
			Dimension minSize = new Dimension(400, 15);
			Dimension prefSize = new Dimension(400, 15);
			Dimension maxSize = new Dimension(32767, 15);
			custVPanel.add(new Box.Filler(minSize, prefSize, maxSize));
            custVPanel.add("South", sp);
            
            add(custVPanel);

            
        	return true;
        }
        
        /**
         * Example: with server X selected and previously configured and server Y unselected, it
         * sets the total to "1", $WEB_SERVER_INFO$ to "X's name,X's config path;", and both
         * earlier-configuration flags to "true".
         */
        public boolean okToContinue() {
        	
        	String selectedWebServer = "";
        	String webServerPreviousConfigured = "false";  
        	String preservedOverwrite = "false";
        	int totalWebServerSelected = 0; 
        	// Writes the sorted static list back first, so the loop and later installer steps see
        	// the sorted order.
        	ccpp.setVariable("$WEBSERVER_ARRAY_LIST$",arrayWebServerList);
        	ArrayList<WebServerInterface> arrayWebServerList = (ArrayList)this.ccpp.getVariable("$WEBSERVER_ARRAY_LIST$");
        	System.out.println("\n************* Webservers selection *************");
        	for (int i =0 ; i < arrayWebServerList.size(); i++) {
        		WebServerInterface wsi = arrayWebServerList.get(i);
        		if (wsi.isSelected()) {
        			System.out.println("[x] "+wsi.getServerDisplayName());
        			// Each selected server adds "name,configPath;", so entries are split on
        			// semicolons and the fields on commas.
        			selectedWebServer += (wsi.getServerName() + "," + wsi.getServerConfigPath() + ";");
        			totalWebServerSelected++;
        			// Each selected server is reset to not configured before the install steps
        			// run.
        			wsi.setConfigured(false);
        			// $WEBSERVER_PRESERVE_OVERWRITE$ becomes "true" only when a selected server
        			// was configured before, which is the case that needs a preserve or overwrite
        			// choice.
        			if (wsi.isPreviousConfigured()) {
        				webServerPreviousConfigured = "true";
        				preservedOverwrite = "true";
        			}
        		} else {
        			// An unselected server that was configured before still sets
        			// $WEBSERVER_PREVIOUS_CONFIGURED$ to "true".
        			if (wsi.isPreviousConfigured()) {
        				webServerPreviousConfigured = "true";
        				System.out.println("[ ] "+wsi.getServerDisplayName());
        			} else {
        				System.out.println("[ ] "+wsi.getServerDisplayName());
        			}
        		}
        	}
        	System.out.println("\n************************************************");
			System.out.println("User selected "+totalWebServerSelected+" webserver(s) to configure.");
			ObjectUtils.setIAVariable("$WEBSERVER_PREVIOUS_CONFIGURED$", webServerPreviousConfigured);
        	ObjectUtils.setIAVariable("$WEBSERVER_PRESERVE_OVERWRITE$", preservedOverwrite);
        	ObjectUtils.setIAVariable("$TOTAL_WEBSERVER_SELECTED$", String.valueOf(totalWebServerSelected));
        	ObjectUtils.setIAVariable("$WEB_SERVER_INFO$", selectedWebServer);
        	return true;
        }
        
        public void panelIsDisplayed() {
        }
        
		public String getTitle () {
        	return titleString;
		}
        	
		
}
