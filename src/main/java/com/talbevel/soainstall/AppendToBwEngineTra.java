/*
 * At install time, reads $BW_ENGINE_TRA_LOC$ and $LINES_TO_INSERT$ and hands them to
 * ModifyBwEngineTra, which appends the lines to that file unless the same block is already there,
 * compared trimmed with blank lines skipped. Uninstall is empty and both status messages are
 * blank.
 */
package com.talbevel.soainstall;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/*
 * The behaviour of this class heavily depends on the behaviour of ModifyBwEngineTra class 
 */

public class AppendToBwEngineTra extends CustomCodeAction {

	public void install(InstallerProxy ip) {
		System.out.println("AppendToBwEngineTra.install()");
		String BW_ENGINE_TRA_LOC = new String(ip
				.substitute("$BW_ENGINE_TRA_LOC$"));
		String LINES_TO_INSERT = new String(ip.substitute("$LINES_TO_INSERT$"));

		// Both setters must run before configure, which reads the stored file name and lines only
		// when it is called.
		ModifyBwEngineTra engineTra = new ModifyBwEngineTra();
		engineTra.setFileName(BW_ENGINE_TRA_LOC);
		engineTra.setLinesToInsert(LINES_TO_INSERT);
		engineTra.configure();

		System.out.println("End of AppendToBwEngineTra.install()");
	}

	public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
		
	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}
}
