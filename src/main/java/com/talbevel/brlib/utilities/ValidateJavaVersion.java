/*
 * Checks, as an installer action, that the Java runtime at $JAVA_EXECUTABLE_PATH$ is at least
 * version CURRENT_JRE_VER. install calls getJavaVersion, which runs that java with -fullversion
 * and reduces the first output line to a version text. isValidJava then compares that text, and
 * the result goes to IS_VALID_JAVA; in silent mode a failed check aborts the installation. main
 * runs the same two steps against a fixed path and prints the results.
 */
package com.talbevel.brlib.utilities;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ValidateJavaVersion extends CustomCodeAction{
	/**
	 * Minimum accepted version, compared number by number in isValidJava.
	 */
	final String CURRENT_JRE_VER = "1.6.0_31";
	
	public static void main(String args[]){
		ValidateJavaVersion ctrl = new ValidateJavaVersion();
		String jreVersion = ctrl.getJavaVersion("C:\\Program Files\\Java\\jdk1.7.0\\jre\\bin");
		System.out.println("Java version: "+jreVersion);
		
		boolean isValidjava = ctrl.isValidJava(jreVersion, ctrl.CURRENT_JRE_VER);
		System.out.println("IS valid java "+isValidjava);
	}
	
	public boolean isValidJava(String jreVersion, String minJreVersion){
		boolean isValid = false;
		System.out.println(jreVersion);
		System.out.println(minJreVersion);
		// Compared number by number, valid when minJreVersion <= jreVersion, e.g. "1.6.0_100"
		// passes against "1.6.0_31", and "1.6.0_4" and "" fail.
		String[] jre = jreVersion.replaceFirst("^\\D+", "").split("\\D+"), min = minJreVersion.split("\\D+");
		int diff = 0;
		for(int i = 0; diff == 0 && i < min.length; i++){
			// Missing or empty parts of jreVersion count as 0, so "1.6" against "1.6.0_31"
			// compares 0 with 31 in the last part and fails; parts beyond the minimum's length are
			// ignored.
			diff = Long.compare(i < jre.length && jre[i].length() > 0 ? Long.parseLong(jre[i]) : 0, Long.parseLong(min[i]));
		}
		if(diff >= 0){
			isValid = true;
		}
		return isValid;
	}

	public String getJavaVersion(String javaExecutablePath){
		String jreVersion = "";
		String javaExecutable = "";
		// Adds the separator only when the path lacks a trailing one, so "/opt/jdk/bin" and
		// "/opt/jdk/bin/" both give "/opt/jdk/bin/java" when the separator is "/".
		if(!javaExecutablePath.endsWith(InstallerConstants.FILE_SEPARATOR))
			javaExecutable = javaExecutablePath + InstallerConstants.FILE_SEPARATOR+"java";
		else
			javaExecutable = javaExecutablePath + "java";
        Runtime runt = Runtime.getRuntime();
        try {
        	Process proc = runt.exec(new String[]{javaExecutable, "-fullversion"});
            proc.waitFor();
            
            // "java -fullversion" writes its output to stderr
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
            try {
            	jreVersion = bufferedReader.readLine();
            } finally {
            	bufferedReader.close();
            	proc.getInputStream().close();
            	proc.getOutputStream().close();
            }
            if(null != jreVersion){
            	// Reduces e.g. java full version "1.7.0-b147" to 1.7.0-b147, which passes because
            	// its second part 7 exceeds 6.
            	jreVersion = jreVersion.replace("java full version","").trim();
            	jreVersion = jreVersion.replace("\"","");
            }
        } catch (IOException e) {
        	// Failures are only logged, and the method then returns the initial empty version.
        	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to validate java version "+e.getMessage());
        } catch (InterruptedException e) {
        	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to validate java version "+e.getMessage());
        }
        return jreVersion;
	}
	@Override
	public String getInstallStatusMessage() {
		return "Validating java version...";
	}
	@Override
	public String getUninstallStatusMessage() {
		return "Validating java version...";
	}
	@Override
	public void install(InstallerProxy ip) throws InstallException {
		String jreVersion = getJavaVersion(installerProxy.substitute("$JAVA_EXECUTABLE_PATH$"));
		boolean isValidjava = isValidJava(jreVersion, CURRENT_JRE_VER );
		installerProxy.setVariable("IS_VALID_JAVA",isValidjava);
		
		String installerMode = installerProxy.substitute("$INSTALLER_UI$");
		// Only silent mode aborts here; in other modes the outcome is left in IS_VALID_JAVA.
		if(installerMode.equalsIgnoreCase("silent") && !isValidjava){
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Please ensure that jdk version " +
					"should be equal or greater to jdk "+CURRENT_JRE_VER);
			installerProxy.abortInstallation(0);
		}
		

	}
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}
}
