/*
 * Picks five free TCP ports for the AUTH, AZ, ACC, ADM and MON installer variables. The search
 * starts at a base that moves up by 20 for each existing instance. It then probes upward one port
 * at a time with ValidatePort.install(int), keeps the first five that bind, and assigns them in
 * the order found.
 */
package com.talbevel.brlib.utilities.validateport;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

public class AssignPorts extends CustomCodeAction
{

    public AssignPorts()
    {
    }

    public void install(InstallerProxy proxy)
        throws InstallException
    {
        String instances = proxy.substitute("$TOTAL_INSTANCE_EXISTS$");
        ArrayList ports = new ArrayList();
        int instanceCount = 0;
        try
        {
            // A missing or non-numeric instance count leaves instanceCount at 0, so the search
            // starts at the base port.
            instanceCount = Integer.parseInt(instances);
        }
        catch(NumberFormatException e) { }
        // Each instance gets a block of 20 ports. With 2 existing instances the search starts at
        // 44541 + 40 = 44581.
        int port = 44541 + instanceCount * 20;
        ValidatePort validatePort = new ValidatePort();
        int count = 0;
        do
        {
            if(count >= 5)
                break;
            // try successive ports until a free one is found
            boolean found = false;
            do
            {
                try
                {
                    found = validatePort.install(port);
                }
                catch(InstallException e)
                {
                    System.out.println(e.getMessage());
                }
                if(found)
                {
                    ports.add(Integer.toString(port));
                }
                // The port advances after every probe, found or not. The next search therefore
                // begins past the port just taken, and no port is collected twice.
                port++;
            } while(!found);
            count++;
        } while(true);
        // The outer loop exits only after five ports have been collected, so indexes 0 to 4 are
        // present here.
        String authPort = ((String)ports.get(0)).toString();
        String azPort = ((String)ports.get(1)).toString();
        String accPort = ((String)ports.get(2)).toString();
        String admPort = ((String)ports.get(3)).toString();
        String monPort = ((String)ports.get(4)).toString();
        proxy.setVariable("$AUTH_PORT$", authPort);
        proxy.setVariable("$AZ_PORT$", azPort);
        proxy.setVariable("$ACC_PORT$", accPort);
        proxy.setVariable("$ADM_PORT$", admPort);
        proxy.setVariable("$MON_PORT$", monPort);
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
