package com.talbevel.brlib.utilities.webservers;

import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.zerog.ia.api.pub.IAProxy;

import java.io.File;

/**
 * This class is used to verify that IIS is installed on the target system.
 */
public class SetIISInstallPathVariables {
    /**
     * This is static, so every instance shares the result of the most recent check, and each check
     * overwrites it.
     */
    private static boolean bRegKeyOKSoFar = true;
    private String windirectory = null;
    private WindowsRegistryService windowsRegistryService;
    private IAProxy proxy;

    /**
     * All checks run here. Callers see the outcome only through $IIS_INSTALL_PATH$ and the shared
     * flag.
     */
    public SetIISInstallPathVariables(IAProxy installerproxy) {
        proxy = installerproxy;
        windowsRegistryService = new WindowsRegistryService(installerproxy, WindowsRegistryService.HKEY_LOCAL_MACHINE);
        setIISInstallPath();
    }

    /**
     * setIISInstallPath use to set installpath for IIS
     */
    private void setIISInstallPath() {
	// The MSIIS uninstall key must exist only when os.version, compared as a number, is below 5.0. Otherwise that
	// check is skipped and the flag is reset to true.
	if (WebServer.compareVersion(System.getProperty("os.version"), "5.0") < 0) 
        {
            
            checkRegKeyExist("SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\MSIIS");
            
        }
        else {
            
            setRegKeyOKSoFar(true);
        	
        }

        // Each step runs only if the previous one passed, so a failure anywhere leaves the flag
        // false.
        if (isRegKeyOKSoFar()) 
        {
            checkRegKeyStringExist("SYSTEM\\CurrentControlSet\\Services\\W3SVC", "ImagePath");
        }
        if (isRegKeyOKSoFar()) 
        {
            String szStartupPath = "";
            
            szStartupPath = checkRegKeyStringExist("SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters", "InstallPath");
            // This is reached only with a non-null path, because the flag is false whenever the
            // value was missing.
            if (isRegKeyOKSoFar())
            {
                checkDirectoryExist(szStartupPath);
            }
        }
    }

    private void checkRegKeyExist(String szKeyPath) {
        
        boolean bRetVal = false;
        try {
            bRetVal = windowsRegistryService.keyExists(szKeyPath);
        }
        catch (ServiceException e) {
            bRetVal = false;
        }
        if (bRetVal != true) {
            setRegKeyOKSoFar(false);
            System.out.println("There is some problem with: " + szKeyPath);
        }
        else {
            System.out.println("Reg checks passed: " + szKeyPath);
            setRegKeyOKSoFar(true);
        }
    }

    /**
     * Returns the value only when both the key and the value are present. Otherwise it returns
     * null and the flag is false.
     */
    private String checkRegKeyStringExist(String szKeyPath, String valuename) {
        String stringValue = null;
        
        checkRegKeyExist(szKeyPath);
        if (isRegKeyOKSoFar()) 
        {
        	try
        	{
        		stringValue = windowsRegistryService.getStringValue(szKeyPath, valuename);
        	}
        	catch (ServiceException e)
            {
                stringValue = null;
            }
            if (stringValue != null) 
            {
                setRegKeyOKSoFar(true);
                System.out.println("Reg checks passed: " + szKeyPath + " key string " + valuename);
            }
            else 
            {
                setRegKeyOKSoFar(false);
                System.out.println("There is some problem with: " + szKeyPath + " key string " + valuename);
            }
            
        }
        return stringValue;
    }

    private void setRegKeyOKSoFar(boolean bValue) {
        
        bRegKeyOKSoFar = bValue;
    }

    private boolean isRegKeyOKSoFar() {
        
        return bRegKeyOKSoFar;
    }

    /**
     * Only when the path starts with a lower-case "%windir%" is it replaced, by the windir environment
     * value, or by c:\windows when that is unset; the regex replacement
     * "c:\\\\windows" yields a single backslash. The variable is set even when the directory is
     * missing, and the return value equals the new flag.
     */
    private boolean checkDirectoryExist(String dirToTest) 
    {
        if (dirToTest.startsWith("%windir%")) 
        {
            windirectory = System.getenv("windir");
            if (windirectory == null || windirectory.equals("")) 
            {
                dirToTest = dirToTest.replaceAll("%windir%", "c:\\\\windows");
                System.out.println("Path after replacing '%windir%' with c:\\\\windows:" + dirToTest);
            }
            else 
            {
                dirToTest = dirToTest.replace("%windir%", windirectory);
            }
        }
        File testDir = new File(dirToTest);
        if (! (testDir.exists() && testDir.isDirectory())) 
        {
            setRegKeyOKSoFar(false);
        }
        else  
        {
            setRegKeyOKSoFar(true);
        }
        proxy.setVariable("$IIS_INSTALL_PATH$",dirToTest);
        return isRegKeyOKSoFar();
    }
}
