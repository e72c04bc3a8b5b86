/*
 * Reads the current value of the installer variable $SERVLETEXEC_ROOT$ and hands it to the
 * PersistVariablesValue object returned by getInstance(), so code that reads that object can use
 * it.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.webservers.PersistVariablesValue;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SetStringInSingleton  extends CustomCodeAction {

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy ip) throws InstallException {
		final String VAR_TO_SET = "$SERVLETEXEC_ROOT$";
		// substitute resolves the variable reference to its current text before that text is
		// stored.
		String sValue = ip.substitute(VAR_TO_SET);
		System.out.println("SERVLET EXEC ROOT------------> "+sValue);
		PersistVariablesValue.getInstance().setServletExecRoot(sValue);
	}

	public void uninstall(UninstallerProxy up) throws InstallException {

	}

	public static void main(final String[] args)
	{

	}

}
