/*
 * Lays out parallel arrays of labels and text fields as form rows in a GridBagLayout container,
 * with each label right-aligned and its field stretched across the rest of the row.
 */
package com.talbevel.brlib.customdialog;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class AddLabelTextRows
{


	/**
	 * All work happens in the constructor and the object keeps no state; textRows must have at
	 * least as many entries as labelRows, label i is paired with field i, and container must
	 * already use gridbag.
	 */
	AddLabelTextRows(JLabel[] labelRows, JTextField[] textRows, GridBagLayout gridbag, Container container)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.EAST;
		int numLabels = labelRows.length;


		for (int row = 0; row < numLabels; row++) {
				// RELATIVE makes the label next-to-last in its row, so the field added after it
				// with REMAINDER ends the row.
				c.gridwidth = GridBagConstraints.RELATIVE; //next-to-last
				c.fill = GridBagConstraints.NONE;	  //reset to default
				c.weightx = 0.0;					   //reset to default
				c.ipady = 4;

				gridbag.setConstraints(labelRows[row], c);
				container.add(labelRows[row]);


				c.gridwidth = GridBagConstraints.REMAINDER;     //end row
				c.fill = GridBagConstraints.HORIZONTAL;
				c.weightx = 1.0;
				c.ipady = 4;

				gridbag.setConstraints(textRows[row], c);
				container.add(textRows[row]);
			}


	}


}
