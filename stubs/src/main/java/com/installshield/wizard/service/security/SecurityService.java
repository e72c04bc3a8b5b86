// Stand-in for the installer framework's services (the host is not available here).
package com.installshield.wizard.service.security;

import com.installshield.wizard.service.ServiceException;

public interface SecurityService
{
	boolean isCurrentUserAdmin() throws ServiceException;
}
