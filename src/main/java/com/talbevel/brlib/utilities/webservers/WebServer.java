/*
 * Models one web server for an installer and turns its state into agent configuration work.
 * Callers or deserialize fill the public fields, such as serverType, serverVersion,
 * serverConfigPath, serviceName and the flags. The generators read those fields and choose
 * WebAgent.conf lines by type, version, platform and forceFramework; for a preserved server they
 * merge the lines into the existing file through mergeConfigFile. The createLocalConfigConf
 * methods copy LocalConfig.conf under matching type and version tests, winStartServer and
 * winStopServer drive the Windows service named by serviceName, and serialize and deserialize
 * persist the fields in one fixed order.
 */
package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.customcode.SymmetricCrypt;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.service.NeteService;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.webservers.webagent.AgentConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * State lives in public fields that callers may set directly. The getters and setters below are
 * thin wrappers, except getPlatform and getUnixUserName, which recompute their field on every
 * call.
 */
public abstract class WebServer
{
    static final String INSTALL_CONFIG_DIR = "install_config_info";
    static final String WEBSERVER_CONFIG_DIR = "webserver_config";
    static final String CONFIG_FILENAME = "config_info.txt";

    /**
     * serverName is written by genDebugString and serialize, and deserialize reports success only
     * if serverName comes back non-empty.
     */
    public String serverDisplayName = "";
    public String serverName = "";

    /**
     * Windows service that winStartServer and winStopServer query and control. On Windows,
     * generateWebAgentConfData also writes this name as the ServerPath value in place of the
     * config path.
     */
    public String serviceName = "";

    /**
     * The generators compare this against "iis", "apache", "iplanet", "sunone", "domino",
     * "ihs_zos" and "ibm_ihs_zos", and each match changes which lines are written.
     */
    public String serverType = "";
    /**
     * Neither serialized nor restored, so after deserialize it keeps its default "unknown" unless
     * set elsewhere.
     */
    public String serverVendorType = "unknown";

    /**
     * Checked with compareVersion for "iis" and with String.compareTo for the other types. An
     * empty version fails every minimum test, because "" is not a number and sorts before "6.0"
     * and "2.0", so no LocalConfig pointer or plugin lines are produced unless forceFramework is
     * set.
     */
    public String serverVersion = "";
    public String serverPath = "unknown";
    /**
     * Directory that receives LocalConfig.conf and whose WebAgent.conf is merged for a preserved
     * server. deserialize reports failure if this comes back empty.
     */
    public String serverConfigPath = "unknown";

    /**
     * platform and username stay empty until getPlatform or getUnixUserName fills them, and
     * genDebugString and serialize see whatever is stored at that moment.
     */
    public String platform = "";
    public String username = "";
    public boolean serverSelected = false;

    /**
     * When true, the generators merge into the existing WebAgent.conf, and createLocalConfigConf
     * does not copy over a LocalConfig.conf that already exists.
     */
    public boolean serverPreserved = false;

    // indicates that the server was previously configured
    public boolean serverPreviousConfigured = false;

    public boolean docSelected = false;
    public boolean monitorSelected = false;
    /**
     * Read through alreadyConfigured and kept separate from serverPreviousConfigured. Both flags
     * are serialized.
     */
    public boolean configured = false;

    /**
     * When true, iplanet and sunone keep their ServerPath line, every server type gets the
     * localconfigfile and LoadPlugin lines, and the createLocalConfigConf methods copy regardless
     * of type. This flag is not serialized, so deserialize leaves it unchanged.
     */
    public boolean forceFramework = false;
    /**
     * Must be non-null before either generator runs, since both call getConfigObject on it.
     * serialize appends it only when non-null, and deserialize always replaces it.
     */
    public AgentConfig agentConfig = null;

    public String            getServerDisplayName() {
                                return serverDisplayName;
                             }

    public String            getServerName() {
                                return serverName;
                             }

    public String            getServiceName() {
                                 return this.serviceName;
                             }

    public String            getServerType() {
                                 return this.serverType;
                             }

    public String            getServerVersion() {
                                 return this.serverVersion;
                             }

    public String            getServerVendorType() {
        return this.serverVendorType;
    }

    public String            getServerPath() {
                                 return this.serverPath;
                             }

    public String            getServerConfigPath() {
                                 return this.serverConfigPath;
                             }

    public boolean           isSelected() {
                                 return this.serverSelected;
                             }

    public boolean           isPreserved() {
                                 return this.serverPreserved;
                             }

    public void          setPreservedWebServer(boolean pres) {
                                 this.serverPreserved = pres;
                             }

