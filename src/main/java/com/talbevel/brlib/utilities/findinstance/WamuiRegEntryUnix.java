/*
 * Writes a small registry file, .wamui.registry, in the folder given by $USER_MAGIC_FOLDER_6$,
 * describing the configured application server. doConfiguration calls generate to build the lines
 * from installer variables, publishes the file path as $FWREGISTRY_LOCATION_UNIX$, then writes the
 * lines to that path. doUnconfiguration only prints and returns 0.
 */
package com.talbevel.brlib.utilities.findinstance;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.string.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class WamuiRegEntryUnix {

	/**
	 * Must stay declared before sRegistryPath. Fields initialize in textual order, so a later
	 * declaration would still be null when the path is built.
	 */
	String FW_REG = ".wamui.registry";

	// Magic Folder Vars
    String sInstallPath = ObjectUtils.getIAStringVariable("$USER_MAGIC_FOLDER_6$"); 
    /**
     * Both path fields are computed once, when the object is constructed, so later changes to
     * $USER_MAGIC_FOLDER_6$ are not picked up.
     */
    String sRegistryPath = sInstallPath + File.separator + FW_REG;
    
	public void doConfiguration() {
		
		System.out.println("WamuiRegEntryUnix.doConfiguration()");
	
	    ArrayList al = generate();
	
		ObjectUtils.setIAVariable("$FWREGISTRY_LOCATION_UNIX$",sRegistryPath);  
		
	    System.out.println("RegistrySubKey" + sRegistryPath);
	
	    // The file path is read back from the variable set above rather than taken from
	    // sRegistryPath.
	    File file = new File(ObjectUtils.getIAStringVariable("$FWREGISTRY_LOCATION_UNIX$"));
		System.out.println( "Updating file: " + file.toString() );
	
		FileUtils.writeArrayListToFile(al, file);
	}
	
	public ArrayList<String> generate() {
		ArrayList<String> al = new ArrayList<String>();

		/*-------------------------------------------------------
		 * The following are the extracted vars from Installer
		 *-------------------------------------------------------*/
		String sAppServerName;
	    String sAppServerUrl;
	    String sAppServerFolder;
	    String sJavaHome;
	    String sWasNodeName;
	    String sWasProfileName;
	    String sWasCellName;
	    String sInstallType;
	    String sInstallPath = this.sInstallPath;
	    String sWasServerName;

		/*-------------------------------------------------------
    	 * The following vars hold the registry file lines
    	 *-------------------------------------------------------*/
		String sline = new String();
		String sdash = new String();
		String sname, shome, sjava, snode, scell, sprofile, sserver, surl;
		
		File fReg = new File(sRegistryPath);
	
		/*
		 *  Write out new data to registry file
		 */
		sdash = "********************";
		
		sAppServerName = ObjectUtils.getIAStringVariable("$APP_SERVER$");
		// Each value is passed through StringUtils.stripFrontEndDoubleQuotes and prefixed with its
		// key, giving lines such as AppServer_Name=WebSphere6.
		sname = "AppServer_Name=" + StringUtils.stripFrontEndDoubleQuotes(sAppServerName) + "" ;
        sAppServerFolder =  ObjectUtils.getIAStringVariable("$USER_MAGIC_FOLDER_2$");
        shome = "AppServer_Home=" + StringUtils.stripFrontEndDoubleQuotes(sAppServerFolder) + "" ;
        sAppServerUrl = ObjectUtils.getIAStringVariable("$APP_SERVER_URL$");
	    surl = "AppServer_URL=" + StringUtils.stripFrontEndDoubleQuotes(sAppServerUrl) + "" ;
	   
	    sJavaHome = ObjectUtils.getIAStringVariable("$EPM_JAVA_ROOT$");
        sjava = "Java_Home=" + StringUtils.stripFrontEndDoubleQuotes(sJavaHome) + "" ; 
  
        sWasProfileName = ObjectUtils.getIAStringVariable("$WAS_PROFILE$");
	    sWasNodeName = ObjectUtils.getIAStringVariable("$WAS_NODE$");
	    sWasCellName = ObjectUtils.getIAStringVariable("$WAS_CELL$");
	    sWasServerName = ObjectUtils.getIAStringVariable("$WAS_SERVER$");
	   
	    sprofile="";
        snode ="";
        scell ="";
        sserver ="";
        
        sInstallType = ObjectUtils.getIAStringVariable("$INSTALL_TYPE$");
        // The four WebSphere lines are built only for the exact value WebSphere6. Otherwise they
        // stay empty and are not written.
        if ("WebSphere6".equals(sAppServerName)) {
	        snode = "Node=" + StringUtils.stripFrontEndDoubleQuotes(sWasNodeName) + ""; 
	        sprofile = "Profile=" + StringUtils.stripFrontEndDoubleQuotes(sWasProfileName) + ""; 
	        scell = "Cell=" + StringUtils.stripFrontEndDoubleQuotes(sWasCellName) + ""; 
	        sserver = "Server=" + StringUtils.stripFrontEndDoubleQuotes(sWasServerName) + "";
	    }
       
        // The output is framed by two dash lines, making six lines in all, or ten when the server
        // is WebSphere6. The order is name, home, URL and Java home, then node, profile, cell and
        // server.
        al.add(sdash); 
        al.add(sname);
        al.add(shome);
        al.add(surl);
        al.add(sjava);
	    if ("WebSphere6".equals(sAppServerName)) {
	        al.add(snode);
	        al.add(sprofile);
	        al.add(scell);
	        al.add(sserver);
	    }
        al.add(sdash);
	   
	    return al;
	}
		
	public int doUnconfiguration() {
		System.out.println("FwRegistry.doUnconfiguration()");
		
		return 0;
	}
}
