// Stand-in for the installer framework's service manager; not the real thing.
// It hands out the services the launcher provides for the current run.
package com.installshield.wizard.service;

import com.zerog.interfaces.service.ServiceManager;
import com.zerog.interfaces.util.DebugLog;

public class ServiceManagerImpl implements ServiceManager
{
	private DebugLog debugLog;
	private boolean shutdown;

	public void setDebugLog(DebugLog log)
	{
		debugLog = log;
	}

	public DebugLog getDebugLog()
	{
		return debugLog;
	}

	public Object getService(Class serviceInterface)
	{
		return host.RunCustomCode.service(serviceInterface);
	}

	public boolean isServicesShutdown()
	{
		return shutdown;
	}

	public void shutdownServices()
	{
		shutdown = true;
	}
}
