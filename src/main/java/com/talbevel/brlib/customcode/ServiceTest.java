/*
 * Checks a named service through a NeteService loaded from the path in CC_SERVICE_DLL_PATH and
 * writes the answer to CC_SERVICE_STATUS, which starts as "error". A service that is not found
 * gives "non-existent" whatever status was asked for. A found service gives "exists" when "exists"
 * was asked, and "running" or "stopped" when "running" was asked. Errors are reported through
 * InstallExceptionHandler with code 3000 and are not thrown.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.service.NeteService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ServiceTest extends CustomCodeAction {

	public ServiceTest () {
		super();
	}
	
	public void install(InstallerProxy ip) throws InstallException {
		
		String serviceDllPath = ip.substitute("$CC_SERVICE_DLL_PATH$");
		NeteService neteService = new NeteService(serviceDllPath);
		
		String serviceName = ip.substitute("$CC_SERVICE_NAME$");
		String statusToTest = ip.substitute("$CC_STATUS_TO_TEST$");
		
		// Initialize statuses
		ip.setVariable("$CC_SERVICE_STATUS$", "error");
		// Stays empty if the query below throws, so the running check further down is then
		// skipped.
		String serviceStatus = new String();
		
		System.out.println("ServiceTest Called with\n"
				+ " Service Name: " + serviceName + "\n"
				+ "Status to check: " + statusToTest
				+ "\n\n"
		);
		
		// A null or empty name or status leaves CC_SERVICE_STATUS as "error"; the NeteService has
		// already been built by this point.
		if (	null == serviceName || 0 == serviceName.length()
			||	null == statusToTest || 0 == statusToTest.length()
		)
		{
			return;
		}
		
		// Get service info
	     try { 
				System.out.println(   "Checking Service status."
									+ "\n Service Name: " + serviceName
									+ "\n" + "Status to check: " + statusToTest
									+ "\n\n"
								);
        	 // Only GENERIC_SERVICE_CONTROL_ERROR counts as not installed; any other return value
        	 // is treated as "exists".
        	 int svcExists = neteService.queryServiceByName(serviceName);
             // -2: service not installed
             if (svcExists == NeteService.GENERIC_SERVICE_CONTROL_ERROR) {
            	 serviceStatus = "non-existent";
            	 // Written regardless of statusToTest, so a check for "running" on a missing
            	 // service also reports "non-existent".
            	 ip.setVariable("$CC_SERVICE_STATUS$", serviceStatus);
                 System.out.println("Can't find service by name " + serviceName + ".");
             }
             else {
            	 serviceStatus = "exists";
                 System.out.println("Found service by name " + serviceName + ".");
             }	
			 // The comparison is case-sensitive; for a status other than "exists" or "running", a
			 // found service leaves the variable at "error".
			 if (statusToTest.equals("exists"))
			 {
				 ip.setVariable("$CC_SERVICE_STATUS$", serviceStatus);
			 }
		} catch (Exception e) { 
			System.out.println("Exception from ServiceTest: " + e);
			InstallExceptionHandler _exptnHandler = new InstallExceptionHandler();
			_exptnHandler.displayAndLogMessage("3000","Unable to check service status.");
        }

        System.out.println("Should be checking to see if " + serviceName + " is " + statusToTest );
		// Runs only when the query above succeeded and found the service.
		if (statusToTest.equals("running") && serviceStatus.equals("exists")) {
			System.out.println("Checking to see if " + serviceName + " is " + statusToTest );
			// Get service runtime status
			try {
				String serviceRunStatus;
				boolean bIsServiceRunning;
				bIsServiceRunning = neteService.isRunning(serviceName);
				if (bIsServiceRunning)
					serviceRunStatus = "running";
				else
					serviceRunStatus = "stopped";
				ip.setVariable("$CC_SERVICE_STATUS$", serviceRunStatus);
			} catch (Exception e) {
				System.out.println("Exception from ServiceTest: " + e);
				InstallExceptionHandler _exptnHandler = new InstallExceptionHandler();
				_exptnHandler.displayAndLogMessage("3000","Unable to check service status.");
			}
		}
		return;
		
	}
		
			
	public void uninstall(UninstallerProxy up) throws InstallException {
		// do nothing
	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

}
