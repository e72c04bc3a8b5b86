/*
 * Installer custom action that adds Apache alias, Directory and SSL directives to httpd.conf for
 * the authentication scheme chosen during install. install calls doConfiguration, which compares
 * $SSL_SELECTION_RESULT$ with each scheme variable to get a choice from 1 to 7. setupVirtualDirs
 * turns that choice into directive strings and sets the two static SSL flags. configure then backs
 * up httpd.conf, merges the strings in through SupportAuth.insertStrings, and writes the merged
 * lines back. The paths are static and are computed when the class is loaded.
 */
package com.talbevel.proxy.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

public class ConfigureAuthSchemes extends CustomCodeAction 
{
	/**
	 * Evaluated once, at class load, so $INSTALL_PATH$ must be set before the class is first used;
	 * later changes are not seen.
	 */
	public static String sInstallPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
	public static String sConfigPath = sInstallPath + File.separator + "httpd" + File.separator + "conf" + File.separator + "httpd.conf"; 
	/**
	 * Path of the SSL configuration file under the same install path.
	 */
	public static String sSSLConfigPath = sInstallPath + File.separator + "httpd" + File.separator + "conf" + File.separator + "extra" + File.separator + "httpd-ssl.conf"; 	
	static String lineSeperator = System.getProperty("line.separator");
	
	/**
	 * Both flags are set by setupVirtualDirs for choices 1 to 6; for any other choice they keep
	 * their previous values.
	 */
	public static boolean isSSLOptionsExist = false;
	public static boolean isSSLVerifyClient = false;

	public void install( InstallerProxy ip ) throws InstallException 
	{
		System.out.println("ConfigureAuthSchemes.install()");
		doConfiguration(); 
	}

	/**
	 * Uninstall makes no changes to the configuration.
	 */
	public void uninstall( UninstallerProxy up ) throws InstallException
	{
	}

	public String getInstallStatusMessage()
	{
		return null;
	}
	
	public String getUninstallStatusMessage()
	{
		return null;
	}
	
	public static void doConfiguration()
	{
		System.out.println("ConfigureAuthSchemes.doConfiguration()");
		
		ArrayList alTotalLines = new ArrayList();
		String authSchemeSelected = "";
		// Stays 7 when no scheme matches. The tests are separate ifs, so if two scheme variables
		// hold the same text, the later match wins.
		int selectionChoice=7;
		
		authSchemeSelected = ObjectUtils.getIAStringVariable("$SSL_SELECTION_RESULT$");
		
		/*comparing the currently selected Authentication Scheme with 
		the list of schemes available so as to take decions regarding the configuration details.*/
		if(authSchemeSelected.equals(ObjectUtils.getIAStringVariable("$SSL_1_BASIC$")))
		{
			selectionChoice=1;
		}
		if(authSchemeSelected.equals(ObjectUtils.getIAStringVariable("$SSL_2_CERT$")))
		{
			selectionChoice=2;
		}
		if(authSchemeSelected.equals(ObjectUtils.getIAStringVariable("$SSL_3_CERT_N_BASIC$")))
		{
			selectionChoice=3;
		}
		if(authSchemeSelected.equals(ObjectUtils.getIAStringVariable("$SSL_4_CERT_R_BASIC$")))
		{
			selectionChoice=4;
		}
		if(authSchemeSelected.equals(ObjectUtils.getIAStringVariable("$SSL_5_CERT_R_FORM$")))
		{
			selectionChoice=5;
		}
		if(authSchemeSelected.equals(ObjectUtils.getIAStringVariable("$SSL_6_CERT_N_FORM$")))
		{
			selectionChoice=6;
		}
		if(authSchemeSelected.equals(ObjectUtils.getIAStringVariable("$NO_SSL$")))
		{
			selectionChoice=7;
		}
		
		System.out.println("authSchemeSelected by user "+ authSchemeSelected);
		System.out.println("selection choice "+ selectionChoice);		
		
		
		//the alTotalLines will be an AL that will contain all the AL containing the Configure change data
		
		ArrayList alVirDirs = new ArrayList(); // AL containing the Aliases and Path

		//set up the AL of Alias and Directory lines
		alVirDirs = setupVirtualDirs(sInstallPath,selectionChoice);// from sInstallPath get line information
		System.out.println(" *** sVirtualDirs AL " + alVirDirs + "****");

			// setupVirtualDirs always returns at least the alias line and the default alias block,
			// so this list is never empty; for choice 7 its first entry is an empty string.
			if(!alVirDirs.isEmpty())
			{
				for ( int i = 0; i < alVirDirs.size(); i++ )
				{
					alTotalLines.add(alVirDirs.get(i));
				}
			}
			System.out.println("sending data for configure is : "+ alTotalLines + " done");
			configure(alTotalLines);
		
	}
	
