/*
 * Drives a Microsoft IIS server for an installer. The filter, virtual directory and MIME methods
 * all call the shared native handle Metabase.NETE, which the first of them to run creates through
 * LoadMetabase under a static loaded flag. A negative result is reported through showError and the
 * raw code is handed back to the caller. Start and stop go to the inherited Windows service
 * helpers. createConfigFiles and its 32-bit IIS 7 variant back up and rewrite WebAgent.conf and
 * then build LocalConfig.conf, and removeConfigFiles backs up and deletes both files. Static
 * helpers run appcmd and cmd echo to find a site's physical path and expand %VAR% parts of it.
 */
package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.customcode.SymmetricCrypt;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.jni.metabase.Metabase;
import com.talbevel.brlib.jni.metabase.MetabaseException;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.webservers.webagent.AgentConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class implements the IISWebServer.
 */
public class IISWebServer extends WebServer implements WebServerInterface {   
    /**
     * Static, so once any instance has loaded the metabase, every instance in the JVM skips
     * LoadMetabase. Nothing in this class sets it back to false.
     */
    private static boolean bMetabaseLoaded = false;
	/**
	 * These public mutable statics are passed to createIISFilter on every createFilter call, so a
	 * change by any caller applies to every filter created afterwards in the JVM.
	 */
	public static int iLoaded = 1;
	public static int iPriority = 2;
	public static String filterDesc = "";
	
	 /******************
     *  Global constants
     ********************/

    private static final String SERVER_NAME = "Microsoft IIS";
    /**
     * Copied into the inherited serviceName field by the constructor.
     */
    private static final String SERVICE_NAME = "W3SVC"; 
    
	
	//Metabase AccessFlags 
	public static final int SM_ACCESS_READ = 0; 
    public static final int SM_ACCESS_WRITE = 1; 
    public static final int SM_ACCESS_EXECUTE = 2; 
    public static final int SM_ACCESS_SCRIPT = 3; 
    public static final int SM_ACCESS_READ_EXECUTE = 4; 
    
    //Metabase SSL Modes:
	public static final int SM_SSL_NOCERT = 0;
    public static final int SM_SSL_CERT = 1; 
    public static final int SM_SSL_CERT_OPTIONAL = 2; 
    public static final int SM_SSL128_NOCERT = 3; 
    public static final int SM_SSL128_CERT = 4; 
    public static final int SM_SSL128_CERT_OPTIONAL = 5; 
    public static final int SM_NTLM = 6; 
    


    /**
     * Class constructor for a configurable webserver.
     *
     * @param serverVersion  Product version number e.g. 6.0.3.1
     * @param serverConfigPath  Location of the server config files.
     */
    public IISWebServer(String serverVersion, String serverConfigPath) {
        // Joins the product name and the version with one space, so version 7.5 gives Microsoft
        // IIS 7.5. serverType is fixed to iis whatever the version is.
        serverDisplayName = new String(SERVER_NAME + " " + serverVersion);
        serverName = SERVER_NAME;
        serviceName = SERVICE_NAME;
        serverType = "iis";
        this.serverVersion = serverVersion;
        this.serverConfigPath = serverConfigPath;
    }

    /**
     * Get the port number.
     * @return  Port number.
     */
    public String getPortNumber() {
        // Fixed value: no configuration is read, so a site bound to another port still reports 80.
        return "80";
    }
    
    
	// ****************** //
	// * Filter Methods * //
	// ****************** //
	
    public int createFilter(String filterName, String filterPath) {
		int ret = 0;

		// Lazy load. The first metabase call from any instance creates Metabase.NETE, and the same
		// guard opens every metabase method below, so none of them reaches Metabase.NETE before it
		// exists.
		if (!bMetabaseLoaded)
			LoadMetabase();

		//create the IIS filter
		ret = Metabase.NETE.createIISFilter(filterName, filterPath,
				filterDesc, iLoaded, iPriority);

		// A negative code means failure. It is only reported, not thrown, and is returned
		// unchanged so the caller decides what to do. Zero or positive values pass straight
		// through.
		if (ret < 0)
			showError(ret, "3462", filterName + "=="  + filterPath);

		return ret;
	}
    
