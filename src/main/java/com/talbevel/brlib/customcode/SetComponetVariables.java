/*
 * Reads the file named by CC_FILE as INI-style lines and turns them into installer variables. Each
 * "[section]" header sets SECTION_EXIST to true, and each key=value line sets SECTION_KEY to the
 * value, with names upper-cased. If the file is missing, message 3476 is logged and no variables
 * are set.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

public class SetComponetVariables extends CustomCodeAction {

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy ip) throws InstallException {

		File file = null;
		ArrayList<String> lines;
		
		String imageFolterFileName =  ip.substitute("$CC_FILE$");
		
		file = new File(imageFolterFileName);
		if (file.exists()) {
			lines = FileUtils.loadFileIntoArrayList(file);		
			UpdatecomponetVariables(lines,ip);
		} else {
			Object[] args = {file.toString()};
			new InstallExceptionHandler().logMessage("3476","Componet File not found",args);
		}
		
		
	}

	
	public static void UpdatecomponetVariables(ArrayList<String> lines,InstallerProxy ip)
	{
		
		System.out.println("entered in to UpdatecomponetVariables");
		
		String line;
		String variable_name;
		String variable_value;
		// Holds the most recent header, so each key is prefixed with the nearest header above it.
		String section_name = null;
		for (int i = 0; i < lines.size(); i++)
		{
			// Lines are trimmed first, so indented headers and keys are still recognised.
			line  = lines.get(i).toString().trim();
			
			
			if(line.startsWith("[") && line.endsWith("]"))
			{
				section_name = line.substring(1,line.length()-1);
				ip.setVariable(section_name.toUpperCase() + "_" + "EXIST" , true);	
			}
			
			// A bracketed line such as "[a=b]" counts only as a header and is not parsed as a key.
			if (line.contains("=") && (!line.startsWith("[") || !line.endsWith("]"))) {
				// Parse
				variable_name = line.substring(0, line.indexOf('='));
				variable_value = line.substring(line.indexOf('=')+1, line.length());
				ip.setVariable(section_name.toUpperCase() + "_" + variable_name.toUpperCase() , variable_value );
			}
		}
	}

	public void uninstall(UninstallerProxy up) throws InstallException {

	}
}
