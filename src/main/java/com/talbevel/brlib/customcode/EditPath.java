/*
 * Leaves install a no-op and, on uninstall, rewrites a path value by replacing the install
 * directory inside it, handing the result back through $EDITED_PATH$.
 */
package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

public class EditPath extends CustomCodeAction
{
	public void install(com.zerog.ia.api.pub.InstallerProxy ip)
                throws com.zerog.ia.api.pub.NonfatalInstallException
    {
    	System.out.println("EditPath.install() - does nothing");
    }

    public void uninstall(com.zerog.ia.api.pub.UninstallerProxy up) throws com.zerog.ia.api.pub.NonfatalInstallException
    {
		System.out.println("EditPath.uninstall()");

		String sPath = "$PATH_VALUE$";
		String sInstallDirPath = "$INST_DIR_PATH$";
    	String sReplacement = "$REPLACEMENT_VALUE$";
    	String variableName = "$EDITED_PATH$";
    	String Path;

    	Path = up.substitute(sPath);
    	sReplacement = up.substitute(sReplacement);
		sInstallDirPath = up.substitute(sInstallDirPath);
    	
    	System.out.println("*******************************************************");
    	System.out.println("Path:" + Path);
		System.out.println("sReplacement :" + sReplacement);
		System.out.println("sInstPath :" + sInstallDirPath);

		// String.replace is literal, not regex, and replaces every occurrence; e.g. path
		// C:\a;D:\inst\bin with install dir D:\inst and replacement X gives C:\a;X\bin.
		Path = Path.replace(sInstallDirPath , sReplacement);
		System.out.println("Path after edition :" + Path);

		// Only the new variable is set here; the variable that held the original path is not
		// written by this code.
		up.setVariable(variableName, Path);
    }

    public String getUninstallStatusMessage()
    {
        return "Uninstalling SiteMinder Web Agent...";
    }

    public String getInstallStatusMessage()
    {
        return "";
    }
}