	public int removeFilter(String filterName) {
		int ret = 0;

		if (!bMetabaseLoaded)
			LoadMetabase();

		//remove the IIS filter
		ret = Metabase.NETE.removeIISFilter(filterName);
		// Same negative-means-failure rule as createFilter, with its own message id and the filter
		// name alone as detail.
		if (ret < 0)
			showError(ret, "3463", filterName);
	
	
		return ret;
	}
    
	// ************************ //
	// * VirtualDir Methods  * //
	// ************************ //


                                
	public int createExtractorVirtualDirectory(String vdirName, String vdirPath,int accessFlag) {
		int ret = 0;

		if (!bMetabaseLoaded)
			LoadMetabase();

		
		//create the IIS Extractor virtual directory
		ret = Metabase.NETE.createIISExtractorVirtualDirectory(vdirName, vdirPath, accessFlag);
		// accessFlag goes to the native call as given; nothing in this method checks its range.
		if (ret < 0)
			showError(ret, "3464", vdirName + "==" + vdirPath);
		

		return ret;
	}//createExtractorVirtualDirectory                                                                                                                

	
	public int createFormsVirtualDirectory(String vdirName, String vdirPath) {
		int ret = 0;

		if (!bMetabaseLoaded)
			LoadMetabase();

		//create the Forms virtual directory
		ret = Metabase.NETE.createIISFormsVirtualDirectory(vdirName, vdirPath);
		if (ret < 0)
			showError(ret, "3465", vdirName + "==" + vdirPath);

					
		return ret;
	}
	
	
	
	public int createNTLMVirtualDirectory(String vdirName, String vdirPath) {
		int ret = 0;

		if (!bMetabaseLoaded)
			LoadMetabase();


		// create the NTLM virtual directory
		ret = Metabase.NETE.createNTLMVirtualDirectory(vdirName, vdirPath);
		if (ret < 0)
			showError(ret, "3466", vdirName + "==" + vdirPath);
		

		return ret;
	}//createNTLMVirtualDirectory
	
	
	
    /**
     * Generic virtual directory with a caller-chosen access flag. The Extractor, Forms and NTLM
     * variants above use separate native calls, and the Forms and NTLM ones take no flag.
     */
    public int createVirtualDirectory(String vdirName, String vdirPath, int accessFlag) {       
		int ret = 0;

		if (!bMetabaseLoaded)
			LoadMetabase();


		//create the virtual directory with access flag 
		ret = Metabase.NETE.createIISVirtualDirectory(vdirName, vdirPath,accessFlag);
		if (ret < 0)
			showError(ret, "3467", vdirName + "==" + vdirPath);
		

		return ret;
	}
    
    
    
    public int removeVirtualDirectory(String vdirName) {       
		int ret = 0;

		if (!bMetabaseLoaded)
			LoadMetabase();
		

		//remove the IIS virtual directory
		ret = Metabase.NETE.removeIISVirtualDirectory(vdirName);
		if (ret < 0)
			showError(ret, "3468", vdirName);
		

		return ret;
	}
    
    
        
	/**
	 * Always returns an empty string without any metabase lookup, so callers cannot tell an
	 * unknown directory from a known one.
	 */
	public String getVirtualDirectoryValue(String vdirName) {
		return "";
	}

	
	// ****************************** //
	// * MIME Object Methods        * //
	// ****************************** //		


	public int createMimeType(String mimeExtension, String mimeType, boolean sessionOnly)
	{
		int ret = 0;
		
		if (!bMetabaseLoaded)
			LoadMetabase();
		
		// sessionOnly goes straight to the native call. Failures are reported as extension ==
		// type, with spaces around the equals sign, unlike the virtual directory messages.
		ret = Metabase.NETE.createMIMEType(mimeExtension, mimeType,sessionOnly);
		if (ret < 0)
			showError(ret, "3469", mimeExtension + " == " + mimeType);

		return ret;
	}
	
