/*
 * Validates a Unix iPlanet/Sun ONE web server root from $IPLANET_WEBSERVER_ROOT$ and adds its
 * instances to $WEBSERVER_ARRAY_LIST$. install first strips surrounding double quotes from the
 * root and writes it back. checkPathAndVersion then checks the directory, reads a version and name
 * from the first of three setup files that yields a version, and compares that version against
 * $IPLANET_SUPPORT_VER_MIN$. On success, getListOfInstances collects the "https-" directories
 * under the root and addArrayLists turns them into IPlanetWebServer entries, skipping any whose
 * config path is already listed. The outcome is reported through $IPLANET_WEBSERVER_SUCCEEDED$ and
 * a localised $IPLANET_FAILURE_MSG$.
 */
package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.string.StringUtils;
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
public class GetIPlanetWebServerListUnix extends CustomCodeAction
{
    /**
     * Negative result codes from checkPathAndVersion; 0 means the path and version passed.
     */
    private static final int PATH_DOES_NOT_EXIST      = -1;
    private static final int PATH_IS_NOT_A_DIRECTORY  = -2;
    private static final int MIN_UNSUPPORTED_VER      = -3;
    private static final int MAX_UNSUPPORTED_VER      = -4;
    private static final int UNABLE_TO_GET_VER_NUM    = -5;

    /**
     * Line prefixes passed to FileUtils.getLineFromFile to find the matching line in each setup
     * file.
     */
    private final String VERSION_STRING = "Version=";
    private final String NAME_STRING = "Name=";
    private final String VERSION_STRING_SUN_7 = "Sun\\ Microsystems\\\\Web\\ Server\\";
    private final String VERSION_STRING_SUN_7_UP = "PRODUCT_VERSION=";
    
    /**
     * Kept as the text "true" or "false" because it is written directly into an installer
     * variable.
     */
    private String sWebServerSucceed = "false";
    /**
     * Reported as the failure message when no specific error is found, including when the checks
     * pass but no instance directory exists.
     */
    private String sIPlanetFailureMsg = "Unknown Error.";
    /**
     * Shared with addArrayLists, which builds each instance's config path from it, so install must
     * set it first.
     */
    String sIPlanetWebServerRoot = "";
    
    /**
     * Set only when the version check passes, and then used as each instance's version.
     */
    private String sServerVersion = "";

    /**
     * Becomes "sunone" when the detected product name contains "Sun ONE", which changes the error
     * text and the kind of IPlanetWebServer created.
     */
    String sServerType = "iplanet";
                             
