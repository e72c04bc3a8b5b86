/*
 * Detects a local IIS web server in the Windows registry under HKEY_LOCAL_MACHINE. When the
 * server's version is at least SERVER_MIN_VERSION, it appends one IISWebServer to the installer
 * list $WEBSERVER_ARRAY_LIST$. install runs a chain of checks: the MSIIS uninstall key on older OS
 * versions, the W3SVC service key and its ImagePath, the Parameters InstallPath directory, and
 * then MajorVersion and MinorVersion. Each later check runs only while the shared bRegKeyOKSoFar
 * flag is still true. The helper methods read the registry and also overwrite that flag, so the
 * order of calls decides what the next step sees. $B_ALREADY_GET_IIS_WEBSERVER$ guards the search
 * so the server is added once, and $IIS_VERSION$ is written on every call.
 */
package com.talbevel.brlib.utilities.webservers;

import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * This class is used to return a list of IIS web servers to install to.
 * The WEBSERVER_ARRAY_LIST is either blank or contains one or more IIS
 * web servers. 
 */  
public class GetIISWebServerList extends CustomCodeAction
{
    /**
     * Compared as a number against the version built from the registry, so "4.0" and above pass,
     * e.g. "5.0", "6.0" or "10.0".
     */
    private static final String SERVER_MIN_VERSION = "4.0";
  
    /**
     * Static, so it is shared by every instance and keeps its value between install calls; each
     * check helper overwrites it, and the next step reads only the latest result.
     */
    private static boolean bRegKeyOKSoFar = true;

    private WindowsRegistryService windowsRegistryService;
    /**
     * Root key handed to checkRegKeyExist, which re-applies it to windowsRegistryService before
     * every lookup.
     */
    int HKEY;
                             
    //-------------------------------------------------------------------------
    public void install(InstallerProxy ip) throws NonfatalInstallException
    {
        String sRegKey;
        String sRegKeyValue;
        String sIISVersion = "";
        String sIISPath = "";
        
        // Both variables must be set before this action runs: the list is appended to and the
        // Boolean has equals called on it, so a null in either would throw.
        ArrayList alIISWebServers = (ArrayList) ip.getVariable("$WEBSERVER_ARRAY_LIST$");
        Boolean alreadyGetIISWebServers = (Boolean) ip.getVariable("$B_ALREADY_GET_IIS_WEBSERVER$");
        String sInstallPath = ip.substitute("$INSTALL_PATH$");
       
        // All lookups below are relative to HKEY_LOCAL_MACHINE.
        windowsRegistryService = new WindowsRegistryService(ip, WindowsRegistryService.HKEY_LOCAL_MACHINE);
        HKEY = WindowsRegistryService.HKEY_LOCAL_MACHINE;

        IISWebServer iisWebServer = null;
        
        // Once a server has been added the flag is TRUE, and later runs skip straight to
        // publishing an empty $IIS_VERSION$.
        if (alreadyGetIISWebServers.equals(Boolean.FALSE)) {
             
           // os.version is compared as a number. Below 5.0, the MSIIS uninstall
           // key must exist; otherwise the flag starts true, so "10.0" needs no such key.
           if (WebServer.compareVersion(System.getProperty("os.version"), "5.0") < 0) { 
           
              // check uninstall reg keys for IIS: checks if the 'Microsoft IIS' 
              // is installed or not- this reg key does not exist for Windows 2000.
              sRegKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\MSIIS";
              // Sets the shared flag to true or false from whether the key exists, which decides
              // whether the later checks run at all.
              checkRegKeyExist(HKEY, sRegKey);
              sIISVersion = "";
           } 
           else
           {
              // Resets the flag explicitly because, being static, it may still hold false from an
              // earlier call.
              setRegKeyOKSoFar(true);
              System.out.println("Registry is ok");
           }
           
           if (isRegKeyOKSoFar())
           {
                sRegKey = "SYSTEM\\CurrentControlSet\\Services\\W3SVC";
                try
                {
                    // A missing W3SVC key or a registry error clears the flag; otherwise
                    // checkRegKeyStringExist re-checks the key and clears the flag if ImagePath
                    // cannot be read.
                    if (windowsRegistryService.keyExists(sRegKey))
                    {
                        sRegKeyValue = checkRegKeyStringExist(HKEY, sRegKey, "ImagePath");
                    }
                    else
                    {
                        bRegKeyOKSoFar = false;
                    }
                }
                catch (ServiceException e)
                {
                    System.out.println("Unable to get ImagePath");
                    bRegKeyOKSoFar = false;
                }
             }  
           if (isRegKeyOKSoFar())
           {
                sRegKey = "SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters";
                // Returns null and clears the flag when InstallPath is missing or unreadable.
                sRegKeyValue = checkRegKeyStringExist(HKEY, sRegKey, "InstallPath");
                System.out.println("Path of the IIS" + sRegKeyValue);
                // The returned value is only printed; what matters is that checkDirectoryExist
                // sets the shared flag to whether the directory exists.
                boolean returnValue = checkDirectoryExist(sRegKeyValue);
                System.out.println("Check if the PATH of IIS exists=" + returnValue);
                  
           }
           
           if (isRegKeyOKSoFar())
           {
               
                int nMajorNumber = 0;
                int nMinorNumber = 0;
                
                String sMajorNumber;
                String sMinorNumber;
                
                sRegKey = "SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters";

                try 
                {
                    // A missing or unreadable MajorVersion or MinorVersion falls back to "0"
                    // rather than failing the detection.
                    sMajorNumber = windowsRegistryService.getStringValue(sRegKey, "MajorVersion");
                }
                catch (ServiceException e)
                {
                    sMajorNumber = "0";
                    System.out.println(e.getLocalizedMessage());
                }  

                try 
                {
                    sMinorNumber = windowsRegistryService.getStringValue(sRegKey, "MinorVersion");
                }
                catch (ServiceException e)
                {
                    sMinorNumber = "0";
                    System.out.println(e.getLocalizedMessage());
                }  
                
                // A value that is not a plain integer makes parseInt throw NumberFormatException
                // out of install.
                nMajorNumber = Integer.parseInt(sMajorNumber);
                nMinorNumber = Integer.parseInt(sMinorNumber);

                // The round trip through int normalises the text, so a stored "06" becomes "6"
                // before the version string is built.
                sMajorNumber = Integer.toString(nMajorNumber);
                sMinorNumber = Integer.toString(nMinorNumber);
            
                // For example, MajorVersion "6" and MinorVersion "0" give "6.0", which passes the
                // SERVER_MIN_VERSION check below.
                sIISVersion = sMajorNumber + "." + sMinorNumber;
                System.out.println("IIS version: " + sIISVersion);
                
           }
           
           // Versions compare as numbers, e.g. "10.0" >= "4.0".
           if (isRegKeyOKSoFar() && (WebServer.compareVersion(sIISVersion, SERVER_MIN_VERSION) >= 0))
           {
               // we have all the info we need
               sIISPath = sInstallPath + File.separator + "bin" + File.separator + "IIS";
               // The server path is built from $INSTALL_PATH$ and not from the registry, e.g.
               // "<install>/bin/IIS".
               iisWebServer = new IISWebServer(sIISVersion, sIISPath);
               alIISWebServers.add(iisWebServer);
               ip.setVariable("$WEBSERVER_ARRAY_LIST$", alIISWebServers);                
               // Marks the search as done so a rerun does not add a second IIS entry.
               ip.setVariable("$B_ALREADY_GET_IIS_WEBSERVER$", Boolean.TRUE);
           }
        }
       
        // Published on every call; it stays "" when the search was skipped or no version was read.
        ObjectUtils.setIAVariable("$IIS_VERSION$", sIISVersion);
       
    }  

