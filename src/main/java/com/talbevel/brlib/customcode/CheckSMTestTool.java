/*
 * Checks during install whether the test tool executable at $NETE_PS_HOME$/Bin/smtest.exe can be
 * opened for writing, and records the result in the installer variable $FILE_LOCK$. It sets
 * "false" when the file opens, and "true" plus a reported error when it does not. When the file
 * does not exist, $FILE_LOCK$ is not set at all, and uninstall does nothing.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileOutputStream;

public class CheckSMTestTool extends CustomCodeAction {

    String fileName = "smtest.exe";
    String smTestToolPathFilename;    

	public CheckSMTestTool(){
		super();
    }
    
    String defaultMsg = "Default Message";
    String defaultTitle = "Default Title";

    public void install(InstallerProxy ip) throws InstallException {
    	String message = ip.substitute("$ACKNOWLEDGE_MESSAGE$");
    	String title = ip.substitute("$ACKNOWLEDGE_TITLE$");
    	
    	if (message == null) message = defaultMsg;
    	if (title == null) title = defaultTitle;

    	smTestToolPathFilename = ip.substitute("$NETE_PS_HOME$") 
    								+ File.separator + "Bin" 
    								+ File.separator + fileName;

    	File ctestToolFile = new File(smTestToolPathFilename);

        // Only an existing file is probed; a missing one leaves any earlier $FILE_LOCK$ value in
        // place.
        if (ctestToolFile.exists()) 
        {
	        ip.setVariable("$FILE_LOCK$", "false");	
            try {
                // Append mode with nothing written leaves the file's contents as they were, so
                // only a failure to open or close is taken as the tool holding the file.
                FileOutputStream fos = new FileOutputStream(smTestToolPathFilename, true);
                fos.close();
            } catch (Exception e) {
		        ip.setVariable("$FILE_LOCK$", "true");	
		        String errMsg = "The SiteMinder Test Tool is running,\n" +
		                        "please close it before proceed the installation.";
		        
                // The error goes to InstallExceptionHandler with code 6002 and is not thrown, so
                // install() returns normally and $FILE_LOCK$ is the only lasting sign of the
                // failure.
                InstallExceptionHandler ieh = new InstallExceptionHandler();
                ieh.displayAndLogMessage("6002", errMsg);
            }
        }
    }

    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    public String getInstallStatusMessage() {
        return ("Checking SiteMinder Test Tool...");
    }

    public String getUninstallStatusMessage() {
        return ("");
    }
}
