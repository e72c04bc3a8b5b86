/*
 * Configures an Apache installation whose root, ports, names and log paths come from installer
 * variables read into fields when the object is built; every method shares those fields.
 * doConfiguration drives the work in a fixed order: httpd.conf, the four extra files,
 * httpd-ssl.conf, then on non-Windows systems the bin scripts and the Group directive. For
 * httpd.conf and httpd-ssl.conf it either passes key=value pairs to ModifyConf or, when the
 * <SERVERNAME> placeholder is absent, rewrites directives line by line from a backup copy. A
 * missing file is reported and skipped, and the remaining files are still handled.
 */
package com.talbevel.federation.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.proxy.config.ModifyConf;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

public class ConfigureApache 
{		
	/**
	 * Bare names with no directory; doConfiguration joins them onto sNeteSPSApacheRoot/conf or
	 * conf/extra, while doUnconfiguration passes them as they stand.
	 */
	public static final File HTTPD_CONF_FILENAME = new File("httpd.conf");
	public static final File HTTPD_AUTO_CONF_FILENAME = new File("httpd-autoindex.conf"); //conf/extra/
	public static final File HTTPD_MANUAL_CONF_FILENAME = new File("httpd-manual.conf"); //conf/extra/
	public static final File HTTPD_DAV_CONF_FILENAME = new File("httpd-dav.conf"); //conf/extra/
	public static final File HTTPD_MULTI_CONF_FILENAME = new File("httpd-multilang-errordoc.conf"); //conf/extra/
	public static final File SSL_CONF_FILENAME = new File("httpd-ssl.conf"); //conf/extra/
	/**
	 * Path text that updateApacheFilesPath searches for in the bin scripts and replaces with the
	 * Apache root passed to it.
	 */
	public static final String ORIGINAL_PATH_TAG =  "/vobs/3ptysrc/apache/httpd-unix/Release/Apache2";
    /**
     * Commented-out Group line that updateGroupTag replaces in httpd.conf with sUnCommentedTag,
     * the same text without the leading #.
     */
    public static final String COMMENTED_TAG =  "#Group nobody";

	/**
	 * Each of these is read from an installer variable once, when the object is constructed, so a
	 * later change to the variable is not seen by this instance.
	 */
	private String sServerName = ObjectUtils.getIAStringVariable("$APACHE_SERVER_NAME$");
	private String sAdminEmail = ObjectUtils.getIAStringVariable("$APACHE_ADMIN_EMAIL$");
	private String sHTTPPort = ObjectUtils.getIAStringVariable("$APACHE_HTTP_PORT$");
	private String sApacheSSLPort = ObjectUtils.getIAStringVariable("$APACHE_SSL_PORT$");
	private String sNeteSPSApacheRoot = ObjectUtils.getIAStringVariable("$NETE_SPS_APACHE_ROOT$");
	private String sInstallPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
	private String sServerHostName = ObjectUtils.getIAStringVariable("$SERVERHOSTNAME$");
	private String sEIDPath = ObjectUtils.getIAStringVariable("$EID_LOCATION$");
	private String sUnCommentedTag = "Group nobody";
	
	// Apache log file locations
	private String sFedRoot = ObjectUtils.getIAStringVariable("$FEDROOT$"); 
	/**
	 * Field initializers run in declaration order, so sFedRoot is already set here; a root of
	 * /opt/fed gives /opt/fed/logs/fws/access_log. Backslashes are turned into slashes only when
	 * the value goes into a key list.
	 */
	private String sAccessFedLogLocation = sFedRoot + "/logs/fws/access_log";
	private String sErrorFedLogLocation = sFedRoot + "/logs/fws/error_log";
	private String sJKFedLogLocation = sFedRoot + "/logs/fws/mod_jk.log";
	private String sSslRequestFedLogLocation = sFedRoot + "/logs/fws/ssl_request_log";
	
