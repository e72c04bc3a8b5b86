// Stand-in for the JNI Windows registry library (not available here), over the in-memory host.MemoryRegistry.
package com.ice.jni.registry;

/**
 * A named value of a key, with its Windows type: 1 string, 3 binary, 4 DWORD, 7 multi-string.
 */
public abstract class RegistryValue
{
	RegistryKey key;
	String name;
	int type;

	RegistryValue(RegistryKey key, String name, int type)
	{
		this.key = key;
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	public String toString()
	{
		return "[type=" + type + ",name=" + name + "]";
	}
}
