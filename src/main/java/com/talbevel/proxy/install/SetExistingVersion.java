/*
 * Sets $PREVIOUS_VERSION$ from the version file named by $VERSION_FILE_NAME$. Each line is
 * trimmed, and any line containing "FullVersion" sets the variable to the text after its first
 * "="; when several lines match, the last one wins.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

@SuppressWarnings({"unchecked","unused"})
public class SetExistingVersion extends CustomCodeAction{
	
	public void install(InstallerProxy ip) throws InstallException{
		String versionFile = ObjectUtils.getIAStringVariable("$VERSION_FILE_NAME$");
		String strLine = null;
		String fullVersion = null;
		File strFile = new File(versionFile);
		System.out.println("Version file name "+versionFile);
		// Only a message is printed here; the try below still runs, opening a missing file throws
		// FileNotFoundException, the IOException catch handles it, and the variable stays unset.
		if(!strFile.exists()){
			System.out.println("Version File Doesnt Exist... hence exiting");
		}
		try(BufferedReader objRead = new BufferedReader(new FileReader(strFile))){
		  while((strLine=objRead.readLine())!=null){
			  String curLine = strLine.trim();
			  int lineLen = curLine.length();
			  System.out.println("curLine:::   " + curLine);
			  int fullVersionIndex = curLine.indexOf("FullVersion");
			  if(fullVersionIndex>=0){ 
				  System.out.println("Full verison Found");
				  // Example: "FullVersion=12.8.03" yields "12.8.03"; a matching line with no "="
				  // yields the whole line, because indexOf returns -1 and the substring starts at
				  // 0.
				  fullVersion = curLine.substring((curLine.indexOf("=")+1), lineLen);
				  System.out.println("Full verison Found " + fullVersion);
				  ip.setVariable("$PREVIOUS_VERSION$", fullVersion);
			  }
		  }
		}catch(IOException iox){
			iox.printStackTrace();
		}
		
	}
	public void uninstall ( UninstallerProxy up) throws InstallException{
		
	}
	public String getInstallStatusMessage(){
		return "";
	}
	public String getUninstallStatusMessage(){
		return "";
	}
}
