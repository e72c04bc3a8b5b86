/*
 * Silent-mode step that marks the ServletExec instance named by $SERVLETEXEC_INSTANCE_NAME$ as
 * selected in the detected list $SERVLETEXEC_ARRAY_LIST$. Names are compared with case-sensitive
 * equals, and only the first match is selected. When none matches, message 5464 is logged.
 */
package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

public class ShowServletExecSilent extends CustomCodeAction{
	
	public void install(InstallerProxy installerproxy) throws InstallException {
		String SERVLETEXEC_INSTANCE_NAME = installerproxy.substitute("$SERVLETEXEC_INSTANCE_NAME$");
		ArrayList<ServletExecServer> arServerList = (ArrayList<ServletExecServer>)installerproxy.getVariable("$SERVLETEXEC_ARRAY_LIST$");
		
		// An unset list variable (no instance was found) is treated as an empty list.
		if(arServerList != null && !arServerList.isEmpty())
		{
			try
			{
				for (int i=0; i < arServerList.size(); i++)
				{
					ServletExecServer pWebServer = arServerList.get(i);
					System.out.println("checking server "+pWebServer.getServerName());
					if (pWebServer.getServerName().equals(SERVLETEXEC_INSTANCE_NAME))
					{
						pWebServer.setSelected(true);
						// The element is the same object that was just changed, so this set leaves
						// the list contents as they were.
						arServerList.set(i, pWebServer);
						
						System.out.println("Silently selecting instance :" + pWebServer.getServerName());
						break;
					}
					// True only on the last index after no earlier element matched, because a
					// match breaks out first. For example, with three servers and no match the log
					// happens at i = 2, and a match on the last element skips it.
					if (i == arServerList.size() - 1)
					{
						InstallExceptionHandler exc = new InstallExceptionHandler();
						exc.logMessage("5464","ServletExec instance {0} not found:",new String[]{SERVLETEXEC_INSTANCE_NAME});
					}
				}
			}catch (ArrayIndexOutOfBoundsException e1)
		    {
		        System.err.println("Caught ArrayIndexOutOfBoundsException: " + e1.getMessage());
		        e1.printStackTrace();	            	                 
		        InstallExceptionHandler exc = new InstallExceptionHandler();
		        exc.logMessage("5465","Caught ArrayIndexOutOfBoundsException while accessing servlet list.");
		    }    
		}// if arrayList Not Empty
		else	
		{
			System.out.println("There is no ServletExec instance to select.");
		}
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
