package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.string.StringUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

/**
 * Unix variant that does not search. The DominoGo root comes from an installer variable, typically
 * entered by the user.
 */
public class GetDominoGoWebServerListUnix extends CustomCodeAction
{

  private static final String SERVER_VERSION = "";

  /**
   *  This method is executed at the start of the install processing.
   *
   * @param  ip                                The installerProxy object
   * @exception  NonfatalInstallException      install processing should continue
   */
  public void install(InstallerProxy ip)
      throws NonfatalInstallException
  {

    String dominoGoSucceeded = "false";
    ArrayList list = (ArrayList)ip.getVariable("$WEBSERVER_ARRAY_LIST$");
    Boolean bAlreadyGot = (Boolean)ip.getVariable("$B_ALREADY_GET_DOMINOGO_WEBSERVER$");
    // Leading and trailing double quotes are stripped and the value is written back, so later
    // actions see the unquoted path. The write-back happens even when the flag is already set.
    String dominoGoRoot = StringUtils.stripFrontEndDoubleQuotes(ObjectUtils.getIAStringVariable("$DOMINOGO_WEBSERVER_ROOT$"));
    System.out.println("DOMINOGO_WEBSERVER_ROOT:" + dominoGoRoot);
    ObjectUtils.setIAVariable("$DOMINOGO_WEBSERVER_ROOT$", dominoGoRoot);

    System.out.println("B_ALREADY_GET_DOMINOGO_WEBSERVER" + bAlreadyGot);
    // The flag must be non-null. An empty or null root adds nothing and leaves the flag false.
    if (bAlreadyGot.equals(Boolean.FALSE) &&
         (dominoGoRoot != null) &&
         (!dominoGoRoot.equals("") ))
    {

      // The version is always the empty string here.
      DominoGoWebServer server = new DominoGoWebServer(SERVER_VERSION, dominoGoRoot);
      list.add(server);
      ip.setVariable("$WEBSERVER_ARRAY_LIST$", list);
      System.out.println("WEBSERVER_ARRAY_LIST:" + list);


      ip.setVariable("$B_ALREADY_GET_DOMINOGO_WEBSERVER$", Boolean.TRUE);
      dominoGoSucceeded = "true";
    } // bAlreadyGot = false

    // Set on every run as the string "true" or "false". It is "false" when the server was added on
    // an earlier run, because the flag is already true by then.
    ip.setVariable("$DOMINOGO_WEBSERVER_SUCCEEDED$", dominoGoSucceeded);
    System.out.println("DOMINOGO_WEBSERVER_SUCCEEDED:" + dominoGoSucceeded);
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
    return "Finding available DominoGo web server";
  }

}
