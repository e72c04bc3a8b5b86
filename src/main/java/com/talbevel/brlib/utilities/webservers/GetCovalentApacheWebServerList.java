package com.talbevel.brlib.utilities.webservers;

import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * Adds one ApacheWebServer per Covalent ERS instance to the shared web server list. The install
 * root is taken from the UninstallString of a fixed uninstall registry entry, and each
 * subdirectory of <root>/servers that has a conf directory counts as an instance.
 */
public class GetCovalentApacheWebServerList extends CustomCodeAction
{

  private static final String SERVER_NAME = "Covalent ERS";
  private static final String SERVER_MIN_VERSION = "2.3";

  private WindowsRegistryService wrs;

  /**
   *  This method is executed at the start of the install processing.
   *
   * @param  ip                                The installerProxy object
   * @exception  NonfatalInstallException      install processing should continue
   */
  public void install(InstallerProxy ip)
      throws NonfatalInstallException
  {
    System.out.println("*************************************");

    System.out.println("****   GetCovalentApacheWebServerList.install() ****");

    ArrayList list = (ArrayList)ip.getVariable("$WEBSERVER_ARRAY_LIST$");
    // The flag variable must be set before this action runs, because a null value makes the equals
    // call below throw NullPointerException.
    Boolean bAlreadyGot = (Boolean)ip.getVariable("$B_ALREADY_GET_COVALENT_APACHE_WEBSERVER$");
    wrs = new WindowsRegistryService(ip, WindowsRegistryService.HKEY_LOCAL_MACHINE);

    if (bAlreadyGot.equals(Boolean.FALSE))
    {
      // If this uninstall entry is absent or the registry read fails, the list and flag are left
      // unchanged, so a later run will search again.
      String key = "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\333e85bf19fa3470db4a5259f3a1383d";

      try {
        if (!wrs.keyExists(key)) {
          // no covalent
          System.out.println("Covalent ERS 2.3 does not exist.");
        } else {
          // found covalent entry under uninstall key, let's verify if the root path does exist
          String covalentVersion = getVersion(wrs.getStringValue(key, "DisplayName"));
          String covalentUninstallString = wrs.getStringValue(key, "UninstallString");
          // An empty UninstallString, or an install root that does not exist on disk, leaves
          // covalentDir empty or null, so nothing is added.
          String covalentDir = ((covalentUninstallString == null || covalentUninstallString.equals("")) ? "" :
                                getInstallRoot(covalentUninstallString));
          if ((covalentDir != null) && (!covalentDir.equals("")))
          {
            System.out.println("Covalent root does exist.");
            addArrayLists(list, covalentDir, covalentVersion);
            ip.setVariable("$WEBSERVER_ARRAY_LIST$", list);
            // The flag is set only after a root is found, so a run that finds nothing does not
            // stop a later run from searching.
            ip.setVariable("$B_ALREADY_GET_COVALENT_APACHE_WEBSERVER$", Boolean.TRUE);
          }
        }
      } catch (ServiceException e) {
        // registry lookup failed, so assume no covalent
        System.out.println("Covalent ERS 2.3 does not exist.");
      }
    } // bAlreadyGet = false

    System.out.println("*************************************");
  }

  /**
   * Adds entries to the Webserver list.
   *
   * @param list            The webServer array list
   * @param installDir The installation path for the server
   * @param version         The server version number
   */
  private void addArrayLists(ArrayList list, String installDir, String version) {
    // An instance such as "web1" with version "2.3" is listed as "web1 (Covalent ERS 2.3)". Its
    // conf directory is <installDir>/servers/web1/conf. Instances without that directory are
    // skipped.
    ArrayList instanceDirs = new ArrayList();
    ApacheWebServer webServer;
    instanceDirs = getListOfInstances(installDir);

    if ((instanceDirs != null) && (!instanceDirs.isEmpty())) {
      for (int i=0; i< instanceDirs.size(); i++) {
        // for each instance, add an entry to the list
        String sConfDir = installDir + File.separator + "servers" + File.separator + instanceDirs.get(i).toString() + File.separator + "conf";
        File confDir = new File(sConfDir);
        if (confDir.exists()) {
          // add to list only if "conf" directory exist
          String sInstanceName = instanceDirs.get(i).toString() + " (" + SERVER_NAME + " " + version + ")";
          webServer = new ApacheWebServer(sInstanceName, SERVER_NAME, version, sConfDir);
          webServer.setServerVendorType("COVALENT_APACHE");
          list.add(webServer);
        }
      }
    }
  }

