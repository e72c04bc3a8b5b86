// Stand-in for the installer framework's services (the host is not available here).
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

public interface FileService
{
	boolean fileExists(String name) throws ServiceException;

	boolean isDirectoryWritable(String name) throws ServiceException;

	boolean isDirectory(String name) throws ServiceException;

	boolean isFile(String name) throws ServiceException;

	void deleteDirectory(String name, boolean onlyIfEmpty, boolean withContents) throws ServiceException;

	void deleteFile(String name) throws ServiceException;
}
