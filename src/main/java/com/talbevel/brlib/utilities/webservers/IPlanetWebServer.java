/*
 * Models a web server whose install root is the parent of its config directory. getPortNumber
 * reads the port from server.xml in the config directory and falls back to 80. startServer and
 * stopServer use the Windows service helpers or, on Unix, a start or stop script found under the
 * install root. The filter, virtual directory and MIME methods do nothing and return 0 or an empty
 * string. createConfigFiles backs up and rewrites WebAgent.conf, records the config path in an
 * installer variable and builds LocalConfig.conf, while removeConfigFiles backs up and deletes
 * both files.
 */
package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class implements the iPlanetWebServer.
 */
public class IPlanetWebServer extends WebServer implements WebServerInterface {
    /**
     * Octal literal because of the leading zero, so 0700 is 448 in decimal.
     */
    private static final int USER_RWX  = 0700;
    private static final int BASE_MODE_T = 0100000;


    /**
     * Searched for as a plain substring, both when finding the line and when picking the token
     * within it.
     */
    private final String PORT_STRING = "port=";



    /**
     * Class constructor for a configurable webserver.
     *
     * @param serverName  Name of the server, also used as the service name.
     * @param serverDisplayName  Name of the server including version number.
     * @param serverType  Type of the server.
     * @param serverVersion  Product version number e.g. 6.0.3.1
     * @param serverConfigPath  Location of the server config files.
     */
    public IPlanetWebServer(String serverName, String serverDisplayName, 
                            String serverType, String serverVersion, String serverConfigPath) {
        // serviceName is the same as serverName, and serverPath is the parent of the config path.
        // For example, /srv/https-web1/config gives /srv/https-web1, under which the start and
        // stop scripts are looked up.
        this.serverDisplayName = serverDisplayName;
        this.serverName = serverName;
        this.serviceName = serverName;
        this.serverType = serverType;
        this.serverVersion = serverVersion;
        this.serverConfigPath = serverConfigPath;
        this.serverPath = (new File(serverConfigPath)).getParent();
    }
    
    public IPlanetWebServer(String serverName, String serverVersion, String serverConfigPath) {
        // Builds the display name as name (Netscape ES version), so web1 and 6.1 give web1
        // (Netscape ES 6.1). serverType is fixed to iplanet.
        this.serverDisplayName = serverName + " (Netscape ES " + serverVersion + ")";
        this.serverName = serverName;
        this.serviceName = serverName;
        this.serverType = "iplanet";
        this.serverVersion = serverVersion;
        this.serverConfigPath = serverConfigPath;
        this.serverPath = (new File(serverConfigPath)).getParent();
    }