    public void          setSelectedWebServer(boolean sel) {
                                 this.serverSelected = sel;
                             }

    public boolean           isPreviousConfigured(){
                                return this.serverPreviousConfigured;
                            }

    /**
     * Returns the configured flag, not serverPreviousConfigured.
     */
    public boolean          alreadyConfigured(){
                                return configured;
                            }

    public void          setPreviousConfigured(boolean prev){
                                this.serverPreviousConfigured = prev;
                            }

    public boolean        isDocSelected(){
                               return this.docSelected;
                          }

    public void           setSelectedDoc(boolean doc){
                               this.docSelected = doc;
                          }

    public boolean        isMonitorSelected(){
                               return this.monitorSelected;
                          }

    public void           setSelectedMonitor(boolean sel){
                               this.monitorSelected = sel;
                          }

    public void           setConfigured(boolean configure){
                               this.configured = configure;
                           }

    /**
     * Recomputes platform from os.name on every call, so the field is refreshed before it is
     * returned.
     */
    public String getPlatform()
    {
        setPlatform();
        return this.platform;
    }

    private void setPlatform()
    {
        // Any os.name containing "Windows" counts as Windows, and anything else, for example
        // "Linux" or "Mac OS X", is reported as "Unix". The generators use that value to pick
        // ServerPath and the "lib" prefix.
        if (System.getProperty("os.name").indexOf("Windows") != -1)
            this.platform = "Windows";
        else
            this.platform = "Unix";
    }

    /**
     * Reads the installer variable again on every call and stores it in username.
     */
    public String getUnixUserName()
    {
        setUnixUserName();
        return this.username;
    }

    private void setUnixUserName()
    {
        this.username = ObjectUtils.getIAStringVariable("$UNIX_USERNAME$");
    }

    /**
     * Returns 0 when the service was started or was already running. It returns -1 when the start
     * request failed, and -2 when queryServiceByName returned GENERIC_SERVICE_CONTROL_ERROR.
     * Failures are shown and logged through InstallExceptionHandler, not thrown.
     */
    public int winStartServer()
    {
        int result = 0;

        NeteService ns  = new NeteService();
        // The lookup runs first, so a lookup error yields -2 before isRunning or
        // startServiceByName is tried.
        if (ns.queryServiceByName(serviceName) != NeteService.GENERIC_SERVICE_CONTROL_ERROR)
        {
            System.out.println("Service: " + serviceName + " exists.");

            // A service that is already running is not started again and still counts as success.
            if (!ns.isRunning(serviceName))
            {
                if (ns.startServiceByName(serviceName) != NeteService.GENERIC_SERVICE_CONTROL_ERROR)
                {
                    System.out.println("Service: " + serviceName + " has started.");
                    result = 0;
                }
                else
                {
                    InstallExceptionHandler iRB = new InstallExceptionHandler();
                    Object[] messageArguments = { serviceName };
                    String defaultMsg = "Unable to start service: " + messageArguments[0] + "." +
                            "\nYou may need to start this service manually.";
                    // The message key, the default text and the one argument, serviceName, go to
                    // the handler together.
                    iRB.displayAndLogMessage("7451", defaultMsg, messageArguments);
                    result = -1;
                }
            }
            else
            {
                System.out.println("Service: " + serviceName + " already running.");
                result = 0;
            }
        }
        else
        {
            InstallExceptionHandler iRB = new InstallExceptionHandler();
            Object[] messageArguments = { serviceName };
            String defaultMsg = "Unable to get service name " + messageArguments[0] + ".";
            iRB.displayAndLogMessage("5458", defaultMsg, messageArguments);
            result = -2;
        }
        return result;
    }

    /**
     * Mirrors winStartServer: it returns 0 when the service was stopped or was not running, -1
     * when the stop request failed, and -2 when the lookup failed.
     */
    public int winStopServer()
    {
        int result = 0;

        NeteService ns  = new NeteService();
        if (ns.queryServiceByName(serviceName) != NeteService.GENERIC_SERVICE_CONTROL_ERROR)
        {
            System.out.println("Service: " + serviceName + " exists.");

            // Only a running service is asked to stop.
            if (ns.isRunning(serviceName))
            {
                if (ns.stopServiceByName(serviceName) != NeteService.GENERIC_SERVICE_CONTROL_ERROR)
                {
                    System.out.println("Service: " + serviceName + " has stopped.");
                    result = 0;
                }
                else
                {
                    InstallExceptionHandler iRB = new InstallExceptionHandler();
                    Object[] messageArguments = { serviceName };
                    String defaultMsg = "Unable to stop service: " + messageArguments[0] + "." +
                            "\nYou may need to stop this service manually.";
                    iRB.displayAndLogMessage("7452", defaultMsg, messageArguments);
                    result = -1;
                }
            }
            else
            {
                System.out.println("Service: " + serviceName + " is not running.");
                result = 0;
            }
        }
        else
        {
            InstallExceptionHandler iRB = new InstallExceptionHandler();
            Object[] messageArguments = { serviceName };
            String defaultMsg = "Unable to get service name " + messageArguments[0] + ".";
            iRB.displayAndLogMessage("5458", defaultMsg, messageArguments);
            result = -2;
        }
        return result;
    }

