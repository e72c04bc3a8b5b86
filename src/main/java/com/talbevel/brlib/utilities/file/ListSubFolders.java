package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Looks under $CC_ROOT_PATH$ for subfolders whose names start with $CC_FOLDER_DELIMITER$ and that
 * hold StartServletExec.bat.
 */
public class ListSubFolders extends CustomCodeAction {
	/* This is supplied by the installer itself */
	private static InstallerProxy ip = CustomCodeAction.installerProxy;

	/**
	 * Lists the entries of a directory whose names start with the filter and
	 * checks them for a StartServletExec.bat file.
	 * 
	 * @param fileDirectory - The root of the files to list
	 * @param fileFilter - The filter to apply against the folders.
	 */
	public void doFolderFilterListing(String fileDirectory, String fileFilter) {
		// The anonymous filter below reads this final copy.
		final String sfileFilter = fileFilter;

		// List the files based on the supplied wild card
		File f = new File(fileDirectory);
		String[] sFileList = null;
		// With a null filter nothing is listed or logged and the variable stays as it was. An
		// empty filter matches every name.
		if (null != sfileFilter) {
			// File.list returns null when the path is not a readable directory. printFiles logs
			// that case.
			sFileList = f.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.startsWith(sfileFilter);
				}
			});
			printFiles(sFileList, fileDirectory);
		}
	}

	/**
	 * Stores in $CC_SUB_FOLDER_DELIMITER$ the path of the StartServletExec.bat
	 * file found in the listed subfolders, or logs an error if there is no list.
	 * 
	 * @param fileName -The list of files to check
	 * @param filePath - The path for the files
	 */
	public void printFiles(String fileName[], String filePath) {
		if (null == fileName) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Error with " + filePath);
		} else {
			String sFindFile = "StartServletExec.bat";
			// Each hit overwrites the variable, so the last match in listing order wins. No hit
			// leaves the variable unset.
			for (int i = 0; i < fileName.length; i++) {
				String s = fileName[i];
				File file = new File(filePath + File.separatorChar + s);
				if (file.isDirectory()) {
					file = new File(filePath + File.separatorChar + s + File.separatorChar + sFindFile);
					if (file.exists()) {
						Object args[] = { file.toString() };
						// This writes through the static proxy taken from CustomCodeAction, not
						// the ipc passed to install.
						ip.setVariable("$CC_SUB_FOLDER_DELIMITER$", args[0]);
					}
				}
			}
		}
	}

	public ListSubFolders() {
		super();
	}

	/**
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	@Override
	public void install(InstallerProxy ipc) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ListSubFolders.install()");
		String sRootPath = ipc.substitute("$CC_ROOT_PATH$");
		String sSearchString = ipc.substitute("$CC_FOLDER_DELIMITER$");
		// Look for the startup file in the matching subfolders of the root path
		doFolderFilterListing(sRootPath, sSearchString);
	}

	/**
	 * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	@Override
	public void uninstall(UninstallerProxy upc) throws InstallException {
	}

	/**
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
	 */
	@Override
	public java.lang.String getInstallStatusMessage() {
		return ("");
	}

	/**
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
	 */
	@Override
	public java.lang.String getUninstallStatusMessage() {
		return ("");
	}
}
