/*
 * Adds lines to and removes lines from the mime.types file in the directory a web server reports
 * as its configuration path. configure backs the file up, strips any copies of the given lines
 * through FileUtils, then builds the new contents in memory with insertStrings and rewrites the
 * whole file. insertStrings puts the lines just above the type=magnus-internal line when it is
 * found, or appends them followed by that line. unconfigure removes the lines only from a file
 * that exists and is not empty.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.util.ArrayList;

public class ModifyMimeTypes {

	public static final String FILENAME = "mime.types";

	public static int configure(ArrayList<String> modstrings, WebServerInterface wsi) {

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyMimeTypes.configure()");

		// An empty list leaves the file untouched and counts as success.
		if (modstrings.isEmpty()){
            		return 0;
		}

        	File conf = new File(wsi.getServerConfigPath() + File.separator + FILENAME);

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following strings will be added to " + conf);
		for (int i=0; i<modstrings.size(); i++){
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + modstrings.get(i).toString());
		}

		// A backup failure is only logged, and the edit still goes ahead.
		try {
                    FileUtils.backupFile(conf);
                } catch(Exception e) {
                    Object[] objs = { conf.toString() };
                    String msg = "Unable to create a backup of file " + objs[0] + ".";
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", msg, objs);
                    e.printStackTrace();
                }

		// Remove any existing strings first
		FileUtils.removeStringsFromFile(modstrings, conf);

		// Add the strings.
		ArrayList list = insertStrings(modstrings, conf);
 		// The list already holds the full new contents, so the old file is deleted and a fresh one
 		// is written at the same path.
 		conf.delete();

		File f = new File(wsi.getServerConfigPath() + File.separator + FILENAME);
		FileUtils.writeArrayListToFile(list, f);

        	return 0;

	}

	private static ArrayList insertStrings(ArrayList modstrings, File conf) {

		int location = 0;


		// Load the file into memory.
		ArrayList lines = FileUtils.loadFileIntoArrayList(conf);

		// If type=magnus-internal exists then add our
		// changes right above it.
		// Otherwise add the changes to the bottom of the file.
		// and add type=magnus-internal.
		location = ObjectUtils.getStringLocation("type=magnus-internal", lines, 0);
		if (location != -1){
			for (int i=0; i<modstrings.size(); i++){
				// Each line goes in at the same index and pushes the earlier ones down, so they
				// end up above the marker in reverse order. With lines A and B and the marker at
				// 5, the result is B at 5, A at 6 and the marker at 7.
				lines.add(location, modstrings.get(i).toString());
			}
		} else {
			for (int i=0; i<modstrings.size(); i++){
				lines.add(modstrings.get(i).toString());
			}
			// With the marker added after the new lines, a later configure call inserts above it.
			lines.add("type=magnus-internal");
		}
		return lines;
	}

	public static int unconfigure(ArrayList<String> modstrings, WebServerInterface wsi) {

        	File conf = new File(wsi.getServerConfigPath() + File.separator + FILENAME);

		// Check to see if the file exists.
		if (!conf.exists()){
            		return -1;
		}

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following strings will be removed from " + conf);
		for (int i=0; i<modstrings.size(); i++){
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + modstrings.get(i).toString());
		}

		// The contents are loaded only to reject an empty file before any backup or removal.
		ArrayList array = FileUtils.loadFileIntoArrayList(conf);

		if (array.isEmpty()){
			return -1;
		}

		try {
                    FileUtils.backupFile(conf);
                } catch(Exception e) {
                    Object[] objs = { conf.toString() };
                    String msg = "Unable to create a backup of file {0}.";
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", msg, objs);
                    e.printStackTrace();
                }

        	FileUtils.removeStringsFromFile(modstrings, conf);

        	return 0;

	}

}
