/*
 * Resolves installer variables naming a command, a log, a working directory and a comma-separated
 * list of further variable names. It builds an array from the non-blank values of those named
 * variables and passes everything to the ExecuteCommand constructor. The stdout, stderr and
 * returnValue fields of that object are trimmed and published back as installer variables. Any
 * exception from that stage is caught and printed, so install does not fail because of it.
 */
package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ExecuteI18NCommandIAWrapper extends CustomCodeAction {
  public ExecuteI18NCommandIAWrapper() {
  }

  public void install(InstallerProxy ip) throws InstallException {
    System.out.println("ExecuteI18NCommandIAWrapper.install()");
    // Each token is a variable name without dollar signs; for example "A,B" makes the loop below
    // resolve $A$ and then $B$.
    String lsTemp = ip.substitute("$LIST_OF_ENV_VAR$");
    StringTokenizer STEnvVarList = new StringTokenizer(lsTemp, ",");
    ArrayList listOfValues = new ArrayList();
    String commandToRun = ip.substitute("$COMMAND_TO_RUN$");
    String customCodelog = ip.substitute("$CUSTOM_CODE_LOG$");
    String cwd = ip.substitute("$WORKING_DIR$");
    File wrkingDir = new File(cwd);
    System.out.println("Current Working Directory is:" + cwd);

    while (STEnvVarList.hasMoreTokens()) {
      String lsEnvVar = STEnvVarList.nextToken();
      String lsTempVal = ip.substitute("$" + lsEnvVar + "$");
      // Names whose value is blank after trimming are dropped, so the array can be shorter than
      // the token count; the untrimmed value is what is kept.
      if (!lsTempVal.trim().equals("")) {
        listOfValues.add(lsTempVal);
      }
    }

    // Passing a presized array lets toArray fill it in place, and the cast is needed because the
    // list is a raw ArrayList.
    String[] envVar = new String[listOfValues.size()];
    envVar = (String[]) listOfValues.toArray(envVar);
    System.out.println("NO of Environment Variables to set : " + listOfValues.size());

    try {
      ExecuteCommand execution = new ExecuteCommand(commandToRun, customCodelog, envVar, wrkingDir);
      //RETURNING VARIABLES
      ip.setVariable("$CUSTOM_CODE_STDOUT$", execution.stdout.trim());
      ip.setVariable("$CUSTOM_CODE_STDERR$", execution.stderr.trim());
      ip.setVariable("$CUSTOM_CODE_RETURN_VALUE$", execution.returnValue.trim());
    } catch (Exception ex) {
      System.out.println("Exception from ExecuteCommand: " + ex);
    }

  }

  public void uninstall(UninstallerProxy up) throws InstallException {
  }

  public java.lang.String getInstallStatusMessage() {
    return "";
  }

  public java.lang.String getUninstallStatusMessage() {
    return "";
  }
}
