// Stand-in for the installer framework's custom code API (the host is not available here).
package com.zerog.ia.api.pub;

/**
 * Builds up one entry of the install log and writes it to standard output on log().
 */
public class CustomError
{
	private final StringBuilder entry = new StringBuilder();
	private String description = "";
	private String remedy = "";

	public void appendMessage(String message)
	{
		entry.append(message).append('\n');
	}

	/** Levels as the installer numbers them: 96 fatal error, 97 error, 98 warning. */
	public void appendError(String message, int level)
	{
		String kind = level == 96 ? "FATAL ERROR" : level == 97 ? "ERROR" : level == 98 ? "WARNING" : "LEVEL " + level;
		entry.append(kind).append(": ").append(message).append('\n');
	}

	public void setLogDescription(String text)
	{
		description = text;
	}

	public void setRemedialText(String text)
	{
		remedy = text;
	}

	public void log()
	{
		if (description.length() > 0)
			System.out.println("[install log] " + description);
		System.out.print(entry);
		if (remedy.length() > 0)
			System.out.println("Remedy: " + remedy);
		entry.setLength(0);
	}
}
