/*
 * Derives the WebLogic home directory from the installer variable $USER_MAGIC_FOLDER_3$ and stores
 * it in $WEBLOGIC_HOME$, logging the step and the result. uninstall does nothing, and both status
 * messages are empty.
 */
package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class WebLogicInstallHome extends CustomCodeAction
{

    public WebLogicInstallHome()
    {
    }

    public void install(InstallerProxy proxy)
        throws InstallException
    {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("WebLogicInstallHome.install()");
        String webLogicHome = "";
        String magicFolder = ObjectUtils.getIAStringVariable("$USER_MAGIC_FOLDER_3$").trim();
        // Both branches keep everything before the separator that precedes "user_projects". For
        // "/opt/bea/user_projects/domains", indexOf gives 9, so substring(0, 8) yields "/opt/bea".
        // A path without "user_projects" makes indexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        if(SystemInfo.getOS().startsWith("windows") || SystemInfo.getOS().startsWith("Windows"))
            webLogicHome = magicFolder.substring(0, magicFolder.indexOf("user_projects") - 1);
        else
            webLogicHome = magicFolder.substring(0, magicFolder.indexOf("user_projects") - 1);
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Web Logic Home Directory " + webLogicHome);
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
