// Stand-in for the installer framework's service manager loader; not the real thing.
// The services come from the launcher, so the services.inf location is not read.
package com.installshield.wizard.service;

public class ServiceManagerLoader
{
	public static Object loadServiceManager(String servicesInfPath) throws ServiceException
	{
		return new ServiceManagerImpl();
	}
}
