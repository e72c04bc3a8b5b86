/*
 * Decides whether any selected web server in $WEBSERVER_ARRAY_LIST$ is an IIS instance and stores
 * "true" or "false" in $IS_IIS_SELECTED$.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;

public class CheckIISSelected extends CustomCodeAction
{
	public CheckIISSelected ()
	{
	}

	/************************    Sets $IS_IIS_SELECTED$ depending on whether an IIS instance was selected    ***********************************/
	public void install(InstallerProxy ip) throws NonfatalInstallException
	{
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("CheckIISSelected.install()");
		ArrayList wsArray = (ArrayList)ip.getVariable("$WEBSERVER_ARRAY_LIST$");
		// With an empty list the variable is not written at all, so it keeps whatever value it
		// already had.
		if(wsArray.size() == 0 )
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("No webserver instance was selected.");
		}
		else
		{
			for(int i=0; i< wsArray.size();i++)
			{
				WebServerInterface wsi = (WebServerInterface)wsArray.get(i);
				// The type check is case-sensitive against "iis", and an unselected IIS entry
				// counts as no match.
				if(wsi.getServerType().equals("iis") && wsi.isSelected()){
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("IIS instance Selected was selected.");
					// The first selected IIS entry sets true and returns at once, so later entries
					// cannot overwrite it. Each non-matching entry before it writes false. For
					// example, [apache, selected iis] ends as true.
					ip.setVariable("$IS_IIS_SELECTED$","true");
					return;
				}else{
					ip.setVariable("$IS_IIS_SELECTED$","false");			
				}
			}
		}
	}

	public void uninstall(UninstallerProxy up) throws InstallException
	{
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
