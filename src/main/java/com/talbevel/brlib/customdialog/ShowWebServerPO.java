/*
 * Builds an installer panel with an Overwrite and a Preserve radio button for each web server that
 * is previously configured, selected and not of type "iis". setupUI reads the servers from
 * $WEBSERVER_ARRAY_LIST$ into a static field and resets $NEED_TO_SELECT_WEBSERVER$ to "false".
 * okToContinue writes the list back, subtracts the preserved servers from the selected count, and
 * sets $NEED_TO_SELECT_WEBSERVER$ to "true" when every previously configured server is preserved
 * and none is left to configure.
 */
package com.talbevel.brlib.customdialog;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ShowWebServerPO extends CustomCodePanel{
	private static final long serialVersionUID = 1L;

	        GUIAccess gui = null;
	        private String defaultMsg = "Default Web Server Preserve/Overwrite Message";

			private String defaultTitle = "Default Web Server Preserve/Overwrite Title";
			/**
			 * These labels also form the action commands: Overwrite plus the server's index, and
			 * Preserve plus its display name.
			 */
			protected static final String OVER_WRITE = "Overwrite";
			protected static final String PRESERVE = "Preserve";
			String messageString = null;
			String titleString = null;
			/**
			 * Both fields are static, so every instance of this panel shares the same server list
			 * and proxy.
			 */
			static ArrayList<WebServerInterface> arrayWebServerList;
			static CustomCodePanelProxy ccpp; 
	
	        public boolean setupUI(CustomCodePanelProxy ccpppo) {
				removeAll();
				try{
					gui = (GUIAccess) ccpppo.getService(Class.forName("com.zerog.ia.api.pub.GUIAccess"));
				}
				catch(ClassNotFoundException cnfe){
					System.out.println("Classpath not set correctly");
				}
				
				ccpp = ccpppo;
				arrayWebServerList = new ArrayList<WebServerInterface>();
				
				arrayWebServerList = (ArrayList)ccpp.getVariable("$WEBSERVER_ARRAY_LIST$");
				titleString = ccpp.substitute("$SHOW_PRESERVE_OVERWRITE_TITLE$");
				messageString = ccpp.substitute("$SHOW_PRESERVE_OVERWRITE_MSG$");
				// Reset on every build, so only the okToContinue of the current pass can set it to
				// "true".
				ObjectUtils.setIAVariable("$NEED_TO_SELECT_WEBSERVER$", "false");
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
	            

	            /**************** Preserve/Overwrite instance List *****************/
	            
	            JPanel tPanel = new JPanel();
	            tPanel.setBackground(Color.white);
	            tPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
	            tPanel.setLayout(new BoxLayout(tPanel, BoxLayout.Y_AXIS));
	            for (int i = 0; i < arrayWebServerList.size(); i++) {
	    			WebServerInterface wsi = arrayWebServerList.get(i);
	    			// need to present only previously configured & selected for this process
	    			if (wsi.isPreviousConfigured() && (wsi.isSelected()) && (!wsi.getServerType().equals("iis"))) {
		    			JPanel tSubPanel = new JPanel();
		    			tSubPanel.setBackground(Color.white);
		    			tSubPanel.setLayout(new BoxLayout(tSubPanel, BoxLayout.X_AXIS));
		    			tSubPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		    			//Create the radio buttons.
		    			JRadioButton[] tValuesButton;
		    			tValuesButton = new JRadioButton[2];
		    			// Overwrite starts on when the server is not preserved and Preserve when
		    			// it is, so each row begins with exactly one button on.
		    			tValuesButton[0] = new JRadioButton(OVER_WRITE, !(wsi.isPreserved()));
		    			tValuesButton[0].setBackground(Color.white);
		    			// The index appended here is the position in arrayWebServerList, not the
		    			// row number, so it still points at the right server when earlier servers
		    			// were skipped.
		    			tValuesButton[0].setActionCommand(OVER_WRITE+Integer.toString(i));
		    			// No action command is set here, so Swing reports the button text,
		    			// "Preserve", four spaces and the display name.
		    			tValuesButton[1] = new JRadioButton(PRESERVE+"    " + wsi.getServerDisplayName(), wsi.isPreserved());
		    			tValuesButton[1].setBackground(Color.white);

		    	        // A ButtonGroup per server lets only one of its two buttons be on at a
		    	        // time.
		    	        ButtonGroup group = new ButtonGroup();
		    	        for (int j = 0; j < tValuesButton.length; j++)
		    	        {
		    	        	tValuesButton[j].addActionListener(new ListenToRadioButtonEvent2());
		    	        	group.add(tValuesButton[j]);
		    	        	tSubPanel.add(tValuesButton[j]);
		    	        }
		    			tPanel.add(tSubPanel);
	    			}
	    		}

				JScrollPane sp = new JScrollPane(tPanel);
				sp.setBackground(Color.white);
				Dimension d8 = new Dimension(380,150); //change it to suit screen size.
				sp.setPreferredSize(d8);
				sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				
				/**************** Preserve/Overwrite Instance List End *****************/
	            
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
	         * Writes the shared list back first, then counts selected, preserved-and-selected and
	         * previously configured servers over the whole list, including servers that had no
	         * row.
	         */
	        public boolean okToContinue() {
	        	int totalWebServerSelected = 0; 
	        	int preserveCout = 0;
	        	int previousConfiguredCount = 0;
	        	ccpp.setVariable("$WEBSERVER_ARRAY_LIST$",arrayWebServerList);
	        	
	        	for (int i =0 ; i < arrayWebServerList.size(); i++) {
	        		WebServerInterface wsi = arrayWebServerList.get(i);
	        		if (wsi.isSelected()) {
	        			totalWebServerSelected++;
	        			if (wsi.isPreserved()) {
		        			System.out.println("Preserve instance: "+wsi.getServerDisplayName());
		        			preserveCout++;
	        			} else {
	        				// A selected server that is not preserved is reset to not configured
	        				// so that it gets configured again.
	        				wsi.setConfigured(false);
	        			}
	        		}
	        		if (wsi.isPreviousConfigured()) {
	        			previousConfiguredCount++;
	        		}
	        	}
	        	// Preserved servers need no work, so they do not count as selected: with 3
	        	// selected and 1 preserved, the total is 2.
	        	totalWebServerSelected = totalWebServerSelected - preserveCout;
				ObjectUtils.setIAVariable("$TOTAL_WEBSERVER_SELECTED$", String.valueOf(totalWebServerSelected));

				// Example: A is selected, configured before and preserved, and B is unselected and
				// new, so the total is 1 - 1 = 0 and both counts are 1, which sets the flag to
				// "true"; had B been selected, the total would be 1 and the flag would stay
				// "false".
				if ((previousConfiguredCount == preserveCout) && (0 == totalWebServerSelected)) {
					ObjectUtils.setIAVariable("$NEED_TO_SELECT_WEBSERVER$", "true");
				}
				return true;
	        }
	        
	        public void panelIsDisplayed() {
	        }
	        
			public String getTitle () {
	        	return titleString;
			}

}
