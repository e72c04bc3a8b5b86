// Stand-in for the JNI Windows registry library (not available here), over the in-memory host.MemoryRegistry.
package com.ice.jni.registry;

public class RegBinaryValue extends RegistryValue
{
	private byte[] data;

	public RegBinaryValue(RegistryKey key, String name, byte[] data)
	{
		super(key, name, 3);
		this.data = data;
	}

	public byte[] getData()
	{
		return data;
	}

	public int getLength()
	{
		return data.length;
	}
}
