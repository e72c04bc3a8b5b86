/*
 * Shows a modal option dialog with white message and button areas and returns the index of the
 * option the user picked. It does this by overwriting two UIManager color defaults just before the
 * dialog is built and putting the saved values back after it closes, so later dialogs keep their
 * earlier look.
 */
package com.talbevel.brlib.customdialog;

import java.awt.Color;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class Acknowledge 
{
	JOptionPane optionPane;
	JDialog     dialog;
	
	/**
	 * Returns the chosen option's index in a_options, or JOptionPane.CLOSED_OPTION if the window
	 * is closed; a_options must hold at least one element because a_options[0] is passed as the
	 * initially selected option.
	 */
	public int showIt(String a_sTitle,
					  String a_sMsg, 
					  int a_iMsgType,
					  Object[] a_options)
	{
		int retVal = 0;
		
		// A throwaway frame serves as the dialog's parent and is disposed as soon as the dialog
		// returns.
		Frame f = new Frame();
		
		// save previous values in UIDefaults table
	    ColorUIResource oldOptionPaneBackground = (ColorUIResource)UIManager.get("OptionPane.background");
	    // Both defaults are read before they are overwritten so they can be restored below; the
	    // casts require them to be ColorUIResource values.
	    ColorUIResource oldPanelBackground = (ColorUIResource)UIManager.get("Panel.background");

		//Set the background color of the message and button of JOptionPane to white
	    ColorUIResource newColor = new ColorUIResource(Color.white);
	    
	    // The option pane and the panels nested inside it take their backgrounds from separate
	    // keys, so both keys are set.
	    UIManager.put("OptionPane.background", newColor);
	    UIManager.put("Panel.background", newColor);

		optionPane = new JOptionPane();
		// Blocks until the user picks an option or closes the dialog.
		retVal = optionPane.showOptionDialog(f,
											 a_sMsg,
        									 a_sTitle,
                							 JOptionPane.DEFAULT_OPTION,
                							 a_iMsgType,
                							 null,
											 a_options,
											 a_options[0]);
		f.dispose();
        
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
        		if (optionPane.isVisible()
						&& (e.getSource() == optionPane)) {
    				optionPane.setVisible(false);
        		}
            }
        });
		// Restore previous values into UIDefaults table
		UIManager.put("OptionPane.background", oldOptionPaneBackground);
		// Restoring here, after the dialog has closed, limits the white backgrounds to this one
		// dialog.
		UIManager.put("Panel.background", oldPanelBackground);
		
		return retVal;	
	}
}
