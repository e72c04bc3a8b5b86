package com.talbevel.proxy.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Creates AgentId.dat in the agent discovery directory and appends its location to the agent
 * configuration file.
 */
public class CreateGUIDForAgentDiscovery extends CustomCodeAction {
    public CreateGUIDForAgentDiscovery() {
        super();
    }


    /**
     * @see com.zerog.ia.api.pub.InstallAction#install(InstallerProxy)
     */
    public void install(InstallerProxy installerProxy)
            throws InstallException {
        System.out.println("CreateGUIDForAgentDiscovery.install()");
        String AgentIdFilePath = ObjectUtils.getIAStringVariable("$AGENT_DISCOVERY_PATH$");
        String sWAConfFileName = ObjectUtils.getIAStringVariable("$SM_WA_FILENAME$");
        String sWAConfFilePath = ObjectUtils.getIAStringVariable("$SM_WA_DIR$");
        System.out.println("AgentID Path" + AgentIdFilePath);
        System.out.println("WA Conf File:" + sWAConfFileName);
        System.out.println("WA Conf Path:" + sWAConfFilePath);

        File agentFileName = new File(AgentIdFilePath + File.separator + "AgentId.dat");
        FileUtils.createNewFile(agentFileName, true);

        // The permission change is made only when the OS name contains "Windows".
        if (System.getProperty("os.name").indexOf("Windows") >= 0) {
            FileUtils.changeFilePermission(agentFileName.toString(), "NETWORK SERVICE", 1);
        }

        // The path is quoted. For example, /opt/agent gives AgentIdFile="/opt/agent/AgentId.dat".
        String sFileLocation = "AgentIdFile=\"" + agentFileName + "\"";

        File waConfFile = new File(sWAConfFilePath + File.separator + sWAConfFileName);
        try {

            // A file whose last line has no line end gets one before the entry, so the entry
            // starts on a line of its own.
            boolean bNeedsSeparator = FileUtils.lacksFinalLineEnd(waConfFile);

            // The true parameter means that the text is appended
            // to the file, so the old text doesn't get erased.
            FileOutputStream fos = new FileOutputStream(waConfFile, true);
            // Output streams deal with bytes, but if you want to print Strings then the
            // OutputStreamWriter will convert from byte codes to character codes.
            // Here's another trick: a PrintWriter is like System.out: it allows
            // you to "print" text to it.
            PrintWriter writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos, "UTF-8")));
            // Each run appends another copy.
            if (bNeedsSeparator) {
                writer.append(System.getProperty("line.separator"));
            }
            writer.append(sFileLocation);
            writer.close();
        } catch (IOException x) {
            // Write failures are printed to stderr and stop the install.
            System.err.println("IOException: " + x.getMessage());
            throw new InstallException("IOException: " + x.getMessage());
        }

    }


    /**
     * @see com.zerog.ia.api.pub.UninstallAction#uninstall(UninstallerProxy)
     */
    public void uninstall(UninstallerProxy up) throws InstallException {

    }


    /**
     * @see com.zerog.ia.api.pub.UninstallAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage() {
        return "";
    }


    /**
     * @see com.zerog.ia.api.pub.InstallAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage() {
        return "";
    }

}
