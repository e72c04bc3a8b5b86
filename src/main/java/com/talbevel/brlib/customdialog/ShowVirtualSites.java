/*
 * Builds an installer panel that lists the IIS virtual sites as check boxes under a "Select All"
 * box, and records which unconfigured sites the user picks. setupUI fetches the sites from
 * IISUtility for the installer's $IIS_VERSION$ and stores the list under
 * $VIRTUAL_SITE_ARRAY_LIST$. It also builds the check boxes in the same order as that list. The
 * ListenEvent listener turns each check or uncheck into VirtualSite.setSelectedSite calls and
 * copies the entry into IISUtility.arrayVirtulaSitesList at the same index. Three boolean flags
 * stop the cascades caused by Select All from being handled as single clicks. okToContinue later
 * reads the stored list and publishes a count and a name list, so setupUI must run before the
 * listener or okToContinue are used.
 */
package com.talbevel.brlib.customdialog;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.VirtualSite;
import com.talbevel.webagent.config.IISUtility;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ShowVirtualSites extends CustomCodePanel{
	
        GUIAccess gui = null;
        private String defaultMsg = "Select virtual sites(s) to be configured. Already configured sites can be unconfigured,"
                        + " reconfigured and preserved in the next step.";

		private String defaultTitle = "Select Virtual Site(s)";
		
		String messageString = null;
		String titleString = null;
		CustomCodePanelProxy ccpp;
		/**
		 * Holds the site check boxes in the order of the stored site list, so index i here and
		 * index i in $VIRTUAL_SITE_ARRAY_LIST$ refer to the same site; the Select All branches of
		 * the listener rely on that pairing.
		 */
		ArrayList<JCheckBox> checkBoxArrayList;
		JCheckBox selectAll;
		/**
		 * Set when Select All is checked, so the SELECTED events that setSelected(true) fires on
		 * each site box skip the single-site branch; it is cleared at the end of every DESELECTED
		 * event.
		 */
		boolean selectedFlag = false;
		/**
		 * Set while Select All is being unchecked, so the DESELECTED events fired by each site box
		 * skip the single-site branch; any later SELECTED event clears it.
		 */
		boolean deselectedFlag = false;
		/**
		 * Cleared when a single site is unchecked, just before Select All is unchecked in code, so
		 * that this programmatic uncheck leaves the other site boxes alone; any SELECTED event
		 * sets it back to true.
		 */
		boolean enterDeSelectAll = true;

		
        public boolean setupUI(CustomCodePanelProxy ccpp) {
        	System.out.println("ShowVirtualSites*****************");
        	checkBoxArrayList = new ArrayList<JCheckBox>();
        	// Clears components from an earlier call so that a rebuilt panel does not show a
        	// second copy of the message and list.
        	removeAll();
			try{
				gui = (GUIAccess) ccpp.getService(Class.forName("com.zerog.ia.api.pub.GUIAccess"));
			}
			catch(ClassNotFoundException cnfe){
				System.out.println("Classpath not set correctly");
			}
			
			this.ccpp = ccpp;
			//check exisitng virtual sites and their status and present it here
			String iisVersion = (String)ccpp.getVariable("$IIS_VERSION$");
			
			java.util.ArrayList listCurrentVirtualSite = new java.util.ArrayList();
			listCurrentVirtualSite = IISUtility.getVirtualSites(iisVersion);
			int numbervirtualsites = listCurrentVirtualSite.size();
			System.out.println("Number of sites present in IIS: "+ numbervirtualsites);
			
			// Stored so that the listener and okToContinue both work from this list of VirtualSite
			// entries, not from the check boxes.
			this.ccpp.setVariable("$VIRTUAL_SITE_ARRAY_LIST$",listCurrentVirtualSite);
			
			titleString = this.ccpp.substitute("$SHOW_VIRTUAL_SITE_TITLE$");
			messageString = this.ccpp.substitute("$SHOW_VIRTUAL_SITE_TITLE_MSG$");
			
			// A null or empty substitution falls back to the built-in title and message.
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
			// Equal minimum, preferred and maximum sizes pin the message panel at 380x100 pixels,
			// which holds the 5-row, 33-column text area.
			Dimension d4 = new Dimension(380,100); //change it according to screen size.
			mPanel.setMaximumSize(d4);
			mPanel.setPreferredSize(d4);
			mPanel.setMinimumSize(d4);
			mPanel.setBorder(BorderFactory.createLineBorder(Color.black));
            mPanel.add(box);
            /**************** Message Box end *****************/
            

            /**************** Virtual Sites List *****************
             ********Virtual Sites List - Select All or Not ******/
            JPanel selectPanel = new JPanel();
			selectPanel.setBackground(Color.white);
			selectPanel.setBorder(BorderFactory.createEmptyBorder(0,5,5,0));
			selectPanel.setLayout(new BoxLayout(selectPanel, BoxLayout.Y_AXIS));

            JPanel rPanel = new JPanel();
			rPanel.setBackground(Color.white);
			rPanel.setBorder(BorderFactory.createEmptyBorder(0,20,20,0));
			rPanel.setLayout(new BoxLayout(rPanel, BoxLayout.Y_AXIS));
			
            JPanel sPanel = new JPanel();
			sPanel.setBackground(Color.white);
			sPanel.setBorder(BorderFactory.createEmptyBorder(0,5,5,0));
			sPanel.setLayout(new BoxLayout(sPanel, BoxLayout.Y_AXIS));
			
			
			selectAll = new JCheckBox("Select All", false);
			selectAll.setBackground(Color.white);
			selectAll.addItemListener(new ListenEvent());
			selectAll.setActionCommand("Select All");
			selectPanel.add(selectAll);
			
			// Builds one box per site, checked as its VirtualSite says; boxes of configured sites
			// are disabled, so only the Select All code can change them.
			for (int i = 0; i < listCurrentVirtualSite.size(); i++) {
				VirtualSite vSite = (VirtualSite)listCurrentVirtualSite.get(i);
				System.out.println("siteName:"+vSite.getSiteName()+" is selected ??"+vSite.isSelected());
				System.out.println("siteAppPool: "+vSite.getAppPool());
				System.out.println("siteAppPoolPipelineMode: "+vSite.getPipeLineMode());
				
				String displayString = vSite.getSiteName();
				final JCheckBox checkBox = new JCheckBox(displayString, vSite.isSelected());
				if (vSite.alreadyConfigured()) {
					checkBox.setEnabled(false);
				}
				checkBox.setBackground(Color.white);
				checkBox.addItemListener(new ListenEvent());
				// The site name becomes the action command, which the listener matches against
				// VirtualSite names to find the entry a box belongs to.
				checkBox.setActionCommand(vSite.getSiteName());
				rPanel.add(checkBox);
				checkBoxArrayList.add(checkBox);
			}
			
			sPanel.add(selectPanel);
			sPanel.add(rPanel);
			
			
			
			JScrollPane sp = new JScrollPane(sPanel);
			sp.setBackground(Color.white);
			Dimension d8 = new Dimension(380,150); //change it to suit screen size.
			sp.setPreferredSize(d8);
			sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			
			/**************** Virtual Sites List End *****************/
            
			JPanel custVPanel = new JPanel();
			custVPanel.setBackground(Color.white);
			custVPanel.add(mPanel);
			
			// The filler keeps a fixed 15-pixel-high gap between the message panel and the scroll
			// pane.
			Dimension minSize = new Dimension(400, 15);
			Dimension prefSize = new Dimension(400, 15);
			Dimension maxSize = new Dimension(32767, 15);
			custVPanel.add(new Box.Filler(minSize, prefSize, maxSize));
            custVPanel.add("South", sp);
            
            add(custVPanel);

            
        	return true;
        }
        
        /**
         * Counts only sites that are selected and not yet configured; for example, with A
         * configured and checked, B checked and C unchecked, it sets $TOTAL_SITES_SELECTED$ to "1"
         * and $SITE_INFO$ to "B;".
         */
        public boolean okToContinue() {
        	
        	String selectedSites = "";
        	int totalSitesSelected = 0; 
        	ArrayList<VirtualSite> arrayVirtualSiteList = (ArrayList)ccpp.getVariable("$VIRTUAL_SITE_ARRAY_LIST$");
        	System.out.println("\n************* VIRTUAL SITE SELECTION *************");
        	
        	//get the user selected sites from the VirtualSite ArrayList
        	for (int i = 0; i < arrayVirtualSiteList.size(); i++) {
        		VirtualSite vs = arrayVirtualSiteList.get(i);
        		if ((vs.isSelected()) && (!(vs.alreadyConfigured()))) {
        			System.out.println("[selected Site] "+vs.getSiteName());
        			totalSitesSelected++;
        			selectedSites += (vs.getSiteName() + ";");
        		}
        	}
        	
        	System.out.println("\n************************************************");
        	System.out.println("User selected "+totalSitesSelected+" site(s) to configure.");
        	ObjectUtils.setIAVariable("$TOTAL_SITES_SELECTED$", String.valueOf(totalSitesSelected));
        	// Each selected name is followed by a semicolon, so an empty string means no sites
        	// were chosen.
        	ObjectUtils.setIAVariable("$SITE_INFO$", selectedSites);
        	return true;
        }
        
		public void panelIsDisplayed() {
			;
		}
        
		public String getTitle () {
        	return titleString;
		}
        	
		/**
		 * Handles item events from both the Select All box and every site box; setSelected calls
		 * made here fire nested events into this same method, which the three flags sort out.
		 */
		class ListenEvent implements ItemListener {
                		
			public void itemStateChanged(ItemEvent ie) {
				JCheckBox chkBox = (JCheckBox)ie.getSource();
				VirtualSite vSite;
				ArrayList listCurrentVirtualSite = (ArrayList)ccpp.getVariable("$VIRTUAL_SITE_ARRAY_LIST$");
				if (ie.getStateChange() == ItemEvent.SELECTED) {
					if (chkBox.getActionCommand().trim().equals("Select All")) {
						selectedFlag = true;
						System.out.println("-------- Select All is Selected --------"+selectedFlag);
						// Relies on the index pairing: box i and site i are updated together, and
						// site i is copied into IISUtility.arrayVirtulaSitesList at the same
						// position.
						for (int i = 0; i < checkBoxArrayList.size(); i++) {
							JCheckBox thisChkBox = checkBoxArrayList.get(i);
							vSite = (VirtualSite)listCurrentVirtualSite.get(i);
							System.out.println("Site to be selected: "+vSite.getSiteName()+" CheckBox to be checked: "+thisChkBox.getActionCommand().trim());
							thisChkBox.setSelected(true);
							vSite.setSelectedSite(true);
							IISUtility.arrayVirtulaSitesList.set(i, vSite);
						}
					}
					// Skipped while Select All is cascading, because selectedFlag is still true
					// then; a real single check finds its site by trimmed name.
					if (selectedFlag!=true) // A single site was checked.
					{ 
						selectedFlag = false;
						System.out.println("-------- Single Site is selected --------"+selectedFlag);
						for (int i = 0; i < listCurrentVirtualSite.size(); i++) {
							vSite = (VirtualSite)listCurrentVirtualSite.get(i);
							if (chkBox.getActionCommand().trim().equals(vSite.getSiteName().trim())) {
								vSite.setSelectedSite(true);
								System.out.println("Selected Site: "+vSite.getSiteName());
								IISUtility.arrayVirtulaSitesList.set(i, vSite);
							}
						}
					}
					// Any check re-arms the Select All uncheck path and ends a deselect-all
					// cascade.
					enterDeSelectAll = true;
					deselectedFlag = false;
				} else if (ie.getStateChange() == ItemEvent.DESELECTED){
					// enterDeSelectAll is false only when the uncheck came from the single-site
					// branch below, so a programmatic uncheck of Select All leaves the other site
					// boxes unchanged.
					if ( (chkBox.getActionCommand().trim().equals("Select All")) && (enterDeSelectAll) ) {
						deselectedFlag = true;
						System.out.println("-------- Select All is DeSelected -------"+deselectedFlag);
						for (int i = 0; i < checkBoxArrayList.size(); i++) {
							JCheckBox thisChkBox = checkBoxArrayList.get(i);
							vSite = (VirtualSite)listCurrentVirtualSite.get(i);
							System.out.println("Site to be DEselected: "+vSite.getSiteName()+" CheckBox to be DEchecked: "+thisChkBox.getActionCommand().trim());
							// Configured sites stay selected and checked even when Select All is
							// cleared.
							if (vSite.alreadyConfigured()) {
								vSite.setSelectedSite(true);
								thisChkBox.setSelected(true);
							} else {
								vSite.setSelectedSite(false);
								thisChkBox.setSelected(false);
							}
							IISUtility.arrayVirtulaSitesList.set(i, vSite);
						}
					}
					// Trace: unchecking site B clears its entry and then enterDeSelectAll, and
					// then unchecks Select All. The nested Select All event skips the mass uncheck
					// and matches no site name, so sites A and C keep their state.
					if ( deselectedFlag!=true) {// A single site was unchecked; clear Select All.
						System.out.println("-------- Single Site is DEselected --------");
						for (int i = 0; i < listCurrentVirtualSite.size(); i++) {
							vSite = (VirtualSite)listCurrentVirtualSite.get(i);
							if (chkBox.getActionCommand().equals(vSite.getSiteName())) {
								vSite.setSelectedSite(false);
								System.out.println("Deselected Site: "+vSite.getSiteName());
								IISUtility.arrayVirtulaSitesList.set(i, vSite);
							}
						}
						enterDeSelectAll = false;
						selectAll.setSelected(false);
					}
					// Resetting this lets the next single check reach the single-site branch, even
					// after a Select All check.
					selectedFlag = false;
				}
			}
		}
}
