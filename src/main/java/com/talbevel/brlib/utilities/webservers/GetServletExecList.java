/*
 * Reads the ServletExec NSAPI root from $SERVLETEXEC_NSAPI_ROOT$ and checks that it is an existing
 * directory. It then lists every "https-" entry under it as a ServletExecServer. A bad root is
 * logged under message key "7453". A non-empty instance list is stored in
 * $SERVLETEXEC_ARRAY_LIST$. $SERVLETEXEC_SUCCEEDED$ is always written as "true" or "false".
 */
package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * This class is used to return a list of ServletExec NSAPI web servers to install to.
 * The SERVLETEXEC_ARRAY_LIST is either blank or contains one or more netscape 
 * web server instances. 
 */  
public class GetServletExecList extends CustomCodeAction
{
    /**
     * Results of checkPath; 0 means the root is an existing directory.
     */
    private static final int PATH_DOES_NOT_EXIST = -1;
    private static final int PATH_IS_NOT_A_DIRECTORY = -2;

    /**
     * An instance field, so once set to "true" it stays "true" for later runs of the same object.
     */
    private String sServletExecServerSucceed = "false";
    String sServletExecServerRoot = "";
                             
    //-------------------------------------------------------------------------
    public void install(InstallerProxy ip) throws NonfatalInstallException
    {
        ArrayList servletExecArrayList = null;
        int returnValue;
        
        System.out.println("Calling GetServletExecList.install()");

        // substitute resolves the variable to text, so the root is used exactly as the installer
        // resolves it.
        sServletExecServerRoot = ip.substitute("$SERVLETEXEC_NSAPI_ROOT$");
        System.out.println("SERVLETEXEC_NSAPI_ROOT = " + sServletExecServerRoot);
       
        returnValue = checkPath(sServletExecServerRoot);

        // A bad root is only logged; the success variable below remains "false" and the list
        // variable is left untouched.
        if (PATH_DOES_NOT_EXIST == returnValue || PATH_IS_NOT_A_DIRECTORY == returnValue)
        {
            InstallExceptionHandler iExceptionHandler = new InstallExceptionHandler();
            
            Object args[] = {sServletExecServerRoot};
            // Message key "7453" with a default text that already has the path filled in.
            iExceptionHandler.logMessage("7453", "ServletExec path was invalid: " + args[0] + ".", args);
        }
        else
        {
            servletExecArrayList = new ArrayList();
            
            servletExecArrayList = getListOfInstances(sServletExecServerRoot);
            
            // An empty result leaves $SERVLETEXEC_ARRAY_LIST$ as it was and the success flag
            // unchanged.
            if (!servletExecArrayList.isEmpty())
            {
                ip.setVariable("$SERVLETEXEC_ARRAY_LIST$", servletExecArrayList);
                sServletExecServerSucceed = "true";
            }
        }
        // Written on every run, whatever the outcome.
        ip.setVariable("$SERVLETEXEC_SUCCEEDED$", sServletExecServerSucceed);
    } 
        
    //------------------------------------------------------------------------- 
    private int checkPath(String sServletExecServerRoot)
    {
        int success = 0;
        
        // Existence is checked before directory type, so a missing path reports
        // PATH_DOES_NOT_EXIST.
        File fsServerRootPath = new File(sServletExecServerRoot);
       
        if (!fsServerRootPath.exists()) 
        {
            success = PATH_DOES_NOT_EXIST;
        }
        else if (!fsServerRootPath.isDirectory())
        {
            success = PATH_IS_NOT_A_DIRECTORY;
        }
        return (success);
    } 
    
    //-------------------------------------------------------------------------
    private ArrayList<ServletExecServer> getListOfInstances(String rootPath)
    {
        ArrayList<ServletExecServer> instanceList = new ArrayList<ServletExecServer>();
        
        String[] fileList = null;
        
        File fServerRootPath = new File(rootPath);
        
        try
        {
            // File.list returns null if the path is not a readable directory; that case yields an
            // empty list below.
            fileList = fServerRootPath.list();
        }
        catch (SecurityException secEx)
        {
            System.out.println("Caught SecurityException");
            System.out.println("Unable to get a list of files from directory: " + rootPath);
            secEx.printStackTrace();
            return instanceList;
        }
        

        if (fileList != null)
        {
            ServletExecServer seServer;
            for (int i = 0; i < fileList.length; i++)
            {
                // Unlike the iPlanet scan, "https-admserv" entries are included here.
                if (fileList[i].startsWith("https-"))
                {
                    // Each server is named after its directory, tagged "AS", and given the full
                    // path, e.g. "/opt/se/https-web1" for root "/opt/se".
                    seServer = new ServletExecServer(fileList[i], "AS", rootPath + File.separator + fileList[i]);
                    instanceList.add(seServer);
                    System.out.println ("Adding to list of instances: " + seServer.getServerName());
                }
            }
        }
        return (instanceList);
    } 

    //-------------------------------------------------------------------------
    public void uninstall(UninstallerProxy up) throws NonfatalInstallException
    {
    } 

    //-------------------------------------------------------------------------
    public String getUninstallStatusMessage()
    {
        return "";
    }   
  
    //-------------------------------------------------------------------------
    public String getInstallStatusMessage() 
    {    
        return "Finding available Servlet Exec instances...";
    } 
  
} // end class GetServletExecList
