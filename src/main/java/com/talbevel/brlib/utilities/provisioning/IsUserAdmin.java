package com.talbevel.brlib.utilities.provisioning;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class checks whether the user running the installer has
 * administrative access; on non-Windows systems a writable /sbin
 * directory also counts as administrative access.
 */
public class IsUserAdmin extends CustomCodeAction
{
    /**
     * This method is called at install time.
     *
     * Calls isCurrentUserAdmin of the SecurityService and, on non-Windows
     * systems, also checks whether the /sbin directory is writable.
     * The result is stored in the $IS_USER_ADMIN$ variable.
     *
     * @param installerProxy
     *
     */
    public void install(InstallerProxy installerProxy) 
        throws NonfatalInstallException
    {
        boolean osIsWindows = false;

        // Any os.name starting with "win", in any case, counts as Windows.
        osIsWindows = System.getProperty("os.name").toLowerCase().startsWith("win");

        boolean isCurrentUserAdmin = false;

        try
        {
            SecurityService securityService = (SecurityService) 
                installerProxy.getService(SecurityService.class);
            // A failing service counts as "not admin" and does not abort the install.
            isCurrentUserAdmin = securityService.isCurrentUserAdmin();
        }
        catch(ServiceException serviceException)
        {
            isCurrentUserAdmin = false;
        }

        // A writable /sbin can only raise the result to true, never lower it.
        if (!osIsWindows)
        {
            // If the file service fails, the SecurityService result stands.
            try
            {
                FileService fileService = (FileService) 
                    installerProxy.getService(FileService.class);
                if (fileService.fileExists("/sbin")
                        && fileService.isDirectoryWritable("/sbin"))
                {
                    isCurrentUserAdmin = true;
                }
            }
            catch(ServiceException serviceException)
            {
            }
        }
        
        // Stored as the string "true" or "false".
        installerProxy.setVariable("$IS_USER_ADMIN$", new Boolean(
                isCurrentUserAdmin).toString());
    }

    /**
     * This method is used to return message to the UI when install task is executing
     *
     * @return status message
     */
    public String getInstallStatusMessage()
    {
        return "Verifying Administrative Access...";
    }

    /**
     * @return empty string
     */
    public String getUninstallStatusMessage()
    {
        return "";
    }

    /**
     * This method is called at uninstall time and does nothing.
     *
     * @param installerProxy
     */
    public void uninstall(UninstallerProxy installerProxy) 
        throws NonfatalInstallException
    {
    }
}
