// Stand-in for the JNI Windows registry library (not available here), over the in-memory host.MemoryRegistry.
package com.ice.jni.registry;

public class RegistryException extends Exception
{
	private final int errorCode;

	public RegistryException(String message, int errorCode)
	{
		super(message);
		this.errorCode = errorCode;
	}

	/** The Windows error code, e.g. 2 (not found) or 5 (access denied). */
	public int getErrorCode()
	{
		return errorCode;
	}
}