	public int removeMimeType(String mimeExtension, String mimeType)
	{
		int ret = 0;
		
		if (!bMetabaseLoaded)
			LoadMetabase();
		
		ret = Metabase.NETE.removeMIMEType(mimeExtension, mimeType);
		
		if (ret < 0)
			showError(ret, "3470", mimeExtension + " == " + mimeType);
		
		return ret;
	}


    
	/**
	 * Both delegate to the inherited Windows service helpers and need no metabase load.
	 */
	public int startServer() {
		return winStartServer();
	}
	
	
	public int stopServer() {
		return winStopServer();
	}


    /**
     * Show error.	
     *
     * @param ret    Error number.
     * @param errID  Error id.
     * @param errInfo  Error parameters.
     */
    
    public void showError(int ret,String errID,String errInfo)
    {
    	// The raw code is printed first, so it appears even when the message lookup below yields
    	// nothing.
    	System.out.println("Metabase Error: " + ret);	
    	
    	// Looks up the text for the code in the library at Metabase.DLL_PATH. A null result
    	// becomes an empty string so the exception can still be built.
    	String errStr = Metabase.NETE.getIISErrorString(ret,Metabase.DLL_PATH);
    	if (null == errStr)
    		errStr = "";
    	
    	// The exception is used only to format the code, id, detail and text into a message. It is
    	// printed and never thrown, so callers see only the return value.
    	MetabaseException ex = new MetabaseException(ret,errID,errInfo,errStr);
    	System.out.println("Error message: " + ex.getErrorMessage());
    }


	/**
	 * Replaces the shared static Metabase.NETE with a new instance and marks it loaded. The
	 * bMetabaseLoaded guards at each call site keep a second call from replacing a handle that
	 * other instances already use.
	 */
	private void LoadMetabase()
	{
		Metabase.NETE = new Metabase();
		
		bMetabaseLoaded = true;
	}

    /**
     * Create configuration files.
     */
    public void createConfigFiles() {
        // Runs in this order: ensure the config directory exists, back up any existing
        // WebAgent.conf, write fresh content unless preserving, then build LocalConfig.conf, which
        // runs even when preserving. Each file-system failure is only logged, and the steps after
        // it still run.
        System.out.println("IISWebServer.createConfigFiles()");

        // create WebAgent.conf file
        Boolean bPreserve = isPreserved();
        System.out.println("Preserve  WebAgent.conf config file = " + bPreserve);
        File confDir = new File(getServerConfigPath());
        File webAgentFile = new File(confDir + File.separator + "WebAgent.conf");
        // A failed createDir is only logged. With the directory missing, createNewFile below
        // throws IOException, and that is logged as well.
        if (!confDir.exists()) {
            try{
                FileUtils.createDir(confDir);
            } catch (Exception ex){
                Object[] args = {
                confDir.toString()};
                InstallExceptionHandler ieh = new InstallExceptionHandler();
                ieh.logMessage("7016",
                        "Unable to create directory {0}.",
                        args);
            }
        }
        // An existing file is always backed up first. It is deleted only when not preserving, so a
        // preserved file keeps its content. If backupFile throws, the delete is skipped.
        if (webAgentFile.exists()) {
            try {
                FileUtils.backupFile(webAgentFile);
                if(!bPreserve) webAgentFile.delete();
            } catch (Exception ex){
                Object[] args = {
                webAgentFile.toString()};
                InstallExceptionHandler ieh = new InstallExceptionHandler();
                ieh.logMessage("7023",
                        "Unable to create a backup of file {0}.",
                        args);
            }
        } else {
            // When no file exists and preserve is on, nothing is created here and nothing is
            // written below, so WebAgent.conf stays absent.
            try {
                if(!bPreserve) webAgentFile.createNewFile();
            } catch (IOException ex) {
                Object[] args = {
                webAgentFile.toString()};
                InstallExceptionHandler ieh = new InstallExceptionHandler();
                ieh.logMessage("7017",
                        "{0} file cannot be created.",
                        args);
            }
        }
        // The data is generated even when preserving, and is then not written.
        ArrayList webAgentConfData = generateWebAgentConfData();
        // write the configuration data to the file
        if(!bPreserve) FileUtils.writeArrayListToFile(webAgentConfData, webAgentFile);

        // create LocalConfig.conf file
        createLocalConfigConf();
    }
    
