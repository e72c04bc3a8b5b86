// Stand-in for the JNI Windows registry library (not available here), over the in-memory host.MemoryRegistry.
package com.ice.jni.registry;

public class NoSuchKeyException extends RegistryException
{
	public NoSuchKeyException(String message)
	{
		super(message, 2);
	}
}
