/*
 * Holds one installed instance found by the installer: display name, instance name, location,
 * version, app server home and a selection flag. All of these are public fields read through plain
 * getters. ShowRegistryEntry and ListenToRadioButtonEvent read and set the flag so that the entry
 * whose display name matches the chosen radio button is the selected one.
 */
package com.talbevel.brlib.utilities.findinstance;

/**
 * RegistryEntry
 * 
 * 
 * Filename: RegistryEntry.java
 */

public class RegistryEntry {

	public String RegistryInstance;
	public String RegistryLocation;
	public String RegistryVersion;
	public String RegistryASHome;
	public String RegistryDisplayName;
	public boolean EntrySelected; 

	public RegistryEntry() {
		EntrySelected = false;
	}
	/**
	 * Builds and returns a fresh, unselected entry from the arguments and prints each value. The
	 * entry it is called on is left unchanged.
	 */
	public RegistryEntry CreateInstance(String sInstDisplayName,
			String sInstName, String sRegLoction, String sRegVersion,
			String sRegASHome) {
		RegistryEntry reTemp = new RegistryEntry();

		reTemp.RegistryDisplayName = sInstDisplayName;
		reTemp.RegistryInstance = sInstName;
		reTemp.RegistryLocation = sRegLoction;
		reTemp.RegistryVersion = sRegVersion;
		reTemp.RegistryASHome = sRegASHome;

		System.out.println("Display name :" + reTemp.RegistryDisplayName);
		System.out.println("Instance :" + reTemp.RegistryInstance);
		System.out.println("Path :" + reTemp.RegistryLocation);
		System.out.println("FullVersion :" + reTemp.RegistryVersion);
		System.out.println("AppServerHome :" + reTemp.RegistryASHome);
		return reTemp;
	}

	public String getInstanceName() {
		return RegistryInstance;
	}

	public String getDisplayName() {
		return RegistryDisplayName;
	}

	public String getLocation() {
		return RegistryLocation;
	}

	public String getversion() {
		return RegistryVersion;
	}

	public String getAppServerHome() {
		return RegistryASHome;
	}

	public boolean isSelected() {
		return EntrySelected;
	}

	public void setSelectedInstance(boolean bValue) {
		EntrySelected = bValue;
	}

	
}
