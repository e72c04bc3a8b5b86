/*
 * Collects iPlanet/Netscape Enterprise web server instances from the Windows registry under
 * HKEY_LOCAL_MACHINE and appends them to $WEBSERVER_ARRAY_LIST$. install treats each subkey of
 * Software\Netscape\Enterprise as a version, keeps versions that are not below
 * $IPLANET_SUPPORT_VER_MIN$, and reads the subkeys of each kept version as instance names.
 * addArrayLists keeps instances whose names start with "https-" but not "https-admserv" and whose
 * ConfigurationPath value names an existing directory. $B_ALREADY_GET_IPLANET_WEBSERVER$ makes the
 * scan run once.
 */
package com.talbevel.brlib.utilities.webservers;

import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * This class is used to return a list of netscape web servers to install to.
 * The WEBSERVER_ARRAY_LIST is either blank or contains one or more netscape 
 * web server instances. 
 */  
public class GetIPlanetWebServerList extends CustomCodeAction
{
    /**
     * Created fresh in install and reused by addArrayLists, so install must run first.
     */
    WindowsRegistryService windowsRegistryService;
                             
    //-------------------------------------------------------------------------
    public void install(InstallerProxy ip) throws NonfatalInstallException
    {
        String regKey;
        // Both variables must already be set: the list is appended to and equals is called on the
        // Boolean.
        ArrayList iplanetWebServerArrayList = (ArrayList) ip.getVariable("$WEBSERVER_ARRAY_LIST$");
        Boolean alreadyGetIPlanetWebServers = (Boolean) ip.getVariable("$B_ALREADY_GET_IPLANET_WEBSERVER$");
        windowsRegistryService = new WindowsRegistryService(ip, WindowsRegistryService.HKEY_LOCAL_MACHINE);
        
        String minimumSupportedIplanetVersion = ObjectUtils.getIAStringVariable("$IPLANET_SUPPORT_VER_MIN$");
        
        /* Collect the instances of every installed iplanet version that is
         * at least the minimum supported version.
         */
        if (alreadyGetIPlanetWebServers.equals(Boolean.FALSE))
        {       
            // Under HKEY_LOCAL_MACHINE, each subkey here is taken as a version name and each of
            // its subkeys as an instance.
            regKey = "Software\\Netscape\\Enterprise";
             
            try
            {
                if (windowsRegistryService.keyExists(regKey))
                {
                    String[] iPlanetVersions;
                    try 
                    {
                        // An error listing versions is handled like having none, and only a
                        // message is printed.
                        iPlanetVersions = windowsRegistryService.getSubkeyNames(regKey);
                    }
                    catch (ServiceException e)
                    {
                        iPlanetVersions = null;
                    }
                    
                    if (null != iPlanetVersions) 
                    {
                        for (int i=0; i<iPlanetVersions.length; i++)
                        {
                            System.out.println("Found iPlanet version: " + iPlanetVersions[i]);
                            // Versions are compared as strings, character by character, so for
                            // example "6.1" passes a minimum of "6.0".
                            if (iPlanetVersions[i].compareTo(minimumSupportedIplanetVersion) >= 0)
                            {
                                  String[] iPlanetInstances;

                                  try
                                  {
                                      // An error listing instances passes null, which
                                      // addArrayLists skips.
                                      iPlanetInstances = windowsRegistryService.getSubkeyNames(regKey + "\\" +  iPlanetVersions[i]);
                                  }
                                  catch (ServiceException e)
                                  {
                                      iPlanetInstances = null;
                                  }
                                  
                                  addArrayLists(iplanetWebServerArrayList, iPlanetInstances, regKey, iPlanetVersions[i]);
                             } 
                           } 
                     }
                    else 
                    {
                        System.out.println("No version was found for iPlanet webserver.");
                    }
                }
              }
           catch (ServiceException e)
           {
              // A registry error on the top key is logged, and the variables below are still
              // written.
              System.out.println("No version was found for iPlanet webserver.");
           } 
            // Runs whether or not anything was found, so the scan is marked done even when no
            // instance was added.
            ip.setVariable("$WEBSERVER_ARRAY_LIST$", iplanetWebServerArrayList); 
            ip.setVariable("$B_ALREADY_GET_IPLANET_WEBSERVER$", Boolean.TRUE);
        }
    }  

    //-------------------------------------------------------------------------
    private void addArrayLists(ArrayList<IPlanetWebServer> alIPlanetServers, String[] iPlanetInstances, String regKey, String iPlanetVersion)
    {
        // Appends to the caller's list in place; a null instance array adds nothing.
        if (null != iPlanetInstances)
        {
            System.err.println("Adding" + iPlanetInstances + " to " + alIPlanetServers);
             
            // Only names starting with "https-" count, and "https-admserv" entries are excluded.
            for (int i=0; i<iPlanetInstances.length; i++) 
            {
                IPlanetWebServer iPlanetServer;
                // ignore if it is not for secure webserver 
                if (iPlanetInstances[i].toString().startsWith("https-") && (!iPlanetInstances[i].toString().startsWith("https-admserv")))
                {                    
                     String configurationPath;
        
                     try
                     {
                         // Reads ConfigurationPath from the instance's own key, e.g.
                         // "Software\Netscape\Enterprise\<version>\https-host1".
                         configurationPath = 
                        windowsRegistryService.getStringValue(regKey + "\\" + iPlanetVersion + "\\" +  iPlanetInstances[i],
                               "ConfigurationPath");
                     }
                     catch (ServiceException e)
                     {  
                         // An unreadable value drops the instance silently.
                         configurationPath=null;
                     }
                
                    if (null != configurationPath)
                    { 
                        File configDir = new File(configurationPath);
                        // An instance whose configuration directory is missing is reported on
                        // stderr and left out.
                        if (configDir.isDirectory() == false) 
                        {
                            System.err.println("Invalid web server ignored: " + iPlanetInstances[i]);
                            System.err.println("Config directory " + configurationPath + " does not exist.");
                        }
                        else
                        {
                           // The instance name, registry version and configuration path become the
                           // server's identity.
                           iPlanetServer = new IPlanetWebServer(iPlanetInstances[i].toString(), iPlanetVersion, configurationPath);
                           alIPlanetServers.add(iPlanetServer);
                        }
               
                     }
                 } 
             } 
        } 
    }
 
    //-------------------------------------------------------------------------
    public void uninstall(UninstallerProxy up) throws NonfatalInstallException
    {
    } 

    //-------------------------------------------------------------------------
    public String getUninstallStatusMessage()
    {
        return "";
    }   
  
    //-------------------------------------------------------------------------
    public String getInstallStatusMessage() 
    {    
        return "Finding available iPlanet web servers";
    } 
  
} // end class GetIPlanetWebServerList
