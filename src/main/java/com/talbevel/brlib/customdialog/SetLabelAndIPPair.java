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
class SetLabelAndIPPair {
	SetLabelAndIPPair(JLabel[] labels, JComboBox[] boxs, GridBagLayout gridbag, Container container) 
	{
		// constraints for the labels and for the combo boxes
		GridBagConstraints labelConstraints = new GridBagConstraints();	

		labelConstraints.anchor = GridBagConstraints.WEST;
	
		GridBagConstraints boxConstraints = new GridBagConstraints();
		boxConstraints.anchor = GridBagConstraints.EAST;
		
		// RELATIVE makes the label the next-to-last cell. gridwidth 0 equals REMAINDER, which ends
		// the row so the next label starts a new one.
		for(int i = 0; i<labels.length;i++) 
		{
			// dest for JLabel
			labelConstraints.gridwidth = GridBagConstraints.RELATIVE;
			labelConstraints.fill =GridBagConstraints.NONE;
			// setConstraints stores a copy, so reusing labelConstraints and boxConstraints each
			// pass leaves earlier rows unchanged. The container must use gridbag as its layout.
			gridbag.setConstraints(labels[i], labelConstraints);
			container.add(labels[i]);

			// dest for JComboBox
			boxConstraints.gridwidth = GridBagConstraints.REMAINDER;
			boxConstraints.fill =GridBagConstraints.HORIZONTAL;
			gridbag.setConstraints(boxs[i], boxConstraints);
			container.add(boxs[i]);
		}
	}
}