    /**
     * Builds the WebAgent.conf lines in a fixed order. The order is header, locale, an optional
     * agentname comment, HostConfigFile, AgentConfigObject, EnableWebAgent, an optional
     * httpsports, an optional ServerPath, then the localconfigfile and LoadPlugin lines for
     * qualifying servers. For a preserved server the merged file contents replace the list.
     */
    public ArrayList<String> generateWebAgentConfData(){

        ArrayList<String> arrayList = new ArrayList<String>();
        // These installer variables are read at each call. LIB_EXT is appended directly after each
        // plugin name.
        String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
        String version  =   ObjectUtils.getIAStringVariable("$VERSION$");
         String  build  = ObjectUtils.getIAStringVariable("$BUILD_NUMBER$");
        String update = ObjectUtils.getIAStringVariable("$UPDATE$");
        String libext = ObjectUtils.getIAStringVariable("$LIB_EXT$");
        String plat = getPlatform();

        // The value is written as-is into the EnableWebAgent line.
        String enableWA  = ObjectUtils.getIAStringVariable("ENABLE_WEBAGENT_RESULT");

        // variables pertaining to the registered host configuration file
        String pres = ObjectUtils.getIAStringVariable("$SM_HOST_IS_REGISTERED$");
        String filename = ObjectUtils.getIAStringVariable("$SM_HOST_FILENAME_LOCATION$");
        // Only the exact text "true" keeps the host file path. Any other value, such as "TRUE" or
        // "", produces HostConfigFile="".
        if (!pres.equals("true"))
            filename = "";

        // varibles pertaining to name of plugins
        String httpPlugin = "HttpPlugin";

        String affiliate10 = "Affiliate10Plugin";
        String samlAffiliate = "SAMLAffiliatePlugin";

        String etsso = "eTSSOPlugin";
        String introscope = "IntroscopePlugin";

        String samlData = "SAMLDataPlugin";
        String openId = "OpenIDPlugin";
        String disambiguate = "DisambiguatePlugin";
        String certSessionLinker = "CertSessionLinkerPlugin";
        String sessionLinker = "SessionLinkerPlugin";

        // The header and locale strings end with the platform line separator inside the string, so
        // when written out these entries carry an extra line break.
        String firstLine = "# WebAgent.conf - configuration file for SiteMinder Web Agent" + System.getProperty("line.separator") +
                "# Web Agent Version = " + version + ", Build = " + build + ", Update = " + update + System.getProperty("line.separator");
        String localeComment = "LOCALE=en-US" + System.getProperty("line.separator");
        String agentNameComment = "#agentname=\"<AgentName>, <IPAddress>\"";
        String hostConfigComment = "HostConfigFile=\"" + filename + "\"";
        // agentConfig is dereferenced here, so it must already be set.
        String agentConfigComment = "AgentConfigObject=\"" + agentConfig.getConfigObject() + "\"";
        String enableWebAgentComment = "EnableWebAgent=\"" + enableWA + "\"";
        String httpsportsComment = "httpsports " + ObjectUtils.getIAStringVariable("$APACHE_SSL_PORT$");
        // Starts as the config path. The Windows branch below replaces it with serviceName, and
        // the traditional-agent test after that can empty it, so the last step wins. For example,
        // "iis" version "5.0" on Windows first gets serviceName and then an empty value.
        String sServerPath = "ServerPath=\"" + getServerConfigPath() + "\"";

        System.out.println("sServerPath = \"" + sServerPath + "\"");
        System.out.println("forceFramework = \"" + forceFramework + "\"");

        if(plat.equals("Windows")) {
            System.out.println("processing windows plat = \"Windows\"");
            sServerPath = "ServerPath=\"" + serviceName.toString() + "\"";
        }

        // These are the traditional cases: iis below 6.0 by numeric comparison, domino, ihs_zos,
        // and iplanet or sunone unless forceFramework is set. All of them get no ServerPath line.
        if( (serverType.equals("iis") && (compareVersion(serverVersion, "6.0") < 0)) ||
                serverType.equals("domino") ||
                serverType.equals("ihs_zos") ||
                (serverType.equals("iplanet") && !forceFramework)|| (serverType.equals("sunone") && !forceFramework) ) {
            System.out.println("processing traditional agent of type = \"" + serverType + "\"");
            sServerPath = "";
        }

        System.out.println("sServerPath = \"" + sServerPath + "\"");
        System.out.println("forceFramework = \"" + forceFramework + "\"");

        arrayList.add(firstLine);
        arrayList.add(localeComment);

        // the agent name line is written only for non-IIS servers and IIS before 6.0
        if ((serverType.equals("iis") && compareVersion(serverVersion, "6.0") < 0) || !(serverType.equals("iis")))
            arrayList.add(agentNameComment);

        arrayList.add(hostConfigComment);
        arrayList.add(agentConfigComment);
        arrayList.add(enableWebAgentComment);

        // The check is on the string prefix. "1.3.41" qualifies, while "2.2" and "10.1" do not,
        // because "10.1" does not start with "1.".
        if(serverType.equals("apache") && serverVersion.startsWith("1."))
            arrayList.add(httpsportsComment);

        // an empty ServerPath is left out entirely
        if(!sServerPath.equals(""))
            arrayList.add(sServerPath);

        // On Unix, "HttpPlugin" becomes "libHttpPlugin". With a LIB_EXT of ".so", the active
        // LoadPlugin path then ends in bin/libHttpPlugin.so.
        if(plat.equals("Unix")){
            httpPlugin = "lib" + httpPlugin;
            affiliate10 = "lib" + affiliate10;
            samlAffiliate = "lib" + samlAffiliate;
            etsso = "lib" + etsso;
            introscope = "lib" + introscope;
            samlData = "lib" + samlData;
            openId = "lib" + openId;
            disambiguate = "lib" + disambiguate;
            certSessionLinker = "lib" + certSessionLinker;
            sessionLinker = "lib" + sessionLinker;
        }

        System.out.println("Servertype: " + serverType + "\n");
        System.out.println("Version: " + serverVersion + "\n");

        // IIS versions are compared by number; the others are compared as strings, character by
        // character. For example "6.1" and "7.0" both count as at least "6.0". Only servers passing
        // this test get the LocalConfig.conf pointer and the LoadPlugin lines.
        if(forceFramework || (compareVersion(serverVersion, "6.0") >= 0 && serverType.equals("iis")) ||
                (serverVersion.compareTo("2.0") >= 0 && serverType.equals("apache")) ||
                (serverVersion.compareTo("6.0") >= 0  && serverType.equals("iplanet")) ||
                (serverVersion.compareTo("6.0") >= 0  && serverType.equals("sunone"))||
                (serverVersion.compareTo("10.1") >= 0 && serverType.equals("apache")) ||
                serverType.equals("ibm_ihs_zos")

                ) {
            // Written commented out, and it points at LocalConfig.conf in the config directory,
            // the same place createLocalConfigConf copies to.
            String localConfigComment = "#localconfigfile=\"" + getServerConfigPath() + File.separator + "LocalConfig.conf" +"\"";
            // Only the HttpPlugin line is active. Every other plugin line below is emitted with a
            // leading '#'.
            String loadPlugin = "LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + httpPlugin + libext + "\"";
            String loadPlugin2 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + affiliate10 + libext + "\"";

            String loadPlugin3 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + samlAffiliate + libext + "\"";
            String loadPlugin4 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + etsso + libext + "\"";
            String loadPlugin5 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + introscope + libext + "\"";
            String loadPlugin6 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + samlData + libext + "\"";
            String loadPlugin7 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + openId + libext + "\"";
            String loadPlugin8 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + disambiguate + libext + "\"";
            String loadPlugin9 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + certSessionLinker + libext + "\"";
            String loadPlugin10 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + sessionLinker + libext + "\"";

            arrayList.add(localConfigComment);
            arrayList.add(loadPlugin);
            // the optional plugin lines are not written on z/OS
            if (!FileUtils.isZosMachine()) {
                arrayList.add(loadPlugin2);
                arrayList.add(loadPlugin3);
                arrayList.add(loadPlugin4);
                arrayList.add(loadPlugin5);
                arrayList.add(loadPlugin6);
                arrayList.add(loadPlugin7);
                arrayList.add(loadPlugin8);
                arrayList.add(loadPlugin9);
                arrayList.add(loadPlugin10);
            }
        }
        // The merge runs after all lines are built, so the returned list is what mergeConfigFile
        // gives back, not just the generated lines.
        if (Boolean.valueOf(isPreserved()).booleanValue()) {
            // handle the merge of the file
            String targetFile = getServerConfigPath()  + File.separator+ "WebAgent.conf";
            //method to read existing file and replace values with new values given in the arraylist
            arrayList = mergeConfigFile(arrayList, targetFile);
        }


        return arrayList ;

    }
    
