package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 
 * Adds lines to and removes lines from the Apache environment file
 * (ps-env-setup.sh by default) in the bin directory of the web server.
 * 
 * The methods in this class can:
 * <TABLE>
 * <TR><TD>configure</TD><TD>Adds the given lines to the top of the environment file.</TD></TR>
 * <TR><TD>unconfigure</TD><TD>Removes the given lines from the environment file.</TD></TR>
 * <TR><TD>removeStrings</TD><TD>Removes designated strings from the environment file.</TD></TR>
 * <TR><TD>insertStrings</TD><TD>Inserts designated strings into the environment file.</TD></TR>
 * <TR><TD>putObjectsTogether</TD><TD>Puts two object togather for the insertStrings method.</TD></TR>
 * <TR><TD>setFileName</TD><TD>Sets a custom file name which should be accessed in the Apache directory.</TD></TR>
 * </TABLE>
 *
 */
public class ModifyApacheEnv {

	/* Definitions */
	public static final String PATHSEP = File.separator;

	/* Default name of the environment file. */
	public static String FILENAME = "ps-env-setup.sh";

	/* This is supplied by the installer itself */
	private static InstallerProxy ip = CustomCodeAction.installerProxy;

	/**
	 * Put objects into the Apache environment file.
	 * 
	 * @param list
	 *          - The list of objects to add into the environment file.
	 * @param wsi
	 *          - the Web Server interface
	 * @return 0
	 */
	public static int configure(ArrayList<String> list, WebServerInterface wsi) {
		// configure returns 0 on every path, including when nothing was written.
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyApacheEnv.configure()");
		ArrayList<String> tmpAList;
		/* First, check to make sure there's something to add in */
		if (list.isEmpty())
			return 0;

		/* First, get the source file */
		String sApacheEnvPath = wsi.getServerConfigPath().substring(0, wsi.getServerConfigPath().length() - 5) + PATHSEP + "bin" + PATHSEP + FILENAME;

		// The path drops the last 5 characters of the config path, e.g. "/opt/apache/conf" gives
		// "/opt/apache/bin/ps-env-setup.sh". A config path shorter than 5 characters throws.
		File f = new File(sApacheEnvPath);
		File parentDir = new File(f.getParent().toString());
		// $APACHE_BIN_DIR$ is used only when the derived bin directory is missing, and only if it
		// is non-empty.
		if (!parentDir.exists()) {
			Object oTmpApacheFile = ip.getVariable("$APACHE_BIN_DIR$");
			String sTmpApacheFile = (oTmpApacheFile == null) ? "" : oTmpApacheFile.toString();
			if (!sTmpApacheFile.equals("") && null != sTmpApacheFile) {
				f = new File(sTmpApacheFile + PATHSEP + FILENAME);
			}
		}

		/* Now let the users know what we are about to process */
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following strings will be added to " + f);
		for (int i = 0; i < list.size(); i++) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + list.get(i).toString());
		}

		tmpAList = new ArrayList<String>();
		// The backup is taken before removeStrings rewrites the file. A backup failure is logged
		// and processing continues.
		if (f.exists()) {

			try {
				FileUtils.backupFile(f);
			} catch (Exception e) {
				Object[] args = { f.toString() };
				String message = "Unable to create a backup of file " + args[0] + ".";
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", message, args);
				e.printStackTrace();
			}

			/* There are lines to be added, so remove whatever is in there */
			removeStrings(list, f);

			/* Place the lines into the file */
			tmpAList = insertStrings(list, f);

			/* Did the append fail? */
			if (tmpAList.isEmpty() || tmpAList == null) {
				Object args[] = { f.toString() };
				String message = "Unable to process configuration.  The {0} is most likely corrupted.";
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3457", message, args);
			}
		} else {
			// With no existing file, the new file holds only the given lines.
			tmpAList = list;
		}

		/* And write the new file */
		f.delete();
		FileUtils.writeArrayListToFile(tmpAList, new File(f.toString()));

		return 0;
	}

	/**
	 * Remove the named strings from the designate file.
	 * 
	 * @param list
	 *          - The list of objects to remove from the environment file.
	 * @param f
	 *          - The environment file
	 */
	private static void removeStrings(ArrayList<String> list, File f) {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyApacheEnv.removeStrings()");
		if (!list.isEmpty()) {
			/* Load the file into a variable */
			ArrayList<String> alFlatList = FileUtils.loadFileIntoArrayList(f);

			/* Remove the items in the file */
			for (int i = 0; i < list.size(); i++) {
				String sStringToBeRemoved = list.get(i).toString();
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("String to be removed: " + sStringToBeRemoved);
				// Only whole lines equal to the entry are removed, and every copy is removed.
				while (alFlatList.contains(list.get(i))) {
					alFlatList.remove(alFlatList.indexOf(list.get(i)));
				}
			}
			// The file is rewritten even when no line was removed.
			File newFile = new File(f.toString());
			/* and write the file, again */
			if (newFile.exists()) {
				newFile.delete();
			}
			try {
				// If creation fails, the error is logged under 3006 and the write is still
				// attempted.
				newFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				Object[] args = { newFile.toString() };
				String message = "Unable to create new file: {0}.";
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3006", message, args);
			}
			FileUtils.writeArrayListToFile(alFlatList, newFile);
		}
	}

	/**
	 * Loads the file and puts the given lines in front of its contents.
	 */
	private static ArrayList<String> insertStrings(ArrayList<String> list, File f) {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyApacheEnv.insertStrings()");
		ArrayList<String> alFileContents = FileUtils.loadFileIntoArrayList(f);
		putObjectsTogether(list, alFileContents);

		return alFileContents;
	}

	/**
	 * Merge two sets of objects.
	 * 
	 * @param list
	 *          - The list of objects to add into the destination
	 * @param alFileContents
	 *          - The destination
	 */
	private static void putObjectsTogether(ArrayList<String> list, ArrayList<String> alFileContents) {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyApacheEnv.putObjectsTogether()");
		if (!list.isEmpty()) {
			/* Place the lines into the file */
			for (int i = 0; i < list.size(); i++) {
				// Inserting at index i keeps the given order at the top, e.g. ["a","b"] into ["x"]
				// gives ["a","b","x"].
				alFileContents.add(i, list.get(i).toString());
			}
		}
	}

	/**
	 * Allow the user to set a new file name if the default isn't good enough.
	 * 
	 * @param sName
	 *          - The new file name to use
	 */
	public static void setFileName(String sName) {
		// FILENAME is static, so the new name applies to every later configure and unconfigure
		// call in this JVM.
		FILENAME = sName;
	}

	/**
	 * Remove items from the Apache environment file.
	 * 
	 * @param list
	 *          - The list of objects to remove from the environment file.
	 * @param wsi
	 *          - the Web Server interface
	 * @return 0 on success, -1 if the file is missing or empty
	 */
	public static int unconfigure(ArrayList<String> list, WebServerInterface wsi) {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyApacheEnv.unconfigure()");

		/* First, get the source file */
		String sApacheEnvPath = wsi.getServerConfigPath().substring(0, wsi.getServerConfigPath().length() - 5) + PATHSEP + "bin" + PATHSEP + FILENAME;

		File f = new File(sApacheEnvPath);
		File parentDir = new File(f.getParent().toString());
		if (!parentDir.exists()) {
			Object oTmpApacheFile = ip.getVariable("$APACHE_BIN_DIR$");
			String sTmpApacheFile = (oTmpApacheFile == null) ? "" : oTmpApacheFile.toString();
			if (!sTmpApacheFile.equals("") && null != sTmpApacheFile) {
				f = new File(sTmpApacheFile + PATHSEP + FILENAME);
			}
		}
		if (false == f.exists()) {
			Object[] args = { FILENAME, f.toString(), FILENAME };
			String message = "Unable to find " + args[0] + " file.  The installer is unable to unconfig " + args[1] + " programmatically. Please see the installation guide for how to manually unconfigure the " + args[2] + "file.";
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("5472", message, args);
			return -1;
		}

		/* Now let the users know what we are about to process */
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following strings will be removed from " + f);
		for (int i = 0; i < list.size(); i++) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + list.get(i).toString());
		}

		/* Load the file into a variable */
		ArrayList<String> alFlatList = FileUtils.loadFileIntoArrayList(f);
		// An empty file is left untouched, with no backup, and reports -1.
		if (alFlatList.isEmpty()) {
			return -1;
		}

		// id stays 0 for every lookup. Each entry removes at most one line, unlike removeStrings,
		// which removes every copy.
		int id = 0;
		/* Remove the items in the file */
		for (int i = 0; i < list.size(); i++) {
			int iIndex = ObjectUtils.getStringLocation(list.get(i).toString(), alFlatList, id);
			if (iIndex != -1)
				alFlatList.remove(iIndex);
		}

		/* Backup the current file */
		try {
			// The backup is made after the lines are computed but before the file is deleted.
			FileUtils.backupFile(f);
		} catch (Exception e) {
			Object[] args = { f.toString() };
			String message = "Unable to create a backup of file {0}.";
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", message, args);
			e.printStackTrace();
		}

		/* Write the file, again. Is it empty now? */
		f.delete();
		if (!alFlatList.isEmpty() && null != alFlatList) {
			FileUtils.writeArrayListToFile(alFlatList, new File(f.toString()));
		}

		return 0;
	}
}
