/*
 * Substitutes installer values into the proxy engine's start scripts proxyserver.sh and sps-ctl,
 * both looked up under $NETE_SPS_PROXY_ENGINE_ROOT$. doConfiguration builds one placeholder list
 * per file and passes it to ModifyConf.configure. doUnconfiguration passes both file names to
 * ModifyConf.unconfigure with empty lists.
 */
package com.talbevel.proxy.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.string.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class ConfigureTomcat {

    public static final File PROXY_SERVER_FILENAME = new File("proxyserver.sh");
    public static final File SPS_CTL_FILENAME = new File("sps-ctl");


    public ConfigureTomcat() {
    }

    public void doConfiguration() {
        System.out.println("ConfigureTomcat.doConfiguration()");

        String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
        String runAsUser = ObjectUtils.getIAStringVariable("$TOMCAT_USER$");
        String nete_proxy_root = ObjectUtils.getIAStringVariable("$NETE_SPS_PROXY_ENGINE_ROOT$");
        String nete_tomcat_root = ObjectUtils.getIAStringVariable("$NETE_SPS_TOMCAT_ROOT$");
        String nete_jdk_root = ObjectUtils.getIAStringVariable("$NETE_SPS_JDK_ROOT$");

        ////////////////
        // update proxyserver.sh
        ////////////////
        File proxyServerFile = new File(nete_proxy_root + File.separator + PROXY_SERVER_FILENAME);
        // A missing file is only reported, and configure is still called on it.
        if (!proxyServerFile.exists()) {
            InstallExceptionHandler iHandler = new InstallExceptionHandler();
            Object[] logArgs = {proxyServerFile.getAbsolutePath()};
            iHandler.displayAndLogMessage("3454", "File " + logArgs[0] + " does not exist.", logArgs);
            System.out.println(logArgs[0]);
        }
        ArrayList vColumnValues = new ArrayList();
        vColumnValues.add("<JAVA_HOME>=" + nete_jdk_root);
        vColumnValues.add("<TOMCAT_HOME>=" + nete_tomcat_root);
        vColumnValues.add("<PROXY_HOME>=" + installPath);
        // Surrounding double quotes in $TOMCAT_USER$ are stripped, so the user name is substituted
        // without them.
        vColumnValues.add("<RUN_AS_USER>=" + StringUtils.stripFrontEndDoubleQuotes(runAsUser));

        ModifyConf.configure(vColumnValues, proxyServerFile);

        ////////////////
        // update sps-ctl
        ////////////////
        File spsctlFile = new File(nete_proxy_root + File.separator + SPS_CTL_FILENAME);
        // The same report-and-continue handling as for proxyserver.sh, under the same message
        // 3454.
        if (!spsctlFile.exists()) {
            InstallExceptionHandler iHandler = new InstallExceptionHandler();
            Object[] logArgs = {spsctlFile.getAbsolutePath()};
            iHandler.displayAndLogMessage("3454", "File " + logArgs[0] + " does not exist.", logArgs);
            System.out.println(logArgs[0]);
        }
        // A new list is built because sps-ctl takes no <JAVA_HOME> entry; reusing the old list
        // would also apply that entry here.
        vColumnValues = new ArrayList();
        vColumnValues.add("<TOMCAT_HOME>=" + nete_tomcat_root);
        vColumnValues.add("<PROXY_HOME>=" + installPath);
        vColumnValues.add("<RUN_AS_USER>=" + StringUtils.stripFrontEndDoubleQuotes(runAsUser));

        ModifyConf.configure(vColumnValues, spsctlFile);
    }

    public int doUnconfiguration() {
        System.out.println("ConfigureTomcat.doUnconfiguration()");

        // Only the bare file names are passed, without the proxy root that doConfiguration
        // prepends, and with no entries.
        ModifyConf.unconfigure(new ArrayList(), PROXY_SERVER_FILENAME);
        ModifyConf.unconfigure(new ArrayList(), SPS_CTL_FILENAME);

        // The result is 0 whatever ModifyConf does.
        return 0;
    }
}
