/*
 * Installer action that writes the framework registry through FrameworkRegEntryUnix and carries
 * the install directory from install to uninstall. install writes $USER_INSTALL_DIR$ to the
 * installer's log output with writeUTF; uninstall reads it back from the log input with readUTF
 * and passes it to ConfiguredData.setInstallPath. Failures on either side are logged with a
 * numbered message and do not stop the installer.
 */
package com.talbevel.brlib.utilities.findinstance;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class FwRegistry extends CustomCodeAction {
    /**
     * Writes the framework registry and records the install path for uninstall.
     *
     * @param ip installer proxy
     * @throws NonfatalInstallException
     */
    public void install( InstallerProxy ip ) throws NonfatalInstallException
    {
        System.out.println("FwRegistry.install()");

        FrameworkRegEntryUnix fwRegUnix = new FrameworkRegEntryUnix();
        // Runs first, so the registry file is written even if recording the path below fails.
        fwRegUnix.doConfiguration();

        String sInstallPath = ObjectUtils.getIAStringVariable("$USER_INSTALL_DIR$");

        DataOutput logOutput = ip.getLogOutput();
        try
        {
            System.out.print("Writing Install path "+sInstallPath+" to log output file....");
            // uninstall reads back one UTF string, so this must stay the first value written to
            // the log output here.
            logOutput.writeUTF(sInstallPath);
            System.out.print("....Succeeded.\n");
        }
        catch(IOException e)
        {
            System.out.println("Unable to write log to output.  WriteUTF()");
            InstallExceptionHandler ieh = new InstallExceptionHandler();
            Object args[] = { sInstallPath };
            ieh.logMessage("7027", "Unable to write: " + args[0] + " to a log output file for uninstall.", args);
            e.printStackTrace();
        }
    }

    /**
     * Restores the install path recorded during install.
     *
     * @param up UninstallerProxy
     * @throws NonfatalInstallException
     */
    public void uninstall( UninstallerProxy up ) throws NonfatalInstallException{
        String sInstallPath = "";

        try
        {
            DataInput logInput = up.getLogInput();
            // If reading fails, setInstallPath is not called and the 7028 message is logged
            // instead.
            sInstallPath = logInput.readUTF();
            ConfiguredData.setInstallPath(sInstallPath);
        }
        catch (Exception e)
        {
            InstallExceptionHandler expHandler = new InstallExceptionHandler();
            expHandler.logMessage("7028", "Unable to retrieve the install location from log input file.");
            e.printStackTrace();
        }
    }

    public String getUninstallStatusMessage()
    {
        return "Unconfiguring Web Servers...";
    }

    public String getInstallStatusMessage()
    {
        return "Examining configuration...";
    }

}