	// FIPS mode value used for the SSLSpsFipsMode directive
	String FipsModeEntry = ObjectUtils.getIAStringVariable("$FED_FIPS_VALUE$");

	/**
	 * Each file is handled on its own: a missing one is shown through InstallExceptionHandler and
	 * printed, and the next file is still processed.
	 */
	public void doConfiguration() 
	{

	    System.out.println("ConfigureApache.doConfiguration()"); 

        File f = new File(sNeteSPSApacheRoot + File.separator + "conf" + File.separator + HTTPD_CONF_FILENAME);
		if (!f.exists()) 
		{
            InstallExceptionHandler EH = new InstallExceptionHandler();
            Object[] messageArgs = {f.getAbsolutePath()};
            String messageText = "File " + messageArgs[0] + " does not exist.";
             
            EH.displayAndLogMessage("3454", messageText, messageArgs);
            System.out.println(messageText);
		}
		else 
		{
		    ArrayList alReconfigure = new ArrayList();
		    // Each entry is a key=value string such as <PORT>=80 that names a placeholder and the
		    // text for ModifyConf to use.
		    createHttpdConfArrayList(alReconfigure);
		    // Rewrite the file directly when the <SERVERNAME> placeholder is missing.
			   
		    ArrayList<String> ar = FileUtils.loadFileIntoArrayList(f);
		       
		    // A result of -1 means no line holds the placeholder, so instead of handing the pairs
		    // to ModifyConf the Listen, ServerAdmin, ServerName and User directives are rewritten
		    // from a backup.
		    int iServernameLoc = ObjectUtils.getStringLocation("<SERVERNAME>", ar, 0); 

		    if (iServernameLoc == -1)
		    {
		     reconfigureHttpdConf();
		    }
		    else
		    {
		      ModifyConf.configure(alReconfigure, f);  
		    }
		}
		//++  Start: configure file httpd-autoindex.conf
        f = new File(sNeteSPSApacheRoot + File.separator + "conf" + File.separator + "extra" + File.separator + HTTPD_AUTO_CONF_FILENAME);
		if (!f.exists()) 
		{
            InstallExceptionHandler EH = new InstallExceptionHandler();
            Object[] messageArgs = {f.getAbsolutePath()};
            String messageText = "File " + messageArgs[0] + " does not exist.";
            
            EH.displayAndLogMessage("3454", messageText, messageArgs);
            System.out.println(messageArgs[0]);
		}
		else 
		{
		    ArrayList alReconfigure = new ArrayList();
		    // These extra files take only the Apache root; backslashes become slashes, so a
		    // Windows root such as C:\Apache is passed as C:/Apache.
		    alReconfigure.add("<AID>=" + sNeteSPSApacheRoot.replace('\\', '/')); 
		    ModifyConf.configure(alReconfigure, f);
		}
		//++  Finish configuating httpd-autoindex.conf
		//++  Start: configure file httpd-manual.conf
        f = new File(sNeteSPSApacheRoot + File.separator + "conf" + File.separator + "extra" + File.separator   + HTTPD_MANUAL_CONF_FILENAME);
		if (!f.exists()) 
		{
            InstallExceptionHandler EH = new InstallExceptionHandler();
            Object[] messageArgs = {f.getAbsolutePath()};
            String messageText = "File " + messageArgs[0] + " does not exist.";
            
            EH.displayAndLogMessage("3454", messageText, messageArgs);
            System.out.println(messageArgs[0]);
		}
		else 
		{
		    ArrayList alReconfigure = new ArrayList();
		    alReconfigure.add("<AID>=" + sNeteSPSApacheRoot.replace('\\', '/')); 
		    ModifyConf.configure(alReconfigure, f);
		}
		//++  Finish configuating httpd-manual.conf
		//++  Start: configure file httpd-dav.conf
        f = new File(sNeteSPSApacheRoot + File.separator + "conf" + File.separator + "extra" + File.separator  + HTTPD_DAV_CONF_FILENAME );
		if (!f.exists()) 
		{
            InstallExceptionHandler EH = new InstallExceptionHandler();
            Object[] messageArgs = {f.getAbsolutePath()};
            String messageText = "File " + messageArgs[0] + " does not exist.";
            
            EH.displayAndLogMessage("3454", messageText, messageArgs);
            System.out.println(messageArgs[0]);
		}
		else 
		{
		    ArrayList alReconfigure = new ArrayList();
		    alReconfigure.add("<AID>=" + sNeteSPSApacheRoot.replace('\\', '/')); 
		    ModifyConf.configure(alReconfigure, f);
		}
		//++  Finish configuating httpd-dav.conf
		//++  Start: configure file httpd-multilang-errordoc.conf
        f = new File(sNeteSPSApacheRoot + File.separator + "conf" + File.separator + "extra" + File.separator + HTTPD_MULTI_CONF_FILENAME );
		if (!f.exists()) 
		{
            InstallExceptionHandler EH = new InstallExceptionHandler();
            Object[] messageArgs = {f.getAbsolutePath()};
            String messageText = "File " + messageArgs[0] + " does not exist.";
            
            EH.displayAndLogMessage("3454", messageText, messageArgs);
            System.out.println(messageArgs[0]);
		}
		else 
		{
		    ArrayList alReconfigure = new ArrayList();
		    alReconfigure.add("<AID>=" + sNeteSPSApacheRoot.replace('\\', '/')); 
		    ModifyConf.configure(alReconfigure, f);
		}
		//++  Finish configuating httpd-multilang-errordoc.conf

		//++  Start: configure file httpd-ssl.conf
		f = new File(sNeteSPSApacheRoot + File.separator + "conf" + File.separator + "extra" + File.separator + SSL_CONF_FILENAME);
		if (!f.exists()) 
		{
            InstallExceptionHandler EH = new InstallExceptionHandler();
            Object[] messageArgs = {f.getAbsolutePath()};
            String messageText = "File " + messageArgs[0] + " does not exist.";
            
            EH.displayAndLogMessage("3454", messageText, messageArgs);
            System.out.println(messageArgs[0]);
		}
		else 
		{
			System.out.println("<EID>=" + sEIDPath);
		    ArrayList alReconfigure = new ArrayList();
		    createSSLConfArrayList(alReconfigure);
		    
		    // Rewrite the file directly when the <SERVERNAME> placeholder is missing.
		    ArrayList<String> ar = FileUtils.loadFileIntoArrayList(f);
		       
		    // Same choice as for httpd.conf: without the <SERVERNAME> placeholder
		    // reconfigureSSLConf rewrites the directives from a backup, otherwise the SSL key list
		    // goes to ModifyConf.
		    int iServernameLoc = ObjectUtils.getStringLocation("<SERVERNAME>", ar, 0); 

		    if (iServernameLoc == -1)
		    {
		      reconfigureSSLConf(); 
		    }
		    else
		    {
		      ModifyConf.configure(alReconfigure, f);  
		    }
		}
		    // On non-Windows systems also fix the paths in the bin scripts and enable the Group directive.
		    if ((SystemInfo.getOS().indexOf("windows")) < 0)
		    {
		    	// These run whether or not the files above existed, and after httpd.conf has been
		    	// written, so updateGroupTag reads the configured file. The OS test matches only
		    	// when getOS returns text holding lowercase "windows".
		    	updateApacheFilesPath(sNeteSPSApacheRoot);
		    	updateGroupTag(sUnCommentedTag);
		    }
	}
	
