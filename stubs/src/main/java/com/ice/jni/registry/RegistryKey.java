// Stand-in for the JNI Windows registry library (not available here), over the in-memory host.MemoryRegistry.
package com.ice.jni.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import host.MemoryRegistry;

/**
 * A key named by its full path, looked up again on each call. The access argument (1 read,
 * 2 write) is not checked: the in-memory registry has no permissions.
 */
public class RegistryKey
{
	private final String path;

	RegistryKey(String path)
	{
		this.path = path;
	}

	private MemoryRegistry.Key key() throws NoSuchKeyException
	{
		MemoryRegistry.Key key = MemoryRegistry.key(path);
		if (key == null)
			throw new NoSuchKeyException("key '" + path + "' does not exist");
		return key;
	}

	private MemoryRegistry.Value value(String name) throws RegistryException
	{
		MemoryRegistry.Value value = key().values.get(name);
		if (value == null)
			throw new NoSuchValueException("value '" + name + "' does not exist under '" + path + "'");
		return value;
	}

	public RegistryKey openSubKey(String name, int access) throws RegistryException
	{
		RegistryKey sub = new RegistryKey(path + "\\" + name);
		sub.key();
		return sub;
	}

	public RegistryKey createSubKey(String name, String className, int access) throws RegistryException
	{
		key();
		MemoryRegistry.createKey(path + "\\" + name);
		return new RegistryKey(path + "\\" + name);
	}

	/** The names (String) of the direct subkeys. */
	public Enumeration keyElements() throws RegistryException
	{
		return Collections.enumeration(new ArrayList<String>(key().keys.keySet()));
	}

	public RegistryValue getValue(String name) throws RegistryException
	{
		MemoryRegistry.Value value = value(name);
		switch (value.type)
		{
			case MemoryRegistry.REG_DWORD:
				RegDWordValue dword = new RegDWordValue(this, name);
				dword.setData((Integer) value.data);
				return dword;
			case MemoryRegistry.REG_MULTI_SZ:
				return new RegMultiStringValue(this, name, ((String[]) value.data).clone());
			case MemoryRegistry.REG_BINARY:
				return new RegBinaryValue(this, name, ((byte[]) value.data).clone());
			default:
				return new RegStringValue(this, name, (String) value.data);
		}
	}

	/** The value's data as text, whatever its type (see MemoryRegistry.Value.text). */
	public String getStringValue(String name) throws RegistryException
	{
		return value(name).text();
	}

	public void setValue(RegistryValue value) throws RegistryException
	{
		Object data;
		if (value instanceof RegDWordValue)
			data = ((RegDWordValue) value).getData();
		else if (value instanceof RegMultiStringValue)
			data = ((RegMultiStringValue) value).getData().clone();
		else if (value instanceof RegBinaryValue)
			data = ((RegBinaryValue) value).getData().clone();
		else
			data = ((RegStringValue) value).getData();
		key().values.put(value.getName(), new MemoryRegistry.Value(value.getType(), data));
	}

	/** As on Windows, a key that still has subkeys is not deleted (error 5, access denied). */
	public void deleteSubKey(String name) throws RegistryException
	{
		MemoryRegistry.Key sub = MemoryRegistry.key(path + "\\" + name);
		if (sub == null)
			throw new NoSuchKeyException("key '" + path + "\\" + name + "' does not exist");
		if (!sub.keys.isEmpty())
			throw new RegistryException("key '" + path + "\\" + name + "' has subkeys", 5);
		MemoryRegistry.deleteKey(path + "\\" + name);
	}

	public void deleteValue(String name) throws RegistryException
	{
		if (key().values.remove(name) == null)
			throw new NoSuchValueException("value '" + name + "' does not exist under '" + path + "'");
	}

	/** Writes are immediate here, so there is nothing to flush; the key must still exist. */
	public void flushKey() throws RegistryException
	{
		key();
	}

	public void closeKey() throws RegistryException
	{
	}
}
