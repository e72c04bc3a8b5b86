// Stand-in for the JNI Windows registry library (not available here), over the in-memory host.MemoryRegistry.
package com.ice.jni.registry;

public class RegDWordValue extends RegistryValue
{
	private int data;

	public RegDWordValue(RegistryKey key, String name)
	{
		super(key, name, 4);
	}

	public void setData(int data)
	{
		this.data = data;
	}

	public int getData()
	{
		return data;
	}
}
