package com.talbevel.brlib.utilities.webservers;

import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

public class GetIBMApacheWebServerList extends CustomCodeAction
{
  private static final String SERVER_NAME = "IBM HTTP Server";
  private static final String SERVER_MIN_VERSION = "2.0.42.2";
  private static final String SERVER_MIN_VERSION_IHS7 = "2.2.15.2";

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
    Boolean bAlreadyGot = (Boolean)ip.getVariable("$B_ALREADY_GET_IBM_APACHE_WEBSERVER$");
    wrs = new WindowsRegistryService(ip, WindowsRegistryService.HKEY_LOCAL_MACHINE);

    if (bAlreadyGot.equals(Boolean.FALSE))
    {
      String[] addedAL = null;
      String key = "Software\\IBM\\HTTP Server";

      // first search for HKEY_LOCAL_MACHINE
      try {
        addedAL = wrs.getSubkeyNames(key);
      } catch (ServiceException e) {
        addedAL = null;
      }

      if (null != addedAL) {
        addArrayLists( list, addedAL, key, SERVER_MIN_VERSION);
      }

      // second search for HKEY_CURRENT_USER
      wrs.setHKEY(WindowsRegistryService.HKEY_CURRENT_USER);
      try {
        addedAL = wrs.getSubkeyNames(key);
      } catch (ServiceException e) {
        addedAL = null;
      }

      if (null != addedAL) {
        addArrayLists( list, addedAL, key, SERVER_MIN_VERSION_IHS7);
      }

      ip.setVariable("$WEBSERVER_ARRAY_LIST$", list);
      // The flag is set even when nothing was found, so the search runs only once.
      ip.setVariable("$B_ALREADY_GET_IBM_APACHE_WEBSERVER$",Boolean.TRUE);
    } // bAlreadyGet = false
  }

  private void addArrayLists( ArrayList list, String[] addedAL, String key, String sVersion) {
    String installPath = null;
    if (null != addedAL)
   {

      int i = 0;

      // Values are read from HKEY_LOCAL_MACHINE first, even for subkeys listed from
      // HKEY_CURRENT_USER. The hive is reset for each subkey, so a fallback to
      // HKEY_CURRENT_USER applies only to the subkey that needed it.
      wrs.setHKEY(WindowsRegistryService.HKEY_LOCAL_MACHINE);

      // loop of all keys found under IBM HTTP Server based on the web server hierarchy
      for (i=0; i < addedAL.length; i++)
      {

        System.out.println("addedAL[i] = " + addedAL[i]);
        System.out.println("sVersion = " + sVersion);

        if (addedAL[i].compareTo(sVersion) >= 0)
        {
          installPath  = null;
          wrs.setHKEY(WindowsRegistryService.HKEY_LOCAL_MACHINE);
          try {
            // "installPath(1)" is tried before "installPath".
            installPath  = wrs.getStringValue(key + "\\" + addedAL[i] ,"installPath(1)");
          } catch (ServiceException e) {
            installPath  = null;
          }
          if (installPath == null) {
            try {
              installPath  = wrs.getStringValue(key + "\\" + addedAL[i] ,"installPath");
            } catch (ServiceException e) {
              installPath  = null;
            }
          }
          if (installPath == null) {
            // fall back to HKEY_CURRENT_USER
           wrs.setHKEY(WindowsRegistryService.HKEY_CURRENT_USER);
            try {
              installPath  = wrs.getStringValue(key + "\\" + addedAL[i] ,"installPath");
            } catch (ServiceException e) {
              installPath  = null;
            }
          }
          if (null != installPath) {
            // The name joins the subkey with no space, for example "IBM HTTP Server6.1". The
            // version passed is the minimum in sVersion, not the subkey, and the conf directory is
            // <installPath>/conf.
            ApacheWebServer server = new ApacheWebServer(SERVER_NAME + addedAL[i],
                                                         SERVER_NAME, sVersion,
                                                         installPath + File.separator + "conf");
            list.add(server);
  }
        }
      }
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
    return "Finding available Apache web servers";
  }

}
