/*
 * Keeps the selected flag of each entry in ShowWebServer's shared list in step with a web-server
 * checkbox. The checkbox's action command is matched against each entry's display name; SELECTED
 * sets the flag, DESELECTED clears it, and every matching entry is updated.
 */
package com.talbevel.brlib.customdialog;

import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

class ListenToCheckboxEvent implements ItemListener {
	public void itemStateChanged(ItemEvent e) {
		WebServerInterface wsi = null;
		// The event source must be a JCheckBox, or the cast throws ClassCastException.
		JCheckBox cb = (JCheckBox) e.getSource();
		if (e.getStateChange() == ItemEvent.SELECTED) {
			for (int i = 0; i < ShowWebServer.arrayWebServerList.size(); i++) {
				wsi = ShowWebServer.arrayWebServerList
						.get(i);
				if (cb.getActionCommand().equals(wsi.getServerDisplayName())) {
					wsi.setSelectedWebServer(true);
					// Stores the updated entry back at the same index.
					ShowWebServer.arrayWebServerList.set(i, wsi);
				}
			}
		} else if (e.getStateChange() == ItemEvent.DESELECTED) {
			for (int i = 0; i < ShowWebServer.arrayWebServerList.size(); i++) {
				wsi = ShowWebServer.arrayWebServerList
						.get(i);
				if (cb.getActionCommand().equals(wsi.getServerDisplayName())) {
					wsi.setSelectedWebServer(false);
					ShowWebServer.arrayWebServerList.set(i, wsi);
				}
			}
		}
	}

}
