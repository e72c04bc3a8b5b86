package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.util.ArrayList;

/**
 * Modifies the magnus.conf file of a web server.
 */
public class ModifyMagnusConf {

	public static final String FILENAME = "magnus.conf";


	/**
	 * Add the necessary entries into the magnus.conf file.
	 *
	 * @param	modstrings Add the given strings to the file.
	 * @param	wsi web server whose configuration is modified.
	 * @return	0 if the list is empty or the strings were written, -1 if the file does not exist.
	 */
	public static int configure(ArrayList<String> modstrings, WebServerInterface wsi) {

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyMagnusConf.configure()");

		// An empty list returns 0 before the file is looked up, so a missing magnus.conf is not
		// reported in that case.
		if (modstrings.isEmpty()){
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("There's nothing to add to magnus.conf");
			return 0;
		}

		File conf = new File(wsi.getServerConfigPath()+File.separator+FILENAME);
		// A missing file returns -1 with nothing backed up or written.
		if (!conf.exists()){
			// The file doesn't exist, so just return.
			Object[] objs = {conf.toString()};
			String msg = "File " + conf + " does not exist.";
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3454", msg, objs);
			return -1;
		}

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following strings will be added to " + conf);

		try {
                    // A failed backup is only logged, and the file is still rewritten afterwards.
                    FileUtils.backupFile(conf);
                } catch(Exception e) {
                    Object[] objs = { conf.toString() };
                    String msg = "Unable to create a backup of file " + objs[0] + ".";
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", msg, objs);
                    e.printStackTrace();
                }
		for (int i=0; i<modstrings.size(); i++){
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + modstrings.get(i).toString());
		}

		// If the list is not empty then
		// strings need to be added.
		if (!modstrings.isEmpty()) {

			// Remove any strings in there first.
			removeStrings(modstrings,conf);

			// Now insert the strings.
			ArrayList list = insertStrings(modstrings, conf);
			// At this point the original file is backed up,
			// so remove it.
			conf.delete();

			// This is the same path as conf. After conf.delete() the file is written fresh from
			// the merged list.
			File f = new File(wsi.getServerConfigPath() + File.separator + FILENAME);
			FileUtils.writeArrayListToFile(list, f);

		}

