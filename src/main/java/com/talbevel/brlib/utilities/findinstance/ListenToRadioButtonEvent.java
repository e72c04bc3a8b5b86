package com.talbevel.brlib.utilities.findinstance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * This class listens to action event on the radio button.
	Once any radio button is selected or cleared then it sets the appropriate
	instance variables for radio button.
 * 
 * Filename: ListenToRadioButtonEvent.java
 *
 */
class ListenToRadioButtonEvent implements ActionListener {

    /**
     * Keeps the selection flags in the shared list in step with the radio group. Only entries
     * whose display name equals the action command stay selected, so two entries with the same
     * display name would both end up selected.
     */
    public void actionPerformed(ActionEvent e) {
        @SuppressWarnings("unused")
		String sInstanceName = "";
        String sDisplayKey = e.getActionCommand();
        System.out.println("Selecting : " + sDisplayKey);

        // Relies on ShowRegistryEntry.setupUI having filled arrayRegEntryList first.
        for (int j = 0; j < ShowRegistryEntry.arrayRegEntryList.size(); j++) {
            RegistryEntry reTemp = ShowRegistryEntry.arrayRegEntryList.get(j);
            if (e.getActionCommand().equals(reTemp.getDisplayName())) {
                reTemp.setSelectedInstance(true);
            } else {
                reTemp.setSelectedInstance(false);
            }
            System.out.println("Instance" + reTemp.getDisplayName() + "selected " + reTemp.isSelected());
        }

    }
}
