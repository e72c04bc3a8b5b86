/*
 * Decides the kind of installation by comparing the installed version with the version being
 * installed, and hands the result to the installer. install reads both version strings from
 * installer variables, logs them to the console and the log handler, and passes them to
 * VersionCompare.compareVersion. It stores the returned string in $INSTALL_TYPE$, and the
 * uninstall step does nothing.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class InstallTypeInfo extends CustomCodeAction {



    public void install(InstallerProxy ip) throws InstallException {
        System.out.println(" InstallTypeInfo.install()");
        InstallExceptionHandler handler = new InstallExceptionHandler();
        handler.logMessage(" InstallTypeInfo.install() ");

        String installedVersion = new String(ip.substitute("$INSTALLED_VERSION$"));
        String currentVersion = new String(ip.substitute("$CURRENT_VERSION$"));

        System.out.println("installed Version: " + installedVersion);
        System.out.println("current Version: " + currentVersion);

        handler.logMessage("installed Version: " + installedVersion);
        handler.logMessage("current Version: " + currentVersion);

        VersionCompare vc = new VersionCompare();
        // The installed version goes first and the current version second. The returned string is
        // stored as is, so a later action such as ModifyINIFileOnUnix, which tests for "REINSTALL"
        // or "UPGRADE", sees exactly what compareVersion returns.
        String currentInstallType = vc.compareVersion(installedVersion, currentVersion);
        handler.logMessage("Current installation is " + currentInstallType);
        ip.setVariable("$INSTALL_TYPE$", currentInstallType);

    }


    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {

    }

    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }


}
