/*
 * Custom code action that deletes a semicolon-separated list of paths held in
 * $DELETE_FILES_FOLDERS$, with the same behavior at install and at uninstall. Each phase first
 * fetches the InstallShield FileService through the installerProxy or uninstallerProxy field and
 * stores it in fileService. It then passes the resolved list to deleteFilesAndFolder, which splits
 * the list and calls deleteFolder for each path. deleteFolder relies on install or uninstall
 * having set fileService first. An error on one path is printed and does not stop the others.
 */
package com.talbevel.brlib.utilities.file;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;

public class FolderHandler extends CustomCodeAction  {
    /**
     * Set at the start of each phase and shared by the two deletion helpers; it stays null until
     * install or uninstall runs.
     */
    FileService fileService = null;
    @Override
    public void install(InstallerProxy proxy) throws InstallException {
        fileService = (FileService)installerProxy.getService(com.installshield.wizard.service.file.FileService.class);
        System.out.println("Inside Folder handelr: install\nGetting the file services");
        
       String foldersToBeDeleted = installerProxy.substitute("$DELETE_FILES_FOLDERS$");
      deleteFilesAndFolder(foldersToBeDeleted);
        System.out.println("Done with file handler" );
    }
    
    public void deleteFilesAndFolder(String foldersToBeDeleted) {
        // An empty list means there is nothing to delete; the comparison needs a non-null string.
        if(!foldersToBeDeleted.equals("")) {
            // StringTokenizer skips empty tokens, so "a;;b;" yields only "a" and "b"; tokens are
            // not trimmed, so spaces around a semicolon stay part of the path.
            StringTokenizer list = new StringTokenizer(foldersToBeDeleted, ";");
            while(list.hasMoreElements()) {
                String currentfileToBeDeleted = list.nextToken();
                try {
                    System.out.println("Folder to delete is = " + currentfileToBeDeleted);
                    deleteFolder(currentfileToBeDeleted);
                    System.out.println("Folder to deleted successfully = " + currentfileToBeDeleted);
                } catch(ServiceException e) {
                    System.out.println(e.getMessage());
                }
                
            }
        }
    }    
    /**
     * Deletes the given path, whether it is a directory or a file.
     *
     * @param currentfileToBeDeleted path to delete
     * @throws com.installshield.wizard.service.ServiceException
     */
    public void deleteFolder(String currentfileToBeDeleted) throws ServiceException {
        // A path that is neither a directory nor a file, such as one that no longer exists, is
        // left alone without error.
        if(fileService.isDirectory( currentfileToBeDeleted) ) {
            fileService.deleteDirectory( currentfileToBeDeleted ,false, true  );
        }
        else if (fileService.isFile(currentfileToBeDeleted) ) {
            fileService.deleteFile( currentfileToBeDeleted );
        }
    }
    
    
    // ******************************************************************
    @Override
    public String getInstallStatusMessage() {
        // The same status text is shown in both phases.
        return("Deleting obsolete folder");
    }
    
    // ******************************************************************
    @Override
    public String getUninstallStatusMessage() {
        return("Deleting obsolete folder");
    }
      @Override
      public void uninstall( UninstallerProxy up ) throws InstallException  {
           System.out.println("Inside Folder handler");
           System.out.println();
           System.out.println("Getting file service...");
            // Uninstall resolves its own service and variable through the uninstaller proxy field,
            // then reuses the same deletion helper as install.
            fileService = (FileService)uninstallerProxy.getService(com.installshield.wizard.service.file.FileService.class);
            System.out.println("Got file service...");
            System.out.println("Removing folders");
           System.out.println("Inside Folder handelr: uninstall\nGetting the file services");
           
          String foldersToBeDeleted  = uninstallerProxy.substitute( "$DELETE_FILES_FOLDERS$" );
          deleteFilesAndFolder( foldersToBeDeleted  );
           System.out.println("Done with file handler" );
       }
}
