/*
 * Upgrades the Apache configuration by rebuilding httpd.conf and extra/httpd-ssl.conf from their
 * .previous copies under the Apache root named by an installer variable. install reads the server
 * name, admin email, HTTP and SSL ports and run-as user. For each file it loads the .previous copy
 * line by line, puts current values into matching directive lines, and writes the result to the
 * live file. A missing live file only raises message 3454, and processing goes on. Each file has
 * its own try block, so a failure on httpd.conf does not stop the SSL file, and no exception
 * leaves install.
 */
package com.talbevel.proxy.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 *
 * Class UpgradeConfigureApache.
 *
 * Customcode to upgrade the apache configuration
 *
 */

public class UpgradeConfigureApache extends CustomCodeAction
{
	/**
	 * The .previous files are the only input and the live files are only written to, so the
	 * .previous copies must exist for anything to be upgraded.
	 */
	public void install( InstallerProxy ip) throws NonfatalInstallException
	{
		System.out.println("ConfigureApache.doConfiguration()");
		String serverName = ObjectUtils.getIAStringVariable("$APACHE_SERVER_NAME$");
        String serverAdmin = ObjectUtils.getIAStringVariable("$APACHE_ADMIN_EMAIL$");
        String listenPort = ObjectUtils.getIAStringVariable("$APACHE_HTTP_PORT$");
        String listenSSLPort = ObjectUtils.getIAStringVariable("$APACHE_SSL_PORT$");
        String tomcatUser = ObjectUtils.getIAStringVariable("$TOMCAT_USER$");
        String NETE_SPS_APACHE_ROOT = ObjectUtils.getIAStringVariable("$NETE_SPS_APACHE_ROOT$");
        String apacheHTTPDConf = null;
        File httpdFile = null;
        File httpdSSLFile = null;
        File httpdPreviousFile = null;
        File httpdSSLPreviousFile = null;
        try{
         httpdFile = new File(NETE_SPS_APACHE_ROOT+File.separator+"conf"+File.separator+"httpd.conf");
         httpdSSLFile = new File(NETE_SPS_APACHE_ROOT+File.separator+"conf"+File.separator+"extra"+File.separator+"httpd-ssl.conf");
         httpdPreviousFile = new File(NETE_SPS_APACHE_ROOT+File.separator+"conf"+File.separator+"httpd.conf.previous");
         httpdSSLPreviousFile = new File(NETE_SPS_APACHE_ROOT+File.separator+"conf"+File.separator+"extra"+File.separator+"httpd-ssl.conf.previous");
        	//Open the apache httpd file and read its contents
        	
    		if(!httpdFile.exists())
    		{
    			InstallExceptionHandler hShow = new InstallExceptionHandler();
    			String msgLoadCert = "3454";
    			Object[] params =
    			{
    				httpdFile.getAbsolutePath()
    			} ;
    			hShow.displayAndLogMessage(msgLoadCert,"File "+params[0]+" does not exist.", params);
    			System.out.println(params[0]);
    		}
            try {

				ArrayList<String> httpdConfLines = FileUtils.loadFileIntoArrayList(httpdPreviousFile);
				for(int i = 0 ; i < httpdConfLines.size(); i++)
				{
					String line = httpdConfLines.get(i).toString();
					// The trimmed copy only decides a match; lines that are not replaced keep
					// their indentation.
					String sTrimmed = line.trim();
					if(sTrimmed.startsWith("Listen"))
					{
						// A line still holding the placeholder, such as Listen <PORT>, is left as
						// it is; any other Listen line is replaced, so Listen 80 with port 8080
						// becomes Listen 8080.
						if(!sTrimmed.endsWith("<PORT>"))
							line = "Listen "+listenPort;
					}
					if(sTrimmed.startsWith("ServerAdmin"))
					{
						if(!sTrimmed.endsWith("<SERVERADMIN>"))
							line = "ServerAdmin "+serverAdmin;
					}
					if(sTrimmed.startsWith("ServerName"))
					{
						// ServerName carries host and HTTP port together: ServerName old:80, with
						// name proxy1 and port 8080, becomes ServerName proxy1:8080.
						if(!sTrimmed.endsWith("<SERVERNAME>:<PORT>"))
							line = "ServerName "+serverName+":"+listenPort;
					}
					// User must be the whole first word, so a directive such as UserDir is not
					// rewritten, unlike the prefix tests above.
					if(sTrimmed.split("\\s+")[0].equals("User"))
					{
						if(!sTrimmed.endsWith("<RUN_AS_USER>"))
						{
								// An empty run-as user leaves the existing User line unchanged.
								if(tomcatUser.length() != 0)
									line = "User "+tomcatUser;
						}
					}
					System.out.println(line);
					httpdConfLines.set(i, line);
				}
				// Written once, after every line is processed; an exception while loading or
				// writing is printed and the SSL file is still handled.
				FileUtils.writeArrayListToFile(httpdConfLines, httpdFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
            // Same check as for httpd.conf; the SSL rewrite below runs whether or not this file
            // exists.
            if(!httpdSSLFile.exists())
    		{
    			InstallExceptionHandler hShow = new InstallExceptionHandler();
    			String msgLoadCert = "3454";
    			Object[] params =
    			{
    				httpdSSLFile.getAbsolutePath()
    			} ;
    			hShow.displayAndLogMessage(msgLoadCert,"File "+params[0]+" does not exist.", params);
    			System.out.println(params[0]);
    		}

            try {
				ArrayList<String> httpdSSLConfLines = FileUtils.loadFileIntoArrayList(httpdSSLPreviousFile);
				for(int i = 0 ; i < httpdSSLConfLines.size(); i++)
				{
					String line = httpdSSLConfLines.get(i).toString();
					// The trimmed copy only decides a match; lines that are not replaced keep
					// their indentation.
					String sTrimmed = line.trim();
					// The virtual host line is rebuilt with the SSL port: <VirtualHost
					// _default_:443> with SSL port 8443 becomes <VirtualHost _default_:8443>,
					// while the template form ending in <SSLPORT>> is kept.
					if(sTrimmed.startsWith("<VirtualHost _default_:"))
					{
						if(!sTrimmed.endsWith("<SSLPORT>>"))
							line = "<VirtualHost _default_:"+listenSSLPort+">";
					}
					if(sTrimmed.startsWith("ServerAdmin"))
					{
						if(!sTrimmed.endsWith("<SERVERADMIN>"))
						line = "ServerAdmin "+serverAdmin;
					}
					if(sTrimmed.startsWith("ServerName"))
					{
						// In the SSL file, ServerName and Listen take the SSL port rather than the
						// HTTP port.
						if(!sTrimmed.endsWith("<SERVERNAME>:<SSLPORT>"))
						line = "ServerName "+serverName+":"+listenSSLPort;
					}
					if(sTrimmed.startsWith("Listen"))
					{
						if(!sTrimmed.endsWith("<SSLPORT>"))
							line = "Listen "+listenSSLPort;
					}
					System.out.println(line);
					httpdSSLConfLines.set(i, line);
				}
				FileUtils.writeArrayListToFile(httpdSSLConfLines, httpdSSLFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
    			

        }catch(Exception e)
        {
        	e.printStackTrace();
        }
        
	}
	
	/**
	 * Only logs; files written by install are not restored here.
	 */
	public void uninstall(UninstallerProxy uip) throws NonfatalInstallException
	{
		System.out.println("UpgradeConfigureApache.doUnconfiguration()");
	}
	
	public String getUninstallStatusMessage()
	{
		return "Unconfiguring Apache...";
	}
	public String getInstallStatusMessage()
	{
		return "Upgrading Apache configuration...";
	}	
}
