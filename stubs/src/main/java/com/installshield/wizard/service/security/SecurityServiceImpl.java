// Stand-in for the installer framework's services (the host is not available here).
package com.installshield.wizard.service.security;

import com.installshield.wizard.service.ServiceException;

public class SecurityServiceImpl implements SecurityService
{
	/** True when the run's user is the system administrator (root). */
	public boolean isCurrentUserAdmin() throws ServiceException
	{
		return "root".equals(System.getProperty("user.name"));
	}
}