    //-------------------------------------------------------------------------
    public void install(InstallerProxy ip) throws NonfatalInstallException
    {
        int returnCode;
        ArrayList iplanetWebServerArrayList;
        ArrayList instancesAL;
        
        iplanetWebServerArrayList = (ArrayList) ip.getVariable("$WEBSERVER_ARRAY_LIST$");
        String minimumSupportedIplanetVersion = ObjectUtils.getIAStringVariable("$IPLANET_SUPPORT_VER_MIN$");
        
        sIPlanetWebServerRoot = ObjectUtils.getIAStringVariable("$IPLANET_WEBSERVER_ROOT$");
        // Stripped before the path check, so a quoted root such as "\"/opt/iplanet\"" is tested as
        // /opt/iplanet; the cleaned value is also written back for later actions.
        sIPlanetWebServerRoot = StringUtils.stripFrontEndDoubleQuotes(sIPlanetWebServerRoot);
        ObjectUtils.setIAVariable("$IPLANET_WEBSERVER_ROOT$",sIPlanetWebServerRoot);
        
        returnCode = checkPathAndVersion(sIPlanetWebServerRoot, minimumSupportedIplanetVersion);
        
        // Each failure code gets its own message; any other code, including 0, goes on to collect
        // instances.
        if (PATH_DOES_NOT_EXIST == returnCode || PATH_IS_NOT_A_DIRECTORY == returnCode
                || MIN_UNSUPPORTED_VER == returnCode || MAX_UNSUPPORTED_VER == returnCode 
                || UNABLE_TO_GET_VER_NUM == returnCode)
        {
            String svrName = "";
            
            // sServerType was set as a side effect of checkPathAndVersion, so the product name
            // reflects the detected server.
            if ("sunone".equals(sServerType))
            {
                svrName = "Sun ONE";
            }
            else
            {
                svrName = "iPlanet";
            }

            InstallExceptionHandler iExceptionHandler = new InstallExceptionHandler();
            
            // Fills the placeholders in the messages below: {0} is the product name and {1} is the
            // root path.
            Object args[] = {svrName, sIPlanetWebServerRoot};
            String msgKey = "";
            String msgDefault = "";

            switch(returnCode) 
            {
                case PATH_DOES_NOT_EXIST:
                    msgDefault = "{0} webserver path does not exist: {1}.";
                    msgKey = "7454";
                    break;
                    
                case PATH_IS_NOT_A_DIRECTORY:
                    msgDefault = "{0} webserver path is not a directory: {1}.";
                    msgKey = "7455";
                    break;
                    
                case MIN_UNSUPPORTED_VER:
                    msgDefault = "Higher version of {0} webserver required: {1}.";
                    msgKey = "7456";
                    break;
                   
                case MAX_UNSUPPORTED_VER:
                    msgDefault = "Lower version of {0} webserver required: {1}.";
                    msgKey = "7457";
                    break;
                    
                case UNABLE_TO_GET_VER_NUM:
                    msgDefault = "Unable to find a version of {0} webserver: {1}.";
                    msgKey = "7458";
                    break;
                    
                default: 
                    break; 
            }
        
            // Resolves the localised text for the key, falls back to the default pattern, and also
            // logs it.
            sIPlanetFailureMsg = iExceptionHandler.getResourceValue(msgKey, msgDefault, args);
            iExceptionHandler.logMessage(msgKey, msgDefault, args);
            sWebServerSucceed = "false";
        }
        else
        {
            instancesAL = new ArrayList();
            // Only the list returned by getListOfInstances is used; an empty result leaves the
            // success flag unchanged.
            instancesAL = getListOfInstances(sIPlanetWebServerRoot);
            if (!instancesAL.isEmpty())
            {
                // Appends to the shared list, so instances found by other web server actions stay
                // in place.
                addArrayLists(iplanetWebServerArrayList, instancesAL, sServerVersion);
                ip.setVariable("$WEBSERVER_ARRAY_LIST$", iplanetWebServerArrayList); 
                sWebServerSucceed = "true";
            }
        }
        // Both variables are written on every run, whatever the outcome.
        ip.setVariable("$IPLANET_WEBSERVER_SUCCEEDED$", sWebServerSucceed);
        ip.setVariable("$IPLANET_FAILURE_MSG$", sIPlanetFailureMsg);
    }  

