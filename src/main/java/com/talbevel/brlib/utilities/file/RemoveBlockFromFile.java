package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * Removes a Block of strings form a file
 */
public class RemoveBlockFromFile extends CustomCodeAction {
    /**
     * Create a RemoveBlockFromFile
     */
    public RemoveBlockFromFile() {
    } // end of RemoveBlockFromFile

    /**
     * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage() {
        return "";
    } // end of getInstallStatusMessage

    /**
     * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage() {
        return "";
    } // end of getUninstallStatusMessage

    /**
     * Removes the block of lines from the file.
     */
    public void install(InstallerProxy ip) throws InstallException {
        String file = new String(ip.substitute("$FILE_TO_READ$"));
        String sStartStringVar = new String(ip.substitute("$START_STRING_VALUE$"));
        String sEndStringVar = new String(ip.substitute("$END_STRING_VALUE$"));
        

        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Removing Block of string from Token Name: " + sStartStringVar + " to:" + sEndStringVar + " in file: " + file);
        File f = new File(file);
        if (f.exists() == false) {
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("File:" + file + " does not exist.");
        } else {
            File fFileList = new File(file);
            ArrayList fTempAL = null;
            fTempAL = FileUtils.loadFileIntoArrayList(fFileList);
            // The file is rewritten in place. When it is missing, only a log line is written.
            FileUtils.writeArrayListToFile(removeBlockOfStrings(fTempAL, sStartStringVar, sEndStringVar), new File(file));
        }
    } // end of install

    /**
     * Uninstalls the variable (Null operation)
     */
    public void uninstall(UninstallerProxy uninstaller) throws InstallException {
    	// No uninstall implemented for uninstall at this time
    } // end of uninstall

    
    /**
     * Removes a block of string between Start token and End Token
     * 
     */
    public ArrayList<String> removeBlockOfStrings(ArrayList<String> lines, String startValue, String endValue) {
    	// Lines are compared trimmed and case-insensitively. The start and end lines are kept and
    	// only the lines between them are dropped: "A","[s]","x","[e]","B" gives
    	// "A","[s]","[e]","B". With no end line, everything after the start line is dropped. An
    	// empty list gives an empty list.
    	ArrayList<String> newTemp = new ArrayList<String>();
    	boolean foundFirst = false;
    	boolean processing = false;
    	if (!lines.isEmpty()) {
			for (String line : lines) {
				if (line.trim().equalsIgnoreCase(startValue)) {
					foundFirst = true;
					processing = true;
            		newTemp.add(line);
				}
        		// The end line counts only after a start line, so an end line before any start is
        		// kept as an ordinary line.
        		if (foundFirst && line.trim().equalsIgnoreCase(endValue)) {
        			processing = false;
        			foundFirst = false;
				}
        		// The start line was already added above, so skipping it here avoids a second
        		// copy.
        		if (!processing ) {
					newTemp.add(line);
				}
			}
    	}
    	return newTemp;
    }

    
} // end of class