	public int doUnconfiguration()
	{
		return 0;
	}
	
	/*setupVirtualDirs function is to fill in the Array List
	in the order
	* Alias line with its <Directory> block for the selected scheme
	* SSLOptions (if any)
	* SSLVerifyClient (if any)
	* Alias /siteminderagent/ "INSTALL_PATH/samples/" with its <Directory> block
	*/	
	
	private static ArrayList<String> setupVirtualDirs(String sInstallPath, int choice) 
	{
		// Returns the scheme's alias block, then the SSLOptions and SSLVerifyClient lines if the
		// scheme sets them, then the default /siteminderagent/ block. Choice 1 gives 3 entries,
		// choices 2 to 5 give 4, choice 6 gives 3, and any other choice gives 2.
		ArrayList virtualDirsToReturn = new ArrayList();
		String sAliasLine ="";				
		// Shared tail that closes every <Directory> block built below.
		String sOtherOptions = "AllowOverride None"+lineSeperator+"Order allow,deny" + lineSeperator + "Allow from all" + lineSeperator + "</Directory>";
		String sDirectiveLine = "";
		String sSSLOptions = "";				// command values like "SSLOptions +ExportCertData +StdEnvVars"
		String sSSLVerifyClient = "";			//command values like "SSLVerifyClient require"
		
		switch (choice) 
		{
			case 1:
				// $1 is the AliasMatch capture. With install path /opt/x, the alias maps to
				// "/opt/x/$1". The added "\n" after the separator puts a blank line before
				// <Directory>.
				sAliasLine = "AliasMatch /siteminderagent/nocert/[0-9]+/(.*) \""+ sInstallPath + "/$1\"" + lineSeperator + "\n<Directory \""+ sInstallPath + "/$1\">" + lineSeperator + "Options Indexes MultiViews" + lineSeperator + sOtherOptions;
				sSSLVerifyClient = "SSLVerifyClient none";
				System.out.println(" choice 1: "+ choice);
				isSSLOptionsExist = false;
				isSSLVerifyClient = true;				
			break;
			
			case 2:
				sAliasLine = "AliasMatch /siteminderagent/cert/[0-9]+/(.*) \""+ sInstallPath + "/$1\"" + lineSeperator + "\n <Directory \"" + sInstallPath + "/$1\">" + lineSeperator + "Options Indexes" + lineSeperator + sOtherOptions;	
				String sPrereq = "AddHandler smadvancedauth-handler .scc";
				sSSLOptions = "SSLOptions +ExportCertData +StdEnvVars";
				sSSLVerifyClient = "SSLVerifyClient require";
				isSSLOptionsExist = true;
				isSSLVerifyClient = true;

			break;
			
			case 3:
				sAliasLine = "AliasMatch /siteminderagent/cert/[0-9]+/(.*) \""+ sInstallPath + "/$1\"" + lineSeperator + "\n <Directory \"" + sInstallPath + "/$1\">" + lineSeperator + "Options Indexes" + lineSeperator + sOtherOptions;	
				sPrereq = "AddHandler smadvancedauth-handler .scc";
				sSSLOptions = "SSLOptions +ExportCertData +StdEnvVars";
				sSSLVerifyClient = "SSLVerifyClient require";
				isSSLOptionsExist = true;
				isSSLVerifyClient = true;

			break;
						
			case 4:
				sAliasLine = "AliasMatch /siteminderagent/certoptional/[0-9]+/(.*) \""+ sInstallPath + "/$1\"" + lineSeperator + "\n <Directory \"" + sInstallPath + "/$1\">" + lineSeperator + "Options Indexes" + lineSeperator + sOtherOptions;	
				sPrereq = "AddHandler smadvancedauth-handler .scc";
				sSSLOptions = "SSLOptions +ExportCertData +StdEnvVars";
				sSSLVerifyClient = "SSLVerifyClient optional";
				isSSLOptionsExist = true;
				isSSLVerifyClient = true;
			break;
			
			case 5:
				sAliasLine = "Alias /siteminderagent/certoptional/ \"" + sInstallPath + "/samples/\"" + lineSeperator + "\n <Directory \"" + sInstallPath + "/samples/\">" + lineSeperator + "Options Indexes" + lineSeperator + sOtherOptions;	
				sPrereq = "AddHandler smsslformsauth-handler .sfcc";
				sSSLOptions = "SSLOptions +StdEnvVars +CompatEnvVars";
				sSSLVerifyClient = "SSLVerifyClient optional";
				isSSLOptionsExist = true;
				isSSLVerifyClient = true;
			break;
			
			case 6:
				sAliasLine = "Alias /siteminderagent/certoptional/ \"" + sInstallPath + "/samples/\"" + lineSeperator + "\n <Directory \"" + sInstallPath + "/samples/\">" + lineSeperator + "Options Indexes" + lineSeperator + sOtherOptions;	
				 sPrereq = "AddHandler smformsauth-handler .fcc";
				sSSLVerifyClient = "SSLVerifyClient optional";
				isSSLOptionsExist = false;
				isSSLVerifyClient = true;
			break;
			
				
			// Leaves every string empty and both flags unchanged.
			default: break;
		}
		virtualDirsToReturn.add(sAliasLine);
		
		// Empty directives are skipped, which is why the number of entries varies by choice.
		if(!sSSLOptions.equals("")){	
			virtualDirsToReturn.add(sSSLOptions);
		}
		if(!sSSLVerifyClient.equals("")){	
				virtualDirsToReturn.add(sSSLVerifyClient);
		}		
		// The default alias block is always added last, after any SSL directives.
		String sAliasDefLine = "Alias /siteminderagent/ \"" + sInstallPath + "/samples/\"" + lineSeperator + "\n<Directory \"" + sInstallPath	+ "/samples/\">" + lineSeperator + "Options Indexes MultiViews" + lineSeperator + sOtherOptions;		 
		virtualDirsToReturn.add(sAliasDefLine);	
		
		// debug statements
System.out.println("test1 sAliasLine " + sAliasDefLine +" done");
System.out.println("test2 sSSLVerifyClient " + sSSLVerifyClient +" done");
System.out.println("test3 sVirDirs " + virtualDirsToReturn + " done");

		
		return virtualDirsToReturn;
		
	} // end setupVirtualDirs
	
