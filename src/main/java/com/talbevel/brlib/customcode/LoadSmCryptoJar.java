/*
 * A custom code action whose install and uninstall steps have empty bodies and whose two status
 * messages are empty strings, so running it changes nothing in the installation.
 */
package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class LoadSmCryptoJar extends CustomCodeAction
{
    public void install(InstallerProxy ip) throws InstallException
    {
    }

    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException
    {

    }

    public String getInstallStatusMessage()
    {
        return "";
    }

    public String getUninstallStatusMessage()
    {
        return "";
    }

}
