package com.talbevel.soainstall;

import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//////////////////////////////////////////////////////////////////////////////////////////////
//
// This class is used to modify the java.security file to remove the JSafe 
// service provider from the java.security file.
//
//////////////////////////////////////////////////////////////////////////////////////////////
public class UnconfigureJavaSecurityFile extends CustomCodeAction {

	PrintStream LOG_FILE_STREAM = System.out;

	/**
	 * Writes the message, prefixed with this class's name, to standard output.
	 */
	void strerror(String errorResult) {
		String INSTALL_NAME = this.getClass().getName();
		LOG_FILE_STREAM.println(INSTALL_NAME + ": " + errorResult);
	}

	void cp(File from, File to) throws IOException {
		try (BufferedInputStream in = new BufferedInputStream(
				new FileInputStream(from));
				BufferedOutputStream out = new BufferedOutputStream(
				new FileOutputStream(to))) {
			byte buffer[] = new byte[1024];
			int n;
			// read returns -1 at end of file, which ends the loop.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
		}
	}

	void createBackup(String source) throws IOException {
		File sourceFile = new File(source);
		// The backup path is the source path plus ".bak"; an existing backup is overwritten.
		String target = source.concat(".bak");
		File backupFile = new File(target);
		cp(sourceFile, backupFile);
	}

	public void install(InstallerProxy installerProxy) throws InstallException {

	}

	//
	// Try to remove the JSafe service provider at the given preference number.
	// This allows us to preserve all other user entries and modifications.
	//
	boolean removeJsafeServiceProvider(int preferenceNumber,
			String lineToRemove, ArrayList<String> list) {
		System.out
				.println("UnconfigureJavaSecurityFile.removeJsafeServiceProvider()");

		// Prepare a regex pattern that checks for the service provider lines
		// and extracts the service provider's preference number if it matches.
		String servicePattern = "^security[.]provider[.](\\d+)(=(.*))";

		Pattern p = Pattern.compile(servicePattern);
		boolean result = false;
		int removeIndex = -1;

		// Try to find the service provider at the given row number and remove
		// it
		for (int i = 0; i < list.size(); i++) {
			String current = list.get(i).toString();
			current = current.trim();
			Matcher m = p.matcher(current);
			if (m.find()) {
				int index = Integer.parseInt(m.group(1));
				if (index == preferenceNumber) {
					// The whole trimmed line must equal LINE_TO_REMOVE exactly; a matching number
					// alone is not enough.
					if (current.equals(lineToRemove)) {
						removeIndex = i;
						result = true;
					}
				}
				// Only providers after the removed one in file order are renumbered: removing 3
				// from 1..5 turns 4 into 3 and 5 into 4. Higher numbers earlier in the file are
				// left as they are.
				if (index > preferenceNumber && result == true) {
					// If result is true, then decrease the index number by 1
					// as the service with the preferred index number is
					// removed
					// messing up all the ordering.
					index--;
					String modifiedIndexString = new Integer(index).toString();
					String modified = "security.provider."
							+ modifiedIndexString + m.group(2);
					try {
						list.set(i, modified);
					} catch (Exception ex) {
						result = false;
						System.out.println("Exception faced!");
						ex.printStackTrace();
					}
				}
			}
		}

		if (result == true && removeIndex != -1) {
			// Removal waits until after the loop so the indices used by set stay valid.
			list.remove(removeIndex);
		}

		System.out
				.println("End of UnconfigureJavaSecurityFile.removeJsafeServiceProvider()");
		System.out.println(result);
		return result;
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
		System.out.println("UnconfigureJavaSecurityFile.uninstall()");

		try {
			String javaSecurityLocation = new String(
					up.substitute("$JAVA_SECURITY_LOC$"));
			String lineToRemove = new String(up.substitute("$LINE_TO_REMOVE$"));
			String preferenceStr = new String(up.substitute("$PREFERENCE$"));
			// A non-numeric PREFERENCE throws here and is caught below, leaving the file
			// untouched.
			int preference = Integer.parseInt(preferenceStr);

			File configFile = new File(javaSecurityLocation);

			if (!configFile.exists()) {
				strerror("Cannot open java.security at '"
						+ javaSecurityLocation
						+ "'. Please check if it exists and has the correct permissions.");
				return;
			}ArrayList<String> configFileLines = FileUtils
		.loadFileIntoArrayList(configFile);
			if (configFileLines.size() == 0) {
				strerror("The File '"
						+ javaSecurityLocation
						+ "' is found to not have any content. Thus, it will not be modified.");
				return;
			}
			if (removeJsafeServiceProvider(preference, lineToRemove,
					configFileLines)) {
				// A backup is made only when a line was removed, and before the file is
				// overwritten.
				this.createBackup(javaSecurityLocation);
				FileUtils.writeArrayListToFile(configFileLines, new File(
						javaSecurityLocation));
			}
		} catch (Exception ex) {
			strerror("Cannot unconfigure java.security file.");
			ex.printStackTrace();
		}

		System.out.println("End of UnconfigureJavaSecurityFile.uninstall()");
	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}
}
