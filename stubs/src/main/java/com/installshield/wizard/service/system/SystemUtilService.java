// Stand-in for the installer framework's services (the host is not available here).
package com.installshield.wizard.service.system;

import com.installshield.wizard.service.ServiceException;

/**
 * Persistent environment variables. scope: 1 the system's, 2 the user's.
 */
public interface SystemUtilService
{
	String getEnvironmentVariable(String name) throws ServiceException;

	/** The value as stored, with no %NAME% expanded. */
	String getRawEnvironmentVariable(String name, int scope) throws ServiceException;

	void setEnvironmentVariable(String name, String value, int scope) throws ServiceException;

	void deleteEnvironmentVariable(String name, int scope) throws ServiceException;
}
