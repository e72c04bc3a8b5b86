// Stand-in for the installer framework's Installer class; not the real thing.
package com.zerog.ia.installer;

public class Installer
{
	private static final String VERSION = "stand-in host";

	public static String getVersionString()
	{
		return VERSION;
	}
}
