/*
 * Install action that writes a sh script, ca_sps_env.sh, into the install directory and marks it
 * executable. The script sets NETE_SPS_ROOT, NETE_SPS_PATH, CAPKIHOME, CA_SM_PS_FIPS140,
 * NETE_SPS_INSTANCE, a platform library path variable and PATH. Install also records the install
 * directory in the installer's log output. Uninstall reads that value back from the log input to
 * locate and delete the script, so the write and the read must stay paired.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.string.StringUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CreateEnvironmentFile extends CustomCodeAction
{

	/**
	 * Creates and removes the ca_sps_env.sh environment variable file.
	 */


	private final String NETE_SPS_ENV_FILE = "ca_sps_env.sh";

	/**
	 * Default Constructor
	 */
	public CreateEnvironmentFile()
	{
		super();
	}

	/** Returns the status message that will appear in the console when the
		install rule is executed. */
	public String getInstallStatusMessage()	{ return("Creating environment variables file..."); }

	/** Returns the status message that will appear in the console when the
		uninstall rule is executed. */
	public String getUninstallStatusMessage(){ return("Removing Environment variables file..."); }

	public void install(InstallerProxy installerProxy) throws NonfatalInstallException
	{
		System.out.println("CreateEnvironmentFile.install()");
		String productInstallDir 	= ObjectUtils.getIAStringVariable("$USER_INSTALL_DIR$");
		String FIPSValue		 	= ObjectUtils.getIAStringVariable("$FIPS_SPS_VALUE$");
		String agentName			= "default";

		DataOutput iDataOutput = installerProxy.getLogOutput();
	    try
		{
	    	System.out.print("Writing Install path "+ productInstallDir +" to log output file....");
	    	// Uninstall reads this value back with readUTF, so it must stay the first string this
	    	// action writes to the log output. On failure message 7027 is logged, and the script
	    	// is still created.
	    	iDataOutput.writeUTF(productInstallDir);
	        System.out.print("....Succeeded.\n");
		}
		catch(IOException ioe)
		{
			System.out.println("Unable to write log to output.  WriteUTF()");
			InstallExceptionHandler iExp = new InstallExceptionHandler();
			Object[] params = { productInstallDir };
			iExp.logMessage("7027", "Unable to write: " + params[0] + " to a log output file for uninstall.",params);
			ioe.printStackTrace();
		}

		this.createENV(productInstallDir,FIPSValue,agentName);


	}

	public void createENV(String productInstallDir, String FIPSValue,String agentName)
	{
		System.out.println("CreateEnvironmentFile.createENV()");
		String 			 fileName 		= productInstallDir + File.separator + NETE_SPS_ENV_FILE;
		// Any earlier script is deleted first, so the file is always written fresh.
		File    		 envFile 		= new File(fileName);

		//TODO Should think about if this should be thrown as an exception here someplace
		if(envFile.exists())
			envFile.delete();

		File    outFile = new File(fileName);

	    ArrayList<String> sPSList = new ArrayList<String> ();

	    String NETE_SPS_Root_Switch 	= "NETE_SPS_ROOT";
		String NETE_SPS_Path_Switch 	= "NETE_SPS_PATH";
		String NETE_SPS_Instance_Switch = "NETE_SPS_INSTANCE";
		String OPENSSL_FIPS_Swtich		= "OPENSSL_FIPS";
		String CAPKIHome_Swtich 	= "CAPKIHOME";

		// set to the agentframework bin directory
		String NETE_SPS_Path_Value 		= "${NETE_SPS_ROOT}"+File.separator+"agentframework"+File.separator+"bin";
		String LoadLibraryPath_Value 	= "${NETE_SPS_ROOT}"+File.separator+"httpd"+File.separator+"lib";
		String LoadSSLibraryPath_Value 	= "${NETE_SPS_ROOT}"+File.separator+"SSL"+File.separator+"lib";
		String CAPKIPath_Value 	= "${NETE_SPS_ROOT}"+File.separator+"agentframework"+File.separator+"CAPKI";

		String FIPS_Swtich				= "CA_SM_PS_FIPS140";


		sPSList.add("#!/bin/sh");
		// Each line-separator entry adds a gap between sections of the script.
		sPSList.add(System.getProperty("line.separator"));
		// A path holding a space or another character the shell would split or expand is
		// single-quoted; a plain path is written as it is.
		sPSList.add(NETE_SPS_Root_Switch + "=" + StringUtils.quoteForShell(productInstallDir));
		sPSList.add("export " + NETE_SPS_Root_Switch);

		sPSList.add(NETE_SPS_Path_Switch + "=" + NETE_SPS_Path_Value);
		sPSList.add("export " + NETE_SPS_Path_Switch);

		sPSList.add(CAPKIHome_Swtich + "=" + CAPKIPath_Value);
		sPSList.add("export " + CAPKIHome_Swtich);

		// The FIPS value from the installer variable is written unchanged.
		sPSList.add(FIPS_Swtich + "=" + FIPSValue);
		sPSList.add("export " + FIPS_Swtich);

		sPSList.add(NETE_SPS_Instance_Switch + "=" + agentName);
		sPSList.add("export " + NETE_SPS_Instance_Switch);

		// OPENSSL_FIPS=1 is added only for the exact, case-sensitive value ONLY.
		if(FIPSValue.equals("ONLY")){
			sPSList.add(OPENSSL_FIPS_Swtich +"="+"1");
			sPSList.add("export " + OPENSSL_FIPS_Swtich);
		}
		System.out.println("OS Name: "+System.getProperty("os.name"));
		System.out.println("OS Name lowercase: "+SystemInfo.getOS());

		sPSList.add(System.getProperty("line.separator"));
		// The variable name comes from SystemInfo.getENV(). The three directories are placed ahead
		// of that variable's existing value, which is kept through the trailing ${...} reference.
		// PATH is then led by NETE_SPS_PATH.
		sPSList.add(SystemInfo.getENV() + "=" + NETE_SPS_Path_Value+":"+LoadLibraryPath_Value+":"+LoadSSLibraryPath_Value+":${"+SystemInfo.getENV()+"}");
		sPSList.add("export " + SystemInfo.getENV());
		sPSList.add(System.getProperty("line.separator"));
		sPSList.add("PATH=${NETE_SPS_PATH}:${PATH}");
		sPSList.add("export PATH");
		sPSList.add(System.getProperty("line.separator"));


		FileUtils.writeArrayListToFile(sPSList, outFile);

		// chmod needs the file to exist, so it runs after the write. On failure message 5455 is
		// shown and the install continues.
		String changePermissions = "chmod +x " + fileName;
		try
		{
			new ExecuteCommand(changePermissions);
			System.out.println("Successfully ran "+changePermissions);
		}catch(Exception e){
			String logMessage = "Caught Exception.  ExecuteCommand\nError executing: "+changePermissions;
			System.out.println(logMessage);
			Object[] params = { fileName};
			InstallExceptionHandler iExp = new InstallExceptionHandler();
			iExp.displayAndLogMessage("5455", "File " + params[0] + " cannot be changed to have executable mode.", params);
		}

	}

	/** Called when "Uninstall this product" is clicked for this product. */
	public void uninstall(UninstallerProxy uninstallerProxy) throws NonfatalInstallException
	{
		String productInstallDir = "";

		try
		{
			DataInput iDataInput = uninstallerProxy.getLogInput();
			// If the read fails, message 7028 is logged and removeENV still runs with an empty
			// install directory.
			productInstallDir = iDataInput.readUTF();

		}
		catch (Exception e)
		{
			InstallExceptionHandler iExp = new InstallExceptionHandler();
			iExp.logMessage("7028", "Unable to retrieve the install location from log input file.");
			e.printStackTrace();
		}
		this.removeENV(productInstallDir);

	}

	public void removeENV(String productInstallDir)
	{
		System.out.println("CreateEnvironmentFile.removeENV()");

		String 			 fileName 		= productInstallDir + File.separator + NETE_SPS_ENV_FILE;
		File    		 envFile 		= new File(fileName);

		// A missing file is not treated as an error.
		if(envFile.exists())
		{
			envFile.delete();
		}

	}

}
