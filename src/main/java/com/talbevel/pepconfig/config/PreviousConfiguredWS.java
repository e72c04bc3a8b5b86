/*
 * Builds the installer's list of web server instances and flags the ones the agent was configured
 * on before. get() first initializes the instance list through installer actions. It then reads
 * configured names from registry subkeys on Windows, or from webroots.conf under the install path
 * elsewhere. set() flags matching instances inside the $WEBSERVER_ARRAY_LIST$ variable. The
 * discovery helpers fill that variable as a side effect, so they must run before set reads it.
 * store() later persists each flagged instance through ConfiguredData. All state passes through
 * installer variables on the proxy captured at construction.
 */
package com.talbevel.pepconfig.config;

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

public class PreviousConfiguredWS
{
    /**
     * Copied from the static proxy when the object is built, so the object must be created after
     * that proxy is available.
     */
    InstallerProxy installProxy;

    public PreviousConfiguredWS()
    {
    	installProxy = CustomCodeAction.installerProxy;
    }

    /**
     * Returns the whole instance list from the installer variable, flagged or not, rather than the
     * list of previously configured names.
     */
    public ArrayList get()
    {
        System.out.println("PreviousConfiguredWS.get()");
        InitializeWebServerList wsList = new InitializeWebServerList();
        try {
        	wsList.install(installProxy);
        } catch (NonfatalInstallException e) {
        	System.out.println("Unable to initialize webserver list.");
        	e.printStackTrace();
        }
        ArrayList previousList = new ArrayList();
        // Any os.name containing "Windows" takes the registry path; every other platform parses
        // webroots.conf.
        if ( System.getProperty("os.name").indexOf("Windows") != -1 ) {
        	previousList = getConfiguredWSFromReg();
        }
        else {
        	previousList = getConfiguredWSFromWebRoots();
        }

        // set is called only when at least one configured name was found, so otherwise no instance
        // is flagged.
        if (previousList != null && !previousList.isEmpty())
        {
            System.out.println("Total number of previous configured webserver: " + previousList.size());
            for (int i = 0; i < previousList.size(); i++)
            {
                System.out.println(previousList.get(i).toString());
            }
            set(previousList);
        }
        else
        {
            System.out.println("No webserver was previously configured.");
        }
        ArrayList<String> webServerNames = new ArrayList();
        webServerNames = (ArrayList) ObjectUtils.getIAObjectVariable("$WEBSERVER_ARRAY_LIST$");
        return webServerNames;
    }
    
    /**
     * Runs each discovery action in turn; a failure is printed and the remaining actions still
     * run, leaving whatever each one added to the instance list.
     */
    private void getCurrentWS(){
        System.out.println("PreviousConfiguredWS.getCurrentWS()");
        GetApacheWebServerList get = new GetApacheWebServerList();
        try {
        	get.install(installProxy);
        } catch (NonfatalInstallException e) {
        	System.out.println("Unable to get Apache Web Server.");
        	e.printStackTrace();
        }
        GetIBMApacheWebServerList ibmApache = new GetIBMApacheWebServerList();
        try {
        	ibmApache.install(installProxy);
        } catch (NonfatalInstallException e) {
        	System.out.println("Unable to get IBM Apache Web Server.");
        	e.printStackTrace();
        }
        GetIISWebServerList getIIS = new GetIISWebServerList();
        try {
        	getIIS.install(installProxy);
        } catch (NonfatalInstallException e) {
        	System.out.println("Unable to get IIS Web Server.");
        	e.printStackTrace();
        }
        GetDominoWebServerList getDomino = new GetDominoWebServerList();
        try {
        	getDomino.install(installProxy);
        } catch (NonfatalInstallException e) {
        	System.out.println("Unable to get Domino Web Server.");
        	e.printStackTrace();
        }
        GetIPlanetWebServerList getIPlanet = new GetIPlanetWebServerList();
        try {
        	getIPlanet.install(installProxy);
        } catch (NonfatalInstallException e) {
        	System.out.println("Unable to get iPlanet Web Server.");
        	e.printStackTrace();
        }
        GetSunONEWebServerList getSunOne = new GetSunONEWebServerList();
        try {
        	getSunOne.install(installProxy);
        } catch (NonfatalInstallException e) {
        	System.out.println("Unable to get Sun ONE Web Server.");
        	e.printStackTrace();
        }
    }

