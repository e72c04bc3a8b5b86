/*
 * Sets $PRODUCT_COUNTER$, which FrameworkRegEntryUnix writes as the ProductCounter line, after
 * checking whether the $PRODUCT_SUBREGKEY$ key exists under HKEY_LOCAL_MACHINE; uninstall does
 * nothing.
 */
package com.talbevel.brlib.utilities.findinstance;

import com.ice.jni.registry.Registry;
import com.talbevel.brlib.registry.RegistryUtil;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

public class GetProductCounter extends CustomCodeAction {
    /**
     * Sets the product counter variable.
     *
     * @param ip installer proxy
     * @throws NonfatalInstallException
     */
    public void install( InstallerProxy ip ) throws NonfatalInstallException
    {
        int nProductCounter = 0;
        String ProductCounter="ProductCounter";
        String sRegistrySubKey = new String();
        boolean bKeyExist = false;

        // The value is printed and used as the key path as it is; an empty or missing variable is
        // not checked here.
        sRegistrySubKey = ObjectUtils.getIAStringVariable("$PRODUCT_SUBREGKEY$");
        System.out.println("RegistrySubKey" + sRegistrySubKey);

        String sProdCounterFullPath = sRegistrySubKey + "\\" + ProductCounter;
        // Only the key's existence is checked; no stored counter value is read.
        bKeyExist = RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE , sRegistrySubKey);

        // sRegistrySubKey is reused to hold the counter text. With nProductCounter at 0, both
        // branches give "1".
        if (bKeyExist)
        {
            sRegistrySubKey = String.valueOf(nProductCounter + 1);
        }
        else
        {
            sRegistrySubKey = String.valueOf(1);
        }

        ObjectUtils.setIAVariable("$PRODUCT_COUNTER$", sRegistrySubKey);

        System.out.println("Exiting GetProductCounter :" );

    }

    /**
     * Nothing to do on uninstall.
     *
     * @param up UninstallerProxy
     * @throws NonfatalInstallException
     */
    public void uninstall( UninstallerProxy up ) throws NonfatalInstallException
    {

    }

    public String getUninstallStatusMessage()
    {
        return "";
    }

    public String getInstallStatusMessage()
    {
        return "Finding available Registry entries for Products";
    }

}
