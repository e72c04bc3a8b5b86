/*
 * Writes a small agent configuration file during install. generate builds the lines from installer
 * variables, wrapping each value in double quotes. install writes them through FileUtils to the
 * path held in $WA_FILENAME_LOCATION$.
 */
package com.talbevel.pepconfig.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.string.StringUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * Creates a new AsaAgent.conf file.
 */
public class WebAgentconf extends CustomCodeAction {
	static InstallerProxy ip = installerProxy;

	public WebAgentconf() {
	}

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy installerproxy) throws InstallException {
		System.out.println("WebAgentConf.doConfiguration()");
		
		FileUtils.writeArrayListToFile(generate(), new File(ObjectUtils
				.getIAStringVariable("$WA_FILENAME_LOCATION$")));
	}

	public void uninstall(UninstallerProxy uninstallerproxy)
			throws InstallException {
	}
	
	/**
	 * Generate a simple AsaAgent.conf file.
	 * 
	 * @return An ArrayList containing each line in the file.
	 */

	public ArrayList<String> generate() {
		ArrayList lines = new ArrayList<String>();

		String agentConfigObjLine;
		String hostConfigFileLine;
		String WA;

		String configObj = StringUtils.stripFrontEndDoubleQuotes(ObjectUtils
				.getIAStringVariable("$AGENT_CONFIG_OBJ$"));
		String hostConf = StringUtils.stripFrontEndDoubleQuotes(ObjectUtils
				.getIAStringVariable("$AS_HOST_CONF_LOC$"));
		// Upper-casing normalizes the flag, e.g. "no" is written as NO, and an empty value is
		// replaced by YES below.
		WA = ObjectUtils.getIAStringVariable("$ENABLE_WA$").toUpperCase();

		agentConfigObjLine = "AgentConfigObject=" + "\"" + configObj + "\"";
		hostConfigFileLine = "HostConfigFile=" + "\"" + hostConf + "\"";
		if (WA.equals("") || WA == null) {
			WA = "YES";
		}

		// The lines are always, in order: a header comment, EnableWebAgent, AgentConfigObject,
		// HostConfigFile, accepttpcookie fixed at YES, and an end marker.
		lines.add("# AsaAgent-az.conf file");
		lines.add("EnableWebAgent=" + "\"" + WA + "\"");
		lines.add(agentConfigObjLine);
		lines.add(hostConfigFileLine);
		lines.add("accepttpcookie=" + "\"" + "YES" + "\"");
		lines.add("# <EOF>");
		return lines;
	}
}
