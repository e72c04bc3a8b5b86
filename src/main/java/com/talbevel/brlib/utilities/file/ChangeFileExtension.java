package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * Within the folder $CC_FOLDER_PATH$, deletes the files ending with $CC_EXTN_NAME$,
 * then renames each file that has a ".backup" copy to the file name plus that extension
 * and restores the ".backup" copy under the original name.
 **/
public class ChangeFileExtension extends CustomCodeAction {

   /**
    * Both fields are set in install before changeExtensionOfFiles runs; calling that method first
    * leaves them null.
    */
   String sSlash;
   String sExtnName;

   public void install(InstallerProxy ip) throws InstallException {

   	  InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ChangeFileExtension.install()");

      String cc_FolderPath = ip.substitute("$CC_FOLDER_PATH$");
      sExtnName = ip.substitute("$CC_EXTN_NAME$");
      sSlash  =  System.getProperty("file.separator");

      changeExtensionOfFiles(cc_FolderPath);

   }
   public void uninstall(UninstallerProxy up)
      throws InstallException {
   }

   public String getInstallStatusMessage() {
      return null;
   }

   public String getUninstallStatusMessage() {
      return null;
   }

   /** Change the file extension of files in the specified folder **/

   public void changeExtensionOfFiles(String changefolder) {

      File file = new File(changefolder);

      if(!file.exists()) {
         InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("****** Folder " + changefolder + "does not exists");
         return;
      }

      String[] file_list = file.list();

      for(int i = 0; i < file_list.length ; i++){
         // delete the files ending with the extension
         if(file_list[i].endsWith(sExtnName)){
            String sFileName = changefolder + sSlash + file_list[i];
            (new File(sFileName)).delete();
         }
      }

      // The folder is listed again so the files just deleted are not handled below.
      file_list = new File(changefolder).list();

      if(file_list != null && file_list.length > 0)
      {
      	// Backup names are read once per folder, before any rename happens.
      	String backupFile[] = FileUtils.getListExtension(changefolder,"backup");

      	if(backupFile != null)
      	{
      		//returns the copy of the file list
      		ArrayList backupFileList = FileUtils.getStringArrayToList(backupFile);
	      	for(int i = 0; i < file_list.length ; i++) {

	         String sFileName = changefolder + sSlash + file_list[i];
	         File fName = new File(sFileName);
	         if (fName.isDirectory() ) {
	             // Each subfolder is handled with its own backup list.
	             changeExtensionOfFiles(sFileName);
	  		 }
	         else {
	                String fileName = file_list[i] +".backup";
	                if(backupFileList.contains(fileName))
	                {
	                	//changes the filename file.ext to file.ext plus the extension
	                	fName.renameTo(new File(sFileName+sExtnName));
	                	
	                	//changes the filename file.ext.backup to file.ext 
	                	(new File(changefolder+sSlash+fileName)).renameTo(new File(sFileName));
	                }
	         }

	                // After the last entry, any .backup file still present (one with no matching
	                // original) loses its ".backup" suffix.
	                if((i+1) == file_list.length ) {
	                	
		            	backupFile = FileUtils.getListExtension(changefolder,"backup");
		            	
		            	if(backupFile != null && backupFile.length > 0)
		            	{
			            	for(int j=0;j<backupFile.length;j++)
			            	{
			                	String fileWithPath = changefolder+sSlash+backupFile[j];
			                	//removes the file extention backup
			                	(new File(fileWithPath)).renameTo(new File(fileWithPath.substring(0,fileWithPath.lastIndexOf(".backup"))));
			            	}
		            	}
	                }
	      }
     }
   }
 }
}
