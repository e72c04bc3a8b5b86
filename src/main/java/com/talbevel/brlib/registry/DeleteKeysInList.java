/*
 * Reads a text file named by an installer variable and treats each loaded entry as an
 * HKEY_LOCAL_MACHINE key path. Each key that exists is deleted, and install and uninstall run the
 * same loop. FileUtils.loadFileIntoArrayList supplies the entries, and toString turns each one
 * into a path. The first exception ends the loop, so later keys in the list are left untouched.
 * That exception is reported through InstallExceptionHandler with code 7035, naming the key being
 * handled when it occurred.
 */
package com.talbevel.brlib.registry;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

public class DeleteKeysInList extends CustomCodeAction {

  WindowsRegistryService windowsRegistryService;

  public DeleteKeysInList() {
  }

  public void install(InstallerProxy ip) throws InstallException {
    windowsRegistryService = new WindowsRegistryService(ip, WindowsRegistryService.HKEY_LOCAL_MACHINE);
    String fileName = ip.substitute("$CC_TEXT_FILE$");
    System.out.println("DeleteKeysInList: " + fileName);
    // keyName is updated before each check, so the catch block can name the entry in progress. If
    // loading the file itself fails, the message names an empty key.
    String keyName = "";

    try {
      ArrayList entriesList = FileUtils.loadFileIntoArrayList(new File(fileName));

      // Entries are handled in file order. A duplicate entry is skipped the second time because
      // keyExists then returns false.
      for(int i=0; i < entriesList.size(); i++)
      {
        keyName = entriesList.get(i).toString();
        if(windowsRegistryService.keyExists(keyName)) {
          System.out.println("  DeleteKey: " + keyName);
          windowsRegistryService.deleteKey("", keyName);
        }
      }
    } catch (Exception e) {
      System.out.println("Exception from DeleteKeysInList.install():  " + e);
      InstallExceptionHandler installExceptionHandler = new InstallExceptionHandler();
      // The key name is passed both in the text and as a substitution argument, e.g. keyName
      // "SOFTWARE\App" gives "Unable to delete SOFTWARE\App.".
      Object objArray[] = {keyName};
      installExceptionHandler.logMessage("7035", "Unable to delete "
        + objArray[0] + ".", objArray);
    }
  }

  public String getInstallStatusMessage()
  {
    return "";
  }
  
  public void uninstall(UninstallerProxy ip) throws InstallException
  {
    String fileName = ip.substitute("$CC_TEXT_FILE$");
    System.out.println("DeleteKeysInList: " + fileName);

    windowsRegistryService = new WindowsRegistryService(ip, WindowsRegistryService.HKEY_LOCAL_MACHINE);
    String keyName = "";

    try {
      ArrayList entriesList = FileUtils.loadFileIntoArrayList(new File(fileName));

      for(int i=0; i < entriesList.size(); i++)
      {
        keyName = entriesList.get(i).toString();
        // The list size is printed again on every pass of the loop.
        System.out.println("DeleteKeysInList: " + entriesList.size());
        if(windowsRegistryService.keyExists(keyName)) {
          System.out.println("  DeleteKey: " + keyName);
          windowsRegistryService.deleteKey("", keyName);
        }
      }
    } catch (Exception e) {
      System.out.println("Exception from DeleteFilesInList.install():  " + e);
      InstallExceptionHandler installExceptionHandler = new InstallExceptionHandler();
      Object objArray[] = {keyName};
      installExceptionHandler.logMessage("7035", "Unable to delete "
        + objArray[0] + ".", objArray);
    }
  }

  public String getUninstallStatusMessage() {
    return "";
  }

}
