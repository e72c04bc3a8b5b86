// Stand-in for the installer framework's custom code API (the host is not available here).
package com.zerog.ia.api.pub;

public abstract class CustomCodeConsoleAction
{
	public static CustomCodeConsoleProxy consoleProxy;
	public static CustomCodeConsoleProxy cccp;

	public abstract boolean setup();

	public abstract String getTitle();

	public abstract void executeConsoleAction() throws PreviousRequestException;
}
