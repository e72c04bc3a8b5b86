/*
 * Custom code action that, at install time, trims $FULL_PATH$, takes its parent with
 * File.getParent and stores the result, which may be null, in $PARENT_PATH$.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * GetParentPath class.
 * This IA custom code action sets $PARENT_PATH$ to the parent directory of $FULL_PATH$.
 */

public class GetParentPath extends CustomCodeAction

{
    // ******************************************************************
    @Override
    public void install(InstallerProxy ip) throws InstallException {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("GetParentPath.install()");
        String fullPath = ip.substitute("$FULL_PATH$");
        String parentPath = null;
        // Trimming matters because File keeps leading and trailing spaces as part of the name, so
        // " /opt/app/bin " would otherwise give the parent " /opt/app".
        fullPath = fullPath.trim();
        File path =new File(fullPath);
        // getParent works on the text alone, without touching the disk: "/opt/app/bin" and
        // "/opt/app/bin/" both give "/opt/app", while a bare name such as "bin", or an empty
        // string, gives null, which is then stored as the value.
        parentPath = path.getParent();
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(" Parent Path is : "+parentPath);
        ip.setVariable("$PARENT_PATH$",parentPath);
    }
    
    // ******************************************************************
    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
        
    }
    
    // ******************************************************************
    @Override
    public String getInstallStatusMessage() {
        return("get parent path name");
    }
    
    // ******************************************************************
    @Override
    public String getUninstallStatusMessage() {
        return("");
    }
}
