package com.talbevel.brlib.customdialog;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Lays out one label and its combo box per row. boxs must have at least labels.length entries, and
 * empty arrays add nothing.
 */
class SetLabelAndIPPair1 {
	SetLabelAndIPPair1(JLabel[] labels, JComboBox[] boxs, GridBagLayout gridbag, Container container) 
	{
		// constraints for the labels and for the combo boxes
		GridBagConstraints c1 = new GridBagConstraints();	

		c1.anchor = GridBagConstraints.WEST;
	
		GridBagConstraints c2 = new GridBagConstraints();
		c2.anchor = GridBagConstraints.EAST;
		
		// RELATIVE makes the label the next-to-last cell. gridwidth 0 equals REMAINDER, which ends
		// the row so the next label starts a new one.
		for(int i = 0; i<labels.length;i++) 
		{
			// dest for JLabel
			c1.gridwidth = GridBagConstraints.RELATIVE;
			c1.fill =GridBagConstraints.NONE;
			// setConstraints stores a copy, so reusing c1 and c2 each pass leaves earlier rows
			// unchanged. The container must use gridbag as its layout.
			gridbag.setConstraints(labels[i], c1);
			container.add(labels[i]);

			// dest for JComboBox
			c2.gridwidth = GridBagConstraints.REMAINDER;
			c2.fill =GridBagConstraints.HORIZONTAL;
			gridbag.setConstraints(boxs[i], c2);
			container.add(boxs[i]);
		}
	}
}
