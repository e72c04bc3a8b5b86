// Stand-in for the installer framework's custom code API (the host is not available here).
package com.zerog.ia.api.pub;

import host.MemoryRegistry;

/**
 * One registry value given a full key path that begins with the root's name, e.g.
 * "HKEY_LOCAL_MACHINE\Software\Acme", over the in-memory host.MemoryRegistry.
 */
public class SimpleRegistryManager
{
	/** The value's data (String, Integer, String[] or byte[]), or null when the key or value is missing. */
	public Object getRegistryKeyValue(String keyPath, String valueName)
	{
		MemoryRegistry.Key key = MemoryRegistry.key(keyPath);
		MemoryRegistry.Value value = key == null ? null : key.values.get(valueName);
		return value == null ? null : value.data;
	}

	/**
	 * Writes a String as a string value, an Integer as a DWORD, making the key if it is missing.
	 * False for an unknown root or other data.
	 */
	public boolean setRegistryKeyValue(String keyPath, String valueName, Object data)
	{
		MemoryRegistry.Key key = data instanceof String || data instanceof Integer ? MemoryRegistry.createKey(keyPath) : null;
		if (key == null)
			return false;
		key.values.put(valueName, new MemoryRegistry.Value(data instanceof String ? MemoryRegistry.REG_SZ
				: MemoryRegistry.REG_DWORD, data));
		return true;
	}
}
