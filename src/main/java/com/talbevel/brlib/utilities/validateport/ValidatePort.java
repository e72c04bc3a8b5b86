package com.talbevel.brlib.utilities.validateport;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Probes whether a TCP port can be bound on this host.
 */
public class ValidatePort extends CustomCodeAction
{

    public ValidatePort()
    {
    }

    public void install(InstallerProxy proxy)
        throws InstallException
    {
    }

    /**
     * Returns true if a ServerSocket can bind the port, and closes it at once. The port may be taken
     * again afterwards. An IOException prints its message and returns false. A port outside
     * 0-65535 raises IllegalArgumentException instead.
     */
    public boolean install(int port)
        throws InstallException
    {
        try
        {
            ServerSocket serverSocket = new ServerSocket(port);
            serverSocket.close();
        }
        catch(IOException e)
        {
            System.out.println(e.getMessage());
            return false;
        }
        return true;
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
