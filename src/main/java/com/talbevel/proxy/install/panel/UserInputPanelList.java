/*
 * Builds, on its first setup, a Swing panel with a fixed message box above a scrolling column of
 * radio buttons, one per entry of $INSTANCE_INFO_LIST$, each labelled with the entry's display
 * name. The first button starts selected, and its name, version and location are written to
 * installer variables at build time. Clicking a button stores its label in textMesg through the
 * inner listener, and okToContinue() copies textMesg into $INSTANCE_NAME$ when the user moves on.
 * The build flag, the list and the proxy are static, so they are shared by every object of this
 * class.
 */
package com.talbevel.proxy.install.panel;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.proxy.install.InstanceInfo;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Get input from Existing Instances of Secure Proxy
 */
public class UserInputPanelList extends CustomCodePanel 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Set on the first setupUI() call and never cleared in this class, so the panel content is
	 * built at most once however often setupUI() is called, even on other objects.
	 */
	private static boolean isPanelInitialize = false;

	//-----------------------------------------------------------------------------
	// GUIAccess
	//-----------------------------------------------------------------------------
	GUIAccess gui = null;
	static 	ArrayList<InstanceInfo> userList = null;
	static CustomCodePanelProxy ccpp = null;
	String messageString="You can either reinstall or upgrade the existing instances. Select an instance and click Next, the installer will display if you can reinstall or upgrade";
	String title = "Existing Instances";
	JRadioButton jButton = null;
	/**
	 * Display name of the selected button. It stays null when no buttons were built, and
	 * okToContinue() then writes null to $INSTANCE_NAME$.
	 */
	String textMesg;
	
	private Map<String, String> instanceDisplayName = null;

	public boolean setupUI(CustomCodePanelProxy customCodePanelProxy) {
		System.out.println(" UserInputPanelList.setupUI()");
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(" UserInputPanelList.setupUI() ");
		if (!isPanelInitialize) {


			ccpp = customCodePanelProxy;
			isPanelInitialize = true;
			
			InstanceInfo instanceVO = null;
			
			userList 	= (ArrayList<InstanceInfo>)ObjectUtils.getIAObjectVariable("$INSTANCE_INFO_LIST$");
			
			// With a null or empty list no components are added, yet the flag and
			// $PRESERVE_SETUP_UI$ below are still set.
			if (null != userList && userList.size() > 0){
				
				instanceDisplayName = new HashMap<String, String>();
				
				JTextArea textField = null;
				textField = new JTextArea(5,33);
				textField.setFont(new Font("SansSerif",Font.PLAIN,12));
				textField.setLayout(new FlowLayout(FlowLayout.LEFT));
				textField.setEditable(false);
				textField.setLineWrap(true);
				textField.setWrapStyleWord(true);
				textField.append(messageString);
				JPanel wrapPanel = new JPanel();
				wrapPanel.setBackground(Color.white);
				Dimension wrapperPanelSize = new Dimension(380, 100);
				wrapPanel.setMaximumSize(wrapperPanelSize);
				wrapPanel.setPreferredSize(wrapperPanelSize);
				wrapPanel.setMinimumSize(wrapperPanelSize);
				wrapPanel.setBorder(BorderFactory.createLineBorder(Color.black));
				wrapPanel.add(textField);					

				JPanel buttonPanel = new JPanel();
				buttonPanel.setBackground(Color.white);
				buttonPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
				buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

				// Putting every button in one ButtonGroup lets only one be selected at a time.
				ButtonGroup bg = new ButtonGroup();

				System.out.println("instance site List::::::"+userList.size());
				
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("instance site List::::::"+userList.size());


				for (int i = 0; i < userList.size(); i++) 
				{
					instanceVO = userList.get(i);	
					
					// Keyed by display name, so two entries with the same display name keep only
					// the later instance name.
					instanceDisplayName.put(instanceVO.getDisplayName(), instanceVO.getInstanceName());
					
					//Create rows with a horizontal box layout
					JPanel rowPanel = new JPanel();
					rowPanel.setBackground(Color.white);
					rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
					rowPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
					
					System.out.println("********instance Name: "+instanceVO.getInstanceName()+"*******");
					System.out.println("********display Name: "+instanceVO.getDisplayName()+"*******");
					System.out.println("********instance Version: "+instanceVO.getProductVersion()+"*******");	
					
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("******** instance Name: "+instanceVO.getInstanceName()+"*******");
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("******** instance Version: "+instanceVO.getProductVersion()+"*******");
					
					jButton = new JRadioButton(instanceVO.getDisplayName());
					// The first entry is written to the variables here because setSelected() fires
					// no action event, so the listener never sees this preselection.
					if (i == 0) {
						jButton.setSelected(true);
	        				// $INSTANCE_NAME$ gets the display name, not getInstanceName(), both
	        				// here and in okToContinue().
	        				ObjectUtils.setIAVariable("$INSTANCE_NAME$", instanceVO.getDisplayName());
	        				ObjectUtils.setIAVariable("$INSTALLED_VERSION$", instanceVO.getProductVersion());  
	        				ObjectUtils.setIAVariable("$USER_INSTALL_DIR$", instanceVO.getInstanceLocation());
	        				textMesg = instanceVO.getDisplayName();
					}
					jButton.setBackground(Color.WHITE);
					jButton.addActionListener(new ListenToUserRadioButtonEvent());
					bg.add(jButton);

					rowPanel.add(jButton);
					buttonPanel.add(rowPanel);
				}			

				JScrollPane scrollPanel = new JScrollPane(buttonPanel);
				scrollPanel.setBackground(Color.white);
				Dimension d =new Dimension(380,150);
				scrollPanel.setPreferredSize(d);
				scrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				scrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

				JPanel mainPanel = new JPanel();
				mainPanel.setBackground(Color.white);
				mainPanel.add(wrapPanel);
				// A spacer 15 pixels high between the message box and the list, able to stretch
				// wide but not tall.
				Dimension min = new Dimension(400, 15);
				Dimension pref = new Dimension(400, 15);
				Dimension max = new Dimension(32767, 15);
				mainPanel.add(new Box.Filler(min, pref, max));				
				// The "South" name is handed to the panel's layout as a constraint. With JPanel's
				// default FlowLayout it is ignored, and the scroll pane simply follows the filler.
				mainPanel.add("South", scrollPanel);
				add(mainPanel);

				
			}
			ObjectUtils.setIAVariable("$PRESERVE_SETUP_UI$", "true");	
			
		}		

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(" UserInputPanelList.setupUI() exiting");
		return true;
	}

	public boolean okToContinue() 
	{
        // Always allows moving on. Only the last clicked or preselected display name reaches
        // $INSTANCE_NAME$.
        ObjectUtils.setIAVariable("$INSTANCE_NAME$", textMesg);
		return true;
	}
	public String getTitle() {
		return title;
	}

	class ListenToUserRadioButtonEvent implements ActionListener {

		public void actionPerformed(ActionEvent event) 
		{
			System.out.println(" UserInputPanelList.ListenToUserRadioButtonEvent.actionPerformed()");
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(" UserInputPanelList.ListenToUserRadioButtonEvent.actionPerformed() ");
			JRadioButton jb = (JRadioButton) event.getSource();
			// The button text is the display name set when the button was built.
			textMesg = jb.getText();

		}
	}

}