	/* configure() function actually implements the configuration by opening the configuration file
	 * and inserting the lines into it.
	 * Also backs up the file first.
	 * */
       
	public static int configure(ArrayList<String> alInput)
	{
		// if empty, nothing to add, so return success
		if( alInput.isEmpty() )
		{
			// Empty input leaves httpd.conf untouched, with no backup.
			return 0;
		}

		// Always targets httpd.conf. Every path through this method returns 0, so problems are
		// reported only through the handler messages.
		File fileToConfigure = new File(sConfigPath);
		
		if ( !fileToConfigure.exists() )
		{
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			Object[] oObj = {fileToConfigure.toString()};
			ieh.displayAndLogMessage("3460", "Unable to process configuration.  File {0} doesn't exist.  Please make sure the configuration path is valid.", oObj);
			return 0;
		}

		System.out.println("The following strings will be added to " + fileToConfigure);
		
		for ( int i = 0; i < alInput.size(); i++)
		{
			System.out.println("   " + alInput.get(i).toString());
		}
		
		try
		{
			// A failed backup is logged, but the edit still goes ahead.
			FileUtils.backupFile(fileToConfigure);
		}
		catch (Exception e)
		{
			System.out.println("Caught Exception.");
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			Object[] oObj = {fileToConfigure.toString()};
			ieh.displayAndLogMessage("7023", "Unable to create a backup of file " + oObj[0] + ".", oObj);
			e.printStackTrace();
		}
		
		ArrayList alTotalLinesAL = new ArrayList();

			// basically read the file , add the line and write back
			
			if ( alInput.size() > 0 )
			{
				// The size test always passes here because of the earlier empty check;
				// insertStrings returns the file's full line list with the inserts included.
				alTotalLinesAL = SupportAuth.insertStrings(alInput, fileToConfigure);
			}
			
System.out.println(" ********** totalLinesAL = " + alTotalLinesAL + " ***********");
		
			// A null or empty result means nothing is written and the file keeps its current
			// content.
			if ( alTotalLinesAL == null || alTotalLinesAL.isEmpty() )
			{
				InstallExceptionHandler ieh = new InstallExceptionHandler();
				Object[] oObj = {fileToConfigure.toString()};
				ieh.displayAndLogMessage("3457", "Unable to process configuration.  The {0} is most likely corrupted.", oObj);
				return 0;
			}
			
			// Same path as fileToConfigure, so the merged lines replace httpd.conf in place.
			FileUtils.writeArrayListToFile(alTotalLinesAL, new File(sConfigPath));
			
			return 0;
		}
	}