    /**
     * Variant for the 32-bit IIS layout. Paths come from $INSTALL_PATH_32$, ServerPath starts as
     * "W3SVC32" with no Windows substitution, and localconfigfile points at bin/IIS under the
     * 32-bit path. SessionLinkerPlugin is absent, "ibm_ihs_zos" is not in the qualifying test, and
     * every plugin line is written without the z/OS check.
     */
    public ArrayList<String> generateWebAgentConfDataIIS7_32Bit(){

        ArrayList<String> arrayList = new ArrayList<String>();
        String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH_32$");
        String version  =   ObjectUtils.getIAStringVariable("$VERSION$");
         String  build  = ObjectUtils.getIAStringVariable("$BUILD_NUMBER$");
        String update = ObjectUtils.getIAStringVariable("$UPDATE$");
        String libext = ObjectUtils.getIAStringVariable("$LIB_EXT$");
        String plat = getPlatform();

        String enableWA  = ObjectUtils.getIAStringVariable("ENABLE_WEBAGENT_RESULT");

        // variables pertaining to the registered host configuration file
        String pres = ObjectUtils.getIAStringVariable("$SM_HOST_IS_REGISTERED$");
        String filename = ObjectUtils.getIAStringVariable("$SM_HOST_FILENAME_LOCATION$");
        if (!pres.equals("true"))
            filename = "";

        // varibles pertaining to name of plugins
        String httpPlugin = "HttpPlugin";

        String affiliate10 = "Affiliate10Plugin";
        String samlAffiliate = "SAMLAffiliatePlugin";

        String etsso = "eTSSOPlugin";
        String introscope = "IntroscopePlugin";

        String samlData = "SAMLDataPlugin";
        String openId = "OpenIDPlugin";
        String disambiguate = "DisambiguatePlugin";
        String certSessionLinker = "CertSessionLinkerPlugin";

        String firstLine = "# WebAgent.conf - configuration file for SiteMinder Web Agent" + System.getProperty("line.separator") +
                "# Web Agent Version = " + version + ", Build = " + build + ", Update = " + update + System.getProperty("line.separator");
        String localeComment = "LOCALE=en-US" + System.getProperty("line.separator");
        String agentNameComment = "#agentname=\"<AgentName>, <IPAddress>\"";
        String hostConfigComment = "HostConfigFile=\"" + filename + "\"";
        String agentConfigComment = "AgentConfigObject=\"" + agentConfig.getConfigObject() + "\"";
        String enableWebAgentComment = "EnableWebAgent=\"" + enableWA + "\"";
        String httpsportsComment = "httpsports " + ObjectUtils.getIAStringVariable("$APACHE_SSL_PORT$");
        // Still emptied by the traditional-agent test below, for example for "iis" below 6.0.
        String sServerPath = "ServerPath=\"W3SVC32\"";

        System.out.println("sServerPath = \"" + sServerPath + "\"");
        System.out.println("forceFramework = \"" + forceFramework + "\"");

        if( (serverType.equals("iis") && (compareVersion(serverVersion, "6.0") < 0)) ||
                serverType.equals("domino") ||
                serverType.equals("ihs_zos") ||
                (serverType.equals("iplanet") && !forceFramework)|| (serverType.equals("sunone") && !forceFramework) ) {
            System.out.println("processing traditional agent of type = \"" + serverType + "\"");
            sServerPath = "";
        }

        System.out.println("sServerPath = \"" + sServerPath + "\"");
        System.out.println("forceFramework = \"" + forceFramework + "\"");

        arrayList.add(firstLine);
        arrayList.add(localeComment);

        // the agent name line is written only for non-IIS servers and IIS before 6.0
        if ((serverType.equals("iis") && compareVersion(serverVersion, "6.0") < 0) || !(serverType.equals("iis")))
            arrayList.add(agentNameComment);

        arrayList.add(hostConfigComment);
        arrayList.add(agentConfigComment);
        arrayList.add(enableWebAgentComment);

        if(serverType.equals("apache") && serverVersion.startsWith("1."))
            arrayList.add(httpsportsComment);

        // an empty ServerPath is left out entirely
        if(!sServerPath.equals(""))
            arrayList.add(sServerPath);

        if(plat.equals("Unix")){
            httpPlugin = "lib" + httpPlugin;
            affiliate10 = "lib" + affiliate10;
            samlAffiliate = "lib" + samlAffiliate;
            etsso = "lib" + etsso;
            introscope = "lib" + introscope;
            samlData = "lib" + samlData;
            openId = "lib" + openId;
            disambiguate = "lib" + disambiguate;
            certSessionLinker = "lib" + certSessionLinker;
        }

        System.out.println("Servertype: " + serverType + "\n");
        System.out.println("Version: " + serverVersion + "\n");

        if(forceFramework || (compareVersion(serverVersion, "6.0") >= 0 && serverType.equals("iis")) ||
        (serverVersion.compareTo("2.0") >= 0 && serverType.equals("apache")) ||
        (serverVersion.compareTo("6.0") >= 0  && serverType.equals("iplanet")) ||
        (serverVersion.compareTo("6.0") >= 0  && serverType.equals("sunone")) ||
        (serverVersion.compareTo("10.1") >= 0 && serverType.equals("apache")) ){
            // This path matches the destination that createLocalConfigConfIIS7_32Bit copies to.
            String localConfigComment = "#localconfigfile=\"" + installPath + File.separator + "bin" + File.separator + "IIS" + File.separator + "LocalConfig.conf" +"\"";
            String loadPlugin = "LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + httpPlugin + libext + "\"";
            String loadPlugin2 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + affiliate10 + libext + "\"";

            String loadPlugin3 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + samlAffiliate + libext + "\"";
            String loadPlugin4 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + etsso + libext + "\"";
            String loadPlugin5 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + introscope + libext + "\"";
            String loadPlugin6 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + samlData + libext + "\"";
            String loadPlugin7 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + openId + libext + "\"";
            String loadPlugin8 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + disambiguate + libext + "\"";
            String loadPlugin9 = "#LoadPlugin=\"" + installPath + File.separator + "bin" + File.separator + certSessionLinker + libext + "\"";

            arrayList.add(localConfigComment);
            arrayList.add(loadPlugin);
            arrayList.add(loadPlugin2);
            arrayList.add(loadPlugin3);
            arrayList.add(loadPlugin4);
            arrayList.add(loadPlugin5);
            arrayList.add(loadPlugin6);
            arrayList.add(loadPlugin7);
            arrayList.add(loadPlugin8);
            arrayList.add(loadPlugin9);
        } 
        // The merge target is still WebAgent.conf under serverConfigPath, not under the 32-bit
        // install path.
        if (Boolean.valueOf(isPreserved()).booleanValue()) {
                // handle the merge of the file
                String targetFile = getServerConfigPath()  + File.separator+ "WebAgent.conf";
                //method to read existing file and replace values with new values given in the arraylist
                arrayList = mergeConfigFile(arrayList, targetFile);
            }
        return arrayList ;


    }