    /**
     * Runs instance discovery first so that the instance list exists before set matches names
     * against it, then returns the subkey names under the agent key as configured server names.
     */
    public ArrayList<String> getConfiguredWSFromReg()
    {
        getCurrentWS();
        
        System.out.println("PreviousConfiguredWS.getConfiguredWSFromReg()");
        String keyName = "SOFTWARE\\Talbevel\\SiteMinder Web Agent";
        ArrayList arlstReturnedSubKeysList = new ArrayList();
        // If the key is missing, the empty list is returned and get reports that no server was
        // configured before.
        if(RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE, keyName))
        {
            System.out.println("Registry key " + keyName + " exists.");
            arlstReturnedSubKeysList = RegistryUtil.listSubKeys(Registry.HKEY_LOCAL_MACHINE, keyName);
            if(!arlstReturnedSubKeysList.isEmpty())
            {
            	for (int i = 0; i < arlstReturnedSubKeysList.size(); i++)
            	{
            		// The version subkey is not a server name and is dropped; for example, subkeys
            		// [A, CurrentVersion, B] give [A, B].
            		if(arlstReturnedSubKeysList.get(i).toString().trim().equals("CurrentVersion"))
            			arlstReturnedSubKeysList.remove(i);
            	}
            }
        }
        else
        {
            System.out.println("Registry key " + keyName + " doesn't exists.");
        }
        return arlstReturnedSubKeysList;
    }

    /**
     * Each line of webroots.conf starts with a type keyword, then one separator character, then a
     * path; substring(keyword.length()+1) strips both, so "APACHE /opt/web" gives "/opt/web". For
     * the first two types only the first matching line is used, searching from index 0, and -1
     * means none was found.
     */
    public ArrayList<String> getConfiguredWSFromWebRoots()
    {
    	String APACHE = "APACHE";
    	String DOMINO = "DOMINO";
    	String NETSCAPE = "NETSCAPE";
    	String NETSCAPE_ROOT = "Netscape Root";
    	
        System.out.println("PreviousConfiguredWS.getConfiguredWS()");
        ArrayList<String> arlstConfiguredWS = new ArrayList();
        ArrayList<String> webRootsInfo = new ArrayList();
        String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
        
        File webroots = new File(installPath + File.separator + "webroots.conf");
        if ( webroots.exists() ){
        	System.out.println("File: " + webroots.toString() + " exist.");
        	// load webroots
        	webRootsInfo = FileUtils.loadFileIntoArrayList(webroots);
        	if (!webRootsInfo.isEmpty() ){
        		// find APACHE
        		int apacheIndex_1 = ObjectUtils.getStringLocationBeginWith(APACHE, webRootsInfo, 0);
        		if (apacheIndex_1 != -1){
        			// Discovery for this root fills the instance list; the returned fixed label is
        			// what set later matches against display names.
        			arlstConfiguredWS.add(getApacheWS(webRootsInfo.get(apacheIndex_1).toString().substring(APACHE.length()+1)));
        		}
        		// find domino
        		int dominoIndex_1 = ObjectUtils.getStringLocationBeginWith(DOMINO, webRootsInfo, 0);
        		if (dominoIndex_1 != -1){
        			arlstConfiguredWS.add(getDominoWS(webRootsInfo.get(dominoIndex_1).toString().substring(DOMINO.length()+1)));
        		}
        		// find netscape
        		int netscapeIndex_1 = ObjectUtils.getStringLocationBeginWith(NETSCAPE, webRootsInfo, 0);
        		if (netscapeIndex_1 != -1){
        			String netscape_root = new String();
        			// An explicit root line wins; if it is blank or absent, the parent directory
        			// of the first server path is used, but only when that path exists on disk.
        			int netscapeRootIndex = ObjectUtils.getStringLocationBeginWith(NETSCAPE_ROOT, webRootsInfo, 0);
        			if (netscapeRootIndex != -1){
        				netscape_root = webRootsInfo.get(netscapeRootIndex).toString().substring(NETSCAPE_ROOT.length()+1).trim();
        				if (netscape_root.equals("")){
        					File netscapeRoot = new File(webRootsInfo.get(netscapeIndex_1).toString().substring(NETSCAPE.length()+1).trim());
                			if (netscapeRoot.exists())
                				netscape_root = netscapeRoot.getParent();
        				}
        			}
        			else{
        				File netscapeRoot = new File(webRootsInfo.get(netscapeIndex_1).toString().substring(NETSCAPE.length()+1).trim());
            			if (netscapeRoot.exists())
            				netscape_root = netscapeRoot.getParent();
        			}
        			
        			// getParent can return null for a path without a parent, and this check covers
        			// that as well as an empty root.
        			if (netscape_root != null && !netscape_root.equals("")){
        				System.out.println("Found Netscape root: " + netscape_root);
        				ArrayList netscapeInstanceName = getNetscapeWS(netscape_root);
        				if ( !netscapeInstanceName.isEmpty() ){
        					int netscapeIndex_2 = netscapeIndex_1;
        					// Visits every server line from the first one on, each search starting
        					// just after the previous hit, and stops when the search returns -1.
        					while(netscapeIndex_2 >= 0){
        						for (int i=0; i < netscapeInstanceName.size(); i++){
        							// The instance name is what follows the keyword, the
        							// separator, the root and one more separator: with root
        							// "/opt/ns", the line "NETSCAPE /opt/ns/https-web1" gives
        							// substring(17), which is "https-web1".
        							String tmpInstance = webRootsInfo.get(netscapeIndex_2).toString().substring( NETSCAPE.length() + 1 + netscape_root.length()+1);
        							if ( ((String)netscapeInstanceName.get(i)).equals(tmpInstance) ){
        								System.out.println("The " + tmpInstance + " was previously configured.");
        								// Every reported instance equal to the line's name is
        								// added, so the same name can be added more than once.
        								arlstConfiguredWS.add((String)netscapeInstanceName.get(i));
        							}
        						}
        						netscapeIndex_2 = ObjectUtils.getStringLocationBeginWith(NETSCAPE, webRootsInfo, netscapeIndex_2+1);
        					}
        				}
        			}
        		}
        	}
        }        
        else{
        	System.out.println("File: " + webroots.toString() + " doesn't exist.");
        }
        return arlstConfiguredWS;
    }
    
    /**
     * Sets the root variable before running discovery, because discovery reads it; a discovery
     * failure is printed and the label is still returned.
     */
    private String getApacheWS(String root){
    	ObjectUtils.setIAVariable("$APACHE_WEBSERVER_ROOT$", root);
    	GetApacheWebServerListUnix apache = new GetApacheWebServerListUnix();
    	try {
        	apache.install(installProxy);
    	} catch (NonfatalInstallException e) {
        	e.printStackTrace();
    	}
    	return "Apache";
    }
    
    private String getDominoWS(String root){
    	ObjectUtils.setIAVariable("$DOMINO_WEBSERVER_ROOT$", root);
    	GetDominoWebServerListUnix domino = new GetDominoWebServerListUnix();
    	try {
    		domino.install(installProxy);
    	} catch (NonfatalInstallException e) {
    		e.printStackTrace();
    	}
    	return "Lotus Domino";
    }
    
    /**
     * Sets the root variable, runs discovery for that root, and returns the instance names found
     * under it for matching against webroots.conf lines.
     */
    private ArrayList<String> getNetscapeWS(String root){
    	ArrayList<String> tmp = new ArrayList();
    	ObjectUtils.setIAVariable("$IPLANET_WEBSERVER_ROOT$", root);
    	GetIPlanetWebServerListUnix iPlanet = new GetIPlanetWebServerListUnix();
    	try {
    		iPlanet.install(installProxy);
    	} catch (NonfatalInstallException e) {
    		e.printStackTrace();
    	}
    	tmp = iPlanet.getListOfInstances(root);
    	return tmp;
    }

    /**
     * Flags each instance whose display name equals or contains a given name. For example,
     * "Apache" matches "Apache 2.4.6" and "https-web1" matches "https-web1 (Sun ONE 6.1)". The
     * flagged list is written back to the variable.
     */
    public void set(ArrayList webServerList)
    {
        System.out.println("PreviousConfiguredWS.set()");
        ArrayList instances = (ArrayList)ObjectUtils.getIAObjectVariable("$WEBSERVER_ARRAY_LIST$");
        // A missing or empty instance list leaves the variable unchanged.
        if (instances != null && !instances.isEmpty())
        {
            for (int i = 0; i < webServerList.size(); i++)
            {
                String tmpWebServerName = webServerList.get(i).toString();
                for (int j=0; j < instances.size(); j++)
                {
                    WebServerInterface wsi = (WebServerInterface) instances.get(j);
                    // Any display name that contains the name matches, so one name can flag
                    // several instances.
                    if (wsi.getServerDisplayName().equals(tmpWebServerName) || wsi.getServerDisplayName().indexOf(tmpWebServerName) >= 0)
                    {
                        wsi.setPreviousConfigured(true);
                        instances.set(j, wsi);
                    }
                }
            }
            ObjectUtils.setIAVariable("$WEBSERVER_ARRAY_LIST$", instances);
        }
    }

    /**
     * Returns true only if at least one flagged instance was stored and none failed; it stops at
     * the first failure and returns false, and the instances stored before it remain stored.
     */
    public boolean store()
    {
        boolean retStatus = false;
        System.out.println("PreviousConfiguredWS.store()");
        String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
        ArrayList webServerInstances = (ArrayList)ObjectUtils.getIAObjectVariable("$WEBSERVER_ARRAY_LIST$");
        // Set before any storeConfig call, so the stored data goes under the current install path.
        ConfiguredData.setInstallPath(installPath);
        if (webServerInstances != null && !webServerInstances.isEmpty())
        {
            for (int i = 0; i < webServerInstances.size(); i++)
            {
                WebServerInterface wsi = (WebServerInterface) webServerInstances.get(i);
                if (wsi.isPreviousConfigured())
                {
                    try {
                        System.out.println("Store data for webserver: " + wsi.getServerDisplayName());
                        ConfiguredData.storeConfig(wsi);
                        retStatus = true;
                    } catch(Exception ex) {
                        System.out.println("Unable to store configuration for webserver: " + wsi.getServerDisplayName());
                        ex.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return retStatus;
    }
}
