/*
 * Runs as an installer custom action after an upgrade. It describes "Default Web Site", with its
 * current application pool, pipeline mode and pool identity, as one VirtualSite, and the IIS
 * server, with its Bin/IIS folder under the install path, as one IISWebServer. Each goes into an
 * installer variable as a one-element list for later actions to read. It then removes the old
 * DLL's ISAPI filter, handler and CGI restriction entries from the original install location.
 * Uninstall does nothing.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.utilities.webservers.IISWebServer;
import com.talbevel.brlib.utilities.webservers.VirtualSite;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

public class ConfigureDefaultWebSite extends CustomCodeAction {

    public String getInstallStatusMessage() {
        return "Re-configuring Default Web Site post upgrade";
    }

    public String getUninstallStatusMessage() { return null; }

    public void install(InstallerProxy ip) throws InstallException {
        System.out.println("ConfigureDefaultWebSite.install()");

        String siteName = "Default Web Site";
        // The previous install location, not the new install path, is where the old DLL entries
        // were registered, so the cleanup calls below use it.
        String originalInstallDir = ip.substitute("$ORIGINAL_INSTALL_LOCATION$");
        System.out.println("Original install location is " + originalInstallDir);

        String dllName = "ISAPI6WebAgent.dll";

        VirtualSite vs = new VirtualSite(siteName);
        vs.setOverwriteSite(true);
        vs.setSelectedSite(true);

        // The application pool is looked up first because the pipeline mode and identity lookups
        // are keyed by it.
        String appPool = IISUtility.getApplicationPool(siteName);
        vs.setAppPool(appPool);
        vs.setPipeLineMode(IISUtility.getApplicationPoolPipelineMode(appPool));
        vs.setAppPoolIdentity(IISUtility.getApplicationPoolIdentity(appPool));

        ArrayList virtualSiteAL = new ArrayList();
        virtualSiteAL.add(vs);
        ip.setVariable("$VIRTUAL_SITE_ARRAY_LIST$", virtualSiteAL);

        ArrayList iisWebServerAL = new ArrayList();

        String webAgentInstallDirectory = ip.substitute("$INSTALL_PATH$");
        System.out.println("Install path in ConfigureDefaultWebsite is " + webAgentInstallDirectory);

        String webconfigfile = webAgentInstallDirectory + File.separator + "Bin" + File.separator + "IIS";
        IISWebServer iisWebServer = new IISWebServer(IISUtility.getIISVersion(),webconfigfile);
        iisWebServer.setSelectedWebServer(true);
        iisWebServerAL.add(iisWebServer);

        ip.setVariable("$WEBSERVER_ARRAY_LIST$", iisWebServerAL);

        String isinstallLocation = IISUtility.getIISInstallPath();
        // Cleanup comes last, after both installer variables are set.
        IISUtility.removeISAPIFilterNHandler(isinstallLocation, originalInstallDir, siteName, dllName);
        IISUtility.removeISAPICGIRestriction(isinstallLocation, originalInstallDir, dllName);
    }

    public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException {
    }
}
