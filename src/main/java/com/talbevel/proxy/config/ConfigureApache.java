/*
 * Fills placeholder tokens in httpd.conf and five files under conf/extra, using installer
 * variables that are read into the fields when the object is created. doConfiguration builds a
 * fresh list of "<TOKEN>=value" entries for each file and hands it, with the file, to
 * ModifyConf.configure. On non-Windows systems it then rewrites scripts in the bin directory so
 * they point at the Apache root, and replaces the commented Group line in httpd.conf.
 * reconfigureSSLConf rewrites the VirtualHost and FIPS lines of the SSL file from a backup copy.
 * doUnconfiguration passes the bare httpd.conf and SSL file names to ModifyConf.unconfigure.
 */
package com.talbevel.proxy.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class ConfigureApache
{
	/* Primary Configuration Files */
	public static final File HTTPD_CONF_FILENAME = new File("httpd.conf");
	public static final File HTTPD_AUTO_CONF_FILENAME = new File("httpd-autoindex.conf");
	public static final File HTTPD_MANUAL_CONF_FILENAME = new File("httpd-manual.conf");
	public static final File HTTPD_DAV_CONF_FILENAME = new File("httpd-dav.conf");
	public static final File HTTPD_MULTI_CONF_FILENAME = new File("httpd-multilang-errordoc.conf");
	public static final File SSL_CONF_FILENAME = new File("httpd-ssl.conf");

	/**
	 * Literal path searched for in each bin script and replaced with the Apache root by
	 * updateApacheFilesPath.
	 */
	public static final String ORIGINAL_PATH_TAG = "/vobs/3ptysrc/apache/httpd-unix/Release/Apache2";

	/**
	 * Replaced in httpd.conf by sUnCommentedTag, which is the same text without the leading '#'.
	 */
	public static final String COMMENTED_TAG = "#Group nobody";

	/**
	 * Every field below is read once, when the instance is created, so the installer variables
	 * must already be set by then.
	 */
	String sServerName = ObjectUtils.getIAStringVariable("$APACHE_SERVER_NAME$");
	String sAdminEmail = ObjectUtils.getIAStringVariable("$APACHE_ADMIN_EMAIL$");
	String sHTTPPort = ObjectUtils.getIAStringVariable("$APACHE_HTTP_PORT$");
	String sApacheSSLPort = ObjectUtils.getIAStringVariable("$APACHE_SSL_PORT$");
	String sInstallPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
	String sEIDPath = ObjectUtils.getIAStringVariable("$EID_LOCATION$");
	String sUnCommentedTag = "Group nobody";
	String sNeteSPSApacheRoot = ObjectUtils.getIAStringVariable("$NETE_SPS_APACHE_ROOT$");
	String reConfigureString = ObjectUtils.getIAStringVariable("$RECONFIGURE$");
	String FipsModeEntry = ObjectUtils.getIAStringVariable("$FIPS_SPS_VALUE$");

	public void doConfiguration()
	{
		System.out.println("ConfigureApache.doConfiguration()");

		// Find Apache file
		File fFile = new File(sNeteSPSApacheRoot + File.separator +  "conf" + File.separator + ConfigureApache.HTTPD_CONF_FILENAME);

		// A missing file is logged and printed, but execution carries on and ModifyConf.configure
		// is still called with the same path.
		if ( !fFile.exists() )
		{
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			Object[] oObj = {fFile.getAbsolutePath()};
			ieh.displayAndLogMessage("3454", "File " + oObj[0] + " does not exist.", oObj);
			System.out.println(oObj[0]);
		}

		// Each entry pairs a token with its value, e.g. "<PORT>=" followed by the HTTP port from
		// the installer variable.
		ArrayList alReplacementStrings = new ArrayList();
		alReplacementStrings.add("<SERVERNAME>=" + sServerName);
		alReplacementStrings.add("<SERVERADMIN>=" + sAdminEmail);
		alReplacementStrings.add("<PORT>=" + sHTTPPort);
		// Backslashes become forward slashes, so a Windows root such as C:\sps\apache is written
		// as C:/sps/apache.
		alReplacementStrings.add("<AID>=" + sNeteSPSApacheRoot.replace('\\', '/'));
		alReplacementStrings.add("<EID>=" + sEIDPath.replace('\\', '/'));

		ModifyConf.configure(alReplacementStrings, fFile);

		/* httpd-autoindex.conf */
		// Find Apache file
		// ConfigureApache.HTTPD_AUTO_CONF_FILENAME
		fFile = new File(sNeteSPSApacheRoot + File.separator +  "conf" + File.separator + "extra" + File.separator + ConfigureApache.HTTPD_AUTO_CONF_FILENAME);

		if ( !fFile.exists() )
		{
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			Object[] oObj = {fFile.getAbsolutePath()};
			ieh.displayAndLogMessage("3454", "File " + oObj[0] + " does not exist.", oObj);
			System.out.println(oObj[0]);
		}

		// A new list is built for each file, so tokens from httpd.conf are not carried over; the
		// extra files get only <AID>.
		alReplacementStrings = new ArrayList();
		alReplacementStrings.add("<AID>=" + sNeteSPSApacheRoot.replace('\\', '/'));

		ModifyConf.configure(alReplacementStrings, fFile);

		/* httpd-manual.conf */
		// Find Apache file
		// 		ConfigureApache.HTTPD_MANUAL_CONF_FILENAME
		fFile = new File(sNeteSPSApacheRoot + File.separator +  "conf" + File.separator + "extra" + File.separator + ConfigureApache.HTTPD_MANUAL_CONF_FILENAME);

		if ( !fFile.exists() )
		{
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			Object[] oObj = {fFile.getAbsolutePath()};
			ieh.displayAndLogMessage("3454", "File " + oObj[0] + " does not exist.", oObj);
			System.out.println(oObj[0]);
		}

		alReplacementStrings = new ArrayList();
		alReplacementStrings.add("<AID>=" + sNeteSPSApacheRoot.replace('\\', '/'));

		ModifyConf.configure(alReplacementStrings, fFile);


		/* httpd-dav.conf */
		// Find Apache file
		// ConfigureApache.HTTPD_DAV_CONF_FILENAME
		fFile = new File(sNeteSPSApacheRoot + File.separator +  "conf" + File.separator + "extra" + File.separator + ConfigureApache.HTTPD_DAV_CONF_FILENAME);

		if ( !fFile.exists() )
		{
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			Object[] oObj = {fFile.getAbsolutePath()};
			ieh.displayAndLogMessage("3454", "File " + oObj[0] + " does not exist.", oObj);
			System.out.println(oObj[0]);
		}

		alReplacementStrings = new ArrayList();
		alReplacementStrings.add("<AID>=" + sNeteSPSApacheRoot.replace('\\', '/'));

		ModifyConf.configure(alReplacementStrings, fFile);


		/* httpd-multilang-errordoc.conf */
		// Find Apache file
		// ConfigureApache.HTTPD_MULTI_CONF_FILENAME
		fFile = new File(sNeteSPSApacheRoot + File.separator +  "conf" + File.separator + "extra" + File.separator + ConfigureApache.HTTPD_MULTI_CONF_FILENAME);

		if ( !fFile.exists() )
		{
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			Object[] oObj = {fFile.getAbsolutePath()};
			ieh.displayAndLogMessage("3454", "File " + oObj[0] + " does not exist.", oObj);
			System.out.println(oObj[0]);
		}

		alReplacementStrings = new ArrayList();
		alReplacementStrings.add("<AID>=" + sNeteSPSApacheRoot.replace('\\', '/'));

		ModifyConf.configure(alReplacementStrings, fFile);

		/* httpd-ssl.conf */
		// Find Apache file
		// ConfigureApache.SSL_CONF_FILENAME
		fFile = new File(sNeteSPSApacheRoot + File.separator +  "conf" + File.separator + "extra" + File.separator + ConfigureApache.SSL_CONF_FILENAME);

		// Unlike the other files, the SSL file is skipped entirely when it is missing.
		if ( !fFile.exists() )
		{
			InstallExceptionHandler ieh = new InstallExceptionHandler();
			Object[] oObj = {fFile.getAbsolutePath()};
			ieh.displayAndLogMessage("3454", "File " + oObj[0] + " does not exist.", oObj);
			System.out.println(oObj[0]);

		}
		else
		{
			System.out.println("<EID>=" + sEIDPath);

			alReplacementStrings = new ArrayList();
			alReplacementStrings.add("<SERVERNAME>=" + sServerName);
			alReplacementStrings.add("<SERVERADMIN>=" + sAdminEmail);
			alReplacementStrings.add("<SSLPORT>=" + sApacheSSLPort);
			alReplacementStrings.add("<AID>=" + sNeteSPSApacheRoot.replace('\\', '/'));
			alReplacementStrings.add("<PID>=" + sInstallPath.replace('\\', '/'));
			// The value carries the directive name itself: if the FIPS variable holds X, the token
			// becomes "SSLSpsFipsMode X".
			alReplacementStrings.add("<FIPSMODEENTRY>=SSLSpsFipsMode " + FipsModeEntry);

			System.out.println(reConfigureString);
			ModifyConf.configure(alReplacementStrings, fFile);
		}

		// Path and group updates apply to non-Windows platforms only
		if( SystemInfo.getOS().indexOf("windows") < 0)
		{
			// The Windows test above matches only the lowercase text "windows" in the OS string.
			updateApacheFilesPath(this.sNeteSPSApacheRoot);
			updateGroupTag(this.sUnCommentedTag);
		}
	}

	/**
	 * Loads httpd.conf into memory, makes sure the commented Group tag is present, replaces every
	 * occurrence of it with the given text, and writes all lines back.
	 */
	private void updateGroupTag(String sUnCommentedTag)
	{

		System.out.println("ConfigureApache.updateGroupTag()");
		// Reads the root from the installer variable again; it is the same variable that sets
		// sNeteSPSApacheRoot.
		String sAid = ObjectUtils.getIAStringVariable("$NETE_SPS_APACHE_ROOT$");

		File fApacheConf = new File(sAid + File.separator + "conf" + File.separator + ConfigureApache.HTTPD_CONF_FILENAME);

		ArrayList alFileData = new ArrayList();


		alFileData = FileUtils.loadFileIntoArrayList(fApacheConf);


		int iStartLocation = 0;
		int iCommentedTagLoc = -1;

		// An empty file skips the replacement, but the empty list is still written back below.
		if(!alFileData.isEmpty())
		{
			iCommentedTagLoc = ObjectUtils.getStringLocation(this.COMMENTED_TAG, alFileData, iStartLocation);

			// Tag not found: fall back to the original file data
			if (iCommentedTagLoc < 0)
			{
				// When the tag is absent, the lines are replaced by what
				// ConfiguredData.loadOriginalDataFile returns for this path, and the replacement
				// then runs on those lines.
				alFileData = ConfiguredData.loadOriginalDataFile(fApacheConf.toString());
			}

			ObjectUtils.varGlobalReplacement(this.COMMENTED_TAG, sUnCommentedTag, alFileData);

		}
		File fFileToWrite = new File(fApacheConf.toString());
		System.out.println("Updating file: " + fFileToWrite.toString());
		FileUtils.writeArrayListToFile(alFileData, fFileToWrite);
	}

	/**
	 * Walks the files in the bin directory of the given root, skips the listed programs, and
	 * replaces ORIGINAL_PATH_TAG with the root in each remaining file; apachectl also gets a -d
	 * option after each $HTTPD.
	 */
	private void updateApacheFilesPath(String aid)
	{
		System.out.println("ConfigureApache.updateApacheFilesPath()");
		// Gather files in bin directory
		String sBinPath = aid + File.separator + "bin";
		String[] sListOfFiles = FileUtils.getListExtension(sBinPath, "");

		if(sListOfFiles.length == 0)
		{
			System.out.println("Directory " + sBinPath + " contains no files.");
		}
		else
		{
			System.out.println("Directory " + sBinPath + " is not empty.");
			String sKeyword = new String("$HTTPD");
			System.out.println("keyword: " + sKeyword);
			for(int i = 0; i < sListOfFiles.length; i++)
			{
				System.out.println("File: " + sListOfFiles[i]);

				File fFileToParse  = new File(sBinPath + File.separator + sListOfFiles[i]);

				// compareTo(...) == 0 is an exact, case-sensitive name match, so only these eight
				// names are left untouched.
				if( sListOfFiles[i].compareTo("ab") == 0 ||
					sListOfFiles[i].compareTo("checkgid") == 0 ||
					sListOfFiles[i].compareTo("htdbm") == 0 ||
					sListOfFiles[i].compareTo("htdigest") == 0 ||
					sListOfFiles[i].compareTo("htpasswd") == 0 ||
					sListOfFiles[i].compareTo("httpd") == 0 ||
					sListOfFiles[i].compareTo("logresolve") == 0 ||
					sListOfFiles[i].compareTo("rotatelogs") == 0 )
				{
					//Do nothing.
				}
				else
				{
					System.out.println("****  Looking at file: " + sListOfFiles[i]);

					ArrayList alFileData = new ArrayList();

					alFileData = FileUtils.loadFileIntoArrayList(fFileToParse);

						if(!alFileData.isEmpty())
						{




						int iStartLocation = 0;
						int iCommentedTagLoc = -1;


						iCommentedTagLoc = ObjectUtils.getStringLocation(ConfigureApache.ORIGINAL_PATH_TAG, alFileData, iStartLocation);

						// Tag not found: fall back to the original file data
						if (iCommentedTagLoc < 0)
						{
							// As in updateGroupTag, a file without the tag is replaced by its
							// original data before the replacement runs.
							alFileData = ConfiguredData.loadOriginalDataFile(fFileToParse.toString());
						}

						ObjectUtils.varGlobalReplacement(ConfigureApache.ORIGINAL_PATH_TAG, aid, alFileData);

						// A file is backed up and rewritten only if the root appears after the
						// replacement.
						int location = ObjectUtils.getStringLocation(aid, alFileData, 0);

						if(location != -1)
						{
							System.out.println("File: " + sListOfFiles[i] + " contains keyword for replacement");
							if( sListOfFiles[i].equals("apachectl") )
							{
								// Each line that contains $HTTPD gets " -d <root>" right after its
								// first $HTTPD. With root /opt/a, "$HTTPD -k start" splits at 0 +
								// 6 = 6 into "$HTTPD" and " -k start", and becomes "$HTTPD -d
								// /opt/a -k start".
								int iHTTPDLoc = ObjectUtils.getStringLocation(sKeyword, alFileData, 0);
								while(iHTTPDLoc  != -1)
								{
									System.out.println("iHTTPDLoc="+ iHTTPDLoc);
									String sHTTPDLine =( (String) alFileData.get(iHTTPDLoc) ).toString();
									System.out.println("sHTTPDLine="+ sHTTPDLine);
									// indexOf("") returns 0 for any string, so this branch runs
									// for every matched line.
									if( sHTTPDLine.indexOf("") >= 0 )
									{
										int iHTTPDEndCharsLoc = sHTTPDLine.indexOf(sKeyword) + sKeyword.length();
										System.out.println("iHTTPDEndCharsLoc="+ iHTTPDEndCharsLoc);
										String sFirstPart = sHTTPDLine.substring(0,iHTTPDEndCharsLoc);
										System.out.println("sFirstPart="+ sFirstPart);
										String sLastPart = sHTTPDLine.substring(iHTTPDEndCharsLoc, sHTTPDLine.length());
										System.out.println("sLastPart="+ sLastPart);
										String sCombine = sFirstPart + " -d " + aid + sLastPart;
										System.out.println("sCombine="+ sCombine);
										alFileData.set(iHTTPDLoc, sCombine);
									}

									if(iHTTPDLoc != -1)
									{
										// The search resumes on the next line; starting at the
										// same line would find $HTTPD again in the edited text and
										// loop forever.
										iHTTPDLoc = ObjectUtils.getStringLocation(sKeyword, alFileData, iHTTPDLoc+1);
									}
								}

							}
							File fFileToWrite;
							// Backup the file before writing the update.
							FileUtils.doBackupFile(fFileToParse);
							fFileToWrite = new File(fFileToParse.toString());
							System.out.println("Updating file: " + fFileToWrite.toString());
							FileUtils.writeArrayListToFile(alFileData, fFileToWrite);
						}
					}
				}
			}


		}
	}


	/**
	 * No replacement strings are passed, and 0 is returned whatever ModifyConf.unconfigure does.
	 */
	public int doUnconfiguration()
	{
		System.out.println("ConfigureApache.doUnconfiguration()");
		//empty array lists
		ModifyConf.unconfigure(new ArrayList(), this.HTTPD_CONF_FILENAME);
		ModifyConf.unconfigure(new ArrayList(), this.SSL_CONF_FILENAME);
		return 0;
	}

	/**
	 * Backs up the SSL file, then reads the backup line by line and overwrites the original. Lines
	 * starting with <VirtualHost or SSLSpsFipsMode are replaced with current values, and all other
	 * lines are copied unchanged.
	 */
	private void reconfigureSSLConf()
	{
		/*
		* Reconfiguration details:
		*  - <VirtualHost ServerName:SSLPort>
		*  - SSLSpsFipsMode FipsModeEntry
		*/

		System.out.println("ConfigureApache.reconfigureSSLConf");

		BufferedReader inputStream = null;
		FileWriter outputStream = null;
		File fFileToReconfigure = null;
		String inputLine ="";
		String outputLine = "";
		String reconfigureLineSeperator = System.getProperty("line.separator");		

		try{
			//backup the original file to the fileToReconfigure

			fFileToReconfigure = new File(sNeteSPSApacheRoot + File.separator +  "conf" + File.separator + "extra" + File.separator + ConfigureApache.SSL_CONF_FILENAME);	
			// The backup is read instead of the original because opening a FileWriter with append
			// false truncates the original file.
			String sBackupFileName = FileUtils.doBackupFile(fFileToReconfigure);
			File fBackUpFile = new File(sBackupFileName);

			//read the lines and reconfigure setting-values and write it out
			try{
				inputStream = new BufferedReader(new FileReader(fBackUpFile));
				
				System.out.println("Input Stream:" + fBackUpFile);
				
				outputStream = new FileWriter(fFileToReconfigure, false);
				
				outputStream.write(""); 
				outputStream.flush();  


				while ((inputLine = inputStream.readLine()) != null) 
				{
					// Trimming lets indented directives match, but a replaced line is written
					// without its original indentation.
					String sTrimmedLine = inputLine.trim();// trimmed copy, used only for matching

					// filter <VirualHost ServerName:SSLPort>
					if( sTrimmedLine.startsWith("<VirtualHost"))
					{
						// With server name "host" and SSL port 443, this writes "<VirtualHost
						// host:443>".
						inputLine = "<VirtualHost " + this.sServerName + ":" + this.sApacheSSLPort + ">";
					}
						
					//filter SSLSpsFipsMode	
					if( sTrimmedLine.startsWith("SSLSpsFipsMode"))
					{
						inputLine = "SSLSpsFipsMode " + this.FipsModeEntry;
					}
						
					
					//write the filtered line
					outputLine = inputLine;
					// Lines are written with the platform separator, whatever separator the input
					// used.
					outputStream.write( outputLine + reconfigureLineSeperator);
				
				}	
				
				outputStream.close();
				inputStream.close();

			}// try over BuffredReader of a file

			catch(FileNotFoundException fnf)
			{
				// Exceptions are printed and not rethrown, so the caller sees no failure.
				fnf.printStackTrace();
			}
			
		} // try over File stream 
							
		catch ( IOException e)
		{
			e.printStackTrace();
		}
			
	}// end of reconfiguration method

}
