/*
 * Sets $WEBLOGIC_HOME$ to the parent directory of the path held in $USER_MAGIC_FOLDER_10$.
 * uninstall and both status messages do nothing.
 */
package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class solarisWebLogicHome extends CustomCodeAction
{
    public solarisWebLogicHome()
    {
    }

    public void install(InstallerProxy proxy)
        throws InstallException
    {
        String webLogicHome = "";
        String magicFolder = ObjectUtils.getIAStringVariable("$USER_MAGIC_FOLDER_10$").trim();
        // Drops the last "/" and everything after it, so "/opt/bea/weblogic" becomes "/opt/bea". A
        // path with no "/" makes lastIndexOf return -1, and substring then throws.
        webLogicHome = magicFolder.substring(0, magicFolder.lastIndexOf("/")).trim();
        ObjectUtils.setIAVariable("$WEBLOGIC_HOME$", webLogicHome);
    }

    public void uninstall(UninstallerProxy proxy)
        throws InstallException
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
