/*
 * Finds which web servers an earlier agent configuration had set up and flags the matching entries
 * in the installer's detected web-server list. get() runs the list initializer, then reads the
 * stored names. On Windows these come from registry subkeys, read after the Windows detectors run.
 * Elsewhere they come from webroots.conf under $INSTALL_PATH$, and the Unix detectors run for the
 * roots found there. set() flags the matching entries in $WEBSERVER_ARRAY_LIST$ and writes the
 * list back, and store() saves the configuration of every flagged entry. The list variable is the
 * state shared between these calls, and every detector gets the same installer proxy.
 */
package com.talbevel.webagent.config;

import com.ice.jni.registry.Registry;
import com.talbevel.brlib.registry.RegistryUtil;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.GetApacheWebServerList;
import com.talbevel.brlib.utilities.webservers.GetApacheWebServerListUnix;
import com.talbevel.brlib.utilities.webservers.GetDominoWebServerList;
import com.talbevel.brlib.utilities.webservers.GetDominoWebServerListUnix;
import com.talbevel.brlib.utilities.webservers.GetIBMApacheWebServerList;
import com.talbevel.brlib.utilities.webservers.GetIISWebServerList;
import com.talbevel.brlib.utilities.webservers.GetIPlanetWebServerList;
import com.talbevel.brlib.utilities.webservers.GetIPlanetWebServerListUnix;
import com.talbevel.brlib.utilities.webservers.GetSunONEWebServerList;
import com.talbevel.brlib.utilities.webservers.InitializeWebServerList;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;

import java.io.File;
import java.util.ArrayList;

public class PreviousConfiguredWS {
	
	/**
	 * Read from the static field once, when the object is built; a later change to that field does
	 * not reach this instance.
	 */
	InstallerProxy ip = CustomCodeAction.installerProxy;
    
    public ArrayList<WebServerInterface> get(){
    	System.out.println("PreviousConfiguredWS.get()");
    	InitializeWebServerList webserverList =  new InitializeWebServerList();
        try {
			// A failure here is only printed, and the method goes on to read the stored names and
			// return whatever list the variable then holds.
			webserverList.install(ip);
		} catch (NonfatalInstallException e1) {
			System.out.println("Unable to initialize webserver list.");
			e1.printStackTrace();
		}
		ArrayList<String> storedWebserverList = new ArrayList<String>();
		// Windows keeps the configured webservers in the registry, other systems in webroots.conf
		
		if (System.getProperty("os.name").indexOf("Windows")!=-1){
			// The name match is case-sensitive and only needs "Windows" somewhere in os.name.
			storedWebserverList = getConfiguredWSFromReg();
		} else{
			storedWebserverList = getConfiguredWSFromWebRoots();
		}
		
		
		
		// With no stored names set() is skipped, so no entry gets flagged and the list is returned
		// as the detectors left it.
		if(storedWebserverList == null || storedWebserverList.isEmpty()){
			System.out.println("No webserver was previously configured.");
		}else{
			System.out.println("Total number of previous configured webserver: " + storedWebserverList.size());
			for(int i=0; i<storedWebserverList.size(); i++){
				System.out.println(storedWebserverList.get(i).toString());
			}
			//Mark which webserver was configured before 
			set(storedWebserverList);
		}
		ArrayList<WebServerInterface> webserver = new ArrayList<WebServerInterface>();
		// The variable is read again after set(), so the caller gets the list with the
		// previous-configured flags applied; it is null if nothing set the variable.
		webserver = (ArrayList) ObjectUtils.getIAObjectVariable("$WEBSERVER_ARRAY_LIST$");
		return webserver;
    }
    
