/*
 * Rewrites the registry file named by $FWREGISTRY_LOCATION$ during install. install reads the
 * file's lines into memory and swaps the leading version lines from the old value to the new one.
 * It then calls createRegistryFile, which backs up, deletes and recreates the file empty, and
 * finally writes the edited lines back. The read must happen before createRegistryFile, since that
 * call leaves the file empty. uninstall does nothing.
 */
package com.talbevel.brlib.utilities.findinstance;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ReadWriteRegistry extends CustomCodeAction {

	public String getInstallStatusMessage() {
		String sRegistry = ObjectUtils.getIAStringVariable("$FWREGISTRY_LOCATION$");
		return "Registering the location:" + sRegistry;
	}
	
	public void install(InstallerProxy proxy) throws NonfatalInstallException {

		ArrayList aReadArray = new ArrayList();
		ArrayList aWriteArray = new ArrayList();
		int len = 0;
        String LineRead = new String();
		File file;
		String sSearchString = new String();
		String sNewString = new String();

		sSearchString = "Version=2.0.0.0";
		sNewString = "Version=6.0.0.0";
		
	    String sRegistry = ObjectUtils.getIAStringVariable("$FWREGISTRY_LOCATION$");
	    file = new File(sRegistry);
		aReadArray = FileUtils.loadFileIntoArrayList( file );

		// get registry entries into an array
		Object[] oa = aReadArray.toArray();  
		// Copies each loaded line as a string into the write list and echoes it to the console.
		for( int i=0; i<aReadArray.size(); i++ ) {
			System.out.println( (String)aReadArray.get(i) );
			aWriteArray.add(oa[i].toString());
		}		
		len = aWriteArray.size();
		oa = aWriteArray.toArray();
		
		// overwrite the leading old version entries
		try {
			for ( int i=0; i<len; i++) {
				if (oa[i].toString().equals(sSearchString) ) {
					aWriteArray.set( i, sNewString);
				}
				else {
					break;
				}
			}
		} catch (Exception exc) {
			System.out.println("Caught Exception.");
			exc.printStackTrace();
		}
		// A failure here is printed and ignored, so the write below still runs against whatever
		// state the file is left in.
		try {
			this.createRegistryFile();
		} catch (Exception exc) {
			System.out.println("Caught Exception.");
			exc.printStackTrace();
		}
		FileUtils.writeArrayListToFile(aWriteArray, file);
	}
	

	/**
	 * 
	 * Make the data file
	 */
	public static void createRegistryFile() throws Exception {

	    System.out.println("createRegistryFile()");
	    
	    String sRegistry = ObjectUtils.getIAStringVariable("$FWREGISTRY_LOCATION$");
	    File file = new File(sRegistry);
		System.out.println( "Creating config info file: " + file.toString() );

		if (file.exists()) {
			FileUtils.backupFile(file);
			System.out.println( "Backup of Registry file: " + file.toString() );
			file.delete(); 
			System.out.println( "Delete Registry file: " + file.toString() );
		}
		
		System.out.println( "Create new Registry file: " + file.toString() );
		file.createNewFile();
		
		FileOutputStream fout = new FileOutputStream(file);
		fout.close();

	} // createRegistryFile()
	
	public void uninstall(UninstallerProxy up) throws NonfatalInstallException { }
	public String getUninstallStatusMessage() {	return ""; }
}