    public void createConfigFilesIIS7_32Bit() {
        System.out.println("IISWebServer.createConfigFilesIIS7_32Bit()");

        // The directory comes from the installer variable $INSTALL_PATH_32$ plus bin and IIS, not
        // from serverConfigPath, so this variant writes outside the configured path.
        String iaPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH_32$");
        
        // create WebAgent.conf file
        Boolean bPreserve = isPreserved();
        File confDir = new File(iaPath + File.separator + "bin" + File.separator + "IIS");
        File webAgentFile = new File(confDir + File.separator + "WebAgent.conf");
        if (!confDir.exists()) {
            try{
                FileUtils.createDir(confDir);
            } catch (Exception ex){
                Object[] args = {
                confDir.toString()};
                InstallExceptionHandler ieh = new InstallExceptionHandler();
                ieh.logMessage("7016",
                        "Unable to create directory {0}.",
                        args);
            }
        }
        if (webAgentFile.exists()) {
            try {
                FileUtils.backupFile(webAgentFile);
                if(!bPreserve) webAgentFile.delete();
            } catch (Exception ex){
                Object[] args = {
                webAgentFile.toString()};
                InstallExceptionHandler ieh = new InstallExceptionHandler();
                ieh.logMessage("7023",
                        "Unable to create a backup of file {0}.",
                        args);
            }
        } else {
            try {
                if(!bPreserve) webAgentFile.createNewFile();
            } catch (IOException ex) {
                Object[] args = {
                webAgentFile.toString()};
                InstallExceptionHandler ieh = new InstallExceptionHandler();
                ieh.logMessage("7017",
                        "{0} file cannot be created.",
                        args);
            }
        }
        // Uses the 32-bit IIS 7 generator here and the matching LocalConfig builder below.
        // Otherwise the steps and failure handling match createConfigFiles.
        ArrayList webAgentConfData = generateWebAgentConfDataIIS7_32Bit();
        // write the configuration data to the file
        if(!bPreserve) FileUtils.writeArrayListToFile(webAgentConfData, webAgentFile);

        // create LocalConfig.conf file
        createLocalConfigConfIIS7_32Bit();

        
    }

    /**
     * Remove configuration files.
     */
    public void removeConfigFiles() {
        System.out.println("IISWebServer.removeConfigFiles()");

        // remove WebAgent.conf file
        File webAgentFile = new File(getServerConfigPath() + File.separator + "WebAgent.conf");
        // Unlike createConfigFiles, this uses doBackupFile and has no exception handling. Each
        // file is backed up and then deleted only if it exists, and a missing file is skipped
        // silently.
        if (webAgentFile.exists()) {
            FileUtils.doBackupFile(webAgentFile);
            webAgentFile.delete();
        }
        // remove LocalConfig.conf file
        File localConfigFile = new File(getServerConfigPath() + File.separator + "LocalConfig.conf");
        if (localConfigFile.exists()) {
            FileUtils.doBackupFile(localConfigFile);
            localConfigFile.delete();
        }
    }


    /**
     * Runs appcmd list vdirs for the app Default Web Site/ in the given directory and returns the
     * physical path from the first output line containing physicalPath:, with %VAR% parts
     * expanded. It returns an empty string if the command throws, prints nothing, or no line
     * matches.
     */
    public static String getSiteLocation(String WindowsDir) {
        
    	ExecuteCommand exec = null;
    	String value = "";
    	String AppCmd = "";
    	String AppCmdLine = "";
    	
    	AppCmd = WindowsDir + File.separator+"appcmd";
    	AppCmdLine = " list vdirs /app.name:\"Default Web Site/\"";
    	
        try {
			// With a WindowsDir of C:\Windows\System32\inetsrv this gives cmd /c
			// C:\Windows\System32\inetsrv\appcmd list vdirs /app.name:"Default Web Site/".
			String command = "cmd /c " + AppCmd + AppCmdLine + "";
            exec = new ExecuteCommand(command);
            System.out.println("Successfully ran "+command);
        } 
        catch (Exception e) {   
            // On failure the message is logged and the still-empty value is returned.
            InstallExceptionHandler ieh = new InstallExceptionHandler();
            ieh.logMessage("5201",
                    "Unable to execute file: {0}.");
            return value;
        }
    	
    	String stdOutBuf = new String(exec.stdout.trim());
    	if (!stdOutBuf.equals(""))
    	{
            // With returnDelims set to true, the line-separator characters come back as tokens of
            // their own; they never contain physicalPath:, so they fall through. lineNumber is
            // never advanced, so every line is tested, not only the first.
            StringTokenizer st = new StringTokenizer(stdOutBuf,System.getProperty("line.separator"),true);
            String tempStr = null;
            int lineNumber = 1;
            while (st.hasMoreTokens())
            {
                tempStr = st.nextElement().toString();
                if(lineNumber ==1)
                {
                	if(tempStr.indexOf("physicalPath:")>-1)
                	{                	
                		// The end index is one less than the trimmed length, which drops the last
                		// character. For example, VDIR "Default Web Site/"
                		// (physicalPath:%SystemDrive%\inetpub\wwwroot) yields
                		// %SystemDrive%\inetpub\wwwroot without the closing parenthesis.
                		String  rootdir= tempStr.substring((tempStr.indexOf("physicalPath:")+ "physicalPath:".length()), (tempStr.trim().length()-1));
                	      value = rootdir;
                		// Expansion runs one cmd echo per variable in the path.
                		return replaceEnvVaribles(rootdir);
                	}
                }
                                                
            }
    	}
    	
    	return value;
    }
    
