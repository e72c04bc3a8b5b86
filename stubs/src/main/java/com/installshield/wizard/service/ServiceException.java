// Stand-in for the installer framework's services (the host is not available here).
package com.installshield.wizard.service;

public class ServiceException extends Exception
{
	public ServiceException(String message)
	{
		super(message);
	}
}
