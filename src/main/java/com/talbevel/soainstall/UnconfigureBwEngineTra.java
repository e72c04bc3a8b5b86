/*
 * At uninstall time, reads the same two variables the install action uses and calls
 * ModifyBwEngineTra.unconfigure. That call deletes the first run of file lines matching
 * LINES_TO_INSERT, compared trimmed with blank lines skipped, and rewrites the file only when a
 * match was removed. Install does nothing.
 */
package com.talbevel.soainstall;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class UnconfigureBwEngineTra extends CustomCodeAction {

	public void install(InstallerProxy installerProxy) {

	}

	public void uninstall(UninstallerProxy up) throws InstallException {
		System.out.println("UnconfigureBwEngineTra.uninstall()");
		String BW_ENGINE_TRA_LOC = new String(up
				.substitute("$BW_ENGINE_TRA_LOC$"));
		String LINES_TO_INSERT = new String(up.substitute("$LINES_TO_INSERT$"));
		ModifyBwEngineTra unconfigureBwEngine = new ModifyBwEngineTra();
		unconfigureBwEngine.setFileName(BW_ENGINE_TRA_LOC);
		unconfigureBwEngine.setLinesToInsert(LINES_TO_INSERT);
		unconfigureBwEngine.unconfigure();
		System.out.println("End of UnconfigureBwEngineTra.uninstall()");
	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}
}
