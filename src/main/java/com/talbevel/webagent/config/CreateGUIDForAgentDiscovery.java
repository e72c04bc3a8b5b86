/*
 * Installer action that creates an AgentId.dat file for agent discovery in each directory named by
 * a listed installer variable. For each variable whose value is not null, empty or "0", it creates
 * the file and opens its permissions. It then appends an AgentIdFile line to WebAgent.conf in the
 * same directory, unless $WEBSERVER_PRESERVE_OVERWRITE$ is true. Uninstall does nothing.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * Creates the agent id file used for agent discovery and adds its
 * location to WebAgent.conf.
 */
public class CreateGUIDForAgentDiscovery extends CustomCodeAction
{

    public void install(InstallerProxy ip) throws InstallException
    {
    	System.out.println("CreateGUIDForAgentDiscovery.install()");
        // Holds comma-separated variable names without dollar signs. For example, "A,B" leads to
        // lookups of $A$ and $B$.
        String sVarList = ip.substitute("$LIST_OF_VARIABLES_AGENT_DISCOVERY$");
        
        final StringTokenizer st = new StringTokenizer(sVarList, ",");
        		
        while(st.hasMoreTokens())
        {	
        	final String tokText = st.nextToken();
	    	
	    	final String varKey = "$" + tokText + "$";

	    	final String path = ObjectUtils.getIAStringVariable(varKey);
	    	
	    	// Only variables that are set, non-empty and not "0" are handled. Their value is used
	    	// as the directory for the id file and for WebAgent.conf.
	    	if (ip.getVariable(varKey) != null && !(ip.getVariable(varKey)).equals("") && !(ip.getVariable(varKey)).equals("0"))
	    	{
	            File fGUIDFile = new File(path + File.separator + "AgentId.dat");
	            
	            FileUtils.createNewFile(fGUIDFile, true);
	            
	            // On Windows, rights are granted to NETWORK SERVICE and to the default application
	            // pool identity. Elsewhere, chmod 777 gives every user read, write and execute
	            // access.
	            if (System.getProperty("os.name").indexOf("Windows") >= 0)
	            {
	                    FileUtils.changeFilePermission(fGUIDFile.toString(), "NETWORK SERVICE", 1);
	                    changeFilePermissionforIIS7(fGUIDFile.toString());
	            }
	            else
	            {
	                    // The command is passed as one string. A failure is printed and displayed,
	                    // and processing continues with the WebAgent.conf line.
	                    String sExecutionPath = "chmod 777 " + fGUIDFile;
	                    try
	                    {
	                            ExecuteCommand ec = new ExecuteCommand(sExecutionPath);
	                            System.out.println("Successfully ran " + sExecutionPath);
	                    }
	                    catch (Exception e) 
	                    {	
	                            String sMsg = "Caught Exception.  ExecuteCommand\nError executing: " + sExecutionPath;
	                            System.out.println(sMsg);
	                            
	                            Object[] args = {fGUIDFile};
	                            new InstallExceptionHandler().displayAndLogMessage("5455",
	                            "File " + args[0] + " cannot be changed to have executable mode.", args);
	                    }
	            }       
	        
	            // For a directory /opt/wa/conf, this gives AgentIdFile="/opt/wa/conf/AgentId.dat".
	            String sAgentIdFileLine = "AgentIdFile=" + "\"" + fGUIDFile + "\"";
	    
	            // put the AgentIdFile key into the configuration file
	            File fWebAgentConfFile = new File(path + File.separator + "WebAgent.conf");
	            // parseBoolean accepts "true" in any letter case. Any other value, including an
	            // unset one, lets the line be appended.
	            if(!Boolean.valueOf(Boolean.parseBoolean(ObjectUtils.getIAStringVariable("$WEBSERVER_PRESERVE_OVERWRITE$"))))
	            {
	                    FileOutputStream fWebAgentConfWriter = null;
	                    try
	                    {
	                            // Opened in append mode, so existing WebAgent.conf content is
	                            // kept.
	                            fWebAgentConfWriter = new FileOutputStream(fWebAgentConfFile, true);
	                            PrintWriter fOut;
	                            // On z/OS, the platform default encoding is used. Elsewhere the
	                            // line is written as UTF-8.
	                            if(FileUtils.isZosMachine())
	                            	fOut = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fWebAgentConfWriter)));
	                            else
	                            	fOut = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fWebAgentConfWriter, "UTF-8")));
	                            // A file whose last line has no line end gets one first.
	                            if(FileUtils.lacksFinalLineEnd(fWebAgentConfFile))
	                            	fOut.append(System.getProperty("line.separator"));
	                            fOut.append(sAgentIdFileLine);
	                            // Closing flushes the buffered text to the file.
	                            fOut.close();
	                    } 
	                    catch (IOException ioe) { System.err.println("IOException: " + ioe.getMessage()); }
	            }
	    	}
    	}	
    }

/**
 * Grants full control (F) on the file to the default application pool identity using icacls.
 * Always returns 0, and a failure is only printed and displayed.
 */
public static int changeFilePermissionforIIS7(String sFileName){
		
		// grants full control to the default IIS application pool
		String comamndline = "icacls " + "\"" + sFileName + "\"" + " /grant " + "\"IIS AppPool\\DefaultAppPool\":F";
		try
		{	System.out.println("In method changeFilePermissionforIIS7");
			
	        ExecuteCommand ec = new ExecuteCommand(comamndline);
	        System.out.println("Successfully ran icalcs command " + comamndline);
		}
		catch (Exception e) 
		{	
		        String sMsg = "Caught Exception.  ExecuteCommand\nError executing: " + comamndline;
		        System.out.println(sMsg);
		        
		        Object[] args = {sFileName};
		        new InstallExceptionHandler().displayAndLogMessage("5455",
		        "File {0} cannot be changed to have {1} permission.", args);
		}
		
		return 0;
	}

    /**
     * Uninstall takes no action, so the id file and the WebAgent.conf line stay in place.
     */
    public void uninstall(UninstallerProxy up) throws InstallException
    {

    }

    /**
     * Both status messages are empty strings.
     */
    public String getInstallStatusMessage()
    {
        return "";
    }

    public String getUninstallStatusMessage()
    {
        return "";
    }
}