        	return 0;

	}


	/**
	 * Remove the given lines from the magnus.conf file.
	 *
	 * @param	magnusstrings Remove the given strings from the file.
	 * @param	conf magnus.conf file to be modified.
	 * @return	-1 if the file is empty, 0 otherwise.
	 */
	private static int removeStrings(ArrayList magnusstrings, File conf){

		String thisString = "";
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyMagnusConf.removeStrings()");
		int rc = 0;
		Boolean touched = false;			// If the file was changed then it needs to be
							// written out to disk.

		// Load the file into memory.
		ArrayList list = FileUtils.loadFileIntoArrayList(conf);
		// An empty file is left untouched and -1 is returned. configure ignores this result and
		// still appends the new lines.
		if (list.isEmpty()) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("File: " + conf.toString() + " is empty.");
			return -1;
		}

		for (int i = 0; i<magnusstrings.size(); i++) {
			thisString = magnusstrings.get(i).toString();

			// if it's an ssl or clientauth string
			if (thisString.startsWith("ssl2") || thisString.startsWith("ssl3") || thisString.startsWith("clientauth")) {
				String test = "";
				// For ssl2, ssl3 and clientauth entries, only the key before the first space, or
				// else before the first '=', is matched. For example, "ssl3=on" and "ssl3 on" both
				// give "ssl3". The space is tested first, so "ssl3 = on" also gives "ssl3".
				if (thisString.indexOf(' ') >= 0 || thisString.indexOf('=') >= 0) {
					if (thisString.indexOf(' ') >= 0){
						test = thisString.substring(0, thisString.indexOf(' '));
					} else if (thisString.indexOf('=') >= 0) {
						test = thisString.substring(0, thisString.indexOf('='));
					}
				}

				// An entry with neither separator leaves test empty and removes nothing.
				if (!test.equals("")) {
					// Now find the string in the file
					// that begins with this string.
					int location = ObjectUtils.getStringLocationBeginWith(test, list, 0);
					// If the string is found
					// Then remove it.
					if (location != -1){
						// Only one line is removed for each such entry.
						list.remove(location);
						touched = true;
					}
				}
			} else {
				// It's not an ssl or clientauth string

				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Removing string that contains: " + thisString);

				// Loop and remove all the strings in the file
				// that matches the string that needs to
				// be removed.
				while (list.toString().indexOf(thisString) > -1){

					int s = ObjectUtils.getStringLocation(thisString, list, 0);
					if (s > -1){
						// Remove the string.
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Remove string: " + list.get(s).toString() + " at location: " + s);
						list.remove(s);
						touched = true;
					} else {
						break;
					}
				}
			}
		}

		// If the file was touched,
		// then it needs to be rewritten out.
		if (touched) {

			// Create a backup of the file.
                        try {
                            FileUtils.backupFile(conf);
                        } catch(Exception e) {
                            Object[] objs = { conf.toString() };
                            String msg = "Unable to create a backup of file " + objs[0] + ".";
                            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", msg, objs);
                            e.printStackTrace();
                        }
			// Now delete the original file so
			// it can be re-written.
			File f = new File(conf.toString());
			// insertStrings reloads the file from disk, so the removals reach the final content
			// only through this rewrite. When nothing was removed, the file stays as it is.
			conf.delete();
			FileUtils.writeArrayListToFile(list, f);
		}

        	return rc;

	}


	/**
	 * Insert the given lines into the file.
         * @param	magnusstrings Strings to be inserted into the file.
	 * @param	conf magnus.conf file to modify.
	 * @return	array containing the new contents of the file.
	 */
	private static ArrayList insertStrings(ArrayList magnusstrings, File conf) {

		String test = "";

		// Load the file into memory.
		ArrayList list = FileUtils.loadFileIntoArrayList(conf);

		for (int i = 0; i<magnusstrings.size(); i++) {

			// get the syntax name.
			String syntax = magnusstrings.get(i).toString();
			// the value after the separator
			String val = "";

			// ssl2, ssl3 and clientauth entries are written as key, one space, value. For example,
			// "clientauth=on" becomes "clientauth on". Other strings are appended unchanged.
			if (syntax.startsWith("ssl2") || syntax.startsWith("ssl3") || syntax.startsWith("clientauth")) {

				if (syntax.indexOf(' ') >= 0 || syntax.indexOf('=') >= 0) {
					if (syntax.indexOf(' ') >= 0){
						test = syntax.substring(0, syntax.indexOf(' '));
						val = syntax.substring(syntax.indexOf(' ') + 1);
					} else if (syntax.indexOf('=') >= 0) {
						test = syntax.substring(0, syntax.indexOf('='));
						val = syntax.substring(syntax.indexOf('=') + 1);
					}
				}

				// An entry without a separator, or with nothing after it, is dropped. test is kept
				// across iterations, but val is reset each time, so a stale key is never written.
				if (!test.equals("") && !val.equals("")){
					test = test + " " + val;
					list.add(test);
				}
			} else {
				list.add(syntax);
			}
		}

		return list;

	}

	/**
	 * Remove the given lines from the magnus.conf file.
	 *
	 * @param	modstrings Remove the given strings from the file.
	 * @param	wsi web server whose configuration is modified.
	 * @return	0 on completion, -1 if the file does not exist.
	 */
	public static int unconfigure(ArrayList<String> modstrings, WebServerInterface wsi) {

        	File conf = new File(wsi.getServerConfigPath()+File.separator+FILENAME);
		if (!conf.exists()){
			// The file doesn't exist, so just return.
            		return -1;
		}

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following strings will be removed from " + conf);
		for (int i=0; i<modstrings.size(); i++){
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + modstrings.get(i).toString());
		}

        	// The result of removeStrings is ignored, so an empty file still yields 0.
        	removeStrings(modstrings, conf);

        	return 0;

	}

}
