/*
 * Describes an Apache-family web server for the installer: its display name, vendor type, paths,
 * and the WebAgent.conf and LocalConfig.conf files it manages. Constructors fill inherited
 * WebServer fields and resolve the vendor type, which is also published to $APACHE_VENDOR_TYPE$.
 * createConfigFiles replaces the agent config files unless the configuration is preserved, records
 * the config directory, then calls createLocalConfigConf.
 */
package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.string.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ApacheWebServer extends WebServer
    implements WebServerInterface
{
    public static final String SERVER_NAME = "Apache";
    public static final String IHS_SERVER_NAME = "IBM HTTP Server";
    public static final String ORACLE_SERVER_NAME = "Oracle";
    private static final String SERVICE_NAME = "";

    public ApacheWebServer(String serverVersion, String serverConfigPath)
    {
        serverDisplayName = "Apache " + serverVersion;
        // Versions beginning with 10., 11. or 12. are treated as ORACLE. Otherwise getVendorType
        // decides, using the "Apache <version>" display name set just above as its fallback.
        if(serverVersion.startsWith("10.") || serverVersion.startsWith("11.") || serverVersion.startsWith("12."))
            setServerVendorType("ORACLE");
        else
            setServerVendorType(getVendorType());
        // The vendor sets the final display name: version "2.2" becomes "IBM HTTP Server 2.2" for
        // IBM_HTTP, "Oracle 2.2" for ORACLE, and stays "Apache 2.2" otherwise.
        if(serverVendorType.equals("IBM_HTTP"))
            serverDisplayName = "IBM HTTP Server " + serverVersion;
        else
        if(serverVendorType.equals("ORACLE"))
            serverDisplayName = "Oracle " + serverVersion;
        serverName = "Apache";
        serviceName = "";
        serverType = "apache";
        this.serverVersion = serverVersion;
        serverPath = new File(serverConfigPath).getParent();
        this.serverConfigPath = serverConfigPath;
    }

    public ApacheWebServer(String serverName, String serverVersion, String serverConfigPath)
    {
        // The display name must be set before getVendorType runs, because getVendorType falls back
        // to it when $APACHE_VENDOR_TYPE$ is empty or "none".
        serverDisplayName = serverName + " " + serverVersion;
        setServerVendorType(getVendorType());
        this.serverName = serverName;
        serviceName = "";
        serverType = "apache";
        this.serverVersion = serverVersion;
        serverPath = new File(serverConfigPath).getParent();
        this.serverConfigPath = serverConfigPath;
        // This replaces the parent directory assigned two lines above by dropping the last five
        // characters: "/etc/httpd/conf" (15 characters) gives "/etc/httpd". A path shorter than
        // five characters makes substring throw.
        serverPath = serverConfigPath.substring(0, serverConfigPath.length() - 5);
    }

    public ApacheWebServer(String serverDisplayName, String serverName, String serverVersion, String serverConfigPath)
    {
        this.serverDisplayName = serverDisplayName;
        setServerVendorType(getVendorType());
        this.serverName = serverName;
        serviceName = "";
        serverType = "apache";
        this.serverVersion = serverVersion;
        serverPath = new File(serverConfigPath).getParent();
        this.serverConfigPath = serverConfigPath;
        serverPath = serverConfigPath.substring(0, serverConfigPath.length() - 5);
    }

    /**
     * getVendorType reads $APACHE_VENDOR_TYPE$ first. Once any instance is built, later instances
     * therefore inherit its vendor unless the variable is empty or "none".
     */
    public void setServerVendorType(String serverVendorType)
    {
        this.serverVendorType = serverVendorType;
        ObjectUtils.setIAVariable("$APACHE_VENDOR_TYPE$", serverVendorType);
    }

    /**
     * Resolves the vendor by case-insensitive substring search, checking "oracle", then "ibm",
     * then "hp", with HTTP_APACHE as the default. It searches $APACHE_VENDOR_TYPE$ after
     * stripFrontEndDoubleQuotes, and otherwise serverDisplayName. "IBM HTTP Server" gives
     * IBM_HTTP; if both sources are empty, the result is "".
     */
    private String getVendorType()
    {
        String vendor = new String(ObjectUtils.getIAStringVariable("$APACHE_VENDOR_TYPE$"));
        if(!vendor.equals("") && !"none".equalsIgnoreCase(vendor))
        {
            String stripped = StringUtils.stripFrontEndDoubleQuotes(vendor);
            if(stripped.toLowerCase().indexOf("oracle") >= 0)
                return "ORACLE";
            if(stripped.toLowerCase().indexOf("ibm") >= 0)
                return "IBM_HTTP";
            if(stripped.toLowerCase().indexOf("hp") >= 0)
                return "HP_APACHE";
            else
                return "HTTP_APACHE";
        } else
        if(!serverDisplayName.equals(""))
        {
            if(serverDisplayName.toLowerCase().indexOf("oracle") >= 0)
                return "ORACLE";
            if(serverDisplayName.toLowerCase().indexOf("ibm") >= 0)
                return "IBM_HTTP";
            if(serverDisplayName.toLowerCase().indexOf("hp") >= 0)
                return "HP_APACHE";
            else
                return "HTTP_APACHE";
        } else
        {
            return "";
        }
    }

    public String getServerVendorType()
    {
        return serverVendorType;
    }

    public String getPortNumber()
    {
        return "80";
    }

    public int createFilter(String filterName, String filterPath)
    {
        return 0;
    }

    public int removeFilter(String filterName)
    {
        return 0;
    }

    public int createVirtualDirectory(String alias, String dirPath, int mode)
    {
        return 0;
    }

    public String getVirtualDirectoryValue(String dirName)
    {
        return "";
    }

    public int removeVirtualDirectory(String alias)
    {
        return 0;
    }

    public int createExtractorVirtualDirectory(String alias, String dirPath, int mode)
    {
        return 0;
    }

    public int createNTLMVirtualDirectory(String alias, String NTLMname)
    {
        return 0;
    }

    public int createMimeType(String mimeType, String extensionList, boolean doReplace)
    {
        return 0;
    }

    public int removeMimeType(String mimeType, String extensionlist)
    {
        return 0;
    }

    public int startServer()
    {
        return 0;
    }

    public int stopServer()
    {
        return 0;
    }

    public void createConfigFiles()
    {
        System.out.println("ApacheWebServer.createConfigFiles()");
        Boolean preserved = isPreserved();
        System.out.println("Preserve config file = " + preserved);
        // Unless the configuration is preserved, the old WebAgent.conf and LocalConfig.conf are
        // backed up and deleted before the new file is created. When it is preserved, the existing
        // files are left alone.
        if(!preserved.booleanValue())
            removeConfigFiles();
        File file = new File(getServerConfigPath() + File.separator + "WebAgent.conf");
        System.out.println("Creating new " + file.toString());
        try
        {
            if(!preserved.booleanValue())
                file.createNewFile();
            // The conf data is generated in both cases but written only when not preserved.
            // $APACHE_WEBAGENT_CONF_PATH$ is set either way.
            ArrayList confData = generateWebAgentConfData();
            if(!preserved.booleanValue())
                FileUtils.writeArrayListToFile(confData, file);
            ObjectUtils.setIAVariable("$APACHE_WEBAGENT_CONF_PATH$", getServerConfigPath());
        }
        catch(IOException e)
        {
            // A failure to create or write the file is reported under message 7017 rather than
            // thrown, and processing continues.
            Object args[] = {
                file.toString()
            };
            (new InstallExceptionHandler()).displayAndLogMessage("7017", "{0} file cannot be created.", args);
        }
        // createLocalConfigConf runs whether or not WebAgent.conf was written.
        createLocalConfigConf();
    }

    public void removeConfigFiles()
    {
        System.out.println("ApacheWebServer.removeConfigFiles()");
        File file = new File(getServerConfigPath() + File.separator + "WebAgent.conf");
        if(file.exists())
        {
            System.out.println("Removing old " + file.toString());
            // Each file is backed up through FileUtils.doBackupFile before it is deleted. A file
            // that does not exist is skipped.
            FileUtils.doBackupFile(file);
            file.delete();
        }
        File localConfigFile = new File(getServerConfigPath() + File.separator + "LocalConfig.conf");
        if(localConfigFile.exists())
        {
            System.out.println("Removing old " + localConfigFile.toString());
            FileUtils.doBackupFile(localConfigFile);
            localConfigFile.delete();
        }
    }
}
