// Stand-in for the JNI Windows registry library (not available here), over the in-memory host.MemoryRegistry.
package com.ice.jni.registry;

public class NoSuchValueException extends RegistryException
{
	public NoSuchValueException(String message)
	{
		super(message, 2);
	}
}
