/*
 * Reads a target file path, a search string, a replace string and a delimiter from installer
 * variables. It splits the search and replace strings into tokens, pairing them by position. For
 * each search token, it replaces the first line of the file that contains it with the whole paired
 * replace token, then writes the lines back over the same file. A separate static helper backs up
 * an existing file and leaves an empty file in its place. Uninstall does nothing.
 */
package com.talbevel.proxy.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class will be used to update data in configuration files.  These 
 * files can be any type of configuration file.
 * 
 * The search and replace strings are separated by the token string.  For each
 * search string, the first line of the file containing it is replaced by the
 * matching replace string.
 */

public class ModifyFile extends CustomCodeAction {
	

    public ModifyFile() {
    }

    public void install(InstallerProxy ip) throws NonfatalInstallException 
    {
    	ArrayList<String> dataToBeEntered = new ArrayList<String>();
    	ArrayList<String> backupArray = new ArrayList<String>();
    	int j = 0;
    	int k = 0;
    	//Get the required data 
    	String fileLocation = ObjectUtils.getIAStringVariable("$FILE_LOCATION$");
    	String strSearch_String = ObjectUtils.getIAStringVariable("$SEARCH_STRING$");
    	String strReplace_String = ObjectUtils.getIAStringVariable("$REPLACE_STRING$");
    	String strTokenString = ObjectUtils.getIAStringVariable("$TOKEN_STRING$");
    	System.out.println("File location :" + fileLocation);
    	
    	Vector searchTokens = new Vector();
    	Vector replaceTokens = new Vector();

    	//We now parse all the tokens
    	StringTokenizer tokensForSearch = new StringTokenizer(strSearch_String,strTokenString);
    	StringTokenizer tokensForReplace = new StringTokenizer(strReplace_String,strTokenString);
    	if (tokensForSearch.countTokens () > 0)
    	{
    		// Only the search tokens control this loop, and each search token takes the next
    		// replace token. Pairing is purely by position, so the i-th replace token always goes
    		// with the i-th search token. The counter i is not used.
    		for (int i=0 ; tokensForSearch.hasMoreElements (); i++)
    		{
    			
    			searchTokens.add(tokensForSearch.nextElement().toString());
    			replaceTokens.add(tokensForReplace.nextElement().toString());
    		}
    	}

    	File aFile = new File(fileLocation);
    	ArrayList<String> fileLines = FileUtils.loadFileIntoArrayList(aFile);
    	
    	// backupArray is the copy that gets edited and written back; fileLines itself is never
    	// changed.
    	Object[] arraySource = fileLines.toArray();
    	for(j = 0; j < fileLines.size(); j++) {
    		backupArray.add(arraySource[j].toString());
    	}
    	//now replace values
    	int listLen = backupArray.size();
    	// arrConfigFile is a snapshot taken before any replacement, so matching always tests the
    	// original line text. If two search tokens both occur in one original line, the later one
    	// overwrites the earlier replacement.
    	Object[] arrConfigFile = backupArray.toArray();
    	
    	int lenSearch = searchTokens.size();
    	System.out.println("Number of data to be replaced :" + lenSearch);
    	
    	try
    	{
    		for (int x = 0; x < lenSearch; x++)
    		{
    			for (k= 0; k < listLen; k++)
    			{
    				// This is a substring test anywhere in the line, and the whole line is
    				// swapped, not just the matched part. For search "Listen" and replace "Listen
    				// 8080", the line "Listen 80" becomes "Listen 8080".
    				if (arrConfigFile[k].toString().indexOf(searchTokens.get(x).toString()) >= 0)
    				{
    					System.out.println("Found a match");
    					backupArray.set(k,replaceTokens.get(x).toString());
    					System.out.println(" The original line reads:" + arrConfigFile[k]);
    					// Only the first matching line is replaced for each search token; later
    					// lines containing the same text stay as they were.
    					break;
    				}
    			}
    		}
    	}
    	catch (Exception ex)
    	{
    		System.out.println("Caught Exception while replacing data");
    		ex.printStackTrace();
    	}
    	//NOW WRITE THE FILE BACK
    	FileUtils.writeArrayListToFile(backupArray, aFile);
    }
    
    /**
     * An existing file is backed up and deleted first. Opening and closing the output stream then
     * leaves a zero-length file at the path. Exceptions from createNewFile or the stream go to the
     * caller.
     */
    public static void createBackUpFile(String sLocation) throws Exception
    {
	System.out.println("createBackUpFile()");
	File fLocation = new File(sLocation);
	System.out.println("Creating config info file: " );
	if (fLocation.exists())
	{
		FileUtils.backupFile(fLocation);
		System.out.println("Backup of config file: ");
		fLocation.delete();
		System.out.println("Delete config file: ");
	}
	//now create a new empty config file
	System.out.println("Create new config file: ");
	fLocation.createNewFile();
	FileOutputStream destFileStream = new FileOutputStream(fLocation);
	destFileStream.close();
	destFileStream = null;
    }

    /**
     * Nothing is restored here; the edited file stays as written by install.
     */
    public void uninstall(UninstallerProxy up) throws NonfatalInstallException 
    {
    	
    }

    public String getInstallStatusMessage() {
        return "Updating data in a file. ";
    }

    public String getUninstallStatusMessage() {
        return "";
    }

}
