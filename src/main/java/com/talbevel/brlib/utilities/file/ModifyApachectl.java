package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Rewrites the apachectl script. The given lines go right after the first line that begins with
 * STATUSURL=, and the script is made executable again.
 */
public class ModifyApachectl 
{
	public static final String PATHSEP = File.separator;
	public static final String FILENAME = "apachectl";
	/**
	 * Read once, when the class loads. It is used only to get $APACHE_BIN_DIR$ when the path
	 * derived from the server config does not exist.
	 */
	private static InstallerProxy ip = CustomCodeAction.installerProxy;

	/**
	 * Configure the apachectl file.
	 * 
	 * @param theList -
	 *            the lines to be added to the file.
	 * @param WSI -
	 *            the web server whose configuration path is used to locate the file.
	 * @return integer -
	 *            0, or -1 if the apachectl file cannot be found.
	 */
	public static int configure(ArrayList<String> theList, WebServerInterface WSI) 
	{
		// An empty list returns 0 without touching the file, so no backup, rewrite or chmod
		// happens.
		if (theList.isEmpty())
			return 0;
                // Drops the last 5 characters of the config path. For example, "/opt/apache/conf"
                // (16 chars) becomes "/opt/apache" (11 chars). The path must be at least 5
                // characters long, or substring throws.
                String apach_file_path = WSI.getServerConfigPath().substring(0,WSI.getServerConfigPath().length() - 5);
                File apachectl = new File(apach_file_path+PATHSEP+"bin"+PATHSEP+FILENAME);

                // apach_file_path may not point to a valid install location, so if the apachectl
                // file is not found, an additional check is done against $APACHE_BIN_DIR$
                if (!(apachectl.exists()))
                {
                    // $APACHE_BIN_DIR$ is taken as the bin directory itself, so no "bin" segment
                    // is added here.
                    apachectl = new File(ip.getVariable("$APACHE_BIN_DIR$")+PATHSEP+FILENAME);
                }
                if (!(apachectl.exists())) {
		    // APache_bin_config_path/apachectl doesn't exist!
		    Object[] objects = { FILENAME, apachectl.toString(), FILENAME};
		    String theMessage = "Unable to find " + objects[0] + " file.  " 
			+ "The installer is unable to config " + objects[1] + " programmatically. "
			+ "Please see the installation guide for how to manually configure the " + objects[2] + "file.";
		    // The file is left untouched, and -1 is the only failure this method reports.
		    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("5471", theMessage, objects);
		    return -1;
		} else {
		    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following strings will be added to " + apachectl);
		    for (int z=0; z<theList.size(); z++)
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + theList.get(z).toString());
		    
		    try {
			// A failed backup is only logged. The file is still removed and rewritten below.
			FileUtils.backupFile(apachectl);
		    } catch (Exception e) {
			Object[] objects = { apachectl.toString() };
			String theMessage = "Unable to create a backup of file " 
			    + objects[0] + ".";
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", theMessage, objects);
			e.printStackTrace();
		    }
		}

		ArrayList localList = new ArrayList();

		// Removing first keeps lines already in the file from being duplicated. removeStrings
		// rewrites the file on disk and insertStrings reloads it, so this order is required.
		removeStrings(theList, apachectl);
		ArrayList newList = insertStrings(theList, apachectl);

		// An empty or null result is only logged. Execution still goes on to delete and rewrite
		// the file.
		if ((null == newList) || (newList.isEmpty())) 
		{
			// the configuration changes could not be put together, most
			// likely because the apachectl file is corrupted.
		    Object[] objects = { apachectl.toString() };
		    String theMessage = "Unable to process configuration.  "
                        + "The {0} is most likely corrupted.";
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3457", theMessage, objects);
		}
		// The old file is deleted and a new one is written at the same path. That new file is why
		// the chmod below is needed.
		File whatToDelete = new File(apachectl.toString());
		whatToDelete.delete();
		File whatToAdd = new File(apachectl.toString());
		FileUtils.writeArrayListToFile(newList, whatToAdd);

