package com.talbevel.proxy.install;

/**
 * Stores the informations related to each instance.<br>
 * This class contains getter and setter methods for each information required<br>
 * for successfully installing/upgrading/uninstalling the SPS instance<br>
 * 
 * 
 */
public class InstanceInfo {
	
	// Store the version number
	private String productVersion;
	// store the instance name of the configured instance
	private String instanceName;
	// Store the instance location of the configured SPS instance
	private String instanceLocation;
	// Store the display name of the configured SPS instance
	private String displayName;
	// store the bitness of the configured SPS instance
	private boolean is32bit;
	
	/**
	 * String forms of the two bitness values. An instance records its own bitness only in the
	 * is32bit flag.
	 */
	public final static String INSTANCE_32_BITNESS_VAL = "32";
	public final static String INSTANCE_64_BITNESS_VAL = "64";

	/**
	 * Fields stay null, and is32bit stays false, until set. No setter checks its input.
	 */
	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}	

	public String getInstanceLocation() {
		return instanceLocation;
	}

	public void setInstanceLocation(String instanceLocation) {
		this.instanceLocation = instanceLocation;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}	
	
	public boolean getIs32bit() {
		return is32bit;
	}

	public void setIs32bit(boolean is32bit) {
		this.is32bit = is32bit;
	}
}
