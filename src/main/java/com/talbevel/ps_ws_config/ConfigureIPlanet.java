/*
 * Adds web server configuration directives for the Policy Server and records each added line so
 * the change can be undone later. doConfiguration builds its lines from installer variables and
 * from the WebServerInterface. On Unix it can also edit the server start script and add a
 * ServletExec-based monitor. On Windows the monitor directives use a name read from server.xml. It
 * then writes the lines to obj.conf alone or to both obj.conf and magnus.conf, by server version,
 * and stores them through ConfiguredData. doUnconfiguration reads those stored records back,
 * strips the lines from each file and deletes the record.
 */
package com.talbevel.ps_ws_config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.file.ModifyMagnusConf;
import com.talbevel.brlib.utilities.file.ModifyObjConf;
import com.talbevel.brlib.utilities.file.ModifyServletExecStartScript;
import com.talbevel.brlib.utilities.file.ModifyStartScript;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.PersistVariablesValue;
import com.talbevel.brlib.utilities.webservers.ServletExecServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class ConfigureIPlanet
{
		static final String VERSION_6 = "6.0";
		static final char cForwardSlash = '/';
		static final char cBackwardSlash = '\\';

		/**
		 * Static, so values set by one doConfiguration call are shared by every instance and stay
		 * until the next call replaces them.
		 */
		static String sPSRoot = "";
		static String sPlatform = "";
		static final String PATH_SEPARATOR = System.getProperty("path.separator");
		static final String OSNAME = System.getProperty("os.name");

	public void doConfiguration(WebServerInterface wsi)
    {
			String cgiInit			   		        = "";
			String loadModulesInit              = "";
			String servletExecInit              = "";
			String servletExecFilterDirective   = "";
			String assignNameservletDirective   = "";
			String assignNamejspDirective       = "";
			String monitorPfxDirective          = "";
			String objectDirective              = "";
			String servletExecConfigPath        = "";

			ArrayList objConfLines    = new ArrayList();
			ArrayList magnusConfLines = new ArrayList();
			ArrayList scriptLines     = new ArrayList();

			String libPathEnvName = "LD_LIBRARY_PATH";
			String libExt = "so";
			if(OSNAME.equals("HP-UX"))
			{
				libPathEnvName = "SHLIB_PATH";
				libExt = "sl";
			}

			// Read fresh on each call, before any directive is built, because every path below is
			// derived from this root.
			sPSRoot = ObjectUtils.getIAStringVariable("$NETE_PS_ROOT$");
			System.out.println("***** Policy Server Root is: " + sPSRoot);

			sPlatform = wsi.getPlatform();
			// cgiInit is only filled in here, so on any other platform it stays empty and no CGI
			// Init line is written later.
			if( sPlatform.equals("Unix") )
			{
				cgiInit = "Init fn=\"init-cgi\" SM_ADM_UDP_PORT=\"44444\" SM_ADM_TCP_PORT=\"44444\"";
				
				String sPSEnvironmentVariable = "";
				// The start script is edited only when the installer JVM itself is not on Windows,
				// even if the server reports the Unix platform.
				if( System.getProperty("os.name").indexOf("Windows") == -1 )
				{
					//run the Unix ca_ps_env.sh as part of the start script
					sPSEnvironmentVariable = ObjectUtils.getIAStringVariable("$PS_ENV_FILE_LINE$");
					System.out.println("Adding: "+sPSEnvironmentVariable+" to 'start' script");

					
					// A failure in either call is only printed, so configuration goes on without
					// the start-script change.
					try {
						ModifyStartScript.removeOldData("ca_ps_env.sh", wsi.getServerPath());
						ModifyStartScript.configure(sPSEnvironmentVariable, wsi.getServerPath());
					} catch (Exception e) {
						System.out.println("Couldnt find server information");
					}
				}
				
				if (wsi.isMonitorSelected())
				{
					System.out.println("SiteMinder Monitor is selected.");
					String sServletExecServerName = "";
					PersistVariablesValue pvv = PersistVariablesValue.getInstance();
					ArrayList servletExecArray = (ArrayList)pvv.getServletExecArrayList();
					// The first selected ServletExec server wins; if none is selected, the name
					// stays empty and the directives below carry name="".
					for( int i=0; i<servletExecArray.size(); i++ )
					{
						ServletExecServer mySrv = (ServletExecServer)servletExecArray.get(i);
						if( mySrv.isSelected() )
						{
							sServletExecServerName = mySrv.getServerName();
							break;
						}
					}
					
					String sServletExecRoot = pvv.getServletExecRoot();

					loadModulesInit = "Init fn=\"load-modules\" "
							+ "shlib=\"" + sServletExecRoot + "/bin/ServletExec_Adapter.so\""
							+ " funcs=\"ServletExecInit,ServletExecFilter,ServletExecService\"";

					servletExecInit = "Init fn=\"ServletExecInit\" configFile=\"" + sServletExecRoot
							+ "/config/webadapter.properties\"";

					servletExecFilterDirective = "NameTrans fn=\"ServletExecFilter\"";

					assignNameservletDirective = "NameTrans fn=\"assign-name\" from=\"/servlet/*\" name=\""
							+ sServletExecServerName
							+ '"';

					assignNamejspDirective = "NameTrans fn=\"assign-name\" from=\"*.jsp*\" name=\""
							+ sServletExecServerName
							+ '"';
					
					monitorPfxDirective = "NameTrans fn=pfx2dir from=/sitemindermonitor dir=\"" + sPSRoot + "/monitor\"";

					// The three-line Object block is joined with ConfiguredData.EOL_STRING, so it
					// is added and recorded as one list entry.
					objectDirective = "<Object name=\"" + sServletExecServerName + "\">" + ConfiguredData.EOL_STRING
							+ "Service fn=\"ServletExecService\" group=\""+sServletExecServerName+'"' + ConfiguredData.EOL_STRING
							+ "</Object>";

					String serviceDirective = "Service method=\"(GET|HEAD|POST)\" type=\"magnus-internal/nac\" fn=\"ServletExecService\"";

					String classPath = "";
					String myAddlArg = "";
					// The three jars are joined with the platform path separator, for example ':'
					// on Unix.
					classPath = sPSRoot + "/monitor/smmongui.jar"
					+ PATH_SEPARATOR
					+ sPSRoot + "/lib/smconapi.jar" 
					+ PATH_SEPARATOR
					+ sPSRoot + "/lib/smmonclientapi.jar";

					myAddlArg = "-addl \"/sitemindermonitor="+sPSRoot+"/monitor\"";
						
					servletExecConfigPath = sServletExecRoot + "/" + sServletExecServerName;
					objConfLines.add(servletExecFilterDirective);
					objConfLines.add(assignNameservletDirective);
					objConfLines.add(assignNamejspDirective);
					objConfLines.add(monitorPfxDirective);
					objConfLines.add(serviceDirective);
					objConfLines.add(objectDirective);

					scriptLines.add(classPath);
					scriptLines.add(myAddlArg);
					// Stored as key=value; doUnconfiguration later finds this line by its prefix
					// and takes the text after '=' as the path to undo.
					scriptLines.add(new String("ServletExecConfigPath="+servletExecConfigPath));
				}
			}

			// Backslashes become forward slashes before quoting, so "C:\PS" plus "\admin" yields
			// the quoted value "C:/PS/admin".
			String newPrinciple = sPSRoot + File.separator + "admin";
			newPrinciple = newPrinciple.replace(cBackwardSlash, cForwardSlash);
			String dirNameTrans = '"' + newPrinciple + '"';

			String htmlDirectory = "NameTrans fn=pfx2dir from=/siteminder" + " dir="+ dirNameTrans;
			String cgiDirectory = "NameTrans fn=pfx2dir from=/sitemindercgi" + " dir="+ dirNameTrans + " name=\"cgi\"";

			// The admin HTML and CGI mappings are added on every platform, whether or not the
			// monitor is selected.
			objConfLines.add(htmlDirectory);
			objConfLines.add(cgiDirectory);

		// On Windows the monitor directives use the host name taken from server.xml instead of a
		// selected ServletExec server, and no Init lines or script lines are produced.
		if(sPlatform.equals("Windows") && (wsi.isMonitorSelected()))
		{
			System.out.println("SiteMinder Monitor is selected. On Windows Platfrom.");
			String svrXmlFileName = wsi.getServerConfigPath() + File.separatorChar + "server.xml";
			String serverName = wsi.getServerName();
			String START_TAG = "<host>";
			String END_TAG = "</host>";
			File svrXmlFile = new File(svrXmlFileName);
			// A missing file is only reported here; the FileReader below then throws, entireFile
			// stays empty and serverName keeps the interface's value.
			if(!svrXmlFile.exists())
			{
				System.out.println("***** File:"+svrXmlFileName+" does not exist.");
			}
			// read from server.xml
			BufferedReader br = null;
			String temp = new String();
			String entireFile = new String();
			try {
				br = new BufferedReader(new FileReader(svrXmlFile));
				try {
					// build entire file as one line
					while ((temp = br.readLine()) != null) {
						entireFile += temp;
					}
					br.close();
				} catch (IOException e) {
					Object[] errObj = new Object[2];
					errObj[0] = "host";
					errObj[1] = svrXmlFile.toString();
					new InstallExceptionHandler().logMessage( "7008", "Unable to read line \"{0}\" from file: {1}.", errObj);
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				Object[] errObj = new Object[1];
				errObj[0] = svrXmlFile.toString();
				new InstallExceptionHandler().logMessage( "7010", "File {0} does not exist.", errObj);
				e.printStackTrace();
			}

			// For "<host>web1</host>", start is 0 + 6 = 6 and end is 10, so the substring is
			// "web1". Only the printed value is trimmed; the directives use the substring as it
			// stands.
			int start = entireFile.indexOf(START_TAG);
			start = start + START_TAG.length(); // start at the char right
												// after START_TAG
			int end = entireFile.indexOf(END_TAG, start);
			if (0 < start && start < end) {
				// we have the token
				serverName = entireFile.substring(start, end);
				System.out.println("Token Value: " + serverName.trim());
			} else {
				// no token found
				System.out.println("Unable to get Token Name from file: "
						+ svrXmlFileName);
			}
			
			assignNameservletDirective = "NameTrans fn=\"assign-name\" from=\"/servlet/*\" name=\""
				+ serverName
				+ '"';

			assignNamejspDirective = "NameTrans fn=\"assign-name\" from=\"*.jsp*\" name=\""
				+ serverName
				+ '"';
			
			// Forward slashes keep the monitor path in the same form as the admin mappings above.
			String FS_REPLACE = sPSRoot.replace('\\', '/');
			monitorPfxDirective = "NameTrans fn=pfx2dir from=/sitemindermonitor dir=\"" + FS_REPLACE + "/monitor\"";
			
			objectDirective = "<Object name=\"" + serverName + "\">" + ConfiguredData.EOL_STRING
					+ "Service fn=\"ServletExecService\" group=\""+serverName+'"' + ConfiguredData.EOL_STRING
					+ "</Object>";

			objConfLines.add(assignNameservletDirective);
			objConfLines.add(assignNamejspDirective);
			objConfLines.add(monitorPfxDirective);
			objConfLines.add(objectDirective);
			
		}

		// The docs mapping is independent of platform and monitor choice and goes to obj.conf for
		// every server version.
		if (wsi.isDocSelected())
		{
			String docroot = ObjectUtils.getIAStringVariable("$NETE_DOC_ROOT$");
			docroot = docroot.replace(cBackwardSlash, cForwardSlash);
			docroot = '"' + docroot + '"';
			objConfLines.add( "NameTrans fn=pfx2dir from=/talbevel_docs dir="+docroot);
		}

		// This is a plain string comparison against "6.0": "4.1" takes this branch and puts
		// everything in obj.conf, while "6.1" goes to the else branch.
		if( wsi.getServerVersion().compareTo(VERSION_6) < 0)
		{
			if( !cgiInit.equals("") )
				objConfLines.add( cgiInit );
			if( sPlatform.equals("Unix")&&(wsi.isMonitorSelected()))
			{
				objConfLines.add( loadModulesInit);
				objConfLines.add( servletExecInit);
				// The ServletExec start script is configured before obj.conf is written, with the
				// config path built in the Unix monitor block.
				ModifyServletExecStartScript.configure(scriptLines, servletExecConfigPath);
			}

			// The file is modified before the record is stored. A failed store only shows message
			// 5460 and leaves the edit in place without a record to undo it.
			ModifyObjConf.configure(objConfLines, wsi);
			try {
				ConfiguredData.storeWebServer(wsi, ModifyObjConf.FILENAME, objConfLines);
				if( sPlatform.equals("Unix")&&(wsi.isMonitorSelected()))
					ConfiguredData.storeWebServer(wsi, "StartServletExec", scriptLines);
			} catch (Exception e) {
				InstallExceptionHandler ieh = new InstallExceptionHandler();
				Object[] errObj = new Object[2];
				errObj[0] = wsi.getServerName();
				errObj[1] = wsi.getServerVersion();
				ieh.displayAndLogMessage("5460", "Unable to write configuration data for unconfiguration.\n" +
						"The following webserver may not get unconfigured properly:\n" +
						"  name: {0}\n" +
						"  version: {1}", errObj);
			}
		}
		else
		{
			// From version 6 on, the Init lines go to magnus.conf, while the NameTrans, Service
			// and Object lines stay in obj.conf.
			if( !cgiInit.equals("") )
				magnusConfLines.add( cgiInit );
			if( sPlatform.equals("Unix")&&(wsi.isMonitorSelected()))
			{
				magnusConfLines.add( loadModulesInit);
				magnusConfLines.add( servletExecInit);
				ModifyServletExecStartScript.configure(scriptLines, servletExecConfigPath);
				try {
					ConfiguredData.storeWebServer(wsi, "StartServletExec", scriptLines);
				} catch (Exception e) {
					InstallExceptionHandler ieh = new InstallExceptionHandler();
					Object[] errObj = new Object[2];
					errObj[0] = wsi.getServerName();
					errObj[1] = wsi.getServerVersion();
					ieh.displayAndLogMessage("5460", "Unable to write configuration data for unconfiguration.\n" +
							"The following webserver may not get unconfigured properly:\n" +
							"  name: {0}\n" +
							"  version: {1}", errObj);
				}
			}

			// Both files are edited first and only then recorded, in the same order, under their
			// file names.
			ModifyObjConf.configure(objConfLines, wsi);
			ModifyMagnusConf.configure(magnusConfLines, wsi);
			try {
				ConfiguredData.storeWebServer(wsi, ModifyObjConf.FILENAME, objConfLines);
				ConfiguredData.storeWebServer(wsi, "magnus.conf", magnusConfLines);
			} catch (Exception e) {
				InstallExceptionHandler ieh = new InstallExceptionHandler();
				Object[] errObj = new Object[2];
				errObj[0] = wsi.getServerName();
				errObj[1] = wsi.getServerVersion();
				ieh.displayAndLogMessage("5460", "Unable to write configuration data for unconfiguration.\n" +
						"The following webserver may not get unconfigured properly:\n" +
						"  name: {0}\n" +
						"  version: {1}", errObj);
			}
		}
	}

		/**
		 * Returns 0 when nothing is recorded or when every recorded file was processed. Returns -1
		 * as soon as a recorded server file is missing; in that case the stored record is kept.
		 */
		public int doUnconfiguration(WebServerInterface wsi)
    {
			ArrayList configFiles = new ArrayList();
			try {
				// If reading the records fails, the list stays empty and the method returns 0
				// without touching any file.
				configFiles =  ConfiguredData.getConfigFiles(wsi);
			} catch (Exception e1) {
				System.out.println("Unable to get configured files.");
				e1.printStackTrace();
			}

			if(configFiles.isEmpty())
			{
				return 0;
			}

			for(int i=0; i < configFiles.size(); i++)
			{
				// Each record entry is a file whose lines are those added at configuration time;
				// its name selects how it is undone.
				File file = new File(configFiles.get(i).toString());
				ArrayList lines = FileUtils.loadFileIntoArrayList(file);

				if(file.getName().equals("StartServletExec"))
				{
					// For a recorded line "ServletExecConfigPath=/opt/se/srv1", the text after the
					// first '=' gives the path "/opt/se/srv1".
					int pos = ObjectUtils.getStringLocationBeginWith("ServletExecConfigPath", lines, 0);
					if(pos != -1)
					{
						String line = lines.get(pos).toString();
						int getPos = line.indexOf('=');
						String configPath = line.substring(getPos+1);
						System.out.println("ServletExec config path is: "+configPath);
						ModifyServletExecStartScript.unconfigure(lines , configPath);

					}
				}
				else
				{
					// Other records are matched by file name against the server's current config
					// directory, not by their stored location.
					File realServerOne = new File(wsi.getServerConfigPath() + File.separator + file.getName());
					if(!realServerOne.exists())
					{
						InstallExceptionHandler ieh = new InstallExceptionHandler();
						Object[] errObj = new Object[1];
						errObj[0] = realServerOne.toString();
						ieh.displayAndLogMessage("3454", "File: {0} does not exist.", errObj);
						return -1;
					}
					
					// A record with no lines is skipped. Only obj.conf and magnus.conf are
					// handled; any other file name is passed over silently.
					if(!lines.isEmpty())
					{
						if(file.getName().equals(ModifyObjConf.FILENAME))
							ModifyObjConf.unconfigure(lines, wsi);

						if( file.getName().equals("magnus.conf"))
							ModifyMagnusConf.unconfigure(lines, wsi);
					}
				}
		}
			
			try {
				// The record is deleted only after every file has been processed, so an early -1
				// return leaves it in place for a later retry.
				ConfiguredData.removeWebServer(wsi);
			} catch (Exception e) {
				InstallExceptionHandler ieh = new InstallExceptionHandler();
				Object[] errObj = new Object[2];
				errObj[0] = wsi.getServerName();
				errObj[1] = wsi.getServerVersion();
				ieh.displayAndLogMessage("5461", "Unable to remove configuration data for unconfiguration.\n" +
						"The following webserver may not get unconfigured properly:\n" +
						"  name: {0}\n" +
						"  version: {1}", errObj);
			}
			return 0;
    }
}
