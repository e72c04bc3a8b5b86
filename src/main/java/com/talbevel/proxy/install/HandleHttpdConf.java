/*
 * Rewrites the Apache httpd.conf under the install directory for a mod_jk setup. install first
 * reads installer variables into the three instance fields. fillHashMap then turns them into a
 * table that maps text found in httpd.conf to the text that goes in its place. Finally,
 * FileUtils.checkAndReplaceStringInFile is given the file path, that table and a newline.
 * fillHashMap must run after the fields are set, because it calls methods on all three. The table
 * is a static map that is cleared and refilled on each call, so every instance shares it.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.HashMap;

public class HandleHttpdConf extends CustomCodeAction {

    /**
     * These fields are filled by install from installer variables: whether to upgrade Apache (any
     * value containing "true" counts), the version already installed, and the directory that every
     * path written to httpd.conf is built from.
     */
    private String apacheUpgrade226;
    private String installLocation;
    private String installedVersion;
    /**
     * Keys are text looked for in httpd.conf and values are what replaces it. Because the map is
     * static, there is one table for the whole class, and fillHashMap clears it before refilling.
     */
    static HashMap<String, String> hashMap = new HashMap<String, String>();

    /**
     * The block starts with the text of its own key, so the original LoadModule line is kept and
     * three more modules follow it.
     */
    final String LOAD_JK_MODULE = "LoadModule jk_module modules/mod_jk.so\n" +
            "LoadModule cgi_module modules/mod_cgi.so\n" +
            "LoadModule alias_module modules/mod_alias.so\n" +
            "LoadModule authz_host_module modules/mod_authz_host.so\n\n";
    /**
     * The block ends with its own key text plus a trailing space, so the env_module lines land
     * just before the existing Group comment.
     */
    final String GROUP_DIRECTIVE = "#LoadModule env_module modules/mod_env.so\n" +
            "#PassEnv LD_LIBRARY_PATH\n\n" +
            "#Only uncomment and use Group directive if you need to ";
    /**
     * The block ends with its key "# 'Main' server configuration", so JkOptions is inserted ahead
     * of that heading and the heading stays.
     */
    final String JKOPTION = "# The four following options +ForwardURIxxx are mutually exclusive.\n" +
            "# ForwardURIProxy: Forwarded URI will be partially reencoded after\n" +
            "#   processing inside Apache httpd and before forwarding to Tomcat.\n" +
            "# ForwardURICompatUnparsed: forwarded URI will be unparsed.\n" +
            "# ForwardURICompat: forwarded URI will be decoded by Apache httpd.\n" +
            "# ForwardURIEscaped: forwarded URI will be the encoded form of the\n" +
            "#   URI used by ForwardURICompat.\n" +
            "JkOptions +ForwardURICompatUnparsed\n\n" +
            "# 'Main' server configuration";
    /**
     * This full unmount list is used on the Apache upgrade. It has 13 JkUnMount lines, including
     * the pw and pwcgi password-service paths, followed by the original JkMount line and
     * JkMountCopy all.
     */
    final String JK_UNMOUNT = "JkUnMount /*/siteminderagent/pw/smpwservicescgi.exe ajp13\n" +
            "JkUnMount /*/siteminderagent/pwcgi/smpwservicescgi.exe ajp13\n" +
            "JkUnMount /*/siteminderagent/pw/siteminder_logo.gif ajp13\n" +
            "JkUnMount /*/siteminderagent/pw/PWSelfChangeAccept.html ajp13\n" +
            "JkUnMount /*/siteminderagent/pw/PWStartChange.html ajp13\n" +
            "JkUnMount /*/siteminderagent/dmspages/* ajp13\n" +
            "JkUnMount /siteminderagent/dmspages/* ajp13\n" +
            "JkUnMount /*/siteminderagent/forms/images/* ajp13\n" +
            "JkUnMount /siteminderagent/forms/images/* ajp13\n" +
            "JkUnMount /*/siteminderagent/certoptional/forms/images/* ajp13\n" +
            "JkUnMount /siteminderagent/certoptional/forms/images/* ajp13\n" +
            "JkUnMount /*/siteminderagent/forms/js/* ajp13\n" +
            "JkUnMount /siteminderagent/forms/js/* ajp13\n" +
            "JkMount /* ajp13\n" +
            "JkMountCopy all\n";
    /**
     * This shorter list is used otherwise. It has the 8 JkUnMount lines without the pw and pwcgi
     * entries, then the original JkMount line, and no JkMountCopy.
     */
    final String JK_UNMOUNT_12 = "JkUnMount /*/siteminderagent/dmspages/* ajp13\n" +
            "JkUnMount /siteminderagent/dmspages/* ajp13\n" +
            "JkUnMount /*/siteminderagent/forms/images/* ajp13\n" +
            "JkUnMount /siteminderagent/forms/images/* ajp13\n" +
            "JkUnMount /*/siteminderagent/certoptional/forms/images/* ajp13\n" +
            "JkUnMount /siteminderagent/certoptional/forms/images/* ajp13\n" +
            "JkUnMount /*/siteminderagent/forms/js/* ajp13\n" +
            "JkUnMount /siteminderagent/forms/js/* ajp13\n" +
            "JkMount /* ajp13\n";

    public void fillHashMap() {

        // This text replaces an old mod_jk2 LoadModule line. It loads mod_jk, points JkWorkersFile
        // at proxy-engine/conf/server.conf under the install directory and mounts everything to
        // ajp13.
        String jkWorkerFile = "LoadModule jk_module modules/mod_jk.so\n" +
                "JkWorkersFile \"" + installLocation + "/proxy-engine/conf/server.conf\"\n" +
                "JkLogFile \"logs/mod_jk.log\"" + "\n" + "JkLogLevel error\n" + "JkMount /* ajp13\n\n";
        // Clearing first stops entries from an earlier call, such as the upgrade-only keys, from
        // surviving into a run where they do not apply.
        hashMap.clear();
        String alias = "#Don't change the order of AliasMatch statements.\n" +
                "AliasMatch /*/siteminderagent/pwcgi(.*) \"" + installLocation + "/proxy-engine/examples/siteminderagent/pw$1\"\n" +
                "AliasMatch /*/siteminderagent/pw(.*) \"" + installLocation + "/proxy-engine/examples/siteminderagent/pw$1\"\n" +
                "AliasMatch /*/siteminderagent/dmspages/(.*) \"" + installLocation + "/proxy-engine/examples/siteminderagent/dmspages/$1\"\n" +
                "AliasMatch /*/siteminderagent/forms/images/(.*) \"" + installLocation + "/proxy-engine/examples/siteminderagent/forms/images/$1\"\n" +
                "AliasMatch /*/siteminderagent/certoptional/forms/images/(.*) \"" + installLocation + "/proxy-engine/examples/siteminderagent/certoptional/forms/images/$1\"\n" +
                "AliasMatch /*/siteminderagent/forms/js/(.*) \"" + installLocation + "/proxy-engine/examples/siteminderagent/forms/js/$1\"\n\n" +
                "<Directory \"" + installLocation + "/proxy-engine/examples/siteminderagent/pw\">\n" +
                "Options Indexes ExecCGI\n" +
                "AllowOverride None\n" +
                "Require all granted\n" +
                "AddHandler cgi-script .cgi .exe\n" +
                "</Directory>\n" +
                "<IfModule mime_module>";
        // replaceAll with a pattern matching one backslash turns every backslash into a slash, so
        // C:\Prog\AG appears as C:/Prog/AG in the AliasMatch and Directory lines. The block ends
        // with its key, so the mime_module section is kept after it.
        hashMap.put("<IfModule mime_module>", alias.replaceAll("\\\\", "/"));
        //************************************************************************************************************************************************
        //*** Conditions added to fill appropriate HashMap on the basis of apache version we have to upgrade to and the installed version.**************
        //*** Strings to be replaced are defined in the above String variables and corresponding key-value pairs for the updation are set here.***********
        //************************************************************************************************************************************************
        if (!installedVersion.contains("12.5")) {
            // The version check is a substring test: "12.0" takes this branch, while "12.5" or
            // "12.52" skips it. In this branch the jk2 line is replaced, JkOptions is inserted and
            // the AddDefaultCharset line is mapped to empty text.
            hashMap.put("LoadModule jk2_module modules/mod_jk2.so", jkWorkerFile);
            hashMap.put("# 'Main' server configuration", JKOPTION);
            hashMap.put("AddDefaultCharset ISO-8859-1", "");
        }
        // Apache upgrade: load extra modules, switch the ssl include path and unmount the agent resources
        if (apacheUpgrade226.contains("true")) {
            System.out.println(JK_UNMOUNT);
            // Upgrade-only entries add the extra modules and the env_module lines, and map
            // conf/ssl.conf to an Include of conf/extra/httpd-ssl.conf.
            hashMap.put("LoadModule jk_module modules/mod_jk.so", LOAD_JK_MODULE);
            hashMap.put("#Only uncomment and use Group directive if you need to", GROUP_DIRECTIVE);
            hashMap.put("conf/ssl.conf", "Include conf/extra/httpd-ssl.conf");
            // Both branches use the same JkMount key, so only one of the two unmount lists is ever
            // in the table.
            hashMap.put("JkMount /* ajp13", JK_UNMOUNT);
        } else {
            hashMap.put("JkMount /* ajp13", JK_UNMOUNT_12);
        }
        // The JkLogFile line becomes a piped log: rotatelogs under httpd/bin writes
        // httpd/logs/mod_jk.log and rotates at 10M, with both paths given forward slashes.
        hashMap.put("JkLogFile \"logs/mod_jk.log\"", "JkLogFile \"|'" + installLocation.replaceAll("\\\\", "/") + "/httpd/bin/rotatelogs<EXE>' '" + installLocation.replaceAll("\\\\", "/") + "/httpd/logs/mod_jk.log' 10M\"");
    }

    /**
     * Updates httpd.conf of the installation with the prepared replacements.
     */
    @Override
    public void install(InstallerProxy proxy) throws InstallException {

        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Class:HandleHttpdConf:\nMethod:install");
        // substitute resolves each $...$ variable to its current value. All three are read before
        // fillHashMap needs them.
        apacheUpgrade226 = installerProxy.substitute("$APACHE_UPGRADE_TO_226$");
        installedVersion = installerProxy.substitute("$INSTALLED_VERSION$");
        installLocation = installerProxy.substitute("$USER_INSTALL_DIR$");

        String isFed = "false";
        isFed = installerProxy.substitute("$IS_FEDMGR$");
        // Any $IS_FEDMGR$ value containing "true" switches version and directory to other source
        // variables and forces apacheUpgrade226 to "false". As a result, the shorter unmount list
        // is used and none of the upgrade-only entries are added.
        if (isFed.contains("true")) {
            apacheUpgrade226 = "false";
            installedVersion = installerProxy.substitute("$FED_EXISTING_VERSION$");
            installLocation = installerProxy.substitute("$USER_MAGIC_FOLDER_1$");
        }

        // The file path uses the platform separator, for example /opt/ag/httpd/conf/httpd.conf,
        // while the values written into the file use forward slashes.
        String httpdConfLocation = installLocation + InstallerConstants.FILE_SEPARATOR + "httpd" + InstallerConstants.FILE_SEPARATOR + "conf" +
            InstallerConstants.FILE_SEPARATOR + "httpd.conf";
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Upgrade to appache 226 =" + apacheUpgrade226);
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("InstallLocation =" + installLocation);

        fillHashMap();
        // The map is filled immediately before use because its contents depend on the fields just
        // read.
        FileUtils.checkAndReplaceStringInFile(httpdConfLocation, hashMap, "\n");
    }

    /**
     * Uninstall does nothing here, so the httpd.conf edits stay in place.
     */
    @Override
    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
    }

    /**
     * Status message that is displayed during install.
     */
    @Override
    public String getInstallStatusMessage() {
        // The same text is returned for install and uninstall.
        return "Modifying httpd.conf file";
    }

    /**
     * Status message that is displayed during uninstall.
     */
    @Override
    public String getUninstallStatusMessage() {
        return "Modifying httpd.conf file";
    }
}
