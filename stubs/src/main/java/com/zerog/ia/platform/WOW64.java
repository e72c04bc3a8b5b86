// Stand-in for the installer framework's 64-bit Windows file-system redirection switch (the host is not available here).
package com.zerog.ia.platform;

/**
 * Switches 32-bit file-system redirection on 64-bit Windows; there is nothing to switch elsewhere.
 */
public class WOW64
{
	private static final WOW64 INSTANCE = new WOW64();

	public static WOW64 getInstance()
	{
		return INSTANCE;
	}

	public void disableRedirection()
	{
	}

	public void enableRedirection()
	{
	}
}
