/*
 * Refreshes the lib and classes folders under WEB-INF of the installed Tomcat web applications
 * with the copies shipped under federation_apps/sts. install lists the directories in
 * Tomcat/webapps, skips the names in httpArray and any name beginning with "castyles", and for
 * each remaining one that has a WEB-INF folder passes its lib and classes subfolders to
 * deleteFolder. deleteFolder removes the target folder and copies the matching source folder into
 * its place only after that removal succeeds. A missing WEB-INF folder, an unwritable folder or a
 * failed delete is logged and does not stop the install.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unchecked", "unused" })
public class STSUpgradeHandler extends CustomCodeAction {

	@Override
	public void install(InstallerProxy installerProxy)
			throws InstallException {
		String installPath = ObjectUtils.getIAStringVariable("$USER_INSTALL_DIR$");
		// Source of the replacement folders, <install
		// dir>/Tomcat/federation_apps/sts/webapps/WEB-INF; "lib" or "classes" is appended before
		// the call to deleteFolder.
		String sourceRootPath = installPath + InstallerConstants.FILE_SEPARATOR + 
				"Tomcat" + InstallerConstants.FILE_SEPARATOR + 
				"federation_apps" + InstallerConstants.FILE_SEPARATOR + 
				"sts" + InstallerConstants.FILE_SEPARATOR + 
				"webapps" + InstallerConstants.FILE_SEPARATOR + 
				"WEB-INF";
		String rootPath = installPath + InstallerConstants.FILE_SEPARATOR + "Tomcat" + InstallerConstants.FILE_SEPARATOR + "webapps";
		// Web applications left untouched; together with the "castyles" prefix test below, every
		// other directory in webapps is a candidate.
		List httpArray = new ArrayList();
		httpArray.add("ROOT");
		httpArray.add("CA_AuthAZ");
		httpArray.add("affwebservices");
		httpArray.add("castylesr5.1.3");
		httpArray.add("sessionassuranceapp");
		httpArray.add("proxyui");
		httpArray.add("chs");
		httpArray.add("sso-restapi-services");
		httpArray.add("sso-security-services");
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Path Provided is " + rootPath);
		File rootDir = new File(rootPath);
		if(rootDir.exists() && rootDir.isDirectory()){
			File[] webAppFolderList = rootDir.listFiles();
			for (File webAppChild : webAppFolderList) {
				// For each child in the root, get path to item
				if(webAppChild.isDirectory() && (!webAppChild.getName().startsWith("castyles"))
						&& (!httpArray.contains(webAppChild.getName()))){
					// Example: webapps/myapp/WEB-INF/lib is replaced by
					// federation_apps/sts/webapps/WEB-INF/lib, and webapps/myapp/WEB-INF/classes
					// by its sts counterpart; other entries under WEB-INF are left as they are.
					String targetPath = rootPath + File.separator + webAppChild.getName() + File.separator + "WEB-INF";
					File target = new File(targetPath);
					if(!target.exists()){
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("STS Directory " + targetPath + " does not exists");
						target = null;
					}else{
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("STS Directory " + targetPath);
						File[] edfFolderList = target.listFiles();
						for (File targetChild : edfFolderList) {
							if(targetChild.isDirectory()){
								String folderName = targetChild.getName();
								InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Folder Name " + folderName);
								if("lib".equals(folderName)){
									deleteFolder(targetChild, target, sourceRootPath + File.separator + folderName);
								}else if("classes".equals(folderName)){
									deleteFolder(targetChild, target, sourceRootPath + File.separator + folderName);
								}
							}
						}
					}
				}
			}
		}
	}

	public static void deleteFolder(File targetFile, File parentFile, String sourceFolder) {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Got source dir " + sourceFolder);
		// A folder that is not writable is left in place and only logged, so no copy is made for
		// it.
		if(targetFile.canWrite()){
			// The source folder is copied only after the delete reports success, so a failed
			// delete leaves the existing folder without a fresh copy.
			if(FileUtils.deleteDir(targetFile)){
				System.out.println("Folder [" + targetFile.getPath() + "] deleted sucessfully");
				//Copy sts folder
				FileUtils.copyDir(new File(sourceFolder), targetFile);
			}else{
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to delete folder [" + targetFile.getPath() + "]");
			}
		}else{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to delete folder ["
							+ targetFile.getPath() + "] as write permission is denied");
		}
	}

	@Override
	public void uninstall(UninstallerProxy uninstallerProxy)
			throws InstallException {
	}

	@Override
	public String getInstallStatusMessage() {
		return "Installed Successfully";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "Un-Installed Successfully";
	}

}
