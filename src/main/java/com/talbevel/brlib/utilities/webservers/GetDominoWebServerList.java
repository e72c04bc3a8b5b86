package com.talbevel.brlib.utilities.webservers;

import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

/**
 * Finds Domino servers under HKEY_LOCAL_MACHINE SOFTWARE\Lotus\Domino, in two ways: per-version
 * subkeys that have a Path value, and a hexadecimal Version value on the key itself for 6 and
 * later.
 */
public class GetDominoWebServerList extends CustomCodeAction
{
  private static final String SERVER_MIN_VERSION = "5.0";
  private static final String SERVER_VERSION_6 = "6";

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

    ArrayList list = (ArrayList)ip.getVariable("$WEBSERVER_ARRAY_LIST$");
    Boolean bAlreadyGot = (Boolean)ip.getVariable("$B_ALREADY_GET_DOMINO_WEBSERVER$");
    wrs = new WindowsRegistryService(ip, WindowsRegistryService.HKEY_LOCAL_MACHINE);

    if (bAlreadyGot.equals(Boolean.FALSE))
    {

      String[] addedAL = null;
      String key = "SOFTWARE\\Lotus\\Domino";

      try {
        // If the subkey lookup fails, addArrayLists adds nothing, and that includes skipping the
        // Version value check.
        addedAL = wrs.getSubkeyNames(key);
      } catch (ServiceException e) {
        addedAL = null;
      }
      addArrayLists( list, addedAL, key, SERVER_MIN_VERSION);

      ip.setVariable("$WEBSERVER_ARRAY_LIST$", list);
      // The flag is set even when nothing was found, so the search runs only once.
      ip.setVariable("$B_ALREADY_GET_DOMINO_WEBSERVER$",Boolean.TRUE);
    } // bAlreadyGet = false
  }

  private void addArrayLists( ArrayList list, String[] addedAL, String key, String sVersion) {
    String path = null;
    if (null != addedAL)
   {

      int i = 0;

      // loop of all keys found under lotus domino
      for (i=0; i < addedAL.length; i++)
      {
        System.out.println("addedAL[i] = " + addedAL[i]);

        // Each dot-separated part is compared as a number, so "5.0", "6.5" and "10.0" all pass.
        if (compareVersions(addedAL[i], sVersion) >= 0)
        {
          try {
            path  = wrs.getStringValue(key + "\\" + addedAL[i] ,"Path");
          } catch (ServiceException e) {
            path  = null;
          }
          if (path != null)
          {
            DominoWebServer server = new DominoWebServer(addedAL[i], path);
            list.add(server);
          }
        }
      }
      // The Version value is read as hexadecimal, so "6" gives "6" and "A" gives "10". The decimal
      // value is then compared as a number, so "10" is added. A value that is
      // not valid hex throws NumberFormatException out of install.
      System.out.println("Attempt to get Domino 6+ key");
      String versionResult;
      try {
        versionResult = wrs.getStringValue(key, "Version");
      } catch (ServiceException e) {
        versionResult = null;
      }
      if (versionResult != null) {
        System.out.println("Domino version in hex: " + versionResult);
        System.out.println("Domino version: " + Integer.parseInt(versionResult, 16));
        String sDominoVersion = Integer.toString(Integer.parseInt(versionResult, 16));
        if (!sDominoVersion.equals("") &&
            ( Integer.parseInt(sDominoVersion) >= Integer.parseInt(SERVER_VERSION_6)) )
        {
          try {
            path  = wrs.getStringValue(key,"Path");
          } catch (ServiceException e) {
            path  = null;
          }

          if (path != null) {
            System.out.println("Domino path: " + path);
            DominoWebServer server = new DominoWebServer(sDominoVersion, path);
            list.add(server);
          }
        }
      }
    }
  }

  private static int compareVersions(String a, String b) {
    String[] pa = a.split("\\.");
    String[] pb = b.split("\\.");
    try {
      for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
        String sa = i < pa.length ? pa[i].trim().replaceFirst("^(\\d*).*$", "$1") : "0";
        String sb = i < pb.length ? pb[i].trim().replaceFirst("^(\\d*).*$", "$1") : "0";
        if (sa.equals("") || sb.equals("")) {
          return a.compareTo(b);
        }
        int na = Integer.parseInt(sa);
        int nb = Integer.parseInt(sb);
        if (na != nb) {
          return na < nb ? -1 : 1;
        }
      }
      return 0;
    } catch (NumberFormatException e) {
      return a.compareTo(b);
    }
  }

  /**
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
    return "Finding available Domino web server";
  }

}
