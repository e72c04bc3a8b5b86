/*
 * At uninstall, loads the configured web servers and flags each one as previously configured and
 * not selected. It then hands the whole list to a single WAWebServerConfig.unconfigWebServer()
 * call. install() does nothing.
 */
package com.talbevel.webagent.install;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.talbevel.webagent.config.WAWebServerConfig;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

/**
 * On uninstall, unconfigures all of the previously configured web servers.
 */
public class UnconfigWA extends CustomCodeAction {

	public void install(InstallerProxy instPro) throws NonfatalInstallException {
		//NOP
	}

	public void uninstall(UninstallerProxy instPro) throws NonfatalInstallException {
		ArrayList wsis = new ArrayList();
		try {
			wsis = ConfiguredData.loadConfig();
		} catch ( Exception e ) {
			System.out.println("Caught Exception.  ConfiguredData.load()");
    	InstallExceptionHandler excep = new InstallExceptionHandler();
    	excep.displayAndLogMessage( "5462", "Unable to load previous configured data.");
			e.printStackTrace();
		}
	
		if ( wsis.size() > 0 ) {
			int i = 0;
			for ( i=0; i<wsis.size(); i++ ) {
				WebServerInterface wsi = (WebServerInterface) wsis.get(i);
				// Every server is flagged before the single unconfigWebServer() call, which
				// receives the whole list at once.
				wsi.setSelectedWebServer(false);
				wsi.setPreviousConfigured(true);
				wsis.set(i, wsi);
			}
			new WAWebServerConfig().unconfigWebServer(wsis, instPro);
		} else {
			System.out.println( "There were no webserver that was previously configured." );
		}
	
	}

	public String getUninstallStatusMessage() {
		return "Unconfiguring Web Servers...";
	}

	public String getInstallStatusMessage() {
		return "Examining configuration...";
	}

}
