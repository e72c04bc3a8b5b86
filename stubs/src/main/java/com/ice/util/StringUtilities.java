// Stand-in for the JNI Windows registry library's string helper (not available here).
package com.ice.util;

import java.util.ArrayList;

public class StringUtilities
{
	/** Splits at each occurrence of the separator text (not a pattern): "a;b;c" and ";" give a, b, c. */
	public static String[] splitString(String text, String separator)
	{
		ArrayList<String> parts = new ArrayList<String>();
		int from = 0;
		for (int at; (at = text.indexOf(separator, from)) >= 0; from = at + separator.length())
			parts.add(text.substring(from, at));
		parts.add(text.substring(from));
		return parts.toArray(new String[parts.size()]);
	}
}