    /**
     * Copies LocalConfig.conf from the install's config directory into serverConfigPath. Its test
     * admits exactly the servers that generateWebAgentConfData's LoadPlugin test admits, so the
     * file named by the localconfigfile line is present for those servers.
     */
    public void createLocalConfigConf(){
         // copy the LocalConfig.conf unless the server is preserved and the file already exists

        System.out.println("WebServer.createLocalConfigConf()");
        String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");

        System.out.println("Servertype: " + serverType + "\n");
        System.out.println("Version: " + serverVersion + "\n");
        
        if(forceFramework || (compareVersion(serverVersion, "6.0") >= 0 && serverType.equals("iis")) ||
                (serverVersion.compareTo("2.0") >= 0 && serverType.equals("apache")) ||
                (serverVersion.compareTo("10.1") >= 0 && serverType.equals("apache")) ||
                (serverVersion.compareTo("6.0") >= 0  && serverType.equals("iplanet")) ||
                (serverVersion.compareTo("6.0") >= 0  && serverType.equals("sunone")) ||
                serverType.equals("ibm_ihs_zos")
                ){
            System.out.println("Copying LocalConfig.conf to web-server config directory " + getServerConfigPath());
            File src = new File(installPath + File.separator + "config" + File.separator + "LocalConfig.conf");
            File dest = new File(getServerConfigPath() + File.separator + "LocalConfig.conf");
            try {
                // copyFile is called unless the server is preserved and the destination already
                // exists. A missing destination is always copied.
                if (!(Boolean.valueOf(isPreserved()).booleanValue() &&
                     dest.exists()))
                    FileUtils.copyFile(src,dest);
            } catch(Exception ex) {
                InstallExceptionHandler iRB = new InstallExceptionHandler();
                Object[] messageArguments = { src.toString(), dest.toString() };
                iRB.displayAndLogMessage("7006", "Unable to copy file from: {0} to {1}", messageArguments);
            }
        }
            else {
            System.out.println("Skipping LocalConfig.conf file copy action");
        }

    }

