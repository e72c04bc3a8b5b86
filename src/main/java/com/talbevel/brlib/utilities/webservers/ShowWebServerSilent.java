package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.customcode.SymmetricCrypt;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Action Name: Show WebServer Silent Action
 * Description: This action reads in the web server information from a prop file that is used
 * 				in silent install mode of the web agent.  It searches the existing list of
 * 				web servers to mark the ones selected in the prop file as selected.
 *
 */

public class ShowWebServerSilent
	extends CustomCodeAction
{
    /**
     * These two fields are the name and the config path. An entry with more fields also carries
     * details for deserialize.
     */
    static final int NUM_WS_INFO_FIELDS = 2;

    /**
     * Filled from $WEBSERVER_ARRAY_LIST$ in install and read by setServerSelected, so install must
     * run first.
     */
    ArrayList<WebServerInterface>	arServerList = null;

    public void install(InstallerProxy installerproxy)
    	throws InstallException
    {
    	System.out.println("   ShowWebServerSilent: top");
    	int nServerIndex = -1;
    	
    	// Example: "Srv1,/opt/ws/conf;Srv2,/opt/ws2/conf,..." gives two entries, and only the
    	// second one carries extra fields.
    	String WEB_SERVER_INFO = installerproxy.substitute("$WEB_SERVER_INFO$");
    	arServerList = (ArrayList<WebServerInterface>)installerproxy.getVariable("$WEBSERVER_ARRAY_LIST$");
    	if (arServerList == null)
    	{
    		System.out.println("   $WEBSERVER_ARRAY_LIST$ = NULL");
    	}
    	else
    	{
    		// First let's look at the servers we got.
        	System.out.println("   Detected web servers:  (count = ("+arServerList.size()+")  ");
        	for (int i=0; i < arServerList.size(); i++)
        	{
        		// Every element must be a WebServer. This loop is outside the try, so a
        		// ClassCastException escapes install.
        		WebServer pThisServer = (WebServer)arServerList.get(i);
        		System.out.println("     "+
        						   i+
        						   " Name("+pThisServer.getServerName()+")  "+
        						   "ConfigPath("+pThisServer.getServerConfigPath()+")\n");      		
        	}
    	}
    	
    	// Empty tokens are skipped, so ";;" or a trailing ";" adds no entry.
    	StringTokenizer st = new StringTokenizer(WEB_SERVER_INFO,";",false);
    	System.out.println("Number of Servers in prop file:"+st.countTokens()+" in string "+WEB_SERVER_INFO);
    	
    	String szKeyVarName = installerproxy.substitute("$CC_KEY_VAR$");
    	SymmetricCrypt pWebAgentPropCrypt = null;
    	// An exception in one entry skips only that entry. For example, an entry
    	// with a single field makes the second nextToken throw NoSuchElementException.
    	try
    	{
    		if (null != szKeyVarName)
    		{
    			String szKey = installerproxy.substitute("$" + szKeyVarName + "$");
    			pWebAgentPropCrypt = new SymmetricCrypt(szKey);
    		}
    		
    		// For each server specified in the WEB_SERVER_INFO property, set the selected
    		// flag for that server in the server array
    		while (st.hasMoreTokens())
    		{
    			String szServer = st.nextToken();
    			System.out.println("Server: \""+szServer+"\"");
    			try
    			{
    			StringTokenizer stFields = new StringTokenizer(szServer,",",false);
    			// The count is taken before any token is read, so the extra-details check below
    			// sees every field.
    			int nNumFields = stFields.countTokens();
    			String szName = stFields.nextToken();
    			if ((null == szName) || (szName.length() == 0))
    				continue;
    			String szConfigPath = stFields.nextToken();
    			if ((null == szConfigPath) || (szConfigPath.length() == 0))
    				continue;
    			
    			System.out.println("f1:\""+szName+"\"");
    			System.out.println("f2:\""+szConfigPath+"\"");
    			
    			
					
    			// find the server with matching name and config path in 
    			// the global server array
    			nServerIndex = setServerSelected(szName,szConfigPath);
				if (nServerIndex != -1)
				{
					System.out.println("Found web server " + szName + " at [" + nServerIndex + "]");
					WebServer pWebServer = (WebServer)arServerList.get(nServerIndex);
					// deserialize only if there are additional fields
					if (nNumFields > NUM_WS_INFO_FIELDS)
					{
						// A fresh tokenizer makes deserialize start at the name field rather than
						// after the config path.
						StringTokenizer stLLDetails = new StringTokenizer(szServer,",",false);
						pWebServer.deserialize(stLLDetails, pWebAgentPropCrypt);
					}
					// Set again after deserialize, so the entry is selected whatever the
					// deserialized fields held.
					pWebServer.setSelectedWebServer(true);
					System.out.println("After Deserialize:"+ pWebServer.genDebugString());
				}
				else
				{
					InstallExceptionHandler  exc = new InstallExceptionHandler();
					exc.logMessage("5467","WebServer {0}, listed in properties file, could not be located on this system",new Object[]{szName});
				}
    			}catch (Exception e)
    			{
    				InstallExceptionHandler  exc = new InstallExceptionHandler();
    				exc.logMessage("5452","Caught Exception while deserializing webservers.");
    			}
    		}// while !EOT
    	}catch (Exception e)
    	{
    		InstallExceptionHandler  exc = new InstallExceptionHandler();
			exc.logMessage("5452","Caught Exception while deserializing webservers.");
    	}
    }

    /**
     * setServerSelected will find the server with matching name and config path in 
     * the global server array and set it 'selected'
     * 
     * @param szName
     * @param szConfigPath
	 * @return index of found and selected web server, or -1 if not found
     */
    public int setServerSelected(String szName, String szConfigPath)
    {
    	boolean bMatchServerConfigPath; 
    	int nRetIndex = -1;
    	
		// find the server with matching name in the global server array and set it selected
	    if ((null == szName) || (null == szConfigPath))
	    	return -1;
	    
	    File prefFile = new File(szConfigPath);
	    
	    System.out.println(" setServerSelected(): Looking for match for: \""+szName+"\" with configPath \""+
	    				   szConfigPath+"\"");
	    
		if (!arServerList.isEmpty())	// are there webservers on the machine?  
		{
			try
			{
				for (int i=0; i < arServerList.size(); i++)
				{
					WebServerInterface pWebServer = arServerList.get(i);
					System.out.println("checking server: "+i+" \""+pWebServer.getServerName()+"\"" +
									   " with configPath \""+pWebServer.getServerConfigPath()+"\"");
					
					// we need to break the string paths out into the File 
					// equivalent because otherwise equivalent paths written
					// with different separators don't match properly
					File prefFileFromServer = new File(pWebServer.getServerConfigPath());
					// File.equals compares the pathnames without resolving them, ignoring case on
					// Windows. A relative path and an absolute path to the same place do not
					// match.
					bMatchServerConfigPath = prefFile.equals(prefFileFromServer);
					if (pWebServer.getServerName().equals(szName) && bMatchServerConfigPath)
					{
						pWebServer.setSelectedWebServer(true);
						arServerList.set(i, pWebServer);
						
						System.out.println("Silently selecting server:" + pWebServer.getServerName());
						nRetIndex = i;
						break;
					}
					else
					{
						System.out.println("checking " + i + " of " + arServerList.size());
						// Only the last element, reached when nothing matched, logs 5463, so it
						// appears once per lookup.
						if (i == arServerList.size() - 1)
						{
							InstallExceptionHandler exc = new InstallExceptionHandler();
							exc.logMessage("5463","Webserver {0} not found:",new String[]{szName});
						}
					}
				}
			}catch (ArrayIndexOutOfBoundsException e)
		    {
		        System.err.println("Caught ArrayIndexOutOfBoundsException: " + e.getMessage());
		        e.printStackTrace();	            	                 
		        InstallExceptionHandler exc = new InstallExceptionHandler();
		        exc.logMessage("5452","Caught ArrayIndexOutOfBoundsException while accessing webserver list.");
		        
		    }    
		}
		else
		{
			System.out.println("There is no webserver instance to select.");
	        InstallExceptionHandler exc = new InstallExceptionHandler();
	        exc.logMessage("1451","No webservers detected");						        
		}// if arrayList Not Empty
		
		return nRetIndex;
    }    
    
    public void uninstall(UninstallerProxy uninstallerproxy)
    	throws InstallException
    {
    	
    }
    
    public String getInstallStatusMessage()
    {
    	return "Reading web servers from property file...";
    }
    
    public String getUninstallStatusMessage()
    {
    	return "";
    }
}
