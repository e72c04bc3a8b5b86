/*
 * Fills in the proxy engine's server.conf from installer variables. The fields read those
 * variables when the object is built. doConfiguration collects token=value entries for the
 * certificate paths, rules file, sminitfile, host name and ports, backs the file up and passes the
 * entries to ModifyConf. Which port entries are made depends on $IS_SPS$: "true" takes the Tomcat
 * ports, and any other value is handled as a CWS server with fixed shutdown and AJP ports.
 * reconfigureServerConf instead rewrites matching key lines of a backup copy and writes the result
 * over server.conf.
 */
package com.talbevel.proxy.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class ConfigureProxy {

    public static final File SERVER_CONF_FILENAME = new File("server.conf");

    String reConfigureString = ObjectUtils.getIAStringVariable("$RECONFIGURE$");

    private String isSPS = ObjectUtils.getIAStringVariable("$IS_SPS$");
    private String sServerName = ObjectUtils.getIAStringVariable("$APACHE_SERVER_NAME$");
    private String sInstallPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
    private String sWAFileLocation = ObjectUtils.getIAStringVariable("$SM_WA_FILENAME_LOCATION$");
    /**
     * Both port fields start empty and only doConfiguration fills them, so reconfigureServerConf
     * writes empty port values unless doConfiguration ran first on the same object.
     */
    private String spsHttpPort = "";
    private String spsSslPort = "";
    private String shutDownPort = ObjectUtils.getIAStringVariable("$SHUT_DOWN_PORT$");
    private String ajpPort = ObjectUtils.getIAStringVariable("$AJP_PORT$");

    /**
     * Field initializers run in textual order, so sInstallPath is already set here; with a Unix
     * separator, an install path of /opt/app gives /opt/app/proxy-engine/conf.
     */
    private String sProxyConfPath = sInstallPath + File.separator + "proxy-engine" + File.separator + "conf";
    private String sCertPath = sInstallPath + File.separator + "SSL" + File.separator + "certs";

    public ConfigureProxy() {
    }

    public void doConfiguration() {
        System.out.println("ConfigureProxy.doConfiguration()");

            ////////////////
            // populate the server.conf replacement values with the info that has been gathered
            ////////////////

        ArrayList vColumnValues = new ArrayList();
        // Each key is written as \$\$NAME, the form a regular expression needs to match the
        // literal token $$NAME, and the value follows the '='.
        vColumnValues.add("\\$\\$CACERTPATH=" + sCertPath);
        vColumnValues.add("\\$\\$CACERTFILENAME=" + sCertPath + File.separator + "ca-bundle.cert");
        vColumnValues.add("\\$\\$RULESFILE=" + sProxyConfPath + File.separator + "proxyrules" + ".xml");
        vColumnValues.add("\\$\\$SMINITFILE=" + sWAFileLocation);
        vColumnValues.add("\\$\\$HOSTNAME=" + sServerName);

        // The null check comes first and case is ignored, so "TRUE" also selects the SPS branch,
        // while an empty or any other value falls to the CWS branch.
        if ((null != isSPS) && ("true".equalsIgnoreCase(isSPS))) {
            spsHttpPort = ObjectUtils.getIAStringVariable("$TOMCAT_HTTP_PORT$");
            spsSslPort = ObjectUtils.getIAStringVariable("$TOMCAT_SSL_PORT$");
            vColumnValues.add("\\$\\$LOCALHTTPPORT=" + spsHttpPort);
            vColumnValues.add("\\$\\$LOCALHTTPSPORT=" + spsSslPort);
        } else {
            // CWS server
            shutDownPort = "8005";
            ajpPort = "8009";
            spsHttpPort = ObjectUtils.getIAStringVariable("$CLAIMS_WS_HTTP_PORT$");
            spsSslPort = ObjectUtils.getIAStringVariable("$CLAIMS_WS_SSL_PORT$");
            vColumnValues.add("\\$\\$CWSHTTPPORT=" + spsHttpPort);
            vColumnValues.add("\\$\\$CWSSSLPORT=" + spsSslPort);
        }
        vColumnValues.add("\\$\\$SHUT_DOWN_PORT=" + shutDownPort);
        vColumnValues.add("\\$\\$AJP_PORT=" + ajpPort);

        // Now do the update.
        File serverConfFile = null;

        serverConfFile = new File(sProxyConfPath + File.separator + SERVER_CONF_FILENAME);

        // A failed backup is reported with message 7023 and a stack trace, but configuration still
        // goes ahead on the file.
        try {
            FileUtils.backupFile(serverConfFile);
        } catch (Exception e1) {
            System.out.println("Caught Exception.");
            InstallExceptionHandler iHandler = new InstallExceptionHandler();
            Object[] logArgs = {serverConfFile.toString()};
            iHandler.displayAndLogMessage("7023", "Unable to create a backup of file " + logArgs[0] + ".", logArgs);
            e1.printStackTrace();
        }

        FileUtils.loadFileIntoArrayList(serverConfFile);
        // The File passed here has the same path as serverConfFile, and the entry list built above
        // is what ModifyConf applies to it.
        ModifyConf.configure(vColumnValues, new File(sProxyConfPath + File.separator + SERVER_CONF_FILENAME));
    }

    /**
     * Rewrites server.conf from its backup, replacing the host name of the default virtual host,
     * the worker and local ports, the certificate paths, the sminitfile and the rules file
     * with the values from the current install info.
     */
    private void reconfigureServerConf() {
        File serverConfFile = null;
        File backupFile = null;
        ArrayList alFileVals = null;
        String sTrimmedLine = "";
        boolean inDefaultVirtualHost = false;
        boolean sminitFilePassed = false;

        serverConfFile = new File(sProxyConfPath + File.separator + SERVER_CONF_FILENAME);

        try {
            // Lines are read from the backup copy and written to the original path, so server.conf
            // ends up as the backup with the matching lines replaced.
            String strBackupName = FileUtils.doBackupFile(serverConfFile);
            File backupSrc = new File(strBackupName);
            alFileVals = FileUtils.loadFileIntoArrayList(backupSrc);

            for (int i = 0; i < alFileVals.size(); i++) {
                String sLine = alFileVals.get(i).toString();
                // Keys are matched on the trimmed line, but a replaced line loses its leading
                // whitespace: "  worker.ajp13.port=8009" with ajpPort 8019 becomes
                // "worker.ajp13.port=8019".
                sTrimmedLine = sLine.trim();

                if (sTrimmedLine.startsWith("<VirtualHost")) {
                    // The quoted "default" must appear in the opening tag, and the flag stays set
                    // until the next closing tag, so only hostnames lines inside that block are
                    // rewritten.
                    if (sTrimmedLine.indexOf("\"default\"") > 0) {
                        inDefaultVirtualHost = true;
                    }
                }
                if (sTrimmedLine.startsWith("</VirtualHost>")) {
                    inDefaultVirtualHost = false;
                }

                if (sTrimmedLine.startsWith("hostnames") && (inDefaultVirtualHost)) {
                    sLine = "hostnames=\"" + sServerName + "\"";
                }
                if (sTrimmedLine.startsWith("worker.ajp13.port")) {
                    sLine = "worker.ajp13.port=" + ajpPort;
                }
                if (sTrimmedLine.startsWith("worker.shutdown.port")) {
                    sLine = "worker.shutdown.port=" + shutDownPort;
                }

                // "local.https.port" does not start with "local.http.port", so each port line gets
                // only its own value.
                if (sTrimmedLine.startsWith("local.http.port")) {
                    sLine = "local.http.port=" + spsHttpPort;
                }
                if (sTrimmedLine.startsWith("local.https.port")) {
                    sLine = "local.https.port=" + spsSslPort;
                }
                // A commented-out https port line gets the new value but keeps its leading '#', so
                // it stays inactive.
                if (sTrimmedLine.startsWith("#local.https.port")) {
                    sLine = "#local.https.port=" + spsSslPort;
                }

                if (sTrimmedLine.startsWith("cacertpath")) {
                    sLine = "cacertpath=" + sCertPath;
                }
                if (sTrimmedLine.startsWith("cacertfilename")) {
                    sLine = "cacertfilename=" + sCertPath + File.separator + "ca-bundle.cert";
                }

                if (sTrimmedLine.startsWith("<VirtualHostDefaults>")) {
                    // sminitfile is only replaced once the defaults section has been reached
                    sminitFilePassed = true;
                }

                // Any sminitfile line that comes before <VirtualHostDefaults> keeps its old value.
                if (sTrimmedLine.startsWith("sminitfile") && (sminitFilePassed)) {
                    sLine = "sminitfile=" + sWAFileLocation;
                }

                if (sTrimmedLine.startsWith("rules_file")) {
                    sLine = "rules_file=" + sProxyConfPath + File.separator + "proxyrules" + ".xml";
                }

                if (sTrimmedLine.startsWith("policyserverversion")) {
                    // policyserverversion lines are left as read
                } else {
                    // set replaces the line in place, so the list never changes length and index i
                    // stays aligned with the file's lines.
                    alFileVals.set(i, sLine);
                }
            }

            FileUtils.writeArrayListToFile(alFileVals, serverConfFile);

        } catch (Exception e2) {
            // Any failure, including the backup step, is only printed; server.conf may be left
            // unchanged and the caller is not told.
            System.out.println("unable to update the values in server.conf during reconfiguration");
        }
    }

    /**
     * Only prints its name and returns 0; server.conf is not touched.
     */
    public int doUnconfiguration() {
        System.out.println("ConfigureProxy.doUnconfiguration()");
        return 0;
    }
}
