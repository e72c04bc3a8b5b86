package com.talbevel.proxy.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

/**
 * This class calls subsequent Java modules to configure Apache, the proxy,
 * Tomcat and the web agent.
 */

public class SPSConfig extends CustomCodeAction {

	/**
	 * The fields below read installer variables when this object is constructed, not when install
	 * runs.
	 */
	boolean reConfigure = false;
	
	//Flag indicating whether or not the host should be registered
	String hostRegistrationYes = ObjectUtils.getIAStringVariable("$HOST_REGISTRATION_YES$");
	
	//Root directory of the proxy engine
	String sNeteSPSProxyEngineRoot = ObjectUtils.getIAStringVariable("$NETE_SPS_PROXY_ENGINE_ROOT$");
	
	//File object for the SPS control file under the proxy engine root.
	File fFileLoc = new File(sNeteSPSProxyEngineRoot +
                            File.separator +
                            ConfigureTomcat.SPS_CTL_FILENAME);
	
    public SPSConfig() {
    }

    /**
     * Configures Apache, then the proxy, then Tomcat when it applies, then the web agent.
     */
    public void install(InstallerProxy ip) throws NonfatalInstallException 
    {
        System.out.println("SPSConfig.install()");
        
		//Configure the Apache Files
		ConfigureApache inst = new ConfigureApache();
		inst.doConfiguration();

        //Configure the proxy 
        ConfigureProxy proxyConfig = new ConfigureProxy();
        proxyConfig.doConfiguration();
		
		//If the <RUN_AS_USER> string was not found within the SPS control file, then
        //we know we need to reconfigure.
		String s = FileUtils.getLineFromFile("<RUN_AS_USER>", fFileLoc);
		// A null result means the SPS control file has no <RUN_AS_USER> line.
		if (s == null)
		{
			// The flag is never reset, and while it is true Tomcat configuration is skipped below.
			reConfigure = true;
		}
		
		/****
		 * if the OS is Windows, we know we do not need to configure tomcat.
		 */
	    if (SystemInfo.getOS().indexOf("windows") < 0  && !reConfigure)
	    {
            //Configure Tomcat
            ConfigureTomcat tomc = new ConfigureTomcat();
            // Runs only on systems whose OS string lacks "windows" and whose control file has the
            // <RUN_AS_USER> line.
            tomc.doConfiguration();
	    }

		System.out.println("hostRegistrationYes : " + hostRegistrationYes);
        //Configure the web agent
    	WebAgentConf webAgentConf = new WebAgentConf();
    	webAgentConf.doConfiguration();
		
        String inst_path = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");

        DataOutput dOut = ip.getLogOutput();
        
        try {
	        System.out.print("Writing Install path " + inst_path + " to log output file....");
	        // Uninstall reads this value back with readUTF. The write and the read must stay a
	        // matching pair in the same order.
	        dOut.writeUTF(inst_path);
	        System.out.print("....Succeeded.\n");
        } catch (IOException io) {
	    	System.out.println("Unable to write log to output.  WriteUTF()");
	    	InstallExceptionHandler ieh = new InstallExceptionHandler();
	    	Object anParams[] = { inst_path };
	    	String msg = "Unable to write: " + anParams[0] + " to a log output file for uninstall.";
	    	// The failure is only logged, and install still completes.
	    	ieh.logMessage("7027", msg, anParams);
	    }
        
    }


    public void uninstall(UninstallerProxy up) throws NonfatalInstallException 
    {
    	
        String sAIP = "";

        try 
        {
            sAIP = up.getLogInput().readUTF();
            // This is the ConfiguredData class of the webservers package, named in full to tell it
            // from the class of the same name used here unqualified.
            com.talbevel.brlib.utilities.webservers.ConfiguredData.setInstallPath(sAIP);
        } 
        catch (Exception ex) 
        {
        	// The failure is logged and uninstall continues without throwing.
        	InstallExceptionHandler ieh = new InstallExceptionHandler();
        	String sMsgID = "7028";
        	String sMsg = "Unable to retrieve the install location from log input file.";
        	ieh.logMessage(sMsgID, sMsg);
        	ex.printStackTrace();
        }

    }

    public String getUninstallStatusMessage() {
        return "Unconfiguring Web Servers...";
    }

    public String getInstallStatusMessage() {
        return "Examining configuration...";
    }

}
