// Stand-in for the installer framework's file helpers (the host is not available here).
package com.zerog.common.java.io;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil
{
	/** All files under a folder, in its subfolders too. */
	public static File[] getAllFilesFromDirTree(File dir)
	{
		List<File> found = new ArrayList<File>();
		File[] children = dir.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				if (child.isDirectory())
					found.addAll(java.util.Arrays.asList(getAllFilesFromDirTree(child)));
				else
					found.add(child);
			}
		}
		return found.toArray(new File[found.size()]);
	}
}