    /**
     * Copies the source from $INSTALL_PATH$/config into bin/IIS under $INSTALL_PATH_32$, the file
     * that the 32-bit generator's localconfigfile line names. Its test omits the "10.1" apache and
     * "ibm_ihs_zos" clauses, and it prints nothing when the copy is skipped.
     */
    public void createLocalConfigConfIIS7_32Bit(){
         // copy the LocalConfig.conf unless the server is preserved and the file already exists
		String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
        String installPath32 = ObjectUtils.getIAStringVariable("$INSTALL_PATH_32$");
		
        System.out.println("Servertype: iplanet\n");
        System.out.println("Version: " + serverVersion + "\n");
    	
    	if(forceFramework || (compareVersion(serverVersion, "6.0") >= 0 && serverType.equals("iis")) ||
                (serverVersion.compareTo("2.0") >= 0 && serverType.equals("apache")) ||
                (serverVersion.compareTo("6.0") >= 0  && serverType.equals("iplanet")) ||
                (serverVersion.compareTo("6.0") >= 0  && serverType.equals("sunone"))
                ){
	        File src = new File(installPath + File.separator + "config" + File.separator + "LocalConfig.conf");
	        File dest = new File(installPath32 + File.separator + "bin" + File.separator+"IIS"+File.separator+"LocalConfig.conf");
	        try {
                 // Same preservation rule as createLocalConfigConf: a preserved server's existing
                 // file is left alone.
                 if (!(Boolean.valueOf(isPreserved()).booleanValue() && dest.exists()))
                     FileUtils.copyFile(src,dest);
	        } catch(Exception ex) {
		        InstallExceptionHandler iRB = new InstallExceptionHandler();
		        Object[] messageArguments = { src.toString(), dest.toString() };
		        iRB.displayAndLogMessage("7006", "Unable to copy file from: {0} to {1}", messageArguments);
	        }
		}
		
    }


