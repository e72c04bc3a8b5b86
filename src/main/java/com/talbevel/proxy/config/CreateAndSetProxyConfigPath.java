package com.talbevel.proxy.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Provides the default proxy configuration directory value in case it
 * has not been configured yet.
 */
public class CreateAndSetProxyConfigPath extends CustomCodeAction {

    /**
     * @see com.zerog.ia.api.pub.InstallAction#install(InstallerProxy)
     */
    public void install(InstallerProxy installerProxy) throws NonfatalInstallException {
        System.out.println("CreateAndSetProxyConfigPath.install()");

        String proxyConfigDir = ObjectUtils.getIAStringVariable("$PROXY_CONFIG_DIR$");
        // Only an empty value triggers the default. Any value already set is kept.
        if (proxyConfigDir.equals("")) {
            // if not already configured, lets set it to default directory:
            // REM set proxyConf=%installPath%\proxy-engine\conf\defaultagent
            String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
            // For example, /opt/sps gives /opt/sps/proxy-engine/conf/defaultagent on Unix.
            proxyConfigDir = installPath + File.separator + "proxy-engine" + File.separator + "conf" + File.separator + "defaultagent";
        }
        System.out.println("Proxy configuration path = " + proxyConfigDir);
        // The variable is always written back, even when it was already set. The name is given
        // without the dollar signs used when reading it.
        ObjectUtils.setIAVariable("PROXY_CONFIG_DIR", proxyConfigDir);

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
        return "Examining previous configuration...";
    }


    /**
     * @see com.zerog.ia.api.pub.InstallAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage() {
        return "";
    }

}
