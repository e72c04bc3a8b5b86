// Stand-in for the installer framework's services (the host is not available here).
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

import host.MemoryRegistry;

/**
 * Win32RegistryService over the in-memory host.MemoryRegistry. A missing key or value, or a value
 * of another type than asked for, gives a ServiceException; keyExists and valueExists say false.
 * deleteKey removes the key with everything under it.
 */
public class Win32RegistryServiceImpl implements Win32RegistryService
{
	private static String path(int root, String key) throws ServiceException
	{
		if (root < 1 || root > MemoryRegistry.ROOTS.length)
			throw new ServiceException("unknown registry root " + root);
		return MemoryRegistry.ROOTS[root - 1] + "\\" + key;
	}

	private static MemoryRegistry.Key key(int root, String key) throws ServiceException
	{
		MemoryRegistry.Key k = MemoryRegistry.key(path(root, key));
		if (k == null)
			throw new ServiceException("registry key " + path(root, key) + " does not exist");
		return k;
	}

	private static MemoryRegistry.Value value(int root, String key, String value, int type) throws ServiceException
	{
		MemoryRegistry.Value v = key(root, key).values.get(value);
		if (v == null)
			throw new ServiceException("registry value " + value + " does not exist under " + path(root, key));
		if (type != 0 && v.type != type)
			throw new ServiceException("registry value " + value + " under " + path(root, key) + " has type " + v.type);
		return v;
	}

	public int getValueType(int root, String key, String value) throws ServiceException
	{
		return value(root, key, value, 0).type;
	}

	public boolean keyExists(int root, String key) throws ServiceException
	{
		return MemoryRegistry.key(path(root, key)) != null;
	}

	public boolean isKeyEmpty(int root, String key) throws ServiceException
	{
		MemoryRegistry.Key k = key(root, key);
		return k.keys.isEmpty() && k.values.isEmpty();
	}

	public boolean valueExists(int root, String key, String value) throws ServiceException
	{
		MemoryRegistry.Key k = MemoryRegistry.key(path(root, key));
		return k != null && k.values.containsKey(value);
	}

	/** The data as text, whatever its type (see MemoryRegistry.Value.text). */
	public String getStringValue(int root, String key, String value, boolean flag) throws ServiceException
	{
		return value(root, key, value, 0).text();
	}

	/** Makes the key if it is missing. */
	public void setStringValue(int root, String key, String value, boolean flag, String data) throws ServiceException
	{
		MemoryRegistry.createKey(path(root, key)).values.put(value, new MemoryRegistry.Value(MemoryRegistry.REG_SZ, data));
	}

	public String[] getSubkeyNames(int root, String key) throws ServiceException
	{
		return key(root, key).keys.keySet().toArray(new String[0]);
	}

	public String[] getKeyValueNames(int root, String key) throws ServiceException
	{
		return key(root, key).values.keySet().toArray(new String[0]);
	}

	public int countSubKeys(int root, String key) throws ServiceException
	{
		return key(root, key).keys.size();
	}

	public String[] getMultiStringValue(int root, String key, String value) throws ServiceException
	{
		return ((String[]) value(root, key, value, MemoryRegistry.REG_MULTI_SZ).data).clone();
	}

	public byte[] getBinaryValue(int root, String key, String value) throws ServiceException
	{
		return ((byte[]) value(root, key, value, REG_BINARY).data).clone();
	}

	public int get32BitValue(int root, String key, String value) throws ServiceException
	{
		return (Integer) value(root, key, value, REG_DWORD).data;
	}

	public void createKey(int root, String parent, String key) throws ServiceException
	{
		MemoryRegistry.createKey(path(root, parent + "\\" + key));
	}

	public void deleteKey(int root, String parent, String key, boolean flag) throws ServiceException
	{
		if (!MemoryRegistry.deleteKey(path(root, parent + "\\" + key)))
			throw new ServiceException("registry key " + path(root, parent + "\\" + key) + " does not exist");
	}

	public void deleteValue(int root, String key, String value, boolean flag) throws ServiceException
	{
		if (key(root, key).values.remove(value) == null)
			throw new ServiceException("registry value " + value + " does not exist under " + path(root, key));
	}
}