		//
		// The file needs to be changed to executable mode.
		//
		ExecuteCommand ec = null;
		// chmod failure is only logged, and configure still returns 0.
		String cmd = "chmod +x " + whatToAdd.toString();
		try {
			ec = new ExecuteCommand(cmd);
			InstallerConstants.INSTALLER_LOG_HANDLER
					.logMessage("Successfully ran " + cmd);
		} catch (Exception x) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(
					"Caught Exception.  ExecuteCommand" + "\n"
							+ "Error executing: " + cmd);
			Object[] objects = { whatToAdd.toString() };
			String theMessage = "File " + objects[0] + " cannot "
					+ "be changed to have executable mode.";
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(
					"5455", theMessage, objects);
		}

		return 0;
	}

	/**
	 * Remove the specified lines from the file.
	 * 
	 * @param theStringsToBeRemoved -
	 *            the lines to be removed from the file.
	 * @param apachectl -
	 *            the file where the lines will be removed from.
	 */
	private static void removeStrings(ArrayList<String> theStringsToBeRemoved,
			File apachectl) 
	{
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyApachectl.removeStrings()");

		if (!theStringsToBeRemoved.isEmpty()) 
		{
			// load file into an arraylist
			ArrayList theFile = FileUtils.loadFileIntoArrayList(apachectl);
			
			// remove the string from the arraylist
			for (int k = 0; k < theStringsToBeRemoved.size(); k++) 
			{
				String removeThisString = theStringsToBeRemoved.get(k).toString();
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("String to be removed: " + removeThisString);
				// Every line equal to the entry is removed, not just the first one.
				while (theFile.contains(theStringsToBeRemoved.get(k))) 
				{
					theFile.remove(theFile.indexOf(theStringsToBeRemoved.get(k)));
				}
			}
			// delete the old file
			File f = new File(apachectl.toString());
			if (f.exists())
				f.delete();

			// create a new file
			try {
				// If creation fails, this is logged and the write is still attempted.
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				Object[] objects = { f.toString() };
				String theMessage = "Unable to create new file: {0}.";
				System.out.println("Unable to create new file:" + f.toString());
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3006", theMessage, objects);
			}

			// write the objects back to the new file
			FileUtils.writeArrayListToFile(theFile, f);
		}
	}

	/**
	 * Add the strings to the file.
	 * 
	 * @param theStringsToBeAdded -
	 *            The strings to be added.
	 * @param apachectl -
	 *            The file to add the strings to.
	 * @return ArrayList - the file with the lines added.
	 */
	private static ArrayList<String> insertStrings(ArrayList<String> theStringsToBeAdded,
			File apachectl) 
	{
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyApachectl.insertStrings()");
		ArrayList theFile = FileUtils.loadFileIntoArrayList(apachectl);

		putObjectsTogether(theStringsToBeAdded, theFile);
		return theFile;
	}
   

/**
 * Insert the apachectl lines into the arraylist that
 * contains the file to be updated.
 * 
 * @param theStringsToBeAdded -
 *            The lines to add to the arraylist.
 * @param theFile -
 *            The arraylist to add the lines to.
 */