    //------------------------------------------------------------------------- 
    private int checkPathAndVersion(String serverRootPath, String minimumWebserverVersion)
    {
        String prodinfoFile;
        String webServerInf;
        String setupInfFile;
        String versionFound = "";
        String nameFound = "";
        String name = "";
        String version = "";
        
        int success = 0;
        
        // Checks run in order: existence, then directory, then version; the first failure decides
        // the code.
        File fServerRootPath = new File(serverRootPath);
       
        if (!fServerRootPath.exists()) 
        {
            success = PATH_DOES_NOT_EXIST;
        }
        else if (!fServerRootPath.isDirectory())
        {
            success = PATH_IS_NOT_A_DIRECTORY;
        }
        else
        {
            // check Webserver version
            prodinfoFile = serverRootPath + File.separator + "bin" + File.separator + "https" + File.separator + "prodinfo";
            // The three files are tried in order (bin/https/prodinfo, setup/setup.inf,
            // setup/WebServer.inf), and each later one is read only while no version has been
            // found.
            setupInfFile = serverRootPath + File.separator + "setup" + File.separator + "setup.inf";
            webServerInf = serverRootPath + File.separator + "setup" + File.separator + "WebServer.inf";
            
            File prodinfoFd = new File(prodinfoFile);
            
            if (prodinfoFd.exists())
            {    
                // getVersion and getName return "" rather than null when the line is missing, so a
                // file without a version leaves versionFound empty and the next file is tried.
                version = getVersion(FileUtils.getLineFromFile(VERSION_STRING, prodinfoFd));
                
                name = getName(FileUtils.getLineFromFile(NAME_STRING, prodinfoFd));
                
                if (version != null)
                    versionFound = version;
                
                if (name != null)
                    nameFound = name;
            }
            
            File setupInfFd = new File(setupInfFile);
            
            if (setupInfFd.exists() && versionFound.equals(""))
            {
                
                version = getVersion(FileUtils.getLineFromFile(VERSION_STRING, setupInfFd));
                
                name = getName(FileUtils.getLineFromFile(NAME_STRING, setupInfFd));
                
                if (version != null)
                    versionFound = version;
                
                if (name != null)
                    nameFound = name;
            }
            
            File webServerInfFd = new File(webServerInf);
            
            if (webServerInfFd.exists() && versionFound.equals(""))
            {
                // WebServer.inf is searched first with VERSION_STRING_SUN_7 and then, if that
                // yields nothing, with the "PRODUCT_VERSION=" prefix.
                version = getVersionSun7(FileUtils.getLineFromFile(VERSION_STRING_SUN_7, webServerInfFd));
                
                name = getNameSun7(FileUtils.getLineFromFile(VERSION_STRING_SUN_7, webServerInfFd));
                
                if (version != null)
                    versionFound = version;
                
                if (name != null)
                    nameFound = name;
                
                if (versionFound.equals("")) 
                {
                    version = getVersionSun7(FileUtils.getLineFromFile(VERSION_STRING_SUN_7_UP, 
                            webServerInfFd));
                    
                    name = getNameSun7(FileUtils.getLineFromFile(VERSION_STRING_SUN_7_UP, webServerInfFd));
                    
                    if (version != null)
                        versionFound = version;
                    
                    if (name != null)
                        nameFound = name;
                }
            }
            
            // Any name containing "Sun ONE" switches the server type; getNameSun7 always supplies
            // such a name when it finds a line.
            if (!(nameFound.equals("")) && (nameFound.indexOf("Sun ONE") >= 0))
                sServerType = "sunone";
            
            // Check version number found...
            if (versionFound.equals(""))
            {
                // Version number was not found.
                success = UNABLE_TO_GET_VER_NUM;
            }
            else
            {
                // Numeric comparison against $IPLANET_SUPPORT_VER_MIN$, one dot-separated part at a time.
                if (compareVersions(versionFound, minimumWebserverVersion) < 0)
                {
                    success = MIN_UNSUPPORTED_VER;
                }
                else
                {
                    success = 0;
                    // Stored for install, which passes it on to every instance it creates.
                    sServerVersion = versionFound;
                }
            }
        }
        return (success);
    } // end of function
    
    //-------------------------------------------------------------------------
    private static int compareVersions(String found, String minimum)
    {
        // Compares dotted versions part by part: missing parts count as "0", leading zeros are
        // ignored, and digits are compared by length first and then by text, so "10.0" is above
        // "6.1".
        String[] f = found.split("\\.");
        String[] m = minimum.split("\\.");
        for (int i = 0; i < Math.max(f.length, m.length); i++)
        {
            String a = (i < f.length) ? f[i].trim() : "0";
            String b = (i < m.length) ? m[i].trim() : "0";
            String da = a.replaceFirst("^0*(\\d*).*$", "$1");
            String db = b.replaceFirst("^0*(\\d*).*$", "$1");
            // A longer digit run is the larger number, e.g. "10" against "9" gives 2 - 1 = 1.
            int c = (da.length() != db.length()) ? da.length() - db.length() : da.compareTo(db);
            // When the digits are equal, the text after them breaks the tie, so "1SP2" against "1"
            // compares "SP2" with "" and is treated as higher.
            if (c == 0)
                c = a.replaceFirst("^\\d*", "").compareTo(b.replaceFirst("^\\d*", ""));
            if (c != 0)
                return c;
        }
        return 0;
    }
    
    //-------------------------------------------------------------------------
    private String getVersion(String prodinfoLine)
    {
        String versionFound = "";
        
        if (prodinfoLine != null)
        {        
            // Drops as many leading characters as "Version=" has and trims the rest; a null line
            // gives "".
            versionFound = prodinfoLine.substring(VERSION_STRING.length()).trim();
        }
        return (versionFound);
                
    } // end of function
    
    //-------------------------------------------------------------------------
    private String getVersionSun7(String line)
    {
        String versionFound = "";
        
        if (line != null)
        {
            // Takes everything after the first '=', e.g. "PRODUCT_VERSION=7.0" gives "7.0"; a line
            // without '=' is returned whole.
            versionFound = line.substring(line.indexOf('=') + 1).trim();
        }
        return (versionFound);
    } // end of function
    