    /**
     * Same as getSiteLocation for any site. siteName is placed inside the quotes with a slash
     * appended, so a name with spaces stays one argument, and Default Web Site reproduces
     * getSiteLocation.
     */
    public static String getSiteLocationNew(String WindowsDir,String siteName) {
        
    	ExecuteCommand exec = null;
    	String value = "";
    	String AppCmd = "";
    	String AppCmdLine = "";
    	
    	AppCmd = WindowsDir + File.separator+"appcmd";
    	AppCmdLine = " list vdirs /app.name:\""+siteName+"/\"";    	
    	
        try {
			String command = "cmd /c " + AppCmd + AppCmdLine + "";
            exec = new ExecuteCommand(command);
            System.out.println("Successfully ran "+command);
        } 
        catch (Exception e) {   
            InstallExceptionHandler ieh = new InstallExceptionHandler();
            ieh.logMessage("5201",
                    "Unable to execute file: {0}.");
            return value;
        }
    	
    	String stdOutBuf = new String(exec.stdout.trim());
    	if (!stdOutBuf.equals(""))
    	{
            StringTokenizer st = new StringTokenizer(stdOutBuf,System.getProperty("line.separator"),true);
            String tempStr = null;
            int lineNumber = 1;
            while (st.hasMoreTokens())
            {
            	 tempStr = st.nextElement().toString();
                 if(lineNumber ==1){
                	 if(tempStr.indexOf("physicalPath:")>-1){                	
                		 // Same parse as getSiteLocation: the text after physicalPath: up to, but
                		 // not including, the line's last character.
                		 String  rootdir= tempStr.substring((tempStr.indexOf("physicalPath:")+ "physicalPath:".length()), (tempStr.trim().length()-1));
                	      value = rootdir;
                		 return replaceEnvVaribles(rootdir);
                	 }
                 }
                                                
            }
    	}
    	
    	return value;
    }
    
    
    /**
     * Expands the first %NAME% that is directly followed by the separator by asking cmd to echo
     * it, then recurses while another such variable remains. A variable not followed by the
     * separator, such as a trailing %X%, is left as it is. A value without % followed by the
     * separator is returned unchanged.
     */
    public static String  replaceEnvVaribles(String value) {
       	String StringBeforePathVariable = "";
       	String tempStr = value;
       	
		//Checking for environment variables in the path
    	if(value.indexOf("%" + File.separator)>-1)
    	{
    		// For x%SystemDrive%\inetpub the first % is at 1 and % followed by the separator is at
    		// 13. PathVariable is therefore %SystemDrive%, because the end index includes the
    		// closing %. The prefix is x, and the suffix starts after the separator, giving
    		// inetpub.
    		String PathVariable = value.substring(value.indexOf("%"),
    				value.indexOf("%" + File.separator)+1);
 		
    		// Only a % past position 0 leaves text before the variable. At position 0 the prefix
    		// stays empty.
    		if (value.indexOf("%")>0)
    			StringBeforePathVariable = value.substring(0, value.indexOf("%"));
    		
    		String StringAfterPathVariable = value.substring(value.indexOf("%"
    					+ File.separator)+1+File.separator.length(), value.length());

    		//Getting the variable with Env variable value
    		ExecuteCommand exec = null;
            try {
                // cmd echoes an undefined variable back literally, which the comparison below
                // relies on.
                exec = new ExecuteCommand("cmd /c echo " + PathVariable);
                } 
            catch (Exception e) {
                // If the command cannot run, the value is returned with its variables still
                // unexpanded.
                e.printStackTrace();
                return value;
                }
            
			//Checking if Variable has been expanded
			if(exec.stdout.trim().equals(PathVariable))
			{
				// Unchanged echo output means the variable is not defined. The whole input is
				// returned, so later variables in it are not expanded either.
				return value;
			}
			//Otherwise replace it with the expanded value
			tempStr = "";
			// The expansion is rejoined with the separator the split removed. If SystemDrive
			// expands to C:, the example above becomes xC:\inetpub.
			if (!StringBeforePathVariable.equals(""))
				tempStr =  StringBeforePathVariable.trim() + exec.stdout.trim() + File.separator + StringAfterPathVariable;
			else
				tempStr = exec.stdout.trim() + File.separator + StringAfterPathVariable;


			// Each recursive call handles the next variable, and it stops when none is left or one
			// fails to expand.
			if (tempStr.indexOf("%" + File.separator)>-1)
			{
				//Replace any remaining variables
				tempStr = replaceEnvVaribles(tempStr);
			}       		
    	}
    	
    	return tempStr;
    }
    
    
    /**
     * Asks cmd to echo %windir%. If the command throws or the variable comes back unexpanded, it
     * falls back to C: plus the separator plus windows.
     */
    public static String getWindowsDirectory() {
        
    	//Windows Environment Variable for Windows Directory
    	String defaultWinDir = "%windir%";
    	ExecuteCommand exec = null;
    	
        try {
            exec = new ExecuteCommand("cmd /c echo " + defaultWinDir);
            } 
        catch (Exception e) {
            e.printStackTrace();
            return "C:" +  File.separator + "windows";
            }
        
		//Checking if Variable has been expanded
		if(exec.stdout.trim().equals(defaultWinDir))
		{
			return "C:" +  File.separator + "windows";
		}
		else
		{
			return exec.stdout.trim();
		}
    }

