// Stand-in for the installer framework's variable facade; not the real thing.
// It writes to the launcher's one variable store, as the proxies do.
package com.zerog.ia.installer.util;

public class VariableFacade
{
	private static final VariableFacade instance = new VariableFacade();

	public static VariableFacade getInstance()
	{
		return instance;
	}

	public void setVariable(String name, String value)
	{
		host.RunCustomCode.variables.put(host.RunCustomCode.name(name), value);
	}
}
