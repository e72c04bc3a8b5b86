// Stand-in for the JNI Windows registry library's hex dump helper (not available here).
package com.ice.util;

import java.io.PrintStream;

public class HexDump
{
	/** Prints the title, then the first len bytes 16 to a line: offset, hex, printable characters. */
	public static void dumpHexData(PrintStream out, String title, byte[] data, int len)
	{
		out.println(title);
		for (int off = 0; off < len; off += 16)
		{
			StringBuilder hex = new StringBuilder(String.format("%04X:", off));
			StringBuilder text = new StringBuilder();
			for (int i = off; i < off + 16; i++)
			{
				hex.append(i < len ? String.format(" %02X", data[i]) : "   ");
				if (i < len)
					text.append(data[i] >= 32 && data[i] < 127 ? (char) data[i] : '.');
			}
			out.println(hex + "  " + text);
		}
	}
}
