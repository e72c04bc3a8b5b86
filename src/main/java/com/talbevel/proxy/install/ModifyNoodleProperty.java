/*
 * Updates the installed noodle properties file after an install that left a backup copy beside it.
 * install merges the backup into the installed file and swaps three provider and SSL lines for
 * their new values. getCommentValues then carries the backup's commented-out properties into the
 * installed file. All of this runs only when the install directory, the installed file and the
 * backup file all exist.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ModifyNoodleProperty extends CustomCodeAction {

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy ip) throws InstallException {
		String installLocation = installerProxy
				.substitute("$USER_INSTALL_DIR$");
		
	    String wgInstallPath = installLocation + InstallerConstants.NOODLE_PROPERTIES;
	    String bkupFilePath = installLocation + InstallerConstants.NOODLE_PROPERTIES_BAK;     		
				
	    if(FileUtils.isFileExists(installLocation) 
	    		&& FileUtils.isFileExists(wgInstallPath) 
	    		&& FileUtils.isFileExists(bkupFilePath)) {
				
			InstallerConstants.INSTALLER_LOG_HANDLER
					.logMessage("Modofying the noodles.property file "
							+ wgInstallPath);

            // Merging first means the replacements below also apply to whatever the merge leaves
            // in the file.
            FileUtils.mergePropertyFiles(bkupFilePath, wgInstallPath);
			
			// The old and new lists pair up by position; the second old provider line is replaced
			// by an empty string.
			ArrayList<String> oldList = new ArrayList<String>();
			oldList.add("provider.0=com.rsa.jsse.JsseProvider");
			oldList.add("provider.1=com.rsa.jsafe.provider.JsafeJCE");
			oldList.add("ssl.config=com.talbevel.util.RSASSLConfig");
					
			ArrayList<String> newList = new ArrayList<String>();
			newList.add("provider.0=org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider");
			newList.add("");
			newList.add("ssl.config=com.talbevel.util.SmSSLConfig");
			
			FileUtils.replaceStringInFile(new File(wgInstallPath), oldList, newList);

			// Runs last, after the merge and the replacements, so a comment from the backup
			// replaces any active entry with the same name.
			getCommentValues(wgInstallPath, bkupFilePath);
			
			InstallerConstants.INSTALLER_LOG_HANDLER
					.logMessage("Modification done for noodles.property");
		}			
	}
	
	public void uninstall(UninstallerProxy up) throws InstallException {
	}	
	
	/**
	 * Runs getCommentValues on its own, on two fixed Windows paths.
	 */
	public static void main(String args[]) {
		getCommentValues("C:\\noodle\\noodle.properties", "C:\\noodle\\noodle.properties.bkp");
	}
	
	/**
	 * Commented-out properties with these names, compared ignoring case, are never carried over.
	 */
	static final String[] IGNORED_PROPERTIES = {
        "httpconnectionpool",
        "httpclient",
        "httpconnectionpool.factory",
        "ssl.SocketFactory.provider",
        "filter._cookielessfederation_.class" ,
        "filter._cookielessfederation_.order",
        "ssl.config"
    };

	/**
	 * Carries the commented-out properties of the backup file over to the
	 * installed file, replacing the active entry of the same name or
	 * appending the comment when no such entry exists.
	 */
	public static void getCommentValues(String wgInstallNoodlePath,
			String bkUpNoodlePath) {

		ArrayList<String> aryBkUpProp = FileUtils
				.loadFileIntoArrayList(new File(bkUpNoodlePath));
		String sLine = "";
		String strRemovePrefix = "";
		String strPropName = "";
		// Insertion order is kept, so unmatched comments are appended in the order they appear in
		// the backup.
		Map<String, String> mapCmnts = new LinkedHashMap<String, String>();
		boolean ignoreProperty;
		for (Iterator i = aryBkUpProp.iterator(); i.hasNext();) {
			ignoreProperty = false;
			sLine = i.next().toString().trim();
			// The name is the text between "#" and the first "=", with leading spaces dropped, so
			// "# foo=1" gives "foo". A later duplicate replaces the stored line but keeps the first position.
			if (sLine.startsWith("#") && sLine.contains("=")) {
				strRemovePrefix = sLine.substring(1).trim();
				strPropName = strRemovePrefix.substring(0, 
						strRemovePrefix.indexOf("="));
				for(int count = 0; count < IGNORED_PROPERTIES.length; count++) {
					if(IGNORED_PROPERTIES[count].equalsIgnoreCase(strPropName)) {
						ignoreProperty = true;
						break;
					}
				}
				if(!ignoreProperty)
					mapCmnts.put(strPropName, sLine);
				
			}
		}

		// With no comments to carry, the installed file is neither read nor rewritten.
		if (!mapCmnts.isEmpty()) {
			ArrayList<String> arrWGInstall = FileUtils
					.loadFileIntoArrayList(new File(wgInstallNoodlePath));
			for (Iterator<Map.Entry<String, String>> iterator = mapCmnts.entrySet()
					.iterator(); iterator.hasNext();) {
				boolean cmntFound = false;
				Map.Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				String checkKey = "";
				int index = 0;
				int iIndex = 0;
				String sComment = "";
				// The loop counts lines itself because the iterator gives no position; index
				// always matches the current line.
				for (Iterator j = arrWGInstall.iterator(); j.hasNext();) {
					sComment = j.next().toString().trim();
					// Only active lines are candidates; a line whose first '=' is at position 0
					// has no name and is skipped.
					if (!(sComment.startsWith("#"))) {
						iIndex = sComment.indexOf("=");
						if (iIndex > 0) {
							if (sComment.substring(0, iIndex)
									.equalsIgnoreCase(key)) {
								// Only the first matching active line is replaced by the comment,
								// e.g. an active "foo=2" becomes "# foo=1", which disables the
								// setting.
								arrWGInstall.set(index, value);
								cmntFound = true;
								break;
							}
						}
					}
					index = index + 1;
				}
				if (cmntFound == false) {
					// With no active entry of that name, the comment goes at the end of the file.
					arrWGInstall.add(value);
				}
			}
			// Unchanged lines are written as loaded; each replaced or added line is the trimmed
			// comment line from the backup.
			FileUtils
					.writeArrayListToFile(arrWGInstall, new File(
							wgInstallNoodlePath));
		}
	}
}
