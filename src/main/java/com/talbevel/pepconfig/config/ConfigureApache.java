/*
 * Configures an Apache-family web server to load the agent module. It first undoes any earlier
 * configuration, then builds httpd.conf lines (LoadModule, SmInitFile, virtual-directory aliases
 * and SSL directives) chosen by server version, OS, vendor type and SSL level. doConfiguration may
 * also edit apachectl and write an environment script, then passes the lines to ModifyHttpdConf
 * and records each written set through ConfiguredData so that doUnconfiguration can strip it
 * later. setupVirtualDirs serves both directions and reads the static sVersion and the
 * sApacheVendorType field, which doConfiguration sets only after its own doUnconfiguration call
 * has run.
 */
package com.talbevel.pepconfig.config;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.file.ModifyApacheEnv;
import com.talbevel.brlib.utilities.file.ModifyApachectl;
import com.talbevel.brlib.utilities.file.ModifyHttpdConf;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.util.ArrayList;

public class ConfigureApache
{

    /**
     * Platform line separator, used to pack several directives into one list element so that a
     * multi-line block is written and removed as a unit.
     */
    private static String sLineSeparator = System.getProperty("line.separator");
    /**
     * Evaluated once when the class loads and shared by every instance.
     */
    private static boolean bHPUX11i = com.talbevel.brlib.systeminfo.SystemInfo.isHPUX11i();

    /**
     * Set in doConfiguration and read by setupVirtualDirs, where "IBM_HTTP" selects SSLClientAuth
     * directives instead of SSLVerifyClient.
     */
    private String sApacheVendorType = new String("");

    /**
     * Name of the shell script written into the server's bin directory and sourced by apachectl on
     * ORACLE servers.
     */
    private final String ENV_SETUP_FILE = "nete-wa-env-setup.sh";

    /**
     * Lines of the environment script. It is appended to in doConfiguration and handed to both
     * ModifyApacheEnv and ConfiguredData.
     */
    ArrayList <String> sInsertWAEnvAL = new ArrayList<String>();

    /**
     * Static, so all instances share it. doConfiguration sets it from the server version, and
     * setupVirtualDirs uses it to decide whether 1.x-only handler lines are emitted.
     */
    private static String sVersion = new String();

    // For Windows, use forward '/'
    private static String sInstallPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$").replace('\\', '/') ;

