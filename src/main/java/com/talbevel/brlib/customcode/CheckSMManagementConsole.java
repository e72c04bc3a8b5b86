/*
 * Detects whether smconsole.jar under $NETE_PS_HOME$/Bin is in use by trying to rename it to
 * smconsole_rename.jar. A successful rename means the file is not locked: $FILE_LOCK$ becomes
 * "false" and the file is renamed back. A failed rename sets $FILE_LOCK$ to "true" and shows and
 * logs message 6001, which asks the user to close the console. If the jar does not exist,
 * $FILE_LOCK$ is not set at all.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Checks whether the SiteMinder Management Console jar is locked by
 * trying to rename it.
 */

public class CheckSMManagementConsole extends CustomCodeAction  
{ 

  String smTestToolPathFilename;
  String smRenameConsole;
  String fileName = "smconsole.jar";
  String fileRename = "smconsole_rename.jar";
  String defaultMsg = "Default Message";
  String defaultTitle = "Default Title";
  /**
   * install
   */
  public void install(InstallerProxy ip) throws InstallException
  {
	
    String msgMsgP = "$ACKNOWLEDGE_MESSAGE$";
    String msgTitleP = "$ACKNOWLEDGE_TITLE$";
            
    String msg = ip.substitute(msgMsgP);
    String title = ip.substitute(msgTitleP);
            
    if (msg == null)
    {
      msg = defaultMsg;
    }
    if (title == null)
    {
      title = defaultTitle;
    }   
    // The path fields are rebuilt from $NETE_PS_HOME$ on every install call, so no earlier call's
    // values carry over.
    smTestToolPathFilename = ip.substitute("$NETE_PS_HOME$") + File.separator + "Bin" + File.separator + fileName;
    smRenameConsole = ip.substitute("$NETE_PS_HOME$") + File.separator + "Bin" + File.separator + fileRename;
    File SMCON_Console = new File(smTestToolPathFilename);    
    File SMCON_Rename = new File(smRenameConsole);
	 if (SMCON_Console.exists()) {
		 if(SMCON_Console.renameTo(SMCON_Rename)){
			 ip.setVariable("$FILE_LOCK$", "false");
			 // Restores the original name so the probe leaves the Bin directory as it was when
			 // both renames succeed.
			 SMCON_Rename.renameTo(SMCON_Console);
		 }else{
			 ip.setVariable("$FILE_LOCK$", "true");
			 InstallExceptionHandler eh = new InstallExceptionHandler();
		      eh.displayAndLogMessage("6001",
		      "The SiteMinder Management Console is running,\nplease close it before proceed the installation.");
		 }
	 }
  }
  
  /**
   * uninstall
   */
  public void uninstall(UninstallerProxy ip) throws InstallException
  {
  }

  /**
   * getInstallStatusMessage
   */
  public String getInstallStatusMessage()
  {
    return "Checking SiteMinder Management Console...";
  }

  /**
   * getUninstallStatusMessage
   */
  public String getUninstallStatusMessage()
  {
    return "";
  }


  
}
