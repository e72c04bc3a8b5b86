// Stand-in for the installer framework's file helpers; not the real thing.
package com.installshield.util;

public class FileUtils
{
	// Returns the temporary files that could not be deleted. The stand-in host makes no
	// temporary files, so there are none.
	public static String[] deleteTempFiles()
	{
		return new String[0];
	}
}
