/*
 * Looks up an HKEY_LOCAL_MACHINE key through WindowsRegistryService and reports the result back to
 * the installer. $IS_KEY_EXISTS$ becomes "true" or "false", and when the key exists and a value
 * name is given, that value's string data goes into $CC_DATA$.
 */
package com.talbevel.brlib.registry;

import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class GetRegEntryFromRegEdit extends CustomCodeAction
{
    /**
     * Both status methods return null here, while the other actions return an empty string.
     */
    @Override
    public String getInstallStatusMessage()
    {
        return null;
    }

    @Override
    public String getUninstallStatusMessage()
    {
        return null;
    }

    @Override
    public void install(InstallerProxy ip) throws InstallException
    {
        
        String keyName = ip.substitute("$CC_KEY_NAME$");
        String stringValue = ip.substitute("$CC_STRING_VALUE$");
        String data = "";
        int i = 0;
        String bNo = "false";

        WindowsRegistryService windowsRegistryService = new WindowsRegistryService(ip, WindowsRegistryService.HKEY_LOCAL_MACHINE);
        // The flag is set to "false" before the try, so it is defined even if keyExists throws.
        ip.setVariable("$IS_KEY_EXISTS$", bNo);
        try
        {
            boolean keyExist = windowsRegistryService.keyExists(keyName);
            if(keyExist)
            {
                ip.setVariable("$IS_KEY_EXISTS$", "true");
            }
            else
            { 
                ip.setVariable("$IS_KEY_EXISTS$", bNo);
            }
            
            // A null or empty value name skips the read, leaving $CC_DATA$ at whatever it already
            // held.
            if(keyExist && (stringValue != null) && !stringValue.equals("")) 
            {
                data = windowsRegistryService.getStringValue(keyName, stringValue);
                ip.setVariable("$CC_DATA$", data);
            }
        }
        catch (ServiceException e)
        {
            // The stack trace is printed and not rethrown. If getStringValue fails,
            // $IS_KEY_EXISTS$ is already "true" while $CC_DATA$ is unchanged.
            e.printStackTrace();
        }   
    }

    /**
     * Uninstall does nothing.
     */
    @Override
    public void uninstall(UninstallerProxy up) throws InstallException
    {
        
    }
}
