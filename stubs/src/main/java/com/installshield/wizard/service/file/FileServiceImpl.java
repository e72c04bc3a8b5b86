// Stand-in for the installer framework's services (the host is not available here).
package com.installshield.wizard.service.file;

import java.io.File;
import java.nio.file.Files;

import com.installshield.wizard.service.ServiceException;

/**
 * FileService over the real file system.
 */
public class FileServiceImpl implements FileService
{
	public boolean fileExists(String name) throws ServiceException
	{
		return new File(name).exists();
	}

	public boolean isDirectoryWritable(String name) throws ServiceException
	{
		File dir = new File(name);
		return dir.isDirectory() && dir.canWrite();
	}

	public boolean isDirectory(String name) throws ServiceException
	{
		return new File(name).isDirectory();
	}

	public boolean isFile(String name) throws ServiceException
	{
		return new File(name).isFile();
	}

	/** A directory that is not empty is left alone when onlyIfEmpty, or not withContents. */
	public void deleteDirectory(String name, boolean onlyIfEmpty, boolean withContents) throws ServiceException
	{
		File dir = new File(name);
		String[] entries = dir.list();
		if (entries == null)
			throw new ServiceException(name + " is not a directory");
		if (entries.length > 0 && (onlyIfEmpty || !withContents))
			return;
		delete(dir);
	}

	public void deleteFile(String name) throws ServiceException
	{
		if (!new File(name).delete())
			throw new ServiceException("could not delete " + name);
	}

	private static void delete(File file) throws ServiceException
	{
		File[] entries = file.isDirectory() && !Files.isSymbolicLink(file.toPath()) ? file.listFiles() : null;
		for (int i = 0; entries != null && i < entries.length; i++)
			delete(entries[i]);
		if (!file.delete())
			throw new ServiceException("could not delete " + file);
	}
}
