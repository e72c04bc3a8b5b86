package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * This class is used for setting a token in a properties file
 */
public class SetValueInFile extends CustomCodeAction{

	public SetValueInFile() {
		super();
	}

	/**
	 * Reads path, key, value and encoding flag from installer variables. A missing file is only
	 * logged, and the file is rewritten only when at least one line changed.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("SetValueInFile.install()");
		
		String sFileToRead = new String(ip.substitute("$FILE_TO_READ$"));
		String sKeyName = new String(ip.substitute("$KEY_NAME$"));
		String sKeyValue = new String(ip.substitute("$KEY_VALUE$"));
		String sFileEncoding = new String(ip.substitute("$FILE_ENCODE$"));
		
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Setting Token Name: " + sKeyName + " to:" + sKeyValue + " in file: " + sFileToRead);
		
		//check whether the file exists
		File propertiesFile = new File(sFileToRead);
		if( ! propertiesFile.exists()){
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("File:" + sFileToRead + " does not exist.");
		}else{
			ArrayList fileContentsAL = null;
			File fileObject = new File(sFileToRead);
			
			//Check which encoding has been passed
			if(sFileEncoding.equals("")){
				// An empty flag becomes "true", which selects writeArrayListToFile below; any
				// other value selects writeArrayListToFileInDefault.
				sFileEncoding = "true";
			}
			
			//load the file into an array list
			fileContentsAL = FileUtils.loadFileIntoArrayList(fileObject,sFileEncoding);
			
			//set the new value in the array list
			boolean modified = setValueForKey(fileContentsAL,sKeyName,sKeyValue);
			
			//write the content back
			if(modified){
				File newfile = new File(sFileToRead);
				//call the appropriate method
				if(sFileEncoding.equalsIgnoreCase("true")){
					FileUtils.writeArrayListToFile(fileContentsAL,newfile);
				}else{
					FileUtils.writeArrayListToFileInDefault(fileContentsAL, newfile);					
				}
			}
		}
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("End SetValueInFile.install()");
	}

	
	public boolean setValueForKey(ArrayList<String> propArrayList,String sPropertyKey,String sPropertyValue){
		boolean installAlteredFile = false;
		
		if(propArrayList == null || propArrayList.isEmpty()){
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Is the file an empty one? Exiting SetValueInFile.setValueForKey()");
			return(installAlteredFile);
		}

		// The key is quoted so that it is matched literally. matches() must cover all text before the
		// first '=', so "  a.b=1" matches key "a.b" but "a.b =1" does not.
		String sKeyRegex = "^(\\s*)" + Pattern.quote(sPropertyKey);
		Pattern p = Pattern.compile(sKeyRegex);
		
		for(int intCtr=0;intCtr<propArrayList.size();intCtr++){
			String sLine = propArrayList.get(intCtr).toString();
			int j = sLine.indexOf('=');
			if(j != -1){
				String sLineKey = sLine.substring(0,j);
				
				Matcher m = p.matcher(sLineKey);
				if(m.matches()){
					// Every matching line is replaced, and its leading whitespace is dropped,
					// giving "key=value".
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
}
