package com.talbevel.brlib.utilities.webservers;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

/**
 * This class initializes the array list of webserver objects and the
 *       per-webserver detection flags.
 */
public class InitializeWebServerList extends CustomCodeAction {

    public InitializeWebServerList() {
        super();
    }

    /**
     * Called by InstallAnywhere to install a custom action.
     * @param ip  InstallerProxy object
     * @throws NonfatalInstallException
     */
    public void install(InstallerProxy ip)
            throws NonfatalInstallException {

        // Initialize a new ArrayList.
        ArrayList webServerList = new ArrayList(25);
        // Resets shared installer state: an empty web server list with initial capacity 25, which
        // grows past that when needed.
        ip.setVariable("$WEBSERVER_ARRAY_LIST$", webServerList);

        // Every per-server detection flag starts FALSE.
        ip.setVariable("$B_ALREADY_GET_IPLANET_WEBSERVER$", Boolean.FALSE);
        ip.setVariable("$B_ALREADY_GET_SUNONE_WEBSERVER$", Boolean.FALSE);
		ip.setVariable("$B_ALREADY_GET_DOMINO_WEBSERVER$", Boolean.FALSE);
        ip.setVariable("$B_ALREADY_GET_APACHE_WEBSERVER$", Boolean.FALSE);
        ip.setVariable("$B_ALREADY_GET_IBM_APACHE_WEBSERVER$", Boolean.FALSE);
        ip.setVariable("$B_ALREADY_GET_COVALENT_APACHE_WEBSERVER$", Boolean.FALSE);
        ip.setVariable("$B_ALREADY_GET_IIS_WEBSERVER$", Boolean.FALSE);
        ip.setVariable("$B_ALREADY_GET_DOMINOGO_WEBSERVER$", Boolean.FALSE);
        ip.setVariable("$B_ALREADY_GET_IBM_HTTP_ZOS_WEBSERVER$", Boolean.FALSE);


    }


    /**
     * Called by InstallAnywhere to uninstall a custom action.
     * @param up  UninstallerProxy object
     * @throws NonfatalInstallException
     */
    public void uninstall(UninstallerProxy up)
            throws NonfatalInstallException {

    }

    /**
     * Called by InstallAnywhere to get the uninstall status message.
     * @return String The uninstall status message.
     */
    public String getUninstallStatusMessage() {
        // Uninstall does nothing, so there is no status to show.
        return "";
    }

    /**
     * Called by InstallAnywhere to get the install status message.
     * @return String The return String will be displayed during installation.
     */
    public String getInstallStatusMessage() {
        return "Initializing webserver list...";
    }
}
