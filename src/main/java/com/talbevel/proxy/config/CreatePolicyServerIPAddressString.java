/*
 * Joins the entries of the installer's $IPADDRESS_VECTOR$ into one comma-separated string and
 * stores it as $IP_ADDRESS_STRING$ during install; uninstall does nothing.
 */
package com.talbevel.proxy.config;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Vector;

public class CreatePolicyServerIPAddressString extends CustomCodeAction {

    final static String m_sDelimit = ",";

     /**
     * @see com.zerog.ia.api.pub.InstallAction#install(InstallerProxy)
     */
    public void install(InstallerProxy installerProxy) throws NonfatalInstallException {
        System.out.println("CreatePolicyServerIPAddressString.install()");

        Vector v = (java.util.Vector) installerProxy.getVariable("$IPADDRESS_VECTOR$");
        // A null or empty vector leaves $IP_ADDRESS_STRING$ untouched and only prints a note.
        if (null != v && v.size() > 0) {
            System.out.println("$IPADDRESS_VECTOR size = " + v.size());
            String sIPAddresses = "";
            for (int i=0; i < v.size(); i++) {
                // The delimiter goes before every entry except the first, so ["a","b","c"] yields
                // "a,b,c" with no trailing comma.
                if (i > 0) {
                    sIPAddresses += m_sDelimit;
                }
                // Each element is cast to String, so a non-String element makes the install throw
                // ClassCastException.
                sIPAddresses += (String) v.get(i);
            }
            installerProxy.setVariable("$IP_ADDRESS_STRING$", sIPAddresses);
        }else {
            System.out.println("$IPADDRESS_VECTOR size = is empty or null");
        }
    }


    /**
     * @see com.zerog.ia.api.pub.UninstallAction#uninstall(UninstallerProxy)
     */
    public void uninstall(UninstallerProxy up) throws NonfatalInstallException {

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
