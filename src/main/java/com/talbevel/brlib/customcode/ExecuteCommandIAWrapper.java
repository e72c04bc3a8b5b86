package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class is used to run the command passed to this from the Installer.
 * The output of the command is stored in the variables
 * CUSTOM_CODE_STDOUT, CUSTOM_CODE_STDERR and
 * CUSTOM_CODE_RETURN_VALUE respectively
 * This class extends the CustomCodeAction custom code class.
 */
public class ExecuteCommandIAWrapper extends CustomCodeAction {

	public ExecuteCommandIAWrapper() {
		super();
	}

	public void install(InstallerProxy ip) throws InstallException {

		ExecuteCommand ec;
		try {
			boolean ignoreStdout = false;
			if (ip.substitute("$CUSTOM_CODE_IGNORE_STDOUT$") != null) {
				// Boolean.parseBoolean treats only "true", in any case, as true. Any other value
				// keeps stdout logging on. Stdout is captured into the variable either way.
				ignoreStdout = Boolean.parseBoolean(ip.substitute("$CUSTOM_CODE_IGNORE_STDOUT$"));
			}
			ec = new ExecuteCommand(ip.substitute("$CUSTOM_CODE_EXEC$"), 
				ip.substitute("$CUSTOM_CODE_LOG$"), ignoreStdout);
			
			// A command that cannot be started does not reach the catch below. These variables are
			// still set, with RETURN_VALUE as "ERROR".
			ip.setVariable("$CUSTOM_CODE_STDOUT$", ec.stdout.trim());
			ip.setVariable("$CUSTOM_CODE_STDERR$", ec.stderr.trim());
			ip.setVariable("$CUSTOM_CODE_RETURN_VALUE$", ec.returnValue.trim());
		} catch (Exception e) {
			System.out.println("Exception from ExecuteCommand: " + e);
		}
	}

    public void uninstall(UninstallerProxy up)
            throws InstallException {

    }

    public String getInstallStatusMessage()
    {
        return "";
    }

    public String getUninstallStatusMessage()
    {
        return "";
    }
}
