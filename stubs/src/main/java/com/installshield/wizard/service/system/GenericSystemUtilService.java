// Stand-in for the installer framework's services (the host is not available here).
package com.installshield.wizard.service.system;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.installshield.wizard.service.ServiceException;

/**
 * Environment variables: the process environment plus what this run set or deleted (kept in this
 * instance, one per run; the process environment itself is not changed). Both scopes share one
 * store, and values are stored as given, so the raw and the plain read are the same.
 */
public class GenericSystemUtilService implements SystemUtilService
{
	/** Set or deleted (null) during the run. */
	private final Map<String, String> changed = new HashMap<String, String>();
	private final List<RebootRequestListener> rebootListeners = new ArrayList<RebootRequestListener>();

	public String getEnvironmentVariable(String name) throws ServiceException
	{
		return changed.containsKey(name) ? changed.get(name) : System.getenv(name);
	}

	public String getRawEnvironmentVariable(String name, int scope) throws ServiceException
	{
		return getEnvironmentVariable(name);
	}

	public void setEnvironmentVariable(String name, String value, int scope) throws ServiceException
	{
		changed.put(name, value);
	}

	public void deleteEnvironmentVariable(String name, int scope) throws ServiceException
	{
		changed.put(name, null);
	}

	/** Files locked by running programs exist only on Windows; there is nothing to handle here. */
	public void registerLockedFilesHandler() throws ServiceException
	{
	}

	public void addRebootRequestListener(RebootRequestListener listener)
	{
		rebootListeners.add(listener);
	}
}
