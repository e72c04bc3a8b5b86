/*
 * Fills installer values into the proxy engine's server.conf and proxyrules.xml, which sit in the
 * proxy-engine/conf directory under the install path. The fields read installer variables and
 * build paths when the object is created. doConfiguration handles server.conf first and then
 * proxyrules.xml. A missing file is logged and skipped. If the file still holds its $$
 * placeholder, the placeholders are passed to ModifyConf.configure for substitution. If the
 * placeholder is gone, a private method rewrites the file from a backup, writing the current
 * values into known lines.
 */
package com.talbevel.federation.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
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

public class ConfigureProxy
{

	/**
	 * These are bare file names: the methods join them onto sProxyConfPath, and string
	 * concatenation uses File.toString, which gives just "server.conf".
	 */
	public static final File SERVER_CONF_FILENAME=new File("server.conf");
	public static final File PROXY_RULES_FILENAME=new File("proxyrules.xml");

	/**
	 * Field initializers read the installer variables once, when the object is built, so those
	 * variables must be set before construction; the derived paths below rely on this declaration
	 * order.
	 */
	private String sServerName  = ObjectUtils.getIAStringVariable("$APACHE_SERVER_NAME$");
	private String sHttpPort    = ObjectUtils.getIAStringVariable("$UI_HTTP_PORT$");
	private String sSslPort     = ObjectUtils.getIAStringVariable("$UI_SSL_PORT$");
	private String sInstallPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
  private String sWAFileLocation  = ObjectUtils.getIAStringVariable("$SM_WA_FILENAME_LOCATION$");
  private String proxyHostName    = ObjectUtils.getIAStringVariable("$PROXY_HOST_NAME$");
  private String sFedRoot	    	= ObjectUtils.getIAStringVariable("$FEDROOT$");
  private String sDeployMode	    	= ObjectUtils.getIAStringVariable("$DEPLOYMENT_MODE$");
  private String sServerFedLogLocation = sFedRoot + "/logs/ui/server.log";
  /**
   * Example: an install path of /opt/fed gives /opt/fed/proxy-engine/conf on a system whose
   * separator is '/'.
   */
  private String sProxyConfPath 	= sInstallPath + File.separator + "proxy-engine" + File.separator + "conf";
  private String sCertPath 		= sInstallPath + File.separator + "SSL" + File.separator + "certs";
  private String sKeyPath 		= sInstallPath + File.separator + "SSL" + File.separator + "keys";


