package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * Sets one subkey line under a key in sm.registry. The first matching line after the key, before
 * the next key line, is replaced; if none is found, the line is inserted right after the key line.
 */
public class ModifySmRegistry extends CustomCodeAction
{
	@Override
	public void install(InstallerProxy ip) throws NonfatalInstallException
	{
		String registryFileName = ObjectUtils.getIAStringVariable("$NETE_PS_ROOT$") + File.separator + "registry";

		File registryFile = new File(registryFileName + File.separator + "sm.registry");

		String smregistryKey = ObjectUtils.getIAStringVariable("$SMREGISTRY_KEY$");
		String smregistrySubkey = ObjectUtils.getIAStringVariable("$SMREGISTRY_SUBKEY$");
		String smregistrySubkeyValue = ObjectUtils.getIAStringVariable("$SMREGISTRY_SUBKEY_VALUE$");
		String smregistrySubkeyValueType = ObjectUtils.getIAStringVariable("$SMREGISTRY_SUBKEY_VALUE_TYPE$");

		if(registryFile.exists())
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("siteminder registry file location is "
				+ registryFile);
			
			int lineNumberFromFile = FileUtils.getLineNumberFromFile(smregistryKey, registryFile);

			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Line number for " + smregistryKey + "="
				+ lineNumberFromFile);

			boolean fileChanged = false;

			ArrayList originalAL = FileUtils.loadFileIntoArrayList(registryFile);
			// The search stops at the next key line, which starts with "\".
			for(int i = lineNumberFromFile + 1; i < originalAL.size() && !((String)originalAL.get(i)).startsWith("\\"); i++)
			{
				// Matches the subkey name followed by '=', so a longer subkey name that begins
				// with it does not match.
				if(((String)originalAL.get(i)).startsWith(smregistrySubkey + "="))
				{
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(smregistrySubkey + "=     "
						+ smregistrySubkeyValue + ";" + "                 " + smregistrySubkeyValueType);
					originalAL.set(i, smregistrySubkey + "=     " + smregistrySubkeyValue + ";" 
						+ "                 " + smregistrySubkeyValueType);
					fileChanged = true;
					break;
				}
			}

			if(fileChanged == false)
			{
				originalAL.add(lineNumberFromFile + 1, 
					smregistrySubkey + "=     " + smregistrySubkeyValue + ";" + "                 " + smregistrySubkeyValueType);
			}

			// Always rewritten, because by now a line has either been replaced or inserted.
			FileUtils.writeArrayListToFileUnix(originalAL, registryFile);
		}
		else
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("File " + registryFile.getAbsolutePath() + " does not exist");
		}
	}

	@Override
	public void uninstall(UninstallerProxy up) throws NonfatalInstallException {}
	@Override
	public String getUninstallStatusMessage(){return "";}
	@Override
	public String getInstallStatusMessage(){return "Modifying sm.registry file";}
}
