// Stand-in for the installer framework's service manager interface; not the real thing.
package com.zerog.interfaces.service;

import com.zerog.interfaces.util.DebugLog;

public interface ServiceManager
{
	void setDebugLog(DebugLog log);

	DebugLog getDebugLog();

	Object getService(Class serviceInterface);

	boolean isServicesShutdown();

	void shutdownServices();
}
