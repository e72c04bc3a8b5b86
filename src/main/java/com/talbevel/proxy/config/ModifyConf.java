package com.talbevel.proxy.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Static helpers that back up a configuration file and then rewrite it by replacing name tags with
 * values.
 */
public class ModifyConf {

    /**
     * This method updates the given configuration file to contain the information
     * supplied by the user.
     * 
     * @param sAL - list of strings to place in the configuration file
     * @param fileloc - name of configuration file to be updated
     * @return 0 on success, -1 if there is nothing to update
     */
    public static int configure(ArrayList<String> sAL, File fileloc) {
    	System.out.println("ModifyConf.configure()");
        
        // create the backup file for restoring during uninstall
    	if (!fileloc.exists()) {
            // A missing file is first recreated from the original data, so the backup below and
            // the edits always have a file to work on.
            FileUtils.writeArrayListToFile(ConfiguredData.loadOriginalDataFile(fileloc.toString()), fileloc);    		
    	}
    	
    	try {
            // The backup is stored before any early return or rewrite; a failure here is only
            // printed and configuration goes on.
            ConfiguredData.storeDataFile(fileloc);
    	} catch (Exception e) { e.printStackTrace(); }
        
        // Verify that there is information to be set
    	if (sAL.isEmpty()) {
    		System.out.println("ArrayList: sAL is empty.  Cannot update " + fileloc.toString());
    		// The backup has already been stored, but the file itself is left as it was.
    		return -1;
    	}
    	
    	System.out.println("Updating the " + fileloc + " with the following information:");
        for (int i = 0; i < sAL.size(); i++) 
        {
            System.out.println("   " + sAL.get(i).toString());
        }
        

        ArrayList<String> configArrayList = new ArrayList<String>();

        configArrayList = insertStrings(sAL, fileloc);
        
        //Report if something went wrong
        if (configArrayList == null || configArrayList.isEmpty()) {
        	InstallExceptionHandler eh = new InstallExceptionHandler();
        	eh.displayAndLogMessage("3459", "Unable to process configuration.  File {0} doesn't exist or is corrupted.", new Object[] {fileloc.toString()});
        	return -1;
        }
        
        // Rewrite file over old (already backed up above)
        File configToolFile = new File(fileloc.toString());
        System.out.println("Updating file: " + configToolFile.toString());
        // The whole file is overwritten with the edited lines.
        FileUtils.writeArrayListToFile(configArrayList, configToolFile);

        return 0;
    }

    /**
     * This method is used to update the strings in the configuration files.
     * 
     * @param sAL - arrayList of name=value information to be updated in the file
     * @param fileloc - Path and name of the file to be updated
     * @return the updated file contents
     */
    private static ArrayList<String> insertStrings(ArrayList<String> sAL, File fileloc) {

        // Applies each name=value entry to the file's lines and returns them; the file itself is
        // not written here.
        System.out.println("ModifyConf.insertStrings()");
        
        //Read in the file
        ArrayList<String> configArrayList = FileUtils.loadFileIntoArrayList(fileloc);
        
        // configure returns before calling this with an empty list, so from there this branch is
        // not reached.
        if (sAL == null || sAL.size() == 0) {
        	System.out.println("File " + fileloc.toString() + " is empty.");
        } else {

        	//Check to see if we need to reload the configuration to the default values
        	int location = ObjectUtils.getStringLocation(sAL.get(0).toString(), configArrayList, 0);
        	
            // When the first entry is not found in the current lines, the edits are applied to the
            // original data instead of the file as read.
            if (location == -1) {
            	
            	//The configuration file needs to be reloaded to its default
            	configArrayList = ConfiguredData.loadOriginalDataFile(fileloc.toString());
            }
        	
            //They are not empty.  Update the configuration
            for(int i = 0; i < sAL.size(); i++) {
            	String newData = sAL.get(i).toString();
            	
            	// Entries with no "=" or starting with "=" are skipped.
            	if(!newData.equals("") && newData.indexOf("=") > 0) {
            		String varName = "";
            		String varValue = "";
            		
            		// "PORT=8080" gives name PORT and value 8080; for "a=b=c" the value is
            		// "b=c".
            		String[] varInfo = newData.split("=", 2);
            		
            		if (!varInfo[0].equals("")) {
            			varName = varInfo[0];
            		}
            		
                	// For "NAME=" there is no value after the "=", so the value
                	// stays "".
                	if (newData.length() == newData.indexOf("=") + 1) {
                		System.out.println("Cannot update string: " + varName + " because it has no value.");
                	} else {
                		varValue = varInfo[1];
                	}

                	System.out.println("Replace tag: " + varName + " with " + varValue);
                	
                    ObjectUtils.varGlobalReplacement(varName, varValue, configArrayList);
            	}
            }
        }

        return configArrayList;

    }
    
   
    /**
     * Unconfiguring is not performed; this method only logs its call.
     * 
     * @param sAL - arrayList containing the search string
     * @param fileloc  - file to remove the information from
     * @return always 0
     */
    public static int unconfigure(ArrayList<String> sAL, File fileloc) {

        System.out.println("ModifyConf.unconfigure()");

        // Nothing is changed; the result is always 0.
        return 0;
    }

}
