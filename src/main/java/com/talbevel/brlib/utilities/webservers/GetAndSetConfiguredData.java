/*
 * Marks web servers found on this machine as already configured when they match an entry saved by
 * an earlier install. The current list comes from the $WEBSERVER_ARRAY_LIST$ installer variable.
 * The saved list comes from ConfiguredData.loadConfig after the install path is set. Each current
 * server is compared with every saved one by name, config path and version, and a match flags it
 * as previously configured and selected. The list is written back to the same variable only when
 * the saved list has at least one entry.
 */
package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

/**
 * InstallAnywhere custom code used during the install process.
 * Gets all previously configured agents which were stored during a previous
 * install.
 *
 */
public class GetAndSetConfiguredData extends CustomCodeAction {

	public void install(InstallerProxy ip) throws NonfatalInstallException {

		ArrayList<WebServerInterface> serverArray = (ArrayList<WebServerInterface>) ObjectUtils.getIAObjectVariable("$WEBSERVER_ARRAY_LIST$");
		
		ConfiguredData.setInstallPath(ObjectUtils.getIAStringVariable("$INSTALL_PATH$"));

		ArrayList<WebServerInterface> oldConfigArray = new ArrayList<WebServerInterface>();
		// A failed load is logged as message 7026, and install goes on with the empty list, which
		// leads to the "no webserver" branch below.
		try {

		  System.out.print("Loading previous configured data..");
		  oldConfigArray = ConfiguredData.loadConfig();
		  System.out.println("....Succeeded.");

		} catch (Exception e) {

          System.out.println("Caught Exception.  ConfiguredData.load()");
		  new InstallExceptionHandler().logMessage("7026", "Unable to load previous configured data.");
		  e.printStackTrace();

		}

		if (oldConfigArray != null) {

		  if (oldConfigArray.size() > 0) {

			for (int i = 0; i < serverArray.size(); i++) {

			  WebServerInterface wsi = serverArray.get(i);

			  for (int j = 0; j < oldConfigArray.size(); j++) {

			    WebServerInterface oldWsi = oldConfigArray.get(j);

			    System.out.println(" Current Server version:- "+wsi.getServerVersion());
			    System.out.println("Current Server Name:- "+wsi.getServerName());
			    System.out.println("Current Server Config Path:- "+wsi.getServerConfigPath());
			    System.out.println("Current Server Config Type:- "+wsi.getServerType());

			    // IIS config paths are compared case-insensitively
			    if(wsi.getServerType().equals("iis")){

			    	// Name and version must match exactly; the two branches differ only in how the
			    	// config path is compared.
			    	if (oldWsi.getServerName().equals(wsi.getServerName()) &&
			    	  oldWsi.getServerConfigPath().equalsIgnoreCase(wsi.getServerConfigPath()) &&
				      oldWsi.getServerVersion().equals(wsi.getServerVersion())) {

				      // The flags are set on the object the list already holds, so the set() call
				      // below leaves the same element in place.
				      wsi.setPreviousConfigured(true);
				      wsi.setSelectedWebServer(true);
				      serverArray.set(i,wsi);

				    }

			    }else if (oldWsi.getServerName().equals(wsi.getServerName()) &&
					    	  oldWsi.getServerConfigPath().equals(wsi.getServerConfigPath()) &&
						      oldWsi.getServerVersion().equals(wsi.getServerVersion())) {

					      wsi.setPreviousConfigured(true);
					      wsi.setSelectedWebServer(true);
					      serverArray.set(i,wsi);

					}

			}

		}

        // Written back even when no server matched.
        ip.setVariable("$WEBSERVER_ARRAY_LIST$",serverArray);

      }
   else {
			// Reached when the saved list is empty, including after a failed load; a null result
			// from loadConfig skips both branches.
			System.out.println("There were no webserver that was previously configured.");
		}

	}

	}

	public String getInstallStatusMessage() {

		return "Examining previous configuration...";

	}

	public String getUninstallStatusMessage() {

		return "";

	}

	public void uninstall(UninstallerProxy up) throws NonfatalInstallException {

		// Do nothing

	}
}
