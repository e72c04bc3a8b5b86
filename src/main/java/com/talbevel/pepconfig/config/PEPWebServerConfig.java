/*
 * Installer custom action that configures web server instances on install and reverses that work
 * on uninstall. install writes the install path to the uninstall log, unconfigures servers that
 * were configured before but are now deselected, writes the configuration file through
 * ConfiguredData, and then configures each selected, non-preserved server by its type. uninstall
 * reads the path back from the log, loads the stored server list and marks its non-preserved
 * entries deselected, so that unconfigWebServer undoes the ones flagged as previously configured.
 * The site list in totalSiteList is filled by install and used only on the configure path.
 */
package com.talbevel.pepconfig.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.SetIISInstallPathVariables;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.talbevel.webagent.config.ConfigureIIS7;
import com.talbevel.webagent.config.IISUtility;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class PEPWebServerConfig extends CustomCodeAction
{
	/**
	 * Site list passed to the per-site configuration step in configWebServer; it stays empty
	 * unless install has already replaced it from the installer variable.
	 */
	ArrayList totalSiteList = new ArrayList();
	
	public PEPWebServerConfig() {}
	
	public void install(InstallerProxy installerProxy)
	  throws NonfatalInstallException
	{
		System.out.println("WAWebServerConfig.install()");
		String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
		// Replaces the initial empty list; if the variable is unset the cast of null succeeds and
		// the field becomes null.
		totalSiteList = (ArrayList)installerProxy.getVariable("$VIRTUAL_SITE_ARRAY_LIST$");
		// Set before the configuration file and per-server data are written below, so those writes
		// and the later uninstall use the same base path.
		ConfiguredData.setInstallPath(installPath);
		DataOutput dataOutput = installerProxy.getLogOutput();
		try
		{
			System.out.print("Writing Install path " + installPath + " to log output file....");
			// This is the only value this action writes to the log, and uninstall reads it back
			// with readUTF, so the write and the read must stay paired.
			dataOutput.writeUTF(installPath);
			System.out.print("....Succeeded.\n");
		}
		catch (IOException ioexception)
		{
			System.out.println("Unable to write log to output.  WriteUTF()");
			// The failure is logged but not rethrown, so install carries on; uninstall will then
			// fail its matching read and log its own message.
			InstallExceptionHandler exceptInsElev = new InstallExceptionHandler();
			Object[] params = { installPath };
			exceptInsElev.logMessage("7027", 
				"Unable to write: " + params[0] + " to a log output file for uninstall.", params);
			ioexception.printStackTrace();
		}
		
		ArrayList arlstWebServer = (ArrayList)installerProxy.getVariable("$WEBSERVER_ARRAY_LIST$");
		// Deselected servers are unconfigured before anything new is written or configured; this
		// uses the static proxy, not the parameter.
		unconfigWebServer(arlstWebServer, CustomCodeAction.installerProxy);
		try
		{
			// A failure here is shown to the user, but configuration still proceeds.
			ConfiguredData.createConfigFile();
		}
		catch(Exception ex)
		{
			InstallExceptionHandler exceptInsElev = new InstallExceptionHandler();
			exceptInsElev.displayAndLogMessage("5459", 
				"Unable to write configuration info for unconfiguration.");
		}
		configWebServer(arlstWebServer);
	}

	/**
	 * Stores data for each selected server, then runs the type-specific configuration, so
	 * uninstall can later load every selected server, including preserved ones.
	 */
	public void configWebServer(ArrayList instanceList)
	{
		System.out.println("WAWebServerConfig.configWebServer()");
		ArrayList selectedInstances = new ArrayList();
		selectedInstances = getListOfSelectedWebServer(instanceList);
		if(selectedInstances.size() != 0)
		{
			for(int i = 0; i < selectedInstances.size(); i++)
			{
				WebServerInterface server = (WebServerInterface)selectedInstances.get(i);
				try
				{
					System.out.println("Calling ConfiguredData.storeConfig()");
					// Runs before the preserved check, so preserved servers are recorded too.
					ConfiguredData.storeConfig(server);
				}
				catch(Exception ex)
				{
					System.out.println("ConfiguredData.storeConfig()");
					InstallExceptionHandler exceptInsElev = new InstallExceptionHandler();
					exceptInsElev.displayAndLogMessage("5459", 
						"Unable to write configuration info for unconfiguration.");
				}
				// The filter above already guarantees isSelected, so only preserved servers skip
				// configuration.
				if(!server.isPreserved() && server.isSelected())
				{
					if(server.getServerType().equals("iis"))
					{
						System.out.println("***** IIS configuration *****");
						System.out.println("Stopping webserver: " + server.getServerName());
						// Only this branch and the next one stop the server before configuring and
						// start it again afterwards; the other two types are configured while
						// running.
						server.stopServer();
						new ConfigureIIS7().doConfiguration(server, totalSiteList);
						System.out.println("Starting webserver: " + server.getServerName());
						server.startServer();
					} 
					else if(server.getServerType().equals("iplanet") || server.getServerType().equals("sunone")) 
					{
						System.out.println("***** iPlanet or Sun ONE configuration *****");
						System.out.println("Stopping webserver: " + server.getServerName());
						server.stopServer();
						new ConfigureIPlanet().doConfiguration(server);
						System.out.println("Starting webserver: " + server.getServerName());
						server.startServer();
					} 
					else if(server.getServerType().equals("domino")) 
					{
						System.out.println("***** Domino configuration *****");
						new ConfigureDomino().doConfiguration(server);
					} 
					else if(server.getServerType().equals("apache")) 
					{
						System.out.println("***** Apache configuration *****");
						new ConfigureApache().doConfiguration(server);
					}
					
					// Requires every selected instance to be a WebServer; the self-registration
					// step runs after the type step for any type, including type strings no branch
					// matched.
					WebServer srv = (WebServer)server;
					if (srv.agentConfig.getSelfReg()) {
						System.out.println("***** ServletExec configuration *****");
						new ConfigureServletExec().doConfiguration(server);
					}
				}
			}
		} 
		else
		{
			System.out.println("**********************************************");
			System.out.println("No webserver instance was selected.");
			System.out.println("There's nothing to configure!");
		}
	}

	/**
	 * Returns a new list of the selected entries in input order; an empty input gives an empty
	 * list.
	 */
	public ArrayList<Object> getListOfSelectedWebServer(ArrayList<Object> listOfWebserver)
	{
		System.out.println("WAWebServerConfig.getListOfSelectedWebServer()");
		ArrayList returnList = new ArrayList();
		for(int i = 0; i < listOfWebserver.size(); i++)
		{
			WebServerInterface ws = (WebServerInterface)listOfWebserver.get(i);
			if(ws.isSelected())
				returnList.add(ws);
		}
		return returnList;
	}

	/**
	 * Acts only on entries that are deselected and flagged as previously configured; all other
	 * entries are left untouched.
	 */
	public void unconfigWebServer(ArrayList arlstWebServer, IAProxy iaProxy)
	{
		System.out.println("WAWebServerConfig.unconfigWebServer()");
		for(int i = 0; i < arlstWebServer.size(); i++)
		{
			WebServerInterface server = (WebServerInterface)arlstWebServer.get(i);
			if(!server.isSelected() && server.isPreviousConfigured())
			{
				System.out.println("Unconfiguring webserver: " + server.getServerName());
				if(server.getServerType().equals("apache"))
				{
					new ConfigureApache().doUnconfiguration(server);
				} 
				else if(server.getServerType().equals("domino"))
				{
					new ConfigureDomino().doUnconfiguration(server);
				} 
				else if(server.getServerType().equals("iis"))
				{
					// No start call follows any unconfiguration branch, so servers stopped here
					// stay stopped.
					server.stopServer();
					String iisVersion = server.getServerVersion();
					new SetIISInstallPathVariables(iaProxy);
					ArrayList virtualSiteList = new ArrayList();
					// Collects the server's current sites for its version and stores them in the
					// installer variable before unconfiguring every one of them.
					virtualSiteList = IISUtility.getVirtualSites(iisVersion);
					System.out.println("Number of sites present in IIS: " + virtualSiteList.size());
					ObjectUtils.setIAVariableDuringUninstall("$VIRTUAL_SITE_ARRAY_LIST$", virtualSiteList);
					new ConfigureIIS7().doUnconfiguration(server, virtualSiteList, true);
				} 
				else if(server.getServerType().equals("iplanet") || server.getServerType().equals("sunone"))
				{
					server.stopServer();
					new ConfigureIPlanet().doUnconfiguration(server);
				}
				else
				{
					System.out.println("  Uknown webserver type.  Unable to unconfigure.");
				}
			}
		}
	}

	public void uninstall(UninstallerProxy uninstallerProxy)
	  throws NonfatalInstallException
	{
		String webServerName = "";
		try
		{
			// Must mirror the writeUTF in install; if it fails, the install path keeps whatever
			// value it already had.
			ConfiguredData.setInstallPath(uninstallerProxy.getLogInput().readUTF());
		}
		catch(Exception ex)
		{
			InstallExceptionHandler exceptHandler = new InstallExceptionHandler();
			exceptHandler.logMessage("7028", 
				"Unable to retrieve the install location from log input file.");
			ex.printStackTrace();
		}
		ArrayList arlstWebServer = new ArrayList();
		try
		{
			// On failure the list stays empty, so the else branch below reports that nothing was
			// configured.
			arlstWebServer = ConfiguredData.loadConfig();
		}
		catch(Exception ex)
		{
			System.out.println("Caught Exception.  ConfiguredData.load()");
			InstallExceptionHandler exceptHandler = new InstallExceptionHandler();
			exceptHandler.displayAndLogMessage("5462", "Unable to load previous configured data.");
			ex.printStackTrace();
		}
		if(arlstWebServer.size() > 0)
		{
			for(int i = 0; i < arlstWebServer.size(); i++)
			{
				WebServerInterface webServer = (WebServerInterface)arlstWebServer.get(i);
				// Preserved entries keep their stored selection, so they stay out of
				// unconfigWebServer unless they were stored as deselected.
				if(!webServer.isPreserved())
				{
					webServer.setSelectedWebServer(false);
					arlstWebServer.set(i, webServer);
				}
			}
			// Uses the static uninstaller proxy; this is the proxy the unconfiguration branch that
			// collects sites works with.
			unconfigWebServer(arlstWebServer, CustomCodeAction.uninstallerProxy);
		} else
		{
			System.out.println("There were no webserver that was previously configured.");
		}
	}

	public String getUninstallStatusMessage()
	{
		return "Unconfiguring Web Servers...";
	}

	public String getInstallStatusMessage()
	{
		return "Examining configuration...";
	}
}
