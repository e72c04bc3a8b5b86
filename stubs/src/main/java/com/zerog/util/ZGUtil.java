// Stand-in for the installer framework's ZGUtil helpers; not the real thing.
package com.zerog.util;

import java.net.URL;

public class ZGUtil
{
	public static String removeLeadingSlashes(String path)
	{
		int i = 0;
		while (i < path.length() && path.charAt(i) == '/')
		{
			i++;
		}
		return path.substring(i);
	}

	// The location of a resource in the archives on the class path, or null when none has it.
	public static String findInZips(String name)
	{
		URL url = ZGUtil.class.getClassLoader().getResource(name);
		return url == null ? null : url.toString();
	}
}
