/*
 * Sets the preserve or overwrite choice on entries of ShowWebServerPO's shared list that are
 * already selected.
 */
package com.talbevel.brlib.customdialog;

import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListenToRadioButtonEvent2 implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		String Label = "";
		String ListItem = "";
		int i = 0;
		WebServerInterface wsi = null;

		ListItem = e.getActionCommand();
		System.out.println("Selecting: " + ListItem);
		for (i = 0; i < ShowWebServerPO.arrayWebServerList.size(); i++) {
			wsi = ShowWebServerPO.arrayWebServerList
					.get(i);
			if (wsi.isSelected()) {
				// A command containing both the entry's display name and "Preserve" marks that
				// entry preserved.
				if (ListItem.indexOf(wsi.getServerDisplayName()) >= 0
						&& ListItem.indexOf("Preserve") >= 0) {
					wsi.setPreservedWebServer(true);
				} else if (ListItem.substring("Overwrite".length(),
						ListItem.length()).compareTo(
						Integer.toString(i)) == 0) {
					wsi.setPreservedWebServer(false);
				}

				System.out.println("Set: Preserve " + wsi.getServerDisplayName()
						+ ": " + wsi.isPreserved());
			}			
		}
	}

}