private static void putObjectsTogether(ArrayList<String> theStringsToBeAdded,
		ArrayList<String> theFile) {
	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyApachectl.putObjectsTogether()");
	if (!theStringsToBeAdded.isEmpty()) {

	    // Add the lines after the STATUSURL= line.
	    int inx_stringToFind = ObjectUtils.getStringLocationBeginWith(
		"STATUSURL=", theFile, 0) + 1;
	    // The lines go just after the first STATUSURL= line. For example, if it is at index 10,
	    // they land at 11, 12, and so on. If the lookup gives -1, they go at the top of the file.
	    for (int i = 0; i < theStringsToBeAdded.size(); i++) {
		// Inserting at index + i keeps the given order of the lines.
		theFile.add(inx_stringToFind + i, theStringsToBeAdded.get(i));
	    }
	}
    }

    /**
     * Remove the specified strings in the ArrayList from the file.
     * 
     * @param theStringsToBeRemoved -
     *            The strings to be removed.
     * @param WSI -
     *            The web server whose configuration path is used to locate the file.
     * @return integer - 0 if successful. -1 if not.
     */
    public static int unconfigure(ArrayList<String> theStringsToBeRemoved,
			  WebServerInterface WSI) 
    {
	InstallerConstants.INSTALLER_LOG_HANDLER
	    .logMessage("ModifyApachectl.unconfigure()");
	// Same path derivation as configure. The config path must have at least 5 characters.
	String apach_file_path = WSI.getServerConfigPath().substring(0,WSI.getServerConfigPath().length() - 5);
	File apachectl = new File(apach_file_path+PATHSEP+"bin"+PATHSEP+FILENAME);

        // apach_file_path may not point to a valid install location, so if the apachectl
        // file is not found, an additional check is done against $APACHE_BIN_DIR$
        if (!(apachectl.exists()))
        {
            apachectl = new File(ip.getVariable("$APACHE_BIN_DIR$")+PATHSEP+FILENAME);
        }


	if (!(apachectl.exists())) 
	{
	    // APache_bin_config_path/apachectl doesn't exist!
	    Object[] objects = { FILENAME, apachectl.toString(), FILENAME};
	    String theMessage = "Unable to find " + objects[0] + " file.  " 
		+ "The installer is unable to unconfig " + objects[1] + " programmatically. "
		+ "Please see the installation guide for how to manually unconfigure the " + objects[2] + "file.";
	    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("5472", theMessage, objects);

	    return -1;
	} else {
	    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following strings will be removed from " + apachectl);
	    for (int z=0; z<theStringsToBeRemoved.size(); z++)
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + theStringsToBeRemoved.get(z).toString());

	    // Load file into an arraylist.
	    File bkupFile = new File(apachectl.toString());
	    // An empty file returns -1 before any backup or change is made.
	    ArrayList theFile = FileUtils.loadFileIntoArrayList(bkupFile);

	    if (theFile.isEmpty()) {
		return -1;
	    }
	    
	    // Remove all the strings that are in the stringsToBeRemoved.
	    for (int i = 0; i < theStringsToBeRemoved.size(); i++) 
	    {	    
		// Only one matching line is removed per entry, unlike removeStrings in configure, which
		// removes all equal lines.
		int inx = ObjectUtils.getStringLocation(theStringsToBeRemoved.get(i).toString(), theFile, 0);
		if (inx != -1) 
		{
		    theFile.remove(inx);
		}
	    }
	    
	    // create a backup of the file. then delete the file.
	    try {
		// A failed backup is only logged. The file is still deleted and rewritten.
		FileUtils.backupFile(bkupFile);
	    } catch (Exception e) {
		Object[] objects = { bkupFile.toString() };
		String theMessage = "Unable to create a backup of file " 
		    + "{0}.";
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", theMessage, objects);
		e.printStackTrace();
	    }
	    // The file is recreated from the list, so it must be made executable again below.
	    bkupFile.delete();

	    // Write the arraylist to a new file.
	    FileUtils.writeArrayListToFile(theFile, new File(bkupFile.toString()));

	    //
	    // The file needs to be changed to executable mode.
	    //
	    ExecuteCommand ec = null;
	    String cmd = "chmod +x " + bkupFile.toString();

	    try {
		ec = new ExecuteCommand(cmd);
		InstallerConstants.INSTALLER_LOG_HANDLER
		    .logMessage("Successfully ran " + cmd);
	    } catch (Exception x) {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(
			      "Caught Exception.  ExecuteCommand" + "\n"
			      + "Error executing: " + cmd);
		Object[] objects = { bkupFile.toString() };
		String theMessage = "File " + objects[0] + " cannot "
		    + "be changed to have executable mode.";
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(
			      "5455", theMessage, objects);
	    }

	    return 0;

	}
    }
} // end of class
