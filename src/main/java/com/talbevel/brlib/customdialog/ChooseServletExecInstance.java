/*
 * Shows one radio button per ServletExec server stored in the installer variable
 * $SERVLETEXEC_ARRAY_LIST$ and, when the panel is left, records the chosen server's name in
 * $SERVLETEXEC_INSTANCE_NAME$. setupUI reads that list and the title and message variables, then
 * builds a bordered message box above a scrolling column of buttons. If the list is empty it logs
 * an error and stops instead. okToContinue writes the list back and picks the first server flagged
 * as selected, so it depends on setupUI having filled the static proxy and list first.
 */
package com.talbevel.brlib.customdialog;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.webservers.ServletExecServer;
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
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ChooseServletExecInstance extends CustomCodePanel
{
   private static final long serialVersionUID = 1L;
   GUIAccess                 gui              = null;
   private String            defaultMsg       = "Default Radio Button Message.";
   private String            defaultTitle     = "Default Radio";
   String                    messageString    = null;
   String                    titleString      = null;
   /**
    * Static, so it is shared by every instance of this panel. setupUI replaces it on each call and
    * okToContinue reads it, so okToContinue must follow a setupUI call that got past the list
    * load.
    */
   static ArrayList<ServletExecServer> arrayServletExecList = null;
   static CustomCodePanelProxy ccpp = null;
   /**
    * Groups the radio buttons so that at most one of them is checked at a time. It is rebuilt on
    * every setupUI call.
    */
   static ButtonGroup cbg = null;
   

	/*
	* This method initializes the UI. It substitutes the variables and builds one radio button per ServletExec instance.
	* @see com.zerog.ia.api.pub.CustomCodePanel#setupUI(com.zerog.ia.api.pub.CustomCodePanelProxy)
	*/
   public boolean setupUI(CustomCodePanelProxy ccpp)
   {
   	// Drops the components from any earlier setupUI call, so repeated calls do not stack a second
   	// copy of the layout.
   	this.removeAll();   	
	    try 
	    {
	    	// The service is looked up by class name. If that class cannot be found, only a
	    	// message is printed and gui stays null.
	    	gui = (GUIAccess)ccpp.getService(Class.forName("com.zerog.ia.api.pub.GUIAccess"));
	    } 
	    catch (ClassNotFoundException e) 
	    {	    	
				System.out.println("Classpath not set correctly");
			}
	    ChooseServletExecInstance.ccpp = ccpp;
	    arrayServletExecList = new ArrayList<ServletExecServer>();

	    // An unset installer variable (no instance was found) leaves the list empty, which the
	    // isEmpty check below reports.
	    if (ChooseServletExecInstance.ccpp.getVariable("$SERVLETEXEC_ARRAY_LIST$") != null)
	    	arrayServletExecList = (ArrayList<ServletExecServer>) ChooseServletExecInstance.ccpp.getVariable("$SERVLETEXEC_ARRAY_LIST$");
	    titleString   = ChooseServletExecInstance.ccpp.substitute("$SHOW_RADIO_BUTTON_TITLE$");
	    messageString = ChooseServletExecInstance.ccpp.substitute("$SHOW_RADIO_BUTTON_MSG$");
	    
	    // Set default if there are no values
	    if(titleString == null || titleString.equals("") )
	    {
	    	titleString   = defaultTitle;
	    }
	    if(messageString == null || messageString.equals(""))
	    {
	    	messageString = defaultMsg;
	    }

	    /* Label above radio buttons */
			JTextArea jtbl = new JTextArea(5,33);
			jtbl.setFont(new Font("SansSerif", Font.PLAIN, 12));
			jtbl.setLayout(new FlowLayout(FlowLayout.LEFT));
			// Long message lines are wrapped at word boundaries.
			jtbl.setLineWrap(true);
			jtbl.setWrapStyleWord(true);
			jtbl.setEditable(false);
			jtbl.append(messageString);
			JPanel labelPanel = new JPanel();
			labelPanel.setBackground(Color.white);
			Dimension preferredTASize = new Dimension(380, 100);
			labelPanel.setMaximumSize(preferredTASize);
			labelPanel.setPreferredSize(preferredTASize);
			labelPanel.setMinimumSize(preferredTASize);
			labelPanel.setBorder(BorderFactory.createLineBorder(Color.black));
			labelPanel.add(jtbl);

			/* Radio button panel */
			JPanel radioButtonPanel = new JPanel();
			radioButtonPanel.setBackground(Color.white);
			radioButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,5,5,0));
			radioButtonPanel.setLayout(new BoxLayout(radioButtonPanel, BoxLayout.Y_AXIS));
			
			cbg = new ButtonGroup();
			
			// With no servers there is nothing to choose. The handler shows and logs message 5465
			// with the list's text as its argument, and setupUI returns false, leaving the panel
			// empty after removeAll.
			if(arrayServletExecList.isEmpty())
			{
					System.out.println("ServletExec array list is empty.");
					Object[] objArr = {arrayServletExecList.toString() };
	      	InstallExceptionHandler iEHandler = new InstallExceptionHandler();
	      	iEHandler.displayAndLogMessage(
	      					"5465",
	      					"Unable to find an instance of Advanced Server.",
	      					objArr);
	      	return false;	
			}
			
			for (int i = 0; i < arrayServletExecList.size(); i++)
      {
	      ServletExecServer servletExecServer  = arrayServletExecList.get(i);
	      // Each button starts checked or not from the server's own isSelected flag. Because the
	      // buttons share one group, if several servers are flagged, only the first one added
	      // stays checked.
	      JRadioButton tRadioButton = new JRadioButton(servletExecServer.getServerName(),servletExecServer.isSelected());
	      tRadioButton.setBackground(Color.white);
	      tRadioButton.addActionListener(new ListenToRadioButtonEvent());
	      //Add this button to a panel so we can format it.
	      radioButtonPanel.add(tRadioButton);
	      cbg.add(tRadioButton);
	      
      }
			
			// The column scrolls inside a fixed 380x150 view, with the vertical bar always shown
			// and no horizontal bar, so a long list only grows downward.
			JScrollPane jsp = new JScrollPane(radioButtonPanel);
			jsp.setBackground(Color.white);
			jsp.setPreferredSize(new Dimension(380,150));
			jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			/* Panel that contains the label panel & the scroll pane below it */
			JPanel scrollPanel = new JPanel();
			scrollPanel.setBackground(Color.white);
			scrollPanel.add(labelPanel);
			Dimension minBSize = new Dimension(400,15);
			Dimension prefBSize  = new Dimension(400,15);
			Dimension maxBSize  = new Dimension(Short.MAX_VALUE,15);
			// Adds a spacer 15 pixels high between the message box and the scroll pane. Its width
			// may stretch up to Short.MAX_VALUE.
			scrollPanel.add(new Box.Filler(minBSize,prefBSize,maxBSize));
			scrollPanel.add("South",jsp);
			this.add(scrollPanel);
			return true;
	  }
   
   /**
    * Returns true only when some server in the list has its selected flag set. The radio buttons
    * themselves are not read here, so the flags must already match the user's choice. Example:
    * with server A unflagged and server B flagged, B's name is stored and true is returned; with
    * none flagged, nothing is stored and false is returned. The list is written back in either
    * case.
    */
   public boolean okToContinue()
	 {	   			
	    // Store the array list back into the installer variables.
	    ccpp.setVariable("$SERVLETEXEC_ARRAY_LIST$", arrayServletExecList);
	    
	    // Record the name of the selected instance.
      for (int i = 0; i < arrayServletExecList.size(); i++)
      {
	      ServletExecServer servletExecServer  = arrayServletExecList.get(i);
	      if(servletExecServer.isSelected())
	      {
	      	ccpp.setVariable("$SERVLETEXEC_INSTANCE_NAME$",servletExecServer.getServerName());
	      	return true;
	      } 
      }
      return false;	     
	}
      
   /* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodePanel#panelIsDisplayed()
	 */
	public void panelIsDisplayed() {}

	/**
	 * Returns the title chosen in setupUI, or null if setupUI has not run yet.
	 */
	public String getTitle()
	{
		return this.titleString;
	}

}
