/*
 * Finds the install directory as the parent of the directory held in $EXTRACTOR_DIR_ZOS$, records
 * it in the install log and publishes it as $INSTALL_PATH$. Install and uninstall share state only
 * through that log: install writes the path with writeUTF, and uninstall reads a UTF string back
 * from its log input and passes it to ConfiguredData. A missing or empty variable ends install
 * with a NonfatalInstallException. Failures while writing or reading the log are only logged and
 * do not stop the step.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

/*
 * uses the $EXTRACTOR_DIR_ZOS$ variable to determine the path of the
 * install.  It will find the path of the parent folder.
 * i.e. If $EXTRACTOR_DIR_ZOS$ is /temp/webagent/files, /temp/webagent will
 * be the final output. Note, that the value after the last folder will be cut off.
 *
 * this value will also be printed to an output stream that can be read in from an
 * uninstaller.
 */

public class GetInstallPathZOS extends CustomCodeAction {
    public void install(InstallerProxy ip)
		throws NonfatalInstallException {
        System.out.println("GetInstallPath.install()");    
        String sInstallPathVar = "$EXTRACTOR_DIR_ZOS$";
		String sInstallPath = "";
        boolean bMustBeBirIWA = true;
        
		
            // This prints the variable name, not a path; the resolved value is printed on the next
            // line.
            System.out.println("Install path is: " + sInstallPathVar); 
            String sExtractorDir = ObjectUtils.getIAStringVariable(sInstallPathVar);
            System.out.println("WEb Agent Root *********** " + sExtractorDir+"."); 
         
            // Null and empty both count as missing. Message id 7027 is also used below for the log
            // write failure.
            if ((sExtractorDir == null) || (sExtractorDir.equals(""))) {
				int iRetCode = 0;
                System.out.println("Unable to retrieve variable " + 
								   sInstallPathVar + ".");
                InstallExceptionHandler handler = 
                    new InstallExceptionHandler();            
                Object[] args = { sInstallPathVar };
                handler.logMessage("7027", 
								"Unable to retrieve variable {0}.", args);
                // Thrown after logging, so nothing is written to the log and $INSTALL_PATH$ is not
                // set.
                throw new NonfatalInstallException();
            }                                    
            // The flag is set to true just above, so this block always runs. getParent drops the
            // last name, so /u/webagent/files gives /u/webagent.
            if (bMustBeBirIWA) {
                File extractorDir = new File(sExtractorDir);
                sInstallPath = extractorDir.getParent();                
                System.out.println("Install path is: " + sInstallPath);
            }            
            // An empty path is neither written to the log nor published.
            if (!sInstallPath.equals("")) {
                DataOutput logOutput = ip.getLogOutput();
                try {
                    System.out.print("Writing install path to " + 
                        "log output file....");
                    // writeUTF stores a length-prefixed modified UTF-8 string, which readUTF in
                    // uninstall decodes.
                    logOutput.writeUTF(sInstallPath);
                    System.out.print("....Succeeded.");
                    System.out.println("");
                    
                    // also set the variable so that others may use it
                    ip.setVariable("$INSTALL_PATH$", sInstallPath);
                } catch (IOException ex) {
                    // If the write fails, $INSTALL_PATH$ is not set, because setVariable follows
                    // writeUTF inside the try. Install still returns normally.
                    System.out.println("Unable to write log " + 
									   "to output.  WriteUTF()");
                    InstallExceptionHandler handler = 
                        new InstallExceptionHandler();                
                    Object[] args = { sInstallPath };
                    handler.logMessage("7027", 
						"Unable to write: {0} to a log output file for uninstall.",
						args);
                    ex.printStackTrace();
                }
            }
		
    }

    public void uninstall(UninstallerProxy up)
		throws NonfatalInstallException {
        System.out.println("GetInstallPath.unstall()");
        // reads from the install log
        String sInstallPath = "";        	
        try {
            // Any failure here, including an empty log input, is caught below and logged as 7028.
            // ConfiguredData is then left untouched.
            DataInput logInput = up.getLogInput();            
            sInstallPath = 
					logInput.readUTF();                                    
            // Stores the recovered path through the static ConfiguredData setter.
            ConfiguredData.setInstallPath(sInstallPath);
        } catch (Exception ex) {
            InstallExceptionHandler handler = new InstallExceptionHandler();
            String sMsgId = "7028";
            String sMsg = 
                "Unable to retrieve the install location from log input file.";
            handler.logMessage(sMsgId, sMsg);
            ex.printStackTrace();
        }
    }

    public String getInstallStatusMessage() {
        return "Examining configuration...";
    }

    public String getUninstallStatusMessage() {
        return "Examining unconfiguration...";
    }
}
