/*
 * Works out the install path at install time as the parent directory of $EXTRACTOR_DIR$, records
 * it in the installer's log output and sets $INSTALL_PATH$. At uninstall it reads the value back
 * from the log input and stores it in ConfiguredData. The two methods are paired: install writes
 * one string with writeUTF, and uninstall reads one string back with readUTF.
 */
package com.talbevel.proxy.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

public class GetInstallPath extends CustomCodeAction {
    public GetInstallPath() {
        super();
    }


    /**
     * @see com.zerog.ia.api.pub.InstallAction#install(InstallerProxy)
     */
    public void install(InstallerProxy installerProxy) throws NonfatalInstallException {
        System.out.println("GetInstallPath.install()");

        // Derive the install path from the extractor directory
        String varName = "EXTRACTOR_DIR";
        String val = "";
        boolean bGetExtractorDirInstallFun = true;
        if (bGetExtractorDirInstallFun) {
            // Extractor dir scenario
            val = ObjectUtils.getIAStringVariable(varName);
            // An unset or empty extractor dir is logged as message 7027 and stops this action with
            // NonfatalInstallException before anything is written.
            if (val == null || val.equals("")) {
                System.out.println("Unable to retrieve variable " + varName + ".");
                Object[] logArgs = {varName};
                new InstallExceptionHandler().logMessage("7027", "Unable to retrieve variable {0}.", logArgs);
                // Bail if we don't have a good extractor dir.
                throw new NonfatalInstallException();
            } else {
                // Grab the current EXTRACTOR_DIR and set the install path
                // to its parent directory
                if (bGetExtractorDirInstallFun) {
                    File extractorTemp = new File(val);
                    // The parent directory becomes the install path; for example, /opt/app/dir
                    // gives /opt/app.
                    val = extractorTemp.getParent();
                    System.out.println("Install path is: " + val);
                }
            }
        }

        // Write to output log to reinitialize this on uninstall
        if (!val.equals("")) {
            DataOutput data = installerProxy.getLogOutput();
            try {
                System.out.print("Writing install path to log output file....");
                // $INSTALL_PATH$ is set only after writeUTF succeeds; a write failure is logged as
                // 7027 and leaves the variable at its earlier value.
                data.writeUTF(val);
                System.out.print("....Succeeded.");
                System.out.println("");
                // Set the local variable here as well
                installerProxy.setVariable("$INSTALL_PATH$", val);
            } catch (IOException ioe) {
                System.out.println("Unable to write log to output.  WriteUTF()");
                Object[] logArgs = {val};
                InstallExceptionHandler iHandler = new InstallExceptionHandler();
                iHandler.logMessage("7027", "Unable to write: {0} to a log output file for uninstall.", logArgs);
                ioe.printStackTrace();
            }
        }
    }


    /**
     * @see com.zerog.ia.api.pub.UninstallAction#uninstall(UninstallerProxy)
     */
    public void uninstall(UninstallerProxy uninstallerProxy) throws NonfatalInstallException {
        System.out.println("GetInstallPath.uninstall()");

        String val = "";

        try {
            // Retrieve the installation path recorded on install from the log input.
            DataInput data = uninstallerProxy.getLogInput();
            // Reads the single UTF string written at install; if the log holds none, the read
            // throws and the install path is not set.
            val = data.readUTF();
            ConfiguredData.setInstallPath(val);
        } catch (Exception e2) {
            InstallExceptionHandler iHandler = new InstallExceptionHandler();
            iHandler.logMessage("7028", "Unable to retrieve the install location from log input file.");
            e2.printStackTrace();
        }
    }


    /**
     * @see com.zerog.ia.api.pub.UninstallAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage() {
        return "Examining unconfiguration...";
    }


    /**
     * @see com.zerog.ia.api.pub.InstallAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage() {
        return "Examining configuration...";
    }

}
