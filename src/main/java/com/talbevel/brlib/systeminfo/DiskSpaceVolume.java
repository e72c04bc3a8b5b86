/*
 * One volume's record: name, comma-separated app names, total required KBytes.
 */
package com.talbevel.brlib.systeminfo;

class DiskSpaceVolume {
	public String sVolumeName = new String();
	public String sAppName = new String();
	public long lAmountSpaceRequired = 0;
}
