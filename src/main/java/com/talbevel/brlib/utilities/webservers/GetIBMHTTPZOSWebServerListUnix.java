package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.string.StringUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

/**
 * Unix variant for z/OS that does not search. It takes the conf path itself from an installer
 * variable, rather than a root directory.
 */
public class GetIBMHTTPZOSWebServerListUnix extends CustomCodeAction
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

    String ibmHttpZosWebServerSucceeded = "false";
    ArrayList list = (ArrayList)ip.getVariable("$WEBSERVER_ARRAY_LIST$");
    Boolean bAlreadyGot = (Boolean)ip.getVariable("$B_ALREADY_GET_IBM_HTTP_ZOS_WEBSERVER$");
    // Quotes are stripped and the value is written back on every run, so later actions see the
    // unquoted path.
    String ibmHttpZOSConfPath = StringUtils.stripFrontEndDoubleQuotes(ObjectUtils.getIAStringVariable("$IBM_HTTP_WEBSERVER_ZOS_CONF_PATH$"));
    System.out.println("IBM_HTTP_WEBSERVER_ZOS_CONF_PATH:" + ibmHttpZOSConfPath);
    ObjectUtils.setIAVariable("$IBM_HTTP_WEBSERVER_ZOS_CONF_PATH$", ibmHttpZOSConfPath);

    System.out.println("B_ALREADY_GET_IBM_HTTP_ZOS_WEBSERVER" + bAlreadyGot);
    // The flag must be non-null. An empty or null conf path adds nothing and leaves the flag
    // false.
    if (bAlreadyGot.equals(Boolean.FALSE) &&
         (ibmHttpZOSConfPath != null) &&
         (!ibmHttpZOSConfPath.equals("") ))
    {

      // The version is always the empty string here.
      IBMHTTPZOSWebServer server = new IBMHTTPZOSWebServer(SERVER_VERSION, ibmHttpZOSConfPath);
      list.add(server);
      ip.setVariable("$WEBSERVER_ARRAY_LIST$", list);
      System.out.println("WEBSERVER_ARRAY_LIST:" + list);


      ip.setVariable("$B_ALREADY_GET_IBM_HTTP_ZOS_WEBSERVER$", Boolean.TRUE);
      ibmHttpZosWebServerSucceeded = "true";
    } // bAlreadyGot = false

    // Set on every run as the string "true" or "false". It is "false" when the server was added on
    // an earlier run, because the flag is already true.
    ip.setVariable("$IBM_HTTP_WEBSERVER_ZOS_SUCCEEDED$", ibmHttpZosWebServerSucceeded);
    System.out.println("IBM_HTTP_WEBSERVER_ZOS_SUCCEEDED:" + ibmHttpZosWebServerSucceeded);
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
    return "Finding available IBM HTTP web server";
  }

}
