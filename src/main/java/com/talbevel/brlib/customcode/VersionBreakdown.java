/*
 * Reads the product version variable, parses it with Version and publishes its four parts as
 * separate installer variables. Everything happens in install; uninstall and both status messages
 * do nothing.
 */
package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Splits the product version into its parts and exposes them as installer variables.
 */

public class VersionBreakdown extends CustomCodeAction
{
    Version v1;

    public VersionBreakdown() {}

    public void install(InstallerProxy ip) throws InstallException {
        // versions in properties
        String sfp = ip.substitute("$PRODUCT_VERSION_NUMBER$");

        // An empty version string yields zero for all four variables, and a non-numeric piece
        // throws NumberFormatException out of install.
        v1 = new Version(sfp);

        Integer iMajor = new Integer(v1.iMajor);
        Integer iMinor    = new Integer(v1.iMinor);
        Integer iSPQMR   = new Integer(v1.iSPQMR);
        Integer iBuild  = new Integer(v1.iBuild);

        // The values are stored as Integer objects rather than strings, so "1.2" sets major 1,
        // minor 2, SPQMR 0 and build 0.
        ip.setVariable("$NETE_PROD_MAJOR$", iMajor);
        ip.setVariable("$NETE_PROD_MINOR$", iMinor);
        ip.setVariable("$NETE_SPQMR$", iSPQMR);
        ip.setVariable("$NETE_BUILD_NUMBER$", iBuild);
    }

    public void uninstall(UninstallerProxy up) throws InstallException {}
    public String getInstallStatusMessage() {return "";}
    public String getUninstallStatusMessage() {return "";}
}
