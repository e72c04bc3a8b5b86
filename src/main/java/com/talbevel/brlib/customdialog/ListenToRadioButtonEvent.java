/*
 * Turns a radio click into a single selection in ChooseServletExecInstance's shared list: entries
 * whose server name equals the action command are selected and all others deselected.
 */
package com.talbevel.brlib.customdialog;

import com.talbevel.brlib.utilities.webservers.ServletExecServer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListenToRadioButtonEvent implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		String Label = "";
		String ListItem = "";

		ListItem = e.getActionCommand();
		System.out.println("Selecting : " + ListItem);
		for (int i = 0; i < ChooseServletExecInstance.arrayServletExecList
				.size(); i++) {
			ServletExecServer wsi = ChooseServletExecInstance.arrayServletExecList
					.get(i);
			// Unique names give exactly one selected server; duplicate names would all be
			// selected.
			if (e.getActionCommand().equals(wsi.getServerName())) {
				wsi.setSelected(true);
			} else {
				wsi.setSelected(false);
			}
			System.out.println(wsi.getServerName() + ": " + wsi.isSelected());
		}
	}

}