	/** Helper method to create an ArrayList of parameters to modify the
	  * contents of the SSL.conf file.
	  */
    private void createSSLConfArrayList(ArrayList<String> alReconfigure)
    {
	    // add(<key>=<value>)
        alReconfigure.add("<FEDROOT>=" + sFedRoot.replace('\\', '/'));
        // The SSL list differs from the httpd one: it carries <SSLPORT>, <FEDROOT>, <PID> and the
        // SSL request log where the httpd list has <PORT>, <EID> and the mod_jk log.
        alReconfigure.add("<SERVERNAME>=" + sServerName);
	    alReconfigure.add("<SERVERADMIN>=" + sAdminEmail);
	    alReconfigure.add("<SSLPORT>=" + sApacheSSLPort);
	    alReconfigure.add("<AID>=" + sNeteSPSApacheRoot.replace('\\', '/'));
	    alReconfigure.add("<PID>=" + sInstallPath.replace('\\', '/'));
	    // Newlines are removed so a host name read with a trailing line break, e.g. "host1\n",
	    // becomes the single word host1 in the config line.
	    alReconfigure.add("<SERVERHOSTNAME>=" + sServerHostName.replaceAll("\n", ""));
	    alReconfigure.add("<ACCESS_LOG_LOCATION>=" + sAccessFedLogLocation.replace('\\', '/'));
	    alReconfigure.add("<ERROR_LOG_LOCATION>=" + sErrorFedLogLocation.replace('\\', '/'));
	    // After this entry the FIPS placeholder is filled with an SSLSpsFipsMode directive on
	    // Windows and with a lone tab elsewhere, so on other systems it becomes whitespace instead
	    // of a directive.
	    alReconfigure.add("<SSL_REQUEST_LOG_LOCATION>=" + sSslRequestFedLogLocation.replace('\\', '/'));
	    // On Windows we add the FIPS mode parameter. Elsewhere the entry is left blank
	    if ((SystemInfo.getOS().indexOf("windows")) >= 0)	    
	        alReconfigure.add("<FIPSMODEENTRY>=SSLSpsFipsMode " + FipsModeEntry);
	    else
	    	alReconfigure.add("<FIPSMODEENTRY>=\t");
	    	
    }
    
    
	/** Helper method to create an ArrayList of parameters to modify the
	  * contents of the HTTPD.conf file.
	  */
    private void createHttpdConfArrayList(ArrayList<String> alReconfigure)
    {
	    // add(<key>=<value>)
	    alReconfigure.add("<SERVERNAME>=" + sServerName);
	    alReconfigure.add("<SERVERADMIN>=" + sAdminEmail);
	    alReconfigure.add("<PORT>=" + sHTTPPort);
	    alReconfigure.add("<AID>=" + sNeteSPSApacheRoot.replace('\\', '/'));
	    // <EID> appears only in the httpd list, with slashes normalized like the other paths.
	    alReconfigure.add("<EID>=" + sEIDPath.replace('\\', '/'));
	    // strip newlines from the host name
	    alReconfigure.add("<SERVERHOSTNAME>=" + sServerHostName.replaceAll("\n", ""));

	    alReconfigure.add("<ACCESS_LOG_LOCATION>=" + sAccessFedLogLocation.replace('\\', '/'));
	    alReconfigure.add("<ERROR_LOG_LOCATION>=" + sErrorFedLogLocation.replace('\\', '/'));
	    alReconfigure.add("<JK_LOG_LOCATION>=" + sJKFedLogLocation.replace('\\', '/'));
	    
    }
    