    /**
     * Produces one "name = value" line per field, with no newline after the last. platform and
     * username show "" until their getters have run, and agentConfig is not included.
     */
    public String genDebugString()
    {
        String returnStr = "";

        returnStr =   "  serverName        = " + this.serverName.toString() + "\n"
                    + "  serverConfigPath  = " + this.serverConfigPath.toString() + "\n"
                    + "  serverDisplayName = " + this.serverDisplayName.toString() + "\n"
                    + "  serviceName       = " + this.serviceName.toString() + "\n"
                    + "  serverType        = " + this.serverType.toString() + "\n"
                    + "  serverVendorType  = " + this.serverVendorType + "\n"
                    + "  serverVersion     = " + this.serverVersion.toString() + "\n"
                    + "  serverPath        = " + this.serverPath.toString() + "\n"
                    + "  platform          = " + this.platform.toString() + "\n"
                    + "  username          = " + this.username.toString() + "\n"
                    + "  serverSelected    = " + this.serverSelected + "\n"
                    + "  serverPreviousConfigured   = " + this.serverPreviousConfigured + "\n"
                    + "  serverPreserved   = " + this.serverPreserved + "\n"
                    + "  docSelected       = " + this.docSelected + "\n"
                    + "  monitorSelected   = " + this.monitorSelected + "\n"
                    + "  configured        = " + this.configured + "\n"
                    + "  forceFramework    = " + this.forceFramework;


        return returnStr;
    }

    /**
     * Appends the fields through SerializeHelper in a fixed order that deserialize reads back one
     * for one. Adding, removing or reordering a field here needs the same change there.
     * forceFramework and serverVendorType are not written.
     */
    public String serialize(String clazz, SymmetricCrypt crypt) throws Exception
    {
        String               retVal = "";
        com.talbevel.brlib.utilities.string.SerializeHelper serHelper = new com.talbevel.brlib.utilities.string.SerializeHelper(clazz);

        retVal = retVal + serHelper.Serialize(serverName);
        retVal = retVal + serHelper.Serialize(serverConfigPath);
        retVal = retVal + serHelper.Serialize(serverDisplayName);
        retVal = retVal + serHelper.Serialize(serviceName);
        retVal = retVal + serHelper.Serialize(serverType);
        retVal = retVal + serHelper.Serialize(serverVersion);
        retVal = retVal + serHelper.Serialize(serverPath);
        retVal = retVal + serHelper.Serialize(platform);
        retVal = retVal + serHelper.Serialize(username);
        retVal = retVal + serHelper.Serialize(serverSelected);
        retVal = retVal + serHelper.Serialize(serverPreviousConfigured);
        retVal = retVal + serHelper.Serialize(serverPreserved);
        retVal = retVal + serHelper.Serialize(docSelected);
        retVal = retVal + serHelper.Serialize(monitorSelected);
        retVal = retVal + serHelper.Serialize(configured);

        // agentConfig comes last, serialized with the same clazz and crypt.
        if (null != agentConfig)
            retVal = retVal + agentConfig.serialize(clazz, crypt);

        return retVal;
    }

