/*
 * Removes the product's entries from the system PATH during install. The raw PATH value is read
 * through the installer's system utility service, three pieces of text tied to the install
 * directory are cut out of it, and the result is written back. Uninstall restores nothing, so PATH
 * keeps the edit.
 */
package com.talbevel.proxy.install;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ModifyPathEnvValue extends CustomCodeAction {

  /**
   * Looked up from the installer proxy on each call to updatePathSystemEnvVar and used for both
   * the read and the write of PATH.
   */
  SystemUtilService objSysUtilSer;
  final String      INSTALLATION_MSG = "Updating the system envionment variable...";

  @Override
  public String getInstallStatusMessage() {
    return INSTALLATION_MSG;
  }

  @Override
  public String getUninstallStatusMessage() {
    return INSTALLATION_MSG;
  }

  @Override
  public void install(final InstallerProxy installerProxy) throws InstallException {

    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Updating the system path environment variable");

    updatePathSystemEnvVar();

    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Updated the system path environment variable");
  }

  @Override
  public void uninstall(final UninstallerProxy uninstallerProxy) throws InstallException {
  }

  private void updatePathSystemEnvVar() {

    String pathVariable = null;
    String strInstallDirPath = "";
    strInstallDirPath = ObjectUtils.getIAStringVariable("$USER_INSTALL_DIR$");

    // Order matters: the bin path is cut before the bare install directory, because the install
    // directory is a prefix of it. With install dir C:\X, cutting C:\X first would leave a stray
    // \agentframework\bin behind. Each replace removes only the text, so a PATH of
    // A;C:\X\agentframework\bin;B becomes A;;B.
    String binPathToBeRemoved = strInstallDirPath + InstallerConstants.FILE_SEPARATOR + "agentframework" + InstallerConstants.FILE_SEPARATOR + "bin";
    objSysUtilSer = (SystemUtilService) installerProxy.getService(SystemUtilService.class);

    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Value of Path Variable is =" + pathVariable);
    try {
    	// raw value, so that %NETE_SPS_PATH% is not expanded
    	pathVariable = objSysUtilSer.getRawEnvironmentVariable("PATH", 1);
    } catch (ServiceException e) {
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001", "Unable to read the system enviornment variable PATH");
    }
    // If the read failed, pathVariable is still null and PATH is left untouched. Each replace
    // removes every occurrence of its text, not just the first.
    if (null != pathVariable) {
      //replacing binPath if it is present
      if (pathVariable.contains(binPathToBeRemoved)) {
      	pathVariable = pathVariable.replace(binPathToBeRemoved, "");
      }
      //replacing %NETE_SPS_PATH%
      if(pathVariable.contains("%NETE_SPS_PATH%")) {
    	  pathVariable = pathVariable.replace("%NETE_SPS_PATH%", "");
      }
      //replacing install dir path
      if(pathVariable.contains(strInstallDirPath)){
    	  pathVariable = pathVariable.replace(strInstallDirPath, "");
      }
      try {
        // Written with the same second argument as the read; a failure is only logged, so the
        // install carries on.
        objSysUtilSer.setEnvironmentVariable("PATH", pathVariable, 1);
      } catch (ServiceException e) {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001", "Unable to update the system enviornment variable PATH");
      }
    }
  }
}