  public void doConfiguration()
  {
      System.out.println("ConfigureProxy.doConfiguration()");
      File serverConfFile = new File(sProxyConfPath + File.separator + SERVER_CONF_FILENAME);
      // A missing server.conf is reported under message code 3454 and left alone, and processing
      // still goes on to proxyrules.xml.
      if(!serverConfFile.exists()) 
      {
          InstallExceptionHandler iehExcHandler = new InstallExceptionHandler();
          Object[] oRepArray = {serverConfFile.getAbsolutePath()};
          String errMessage = "File " + oRepArray[0] + " does not exist.";
          iehExcHandler.displayAndLogMessage("3454", errMessage, oRepArray);
          System.out.println(errMessage);
      } 
      else
      { 

          // Each entry pairs a placeholder, with its dollar signs backslash-escaped, with the
          // value that replaces it; ModifyConf.configure receives the whole list together with the
          // file.
          ArrayList parameterList = new ArrayList();
		parameterList.add("\\$\\$CACERTPATH="+sCertPath);
		parameterList.add("\\$\\$CAKEYPATH="+sKeyPath);      
		parameterList.add("\\$\\$CACERTFILENAME=" + sCertPath + File.separator + "ca-bundle.cert");                                   
		parameterList.add("\\$\\$RULESFILE=" + sProxyConfPath + File.separator + "proxyrules.xml");                                                      
		parameterList.add("\\$\\$SMINITFILE="+sWAFileLocation);
		parameterList.add("\\$\\$HOSTNAME="+sServerName);
		parameterList.add("\\$\\$ADMINUIHTTPPORT="+sHttpPort);
		parameterList.add("\\$\\$ADMINUIHTTPSPORT="+sSslPort);
		// Backslashes become forward slashes, so a root of C:\fed yields C:/fed/logs/ui/server.log
		// rather than a path with mixed separators.
		parameterList.add("\\$\\$SERVER_LOG_LOCATION="+ sServerFedLogLocation.replace('\\','/'));

          File file = new File(sProxyConfPath + File.separator + SERVER_CONF_FILENAME);
          ArrayList fileList = FileUtils.loadFileIntoArrayList(file);
          // If $$HOSTNAME is still present, the template gets placeholder substitution; -1 means
          // it was already filled in, so the file is instead regenerated from a backup with the
          // current host and port values.
          int lineNum = ObjectUtils.getStringLocation("$$HOSTNAME",fileList,0);
          
          if (lineNum==-1){
			reconfigureServerConf();
          }else{		
			ModifyConf.configure(parameterList, file);
          }
      }

    	  File rulesFile = new File(sProxyConfPath + File.separator + PROXY_RULES_FILENAME);
	  if(!rulesFile.exists()) 
	  {
	    		InstallExceptionHandler iehExcHandler = new InstallExceptionHandler();
	          Object[] oRepArray = {rulesFile.getAbsolutePath()};
	          String errMessage = "File " + oRepArray[0] + " does not exist.";
			iehExcHandler.displayAndLogMessage("3454", errMessage, oRepArray);
	          System.out.println(errMessage);
	  } 
	  else
	  { 

            ArrayList parameterList = new ArrayList();
            ArrayList rulesFileList = FileUtils.loadFileIntoArrayList(rulesFile);
            parameterList.add("\\$\\$DTDPATH=" + sProxyConfPath + File.separator + "dtd" + File.separator + "proxyrules.dtd");

            // $$HOST is added to the substitutions only in Proxy mode; in any other mode only
            // $$DTDPATH is passed.
            if (sDeployMode.equals("Proxy")){
				parameterList.add("\\$\\$HOST="+ proxyHostName);
				System.out.println("deployment mode is "+ sDeployMode + " - $$HOST will be replaced");
            }
            else 	System.out.println("deployment mode is "+ sDeployMode + "- $$HOST will not be replaced");
 		
 	        File file = rulesFile;      //check if its already been configured
		int lineNum = ObjectUtils.getStringLocation("$$HOST",rulesFileList,0);
                // Once $$HOST is gone, only Proxy mode rewrites the forward target; in other modes
                // the file is left as it is.
                if (lineNum==-1){
			if (sDeployMode.equals("Proxy")) reconfigureProxyRules();
                }else{
			ModifyConf.configure(parameterList,file);
                } 

      }
  }