    // *** Create current webserver list in array ***
    private void getCurrentWS(){
    	// Runs six detectors one after another; a NonfatalInstallException from one is printed and
    	// the next one still runs.
    	System.out.println("PreviousConfiguredWS.getCurrentWS()");
		//Instantiate all webservers instance.
		  	GetApacheWebServerList webserver1 = new GetApacheWebServerList();
		    try {
		    	//Try to get current configured webserver list.
		    	webserver1.install(ip);
		    } catch (NonfatalInstallException e) {
		    	System.out.println("Unable to get Apache Web Server.");
		    	e.printStackTrace();
		    }
		    
		    GetIBMApacheWebServerList webserver2 = new GetIBMApacheWebServerList();
		    try {
		    	//Try to get current configured webserver list.
		    	webserver2.install(ip);
		    } catch (NonfatalInstallException e) {
		    	System.out.println("Unable to get IBM Apache Web Server.");
		    	e.printStackTrace();
		    }
		    
		    
		    
		    GetIISWebServerList webserver3 = new GetIISWebServerList();
		    try {
		    	//Try to get current configured webserver list.
		    	webserver3.install(ip);
		    } catch (NonfatalInstallException e) {
		    	System.out.println("Unable to get IIS Web Server.");
		    	e.printStackTrace();
		    }
		    
		    GetDominoWebServerList webserver4 = new GetDominoWebServerList();
		    try {
		    	//Try to get current configured webserver list.
		    	webserver4.install(ip);
		    } catch (NonfatalInstallException e) {
		    	System.out.println("Unable to get Domino Web Server.");
		    	e.printStackTrace();
		    }
		    
		    
		    
		    GetIPlanetWebServerList webserver5 = new GetIPlanetWebServerList();
		    try {
		    	//Try to get current configured webserver list.
		    	webserver5.install(ip);
		    } catch (NonfatalInstallException e) {
		    	System.out.println("Unable to get iPlanet Web Server.");
		    	e.printStackTrace();
		    }
		    
		    GetSunONEWebServerList webserver6 = new GetSunONEWebServerList();
		    try {
		    	//Try to get current configured webserver list.
		    	webserver6.install(ip);
		    } catch (NonfatalInstallException e) {
		    	System.out.println("Unable to get Sun ONE Web Server.");
		    	e.printStackTrace();
		    }
    }
    