    public void doConfiguration(WebServerInterface wsi)
    {
        System.out.println("Inside ConfigureApache....");
        // Removing earlier entries first keeps repeated runs from piling up duplicate directives.
        // The return value is ignored, so a -1 from unconfiguration does not stop configuration.
        doUnconfiguration(wsi);  //first undo any previous configuration
        System.out.println("ConfigureApache.doConfiguration()");

        // File separator for windows platform
        String sApacheConfig =  wsi.getServerConfigPath().replace('\\', '/');
        // Library file extension appended to the module base name in every LoadModule path.
        String sLibExt = ObjectUtils.getIAStringVariable("$LIB_EXT$");
        // Default module name, kept when no version branch below matches (for example, a version
        // starting "3.").
        String sApacheLib = "libmod_sm20";
        sApacheVendorType = wsi.getServerVendorType();
        // Set only in the 1.x non-Windows branch; it is appended to the httpd lines only when it
        // is non-empty.
        String sourceName = "";

        sVersion = wsi.getServerVersion();
        // The version prefix picks the module base name, and an OS string containing "windows"
        // picks the Windows variant. For example, version "2.4.41" on linux yields libmod_sm24,
        // which is loaded from sInstallPath/bin/libmod_sm24 plus the extension.
        if (sVersion.startsWith("1."))
        {
            if (SystemInfo.getOS().indexOf("windows") < 0)
            {   // on unix etc
                sApacheLib = "mod_sm";
                sourceName = "mod_sm.c";
            }
            else // on windows platforms
            {
                sApacheLib = "Apache20WebAgent";
            }
        }
        else if (sVersion.startsWith("2.0."))
        {
            if (SystemInfo.getOS().indexOf("windows") < 0)
            {
                sApacheLib = "libmod_sm20";
            }
            else
            {
                sApacheLib = "mod_sm20";
            }
        }
        else if ( (sVersion.startsWith("2.2.")) || (sVersion.startsWith("2.2")) )
        {
            System.out.println("sVersion got set to....." + sVersion);
            if (SystemInfo.getOS().indexOf("windows") < 0)
            {
                sApacheLib = "libmod_sm22";
            }
            else
            {
                sApacheLib = "mod_sm22";
            }

            System.out.println("After values getting assigned to sApacheLib" + sApacheLib);
            System.out.println("After values getting assigned to sApacheLib" + sVersion);
        }
        else if ( (sVersion.startsWith("2.4.")) || (sVersion.startsWith("2.4")) )
        {
            System.out.println("sVersion got set to....." + sVersion);
            if (SystemInfo.getOS().indexOf("windows") < 0)
            {
                sApacheLib = "libmod_sm24";
            }
            else
            {
                sApacheLib = "mod_sm24";
            }

            System.out.println("After values getting assigned to sApacheLib" + sApacheLib);
            System.out.println("After values getting assigned to sApacheLib" + sVersion);
        }
        else if (sVersion.startsWith("7."))
        {
            // IBM HTTP Server 7.x on UNIX uses the 2.2 module
            if (SystemInfo.getOS().indexOf("windows") < 0)
            {
                // On non-Windows systems, only IBM_HTTP 7.x is switched to libmod_sm22. Other
                // vendors reporting 7.x, and any 7.x on Windows, keep the libmod_sm20 default.
                if (sApacheVendorType.equals("IBM_HTTP")) {
                    sApacheLib = "libmod_sm22";
                }
            }
        }


        System.out.println("*** The Apache Version is: " + sVersion);
        System.out.println("*** The Library name for this version is: " + sApacheLib);
        // write entries in httpd.conf file.
        String sLoadModuleEntry =  "LoadModule sm_module \"" + sInstallPath +
                                "/bin/" + sApacheLib + sLibExt + "\"" + sLineSeparator +
                                "SmInitFile " + "\"" + sApacheConfig + "/WebAgent.conf" + "\"";

        ArrayList <String>lines = new ArrayList<String>();

        // Unlike the later checks, which compare the whole OS string, this check looks for
        // "windows" anywhere in it.
        if (SystemInfo.getOS().indexOf("windows") < 0) // Checking is OS is nt, xp or vista
        {
            // mod_hpaCCso has to be loaded before the agent module
            if (bHPUX11i == true && sVersion.startsWith("1."))
            {
                // On HP-UX 11i with Apache 1.x the entry grows to three directives: mod_hpaCCso is
                // loaded first, and the agent module is then loaded through HPaCCLoadModule.
                sLoadModuleEntry = "LoadModule hpaCCso_module \"" + sInstallPath +
                    "/bin/" + "mod_hpaCCso" + sLibExt + "\"" + sLineSeparator +
                    "HPaCCLoadModule sm_module " + "\"" + sInstallPath +
                    "/bin/" + sApacheLib + sLibExt + "\"" + sLineSeparator +
                    "SmInitFile " + "\"" + sApacheConfig + "/WebAgent.conf" + "\"";
            }
        }

        // The module entry always comes first, ahead of any alias blocks added later.
        lines.add(sLoadModuleEntry);
        if (! sourceName.equals("")) // The source file name is only set for version 1.x on UNIX
        {
            lines.add(sourceName);
        }


        // Set only for the ORACLE vendor on an OS that is neither "windows" nor "hp-ux". It
        // controls both the apachectl edit and the environment script.
        boolean needEnvFile = false;

        // Writes lines to apachectl file for oracle web server
        if( sApacheVendorType.equals("ORACLE") && !(com.talbevel.brlib.systeminfo.SystemInfo.getOS().equals("windows") || com.talbevel.brlib.systeminfo.SystemInfo.getOS().equals("hp-ux"))) {
            needEnvFile = true;
        }
        else if((sVersion.startsWith("2.")) && (com.talbevel.brlib.systeminfo.SystemInfo.getOS().equals("hp-ux") && bHPUX11i == false))
        {
            // not on HP-UX 11i: run command chatr +s enable httpd
            String sCommand = "chatr +s enable httpd";
            Object[] value;
            try
            {
                // A failure here is reported as message 6470 and configuration carries on.
                new ExecuteCommand(sCommand, true);
                System.out.println("Successfully ran " + sCommand);
            }
            catch(Exception ex)
            {
                String sErrorMessage = "Caught Exception.  ExecuteCommand\nError executing: " +
                sCommand;
                System.out.println(sErrorMessage);
                value = new Object[]{sCommand};
                new InstallExceptionHandler().displayAndLogMessage("6470",
                "Unable to execute the command " + "\"" + sCommand + "\"", value);
            }
        }

        if (needEnvFile)
        {
            ArrayList <String>ctl = new ArrayList<String>();
            // The script lives under the server installation's bin directory, not the agent's.
            String filename = wsi.getServerPath() + "/bin/" + ENV_SETUP_FILE;

            ctl.add("# " + ENV_SETUP_FILE + " is sourced from apachectl to setup environment variables, required for the Web Agent.");
            // The source line is guarded by a file test, so apachectl still runs if the script is
            // later deleted.
            ctl.add("if [ -f " + filename + " ]; then . " + filename + " ; fi");

            // modify apachectl
            ModifyApachectl.configure(ctl,wsi);
            try
            {
                // Saved under the key "apachectl" so that doUnconfiguration can find these lines.
                // A save failure only shows message 5460.
                ConfiguredData.storeWebServer(wsi, "apachectl", ctl);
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

            sInsertWAEnvAL.add("#!/bin/sh");

            // The script sets the library-path variable named by SystemInfo.getENV(). If the
            // variable is empty, it becomes
            // serverPath/libexec:installPath/bin:installPath/bin/thirdparty; otherwise
            // serverPath/libexec is prefixed to the existing value. With server /usr/apache and
            // install /opt/wa, the empty case gives
            // /usr/apache/libexec:/opt/wa/bin:/opt/wa/bin/thirdparty.
            sInsertWAEnvAL.add("if [ -z \"$" + SystemInfo.getENV() + "\" ]; then");
            sInsertWAEnvAL.add(SystemInfo.getENV() + "=" + wsi.getServerPath() +
                "/libexec:" + sInstallPath + "/bin" + ":" + sInstallPath + "/bin/thirdparty");
            sInsertWAEnvAL.add("else");
            sInsertWAEnvAL.add(SystemInfo.getENV() + "=" + wsi.getServerPath() +
                "/libexec:${" + SystemInfo.getENV() + "}");
            sInsertWAEnvAL.add("fi");
            sInsertWAEnvAL.add("export " + SystemInfo.getENV());

            // OS-specific extra settings, added after the export line.
            if (SystemInfo.getOS().equals("aix"))
            {
                sInsertWAEnvAL.add("EXTSHM=ON");
            }
            if ( SystemInfo.getOS().equals("linux") )
            {
                sInsertWAEnvAL.add("LD_PRELOAD="+sInstallPath+"/bin/libbtunicode.so");
            }

            // ModifyApacheEnv.FILENAME is static and shared. It is switched to ENV_SETUP_FILE for
            // the configure and store calls, then restored below so that later users see the
            // previous name.
            String sTempFile = ModifyApacheEnv.FILENAME;
            ModifyApacheEnv.setFileName(ENV_SETUP_FILE);
            ModifyApacheEnv.configure(sInsertWAEnvAL, wsi);
            try
            {
                // FILENAME still holds ENV_SETUP_FILE here, so the record is keyed by the script
                // name.
                ConfiguredData.storeWebServer(wsi, ModifyApacheEnv.FILENAME, sInsertWAEnvAL);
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
            // The restore runs even when storing failed, because that exception is caught above.
            ModifyApacheEnv.setFileName(sTempFile);
        }

        // Maps the configured SSL setting to a level from 1 to 6 by comparing it with the
        // installer variables. If nothing matches, the level stays 0, which hits the switch
        // default in setupVirtualDirs and produces no SSL-specific directives.
        int SSLTYPE = 0;
        // The cast requires wsi to be a WebServer; any other implementation raises
        // ClassCastException.
        String userSSLLevel = ((WebServer)wsi).agentConfig.getSSL();
        if (userSSLLevel.equals(ObjectUtils.getIAStringVariable("$SSL_1_BASIC$")))
        {
            SSLTYPE = 1;
        }

        if (userSSLLevel.equals(ObjectUtils.getIAStringVariable("$SSL_2_CERT$")))
        {
            SSLTYPE = 2;
        }

        if (userSSLLevel.equals(ObjectUtils.getIAStringVariable("$SSL_3_CERT_N_BASIC$")))
        {
            SSLTYPE = 3;
        }

        if (userSSLLevel.equals(ObjectUtils.getIAStringVariable("$SSL_4_CERT_R_BASIC$")))
        {
            SSLTYPE = 4;
        }

        if (userSSLLevel.equals(ObjectUtils.getIAStringVariable("$SSL_5_CERT_R_FORM$")))
        {
            SSLTYPE = 5;
        }

        if (userSSLLevel.equals(ObjectUtils.getIAStringVariable("$SSL_6_CERT_N_FORM$")))
        {
            SSLTYPE = 6;
        }


        ArrayList <String>virtualDirLines = new ArrayList <String>();
        // Alias and SSL entries are appended after the LoadModule entry, so the module is declared
        // before the directories that use it.
        virtualDirLines = setupVirtualDirs(sInstallPath, SSLTYPE);
        if (!virtualDirLines.isEmpty())
        {
            for (int i = 0; i < virtualDirLines.size(); i++)
            {
                lines.add(virtualDirLines.get(i));
            }
        }

        //need to remember the previous file name
        String sOrigHttpdConfFile = ModifyHttpdConf.FILENAME;

        // Covalent Apache and Oracle use httpsd.conf when it is present
        if ((sApacheVendorType.equals("COVALENT_APACHE") || sApacheVendorType.equals("ORACLE")) && (new File(wsi.getServerConfigPath() +File.separator + "httpsd.conf").exists()))
        {
            // httpsd.conf is used only for COVALENT_APACHE or ORACLE, and only when that file
            // exists in the server config directory.
            System.out.println("Apache vendor type: " + sApacheVendorType);
            System.out.println("***** Set file name to httpsd.conf");
            ModifyHttpdConf.setFileName("httpsd.conf");
        }

        // modify the ApacheConfiguration file
        ModifyHttpdConf.configure(lines, wsi);
        try
        {
            // Stored under the current FILENAME. doUnconfiguration compares recorded file names
            // with FILENAME to decide when to call ModifyHttpdConf.unconfigure.
            ConfiguredData.storeWebServer(wsi, ModifyHttpdConf.FILENAME, lines);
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

        //we need to change the file name back
        if (sApacheVendorType.equals("COVALENT_APACHE"))
        {
            // The name is restored only for COVALENT_APACHE; after an ORACLE run that switched to
            // httpsd.conf, FILENAME stays httpsd.conf.
            System.out.println("***** ModifyHttpdConf.setFileName(sOrigHttpdConfFile)=" + sOrigHttpdConfFile);
            ModifyHttpdConf.setFileName(sOrigHttpdConfFile);
        }

        // After createConfigFiles, WebAgent.conf is read from the config directory and its lines
        // are recorded for unconfiguration.
        wsi.createConfigFiles();
        ArrayList <String> list = new ArrayList<String>();
        // store the webagent.conf file
        File fileOrg = new File(sApacheConfig + File.separator + "WebAgent.conf");
        if (fileOrg.exists() == true)
        {
            list = FileUtils.loadFileIntoArrayList(fileOrg);
            try
            {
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
            // A missing WebAgent.conf is only logged to the console; no message dialog is shown.
            System.out.println("File: " + fileOrg.toString() + " doesn't exist.");
            System.out.println("Unable to write configuration data for unconfiguration.");
        }
    }

    /**
     * Returns -1 when the httpd file, or the config-directory copy of any recorded file, is
     * missing. Otherwise it returns 0, including on a first run with nothing recorded.
     */
    public int doUnconfiguration(WebServerInterface wsi)
    {
        System.out.println("ConfigureApache.doUnconfiguration()");
        ArrayList <String>names = new ArrayList<String>();

        // Every module name for every version is listed, so entries are removed whichever version
        // was configured earlier.
        names.add("mod_sm");
        names.add("Apache20WebAgent");
        names.add("libmod_sm20");
        names.add("mod_sm20");
        names.add("libmod_sm22");
        names.add("mod_sm22");
        names.add("libmod_sm24");
        names.add("mod_sm24");
        names.add("WebAgent.conf");
        ArrayList <String>virtualDirLines = new ArrayList <String>();
        // Levels 1 through 6 produce every alias and SSL block configuration could have written.
        for (int i = 1; i < 7; i++)
        {
            virtualDirLines = setupVirtualDirs(sInstallPath,i);
            if (!virtualDirLines.isEmpty())
            {
                for (int j = 0; j < virtualDirLines.size(); j++)
                {
                    names.add(virtualDirLines.get(j));
                }
            }
        }

        // Uses whatever FILENAME currently holds, which may be httpsd.conf if an earlier ORACLE
        // configuration left it set.
        File fileOrg2 = new File(wsi.getServerConfigPath()
                                 + File.separator
                                 + ModifyHttpdConf.FILENAME);
        if (fileOrg2.exists() == false)
        {
            System.out.println("File:" + fileOrg2.toString() + " doesn't exist.");
            return(-1);
        }
        // These matching strings are removed before the recorded files are reverted.
        ModifyHttpdConf.removeStrings(names, fileOrg2);

        //retrieve all the configured file names and revert them back to previous values
        ArrayList<String> configFiles = new ArrayList <String>();
        try
        {
            // If this throws, configFiles stays empty, so the method returns 0 below and skips
            // removeWebServer.
            configFiles = ConfiguredData.getConfigFiles(wsi);
        }
        catch(Exception ex)
        {
            System.out.println("Unable to get configured files.");
            ex.printStackTrace();
        }

        if (configFiles.isEmpty())
        {
            System.out.println("Configuration file doesn't seem to exist.  Probably first time doing configuration.");
            return(0);
        }

        // Each recorded file supplies the stored lines for a same-named file in the server config
        // directory. Returning -1 on the first missing file skips the remaining files,
        // removeConfigFiles and removeWebServer.
        for (int i = 0 ; i < configFiles.size(); i++)
        {
            File fileOrig = new File(configFiles.get(i).toString());
            // names is reused to hold the stored lines of the current record.
            names.clear();
            names = FileUtils.loadFileIntoArrayList(fileOrig);
            File fileBack = new File(wsi.getServerConfigPath() + File.separator + fileOrig.getName());
            if (fileBack.exists() == false)
            {
                System.out.println(" ***** Unconfiguration Warning !!! ***** ");
                System.out.println("File: " + fileBack.toString() + " does not exist.");
                System.out.println("Cannot do unconfiguration on file: " +
                                   fileBack.toString());
                System.out.println(" ****************************************");
                return(-1);
            }

            if (!names.isEmpty())
            {
                // Only the record whose name equals FILENAME goes to ModifyHttpdConf. For ORACLE
                // servers, the lines of every record, including WebAgent.conf and the env script,
                // are passed to ModifyApachectl.
                if (fileOrig.getName().equals(ModifyHttpdConf.FILENAME))
                {
                    ModifyHttpdConf.unconfigure(names,wsi);
                }
                if (wsi.getServerVendorType().equals("ORACLE"))
                {
                    ModifyApachectl.unconfigure(names,wsi);
                }
            }
        }
        // Reached only when every recorded file was found.
        wsi.removeConfigFiles();
        try
        {
            // Removal failure shows message 5461 but still returns 0.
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
        return (0);
    }


    /**
     * Builds the httpd.conf entries for the agent's virtual directories for the given SSL level.
     */
    private ArrayList<String> setupVirtualDirs(String installPath, int sslLevel)
    {
        // Order of additions: the level-specific alias, the optional handler, loadmodule and SSL
        // lines, then the common pw and samples blocks.
        ArrayList<String> virtualDirs = new ArrayList<String>();

        // Closing part shared by every Directory block, ending each with </Directory>.
        String options =    "AllowOverride None" + sLineSeparator +
                            "Order allow,deny" + sLineSeparator +
                            "Allow from all" + sLineSeparator +
                            "</Directory>";
        String alias = "";
        String handler = "";
        String loadmodule = "";
        String ssloptions = "";
        String sslverify = "";

        // Level 1 maps the nocert path with no client certificate. Levels 2 and 3 require a
        // certificate. Levels 4 and 5 make it optional; level 6 makes it optional with the forms
        // handler. Any other level leaves all strings empty.
        switch (sslLevel)
        {
            case 1: // $SSL_1_BASIC$

                alias = "AliasMatch /siteminderagent/nocert/[0-9]+/(.*) \"" + installPath + "/$1\"" + sLineSeparator
                + "<Directory \"" + installPath + "/$1>\"" + sLineSeparator
                + "Options Indexes MultiViews" + sLineSeparator
                + options;
                if (sApacheVendorType.equals("IBM_HTTP"))
                {
                    sslverify = "SSLClientAuth none";
                }
                else
                {
                    sslverify = "SSLVerifyClient none";
                }
            break;

            case 2: // $SSL_2_CERT$
            case 3: // $SSL_3_CERT_N_BASIC$

                alias = "AliasMatch /siteminderagent/cert/[0-9]+/(.*) \"" + installPath + "/$1\"" + sLineSeparator
                + "<Directory \"" + installPath + "/$1>\"" + sLineSeparator
                + "Options Indexes" + sLineSeparator
                + options;
                // The extra LoadModule line is added only for IBM_HTTP on HP-UX 11i.
                if (bHPUX11i == true)
                {
                    if ( sApacheVendorType.equals("IBM_HTTP") )
                    {
                       loadmodule = "LoadModule mod_ibm_ssl.sl";
                    }
                }

                handler = "AddHandler smadvancedauth-handler .scc";
                ssloptions = "SSLOptions +ExportCertData +StdEnvVars";
                if (sApacheVendorType.equals("IBM_HTTP"))
                {
                    sslverify = "SSLClientAuth require";
                }
                else
                {
                    sslverify = "SSLVerifyClient require";
                }
            break;

            case 4: // $SSL_4_CERT_R_BASIC$

                alias = "AliasMatch /siteminderagent/certoptional/[0-9]+/(.*) \"" + installPath + "/$1\"" + sLineSeparator
                + "<Directory \"" + installPath + "/$1>\"" + sLineSeparator
                + "Options Indexes" + sLineSeparator
                + options;
                handler = "AddHandler smadvancedauth-handler .scc";
                ssloptions = "SSLOptions +ExportCertData +StdEnvVars";
                if (sApacheVendorType.equals("IBM_HTTP"))
                {
                    sslverify = "SSLClientAuth optional";
                }
                else
                {
                    sslverify = "SSLVerifyClient optional";
                }
            break;

            case 5: // $SSL_5_CERT_R_FORM$
                alias = "Alias /siteminderagent/certoptional/ \"" + installPath + "/samples/\"" + sLineSeparator
                + "<Directory \"" + installPath + "/samples>/\"" + sLineSeparator
                + "Options Indexes" + sLineSeparator
                + options;
                handler = "AddHandler smsslformsauth-handler .sfcc";
                ssloptions = "SSLOptions +StdEnvVars +CompatEnvVars";
                if (sApacheVendorType.equals("IBM_HTTP"))
                {
                    sslverify = "SSLClientAuth optional";
                }
                else
                {
                    sslverify = "SSLVerifyClient optional";
                }
            break;

            case 6: // $SSL_6_CERT_N_FORM$

                alias = "Alias /siteminderagent/certoptional/ \"" + installPath + "/samples/\"" + sLineSeparator
                + "<Directory \"" + installPath + "/samples>/\"" + sLineSeparator
                + "Options Indexes" + sLineSeparator
                + options;
                handler = "AddHandler smformsauth-handler .fcc";
                if (sApacheVendorType.equals("IBM_HTTP"))
                {
                    sslverify = "SSLClientAuth optional";
                }
                else
                {
                    sslverify = "SSLVerifyClient optional";
                }
            break;

            default: break;
        } // end of switch.

        // Add entries into the list
        virtualDirs.add(alias);
        // Traced for level 2, version "2.4.x", a non-IBM vendor and no HP-UX 11i, the result is
        // six entries: the cert alias, SSLOptions, SSLVerifyClient require, the pwcgi, pw and
        // samples aliases.
        if ((!handler.equals("") && (sVersion.startsWith("1."))))  // handlers only for version 1.x
        {
            virtualDirs.add(handler);
        }
        if (!loadmodule.equals(""))
        {
            virtualDirs.add(loadmodule);
        }
        if (!ssloptions.equals(""))
        {
            virtualDirs.add(ssloptions);
        }
        if (!sslverify.equals(""))
        {
            virtualDirs.add(sslverify);
        }

        // These pw and samples blocks are added for every level, including 0.
        virtualDirs.add("Alias /siteminderagent/pwcgi/ \"" + installPath + "/pw/\"" + sLineSeparator
        + "<Directory \"" + installPath + "/pw/\">" + sLineSeparator
        + "Options Indexes MultiViews ExecCGI" + sLineSeparator
        + options);
        virtualDirs.add("Alias /siteminderagent/pw/ \"" + installPath + "/pw/\"" + sLineSeparator
        + "<Directory \"" + installPath + "/pw/\">" + sLineSeparator
        + "Options Indexes MultiViews ExecCGI" + sLineSeparator
        + options);
        if(sVersion.startsWith("1."))
        {
            virtualDirs.add("AddHandler cgi-script .exe");
        }
        virtualDirs.add("Alias /siteminderagent/ \"" + installPath + "/samples/\"" + sLineSeparator
        + "<Directory \"" + installPath + "/samples/\">" + sLineSeparator
        + "Options Indexes MultiViews" + sLineSeparator
        + options);
        // Level 6 already carries the .fcc handler through its handler string, so it is not added
        // a second time here.
        if (sslLevel != 6) // Not for SSL level 6
        {
            if(sVersion.startsWith("1."))
            {
                virtualDirs.add("AddHandler smformsauth-handler .fcc");
            }
        }
        if(sVersion.startsWith("1."))
        {
            virtualDirs.add("AddHandler smcookieprovider-handler .ccc");
        }
        return virtualDirs;
    }
}
