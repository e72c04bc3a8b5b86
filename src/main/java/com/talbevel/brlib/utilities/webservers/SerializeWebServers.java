/*
 * Turns the installer's detected web server list into one string stored in $WEB_SERVER_INFO$. Only
 * selected WebServer entries are included. Each entry is serialized with ',' between its fields,
 * and entries are joined by ';', the format ShowWebServerSilent splits apart in silent mode. When
 * a key is found, the SymmetricCrypt built from it is passed to every WebServer.serialize call.
 */
package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.customcode.SymmetricCrypt;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

public class SerializeWebServers extends CustomCodeAction{
	static final String SERVER_DELIMIT = ";";
	static final String FIELD_DELIMIT = ",";
	
	public void install(InstallerProxy installerproxy) throws InstallException {
		String szSerializedServers="";
		SymmetricCrypt pWebAgentPropCrypt = null;
		
		ArrayList arServerList = (ArrayList)installerproxy.getVariable("$WEBSERVER_ARRAY_LIST$");
		
		
		// Two-step lookup: $CC_KEY_VAR$ holds the name of another variable whose value is the key.
		// Without it the cipher stays null, and null is what serialize receives.
		String szKeyVarName = installerproxy.substitute("$CC_KEY_VAR$");
		if (null != szKeyVarName)
		{
			String szKey = installerproxy.substitute("$" + szKeyVarName + "$");
			pWebAgentPropCrypt = new SymmetricCrypt(szKey);
		}
		
		if (null == arServerList)
		{
			System.out.println("SerializeWebServers - empty WEBSERVER_ARRAY");
		}	
		
		// The null check in the loop condition lets a missing list fall through to writing an
		// empty string.
		for (int i=0; null != arServerList && i < arServerList.size(); i++)
		{
			try
			{
				WebServer pThisServer = (WebServer)arServerList.get(i);
				if ((null != pThisServer) && pThisServer.isSelected())
				{
					// The separator goes in front of each entry after the first, so selected
					// servers A and B give "A;B".
					if (szSerializedServers.length() > 0)
						szSerializedServers = szSerializedServers+SERVER_DELIMIT;
					String szThisServer = pThisServer.serialize(FIELD_DELIMIT,pWebAgentPropCrypt);
					szSerializedServers = szSerializedServers+szThisServer;
					
					System.out.println("Serializing WebServer ["+i+"]\n"+
									   "  details:"+pThisServer.genDebugString()+
									   "  string:"+szThisServer);
				}
			}catch(Exception e)
			{
				System.err.println("Exception while serializing webservers: " + e.getMessage());
				e.printStackTrace();
			}
		}
		// Written even when the list is null or nothing is selected, leaving the variable as an
		// empty string.
		installerproxy.setVariable("$WEB_SERVER_INFO$", szSerializedServers);	
	}

	public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException {
	
	}
	
	public String getInstallStatusMessage()
	{
		return "";
	}
	
	public String getUninstallStatusMessage()
	{
		return "";
	}
}
