package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * <p>Inserts the contents of one file into another file.</p>
 * 
 * <p>$CC_CONFIG_FILE$ is the configuration file to change. $CC_UPDATE_FILE$ is the
 * file which holds the text to insert. $CC_LINE$ is the text in the configuration file
 * in front of whose first occurrence the contents are placed.</p>
 * 
 * <p>Failures are logged.</p>
 *
 */
public class InsertFileIntoFile extends CustomCodeAction {

	public InsertFileIntoFile() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	@Override
	public void install(InstallerProxy ipc) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("InsertFileIntoFile.install()");
		String sUpdateFile = ipc.substitute("$CC_UPDATE_FILE$");
		String sConfigFile = ipc.substitute("$CC_CONFIG_FILE$");
		String sLocation = ipc.substitute("$CC_LINE$");

		try {
			// Every line is rewritten with the platform separator, so the original line endings
			// are replaced and both parts end with a trailing separator.
			String sEol = System.getProperty("line.separator");

			// Copy the config file into a StringBuffer
			BufferedReader in = new BufferedReader(new FileReader(sConfigFile));
			String line = "";
			StringBuffer buffer = new StringBuffer();
			while ((line = in.readLine()) != null) {
				buffer.append(line).append(sEol);
			}
			String sConfig = buffer.toString();
			in.close();

			// Copy the file with the changes into a StringBuffer
			in = new BufferedReader(new FileReader(sUpdateFile));
			buffer = new StringBuffer();

			while ((line = in.readLine()) != null) {
				buffer.append(line).append(sEol);
			}
			String sUpdate = buffer.toString();
			in.close();

			// Input sUpdate into sConfig at sLocation
			int loc = sConfig.indexOf(sLocation);
			StringBuffer newConfig = new StringBuffer((sConfig.length() + sUpdate.length()));
			// The update goes in front of the match, e.g. config "A,B", location "B", update "X"
			// gives "A,X,B".
			newConfig.append(sConfig.substring(0, loc));
			newConfig.append(sUpdate);
			newConfig.append(sConfig.substring(loc));

			// Write this back out.
			FileWriter fos = new FileWriter(sConfigFile);
			fos.write(newConfig.toString());
			fos.flush();
			fos.close();

		} catch (Exception e) {
			Object[] args = { sUpdateFile, sConfigFile, sLocation };
			String message = "Unable to insert file " + args[0] + " into " + args[1] + " after line " + args[2] + ".";
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7029", message, args);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
	 */
	@Override
	public String getInstallStatusMessage() {
		return "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
	 */
	@Override
	public String getUninstallStatusMessage() {
		return "";
	}

}
