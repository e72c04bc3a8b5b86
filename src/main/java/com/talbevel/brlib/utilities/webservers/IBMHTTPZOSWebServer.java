package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Most operations here do nothing and return 0, so shared install steps run through for this
 * server unchanged.
 */
public class IBMHTTPZOSWebServer extends WebServer implements WebServerInterface {


    public final static String SERVER_NAME = "IBM HTTP Server";
    public final static String SERVER_CONFIG_NAME = "IBM Http Server for ZOS";
    private final static String SERVICE_NAME = "";

    public IBMHTTPZOSWebServer(String version, String configPath) {

        // Version "7.0" gives "IBM HTTP Server 7.0 for z/OS"; a null or empty version gives just
        // "IBM HTTP Server".
        if (version != null && !version.equals("")) {
            serverDisplayName = SERVER_NAME + " " + version + " for z/OS";
        } else {
            serverDisplayName = SERVER_NAME;
        }
        
        serverName = SERVER_NAME;
        // The service name is empty because no service is registered for this server.
        serviceName = SERVICE_NAME;
        serverType = "ibm_ihs_zos";
        serverVersion = version;
        serverConfigPath = configPath;
    }

    public String getPortNumber() {
        // Always 80; the server configuration is not read.
        return "80"; 
    }

    public int createFilter(String fileExt, String fileFullPath) {
        // Not used for this server - only used for IIS
        return 0;
    }

    public int removeFilter(String fileExt) {
        // Not used for this server - only used for IIS
        return 0;
    }

    public int createVirtualDirectory(String aliasName, String physicalPath, int permn) {
        // Not used for this server
        return 0;
    }

    public String getVirtualDirectoryValue(String aliasName) {
        // Not used for this server
        return "";
    }

    public int removeVirtualDirectory(String aliasName) {
        // Not used for this server
        return 0;
    }

    public int createExtractorVirtualDirectory(String aliasName, String physicalPath, int permn) {
        // Not used for this server
        // Return 0 so that the code will continue and not fail
        return 0;
    }

    public int createNTLMVirtualDirectory(String aliasName, String physicalPath) {
        // Not used for this server
        // Return 0 so that the code will continue and not fail
        return 0;
    }

    public int createMimeType(String fileExt, String typeName, boolean reuseLink) {
        // Not used for this server
        return 0;
    }

    public int removeMimeType(String fileExt, String typeName) {
        // Not used for this server
        return 0;
    }

    /**
     * This method does not apply for this server
     */
    public int startServer() {
        return 0;
    }

    /**
     * This method does not apply for this server
     */
    public int stopServer() {
        return 0;
    }

    /**
     * When files are not preserved, the old WebAgent.conf and LocalConfig.conf are backed up and
     * deleted, then a new WebAgent.conf is written. When preserved, the existing WebAgent.conf is
     * left as is. LocalConfig.conf is created in both cases.
     */
    public void createConfigFiles() {
        System.out.println("IBMHTTPZOSWebServer.createConfigFiles()");
        Boolean preserveFile = isPreserved();
        System.out.println("Preserve config file = " + preserveFile );
        if ( ! preserveFile ) {
            removeConfigFiles();
        }
        File webAgentConfFile = new File(getServerConfigPath() + File.separator + "WebAgent.conf");
        System.out.println("Creating new " + webAgentConfFile.toString());
        try {
            if ( ! preserveFile ) {
                // The file was just removed, so this creates it fresh.
                webAgentConfFile.createNewFile();
            }
            ArrayList webAgentConf = generateWebAgentConfData();
            if ( ! preserveFile ) {
                FileUtils.writeArrayListToFile(webAgentConf, webAgentConfFile);
            }
        } catch (IOException e) {
            // On an IOException, message 7017 is shown and logged, and LocalConfig.conf is still
            // created.
            Object[] dynamicData = new Object[] { webAgentConfFile.toString() };
            new InstallExceptionHandler().displayAndLogMessage("7017", "{0} file cannot be created.", dynamicData);
        }

        // Create the LocalConfig.conf file
        createLocalConfigConf();
    }

    /**
     * Each file is backed up before it is deleted, so its previous contents are kept. A missing
     * file is skipped, and the two files are handled independently.
     */
    public void removeConfigFiles() {
        System.out.println("IBMHTTPZOSWebServer.removeConfigFiles()");
        File webAgentConfFile = new File(getServerConfigPath() + File.separator + "WebAgent.conf");

        System.out.println("For removing WebAgent.conf file if should exist. Does it exist? " + webAgentConfFile.exists() + "\n File Location:" + webAgentConfFile.toString());
        if (webAgentConfFile.exists()) {

            System.out.println("Removing old " + webAgentConfFile.toString());

            FileUtils.doBackupFile(webAgentConfFile);
            webAgentConfFile.delete();
        }

        File localConfig = new File(getServerConfigPath() + File.separator + "LocalConfig.conf");
        System.out.println("For removing LocalConfig.conf file if should exist. Does it exist? " + localConfig.exists() + "\n File Location:" + localConfig.toString());
        if (localConfig.exists()) {
    						
            System.out.println("Removing old " + localConfig.toString());
            FileUtils.doBackupFile(localConfig);
            localConfig.delete();
        }
        
        
    }

}
