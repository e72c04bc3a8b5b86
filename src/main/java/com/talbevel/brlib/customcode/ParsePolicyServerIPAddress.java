/*
 * Splits the comma-separated address string in $IP_ADDRESS_STRING$ and publishes the first entry
 * as $SM_PS_IP$. It also publishes that entry's hostname, without domain and in lower case, as
 * $PS_HOSTNAME$. With several entries the full list is also stored as a Vector in
 * $IPADDRESS_VECTOR$; with one entry this action does not set that variable. The install status
 * message reads the same variable to show the address.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.IPAddressUtility;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;
import java.util.Vector;

public class ParsePolicyServerIPAddress extends CustomCodeAction
{
    public void install(InstallerProxy ip) throws NonfatalInstallException
    {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ParsePolicyServerIPAddress.install");

        String ipString = ObjectUtils.getIAStringVariable("$IP_ADDRESS_STRING$");
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Primary IP ORIG: " + ipString);
        StringTokenizer st = null;
        Vector ipAddressVector = new Vector();

        if (ipString.indexOf(',') > 0)
        {
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("entered as there are multiple ip's ");
            st = new StringTokenizer(ipString, ",");
            if (st.countTokens() > 0)
            {
                while (st.hasMoreElements())
                    ipAddressVector.add(st.nextElement());
            }

            if (!ipAddressVector.isEmpty())
            {
                ip.setVariable("$SM_PS_IP$", ipAddressVector.get(0));
                ip.setVariable("$PS_HOSTNAME$", IPAddressUtility.getHostnameWithoutDomain((String) ipAddressVector.get(0)).toLowerCase());
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Primary IP: " + ipAddressVector.get(0));
            }
            ip.setVariable("$IPADDRESS_VECTOR$", ipAddressVector);
        }
        else
        {

            ip.setVariable("$SM_PS_IP$", ipString);
            ip.setVariable("$PS_HOSTNAME$", IPAddressUtility.getHostnameWithoutDomain(ipString).toLowerCase());
        }
    }


    public void uninstall(UninstallerProxy uninstallerProxy) throws NonfatalInstallException
    {

    }

    public String getUninstallStatusMessage()
    {
        return "";
    }

    public String getInstallStatusMessage()
    {
        String ipString = ObjectUtils.getIAStringVariable("$IP_ADDRESS_STRING$");
        return "Registering host to IP:" + ipString;
    }

}