    /**
     * Manual check: builds an AgentConfig over a ServletExecServer, then serializes one
     * IISWebServer with a ;; delimiter and deserializes the text into a second instance. The
     * results are not compared; only exceptions are printed.
     */
    public static void main(String args[]) {
        // Data for the test
        String inCfgObj = "CfgObject";
        String inSSL = "SSL";
        boolean inSocket = true;
        String inSmpsMasterUsername = "Admin";
        String inSmpsMasterPassword = "pwd";
    
        String inServerName = "ServerName";
        String inServerVer = "Ver";
        String inServerConfigPath = "ConfigPath";
    
        ServletExecServer testServer =
        new ServletExecServer(inServerName,
        inServerVer,
        inServerConfigPath);    
         
        SymmetricCrypt tcrypt = new SymmetricCrypt("abcdef");

        AgentConfig testCfg = new AgentConfig(inCfgObj,
        inSSL,
        inSocket,
        inSmpsMasterUsername,    
        inSmpsMasterPassword,
        testServer);
    
        IISWebServer testWser = new IISWebServer("ver", "ConfigObj");
        IISWebServer testDes = new IISWebServer("xxxver", "xxxConfigObj");
        
        try {
             String delimiter = ";;";
             
             // Serialize and deserialize receive the same tcrypt instance.
             String strInfo = testWser.serialize(delimiter, tcrypt);
             // StringTokenizer treats delimiter as a set of delimiter characters, so a single ';'
             // also splits, and empty fields are dropped.
             StringTokenizer stCfgInfo = new StringTokenizer(strInfo, delimiter, false);
             testDes.deserialize(stCfgInfo, tcrypt);
        } catch (Exception ex) {
            System.out.println("Caught Exception in test routine:  " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
