/*
 * Sets one key to a new value in each file of a semicolon-separated list of properties files.
 * install reads the file list, key and value from installer variables, then works through the
 * files one by one: each existing file is loaded into a list of lines, setValueForKey rewrites the
 * matching lines in that list, and writeArrayListToFileInDefault saves the list back only when a
 * line changed. A missing file is logged and skipped.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * This class is used for setting a token in a properties file
 */
public class SetValueinFiles extends CustomCodeAction{

	public SetValueinFiles() {
		super();
	}

	public void install(InstallerProxy ip) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("SetValueInFiles.install()");
		
		String sPropFilesToRead = new String(ip.substitute("$FILES_TO_READ$"));
		String sKeyName = new String(ip.substitute("$KEY_NAME$"));
		String sKeyValue = new String(ip.substitute("$KEY_VALUE$"));
				
		// StringTokenizer skips empty tokens, so "a;;b" yields two paths and a blank list
		// processes no file.
		StringTokenizer fileTokenizer = new StringTokenizer(sPropFilesToRead,";");
		
		while(fileTokenizer.hasMoreTokens()){
			String sFileToRead = fileTokenizer.nextToken();
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Setting Token Name: " + sKeyName + " to:" + sKeyValue + " in file: " + sFileToRead);
			
			//check whether the file exists
			File propertiesFile = new File(sFileToRead);
			if(!propertiesFile.exists()){
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("***** File:" + sFileToRead + " does not exist.");
			}else{
				ArrayList fileContentsAL = null;
				File fileObject = new File(sFileToRead);
				
				//load the file into an array list
				fileContentsAL = FileUtils.loadFileIntoArrayList(fileObject);
				
				//set the new value in the array list
				boolean modified = setValueForKey(fileContentsAL,sKeyName,sKeyValue);
				
				//write the content back
				if(modified){
					File newfile = new File(sFileToRead);
					
					//write this new file
					writeArrayListToFileInDefault(fileContentsAL, newfile);					
				}
			}
		}
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("End SetValueInFiles.install()");
	}
	
	/**
	 * Scans every line and returns true if at least one line was replaced; a null or empty list
	 * returns false at once.
	 */
	public static boolean setValueForKey(ArrayList<String> propArrayList,String sPropertyKey,String sPropertyValue){
		boolean installAlteredFile = false;
		
		if(propArrayList == null || propArrayList.isEmpty()){
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Is the file an empty one? Exiting SetValueInFiles.setValueForKey()");
			return(installAlteredFile);
		}

		// matches() must cover the whole text before the first '=': with key "db.url", "
		// db.url=x" matches, but "db.url =x" and "db.urls=x" do not. Lines without '=' are never
		// touched.
		String sKeyRegex = "^(\\s*)" + Pattern.quote(sPropertyKey);
		Pattern p = Pattern.compile(sKeyRegex);
		
		for(int intCtr=0;intCtr<propArrayList.size();intCtr++){
			String sLine = propArrayList.get(intCtr).toString();
			int j = sLine.indexOf('=');
			if(j != -1){
				String sLineKey = sLine.substring(0,j);
				
				Matcher m = p.matcher(sLineKey);
				if(m.matches()){
					// Every matching line is replaced, and its leading whitespace is dropped: "
					// db.url=old" becomes "db.url=new".
					propArrayList.set(intCtr, sPropertyKey+"="+sPropertyValue);
					installAlteredFile = true;
				}
			}
		}
		return(installAlteredFile);
	}

	
	public void uninstall(UninstallerProxy up) throws InstallException {
	}
	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}
	
	/**
	 * Overwrites the file with one line per list entry.
	 */
	public static void writeArrayListToFileInDefault(ArrayList<String> contentsAL,File destinationFile){
		PrintWriter bwrFileWriter = null;
			try{
				FileOutputStream fos = new FileOutputStream(destinationFile);
				// No charset is given, so the platform default encoding is used, and println ends
				// each line with the platform line separator.
				bwrFileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos)));
				if(null != contentsAL && !contentsAL.isEmpty()){
					for(int i=0;i<contentsAL.size();i++){
						//sLine contains the content of the line not including the delimiter
						String sLine = contentsAL.get(i).toString();
						bwrFileWriter.println(sLine);
					}
				}	
			}catch (IOException e) {
				// This catch handles a failure to open the file; PrintWriter does not throw on
				// later write errors.
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to construct a File Writer object from: ");
				return;
			}finally{
				// Flushing before close pushes the buffered lines to disk.
				if(bwrFileWriter != null){
					bwrFileWriter.flush();
					bwrFileWriter.close();
				}
			}
	}
}