    //  ***  get a list of previous configured web servers ***
    public ArrayList<String> getConfiguredWSFromReg(){
    	// The detectors run first so that the list set() later marks reflects the servers found on
    	// this system.
    	getCurrentWS();
    	System.out.println("PreviousConfiguredWS.getConfiguredWSFromReg()");
		ArrayList<String> storedVersion = new ArrayList<String>();
		// Each subkey name under this key is taken as the name of a configured web server and
		// later matched against display names.
		String keypath = "SOFTWARE\\Talbevel\\SiteMinder Web Agent";
		
		// List the subkeys of the agent's registry key, without "CurrentVersion"
		if(RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE, keypath)){
			System.out.println("Registry key " + keypath + " exists.");

			// If the key is absent, this line is skipped and an empty list is returned.
			storedVersion = RegistryUtil.listSubKeys(Registry.HKEY_LOCAL_MACHINE, keypath);
			if(!storedVersion.isEmpty()){
				for(int i=0; i<storedVersion.size(); i++){
					// The comparison trims the name, so a " CurrentVersion " subkey is dropped as
					// well.
					if(storedVersion.get(i).toString().trim().equals("CurrentVersion"))
						storedVersion.remove(i);
				}
			}
		}
		else{
			System.out.println("Registry key " + keypath + " doesn't exists.");
		}
		return storedVersion;
    }
    
    //  ***  get a list of previous configured web servers ***
    public ArrayList<String> getConfiguredWSFromWebRoots(){
    	System.out.println("PreviousConfiguredWS.getConfiguredWS()");
		// These are line prefixes searched for in webroots.conf; each value is read from the same
		// line after the prefix and one separator character.
		String strApache = "APACHE";
		String strLotus = "DOMINO";
		String strNetscape = "NETSCAPE";
		String strNetscapeRoot = "Netscape Root";
		
		
		
		
    	ArrayList<String> configured = new ArrayList<String>();
    	ArrayList storedVersion = new ArrayList();
		String install_path = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
		// If the file is missing, the method returns an empty list and no Unix detector runs.
		File webrootFile = new File(install_path + File.separator + "webroots.conf");
		
		if(webrootFile.exists()){
			System.out.println("File: " + webrootFile.toString() + " exist.");
			storedVersion = FileUtils.loadFileIntoArrayList(webrootFile);
			if(!storedVersion.isEmpty()) { // make sure the file is not empty
				
				// apache webserver
				int apacheLocation = ObjectUtils.getStringLocationBeginWith(strApache, storedVersion, 0);
				if(apacheLocation != -1){
					// substring skips the prefix plus one character, so "APACHE=/opt/apache"
					// yields "/opt/apache"; the rest is not trimmed.
					String location = ((String)storedVersion.get(apacheLocation)).toString().substring(strApache.length()+1);
					// Only the first APACHE line is used, and the list gets the fixed name
					// "Apache", which set() matches against any display name that contains it.
					configured.add(getApacheWS(location));
				}
				
				// lotus domino
				int dominoLocation = ObjectUtils.getStringLocationBeginWith(strLotus, storedVersion, 0);
				if(dominoLocation != -1){
					String location = ((String)storedVersion.get(dominoLocation)).toString().substring(strLotus.length()+1);
					configured.add(getDominoWS(location));
				}
				
				// netscape web 
				int netscapeLocation = ObjectUtils.getStringLocationBeginWith(strNetscape, storedVersion, 0);
				if(netscapeLocation != -1){
					// The root comes from the "Netscape Root" line. If that line's value is blank
					// or there is no such line, it is the parent folder of the first NETSCAPE
					// path, used only if that path exists. If neither gives a value, no Netscape
					// instance is added.
					String netscapeRoot = new String();
					// verify if there is Netscape Root in webroots.conf file
					int netscapeRootLocation = ObjectUtils.getStringLocationBeginWith(strNetscapeRoot, storedVersion, 0);
					if(netscapeRootLocation != -1){
						netscapeRoot = ((String)storedVersion.get(netscapeRootLocation)).toString().substring(strNetscapeRoot.length()+1).trim();
						if(netscapeRoot.equals("")){
							String webserver = (((String)storedVersion.get(netscapeLocation)).toString().substring(strNetscape.length()+1)).trim();
							File webserver_file = new File(webserver);
							if(webserver_file.exists())
								netscapeRoot = webserver_file.getParent();		
						}
					}else{
						String webserver = (((String)storedVersion.get(netscapeLocation)).toString().substring(strNetscape.length()+1)).trim();
						File webserver_file = new File(webserver);
						if(webserver_file.exists())
							netscapeRoot = webserver_file.getParent();		
					}
					if(netscapeRoot != null && !netscapeRoot.equals("")){
						System.out.println("Found Netscape root: " + netscapeRoot);
						ArrayList<String> netscapeList = getNetscapeWS(netscapeRoot);
						if(!netscapeList.isEmpty()){
							// Walks every NETSCAPE line from the first one. From each line it cuts
							// off the prefix, one separator, the root and one more character,
							// which leaves the instance name. With root "/srv/ns", "NETSCAPE
							// /srv/ns/https-web1" gives "https-web1". The loop stops once the
							// search from the next line finds no further match.
							while( netscapeLocation>=0){
								for(int d=0; d<netscapeList.size(); d++){
									String netscape = (((String)storedVersion.get(netscapeLocation)).toString().substring(strNetscape.length()+1+netscapeRoot.length()+1));
									if(netscapeList.get(d).equals(netscape)){
										System.out.println("The " + netscape + " was previously configured.");
										// Adds the instance name from the detector's list, so a
										// name appears here only if it is both stored in the file
										// and found under the root.
										configured.add(netscapeList.get(d));
									}
								}
								netscapeLocation = ObjectUtils.getStringLocationBeginWith(strNetscape, storedVersion, netscapeLocation+1);
							}
						}
					}
				}				
			}
		}
		else{
			System.out.println("File: " + webrootFile.toString() + " doesn't exist.");
		}
		
    	return configured;
    }
    
    private String getApacheWS(String location){
    	// The detector reads its root from this variable, so it must be set before install() runs.
    	ObjectUtils.setIAVariable("$APACHE_WEBSERVER_ROOT$", location);
    	GetApacheWebServerListUnix webserver1U = new GetApacheWebServerListUnix();
	    try {
	    	//Try to get current configured webserver list.
	    	webserver1U.install(ip);
	    } catch (NonfatalInstallException e) {
	    	e.printStackTrace();
	    }
	    // The fixed name is returned even when the detector failed.
	    return "Apache";
    }
    
    private String getDominoWS(String location){
    	ObjectUtils.setIAVariable("$DOMINO_WEBSERVER_ROOT$", location);
    	GetDominoWebServerListUnix webserver2U = new GetDominoWebServerListUnix();
	    try {
	    	//Try to get current configured webserver list.
	    	webserver2U.install(ip);
	    } catch (NonfatalInstallException e) {
	    	e.printStackTrace();
	    }
	    return "Lotus Domino";
    }
    
    private ArrayList<String> getNetscapeWS(String location){
    	ArrayList storedList = new ArrayList();
    	// The same root is set for the detector and passed to getListOfInstances, which runs even
    	// if install() failed.
    	ObjectUtils.setIAVariable("$IPLANET_WEBSERVER_ROOT$", location);
    	GetIPlanetWebServerListUnix webserver5U = new GetIPlanetWebServerListUnix();
	    try {
	    	//Try to get current configured webserver list.
	    	webserver5U.install(ip);
	    } catch (NonfatalInstallException e) {
	    	e.printStackTrace();
	    }
	    return webserver5U.getListOfInstances(location);
    }
    
    
    
	//  ***  Mark the stored webserver ***
	public void set(ArrayList<String> storedWS){
		// For each stored name, every current entry whose display name contains it is flagged, so
		// one name can flag several entries. Flags are only ever set to true here and never
		// cleared.
		System.out.println("PreviousConfiguredWS.set()");
		ArrayList currentWS = (ArrayList) ObjectUtils.getIAObjectVariable("$WEBSERVER_ARRAY_LIST$");
		// With a null or empty current list nothing is flagged and the variable is not written
		// back.
		if(currentWS != null && !currentWS.isEmpty()){
			for(int i=0; i<storedWS.size(); i++){
				String value = storedWS.get(i).toString();
				for(int ii=0; ii<currentWS.size(); ii++){
					WebServerInterface currentWebserver = (WebServerInterface)currentWS.get(ii);
					// A match is an equal display name, or one that contains the stored value. So
					// "Apache 2.4.6" matches "Apache".
					if(currentWebserver.getServerDisplayName().equals(value) || currentWebserver.getServerDisplayName().indexOf(value)>=0){
						currentWebserver.setPreviousConfigured(true);
						currentWS.set(ii, currentWebserver);
					}
				}
			}
			// Store the webserver with array replaced with new values.
			ObjectUtils.setIAVariable("$WEBSERVER_ARRAY_LIST$", currentWS);
		}
	}
	
	/**
	 * Returns true only if at least one flagged entry was stored and no store failed. The first
	 * failure returns false at once and leaves later flagged entries unstored, and false is also
	 * returned when no entry is flagged.
	 */
	public boolean store(){
		boolean configured=false;
		System.out.println("PreviousConfiguredWS.store()");
		String installPath=ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
		ArrayList webserverList = (ArrayList) ObjectUtils.getIAObjectVariable("$WEBSERVER_ARRAY_LIST$");
		// Store the configuration of each previously configured webserver
		ConfiguredData.setInstallPath(installPath);
		if(webserverList != null && !webserverList.isEmpty()){
			for(int i=0; i<webserverList.size(); i++){
				WebServerInterface current = (WebServerInterface)webserverList.get(i);
				if(current.isPreviousConfigured()){
					try {
						System.out.println("Store data for webserver: " + current.getServerDisplayName());
						ConfiguredData.storeConfig(current);
						configured = true;
					} catch (Exception e) {
						System.out.println("Unable to store configuration for webserver: " + current.getServerDisplayName());
						e.printStackTrace();
						return false;
					}
				}		
			}
		}
		return configured;
	}
	
}