    //-------------------------------------------------------------------------
    private String getName(String prodinfoLine)
    {
        String nameFound = "";

        if (prodinfoLine != null)
        {
            nameFound = prodinfoLine.substring(NAME_STRING.length()).trim();
        }
        return (nameFound);
                
    } 
    
    //-------------------------------------------------------------------------
    private String getNameSun7(String prodinfoLine)
    {
        String nameFound = "";
        
        // Any matching line yields the fixed name "Sun ONE Web Server", which makes
        // checkPathAndVersion mark the server type as sunone.
        if (prodinfoLine != null) {           
            // These are not available in Sun One 7, so make them up...
            nameFound = "Sun ONE Web Server";
        }
        
        return nameFound;
    }

    //-------------------------------------------------------------------------
    public ArrayList<String> getListOfInstances(String serverRootPath) 
    {
        // Returns an empty list on a SecurityException, or when listing fails and File.list
        // returns null.
        ArrayList<String> instanceList = new ArrayList<String>();

        String [] fileList;
        File fServerRootPath = new File(serverRootPath);

        try 
        {
            fileList = fServerRootPath.list();
        }
        catch (SecurityException secEx)
        {
            System.out.println("Caught SecurityException");
            System.out.println("Unable to get a list of files from directory: " + serverRootPath);
            secEx.printStackTrace();
            return (instanceList);
        }

        if (fileList != null)
        {
            for (int i = 0; i < fileList.length; i++)
            {
                // Instance directories are entries named "https-..." other than
                // "https-admserv...".
                if (fileList[i].startsWith("https-") && !(fileList[i].startsWith("https-admserv")))
                    instanceList.add(fileList[i]);
            }
        }
        return (instanceList);
    } 

    //-------------------------------------------------------------------------
    private void addArrayLists(ArrayList<IPlanetWebServer> webServerList, ArrayList<String> instances, String iVersion)
    {
        if (null != instances)
        {
            // Each instance's config path is built as root/<instance>/config, e.g.
            // "/opt/iplanet/https-host1/config".
            Object [] allObjects = instances.toArray();

            IPlanetWebServer iPlanetServer = null;
            String configPath = "";
            boolean foundPath = false;
            Object[] wsArrayList = null;

            for (int i = 0; i < allObjects.length; i++) 
            {
                configPath = sIPlanetWebServerRoot + File.separator + allObjects[i].toString() 
                    + File.separator + "config";
                System.out.println("configPath = " + configPath);

                // The plain iPlanet form keeps only name, version and path; the Sun ONE form also
                // gets a display label such as "https-host1 (Sun ONE 6.1)" and the type "sunone".
                if (sServerType.equals("iplanet")) 
                {
                    iPlanetServer = new IPlanetWebServer(allObjects[i].toString(), iVersion, configPath);
                } 
                else 
                {
                    iPlanetServer = new IPlanetWebServer(allObjects[i].toString(), 
                            allObjects[i].toString() + " (Sun ONE " + iVersion + ")", 
                            "sunone", iVersion, configPath);
                }

                // Duplicates are detected by config path against every entry already in the list,
                // including entries added earlier in this loop or by other actions.
                foundPath = false;

                // Make sure we don't have a duplicate instance in the list
                if (!webServerList.isEmpty())
                {
                    wsArrayList = webServerList.toArray();
                    for (int j = 0; j < wsArrayList.length; j++)  
                    {
                        // Every element of the shared list is assumed to implement
                        // WebServerInterface.
                        if(((WebServerInterface)wsArrayList[j]).getServerConfigPath().equals(configPath))
                        {
                            foundPath = true;
                        }   
                    }
                    if (!foundPath)
                    {
                        webServerList.add(iPlanetServer);
                        System.out.println ("Adding instance to webserver list");
                    }
                }
                else 
                {
                    // With an empty list there is nothing to compare against, so the first
                    // instance is added directly.
                    webServerList.add(iPlanetServer);
                }

                System.out.println("totalInstancesAL.size()=" + webServerList.size());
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
        return "Finding available Netscape/iPlanet web servers' instances...";
    } 
  
} // end class GetIPlanetWebServerListUnix
