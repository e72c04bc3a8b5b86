/*
 * Validates the registry directory held in the installer variable $AG_REGISTRY$ and creates it
 * when missing. install runs its checks in a fixed order: the value is present, the path is
 * already absolute, some ancestor exists, and that nearest existing entry is a directory the
 * process can read and write. Only then does it call mkdirs on the full path. Each failed check
 * shows a dialog through ObjectUtils.showDialogMessage and returns; in silent mode it also logs
 * the reason and aborts the installation. GO_TO_NEXT is set to "true" before any check, and no
 * branch here changes it afterwards.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Class for validating the registry path
 */
public class HandleAGRegistryPath extends CustomCodeAction {

    static InstallerProxy ip = installerProxy;

    /**
     * No status text is supplied for either the install or the uninstall phase.
     */
    @Override
    public String getInstallStatusMessage() {
        return null;
    }

    @Override
    public String getUninstallStatusMessage() {
        return null;
    }

    @Override
    public void install(InstallerProxy proxy) throws InstallException {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("HandleAGRegistryPath: install");
        // Silent mode is a case-insensitive match of INSTALLER_MODE against "silent". Every
        // failure branch below shows its dialog first, and only in this mode also logs and calls
        // abortInstallation(0).
        boolean isSilentInstall = InstallerConstants.INSTALLER_MODE.equalsIgnoreCase("silent");
        String registryPath = ObjectUtils.getIAStringVariable("$AG_REGISTRY$");
        installerProxy.setVariable("GO_TO_NEXT", "true");
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Registry directory!   " + registryPath);
        // A null value means the variable could not be read, so it is rejected before any File is
        // built from it.
        if (registryPath == null) {
            String title = "Validating Access Gateway Instance Registry directory";
            String detailedMessage = "Invalid Registry directory!";
            String message = "Installer has detected provided Access Gateway Instance Registry location is invalid." +
                    " Please choose a different location for Access Gateway Instance Registry.";

            ObjectUtils.showDialogMessage(title, detailedMessage, message, installerProxy);
            if (isSilentInstall) {
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Invalid Access Gateway Instance Registry directory!");
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installer has detected provided Access Gateway Instance Registry location is invalid." +
                        " Hence installer is aborting now.");
                installerProxy.abortInstallation(0);
            }
            return;
        }

        File folder = new File(registryPath);

        // Comparing the input with its absolute form rejects relative and non-normalized paths.
        // "registry" becomes the current directory plus "/registry", "" becomes the current
        // directory itself, and "/opt/reg/" becomes "/opt/reg", so none of them match. The
        // comparison ignores case.
        if (!(folder.getAbsolutePath()).equalsIgnoreCase(registryPath)) {
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Invalid Access Gateway Instance Registry directory!");
            String title = "Validating Access Gateway Instance Registry directory";
            String detailedMessage = "Invalid Access Gateway Instance Registry directory!";
            String message = "Installer has detected provided Access Gateway Instance Registry Path as invalid." +
                    " Please choose a complete Path for Access Gateway Instance Registry.";
            ObjectUtils.showDialogMessage(title, detailedMessage, message, installerProxy);
            if (isSilentInstall) {
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installer has detected provided Access Gateway Instance Registry Path as invalid." +
                        " Hence installer is aborting now.");
                installerProxy.abortInstallation(0);
            }
            return;
        }

        // Walk up to the nearest existing ancestor to validate it
        while (!folder.exists()) {
            // getParent() is null only when the walk reaches a root or a bare name without finding
            // anything that exists, such as a path on a drive that is not present, and that is
            // reported as invalid. For /opt/ag/reg with only /opt present, the loop visits /opt/ag
            // and stops at /opt.
            if (folder.getParent() == null) {
                String title = "Validating Access Gateway Instance Registry directory";
                String detailedMessage = "Invalid Access Gateway Instance Registry directory!";
                String message = "Installer has detected provided Access Gateway Instance Registry location as invalid." +
                        " Please choose a different location for Access Gateway Instance Registry.";

                ObjectUtils.showDialogMessage(title, detailedMessage, message, installerProxy);
                if (isSilentInstall) {
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Invalid Access Gateway Instance Registry directory!");
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installer has detected provided Access Gateway Instance Registry location as invalid." +
                            " Hence installer is aborting now.");
                    installerProxy.abortInstallation(0);
                }
                return;
            } else {
                folder = new File(folder.getParent());
            }
        }
        // folder is now either the given path itself or its nearest existing ancestor, so a path
        // under a regular file, such as /opt/notes.txt/reg, fails here.
        if (folder.isFile()) {
            String title = "Validating Access Gateway Instance Registry directory";
            String detailedMessage = "Invalid Access Gateway Instance Registry directory!";
            String message = "Installer has detected provided Access Gateway Instance Registry location is a file." +
                    " Please choose a different location for Access Gateway Instance Registry.";

            ObjectUtils.showDialogMessage(title, detailedMessage, message, installerProxy);
            if (isSilentInstall) {
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Invalid Access Gateway Instance Registry directory!");
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installer has detected provided Access Gateway Instance Registry location is a file." +
                        " Hence installer is aborting now.");
                installerProxy.abortInstallation(0);
            }
            return;
        } else if (folder.isDirectory()) {
            // Access is checked on the existing directory because that is where mkdirs below must
            // create the missing levels. An entry that is neither a file nor a directory skips
            // both checks.
            if (!folder.canWrite() || !folder.canRead()) {
                String title = "Validating Access Gateway Instance Registry directory";
                String detailedMessage = "Invalid Access Gateway Instance Registry directory!";
                String message = "You do not have the read/write permissions to the chosen Access Gateway Instance Registry destination." +
                        " Please choose a different location for Access Gateway Instance Registry.";

                ObjectUtils.showDialogMessage(title, detailedMessage, message, installerProxy);
                if (isSilentInstall) {
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Invalid Access Gateway Instance Registry directory!");
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("You do not have the read/write permissions to the chosen Access Gateway Instance Registry destination." +
                            " Hence installer is aborting now.");
                    installerProxy.abortInstallation(0);
                }
                return;
            }
        }
        // The loop may have replaced folder with an ancestor, so the full path is rebuilt before
        // creation.
        folder = new File(registryPath);
        // mkdirs creates every missing level in one call and returns false on failure. An already
        // existing path skips creation, so rerunning with the same directory passes without
        // changes.
        if (!folder.exists() && !folder.mkdirs()) {
            String title = "Creating Access Gateway Instance Registry directory";
            String detailedMessage = "Unable to create Access Gateway Instance Registry directory!";
            String message = "Installer is unable to create provided Access Gateway Instance Registry location." +
                    " Please choose a different location for Access Gateway Instance Registry.";

            ObjectUtils.showDialogMessage(title, detailedMessage, message, installerProxy);
            if (isSilentInstall) {
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to create Access Gateway Instance Registry directory!");
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Installer is unable to create provided Access Gateway Instance Registry location." +
                        " Hence installer is aborting now.");
                installerProxy.abortInstallation(0);
            }
            return;
        }
    }

    /**
     * Uninstall does nothing here, so a directory created by install stays in place.
     */
    @Override
    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {

    }
}
