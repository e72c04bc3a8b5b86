// Stand-in for the JNI Windows registry library (not available here), over the in-memory host.MemoryRegistry.
package com.ice.jni.registry;

public class RegMultiStringValue extends RegistryValue
{
	private String[] data;

	public RegMultiStringValue(RegistryKey key, String name, String[] data)
	{
		super(key, name, 7);
		this.data = data;
	}

	public String[] getData()
	{
		return data;
	}
}
