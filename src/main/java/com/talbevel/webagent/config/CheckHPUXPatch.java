/*
 * Checks the patch level of the dynamic loader and linker tools during install and warns when it
 * cannot be read or is below FULL_MIN_PATCH_LEVEL. install calls getPatchLevel, which runs the
 * hp_patch_check file from the installer temp directory and splits its standard output into lines.
 * extractPatchLevel pulls the level string out of those lines. install then compares it with the
 * minimum and shows and logs message 4202 when it is empty, or 4201 when it is lower.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This file defines the CheckHPUXPatch class.  This class checks the patch level
 * of the dynamic loader and linker tools.  It issues a warning if the patch level
 * is below the minimum patch level.
 */

public class CheckHPUXPatch extends CustomCodeAction {

	/**
	 * The minimum is compared as a string, so a level passes when it sorts at or after this text
	 * character by character.
	 */
	public final String FULL_MIN_PATCH_LEVEL = "PHSS_26560";

	public void install(InstallerProxy ID) throws InstallException {
		System.out.println("CheckHPUXPatch.install()");

		// Get the patch level
		String sPatchLevel = getPatchLevel();

		// getPatchLevel returns an empty string, not null, when the file is missing or no linker
		// line is found, so both cases end up here.
		if(sPatchLevel == null || sPatchLevel.equals("")) {
			System.out.println("Unable to get patch level.");
			Object[] params = { FULL_MIN_PATCH_LEVEL };
			InstallExceptionHandler excp = new InstallExceptionHandler();
			excp.displayAndLogMessage("4202",
				"Unable to get the patch level of the dynamic loader and" +
				" linker tools.\nA minimum patch level {0} is" +
				" required for host registration.\nContinue may fail host registration.",
				params);
		} else if(sPatchLevel.compareTo(FULL_MIN_PATCH_LEVEL) >= 0) {
			// This branch is reached when compareTo is zero or positive. For example, PHSS_30000
			// passes because '3' sorts after '2' at the sixth character.
			System.out.println("Checking patch level...passed.");
		} else {
			System.out.println("Checking patch level...failed.");
			Object[] params = { sPatchLevel, FULL_MIN_PATCH_LEVEL };
			InstallExceptionHandler excp = new InstallExceptionHandler();
			excp.displayAndLogMessage("4201",
				"The current patch level of the dynamic loader and linker" +
				" tools is: {0}.\nA minimum patch level {1} is required for" +
				" host registration.\nContinue may fail host registration.",
				params);
		}
	}

	private String getPatchLevel() {
		System.out.println("CheckHPUXPatch.getPatchLevel()");

		ExecuteCommand execCommand  = null;
		String sPatchLevel 			= "";
		String sTemp                = ObjectUtils.getIAStringVariable("$INSTALLER_TEMP_DIR$");
		// The check file is expected in the installer temp directory. If it is absent, only
		// message 5202 is logged and the empty level is returned.
		File fPatch                 = new File(sTemp + File.separator + "hp_patch_check") ;

		if ( fPatch.exists() ) {
			try {
				System.out.println("Executing: " + fPatch.toString());
				// Just execute the file.  Very simple
				execCommand = new ExecuteCommand(fPatch.toString());
				System.out.println("Successfully ran " + fPatch.toString());
			} catch(Exception e) {
				InstallExceptionHandler excp = new InstallExceptionHandler();
				excp.logMessage("5007", "Unable to execute file: {0}.",
					new Object[] { fPatch.toString() });
			}

			// The patch check output is read from stdout
			String sOutput = new String(execCommand.stdout);
			if (!sOutput.equals("")) {
				// With the last argument true, the separators come back as tokens too, so the list
				// holds both text lines and separator entries. Separator entries cannot match
				// "linker", so the extracted level is unaffected.
				StringTokenizer st = new StringTokenizer( sOutput, System.getProperty("line.separator"), true);
				ArrayList<String> list = new ArrayList<String>();
				while (st.hasMoreTokens() ) {
					list.add( st.nextElement().toString() );
				}

				if ( !list.isEmpty() ) {
					System.out.println("Print out standard output executing command: " +
						fPatch.toString() );
					for (int iCtr = 0; iCtr < list.size(); iCtr++) {
						System.out.println(list.get(iCtr).toString() );
					}
					// The lines are printed to the console first, so the raw output can be seen
					// alongside the extracted level.
					sPatchLevel = extractPatchLevel(list);
				}
			}
		} else {
			InstallExceptionHandler excp = new InstallExceptionHandler();
			excp.logMessage("5202", "File {0} does not exist.  Unable to execute {1}.",
				new Object[] { fPatch.toString(), fPatch.toString() });
		}

		return(sPatchLevel);
	}

	private String extractPatchLevel( ArrayList<String> list ) {
		System.out.println("CheckHPUXPatch.extractPatchLevel()");
		String sTempPatchLevel         = "";
		String sPatchLine              = "";
		int iPos                       = 0;

		// From the array, find the string linker and then parse down to it.
		iPos = ObjectUtils.getStringLocation("linker", list, 0);
		// When no entry matches, getStringLocation returns -1 and the level stays empty, which
		// install reports as message 4202.
		if ( iPos != -1 ) {
			// The line is trimmed before the first 10 characters are taken, so leading whitespace
			// does not shift the identifier. Ten characters is the length of an identifier such as
			// PHSS_26560.
			sPatchLine = (list.get(iPos)).toString().trim();
			System.out.println("Patch line:" + sPatchLine);
			// The patch level is the first 10 characters of the line
			sTempPatchLevel = sPatchLine.substring(0, 10).trim();
			System.out.println("Patch level is:" + sTempPatchLevel);
		}

		return( sTempPatchLevel );
	}

	/**
	 * There is nothing to undo, because this check only reads the system.
	 */
	public void uninstall(UninstallerProxy UID) throws InstallException {

	}

	public String getInstallStatusMessage() {
		return("Checking patch requirement...Please wait");
	}

	public String getUninstallStatusMessage() {
		return("");
	}
}