    /**
     * Get the port number.
     * @return  Port number.
     */
    public String getPortNumber() {
        // 80 is returned whenever server.xml is unreadable, has no port= line, or that line has no
        // space-separated token containing port=.
        String port = "80";
        String token = "";
        int lineNum = 0;

        // Ensure the file server.xml exists in the serverConfigPath
        File serverXML = new File(serverConfigPath + File.separator + "server.xml");
        if ( ! serverXML.canRead() ) {
            System.out.println("getPortNumber: Cannot read file " + serverXML);
            return port;
        }

        // Ensure the string 'port=' can be found in the server.xml file
        lineNum = FileUtils.getLineNumberFromFile(PORT_STRING, serverXML);
        if (lineNum == -1) {
            System.out.println("getPortNumber: Cannot find port line in file" + serverXML);
            return port;
        }


        String line = FileUtils.getLineFromFile(PORT_STRING, serverXML);
        StringTokenizer tokenizer = new StringTokenizer(line, " ");
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            // The token port="8081" splits on = into port and "8081"; the quotes become spaces and
            // trim leaves 8081. A token ending in port= with nothing after it makes the second
            // nextToken throw NoSuchElementException.
            if ( token.indexOf(PORT_STRING) != -1 ) {
                tokenizer = new StringTokenizer(token, "=");
                tokenizer.nextToken();
                port = tokenizer.nextToken().replace('"', ' ').trim();
                System.out.println("getPortNumber: Port number " + port + " found in " + serverXML);
                return port;
            }
        }
        System.out.println("getPortNumber: No port number found in " + serverXML);
        return port;
    }

    
    /**
     * This method and the virtual directory and MIME methods below do nothing for this server.
     * Each returns 0, or an empty string, so callers see no failure.
     */
    public int createFilter(String filterName, String filterPath) {
        return 0;
    }

    
    public int removeFilter(String filterName) {
        return 0;
    }

    
    public int createVirtualDirectory(String vdirName, String vdirPath, int accessFlag) {
        return 0;
    }

    public int createExtractorVirtualDirectory(String vdirName, String vdirPath,int accessFlag) {
        return 0;
    }
    public int createNTLMVirtualDirectory(String vdirName, String vdirPath) {
    	return 0;
    }

    public int removeVirtualDirectory(String vdirName) {
        return 0;
    }     

    public String getVirtualDirectoryValue(String vdirName) {
        return "";
    }

    
    public int createMimeType(String mimeExtension, String mimeType,boolean sessionOnly) {
        return 0;
    }

    
    public int removeMimeType(String mimeExtension, String mimeType) {
        return 0;
    }

    public int startServer() {
        int ret = 0;    // assume success
        // Only the exact strings Windows and Unix are handled. Any other platform leaves ret at 0
        // and does nothing.
        if( getPlatform().equals("Windows")) {
            ret = winStartServer();
        } else if (getPlatform().equals("Unix")) {
            String command = serverPath + File.separator + "start";
            // bin/startserv, when present, replaces the start script at the install root.
            String altCommand = serverPath + File.separator + "bin" +
                                File.separator + "startserv";
            if (new File(altCommand).exists()) {
                command = altCommand;
            }
            // A missing script is shown and logged, but ret stays 0, so the caller still sees
            // success.
            if (new File(command).exists()) {
                System.out.println("Executing file: " + command);
                // Starting waits for the script to finish, while stopServer passes false and does
                // not wait.
                ret = executeScript(command, true);
            } else {
                // File does not exist.
                InstallExceptionHandler ieh = new InstallExceptionHandler();
                ieh.displayAndLogMessage("5456",
                        "Unable to start webserver: {0}.\nFile {1} does not exist.",
                        new Object[] {serverDisplayName, command.toString()});
            }
        }
        return ret;
    }

    public int stopServer() {
        int ret = 0;    // assume success
        if( getPlatform().equals("Windows")) {
            ret = winStopServer();
        } else if (getPlatform().equals("Unix")) {
            // Same lookup as startServer, using stop and bin/stopserv.
            String command = serverPath + File.separator + "stop";
            String altCommand = serverPath + File.separator + "bin" +
                                File.separator + "stopserv";
            if (new File(altCommand).exists()) {
                command = altCommand;
            }
            if (new File(command).exists()) {
                System.out.println("Executing file: " + command);
                ret = executeScript(command, false);
            } else {
                // File does not exist.
                InstallExceptionHandler ieh = new InstallExceptionHandler();
                ieh.displayAndLogMessage("5457",
                        "Unable to stop webserver: {0}.\nFile {1} does not exist.",
                        new Object[] {serverDisplayName, command.toString()});
            }
        }
        return ret;
    }

    /**
     * @param script  The script to execute.
     * @param wait  Whether to wait for the script to finish.
     * @return An int which indicates whether script was successful or not.
     */
    private int executeScript(String script, boolean wait) {
        ExecuteCommand exec = null;
        int ret = 0;

        System.out.println("File located at: " + script);
        try {
            // ret reflects only whether ExecuteCommand threw: 0 when it ran and -3 when it threw.
            // The script's own exit status is not examined here.
            exec = new ExecuteCommand(script, wait);
            System.out.println("Successfully ran "+script);
        } catch (Exception e) {
            System.out.println("Caught Exception.  ExecuteCommand");
            InstallExceptionHandler ieh = new InstallExceptionHandler();
            ieh.displayAndLogMessage("5201",
                    "Unable to execute file: {0}.",
                    new Object[]{script.toString()});
            ret = -3;
        }

        return ret;
    }

    /**
     * Create configuration files.
     */

    public void createConfigFiles() {
        // Unlike IISWebServer, the backup here uses doBackupFile, and the file is created along
        // with any missing parent directories in one call, with no exception handling in this
        // method.
        System.out.println("IPlanetWebServer.createConfigFiles()");
        System.out.println("  Create configuration files for webserver: " + serverDisplayName);
        System.out.println("DominoGoWebServer.createConfigFiles()");


        // create WebAgent.conf file
        Boolean bPreserve = isPreserved();
        System.out.println("Preserve WebAgent.conf config file = " + bPreserve);
        File confDir = new File(getServerConfigPath());
        File webAgentFile = new File(confDir + File.separator + "WebAgent.conf");
        // The existing file is always backed up and is removed only when not preserving.
        if (webAgentFile.exists()) {
          FileUtils.doBackupFile(webAgentFile);
          if(!bPreserve) webAgentFile.delete();
        }

        if(!bPreserve) FileUtils.createNewFile(webAgentFile, true /*createDirs*/);

        ArrayList webAgentConfData = generateWebAgentConfData();
        // write the configuration data to the file
        if(!bPreserve) FileUtils.writeArrayListToFile(webAgentConfData, webAgentFile);
        // Set even when preserving, so later installer steps get the config path in every case.
        ObjectUtils.setIAVariable("$IPLANET_WEBAGENT_CONF_PATH$",
                                  this.getServerConfigPath());

        // create LocalConfig.conf file
        createLocalConfigConf();
    }

    /**
     * Remove configuration files.
     */
    public void removeConfigFiles() {
        System.out.println("IPlanetWebServer.removeConfigFiles()");
        System.out.println("  Remove configuration files from webserver: " + serverDisplayName);

        // remove WebAgent.conf file
        File webAgentFile = new File(getServerConfigPath() + File.separator + "WebAgent.conf");
        // Each file is backed up before it is deleted, and absent files are skipped.
        if (webAgentFile.exists()) {
            System.out.println("Removing old " + webAgentFile.toString());
            FileUtils.doBackupFile(webAgentFile);
            webAgentFile.delete();
        }
        // remove LocalConfig.conf file
        File localConfigFile = new File(getServerConfigPath() + File.separator + "LocalConfig.conf");
        if (localConfigFile.exists()) {
            System.out.println("Removing old " + localConfigFile.toString());
            FileUtils.doBackupFile(localConfigFile);
            localConfigFile.delete();
        }
    }

}
