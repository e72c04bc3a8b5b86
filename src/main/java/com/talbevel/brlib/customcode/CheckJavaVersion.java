/*
 * Turns the output of a Java check into installer variables that describe the chosen Java. install
 * first resets the version, vendor, 64-bit and 1.8/11/17 flags. It then splits
 * $JAVACHECK_EXECUTE_STDERR$ on "|SM|" into vendor, architecture and version and sets the flags
 * from those fields. If $CHOSEN_JDK_ROOT$ is non-empty, verifyJavaType scans that directory tree
 * and classifies it as JDK, JRE or INVALID. Any exception is logged and ends processing, which
 * leaves the variables at their reset or partly updated values.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.Arrays;

/**
 * <h1> What This Does</h1>
 * This class examines returned output from JavaCheck and sets installer
 * variables describing the selected Java.
 * 
 */
public class CheckJavaVersion extends CustomCodeAction
{
	public CheckJavaVersion ()
	{
	}

	public void install(InstallerProxy ip)
	{
		String    sStdErrProperty = "$JAVACHECK_EXECUTE_STDERR$";
		String sVersionProperty = "$SELECTED_JAVA_VERSION$";
		String sIs64Property = "$IS_SELECTED_64_BIT$";
		String sIs17Property = "$IS_SELECTED_JAVA_17$";
		String sIs11Property = "$IS_SELECTED_JAVA_11$";
		String sIs8Property = "$IS_SELECTED_JAVA_1DOT8$";
		String sVendorSelected = "JAVA_VENDOR_SELECTED";


		try {
			ip.setVariable(sIs64Property, Boolean.FALSE);
			ip.setVariable(sVersionProperty, null);
			ip.setVariable(sVendorSelected, null);
			ip.setVariable(sIs17Property, false);
			ip.setVariable(sIs11Property, false);
			ip.setVariable(sIs8Property, false);

			// If this variable is null, the split below throws, and the catch logs it with the
			// reset values still in place.
			String  sSubstitutionString = (String) ip.getVariable(sStdErrProperty);
			String  stdErrString = sSubstitutionString;
			System.out.println("----------------------------");
			System.out.println(stdErrString);
			System.out.println("----------------------------");
			// The separator is a regex, so the pipes are escaped; "ORACLE_JDK|SM|64|SM|11.0.2"
			// splits into [ORACLE_JDK, 64, 11.0.2].
			String[] errArray = sSubstitutionString.split("\\|SM\\|");
			System.out.println("----------------------------");
			System.out.println(errArray.length);
			System.out.println(Arrays.asList(errArray));
			System.out.println("----------------------------");
			
			// JavaCheck output is expected as vendor|SM|architecture|SM|version
			String  sVersion = errArray[2];
			// With fewer than three fields, the version lookup just above throws and control jumps
			// to the catch, so no flag is set from the output.
			String  sMode = errArray[1];
			String vendor = errArray[0];
			
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Selected Java architecture  : "+ sMode);
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Selected Java Vendor  : "+ vendor);
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Selected Java version  : "+ sVersion);

			if (vendor != null && !vendor.isEmpty()) {
				ip.setVariable(sVendorSelected, vendor);
				// Vendor matching ignores case. Any other non-empty vendor clears both vendor
				// flags, while an empty vendor leaves them unwritten.
				if ("ADOPT_OPEN_JDK".equalsIgnoreCase(vendor)) {
					ip.setVariable("$IS_ADOPT_OPEN_JDK$", true);
					ip.setVariable("$IS_ORACLE_JDK$", false);
				} else if ("ORACLE_JDK".equalsIgnoreCase(vendor)) {
					ip.setVariable("$IS_ADOPT_OPEN_JDK$", false);
					ip.setVariable("$IS_ORACLE_JDK$", true);
				} else {
					ip.setVariable("$IS_ADOPT_OPEN_JDK$", false);
					ip.setVariable("$IS_ORACLE_JDK$", false);
				}
			}
			
			// Only the exact string "64" sets the flag; any other value keeps the false set at the
			// start.
			if ("64".equals(sMode)) {
				ip.setVariable(sIs64Property, true);
			}

			if (sVersion != null && !sVersion.isEmpty()) {
				// These are prefix tests: "11.0.2" sets only the 11 flag, "1.8.0_292" only the 1.8
				// flag, and "21.0" sets none.
				ip.setVariable(sIs17Property, sVersion.startsWith("17.0"));
				ip.setVariable(sIs11Property, sVersion.startsWith("11.0"));
				ip.setVariable(sIs8Property, sVersion.startsWith("1.8"));
				ip.setVariable(sVersionProperty, sVersion);
			}
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(
				"version   : "
					+ ip.getVariable(sVersionProperty));
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(
				"is64      : "
					+ ip.getVariable(sIs64Property));
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(
				"Is 17     : "
					+ ip.getVariable(sIs17Property));
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(
				"Is 11     : "
					+ ip.getVariable(sIs11Property));
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(
				"Is 1.8    : "
					+ ip.getVariable(sIs8Property));

			String jdkRoot = ObjectUtils.getIAStringVariable("$CHOSEN_JDK_ROOT$");
			if (jdkRoot != null && jdkRoot.length() > 0) {
				String javaType = verifyJavaType(jdkRoot);
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Selected Java Type : "+javaType );
				ip.setVariable("$SELECTED_JAVA_TYPE$",javaType);
				ip.setVariable("$NETE_JRE_ROOT$", jdkRoot);
			}
			
			// $MINIMUM_VERSION_CHECK$ is only ever set to OK here and never cleared, so a
			// non-matching version keeps any earlier value.
			if (sVersion.startsWith("17.0") || sVersion.startsWith("11.0") || sVersion.startsWith("1.8") ) {
				 ip.setVariable("$MINIMUM_VERSION_CHECK$", "OK");
			}

		} catch (Exception e) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Message: "+e.getMessage()+"\nCause: "+e.getCause()+"\n Exception Stack : "+Arrays.toString(e.getStackTrace()));
		}

    }   
	
    public static String verifyJavaType(String chosenDir){
    	// Drops a single trailing separator, so "/opt/jdk/" becomes "/opt/jdk".
    	if (chosenDir.endsWith(File.separator)) {
    		int chosenDirLn = chosenDir.length();
    		chosenDir = chosenDir.substring(0, chosenDirLn -1);
    	}
    	// Walks the whole directory tree, so a matching binary in any subdirectory counts, not
    	// just one in bin.
    	File[] files = FileUtil.getAllFilesFromDirTree( new File (chosenDir));
    	boolean javacFound = false;
    	boolean javaFound = false;
    	String type = null;
    	String compileBin="javac.exe";
    	String execBin= "java.exe";
    	
    	// With '/' as the separator, the names lose the .exe suffix; name matching ignores case
    	// either way.
    	if(File.separatorChar == '/'){
    		compileBin="javac";
    		execBin= "java";
    	}
    	for (File tempFile : files) {
    		if (javacFound == false && tempFile.getName().equalsIgnoreCase(compileBin)) {
    			javacFound = true;
    		}
    		if ( javaFound == false && tempFile.getName().equalsIgnoreCase(execBin)) {
    			javaFound = true;
    		}
    		// Stops scanning once both binaries have been seen.
    		if ( javaFound == true && javacFound == true ) {
    			break;
    		}
    		
    	}
    	// Finding javac without java gives INVALID, as does finding neither.
    	if ( (javaFound == true) &&  (javacFound == true) ) {
    		type = "JDK";
    	} else if ( (javaFound  == true) && (javacFound == false)) {
    		type = "JRE";
    	} else {
    		type = "INVALID";
    	}
    	
    	return type;
    }

	public void uninstall(UninstallerProxy ui) throws InstallException
	{
	}
	public String getUninstallStatusMessage()
	{
		return "Unconfiguring Web Servers...";
	}
  public String getInstallStatusMessage()
  {
    return "Examining configuration...";
  }
}
