package com.talbevel.webagent.install;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.string.StringUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Determines the new smhost file location from PREVIOUS_HOST_CONFIG_PATH and stores it in
 * SM_HOST_FILENAME_LOCATION, covering the case where the smhost file was moved by the user
 * from the config directory.
 *
 */
public class GetHostConfDetails extends CustomCodeAction {

	/**
	 * Returns null rather than "", unlike the other actions in this package.
	 */
	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy ip) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("GetHostConfDetails.install()");
		String sSmHostFileName = "";
		String sOriginalInstallLocation = new String(ip.substitute("$ORIGINAL_INSTALL_LOCATION$"));
		String sPreviousHostFileLocation = new String(ip.substitute("$PREVIOUS_HOST_CONFIG_PATH$"));
		// Quotes are stripped before splitting, so a quoted path does not leave a quote on the
		// file name.
		String sPreviousHostFileLocationNew = StringUtils.stripFrontEndDoubleQuotes(sPreviousHostFileLocation);
		
		// Splits on the last backslash. Without one, the directory is left null and no new
		// location is built.
		int iLastSep = sPreviousHostFileLocationNew.lastIndexOf("\\");
		String sSmhostfilename = sPreviousHostFileLocationNew.substring(iLastSep+1);
		String sSmHostFileDir = iLastSep < 0 ? null : sPreviousHostFileLocationNew.substring(0, iLastSep);
		
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("previous smhost file"+ " " + "name" +" "+ sSmhostfilename);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("previous smhost file"+ " " + "directory"+ " "+ sSmHostFileDir);
		
		// Still inside the original install location: point to the win64 config directory
		if(null != sSmHostFileDir && (sSmHostFileDir + "\\").startsWith(sOriginalInstallLocation.endsWith("\\") ? sOriginalInstallLocation : sOriginalInstallLocation + "\\"))
		{
			// Replaces the last directory component with win64\config. Example:
			// "C:\WA\config\SmHost.conf" under install location "C:\WA" gives the directory
			// "C:\WA\win64\config". The prefix test matches whole path components only.
			sSmHostFileDir = sSmHostFileDir.substring(0, sSmHostFileDir.lastIndexOf("\\")) + File.separator + "win64" + File.separator + "config";
			
		}
		if (null != sSmHostFileDir && null != sSmhostfilename) {
			sSmHostFileName = sSmHostFileDir + InstallerConstants.FILE_SEPARATOR + sSmhostfilename;
		}
		
		// Set even when empty, so later steps always see the variable defined.
		ip.setVariable("$SM_HOST_FILENAME_LOCATION$", sSmHostFileName);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("new smhostfile location"+ " " + sSmHostFileName);
		

	}

	public void uninstall(UninstallerProxy up) throws InstallException {

	}

}
