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
 * uses the EXTRACTOR_DIR variable to determine the path of the
 * install.  It will find the path of the parent folder.
 * i.e. If EXTRACTOR_DIR is /temp/webagent/files, /temp/webagent will
 * be the final output. Note, that the value after the last folder will be cut off.
 *
 * this value will also be printed to an output stream that can be read in from an
 * uninstaller.
 */

public class GetInstallPath extends CustomCodeAction {
    /**
     * Fails with NonfatalInstallException when EXTRACTOR_DIR is null or empty. Otherwise it
     * records the parent folder for uninstall and in $INSTALL_PATH$.
     */
    public void install(InstallerProxy ip)
		throws NonfatalInstallException {
        System.out.println("GetInstallPath.install()");    
        String sInstallPathVar = "EXTRACTOR_DIR";
		String sInstallPath = "";
        boolean bMustBeBirIWA = true;
        
            // The variable is looked up by the bare name EXTRACTOR_DIR.
            String sExtractorDir = ObjectUtils.getIAStringVariable(sInstallPathVar);
            if ((sExtractorDir == null) || (sExtractorDir.equals(""))) {
				int iRetCode = 0;
                System.out.println("Unable to retrieve variable " + 
								   sInstallPathVar + ".");
                InstallExceptionHandler handler = 
                    new InstallExceptionHandler();            
                Object[] args = { sInstallPathVar };
                handler.logMessage("7027", 
								"Unable to retrieve variable {0}.", args);
                throw new NonfatalInstallException();
            }                                    
            if (bMustBeBirIWA) {
                File extractorDir = new File(sExtractorDir);
                // getParent drops the last name element: "/temp/webagent/files" gives
                // "/temp/webagent". File strips a trailing separator first, so
                // "/temp/webagent/files/" gives the same result.
                sInstallPath = extractorDir.getParent();                
                System.out.println("Install path is: " + sInstallPath);
            }            
            if (!sInstallPath.equals("")) {
                DataOutput logOutput = ip.getLogOutput();
                try {
                    System.out.print("Writing install path to " + 
                        "log output file....");
                    // writeUTF writes a two-byte length followed by modified UTF-8. uninstall
                    // reads it back with readUTF, so both must stay paired and in the same order.
                    // $INSTALL_PATH$ is set only after this write succeeds.
                    logOutput.writeUTF(sInstallPath);
                    System.out.print("....Succeeded.");
                    System.out.println("");
                    
                    // also set the variable so that others may use it
                    ip.setVariable("$INSTALL_PATH$", sInstallPath);
                } catch (IOException ex) {
                    // A write failure, including UTFDataFormatException for an encoding over 65535
                    // bytes, is logged and swallowed. The install goes on, but $INSTALL_PATH$
                    // stays unset.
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

    /**
     * Reads back the path that install wrote. If the read fails for any reason, message 7028 is
     * logged and ConfiguredData gets no install path.
     */
    public void uninstall(UninstallerProxy up)
		throws NonfatalInstallException {
        System.out.println("GetInstallPath.unstall()");
        // reads from the install log
        String sInstallPath = "";        	
        try {
            DataInput logInput = up.getLogInput();            
            // This must mirror the writeUTF in install; a log without that entry ends here in an
            // exception.
            sInstallPath = 
					logInput.readUTF();                                    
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