    /** Rewrites httpd.conf from its backup copy, replacing the Listen,
      * ServerAdmin, ServerName and User directives.
      */
    private void reconfigureHttpdConf()
    {
	    System.out.println("ConfigureApache.reconfigureHttpdConf");
		String line = null;
		BufferedReader r = null;
		PrintWriter w = null;
		String eol = System.getProperty("line.separator");
		
		// see if a Tomcat user name was given
		String sTomcatUserName = ObjectUtils.getIAStringVariable("$TOMCAT_USER$");
		
		// Same path doConfiguration checked, so the file is known to have existed just before this
		// call.
		File fHttpdConf = new File(sNeteSPSApacheRoot + File.separator + "conf" + File.separator + HTTPD_CONF_FILENAME);
		
		String sNewFileName = FileUtils.doBackupFile(fHttpdConf);
		
		File origFile = new File(sNewFileName);

		try {
			try {
				r = new BufferedReader(new InputStreamReader(
						new FileInputStream(origFile), "UTF-8"));
				FileOutputStream fo = new FileOutputStream(fHttpdConf);
				w = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(fo,  "UTF-8")));
				w.write("");
				w.flush();

				while ((line = r.readLine()) != null) {
					String sTrimmed = line.trim();
					// Tests use the trimmed line, so indented directives match but commented ones
					// such as "#Listen 80" do not; a replaced line starts at column zero, dropping
					// any indent. With host "host1\n" and port 8080 this gives "Listen
					// host1:8080".
					if (sTrimmed.startsWith("Listen"))
						line = "Listen " + sServerHostName.replaceAll("\n", "") + ":"
								+ sHTTPPort;
					if (sTrimmed.startsWith("ServerAdmin"))
						line = "ServerAdmin " + sAdminEmail ;
					// ServerName gets the HTTP port appended, e.g. name host1 and port 8080 give
					// "ServerName host1:8080".
					if (sTrimmed.startsWith("ServerName"))
						line = "ServerName " + sServerName + ":" + sHTTPPort;
					// User is matched on its first whitespace-separated word, so a line such as
					// "UserDir public_html" is left alone, and it is replaced only when
					// $TOMCAT_USER$ is non-empty; otherwise the existing User line is kept.
					if (sTrimmed.split("\\s+")[0].equals("User") && (sTomcatUserName.length() != 0))
						line = "User " + sTomcatUserName;

					// Every line, changed or not, is written with the platform line separator, so
					// the file's original line endings are replaced by the local ones.
					w.write(line + eol);
				}
				w.close();
				r.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    
	/** Rewrites the SSL configuration file from its backup copy, replacing
	  * the VirtualHost, ServerAdmin, ServerName, Listen and SSLSpsFipsMode directives.
	  */
    private void reconfigureSSLConf()
    {
	    System.out.println("ConfigureApache.reconfigureSSLConf");
		String line = null;
		BufferedReader r = null;
		PrintWriter w = null;
		String eol = System.getProperty("line.separator");
		
		try 
		{
			File fSSLConf = new File(sNeteSPSApacheRoot + File.separator + "conf" + File.separator +
					"extra" + File.separator + SSL_CONF_FILENAME);
			
			// As in reconfigureHttpdConf, the backup is the input and the original path is
			// overwritten from it.
			String sNewFileName = FileUtils.doBackupFile(fSSLConf);
			
			File origFile = new File(sNewFileName);
			
			try {
				    r = new BufferedReader(new InputStreamReader(
						new FileInputStream(origFile),  "UTF-8"));
			
				    FileOutputStream fo = new FileOutputStream(fSSLConf);
			
				    w = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(fo,  "UTF-8")));
				    
				    w.write("");
				    w.flush();
			    
				    while ((line = r.readLine()) != null) {
					    String sTrimmed = line.trim();
					    // With SSL port 443, "<VirtualHost _default_:8443>" becomes "<VirtualHost
					    // _default_:443>".
					    if (sTrimmed.startsWith("<VirtualHost _default_:")) 
						    line = "<VirtualHost _default_:" + sApacheSSLPort + ">";
					    // Off Windows this second test also catches the _default_ line, because
					    // sTrimmed still holds the original text, so with server name host1 every
					    // VirtualHost opening becomes "<VirtualHost host1:443>".
					    if ((SystemInfo.getOS().indexOf("windows")) < 0) 
		                    if (sTrimmed.startsWith("<VirtualHost")) 
		                        line = "<VirtualHost " + sServerName + ":" + sApacheSSLPort + ">";
					    if (sTrimmed.startsWith("ServerAdmin"))
				            line = "ServerAdmin " + sAdminEmail ;
					    if (sTrimmed.startsWith("ServerName")) 
					       line = "ServerName " + sServerName + ":" + sApacheSSLPort;
					    // Listen uses the host name while ServerName and VirtualHost use the
					    // server name, both with the SSL port.
					    if (sTrimmed.startsWith("Listen")) 
						    line = "Listen " + sServerHostName.replaceAll("\n", "") + ":"  + sApacheSSLPort;
					    // Unlike the key list, which blanks <FIPSMODEENTRY> off Windows, this
					    // rewrite puts FipsModeEntry into an existing SSLSpsFipsMode line on every
					    // OS.
					    if (sTrimmed.startsWith("SSLSpsFipsMode")) 
						    line = "SSLSpsFipsMode " + FipsModeEntry;
					    
					    w.write(line + eol);
				    }
				    w.close();
				    r.close();
				    
		        } 
		        catch (FileNotFoundException e) 
		        {
		        	e.printStackTrace();
		        }
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
    }
    
    
	/**
	 * Returns 0 on every call. The empty lists and bare file names go to ModifyConf; the
	 * root-based paths built in doConfiguration are not used here.
	 */
	public int doUnconfiguration() 
	{
	      System.out.println("ConfigureApache.doUnconfiguration()"); 
		  ModifyConf.unconfigure(new ArrayList<String>(), HTTPD_CONF_FILENAME); 
		  ModifyConf.unconfigure(new ArrayList<String>(), SSL_CONF_FILENAME);
	return 0;
}

