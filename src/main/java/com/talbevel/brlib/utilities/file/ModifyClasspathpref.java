package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Adds lines to the end of Classpath.pref in the given directory, and removes them again on
 * uninstall.
 */
public class ModifyClasspathpref 
{
	public static final String FILENAME = "Classpath.pref";
   
	
	/**
     * Add lines to the Classpath.pref file. 
     * 
     * @param theList - strings to be added to file.
     * @param apachehome_dir - path to directory where file is found.
     * @return always 0.
     */
    public static int configure(ArrayList<String> theList, String apachehome_dir) 
    {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyClasspathpref.configure()");
        
        // An empty list returns before the file is created or backed up.
        if (theList.isEmpty()) {
    	    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("There's nothing to add to Classpath.pref");
    	    return 0;
        }
        
        File f = new File(apachehome_dir + File.separator + FILENAME);
        // A missing file is created empty so the remove and load steps below have a file to read.
        // A new file gets no backup, and a failure to create it is only logged.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) 
            {
                Object[] objects = { f.toString() };
                String theMessage = "{0} file cannot be created.";
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7017", theMessage, objects);
            }
        } else {
        	//Make a backup copy of Classpath.pref.
            try {
                FileUtils.backupFile(f);
            } catch (Exception e) 
            {
                Object[] objects = { f.toString() };
                String theMessage = "Unable to create a backup of file "+ objects[0] + ".";
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", theMessage, objects);
                e.printStackTrace();
            }
        }
        
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following strings will be added to "+ f);
        for (int z = 0; z < theList.size(); z++) 
        {
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   "+ theList.get(z).toString());
        }

        // remove the strings first so they are not added twice.
        FileUtils.removeStringsFromFile(theList, f);
        // insert strings into the file
        ArrayList newList = insertStrings(theList, f);
        // remove file 
        f.delete();
        // write out the strings
        FileUtils.writeArrayListToFileUnix(newList, new File(apachehome_dir 
        	+ File.separator + FILENAME));
        // Always returns 0, even if the file could not be created or backed up. On a rerun, lines
        // already present are removed and then appended again, so they end up at the end without
        // duplicates.
        return 0;
    }

    
    /**
     * 
     * @param theStringsToBeAdded - strings that need to be added.
     * @param f - file where strings should be added to.
     * @return - arraylist with file and the new strings.
     */
    private static ArrayList<String> insertStrings(ArrayList<String> theStringsToBeAdded,
            File f) 
    {
        // The new lines are appended at the end in the order given.
        ArrayList theFile = FileUtils.loadFileIntoArrayList(f);

        for (int z = 0; z < theStringsToBeAdded.size(); z++) 
        {
            theFile.add(theStringsToBeAdded.get(z).toString());
        }
        return theFile;
    } // end of method insertStrings()
    
    /**
     * Returns -1 if the file is missing. Otherwise it backs up the file, removes the lines and
     * returns 0. A failed backup does not stop the removal.
     */
    public static int unconfigure(ArrayList<String> theStringsToBeRemoved, 
 		String pathWhereFileExists)
    {
	    InstallerConstants.INSTALLER_LOG_HANDLER
	        .logMessage("ModifyClasspathpref.unconfigure()");
	    File f = new File(pathWhereFileExists + File.separator + FILENAME);
	    if (!(f.exists())) 
	    {
	        return -1;
	    } 
	    else 
	    {
	        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following strings will be removed from " + f);
	        for (int z = 0; z < theStringsToBeRemoved.size(); z++)
	            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + theStringsToBeRemoved.get(z).toString());

	        try {
	            FileUtils.backupFile(f);
	        } catch (Exception e) {
	            Object[] objects = { f.toString() };
	            String theMessage = "Unable to create a backup of file " + objects[0] + ".";
	            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", theMessage, objects);
	            e.printStackTrace();
	        }
	        
	        FileUtils.removeStringsFromFile(theStringsToBeRemoved, f);
	        return 0;
	    }
    }

}
