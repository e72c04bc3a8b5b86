/*
 * Joins the String items of the installer vector $IPADDRESS_VECTOR$ into one comma-separated
 * string and stores it in $IP_ADDRESS_STRING$ during install. Uninstall does nothing, and both
 * status messages are empty.
 */
package com.talbevel.webagent.config;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Vector;

public class CreatePolicyServerIPAddressString extends CustomCodeAction {
    static final String m_sDelimit = ",";

    public void install(InstallerProxy ip) throws NonfatalInstallException {
        System.out.println("CreatePolicyServerIPAddressString.install()");
        
        // The cast expects a Vector whose items are Strings. A null or empty vector skips the join
        // and leaves $IP_ADDRESS_STRING$ unset.
        Vector ipVector = (Vector)ip.getVariable("$IPADDRESS_VECTOR$");
        if ((null != ipVector) && (ipVector.size() > 0)) {
            System.out.println("$IPADDRESS_VECTOR size = " + ipVector.size());
            String strIPAddresses = "";
            int i=0;
            while (i<ipVector.size()) {
                if (i > 0)
                    strIPAddresses += m_sDelimit;
                strIPAddresses += (String)ipVector.get(i);
                i++;
            }
            ip.setVariable("$IP_ADDRESS_STRING$", strIPAddresses);
            
        } else {
            System.out.println("$IPADDRESS_VECTOR size = is empty or null");
        }
    }
    public void uninstall(UninstallerProxy up) throws NonfatalInstallException {
        
    }
    public String getUninstallStatusMessage() {
        return "";
    }
    public String getInstallStatusMessage() {
        return "";
    }
}
