package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is used to run the command passed to this from the Installer.
 * The output of the command is stored in the variables
 * CUSTOM_CODE_STDOUT, CUSTOM_CODE_STDERR and
 * CUSTOM_CODE_RETURN_VALUE respectively
 * This class extends the CustomCodeAction custom code class.
 */

public class ExecuteCmdIAWrapperIBMJDK extends CustomCodeAction {

	public ExecuteCmdIAWrapperIBMJDK() {
		super();
	}

	public void install(InstallerProxy ip) throws InstallException {
		ExecuteCommand ec = null;
		try {
			ec = new ExecuteCommand(ip.substitute("$CUSTOM_CODE_EXEC$"));
			ip.setVariable("$CUSTOM_CODE_STDOUT$", ec.stdout.trim());
			ip.setVariable("$CUSTOM_CODE_STDERR$", ec.stderr.trim());
			ip.setVariable("$CUSTOM_CODE_RETURN_VALUE$", ec.returnValue.trim());


		} catch (Exception e) {
			System.out.println("Exception from ExecuteCommand: " + e);
		}

		/**
		 * If the $IBMJDKInLinux$ variable is true and the command wrote to stderr:
		 *   Use Regex to find pattern IBM[\s]+J[0-9]+[\s]+VM in stderr string
		 *   Extract the number following J as the value of BuildUpdate
		 *   (0 when the pattern is not found)
		 *   Insert "_" and the BuildUpdate value before the last character
		 *   of the first line to create new version string output
		 */
		if( ec != null && ec.stderr.trim().length() > 0 && ip.substitute(new String("$IBMJDKInLinux$")).equalsIgnoreCase("true") == true ) {
			String buildValue;
			// Only the first line of stderr is rewritten. The split uses the platform line
			// separator.
			String[] lineOutput = new String(ec.stderr.trim()).split(System.getProperty("line.separator"));
			System.out.println("First Line Output--->"+lineOutput[0]);

			Pattern ibmVmPattern = Pattern.compile("IBM[\\s]+J[0-9]+[\\s]+VM");
			Matcher ibmVmMatcher = ibmVmPattern.matcher(ec.stderr.trim());
			String strBuildUpdate = null;
			if(ibmVmMatcher.find()) {		   
				strBuildUpdate = ibmVmMatcher.group();
				System.out.println("Matched String--> "+strBuildUpdate);
			}

			if(strBuildUpdate != null) {
				// Takes the text between 'J' and the last space of the match, so "IBM J9 VM"
				// yields 9.
				buildValue = strBuildUpdate.substring(strBuildUpdate.indexOf('J')+1, strBuildUpdate.lastIndexOf(' ')).trim();
			}
			else
				buildValue = "0";
			System.out.println("BuildUpdate Value---> "+buildValue);

			StringBuilder strb = new StringBuilder(lineOutput[0]);
			// Inserts "_" and the build value before the last non-blank character of the first
			// line. For example, java version "1.6.0" with build 9 becomes java version "1.6.0_9".
			// The index comes from the trimmed length, so leading spaces shift the position.
			strb.insert((strb.toString().trim().length()-1),"_"+buildValue);		
			System.out.println("The final version line is --> "+strb.toString());
			
			// In this branch, $CUSTOM_CODE_STDERR$ holds only this single rewritten line.
			ip.setVariable("$CUSTOM_CODE_STDERR$", strb.toString().trim());
		}

	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

	public static void main(String[] args) throws Exception {


	}
}
