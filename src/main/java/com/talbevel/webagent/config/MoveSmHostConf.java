/*
 * Installer action that moves the backup file (the configured host file path plus ".bk") to the
 * first numbered name not yet taken, so that earlier backups are kept; uninstall does nothing.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class MoveSmHostConf extends CustomCodeAction {

	private static final String sBackupExt = ".bk";

	/**
	 * Default constructor
	 */
	public MoveSmHostConf() {
	}

	public void install(InstallerProxy ip) throws InstallException {

		//Install logging
		System.out.println("MoveSmHostConf.install()");

		boolean bContinue = true;
		String sfileName;
		int iBackupNum = 1;
		String  smHostLocation = ObjectUtils.getIAStringVariable("$SM_HOST_FILENAME_LOCATION$");
		File backupFile = new File(smHostLocation+sBackupExt);
		// Example: with conf.bk and conf.bk1 present, the loop finds conf.bk1 taken, copies to
		// conf.bk2 and deletes conf.bk; with no .bk file nothing happens.
		if (backupFile.exists()) {
  		while (bContinue) {
  			sfileName = backupFile.toString()+Integer.toString(iBackupNum);
  			File newFile = new File(sfileName);
  			if (!newFile.exists()) {
  				System.out.println("Making a copy of file: ");
				System.out.println("    "+backupFile.toString());
				System.out.println(" to: ");
				System.out.println("    "+newFile.toString());
				FileUtils.doCopyFile(backupFile, newFile);
				System.out.println("Delete file: "+backupFile.toString());
				backupFile.delete();
                bContinue = false;
            }
  			else {
                iBackupNum++;
            }
  		}
		}
	}

	public void uninstall(UninstallerProxy ip) throws InstallException {
	}

	@Override
	public String getInstallStatusMessage() {
		return "Making a copy of SmHost.conf.bk";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "";
	}
}
