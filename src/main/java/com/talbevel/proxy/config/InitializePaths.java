/*
 * Exports the locations of the proxy-engine, Tomcat and httpd directories under $INSTALL_PATH$ as
 * installer variables, including NETE_SPS_PROXY_ENGINE_ROOT and NETE_SPS_TOMCAT_ROOT, which
 * ConfigureTomcat reads. It also records the install path in ConfiguredData.
 */
package com.talbevel.proxy.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class InitializePaths extends CustomCodeAction {
    public InitializePaths() {
        super();
    }


    /**
     * @see com.zerog.ia.api.pub.InstallAction#install(InstallerProxy)
     */
    public void install(InstallerProxy installerProxy) throws NonfatalInstallException {
        System.out.println("Entering InitializePaths.install()");
        String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
        String neteProxyRoot = "";
        String neteTomcatRoot = "";
        String neteApacheRoot = "";

        // An empty or missing install path skips everything, including the ConfiguredData update,
        // and the method just exits.
        if (!installPath.equals("") && (new File(installPath)).exists()) {
            // Export the rest of the variable paths
            neteProxyRoot = installPath + File.separator + "proxy-engine";
            // Each variable is set only if its directory exists, so a missing subdirectory leaves
            // that variable at whatever value it already had.
            if ((new File(neteProxyRoot)).exists()) {
                ObjectUtils.setIAVariable("NETE_SPS_PROXY_ENGINE_ROOT", neteProxyRoot);
            }

            neteTomcatRoot = installPath + File.separator + "Tomcat";
            if ((new File(neteTomcatRoot)).exists()) {
                ObjectUtils.setIAVariable("NETE_SPS_TOMCAT_ROOT", neteTomcatRoot);
            }

            neteApacheRoot = installPath + File.separator + "httpd";
            if ((new File(neteApacheRoot)).exists()) {
                ObjectUtils.setIAVariable("NETE_SPS_APACHE_ROOT", neteApacheRoot);
            }
            // Now store this data in the helper class for the reconfig script:
            ConfiguredData.setInstallPath(installPath);
        }

        System.out.println("Exiting InitializePaths.install()");
    }


    /**
     * @see com.zerog.ia.api.pub.UninstallAction#uninstall(UninstallerProxy)
     */
    public void uninstall(UninstallerProxy up) throws NonfatalInstallException {

    }


    /**
     * @see com.zerog.ia.api.pub.UninstallAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage() {
        return "";
    }


    /**
     * @see com.zerog.ia.api.pub.InstallAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage() {
        return "Initializing variables...";
    }
}
