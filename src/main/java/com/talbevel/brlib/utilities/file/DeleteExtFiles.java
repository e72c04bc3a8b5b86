/*
 * Removes the files matched by $CC_EXTN_NAME$ from $CC_FOLDER_PATH$ and from each of its
 * subfolders, at both install and uninstall. Each entry point first stores the extension and the
 * path separator in the shared fields and only then calls deleteFiles. deleteFiles reads both
 * fields, so they must be set before it runs.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Delete the files with the specified extension, recursing into sub folders
 * Variables used
 *   $CC_FOLDER_PATH$ = Location of Folder to Delete from
 *   $CC_EXTN_NAME$ = Extension of Files to Delete
 **/
public class DeleteExtFiles extends CustomCodeAction {

   String sSlash;
   String sExtnName;

   public void install(InstallerProxy ip) throws InstallException {

   	  InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("DeleteExtFiles.install()");

      String cc_FolderPath = ip.substitute("$CC_FOLDER_PATH$");
      sExtnName = ip.substitute("$CC_EXTN_NAME$");
      sSlash  =  System.getProperty("file.separator");

      deleteFiles(cc_FolderPath);

   }
   public void uninstall(UninstallerProxy up)
      throws InstallException {

      	String cc_FolderPath = up.substitute("$CC_FOLDER_PATH$");
      	sExtnName = up.substitute("$CC_EXTN_NAME$");
      	sSlash  =  System.getProperty("file.separator");
      	deleteFiles(cc_FolderPath);
   }

   public String getInstallStatusMessage() {
      return null;
   }

   public String getUninstallStatusMessage() {
      return null;
   }

   public void deleteFiles(String sFolderPath) {

      File file = new File(sFolderPath);

      if(!file.exists()) {
         InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("****** Folder " + sFolderPath + "does not exists");
         return;
      }

      // The listing is taken before any deletion, so it can still name files removed below. Those
      // files no longer exist, so isDirectory is false for them and the recursion loop skips them.
      String[] file_list = file.list();
      String sFileNameToDel = "";

      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(" folder path " + sFolderPath);


      // delete the files with the extension
      String [] narFilesToDelete = FileUtils.getListExtension(sFolderPath,sExtnName);
      try{
          // FileUtils.getListExtension decides which names match the extension. A null or empty
          // result means there is nothing to delete at this level.
          if(narFilesToDelete != null && narFilesToDelete.length > 0)
          {
	          for(int i = 0; i < narFilesToDelete.length ; i++){
		         sFileNameToDel = sFolderPath + sSlash + narFilesToDelete[i];
		         if (!FileUtils.deleteFile(sFileNameToDel)) {
		         	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("deleteion failed ...");
		         }
	          }
          }
      }
      catch (Exception e)
      {
      	// An exception stops deletion of the remaining files in this folder, but the subfolder
      	// recursion below still runs. sFileNameToDel holds the file being handled when the
      	// exception was thrown.
      	Object[] arguments = { sFileNameToDel };
	    String statusMessage = "Unable to delete " + arguments[0] + ".";
	    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7035", statusMessage, arguments);
      }

      // Subfolders are visited depth-first, after the current folder's own files have been
      // handled.
      for(int i = 0; i < file_list.length ; i++) {

         String sFolderToDel = sFolderPath + sSlash + file_list[i];
         File fFile = new File(sFolderToDel);
         if (fFile.isDirectory() ) {
             deleteFiles(sFolderToDel);
  		 }
      }
   }




}
