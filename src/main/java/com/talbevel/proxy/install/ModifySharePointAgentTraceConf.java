/*
 * Adds SharePointAgent to the components value in the default agent's SharePointAgentTrace.conf, a
 * colon-delimited file under $USER_MAGIC_FOLDER_1$. The current value is read, ', SharePointAgent'
 * is appended, and the value is written back.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class ModifySharePointAgentTraceConf extends CustomCodeAction {

	@Override
	public String getInstallStatusMessage() {
		// No status text is supplied for either install or uninstall.
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy installerProxy) throws InstallException {

		System.out.println("In ModifySharePointAgentTraceConf method");
		String strInstallDir = installerProxy.substitute("$USER_MAGIC_FOLDER_1$");
		String fullFilePath = strInstallDir + File.separator + "proxy-engine" + File.separator + "conf" + File.separator
				+ "defaultagent" + File.separator + "SharePointAgentTrace.conf";
		System.out.println("File to read is : " + fullFilePath);
		String key = new String("components");
		String keyValueFromTheFile = FileUtils.getValueFromColonDelimitedFile(fullFilePath, key);
		// A value of X becomes 'X, SharePointAgent'. The existing value is not checked, so each
		// run appends the suffix again.
		StringBuffer buff = new StringBuffer(keyValueFromTheFile);
		buff.append(", SharePointAgent");
		String modifiedValue = buff.toString();
		System.out.println("New key Value is : " + modifiedValue);
		FileUtils.setValueInColonDelimitedFile(fullFilePath, key, modifiedValue);
	}

	@Override
	public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {

	}
}
