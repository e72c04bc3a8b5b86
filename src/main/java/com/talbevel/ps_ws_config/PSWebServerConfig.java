package com.talbevel.ps_ws_config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/*
 * The purpose of this class is to configure the selected web server instances that user has
 * specified from the Webserver_Panel.
 */
public class PSWebServerConfig extends CustomCodeAction {
public PSWebServerConfig() {
}
@Override
public void install(InstallerProxy ip) throws NonfatalInstallException {
	ArrayList   WebserverList;
	System.out.println("PSWebServerConfig.install()");

	// Obtain the location of where the webserver files were installed.  The install path is needed during
	// the unconfigured if user perform a uninstall.
	String path = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
	DataOutput logger = ip.getLogOutput();
	try {
		System.out.print("Writing Install path to log output file....");
		// uninstall() reads this back with readUTF before anything else, so it must stay the first
		// record and stay in UTF form.
		logger.writeUTF(path);
		System.out.println("....Succeeded.");
	} catch (IOException e) {
		System.out.println("Unable to write log to output.  WriteUTF()");
		InstallExceptionHandler extendedException = new InstallExceptionHandler();
		Object arguments[] = {path};
		extendedException.logMessage("7027", "Unable to write: " + arguments[0] + " to a log output file for uninstall.", arguments);
		e.printStackTrace();
	}

	WebserverList = (ArrayList)ip.getVariable("$WEBSERVER_ARRAY_LIST$");
	// Unconfigure previously configured webservers that are no longer selected before configuring.
	unconfigWebServer(WebserverList);
	// Save the information to reference the current state of webserver before it's being configured.
	try {
		// If this fails, a message is shown and the selected servers are still configured.
		ConfiguredData.createConfigFile();
	} catch (Exception e) {
		InstallExceptionHandler extendedException = new InstallExceptionHandler();
		extendedException.displayAndLogMessage("5459", "Unable to write configuration info for unconfiguration.");
	}

	configWebServer(WebserverList);
}

// The purpose of this is to call the respective web server configuration
// if the user decides to configure the webserver.
public void configWebServer(ArrayList<WebServerInterface> WebserverList) {
	System.out.println("PSWebServerConfig.configWebServer()");
	ArrayList configuredWebserverList = new ArrayList();
	
	configuredWebserverList = getListOfSelectedWebServer(WebserverList);
	if ( configuredWebserverList.size() == 0 ) {
		System.out.println("**********************************************");
		System.out.println("No webserver instance was selected.");
		System.out.println("There's nothing to configure!");
	} else {
		for ( int i = 0; i < configuredWebserverList.size(); i++ ) {
			WebServerInterface wsi = (WebServerInterface)configuredWebserverList.get(i);
			// The flags are only ever set to true here, and only when the variable is exactly
			// "true". Any other value leaves the server's current flag alone.
			if (ObjectUtils.getIAStringVariable("$MONITOR_SELECTED$").equals("true")) {
				wsi.setSelectedMonitor(true);
			}
			if (ObjectUtils.getIAStringVariable("$DOC_SELECTED$").equals("true")) {
				wsi.setSelectedDoc(true);
			}
			// Save the configuration information.
			try {
				System.out.println("Calling ConfiguredData.storeConfig()");
				// This is stored before the server is stopped and changed. A store failure is
				// reported, but the server is still stopped and configured.
				ConfiguredData.storeConfig(wsi);
			} catch (Exception e) {
				System.out.println("ConfiguredData.storeConfig()");
				InstallExceptionHandler extendedException = new InstallExceptionHandler();
				extendedException.displayAndLogMessage("5459", "Unable to write configuration info for unconfiguration.");
			}
	
			// Shutdown the webserver
			System.out.println("Stopping webserver: " + wsi.getServerName());
			wsi.stopServer();
			
			if ( wsi.getServerType().equals("iis") ) {
				System.out.println("IIS configuration.");
				ConfigureIIS cIIS = new ConfigureIIS();
				cIIS.doConfiguration(wsi);
			} else if ( wsi.getServerType().equals("iplanet") ) {
				System.out.println("iPlanet configuration.");
				ConfigureIPlanet cIplanet = new ConfigureIPlanet();
				cIplanet.doConfiguration(wsi);
			} else if ( wsi.getServerType().equals("sunone") ) {
				System.out.println("Sun ONE configuration.");
				ConfigureIPlanet cSunONE = new ConfigureIPlanet();
				cSunONE.doConfiguration(wsi);
			} else if ( wsi.getServerType().equals("apache") ) {
				System.out.println("Apache configuration.");
				ConfigureApache cApache = new ConfigureApache();
				cApache.doConfiguration(wsi);
			}
			// The first configured webserver provides the admin port number.
			if(i == 0)
				ObjectUtils.setIAVariable("$ADMIN_PORT_NUMBER$",wsi.getPortNumber());
		}
	}
}

/**
 * Keeps the original order of the selected entries. An empty input gives an empty list.
 */
public ArrayList<WebServerInterface> getListOfSelectedWebServer(ArrayList<WebServerInterface> list) {
	ArrayList webserverList = new ArrayList();
	
	for(int i = 0; i < list.size(); i++) {
		WebServerInterface wsi = list.get(i);
		if ( wsi.isSelected() == true ) {
			webserverList.add(wsi);
		}
	}
	return webserverList;
}

/**
 * Only entries that were configured before and are not selected now are unconfigured. IIS is
 * unconfigured while running and then started again. The other types are stopped first and left
 * stopped. Unknown types are skipped.
 */
public void unconfigWebServer(ArrayList<WebServerInterface> list) {
	System.out.println("PSWebServerConfig.unconfigWebServer()");
	for(int i = 0; i < list.size(); i++ ) {
		WebServerInterface wsi = list.get(i);
		if ( wsi.isSelected() || wsi.isPreviousConfigured() == false ) {
			System.out.println("No need to unconfigure webserver: " + wsi.getServerName());
		} else {
			System.out.println("Unconfiguring webserver: " + wsi.getServerName());
			if ( wsi.getServerType().equals("iis") ) {
				ConfigureIIS cIIS = new ConfigureIIS();
				cIIS.doUnconfiguration(wsi);
				// Start the server again after unconfiguring it.
				wsi.startServer();
			} else if ( wsi.getServerType().equals("iplanet") ) {
				// First need to shutdown web server before it could unconfigured it.
				wsi.stopServer();
				ConfigureIPlanet cIplanet = new ConfigureIPlanet();
				cIplanet.doUnconfiguration(wsi);
			} else if ( wsi.getServerType().equals("sunone") ) {
				// First need to shutdown web server before it could unconfigured it.
				wsi.stopServer();
				ConfigureIPlanet cSunONE = new ConfigureIPlanet();
				cSunONE.doUnconfiguration(wsi);
			} else if ( wsi.getServerType().equals("apache") ) {
				// First need to shutdown web server before it could unconfigured it.
				wsi.stopServer();
				ConfigureApache cApache = new ConfigureApache();
				cApache.doUnconfiguration(wsi);
			}
		}
	}
}

@Override
public void uninstall(UninstallerProxy ip) throws NonfatalInstallException {
	ArrayList WebserverList;
	String path = "";
	try {
		DataInput di = ip.getLogInput();
		
		// Retrieve the install location from -> log.input
		path = di.readUTF();
		ConfiguredData.setInstallPath(path);
	} catch (Exception e) {
		InstallExceptionHandler extendedException = new InstallExceptionHandler();
		extendedException.logMessage("7028", "Unable to retrieve the install location from log input file.");
		e.printStackTrace();
	}
	WebserverList = new ArrayList();
	// Load up pervious configured data if it exists.
	try {
		WebserverList = ConfiguredData.loadConfig();
	} catch (Exception e) {
		System.out.println("Caught Exception.  ConfiguredData.load()");
		InstallExceptionHandler extendedException = new InstallExceptionHandler();
		extendedException.displayAndLogMessage("5462", "Unable to load previous configured data.");
		e.printStackTrace();
	}
	// An empty list, or a failed load, means nothing is unconfigured.
	if ( WebserverList.size() > 0 ) {
		// Need to temporary set all previous configured data to NOT selected.
		// Because the unconfigWebServer() it will only unconfigured the "pervious configured webserver"
		// that are not selected.
		for(int i = 0; i < WebserverList.size(); i++) {
			WebServerInterface wsi = (WebServerInterface)WebserverList.get(i);
			wsi.setSelectedWebServer(false);
			WebserverList.set(i, wsi);
		}
		unconfigWebServer(WebserverList);
	} else {
		System.out.println("There were no webserver that was previously configured.");
	}
}

@Override
public String getUninstallStatusMessage() {
	return "Unconfiguring Web Servers...";
}

@Override
public String getInstallStatusMessage() {
	return "Examining configuration...";
}
}
