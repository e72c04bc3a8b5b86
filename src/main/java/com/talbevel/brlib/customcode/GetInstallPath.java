/*
 * At install time, takes the parent directory of the EXTRACTOR_DIR variable as the install path.
 * It publishes that path as $INSTALL_PATH$ and writes it with writeUTF into the installer's log
 * output. At uninstall time, it reads a string back with readUTF from the log input and passes it
 * to ConfiguredData.setInstallPath, so uninstall relies on the value that install wrote. A failure
 * to retrieve the variable raises NonfatalInstallException. Stream failures are logged and printed
 * but not rethrown.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

public class GetInstallPath extends CustomCodeAction {

  public GetInstallPath() {
  }

  public void install(InstallerProxy ip) throws NonfatalInstallException {
    System.out.println("GetInstallPath.install()");
    String sExtractorDir;
    String sInstallPath;
    String variableToCheckIfEmpty;

    sExtractorDir = sInstallPath = "";

    // Pick up the extractor dir var.
    variableToCheckIfEmpty = "EXTRACTOR_DIR";

    sExtractorDir = ObjectUtils.getIAStringVariable(variableToCheckIfEmpty);

    // Verify variable can be retrieved.
    if (!sExtractorDir.equals("") && sExtractorDir != null) {
      boolean bVerbose = true;

      if (bVerbose) {
        // getParent drops the last path element, so an extractor dir of /opt/app/extract gives
        // /opt/app.
        sInstallPath = new File(sExtractorDir).getParent();
        System.out.println("Install path is: " + sInstallPath);
      }

      if (!sInstallPath.equals("")) {

        // Write the configured values to the DataOutput object.
        DataOutput dataOutputObject = ip.getLogOutput();

        try {
          System.out.print("Writing install path to log output file....");
          dataOutputObject.writeUTF(sInstallPath);
          System.out.print("....Succeeded.");
          System.out.println("");

          // Set only after writeUTF succeeds, so an IOException leaves $INSTALL_PATH$ unset.
          ip.setVariable("$INSTALL_PATH$", sInstallPath);

        } catch (IOException e) {
          System.out.println("Unable to write log to output.  WriteUTF()");
          new InstallExceptionHandler().logMessage("7027", "Unable to write: {0} to a log output file for uninstall.", new Object[] { sInstallPath });
          e.printStackTrace();
        }
      }
    }

    else {
      System.out.println("Unable to retrieve variable " + variableToCheckIfEmpty + ".");
      new InstallExceptionHandler().logMessage("7027", "Unable to retrieve variable {0}.", new Object[] { variableToCheckIfEmpty });
      // Nonfatal, so the installer can carry on; message id 7027 is shared with the write failure
      // above.
      throw new NonfatalInstallException();
    }

  }

  public void uninstall(UninstallerProxy up) throws NonfatalInstallException {
    System.out.println("GetInstallPath.unstall()");
    String sInstallLocation;

    sInstallLocation = "";

    try {

      // Read in the configured data from the log input file.
      DataInput dataInputObject = up.getLogInput();
      sInstallLocation = dataInputObject.readUTF();

      // If readUTF fails, setInstallPath is never called, and the error is logged with id 7028
      // without being rethrown.
      ConfiguredData.setInstallPath(sInstallLocation);

    } catch (Exception e) {
      new InstallExceptionHandler().logMessage("7028", "Unable to retrieve the install location from log input file.");
      e.printStackTrace();
    }
  }

  public java.lang.String getUninstallStatusMessage() {
    return "Examining unconfiguration...";
  }

  public java.lang.String getInstallStatusMessage() {
    return "Examining configuration...";
  }
}
