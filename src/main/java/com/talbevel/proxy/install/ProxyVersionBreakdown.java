/*
 * Splits $PRODUCT_VERSION$ into its parts through Version and publishes them as installer
 * variables, both as raw numbers and in combined display forms.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.customcode.Version;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class takes the product version and breaks it into major and minor details.
 */

public class ProxyVersionBreakdown extends CustomCodeAction {
    Version vFullversion;

    @Override
    public void install(final InstallerProxy installerProxy) throws InstallException {
        vFullversion = new Version(installerProxy.substitute("$PRODUCT_VERSION$"));

        Integer majorVersion = new Integer(vFullversion.iMajor);
        Integer minorVersion = new Integer(vFullversion.iMinor);
        Integer spqmr = new Integer(vFullversion.iSPQMR);
        Integer buildNumber = new Integer(vFullversion.iBuild);

        installerProxy.setVariable("$NETE_PROD_MAJOR$", majorVersion);
        installerProxy.setVariable("$NETE_PROD_MINOR$", minorVersion);
        installerProxy.setVariable("$NETE_SPQMR$", spqmr);
        installerProxy.setVariable("$NETE_BUILD_NUMBER$", buildNumber);

        // Integer arithmetic splits SPQMR: the update is spqmr / 100 and the CR is spqmr % 100.
        // For example, 1205 gives update 12 and CR 5, so $UPDATE$ becomes "12.5", with no zero
        // padding.
        Integer crNumber = new Integer(spqmr.intValue() % 100);
        Integer updateNumber = new Integer(spqmr.intValue() / 100);

        // String concatenation turns the Integers into text joined by a dot, so major 12 and minor
        // 8 give "12.8".
        installerProxy.setVariable("$VERSION$", majorVersion + "." + minorVersion);
        installerProxy.setVariable("$BUILD_NUMBER$", buildNumber);
        installerProxy.setVariable("$UPDATE$", updateNumber + "." + crNumber);
        installerProxy.setVariable("$CR_NUMBER$", crNumber);
    }

    @Override
    public void uninstall(final UninstallerProxy uninstallerProxy) throws InstallException {

    }

    /**
     * Both status messages are empty strings.
     */
    @Override
    public String getInstallStatusMessage() {
        return "";
    }

    @Override
    public String getUninstallStatusMessage() {
        return "";
    }
}
