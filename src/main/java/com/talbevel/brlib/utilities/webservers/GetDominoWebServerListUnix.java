package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.string.StringUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

/**
 * Unix variant that does not search. The Domino root comes from an installer variable.
 */
public class GetDominoWebServerListUnix extends CustomCodeAction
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
    String dominoSucceeded = "false";
    ArrayList list = (ArrayList)ip.getVariable("$WEBSERVER_ARRAY_LIST$");
    Boolean bAlreadyGot = (Boolean)ip.getVariable("$B_ALREADY_GET_DOMINO_WEBSERVER$");
    // Quotes are stripped and the value is written back on every run, before the flag is checked.
    String dominoRoot = StringUtils.stripFrontEndDoubleQuotes(ObjectUtils.getIAStringVariable("$DOMINO_WEBSERVER_ROOT$"));
    ObjectUtils.setIAVariable("$DOMINO_WEBSERVER_ROOT$", dominoRoot);

    // The flag must be non-null. An empty or null root adds nothing and leaves the flag false.
    if (bAlreadyGot.equals(Boolean.FALSE) &&
         (dominoRoot != null) &&
         (!dominoRoot.equals("") ))
    {
      // The version is always the empty string here.
      DominoWebServer server = new DominoWebServer(SERVER_VERSION, dominoRoot);
      list.add(server);
      ip.setVariable("$WEBSERVER_ARRAY_LIST$", list);
      ip.setVariable("$B_ALREADY_GET_DOMINO_WEBSERVER$",Boolean.TRUE);
      dominoSucceeded = "true";
    } // bAlreadyGot = false

    // Set on every run as the string "true" or "false". It is "false" when the server was added on
    // an earlier run.
    ip.setVariable("$DOMINO_WEBSERVER_SUCCEEDED$", dominoSucceeded);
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
