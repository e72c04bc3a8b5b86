// Stand-in for the installer framework's variable facade; not the real thing.
// It writes to the launcher's one variable store, as the proxies do.
package com.zerog.ia.installer.util;

public class VariableFacade {
	private static final VariableFacade instance = new VariableFacade();

	public static VariableFacade getInstance() {
		return instance;
	}

	public void setVariable(String name, String value) {
		if (name.length() > 1 && name.startsWith("$") && name.endsWith("$")) {
			name = name.substring(1, name.length() - 1);
		}
		host.RunCustomCode.variables.put(name, value);
	}
}
