/*
 * Sets the monitor agent host, port and remote-access flag in conapi.conf under
 * $NETE_PS_ROOT$/config, taking the values from the installer variables $OVM_HOSTNAME$ and
 * $OVM_MONITOR_PORT$. install() builds the path and fills in a default port, then hands both to
 * writeMonitorHostAddress. That method loads the file as Java properties, puts the three keys and
 * stores the file back. A file that cannot be read is left alone, and a write failure is only
 * printed to standard error, so file problems never make install() throw.
 */
package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigOVMonPS
    extends CustomCodeAction
{

    String conapifileName = "conapi.conf";
    String defaultmonagnport = "44449";
    /**
     * Each run that finds the file writes this as the allowRemote value, so remote access is
     * turned off every time.
     */
    String allowRemote = "false";
    private String monitorHost = "localhost";
    private int    monitorHostPort = 44449;

    public ConfigOVMonPS() {
        super();
    }

    public void install(InstallerProxy ip)
        throws com.zerog.ia.api.pub.InstallException
    {
        String hostName = ip.substitute("$OVM_HOSTNAME$");
        String portNo =  ip.substitute("$OVM_MONITOR_PORT$");
        String iPSConfigPath = ip.substitute("$NETE_PS_ROOT$")+File.separator+"config"+File.separator+conapifileName;
        // Only null falls back to the default; an empty port string is written as it is.
        if(portNo==null)
        {
            portNo = defaultmonagnport;
        }
        writeMonitorHostAddress(iPSConfigPath, hostName, portNo);
    }
    
    // Writes the monitor host, port and allowRemote keys into the conapi.conf file
    private void writeMonitorHostAddress(String fileName, String hostName, String portNo){
        boolean fileExists = false;
        Properties configProps = null;
        InputStream in = null;
        FileOutputStream out = null;
        String hostPropValue = new String();
        String portPropValue = new String();

        // Any IOException, a missing file included, is swallowed here and leaves fileExists false,
        // which skips the write below.
        try {
            in = new FileInputStream(fileName);
            configProps = new Properties();
            configProps.load(in);
            fileExists = true;
        } catch(IOException ioe){
        } finally {
            try {
                if(null != in){
                    in.close();
                }
            } catch(IOException ioex){
            }
        }

        if(fileExists){
            hostPropValue = hostName;
            portPropValue = "" + portNo;
            // Properties rejects null values, so a null $OVM_HOSTNAME$ would throw
            // NullPointerException out of install(); the port cannot be null by this point.
            configProps.put("nete.conapi.service.monagn.host", hostPropValue);
            configProps.put("nete.conapi.service.monagn.port", portPropValue);
            configProps.put("nete.conapi.service.monagn.allowRemote", allowRemote);
        }

        // nothing could be loaded, so there is nothing to write back
        if(!fileExists){
            return;
        }

        try {
            out = new FileOutputStream(fileName);
            // store rewrites the whole file, so existing comments and key order are lost, a
            // timestamp comment line is written first, and special characters are escaped.
            configProps.store(out, null);
            out.close();
        } catch(IOException ioex){
            System.err.println("Could not write " + fileName + ": " + ioex.getMessage());
        } finally {
            try {
                if(null != out){
                    out.close();
                }
            } catch(IOException ioex){
            }
        }
    }

    public void uninstall(UninstallerProxy up)
        throws com.zerog.ia.api.pub.InstallException
    {
    }

    public String getInstallStatusMessage()
    {
        return "Updating conapi.conf file...";
    }

    public String getUninstallStatusMessage()
    {
        return "";
    }
}
