/*
 * Checks whether the user running the installer has administrator rights, using the wizard
 * security service, and publishes the answer as the boolean installer variable IS_ADMIN_USER.
 * Before logging, it also records the UI mode in the shared InstallerConstants.INSTALLER_MODE.
 */
package com.talbevel.brlib.customcode;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.security.SecurityService;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class UserAdministratorInfo extends CustomCodeAction {

    public UserAdministratorInfo() {

    }

    @Override
    public void install(InstallerProxy proxy) throws InstallException {
        InstallerConstants.INSTALLER_MODE = ObjectUtils.getIAStringVariable("$INSTALLER_UI$");
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Validating if the current user has administrator privileges");
        // This call, like those in isUserAdmin, goes through installerProxy rather than the proxy
        // argument passed to install.
        if (isUserAdmin() == false) {
            installerProxy.setVariable("IS_ADMIN_USER", false);
        }
        else {
            installerProxy.setVariable("IS_ADMIN_USER", true);
        }
    }

    @Override
    public String getInstallStatusMessage() {
        return null;
    }

    @Override
    public String getUninstallStatusMessage() {
        return null;
    }

    @Override
    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
    }

    private boolean isUserAdmin() {
        boolean isAdmin = false;
        SecurityService securityService = (SecurityService) installerProxy.getService(SecurityService.class);
        // If the service throws, isAdmin keeps its false default, so a failed check is reported as
        // a non-administrator.
        try {
            isAdmin = securityService.isCurrentUserAdmin();
        }
        catch (ServiceException e) {
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(e.getMessage());
        }
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Is logged in user has admin privilages: " + isAdmin);
        return isAdmin;
    }
}
