/*
 * Custom code action that reads the text file named by $CC_TEXT_FILE$, one path per line, and
 * removes each listed path through FileUtils.deleteDir, both at install and again at uninstall.
 * When $CC_ROOT_DIR$ is not empty, each line is joined to it with the platform separator, so a
 * line "logs" with root "/opt/app" on Unix becomes "/opt/app/logs". Install deletes only paths
 * that exist, while uninstall attempts every non-blank line. Neither method rethrows: an exception
 * ends the loop and is only logged.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

public class DeleteFilesInList extends CustomCodeAction
{
    // ******************************************************************
    @Override
    public void install(InstallerProxy ip) throws InstallException {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("DeleteFilesInList.install()");
        
        String textFile   = ip.substitute("$CC_TEXT_FILE$");
        String rootDir    = ip.substitute("$CC_ROOT_DIR$");
        String fileSep    = System.getProperty("file.separator");
        
        // Declared outside the try so the catch block can report the path being processed when the
        // exception was raised; it holds the last line read, including the root prefix if that was
        // already applied.
        String    deleteFile = "";
        try {
           ArrayList<String> arlLines = FileUtils.loadFileIntoArrayList(new File(textFile));


            //
            // Get the list info each line (delete text file)
            //
            for ( int i = 0; i < arlLines.size(); i++) {

                deleteFile =  (arlLines.get(i)).toString();
                // Blank or whitespace-only lines are skipped here at install time, as at uninstall.
                if ( deleteFile == null || deleteFile.trim().length() == 0)
                {
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Blank line in File. No Action required");
                }
                else
                {
                    // The prefix is added only after the blank check, so a blank line never
                    // becomes a delete of rootDir itself.
                    if (!"".equals(rootDir))
                    {
                        deleteFile = rootDir + fileSep + deleteFile;
                    }

                    // A path that does not exist is skipped with no log entry, so listing files
                    // that were never installed produces no failure message.
                    if ( (new File(deleteFile)).exists()) 
                        { 
                           // A false result is logged and the loop moves on to the next line; only
                           // an exception stops processing of the rest of the list.
                           if (!FileUtils.deleteDir(deleteFile)) {
                               InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Deleting Failed for " + deleteFile);
                           }
                        }
                }
            }
        } catch ( Exception e) {
            // The single-element array carries the failing path as the logger's argument,
            // alongside the text that already embeds it.
            final Object[] brlibFileObjectsUnableToDeletePMObj = {
                deleteFile
            };
            final String brlibFileObjectsUnableToDelete = "Unable to delete " + brlibFileObjectsUnableToDeletePMObj[0] + ".";
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7035", brlibFileObjectsUnableToDelete, brlibFileObjectsUnableToDeletePMObj);
        }
    }
    
    // ******************************************************************
    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
        String textFile   = up.substitute("$CC_TEXT_FILE$");
        String rootDir    = up.substitute("$CC_ROOT_DIR$");
        String fileSep    = System.getProperty("file.separator");
        
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("DeleteFilesInList: " + textFile + ", " + rootDir);

        String deleteFile = "";
        try {
           ArrayList<String> arlLines = FileUtils.loadFileIntoArrayList(new File(textFile));


            //
            // Get the list info each line (delete text file)
            //
            for ( int i = 0; i < arlLines.size(); i++) {
               // Lines are neither trimmed nor checked for existence. Blank or whitespace-only
               // lines are skipped.
               deleteFile =  (arlLines.get(i)).toString();
               if ( deleteFile == null || deleteFile.trim().length() == 0)
               {
                  continue;
               }
               
               if (!"".equals(rootDir))
               {
                  deleteFile = rootDir + fileSep + deleteFile;
               }
                  
               InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("  Deleting " + deleteFile);
               // Unlike install, no existence check comes first, so a path that is already gone
               // goes straight to deleteDir, and its result alone decides whether "Deleting
               // Failed." is logged.
               if (!FileUtils.deleteDir(deleteFile) ) {
                   InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Deleting Failed.");
                }
            }
        } catch (Exception e) {

            // Any exception, including one raised while reading the list file, abandons the
            // remaining lines and is logged rather than passed to the caller.
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Exception from DeleteFilesInList.install():" + e);
        }
    }
    
    // ******************************************************************
    @Override
    public String getInstallStatusMessage() {
        return("");
    }
    
    // ******************************************************************
    @Override
    public String getUninstallStatusMessage() {
        return("");
    }
}
