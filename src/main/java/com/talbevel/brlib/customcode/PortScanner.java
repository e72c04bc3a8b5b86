/*
 * Checks whether a TCP port on a host is already in use by trying to connect to it, and reports
 * the answer as the string "true" or "false" in $PORT_AVAILABLE$. install resolves every address
 * of $HOST_NAME$ and tries each in turn on $PORT_NUMBER$, stopping at the first that accepts. The
 * finally block publishes the result and closes that socket.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class PortScanner extends CustomCodeAction
{
    public void install(InstallerProxy ip) throws InstallException
    {

        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("PortScanner.install()");

        String portNumber = ip.substitute("$PORT_NUMBER$");
        String hostname = ip.substitute("$HOST_NAME$");
        Socket s = null;
        // A non-numeric $PORT_NUMBER$ throws NumberFormatException here, before the try, so
        // $PORT_AVAILABLE$ is left unset.
        int portNo = Integer.parseInt(portNumber);
        String portAvai = "true";

        try
        {
            InetAddress[] ipAddrString = InetAddress.getAllByName(hostname);
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Inet Address length: " + ipAddrString.length);
            for (int i = 0; i < ipAddrString.length; i++)
            {
                try
                {
                    // A successful connect means something is listening. Any IOException, such as
                    // a refused connection, leaves portAvai at "true" and moves on to the next
                    // address.
                    s = new Socket(ipAddrString[i], portNo);
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Some Other service is running at Port: " + portNo + " on " + hostname);
                    portAvai = "false";
                    break;
                }

                catch (IOException ex)
                {
                    // nothing listening on this address, try the next one
                }
            }

        }
        catch (UnknownHostException e)
        {
            // A host that cannot be resolved still reports the port as available, since portAvai
            // keeps its initial "true".
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001", e.toString());
        }
        finally
        {
            ip.setVariable("$PORT_AVAILABLE$", portAvai);
            try
            {
                if (s != null)
                {
                    s.close();
                }
            }
            catch (IOException e)
            {
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to close the socket: May " +
                        "be Connection was not established, as port" + portNo + " was free and no service must be running");
            }
        }
    }

    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException
    {

    }

    public String getInstallStatusMessage()
    {
        return "Verifying Port...";
    }

    public String getUninstallStatusMessage()
    {
        return "";
    }

}
