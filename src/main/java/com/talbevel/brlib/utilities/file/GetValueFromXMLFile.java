/*
 * Installer action that, on install, reads the file named by $FILE_TO_READ$ into one string, takes
 * the text between the first <NAME> and the next </NAME>, where NAME is $TOKEN_NAME$, and stores
 * it trimmed in the variable literally named $TOKEN_VALUE$. The tags are matched by plain string
 * search, so a start tag with attributes or spaces will not match. Read errors are logged, and the
 * search then runs on whatever text was read.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 
 * Reads the text between the opening and closing tags of a named element in
 * an XML file and stores it in $TOKEN_VALUE$.
 *
 */
public class GetValueFromXMLFile extends CustomCodeAction {

	public GetValueFromXMLFile() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	@Override
	public void install(InstallerProxy ipc) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("GetValueFromXMLFile.install()");
		String sFileName = new String(ipc.substitute("$FILE_TO_READ$"));
		String sTokenName = new String(ipc.substitute("$TOKEN_NAME$"));
		String sStartTag = "<" + sTokenName + ">";
		String sStopTag = "</" + sTokenName + ">";
		String sStanza = new String();
		String inputLine = new String();

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Getting Token Name: " + sTokenName + " from XML file: " + sFileName);
		File fIn = new File(sFileName);

		// Check to make sure the file exists
		if (fIn.exists() == false) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("File:" + sFileName + " does not exist.");
		} else {

			// Load the file into a string so we can process it.
			try {
				BufferedReader bIn = new BufferedReader(new FileReader(fIn));
				try {
					while ((inputLine = bIn.readLine()) != null) {
						// Lines are joined with no separator, so "<a>" then " x" then "</a>"
						// becomes "<a> x</a>".
						sStanza += inputLine;
					}

					bIn.close();
				} catch (IOException ioe) {
					Object[] args = { sTokenName, fIn.toString() };
					String message = "Unable to read line \"{0}\" from file: {1}.";
					ioe.printStackTrace();
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7008", message, args);

				}
			} catch (FileNotFoundException fnfe) {
				// FileReader can still fail after the exists check, for example when the path is a
				// directory; sStanza then stays empty and the search below sets $TOKEN_VALUE$ to
				// null.
				Object[] args = { fIn.toString() };
				String message = "File {0} does not exist.";
				fnfe.printStackTrace();
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7010", message, args);
			}

			// Now get the candidate line
			int siStartTag = sStanza.indexOf(sStartTag) + sStartTag.length();
			// The stop tag is searched only after the start tag, so an earlier closing tag of the
			// same name is skipped.
			int siStopTag = sStanza.indexOf(sStopTag, siStartTag);

			// A missing start tag makes siStartTag equal to the tag length minus one, so it is
			// checked directly. A missing stop tag (-1) or an empty element like "<p></p>" fails
			// the siStartTag < siStopTag test and also gives null.
			if (-1 == sStanza.indexOf(sStartTag) || !(siStartTag < siStopTag)) {
				ipc.setVariable("$TOKEN_VALUE$", null);
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to get Token Name from file: " + sFileName);
			} else {
				// Example: token "port" and text "<port>80</port>" give siStartTag 6, siStopTag 8,
				// and the value "80".
				String sTokenValue = sStanza.substring(siStartTag, siStopTag);
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Token Value: " + sTokenValue.trim());
				ipc.setVariable("$TOKEN_VALUE$", sTokenValue.trim());
			}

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
