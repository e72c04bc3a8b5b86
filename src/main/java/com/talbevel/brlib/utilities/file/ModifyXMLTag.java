package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Replaces the content of the requested XML tag with the given string value in a file
 * 
 */
public class ModifyXMLTag extends CustomCodeAction {

	/**
	 * Creates a ModifyXmlTag
	 */
	public ModifyXMLTag() {

	}

	/**
	 * Modifies the requested tag
	 */
	public void install(InstallerProxy ip) throws InstallException {
		// The file path, tag name and new value all come from installer variables.
		String file = new String(ip.substitute("$CC_FILE$"));
		String tagName = new String(ip.substitute("$CC_TAG_NAME$"));
		String value = new String(ip.substitute("$CC_TAG_VALUE$"));
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyXMLTag " + tagName + " = " + value + " in: " + file);
		
		String strOpen = "<" + tagName + ">";
		String strClose = "</" + tagName + ">";

		File f = new File(file);
		if (f.exists() == false) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("File:" + file + " does not exist.");
		} else {
		
			String result = new String();
			String original = new String();
			
			try {
				// Lines are joined with the platform line separator.
				// Reading and writing use the platform default encoding.
				BufferedReader reader = new BufferedReader(new FileReader(f));
				try {
					while ((result = reader.readLine()) != null) {
						original += result + System.getProperty("line.separator");
					}
				} finally {
					reader.close();
				}
				
				// Only the first element is replaced. Example: in "<x><port>80</port></x>" with
				// tag "port", start is 3+6=9 and end is 11, giving "<x><port>" + value +
				// "</port></x>".
				int openIndex = original.indexOf(strOpen);
				int startingIndex = openIndex + strOpen.length();
				int endingIndex = original.indexOf(strClose, startingIndex);
				// An empty element, with the close tag right after the open tag, gives start ==
				// end. The value is then inserted between the tags.
				if (0 <= openIndex && startingIndex <= endingIndex) {
					original = original.substring(0, startingIndex) + value + original.substring(endingIndex);
					
					FileWriter writer = new FileWriter(file);
					try {
						writer.write(original);
						writer.flush();
					} finally {
						writer.close();
					}
				} else {
					InstallerConstants.INSTALLER_LOG_HANDLER
					.logMessage("Unable to get Tag from file: " + file);
				}
			} catch (IOException e) {
				// write an error
				Object[] fArgs = { tagName, f.toString() };
				String fMessage = "Unable to read line \"{0}\" from file: {1}.";
				e.printStackTrace();
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7008", fMessage, fArgs);
				throw new InstallException("Unable to modify tag " + tagName + " in file: " + f.toString());
			}
		}
	}

	/**
	 * Uninstalls the variable (Null operation)
	 */
	public void uninstall(UninstallerProxy uninstaller) throws InstallException {

	}

	/**
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
	 */
	public String getInstallStatusMessage() {
		return "";
	}

	/**
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
	 */
	public String getUninstallStatusMessage() {
		return "";
	}
}
