/*
 * Handles Domino servers without editing any server configuration file. doConfiguration calls
 * createConfigFiles and then records the lines of WebAgent.conf from the server config directory
 * through ConfiguredData. doUnconfiguration drops that record and calls removeConfigFiles.
 */
package com.talbevel.pepconfig.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.util.ArrayList;

public class ConfigureDomino
{

    public void doConfiguration(WebServerInterface wsi)
    {
        System.out.println("ConfigureDomino.doConfiguration()");
        wsi.createConfigFiles();
        ArrayList <String> list = new ArrayList<String>();
        // store the webagent.conf file
        File fileOrg = new File(wsi.getServerConfigPath() + File.separator + "WebAgent.conf");
        // A missing WebAgent.conf is only logged to the console, and nothing is recorded.
        if (fileOrg.exists() == true)
        {
            list = FileUtils.loadFileIntoArrayList(fileOrg);
            try
            {
                // A failed store shows message 5460 and the method still completes.
                ConfiguredData.storeWebServer(wsi, "WebAgent.conf", list);
            }
            catch(Exception ex)
            {
                Object value[] = {wsi.getServerName(), wsi.getServerVersion()};
                new InstallExceptionHandler().displayAndLogMessage("5460",
                    "Unable to write configuration data for unconfiguration.\n" +
                    "The following webserver may not get unconfigured properly:\n" +
                    "  name: {0}\n" +
                    "  version: {1}", value);
            }
        }
        else
        {
            System.out.println("File: " + fileOrg.toString() + " doesn't exist.");
            System.out.println("Unable to write configuration data for unconfiguration.");
        }
    }

    public int doUnconfiguration(WebServerInterface wsi)
    {
        System.out.println("ConfigureDomino.doUnconfiguration()");
        try
        {
            // The record is removed before removeConfigFiles. A failure shows message 5461, and
            // the files are still removed.
            ConfiguredData.removeWebServer(wsi);
        }
        catch(Exception ex)
        {
            Object value[] = {wsi.getServerName(), wsi.getServerVersion()};
            new InstallExceptionHandler().displayAndLogMessage("5461",
                "Unable to remove configuration data for unconfiguration.\n" +
                "The following webserver may not get unconfigured properly:\n" +
                "  name: {0}\n" +
                "  version: {1}", value);
        }
        wsi.removeConfigFiles();
        // Always returns 0, since every failure above is only reported.
        return (0);
    }
}