    /**
     * Reads fields in the order serialize wrote them, each call consuming tokens from the shared
     * tokenizer. AgentConfig.createFromString then consumes whatever follows. A null tokenizer
     * returns false and changes nothing.
     */
    public boolean deserialize(StringTokenizer tokens, SymmetricCrypt crypt) throws Exception
    {
        boolean retVal = false;

        if (null == tokens)
            return false;

        try
        {
            com.talbevel.brlib.utilities.string.SerializeHelper serHelper = new com.talbevel.brlib.utilities.string.SerializeHelper();

            serverName = serHelper.Deserialize(serverName, tokens);
            serverConfigPath = serHelper.Deserialize(serverConfigPath, tokens);
            serverDisplayName = serHelper.Deserialize(serverDisplayName, tokens);
            serviceName = serHelper.Deserialize(serviceName, tokens);
            serverType = serHelper.Deserialize(serverType, tokens);
            serverVersion = serHelper.Deserialize(serverVersion, tokens);
            serverPath = serHelper.Deserialize(serverPath, tokens);
            platform = serHelper.Deserialize(platform, tokens);
            username = serHelper.Deserialize(username, tokens);
            serverSelected = serHelper.Deserialize(serverSelected, tokens);
            serverPreviousConfigured = serHelper.Deserialize(serverPreviousConfigured, tokens);
            serverPreserved = serHelper.Deserialize(serverPreserved, tokens);
            docSelected = serHelper.Deserialize(docSelected, tokens);
            monitorSelected = serHelper.Deserialize(monitorSelected, tokens);
            configured = serHelper.Deserialize(configured, tokens);

            // Always assigned, so any earlier agentConfig is replaced by whatever this call
            // returns.
            agentConfig = AgentConfig.createFromString(tokens, crypt);
        }
        catch(Exception ex)
        {
        }

        // Exceptions above are swallowed, so fields read before a failure keep their new values
        // and later fields keep their old ones. Success depends only on serverName and
        // serverConfigPath being non-empty: a stream that fails after serverVersion still returns
        // true.
        retVal = ((null != serverName) && (serverName.length() > 0) && (null != serverConfigPath)
             && (serverConfigPath.length() > 0));

        return retVal;
    }

    /**
     * Compares dotted version strings part by part as numbers. Falls back to a plain string
     * comparison when a part is not a number.
     */
    public static int compareVersion(String version, String min)
    {
        // Worked cases: "6.1" against "6.0" gives 6=6, then 1>0, so 1. "6" against "6.0" treats
        // the missing part as 0 and gives 0. "10.0" against "6.0" gives 1, where plain compareTo
        // would be negative.
        try {
            String[] a = version.split("\\.");
            String[] b = min.split("\\.");
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                // trim lets a part such as " 0" parse. A side with fewer parts counts each missing
                // part as zero.
                int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
                int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
                if (x != y)
                    return x < y ? -1 : 1;
            }
            return 0;
        } catch (NumberFormatException ex) {
            // Reached when any part is not an integer, for example "7.5 SP1". The whole strings
            // are then compared character by character.
            return version.compareTo(min);
        }
    }

    /**
     * Loads destFile's current lines and passes the file, those lines and the new lines to
     * FileUtils.replaceStringInFile, then reloads destFile. The returned list is therefore the
     * file's contents after that call.
     */
    public ArrayList<String>  mergeConfigFile(ArrayList<String> newArrayList,String targetFile){

            ArrayList<String> returnArray = newArrayList;

            File destFile = new File(targetFile);
            // This load runs before the try block, so its handler below does not cover it.
            ArrayList<String> oldArrayList = FileUtils.loadFileIntoArrayList(destFile);

        try {
            FileUtils.replaceStringInFile(destFile,oldArrayList,newArrayList);
            returnArray = FileUtils.loadFileIntoArrayList(destFile);
        }catch(Exception ex){
             InstallExceptionHandler iRB = new InstallExceptionHandler();
                Object[] messageArguments = { destFile.toString() };
                iRB.displayAndLogMessage("7014", "Exception replacing values in file {0} ", messageArguments);

        }
            return returnArray;

        }
}