  private void reconfigureProxyRules() {
	
	String lSep = System.getProperty("line.separator");

	File file = new File(sProxyConfPath + File.separator + PROXY_RULES_FILENAME);
	BufferedReader inputFile = null;
	boolean virtualHost=false;

	try
	{
	    File inBakFile = null;

        // The returned backup path is the read source, while the original is truncated and
        // rewritten below, so the backup has to exist before the FileOutputStream opens.
        inBakFile = new File(FileUtils.doBackupFile(file));

        try
        {
            inputFile = new BufferedReader( new InputStreamReader(new FileInputStream(inBakFile),"UTF-8"));
            FileOutputStream fileWriter = new FileOutputStream(file);
            PrintWriter outputFile = new PrintWriter( new BufferedWriter(new OutputStreamWriter(fileWriter,"UTF-8") ));

            String inputLine = "";
            String outputLine = "";
            outputFile.write(outputLine);
            outputFile.flush();
            while((inputLine = inputFile.readLine()) != null) 
		{
		  String trimmedLine = inputLine.trim();

		  // The flag arms on the root element's opening tag and disarms after one replacement, so
		  // later AttributeHeader forwards pass through unchanged.
		  if(trimmedLine.startsWith("<nete:proxyrules xmlns:nete=\"http://www.ca.com/\">")) virtualHost=true;
		  if(trimmedLine.startsWith("<nete:forward filter=\"AttributeHeader\">") && (virtualHost==true)){
			outputLine = "\t<nete:forward filter=\"AttributeHeader\">http://" + proxyHostName + "$0</nete:forward>";
			virtualHost=false;
			inputLine = outputLine;
		  }

		  // readLine drops line terminators, so every line is written back with the platform
		  // separator, whatever the input used.
		  outputFile.write(inputLine + lSep);
            }
		
            outputFile.close();
	    inputFile.close();

		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
	  }
	  catch(IOException ie)
	  {
		ie.printStackTrace();
	  }
	}
	
	  /**
	   * Uses the same backup-and-rewrite scheme as reconfigureProxyRules, for server.conf.
	   * hostnames is set only inside a <VirtualHost> block whose opening line contains "default".
	   * The HTTP and HTTPS port lines, including a commented-out HTTPS port line, are set wherever
	   * they appear.
	   */
	  private void reconfigureServerConf() {
	  	
		String lSep = System.getProperty("line.separator");
	
		File file = new File(sProxyConfPath + File.separator + SERVER_CONF_FILENAME);
		BufferedReader inputFile = null;
		boolean virtualHost=false;
	
		try
		{
	    	File inBakFile = null;
	
                inBakFile = new File(FileUtils.doBackupFile(file));

                try
                {
                    inputFile = new BufferedReader( new InputStreamReader(new FileInputStream(inBakFile),"UTF-8") );
                    FileOutputStream fileWriter = new FileOutputStream(file);
                    PrintWriter outputFile = new PrintWriter( new BufferedWriter(new OutputStreamWriter(fileWriter,"UTF-8")) );
                    
                    String inputLine = "";
                    String outputLine = "";
                    outputFile.write(outputLine);
                    outputFile.flush();
                    while((inputLine = inputFile.readLine()) != null) 
                    {
		  		 String trimmedLine = inputLine.trim();
	
              if(trimmedLine.startsWith("<VirtualHost"))
              {
                // A check of > 0 is enough, because the line starts with <VirtualHost and so the
                // quoted default cannot sit at index 0.
                if(trimmedLine.indexOf("\"default\"") > 0)
							virtualHost=true;
              }

              if(trimmedLine.startsWith("</VirtualHost>")) virtualHost=false;

              // Rewritten lines lose their original indentation; with sServerName set to host1,
              // this line becomes hostnames="host1".
              if(trimmedLine.startsWith("hostnames") && virtualHost==true)  inputLine = "hostnames="+"\""+sServerName+"\"";

			  // local.http.port is not a prefix of local.https.port, and the commented form begins
			  // with #, so each port line matches only one of these checks.
			  if(trimmedLine.startsWith("local.http.port")) inputLine = "local.http.port="+sHttpPort;

              if(trimmedLine.startsWith("local.https.port")) inputLine = "local.https.port=" + sSslPort;

			  if(trimmedLine.startsWith("#local.https.port")) inputLine = "#local.https.port=" + sSslPort;

			  outputFile.write(inputLine + lSep);
                    }
					
                    outputFile.close();
                    inputFile.close();
	
				}
				catch(FileNotFoundException e)
				{
					e.printStackTrace();
				}
		  }
		  catch(IOException ie)
		  {
			ie.printStackTrace();
		  }
		}

  /**
   * Does no work on removal and returns 0.
   */
  public int doUnconfiguration()
  {
    System.out.println("ConfigureApache.doUnconfiguration()");
    return 0;
  }

}