    //-------------------------------------------------------------------------
    private void checkRegKeyExist(int hKey, String sRegKey)
    {
        boolean bKeyExist;
        // Switches the service to the requested root key before the lookup.
        windowsRegistryService.setHKEY(hKey);
         
        try
        {
           bKeyExist = windowsRegistryService.keyExists(sRegKey);
        }
        catch (ServiceException e)
        {
           // A registry error is treated the same as a missing key.
           bKeyExist = false;
        }
     
        // The flag is overwritten in both branches, so a passing check also clears any earlier
        // failure.
        if (!bKeyExist) 
        {
            setRegKeyOKSoFar(false);
            System.out.println("There is some problem with: " + sRegKey);
        }
        else 
        {
            System.out.println("Reg checks passed: " + sRegKey);
            setRegKeyOKSoFar(true);
        }
     
    }  

    //-------------------------------------------------------------------------
    private String checkRegKeyStringExist(int hKey, String sRegKey, String sRegKeyValue)
    {
        String sTempRegKeyValue = null;
        
        // Checks the key first; the value is read only if the key exists.
        checkRegKeyExist(hKey, sRegKey);
        
        if (isRegKeyOKSoFar()) 
        {
            try
            {
               sTempRegKeyValue = 
                     windowsRegistryService.getStringValue(sRegKey,  sRegKeyValue);
            }
            catch (ServiceException e)
            {
               sTempRegKeyValue = null;
            }
            
            // Returns null and leaves the flag false when either the key or the named value is
            // missing or unreadable; otherwise it returns the string with the flag true.
            if (sTempRegKeyValue != null)
            {
                setRegKeyOKSoFar(true);
                System.out.println("Reg checks passed: " + sRegKey + " key string " + sRegKeyValue);
            }
            else
            {
                setRegKeyOKSoFar(false);
                System.out.println("There is some problem with: " + sRegKey + " key string " + sRegKeyValue);
            }          
       }
       
       return sTempRegKeyValue;
     
    }  

    //-------------------------------------------------------------------------
    private void setRegKeyOKSoFar(boolean bStatus)
    {
        // Writes the static field, so the change is visible to every instance.
        this.bRegKeyOKSoFar = bStatus;
    }  
  
    //-------------------------------------------------------------------------
    private boolean isRegKeyOKSoFar()
    {
        return this.bRegKeyOKSoFar;
    }  
  
    //-------------------------------------------------------------------------
    private boolean checkDirectoryExist(String sCheckDirectory)
    {
        String sInstallDir;
        // Registry paths go through IISWebServer.replaceEnvVaribles before the file system check.
        sInstallDir = IISWebServer.replaceEnvVaribles(sCheckDirectory);
        
        File fInstallDir = new File(sInstallDir);
       
        // Passes only if the path exists and is a directory; a plain file with that name fails.
        if ((!fInstallDir.exists()) || (!fInstallDir.isDirectory())) 
        {
            setRegKeyOKSoFar(false);
        }
        else 
        {
            setRegKeyOKSoFar(true);
        }
        
        // Published even when the directory check fails.
        ObjectUtils.setIAVariable("$IIS_INSTALL_PATH$", sInstallDir);
        
        return isRegKeyOKSoFar();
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
        return "Finding available IIS web server...";
    } 
  
} // end class GetIISWebServerList