  /**
   * Get the install root path for covalent by parsing the uninstall path in the registry.
   * This is to verify that the path denoted by the uninstall path value is a valid path.
   * @param uninstUinxName The uninstall path as found in "UninstallString".
   * @return String representing the install path or null if it does not exist
   */
  private String getInstallRoot(String uninstUinxName){
    String covalentInstallRoot = "";
    // The uninstall string must contain "_uninst-covalent" after at least one character, or
    // substring throws. One character before the marker, the path separator, is dropped:
    // "C:\ERS\_uninst-covalent\x.exe" gives "C:\ERS".
    covalentInstallRoot = uninstUinxName.substring(0,uninstUinxName.indexOf("_uninst-covalent")-1);
    System.out.println("Covalent install root=" + covalentInstallRoot);
    File dir = new File(covalentInstallRoot);
    if (dir.exists()) {
      // the location appoints a root path, so we are good
      return covalentInstallRoot;
    }
    return null;
  }

  /**
   * Get the version number string.
   *
   * @param displayString the Display string that contains the version String
   * @return String following "Server" in the display string, or "" if the display string is empty
   */
  private String getVersion(String displayString){
    String version = "";

    // Worked example: "ABC Server 2.3" gives "2.3", because the token and the one character after
    // it are skipped. If "Server" is absent, indexOf is -1, so the result is the text from index 6
    // onward.
    if (!displayString.equals("")) {
      String sToken = "Server";
      version = displayString.substring(displayString.indexOf(sToken)+sToken.length() + 1, displayString.length());
      System.out.println("Covalent version=" + version);
    }

    return version;
  }

  /**
   * Returns a ArrayList of the instance names found under the "servers" directory.
   * @param installRoot The Covalent install root path.
   * @return ArrayList of the names of the instance directories
   */
  private ArrayList getListOfInstances(String installRoot) {
    // Returns an empty list, not null, when <root>/servers is missing or has no subdirectories.
    // The order follows File.listFiles, which is not sorted.
    ArrayList serverNames = new ArrayList();
    File f = new File(installRoot + File.separator + "servers");
    if (f.exists() && f.isDirectory()) {
      System.out.println("Getting a list of instances for Covalent ERS.");
      File[] allFiles = f.listFiles();
      if (allFiles.length > 0) {
        System.out.println("   There is at least one file or directory under: " + f);
        for (int i = 0; i<allFiles.length; i++) {
          if (allFiles[i].isDirectory()) {
            // Strips the parent path and one separator, so "<root>/servers/web1" becomes "web1".
            String sServerName = allFiles[i].toString().substring(f.toString().length() + 1, allFiles[i].toString().length());
            System.out.println("   Adding instance: " + sServerName + " to list.");
            serverNames.add(sServerName);
          }
        }
      } else System.out.println("   No instance was found.");
    }
    return serverNames;
  }

  /*
   *  This method is executed at the start of the uninstall processing
   *
   * @param  up                                The uninstallerProxy object
   * @exception  NonfatalInstallException      install processing should continue
   */
  public void uninstall(UninstallerProxy up)
      throws NonfatalInstallException
  {
  }

  /**
   *  This method defines the text to display to the use during the uninstall phase.
   *
   * @return             The message to be displayed
   */
  public String getUninstallStatusMessage()
  {
    return ""; //no message during uninstall
  }

  /**
   *  This method defines the text to display to the use during the install phase.
   *
   * @return             The message to be displayed
   */
  public String getInstallStatusMessage()
  {
    return "Finding available Apache web servers";
  }

}
