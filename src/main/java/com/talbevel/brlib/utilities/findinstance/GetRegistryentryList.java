/*
 * Lists the instance subkeys under a registry key in HKEY_LOCAL_MACHINE and offers them, plus one
 * new-installation entry, as installer choices. install reads the key from
 * $REGISTRY_KEY_TOSEARCH$, and addArrayLists turns each subkey into a RegistryEntry from its
 * Location, FullVersion and AppServerHome values. The list size then decides
 * $FRAMEWORK_INSTANCE_EXISTS$ and the new instance's number. The finished list, with the new entry
 * last, is published as $REGISTRY_ARRAY_LIST$.
 */
package com.talbevel.brlib.utilities.findinstance;

import com.ice.jni.registry.Registry;
import com.talbevel.brlib.registry.RegistryUtil;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

public class GetRegistryentryList extends CustomCodeAction {
    /**
     * Collects the existing instances from the registry.
     *
     * @param ip installer proxy
     * @throws NonfatalInstallException
     */
    public void install( InstallerProxy ip ) throws NonfatalInstallException
    {
        ArrayList arNewRegEntry = new ArrayList();
        ArrayList arInstances = new ArrayList();
        String sRegistryKey;

        sRegistryKey = ObjectUtils.getIAStringVariable("$REGISTRY_KEY_TOSEARCH$");
        // Null and empty both fall back to the fixed default key below.
        if( null == sRegistryKey || sRegistryKey.equals("") )
        {
            sRegistryKey = "SOFTWARE\\CA\\SiteMinder\\Inst";
            System.out.println("Error: Registry key to Search being used as Default Value. ");
        }

        arInstances = RegistryUtil.listSubKeys(Registry.HKEY_LOCAL_MACHINE, sRegistryKey);

        System.out.println("Instance :" + arInstances);

        // Fills arNewRegEntry in subkey order; the count used below is taken after this call.
        addArrayLists(arNewRegEntry, arInstances, sRegistryKey);

        int nArraySize = 0;

        nArraySize = arNewRegEntry.size();
        System.out.println("Size of registry entry list is :" + nArraySize);

        // tells whether an existing instance is available
        if(nArraySize > 0)
        {
            System.out.println("Within the non-0 condition ");
            ip.setVariable("$FRAMEWORK_INSTANCE_EXISTS$", "true");
        }
        else
        {
            System.out.println("Within the 0 condition ");
            ip.setVariable("$FRAMEWORK_INSTANCE_EXISTS$", "false");
        }

        int nNewInstanceKey = 0;

        // Numbers the new instance one past the existing count, so two subkeys give suffix 3.
        nNewInstanceKey = nArraySize + 1;

        RegistryEntry  reTemp = new RegistryEntry();
        // Passes null for location, version and app server home; only the two names are set.
        reTemp = reTemp.CreateInstance("New Installation", "CAIAMSuite_" + nNewInstanceKey, null, null, null);

        arNewRegEntry.add(reTemp);

        ObjectUtils.setIAVariable("$NEW_INSTANCE_NAME$", reTemp.getInstanceName());
        ObjectUtils.setIAVariable("$NEW_INSTANCE_DISPLAY_NAME$", reTemp.getDisplayName());
        // The whole list object, not a string, is stored, so later steps see existing instances
        // first and the new one last.
        ObjectUtils.setIAVariable("$REGISTRY_ARRAY_LIST$", arNewRegEntry);
        System.out.println("Exiting GetRegistryEntryList :" );


    }
    private void addArrayLists(ArrayList arNewRegEntry, ArrayList arInstances, String sRegistryKey)
    {

        // An empty subkey list adds nothing, leaving the count at 0.
        if (!arInstances.isEmpty())
        {
            Object[] tmpArray = arInstances.toArray();

            for(int i=0; i< tmpArray.length; i++)
            {
                System.out.println("tmpArray[i].toString() = "+tmpArray[i].toString());
                // Each value is read from the path key\\subkey. The subkey name is used as both of
                // the first two arguments to CreateInstance.
                String instLocation = RegistryUtil.getKeyValue (Registry.HKEY_LOCAL_MACHINE, sRegistryKey + "\\" + tmpArray[i].toString(), "Location");
                String version = RegistryUtil.getKeyValue (Registry.HKEY_LOCAL_MACHINE, sRegistryKey + "\\" + tmpArray[i].toString(), "FullVersion");
                String appserver = RegistryUtil.getKeyValue (Registry.HKEY_LOCAL_MACHINE, sRegistryKey + "\\" + tmpArray[i].toString(), "AppServerHome");

                System.out.println("before creating new instance");
                arNewRegEntry.add(new RegistryEntry().CreateInstance(tmpArray[i].toString(), tmpArray[i].toString(), instLocation, version, appserver));
                System.out.println("After adding new instance");
                System.out.println("Size of the new registry entry list: "+arNewRegEntry.size());
            }
        }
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
        return "Finding available Registry entries for Policy Server";
    }

}
