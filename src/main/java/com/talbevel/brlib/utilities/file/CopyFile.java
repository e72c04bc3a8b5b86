/*
 * Copies the file in $CC_SRC_FILE$ to the path in $CC_DEST_FILE$ through FileUtils.copyFile at
 * install time. It records the outcome in the installer variable CC_COPY_STATUS as SUCCESS or
 * FAILURE.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class CopyFile extends CustomCodeAction {
    public CopyFile() {
    }
    public void install(InstallerProxy ip) throws InstallException {
    	String SourceFile =  new String(ip.substitute("$CC_SRC_FILE$"));
        String DestFile =  new String(ip.substitute("$CC_DEST_FILE$"));
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Going to Copy: '" + SourceFile + "' to: '" + DestFile + "'.");
        // Any exception from the copy is caught, so a failed copy never stops the installer; later
        // actions must read CC_COPY_STATUS to notice the failure.
        try{
        FileUtils.copyFile(new File(SourceFile), new File(DestFile));
        // SUCCESS is set only after copyFile returns without throwing.
        ip.setVariable("CC_COPY_STATUS", "SUCCESS");
        }
        catch (Exception e)
        {
        	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Going to Copy: '" + SourceFile + "' to: '" + DestFile + "'.");
        	ip.setVariable("CC_COPY_STATUS", "FAILURE");        	
        }
    }
    public void uninstall(UninstallerProxy up)
        throws InstallException {
    
    }
    public String getInstallStatusMessage() {
        return "";
    }
    public String getUninstallStatusMessage() {
        return "";
    }
}
