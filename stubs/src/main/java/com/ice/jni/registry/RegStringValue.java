// Stand-in for the JNI Windows registry library (not available here), over the in-memory host.MemoryRegistry.
package com.ice.jni.registry;

public class RegStringValue extends RegistryValue
{
	private String data;

	public RegStringValue(RegistryKey key, String name, String data)
	{
		super(key, name, 1);
		this.data = data;
	}

	public String getData()
	{
		return data;
	}
}
