/*
 * Replaces lines in a text file during installation, taking the file path, search strings, replace
 * strings and delimiter characters from installer variables. install splits the search and replace
 * variables on the delimiter characters and pairs the pieces by position. For each search string
 * it replaces the first line that contains it with the whole replace string, then writes the file
 * back in place. uninstall does nothing, and createBackUpFile is a separate static helper that
 * backs up a file and leaves an empty one at its path.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class ModifyFile extends CustomCodeAction 
{

    /**
     * Replace every line of $FILE_LOCATION$ that contains one of the search strings
     * with the matching replace string.
     * 
     * @see com.zerog.ia.api.pub.CustomCodeAction#install(InstallerProxy)
     */
    @Override
    public void install(InstallerProxy ip) 
    throws NonfatalInstallException 
    {
       
        ArrayList theStringsToBeRemoved = new ArrayList();
        ArrayList originalFile = new ArrayList();
        int inx_StringToFind = 0;
        int inx_start = 0;

        String theFileName = ObjectUtils.getIAStringVariable("$FILE_LOCATION$");
        String theFind     = ObjectUtils.getIAStringVariable("$SEARCH_STRING$");
        String theReplace  = ObjectUtils.getIAStringVariable("$REPLACE_STRING$");
        String theToken    = ObjectUtils.getIAStringVariable("$TOKEN_STRING$");
        
        Vector theFindVector = new Vector();
        Vector theReplaceVector = new Vector();
         
        // StringTokenizer treats every character of theToken as a delimiter and skips empty
        // tokens, so with token ";" the search "a;b" and replace "x;y" give the pairs (a, x) and
        // (b, y).
        StringTokenizer st = new StringTokenizer(theFind,theToken);
        StringTokenizer stReplace = new StringTokenizer(theReplace,theToken);
        
        if (st.countTokens()>0)
        {
            	while (st.hasMoreElements())
            	{
            	        theFindVector.add(st.nextElement().toString());
                 	     // A replace token is drawn for every search token, so entry i of both
                 	     // vectors forms a pair; nextElement throws NoSuchElementException if the
                 	     // replace variable runs out of tokens first.
                 	     theReplaceVector.add(stReplace.nextElement().toString());
              	}
        } 
        
        File refreshFile = new File(theFileName);
        ArrayList theFile = FileUtils.loadFileIntoArrayList(refreshFile);
        Object[] objects = theFile.toArray();
                
        for (int z = 0; z < theFile.size(); z++) 
        	originalFile.add(objects[z].toString());
        int num_lines=originalFile.size();
        // objects is a snapshot of the unedited lines. Matching reads the snapshot while edits go
        // to originalFile, so if two pairs match the same line, the later pair's replacement is
        // the one kept.
        objects = originalFile.toArray();
        
        int max= theFindVector.size();
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Number of data to be replaced :" + max);
        
        try
        {
        for (int i=0; i < max; i++)
        {
        	for (int j=0; j < num_lines; j++)
        	{
        	      // A substring match selects the line but the whole line is replaced, and the
        	      // break means only the first matching line is changed for each search string.
        	      if (objects[j].toString().indexOf(theFindVector.get(i).toString()) >=0)
        	      {
        	      	     originalFile.set(j,theReplaceVector.get(i).toString());
        	      	     InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(" The original line reads:" + objects[j]);
                            break;
        	      }
        	}
        }
        
        
        }catch (Exception e)
        {
      	       InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Caught Exception while replacing data");
        	e.printStackTrace();
        }
                 
	// The file is rewritten even when no pair matched.
	FileUtils.writeArrayListToFile(originalFile,refreshFile);
	
    } 
    
    /**
     * Nothing is undone on uninstall.
     * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(UninstallerProxy)
     */
    @Override
    public void uninstall(UninstallerProxy up)
    throws NonfatalInstallException 
    {
   
           
    } 

   
    /*
     * (non-Javadoc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
     */
    @Override
    public String getUninstallStatusMessage() {
        return "";
    } 

    /*
     * (non-Javadoc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
     */
    @Override
    public String getInstallStatusMessage() 
    {
        return "Updating data in a file. ";
    } 

    /**
     * Backs up an existing file, deletes it and creates an empty file at the same path; any
     * failure propagates to the caller.
     */
    public static void createBackUpFile(String filePath) throws Exception
    {
    	FileOutputStream fout;   
  	    File theBackupfile = new File(filePath);
	    if (theBackupfile.exists())
	    {
             FileUtils.backupFile(theBackupfile);
      	      theBackupfile.delete();
	    }
	    theBackupfile.createNewFile();
	    // Opening and closing the stream leaves the new file at zero length.
	    fout = new FileOutputStream(theBackupfile);
    	    fout.close();
   
    }
  
} // end of class
