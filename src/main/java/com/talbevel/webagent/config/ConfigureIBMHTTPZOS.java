/*
 * Adds and removes Apache-style agent directives in httpd.conf. doConfiguration first runs
 * doUnconfiguration to clear any earlier setup. It then builds a PassEnv line, a
 * LoadModule/SmInitFile pair, and Alias/Directory blocks chosen from the SSL mode, writes them
 * with ModifyHttpdConf, and stores both those lines and the WebAgent.conf contents through
 * ConfiguredData. doUnconfiguration strips lines by module names and by every mode's directive
 * blocks. It then replays each stored record: httpd.conf through ModifyHttpdConf, and for the
 * ORACLE vendor type through apachectl or opmn.xml depending on the OS. Finally it deletes the
 * config files and the stored record. The static install path and line separator are shared by
 * both methods.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.file.ModifyApachectl;
import com.talbevel.brlib.utilities.file.ModifyHttpdConf;
import com.talbevel.brlib.utilities.file.ModifyOpmnXML;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.util.ArrayList;

public class ConfigureIBMHTTPZOS {
    /**
     * Used to join several directive lines into a single list entry, so each Alias or Directory
     * block is written and later matched as one unit.
     */
    private static String sLineSeparator = System.getProperty("line.separator");
    private static boolean bHPUX11i = SystemInfo.isHPUX11i();

    /**
     * Set from ws at the start of each doConfiguration; it is instance state, so each instance
     * keeps the vendor type of the last server it configured.
     */
    private String sApacheVendorType = new String("");
    private final String ENV_SETUP_FILE = "ca_wa_env.sh";
    ArrayList<String> sInsertWAEnvAL = new ArrayList<String>();

    private static String sVersion = new String();
    /**
     * Read once at class load with backslashes turned into slashes; for example, C:\wa becomes
     * C:/wa in every Alias and Directory path.
     */
    private static String sInstallPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$").replace('\\', '/');

    public void doConfiguration(WebServerInterface ws) {

        /* Remove any existing configuration first */

        doUnconfiguration(ws);

        System.out.println("ConfigureApache.doConfiguration()");

        String sConfigPath = ws.getServerConfigPath().replace('\\', '/');
        String sLoadModuleString = "";
        String sLibExt = "";
        String sLibraryName = "";

        sApacheVendorType = ws.getServerVendorType();
        String sAdditionalString = "";

        sLibExt = ObjectUtils.getIAStringVariable("$LIB_EXT$");
        sLibraryName = "libmod_sm22";
        System.out.println("*** The Apache Version is: " + sVersion);
        System.out.println("*** The Library name for this version is: " + sLibraryName);
        // One list entry spans two lines. With install path /opt/wa, $LIB_EXT$ ".so" and config
        // path /etc/httpd/conf, it reads: LoadModule sm_module "/opt/wa/bin/libmod_sm22.so", then
        // on the next line SmInitFile /etc/httpd/conf/WebAgent.conf.
        sLoadModuleString = "LoadModule sm_module " + "\"" + sInstallPath + "/bin/" + sLibraryName + sLibExt + "\"" + sLineSeparator +
                "SmInitFile " + sConfigPath + "/WebAgent.conf";

        ArrayList lineArrayList = new ArrayList();
        // PassEnv CAPKIHOME is the first entry, so it precedes the LoadModule line in the list
        // handed to ModifyHttpdConf.
        lineArrayList.add("PassEnv CAPKIHOME");
        lineArrayList.add(sLoadModuleString);
        if (!sAdditionalString.equals("")) {
            lineArrayList.add(sAdditionalString);
        }

        // Handle direcitve additions

        int iSSL = 0;

        // The cast requires ws to be a WebServer, because the SSL choice lives on its agentConfig;
        // any other implementation throws ClassCastException.
        WebServer webServer = (WebServer) ws;
        String sSSLToUse = webServer.agentConfig.getSSL();

        // These are separate ifs, not else-if, so the last matching variable wins. With no match,
        // iSSL stays 0.
        if (sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_1_BASIC$")))
            iSSL = 1;
        if (sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_2_CERT$")))
            iSSL = 2;
        if (sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_3_CERT_N_BASIC$")))
            iSSL = 3;
        if (sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_4_CERT_R_BASIC$")))
            iSSL = 4;
        if (sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_5_CERT_R_FORM$")))
            iSSL = 5;
        if (sSSLToUse.equals(ObjectUtils.getIAStringVariable("$SSL_6_CERT_N_FORM$")))
            iSSL = 6;

        ArrayList directivesToAddAL = new ArrayList();
        // For iSSL 1 to 6 this returns five entries: the mode's block, an SSLClientAuth line and
        // three fixed aliases. For iSSL 0 it returns four, the first being an empty string, which
        // is still appended.
        directivesToAddAL = setupVirtualDirs(sInstallPath, iSSL);
        if (!(directivesToAddAL.isEmpty())) {
            for (int i = 0; i < directivesToAddAL.size(); ++i)
                lineArrayList.add(directivesToAddAL.get(i));
        }

        ////////////////////////////////////////////////////////////////////
        //  Write the new lines to httpd.conf                             //
        ////////////////////////////////////////////////////////////////////

        String fileName = ModifyHttpdConf.FILENAME;

        ModifyHttpdConf.configure(lineArrayList, ws);

        // Store configured data for unconfiguration purposes.
        try {
            // The full list, including the multi-line entries, is stored under the httpd.conf
            // name. doUnconfiguration later replays it through ModifyHttpdConf.unconfigure. A
            // storage failure is only reported.
            ConfiguredData.storeWebServer(ws, ModifyHttpdConf.FILENAME, lineArrayList);
        } catch (Exception ex) {
            new InstallExceptionHandler().displayAndLogMessage("5460",
                    "Unable to write configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n  name: {0}\n  version: {1}",
                    new Object[]{ws.getServerName(), ws.getServerVersion()});
        }

        // Store WebAgent.conf for unconfiguration purposes
        ws.createConfigFiles();
        ArrayList contentsArrayList = new ArrayList();
        // The forward-slash config path is used here, joined with the platform separator.
        String sFile = sConfigPath + File.separator + "WebAgent.conf";
        File file = new File(sFile);
        // If WebAgent.conf was not produced by createConfigFiles, no copy is stored and only a
        // console message is printed.
        if (file.exists()) {
            contentsArrayList = FileUtils.loadFileIntoArrayList(file);
            try {
                ConfiguredData.storeWebServer(ws, "WebAgent.conf", contentsArrayList);
            } catch (Exception ex) {
                new InstallExceptionHandler().displayAndLogMessage("5460",
                        "Unable to write configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n  name: {0}\n  version: {1}",
                        new Object[]{ws.getServerName(), ws.getServerVersion()});
            }
        } else {
            System.out.println("File: " + file.toString() + " doesn't exist.");
            System.out.println("Unable to write configuration data for unconfiguration.");
        }

    } // End of doConfiguration

    /**
     * Returns -1 when httpd.conf is missing or a stored file has no counterpart in the config
     * path, and 0 otherwise, including when no record exists.
     */
    public int doUnconfiguration(WebServerInterface ws) {
        System.out.println("ConfigureApache.doUnconfiguration()");
        ArrayList lineArrayList = new ArrayList();
        // Names covering both the 2.0 and 2.2 module libraries are listed so lines left by either
        // are removed, together with the WebAgent.conf reference.
        lineArrayList.add("mod_sm");
        lineArrayList.add("Apache20WebAgent");
        lineArrayList.add("libmod_sm20");
        lineArrayList.add("mod_sm20");
        lineArrayList.add("libmod_sm22");
        lineArrayList.add("mod_sm22");
        lineArrayList.add("WebAgent.conf");

        // Handle additional added directives

        ArrayList directivesToRemoveAL = new ArrayList();
        // Blocks for modes 1 through 6 are all collected because the mode used earlier is unknown.
        // The shared alias blocks therefore appear six times.
        for (int i = 1; i < 7; ++i) {
            directivesToRemoveAL = setupVirtualDirs(sInstallPath, i);
            if (!(directivesToRemoveAL.isEmpty())) {
                for (int l = 0; l < directivesToRemoveAL.size(); ++l)
                    lineArrayList.add(directivesToRemoveAL.get(l));
            }
        }

        // The unconverted config path is used here, unlike the slash-converted one in
        // doConfiguration.
        File file = new File(ws.getServerConfigPath() + File.separator + ModifyHttpdConf.FILENAME);
        if (!file.exists()) {
            System.out.println("File:" + file.toString() + " doesn't exist.");
            return -1;
        }
        // String removal runs before the stored record is read, so it takes effect even on a first
        // run with no record.
        ModifyHttpdConf.removeStrings(lineArrayList, file);

        // Get list of files through which was configured and reverse the
        // configuration (unconfiguration)

        ArrayList configuredFilesAL = new ArrayList();
        try {
            // If the lookup throws, the list stays empty and the method returns 0 below.
            // removeConfigFiles and removeWebServer are then skipped.
            configuredFilesAL = ConfiguredData.getConfigFiles(ws);
        } catch (Exception ex) {
            System.out.println("Unable to get configured files.");
            ex.printStackTrace();
        }

        if (configuredFilesAL.isEmpty()) {
            System.out.println("Configuration file doesn't seem to exist.  Probably first time doing configuration.");
            return 0;
        }

        // Check to see if files exist
        for (int j = 0; j < configuredFilesAL.size(); ++j) {
            // Each entry is the path of a stored record, and its contents are the lines saved
            // during configuration.
            File tof = new File(configuredFilesAL.get(j).toString());

            lineArrayList.clear();
            lineArrayList = FileUtils.loadFileIntoArrayList(tof);
            // The record is matched by file name against the live config path. A missing
            // counterpart aborts with -1, leaving the remaining records, the config files and the
            // stored data untouched.
            File toFile = new File(ws.getServerConfigPath() + File.separator + tof.getName());
            if (!toFile.exists()) {
                System.out.println(" ***** Unconfiguration Warning !!! ***** ");
                System.out.println("File: " + toFile.toString() + " does not exist.");
                System.out.println("Cannot do unconfiguration on file: " + toFile.toString());
                System.out.println(" ****************************************");
                return -1;
            }

            // Reverse the webserver configuration from the configured files

            if (!lineArrayList.isEmpty()) {
                // Only the httpd.conf record is replayed into httpd.conf, while the WebAgent.conf
                // record reaches only the ORACLE branches below.
                if (tof.getName().equals(ModifyHttpdConf.FILENAME))
                    ModifyHttpdConf.unconfigure(lineArrayList, ws);
                // For ORACLE on an OS string without "windows", apachectl is reverted with each
                // nonempty record in turn, including the WebAgent.conf one.
                if (ws.getServerVendorType().equals("ORACLE") && SystemInfo.getOS().indexOf("windows") < 0)
                    ModifyApachectl.unconfigure(lineArrayList, ws);
                // The two OS tests differ: an OS string containing "windows" anywhere other than
                // at the start matches neither branch. For example, "windows 10" takes this one.
                if (ws.getServerVendorType().equals("ORACLE") && SystemInfo.getOS().startsWith("windows")) {
                    // opmn.xml is reverted from ws alone and receives no record lines. It runs
                    // once per stored file with nonempty contents.
                    ModifyOpmnXML.unconfigure(ws);
                }
            }
        }

        // Config files are deleted only after every stored file passed the check above.
        ws.removeConfigFiles();

        // Remove stored configuration data for this webserver
        try {
            // The stored record is removed last, so a failure in any earlier step leaves it
            // available for another attempt.
            ConfiguredData.removeWebServer(ws);
        } catch (Exception ex) {
            new InstallExceptionHandler().displayAndLogMessage("5461",
                    "Unable to remove configuration data for unconfiguration.\nThe following webserver may not get unconfigured properly:\n  name: {0}\n  version: {1}",
                    new Object[]{ws.getServerName(), ws.getServerVersion()});
        }

        return 0;

    }

    /**
     * Builds the directive entries for one SSL mode. The mode's Alias or AliasMatch block comes
     * first, then an SSLClientAuth line (none for mode 1, required for modes 2 and 3, optional for
     * modes 4 to 6), then the pwcgi, pw and root aliases. Modes 5 and 6 produce identical output.
     * For example, iSSL 2 yields the cert AliasMatch block, SSLClientAuth required, and the three
     * aliases.
     */
    private ArrayList<String> setupVirtualDirs(String sServerRoot, int iSSL) {
        ArrayList directivesToReturn = new ArrayList();
        String sCertDirectives = "";
        // This closing text ends every Directory block, so each entry is a complete
        // Alias-plus-Directory unit.
        String sDirFinishStr = "AllowOverride None" + sLineSeparator + "Order allow,deny" + sLineSeparator + "Allow from all" +
                sLineSeparator + "</Directory>";
        String sPreAuth = "";
        String sClientCertAuth = "";

        switch (iSSL) {
            case 1:
                sCertDirectives = "AliasMatch /siteminderagent/nocert/[0-9]+/(.*) \"" + sServerRoot + "/$1\"" + sLineSeparator +
                        "<Directory \"" + sServerRoot + "/$1\">" + sLineSeparator +
                        "Options Indexes MultiViews" + sLineSeparator +
                        sDirFinishStr;
                sClientCertAuth = "SSLClientAuth none";
                break;

            case 2:
            case 3:
                sCertDirectives = "AliasMatch /siteminderagent/cert/[0-9]+/(.*) \"" + sServerRoot + "/$1\"" + sLineSeparator +
                        "<Directory \"" + sServerRoot + "/$1\">" + sLineSeparator +
                        "Options Indexes" + sLineSeparator + sDirFinishStr;
                sClientCertAuth = "SSLClientAuth required";
                break;

            case 4:
                sCertDirectives = "AliasMatch /siteminderagent/certoptional/[0-9]+/(.*) \"" + sServerRoot + "/$1\"" + sLineSeparator +
                        "<Directory \"" + sServerRoot + "/$1\">" + sLineSeparator +
                        "Options Indexes" + sLineSeparator + sDirFinishStr;
                sClientCertAuth = "SSLClientAuth optional";
                break;

            case 5:
                sCertDirectives = "Alias /siteminderagent/certoptional/ \"" + sServerRoot + "/samples/\"" + sLineSeparator +
                        "<Directory \"" + sServerRoot + "/samples/\">" + sLineSeparator +
                        "Options Indexes" + sLineSeparator + sDirFinishStr;
                sClientCertAuth = "SSLClientAuth optional";
                break;

            case 6:
                sCertDirectives = "Alias /siteminderagent/certoptional/ \"" + sServerRoot + "/samples/\"" + sLineSeparator +
                        "<Directory \"" + sServerRoot + "/samples/\">" + sLineSeparator +
                        "Options Indexes" + sLineSeparator + sDirFinishStr;
                sClientCertAuth = "SSLClientAuth optional";
                break;

            default:
                break;

        }
        // Added even when empty (for iSSL 0), so that entry is always first.
        directivesToReturn.add(sCertDirectives);

        // Both values start empty; each line is appended only when a mode set it.
        if (!sPreAuth.equals(""))
            directivesToReturn.add(sPreAuth);
        if (!sClientCertAuth.equals(""))
            directivesToReturn.add(sClientCertAuth);

        sCertDirectives = "Alias /siteminderagent/pwcgi/ \"" + sServerRoot + "/pw/\"" + sLineSeparator +
                "<Directory \"" + sServerRoot + "/pw/\">" + sLineSeparator +
                "Options Indexes MultiViews ExecCGI" + sLineSeparator +
                sDirFinishStr;
        directivesToReturn.add(sCertDirectives);

        sCertDirectives = "Alias /siteminderagent/pw/ \"" + sServerRoot + "/pw/\"" + sLineSeparator +
                "<Directory \"" + sServerRoot + "/pw/\">" + sLineSeparator +
                "Options Indexes MultiViews ExecCGI" + sLineSeparator +
                sDirFinishStr;
        directivesToReturn.add(sCertDirectives);

        System.out.println("##############################" + sClientCertAuth);

        // The catch-all /siteminderagent/ alias is added last, after the more specific pwcgi and
        // pw aliases.
        sCertDirectives = "Alias /siteminderagent/ \"" + sServerRoot + "/samples/\"" + sLineSeparator +
                "<Directory \"" + sServerRoot + "/samples/\">" + sLineSeparator +
                "Options Indexes MultiViews" + sLineSeparator + sDirFinishStr;
        directivesToReturn.add(sCertDirectives);

        return directivesToReturn;
    }
}
