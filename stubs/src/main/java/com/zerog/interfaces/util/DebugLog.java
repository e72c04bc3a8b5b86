// Stand-in for the installer framework's debug log interface; not the real thing.
package com.zerog.interfaces.util;

public interface DebugLog
{
	void setLoggingContext(String context);
}
