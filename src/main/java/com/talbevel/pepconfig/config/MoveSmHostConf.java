/*
 * Moves a leftover backup of the host configuration file aside. When <path>.bk exists for the path
 * in $SM_HOST_FILENAME_LOCATION$, it is copied to the first unused numbered name, <path>.bk1,
 * <path>.bk2 and so on, and the .bk file is then deleted. When no .bk file exists, nothing
 * happens.
 */
package com.talbevel.pepconfig.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class MoveSmHostConf
	extends CustomCodeAction
{

	private static final String sBackupExt = ".bk";

	//***********************************************************************
	//						    INSTALLER METHODS
	//***********************************************************************
	public void install(InstallerProxy prox) throws InstallException
	{
		System.out.println("MoveSmHostConf.install()");
		
		int iFileIndex = 1;
				
		/* Move the backup file over so we can run the installer multiple times
		 *  on the same Java Agent. */
		String sBackupFileLocation = ObjectUtils.getIAStringVariable(
			"$SM_HOST_FILENAME_LOCATION$");
		File fHostConfigBackupFileLocation = new File(sBackupFileLocation+sBackupExt);			
				
		//	Check on a previous backup file exists.
		if (fHostConfigBackupFileLocation.exists())
		{
			boolean bNotCopied = true;
			do 
			{
				// Example: with host.conf.bk1 and host.conf.bk2 already present, indexes 1 and 2
				// are tested and passed, then the copy goes to host.conf.bk3 and the loop stops
				// because bNotCopied is now false.
				File fCopyFileName = new File(fHostConfigBackupFileLocation.toString()+Integer.toString(iFileIndex));
				if (!fCopyFileName.exists())
				{
					bNotCopied = false;

					System.out.println("Making a copy of file: ");
					System.out.println("    "+fHostConfigBackupFileLocation.toString());
					System.out.println(" to: ");
					System.out.println("    "+fCopyFileName.toString());
					FileUtils.doCopyFile(fHostConfigBackupFileLocation,
						fCopyFileName );
					System.out.println("Delete file: "+fHostConfigBackupFileLocation.toString());
						
					// The delete comes after the copy, so the .bk name is freed only once its copy
					// has been made.
					fHostConfigBackupFileLocation.delete();
				}
				iFileIndex++;
			} while (bNotCopied);
		}				
	}

	//***********************************************************************
	//						   UNINSTALLER METHODS
	//***********************************************************************
	public void uninstall(UninstallerProxy prox) throws InstallException
	{

	}


	public String getInstallStatusMessage()
	{
		return "Making a copy of SmHost.conf.bk";
	}


	public String getUninstallStatusMessage()
	{
		return "";
	}
}
