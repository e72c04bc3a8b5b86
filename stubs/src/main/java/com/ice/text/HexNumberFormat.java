// Stand-in for the JNI Windows registry library's number formatter (not available here).
package com.ice.text;

/**
 * Formats an int in hexadecimal, as many upper-case digits as the pattern has characters
 * ("XXXXXXXX": 255 gives "000000FF").
 */
public class HexNumberFormat
{
	private final String pattern;

	public HexNumberFormat(String pattern)
	{
		this.pattern = pattern;
	}

	public String format(int number)
	{
		String hex = Integer.toHexString(number).toUpperCase();
		StringBuilder sb = new StringBuilder();
		for (int i = hex.length(); i < pattern.length(); i++)
			sb.append('0');
		return sb.append(hex).toString();
	}
}
