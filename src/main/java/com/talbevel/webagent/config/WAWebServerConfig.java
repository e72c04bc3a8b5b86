/*
 * Installer custom action that brings the web-server plug-in configuration into line with the
 * user's choices. install first unconfigures the listed servers that were configured before but
 * are no longer selected. It then has ConfiguredData create its configuration file, and finally
 * records and configures each selected server according to its type. uninstall reloads the stored
 * server list, marks the non-preserved entries as unselected and passes them to the same
 * unconfiguration routine. The install path reaches uninstall only through the action's log
 * stream, written with writeUTF at install and read back with readUTF.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.SetIISInstallPathVariables;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class WAWebServerConfig extends CustomCodeAction
{
    /**
     * Stored by install. The Sun ONE branches of configWebServer and unconfigWebServer pass this
     * field, not a parameter, to GetObjConfFiles.generateObjConfList.
     */
    private InstallerProxy installer_Proxy;
    /**
     * Virtual sites read from $VIRTUAL_SITE_ARRAY_LIST$ at the start of install and handed to the
     * IIS configuration step. It is read before unconfigWebServer can overwrite that variable, so
     * configuration uses the list as it stood when install began.
     */
    ArrayList totalSiteList = new ArrayList();

    /**
     * This method will run when the installer executes this action
     *    - get the installation path
     *    - write the installation path to the log
     *    - get list of webserver
     *    - based on Selection unconfigure the webserver plug-in
     *    - configure the selected webservers
     *
     * @param  InstallerProxy proxy
     */
    public void install(InstallerProxy proxy)
                throws NonfatalInstallException
    {
        System.out.println("WAWebServerConfig.install()");
        this.installer_Proxy = proxy;
        // Get installation path
        String sInstallPath =
                    ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
        totalSiteList = (ArrayList)proxy.getVariable("$VIRTUAL_SITE_ARRAY_LIST$");        
        // Set before createConfigFile and storeConfig are called further down.
        ConfiguredData.setInstallPath(sInstallPath);

        // write the install path to log
        DataOutput outLog = proxy.getLogOutput();
        // The path is written to the action's log so that uninstall can read it back with readUTF.
        // If the write fails, it is logged with code 7027 and install carries on with the
        // remaining steps.
        try
        {
            System.out.print("Writing Install path "+sInstallPath + " to log output file....");
            outLog.writeUTF(sInstallPath);
            System.out.print("....Succeeded.\n");
        }
        catch (IOException exIO)
        {
            System.out.println("Unable to write log to output.  WriteUTF()");
            InstallExceptionHandler exceptionHandler =
                    new InstallExceptionHandler();
            Object[] saArgs = { sInstallPath };

            exceptionHandler.logMessage("7027",
                    "Unable to write: " + saArgs[0] +
                    " to a log output file for uninstall.",
                    saArgs);
            exIO.printStackTrace();
        }

        //get list of existing Listed WebServer.
        ArrayList arrWebServerList = (ArrayList)
                                     proxy.getVariable("$WEBSERVER_ARRAY_LIST$");

        // unconfigure already configured webserver.
        unconfigWebServer(arrWebServerList, proxy);

        // Runs after deselected servers have been unconfigured and before any selected server is
        // recorded by storeConfig. A failure is shown and logged as 5459, and configuration still
        // proceeds.
        try
        {
            ConfiguredData.createConfigFile();
        }
        catch (Exception exLoad)
        {
            InstallExceptionHandler exceptionHandler =
                    new InstallExceptionHandler();

            exceptionHandler.displayAndLogMessage("5459",
                    "Unable to write configuration info for unconfiguration.");
        }

        //Configure WebServers
        configWebServer(arrWebServerList);
    }


    /**
     * Method to configure a selected ListedWebServer with WebAgent Plugin
     *
     * @param  arrWebServerList list of webservers
     */
    public void configWebServer(ArrayList<WebServerInterface> arrWebServerList)
    {
        System.out.println("WAWebServerConfig.configWebServer()");
        //Array list of item to be installed
        ArrayList arrAbsoluteWebServer = new ArrayList();
        // Filters the list down to the selected servers in their original order; this result
        // replaces the empty list created above.
        arrAbsoluteWebServer = getListOfSelectedWebServer(arrWebServerList);

        // When nothing is selected, only a console notice is printed; no server is stopped, stored
        // or configured.
        if(arrAbsoluteWebServer.size() != 0)
        {
            for (int i = 0; i < arrAbsoluteWebServer.size(); i++)
            {
                WebServerInterface absoluteWebServer =
                        (WebServerInterface)arrAbsoluteWebServer.get(i);
                // Each server is flagged as selected before storeConfig records it.
                absoluteWebServer.setSelectedWebServer(true);
                // A storeConfig failure is shown and logged as 5459, but the server is still
                // configured below.
                try
                {
                    System.out.println("Calling ConfiguredData.storeConfig()");
                    ConfiguredData.storeConfig(absoluteWebServer);
                }
                catch (Exception exConfig)
                {
                    System.out.println("ConfiguredData.storeConfig()");
                    InstallExceptionHandler exceptionHandler =
                            new InstallExceptionHandler();

                    exceptionHandler.displayAndLogMessage("5459",
                            "Unable to write configuration info for " +
                                            "unconfiguration.");
                }

                // Preserved servers are recorded above but left untouched here; each non-preserved
                // server is dispatched on its type string.
                if (! absoluteWebServer.isPreserved() &&
                    absoluteWebServer.isSelected())
                {
                    // Types are matched exactly and case-sensitively. A type that matches no
                    // branch gets no type-specific step, but it still reaches the self-registration
                    // step below.
                    if ( absoluteWebServer.getServerType().
                         equals( "iis" ) )
                    {
                        System.out.println("***** IIS 7.x " +
                                           "configuration *****" );
                        System.out.println("Stopping webserver: " +
                                           absoluteWebServer.getServerName());
                        // IIS is stopped before ConfigureIIS7 works on it and started again
                        // afterwards.
                        absoluteWebServer.stopServer();
                        ConfigureIIS7 configIIS = new ConfigureIIS7();
                        configIIS.doConfiguration(absoluteWebServer,totalSiteList);
                        System.out.println("Starting webserver: " +
                                           absoluteWebServer.getServerName());
                        absoluteWebServer.startServer();
                    }
                    else if ((absoluteWebServer.getServerType().
                             equals("iplanet"))
                             || ((absoluteWebServer.getServerType().
                             equals("sunone"))))
                    {
                        System.out.println("***** iPlanet or Sun ONE " +
                                           "configuration *****");
                        System.out.println("Stopping webserver: " +
                                           absoluteWebServer.getServerName());
                        absoluteWebServer.stopServer();
                        // Sun ONE also has GetObjConfFiles.generateObjConfList run, using the
                        // stored installer proxy, before ConfigureIPlanet; plain iPlanet skips
                        // that step. The server is stopped before and started after in both cases.
                        if (absoluteWebServer.getServerType().equals(
                                        "sunone"))
                        {
                            GetObjConfFiles.generateObjConfList(
                                        installer_Proxy, absoluteWebServer);
                        }
                        ConfigureIPlanet configIPlanet = new ConfigureIPlanet();
                        configIPlanet.doConfiguration(absoluteWebServer);
                        System.out.println("Starting webserver: " +
                                           absoluteWebServer.getServerName());
                        absoluteWebServer.startServer();
                    }
                    else if( absoluteWebServer.getServerType().
                            equals( "domino" ) )
                    {
                        // Domino, ihs_zos, Apache and ibm_ihs_zos are configured without this
                        // method stopping or starting the server.
                        System.out.println("***** Domino " +
                                           "configuration *****");
                        ConfigureDomino configDomino = new ConfigureDomino();
                        configDomino.doConfiguration(absoluteWebServer);
                    }
                    else if( absoluteWebServer.getServerType().
                            equals( "ihs_zos" ) )
                    {
                        System.out.println("***** DominoGo " +
                                           "configuration *****");
                        ConfigureDominoGo configDominoGo = new ConfigureDominoGo();
                        configDominoGo.doConfiguration(absoluteWebServer);
                    }
                    else if( absoluteWebServer.getServerType().
                            equals( "apache" ) )
                    {
                        System.out.println("***** Apache " +
                                           "configuration *****");
                        ConfigureApache configApache = new ConfigureApache();
                        configApache.doConfiguration(absoluteWebServer);
                    }
                    else if( absoluteWebServer.getServerType().
                            equals( "ibm_ihs_zos" ) )
                    {
                        System.out.println("***** IBM HTTP Server for ZOS" +
                                           " configuration *****");
                        ConfigureIBMHTTPZOS configIbm = new ConfigureIBMHTTPZOS();
                        configIbm.doConfiguration(absoluteWebServer);
                    }
                    // Runs for any non-preserved selected server whose agent configuration enables
                    // self-registration, whatever its type. The cast needs such an element to be a
                    // WebServer instance.
                    if (((WebServer)absoluteWebServer).agentConfig.getSelfReg())
                    {
                        System.out.println("***** ServletExec configuration *****");
                        new ConfigureServletExec().doConfiguration(absoluteWebServer);
                    }
                }
            }
        }
        else
        {
            System.out.println("**********************************************");
            System.out.println("No webserver instance was selected.");
            System.out.println("There's nothing to configure!");
        }
    }

    /**
     * Method to create list of Listed Webserver which has to be installed.
     *
     * @param  arrWebServerList list of webservers to senttify a selected one.
     * @return  ArrayList of the webserver which needs to be configured
     */
    public ArrayList<WebServerInterface> getListOfSelectedWebServer(ArrayList<WebServerInterface> arrWebServerList)
    {
        System.out.println("WAWebServerConfig.getListOfSelectedWebServer()");
        //Array list of item to be installed
        ArrayList arrAbsoluteWebServer = new ArrayList();

        // Keeps the input order and adds the same element objects, not copies, so flags set later
        // on the returned entries also show through the input list. An empty input gives an empty
        // result.
        for (int i = 0; i < arrWebServerList.size(); i++)
        {
            WebServerInterface webServer =
                    arrWebServerList.get(i);

            if (webServer.isSelected())
            {
                arrAbsoluteWebServer.add(webServer);
            }
        }

        return arrAbsoluteWebServer;
    }

    /**
     * Method to unconfigure the webservers which were previously configured
     * but are not selected.
     *
     * @param  arrWebServerList list of webservers to check.
     * @param  proxy installer or uninstaller proxy
     */
    public void unconfigWebServer(ArrayList<WebServerInterface> arrWebServerList, IAProxy proxy)
    {
        System.out.println("WAWebServerConfig.unconfigWebServer()");
        for (int i=0; i<arrWebServerList.size(); i++)
        {
            WebServerInterface unConfiserver =
                    arrWebServerList.get(i);

            // Only servers that are both deselected and previously configured are touched; any
            // other server is skipped without output.
            if (! unConfiserver.isSelected() &&
                  unConfiserver.isPreviousConfigured())
            {
                System.out.println("Unconfiguring webserver: " +
                                   unConfiserver.getServerName());
                if (unConfiserver.getServerType().equals(
                        "apache"))
                {
                    ConfigureApache configApache = new ConfigureApache();
                    configApache.doUnconfiguration(unConfiserver);
                }
                else if (unConfiserver.getServerType().equals(
                        "domino"))
                {
                    ConfigureDomino configDomino = new ConfigureDomino();
                    configDomino.doUnconfiguration(unConfiserver);
                }
                else if (unConfiserver.getServerType().equals(
                    "ihs_zos"))
                {
                    System.out.println("***** DominoGo " +
                                       "configuration *****");
                    ConfigureDominoGo configDominoGo = new ConfigureDominoGo();
                    configDominoGo.doUnconfiguration(unConfiserver);
                }
                else if (unConfiserver.getServerType().equals(
                        "iis"))
                {
                    // The IIS server is stopped and is not restarted by this method. Its current
                    // virtual sites are fetched for the server's version and stored in
                    // $VIRTUAL_SITE_ARRAY_LIST$, replacing the list held there, before
                    // ConfigureIIS7 unconfigures them.
                    unConfiserver.stopServer();
                    String softwareVersion =
                                unConfiserver.getServerVersion() ;
                    //setting File Location & Name.
                    new SetIISInstallPathVariables(proxy);
                    ArrayList list = new ArrayList();
                    list = IISUtility.getVirtualSites(softwareVersion);
                    System.out.println("Number of sites present in IIS: "+
                                       list.size());
                    proxy.setVariable("$VIRTUAL_SITE_ARRAY_LIST$", list);
                    ConfigureIIS7 configIIS7 = new ConfigureIIS7();
                    configIIS7.doUnconfiguration(unConfiserver, list, true);
                }
                else if (unConfiserver.getServerType().equals(
                                   "iplanet") ||
                         unConfiserver.getServerType().equals(
                                   "sunone"))
                {
                    // Stopped and not restarted here. As in configWebServer, Sun ONE first has its
                    // GetObjConfFiles list generated.
                    unConfiserver.stopServer();
                    if (unConfiserver.getServerType().equals(
                                   "sunone"))
                    {
                        GetObjConfFiles.generateObjConfList(
                                        installer_Proxy, unConfiserver);
                    }
                    ConfigureIPlanet configIPlanet = new ConfigureIPlanet();
                    configIPlanet.doUnconfiguration(unConfiserver);
                }
                else if( unConfiserver.getServerType().
                         equals( "ibm_ihs_zos" ) )
                {
                    ConfigureIBMHTTPZOS configIBM = new ConfigureIBMHTTPZOS();
                    configIBM.doUnconfiguration(unConfiserver);
                }
                else
                {
                    // Any other type string is only reported on the console, and that server stays
                    // configured.
                    System.out.println("  Uknown webserver type.  Unable " +
                                        "to unconfigure.");
                }
            }
        }
    }

    /**
     * Reads back the install path that install wrote to the log, restores the stored server list
     * and unconfigures it. If readUTF fails, only message 7028 is logged and
     * ConfiguredData.setInstallPath is skipped, because the call sits inside the same try.
     */
    public void uninstall(UninstallerProxy proxy)
                       throws NonfatalInstallException
    {
        String sInstallPath = "";

        // get the install path from the log input.
        try
        {
            sInstallPath = proxy.getLogInput().readUTF();
            ConfiguredData.setInstallPath(sInstallPath);
        }
        catch (Exception exObj)
        {
            InstallExceptionHandler exceptionHandler =
                    new InstallExceptionHandler();
            exceptionHandler.logMessage("7028",
                    "Unable to retrieve the install location from log " +
                    "input file.");
            exObj.printStackTrace();
        }

        ArrayList arrConfigWebServer = new ArrayList();

        // If loadConfig throws, the empty list stays in place and the else branch below reports
        // that there is nothing to unconfigure.
        try
        {
            arrConfigWebServer = ConfiguredData.loadConfig();
        }
        catch (Exception exLoad)
        {
            System.out.println("Caught Exception.  ConfiguredData.load()");
            InstallExceptionHandler exceptionHandler =
                    new InstallExceptionHandler();

            exceptionHandler.displayAndLogMessage("5462",
                    "Unable to load previous configured data.");
            exLoad.printStackTrace();
        }

        if (arrConfigWebServer.size() > 0)
        {
            for (int i=0; i<arrConfigWebServer.size(); i++)
            {
                WebServerInterface webServer =
                        (WebServerInterface)arrConfigWebServer.get(i);
                // Non-preserved entries are forced to unselected so that unconfigWebServer treats
                // them as deselected; they are still unconfigured only when isPreviousConfigured
                // is true. Preserved entries keep the selection they were loaded with.
                if (! webServer.isPreserved())
                {
                    webServer.setSelectedWebServer(false);
                    arrConfigWebServer.set(i, webServer);
                }
            }

            unconfigWebServer(arrConfigWebServer, proxy);
        }
        else
        {
            System.out.println("There were no webserver that was previously " +
                               "configured.");
        }
    }

    /**
     * Status text the installer shows while uninstall runs.
     */
    public String getUninstallStatusMessage()
    {
        return "Unconfiguring Web Servers...";
    }

    /**
     * Status text the installer shows while install runs.
     */
    public String getInstallStatusMessage()
    {
        return "Examining configuration...";
    }
}
