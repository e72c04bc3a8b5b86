package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class does the following
 * ---> it reads the Environment variables defined in $GET_ENV_VAR$
 * ---> A single env name without a comma: its value is set into the variable SET_ENV_VAR
 * ---> Otherwise entries of the form (env name,variable to set) are read, separated by a ";"
 * single entry: eg: <code>APPDATA,APP_DATA</code>
 * multiple entries: eg: <code>APPDATA,APP_DATA;SystemRoot,SYS_ROOT</code>
 */
public class GetEnvironmentVariables extends CustomCodeAction {
  /**
   * Default constructor for GetEnvironmentVariables
   */
  public GetEnvironmentVariables() {
  }

  public void install(InstallerProxy ip) throws InstallException {
    //variable has a single env variable name
    //eg: APPDATA
    String lsReadVar = ip.substitute("$GET_ENV_VAR$");

    // Without a comma the value goes to SET_ENV_VAR, a name written without $ delimiters, unlike
    // the pair form.
    if (!lsReadVar.contains(",")) {
      // An unset environment name yields null, which is passed to setVariable as is.
      String lsVal = System.getenv(lsReadVar);
      ip.setVariable("SET_ENV_VAR", lsVal);
      System.out.println("Var to read using CC:" + lsReadVar + " whose value is set to" + lsVal);
    }
    else {
      //variable has env variable comma and new var name to be set; entries are seperated by a semi colon
      //eg: APPDATA,APP_DATA;SystemRoot,SYS_ROOT
      String[] lsEntries = lsReadVar.split(";");
      if (lsEntries.length == 0) {
        String[] lsValues = lsReadVar.split(",");
        String lsVal = System.getenv(lsValues[0]);
        ip.setVariable(lsValues[1], lsVal);
      }
      else {
        for (int i = 0; i < lsEntries.length; i++) {
          // Each entry must contain a comma; otherwise lsValues[1] throws
          // ArrayIndexOutOfBoundsException.
          String[] lsValues = lsEntries[i].split(",");
          String lsVal = System.getenv(lsValues[0]);
          ip.setVariable(lsValues[1], lsVal);
        }
      }
    }
  }

  public void uninstall(UninstallerProxy up) throws InstallException {
    System.out.println("GetEnvironmentVariables.uninstall()");
    // Uninstall repeats the install parsing, so the same variables are available to the
    // uninstaller.
    String lsReadVar = up.substitute("$GET_ENV_VAR$");

    if (!lsReadVar.contains(",")) {
      String lsVal = System.getenv(lsReadVar);
      up.setVariable("SET_ENV_VAR", lsVal);
      System.out.println("Var to read using CC:" + lsReadVar + " whose value is set to" + lsVal);
    }
    else {
      String[] lsEntries = lsReadVar.split(";");
      if (lsEntries.length == 0) {
        String[] lsValues = lsReadVar.split(",");
        String lsVal = System.getenv(lsValues[0]);
        up.setVariable(lsValues[1], lsVal);
      }
      else {
        for (int i = 0; i < lsEntries.length; i++) {
          String[] lsValues = lsEntries[i].split(",");
          String lsVal = System.getenv(lsValues[0]);
          up.setVariable(lsValues[1], lsVal);
        }
      }
    }
  }

  public java.lang.String getInstallStatusMessage() {
    return "";
  }

  public java.lang.String getUninstallStatusMessage() {
    return "";
  }
}