    /**
     * Replaces the build path tag in the scripts under apachePath/bin with apachePath, adds a -d
     * option after $HTTPD in apachectl, and backs up each file before writing it back.
     */
    private void updateApacheFilesPath(String apachePath)
    {
        System.out.println("ConfigureApache.updateApacheFilesPath()");

        File fBin;
        String sBinPath;

        sBinPath = apachePath + File.separator + "bin";
        // An empty array means nothing is changed and only a message is printed.
        String bins[] = FileUtils.getListExtension(sBinPath, "");
        if (bins.length == 0)
        {
            System.out.println("Directory " + sBinPath + " contains no files.");
        }
        else
        {
            System.out.println("Directory " + sBinPath + " is not empty.");
            String sHTTPD = new String("$HTTPD");

            System.out.println("keyword: " + sHTTPD);
            for (int i = 0; i < bins.length; i++)
            {
                System.out.println("File: " + bins[i]);
                fBin = new File(sBinPath + File.separator + bins[i]);

                // Files with these eight names are skipped and never read or rewritten.
                if ((bins[i].compareTo("ab") == 0) || (bins[i].compareTo("checkid") == 0) || (bins[i].compareTo("htdbm") == 0) ||
                        (bins[i].compareTo("htdigest") == 0) || (bins[i].compareTo("htpasswd") == 0) || (bins[i].compareTo("httpd") == 0) ||
                        (bins[i].compareTo("logresolve") == 0) || (bins[i].compareTo("rotatelogs") == 0))
                {
                    continue;
                }

                System.out.println("****  Looking at file: " + bins[i]);

                ArrayList<String> ar = new ArrayList<String>();
                ar = FileUtils.loadFileIntoArrayList(fBin);
                // An empty list is taken as a file that could not be loaded or has no lines, and
                // it is left alone.
                if (!ar.isEmpty())  // make sure the file was loaded
                {
                    // A missing tag is only reported; the global replacement below still runs on
                    // the lines.
                    int iLocation = ObjectUtils.getStringLocation(ORIGINAL_PATH_TAG, ar, 0);
                    if (iLocation < 0)
                    {
                        System.out.println("Original path tag is missing in the file " + fBin.toString());
                    }
                    ObjectUtils.varGlobalReplacement(ORIGINAL_PATH_TAG, apachePath, ar);
                    

                    // The file is rewritten only if apachePath now appears in it, which covers
                    // files that held the tag and files that already mentioned the root.
                    iLocation = ObjectUtils.getStringLocation(apachePath, ar, 0);
                    if (iLocation != -1)
                    {
                        System.out.println("File: " + bins[i] + " contains keyword for replacement");
                        // update file
                        if (bins[i].equals("apachectl"))
                        {
                            // In apachectl each line holding $HTTPD gets " -d <root>" after its
                            // first $HTTPD; "$HTTPD -k start" with root /opt/apache becomes
                            // "$HTTPD -d /opt/apache -k start". A result of -1 ends the loop.
                            int iHTTPDLoc = ObjectUtils.getStringLocation(sHTTPD, ar, 0);

                            while (iHTTPDLoc != -1)
                            {
                                System.out.println("iHTTPDLoc=" + iHTTPDLoc);

                                String sHTTPDLine = ar.get(iHTTPDLoc).toString();
                                System.out.println("sHTTPDLine=" + sHTTPDLine);

                                String sFirstPart;
                                String sLastPart;
                                // insert "-d <apachePath>" right after $HTTPD
                                if (sHTTPDLine.indexOf("") != -1)
                                {
                                    // Index just past the first $HTTPD in the line; splitting
                                    // there keeps everything before and after it unchanged.
                                    int iHTTPDEndCharsLoc = sHTTPDLine.indexOf(sHTTPD) +  sHTTPD.length();
                                    System.out.println("iHTTPDEndCharsLoc=" + iHTTPDEndCharsLoc);
                                    sFirstPart = sHTTPDLine.substring(0, iHTTPDEndCharsLoc);
                                    System.out.println("sFirstPart=" + sFirstPart);
                                    sLastPart = sHTTPDLine.substring(iHTTPDEndCharsLoc, sHTTPDLine.length());
                                    System.out.println("sLastPart=" + sLastPart);

                                    String sCombine =  sFirstPart + " " + "-d" + " " + apachePath + sLastPart;
                                    System.out.println("sCombine=" + sCombine);
                                    ar.set(iHTTPDLoc, sCombine);
                                }
                                // Keep looking for another occurrence too.
                                if (iHTTPDLoc != -1)
                                    iHTTPDLoc = ObjectUtils.getStringLocation(sHTTPD, ar, iHTTPDLoc + 1);
                            }
                        }

                        // The file is backed up before the edited lines are written over it.
                        FileUtils.doBackupFile(fBin);
                        File fOutput = new File(fBin.toString());
                        System.out.println("Updating file: " + fOutput.toString());
                        FileUtils.writeArrayListToFile(ar, fOutput);

                    }
                }
            }

        }
        return;
    }


    /**
     * Uncomments the Group directive in httpd.conf by replacing COMMENTED_TAG with sGroupTag and
     * writing the lines back.
     */
    private void updateGroupTag(String sGroupTag)
    {
        System.out.println("ConfigureApache.updateGroupTag()");

        File fConf = new File(sNeteSPSApacheRoot + File.separator + "conf" + File.separator + HTTPD_CONF_FILENAME);
        int iLocation;

        ArrayList<String> ar = new ArrayList<String>();
        ar = FileUtils.loadFileIntoArrayList(fConf);
        if (!ar.isEmpty())
        {
            iLocation = ObjectUtils.getStringLocation(COMMENTED_TAG, ar, 0);
            // If the commented tag is absent the method returns without writing, so a second run
            // after the tag was replaced leaves the file as it is.
            if (iLocation < 0)
            {
                System.out.println("Commented group tag is missing in the file " + fConf.toString());
                return;
            }
            ObjectUtils.varGlobalReplacement(COMMENTED_TAG, sGroupTag, ar);
        }

        File fOutput = new File(fConf.toString());
        System.out.println("Updating file: " + fOutput.toString());
        FileUtils.writeArrayListToFile(ar, fOutput);

        return;
    }

    	  
}
