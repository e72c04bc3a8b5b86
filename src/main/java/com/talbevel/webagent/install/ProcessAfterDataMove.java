/*
 * Runs after the product files are laid down and brings the customizable files under the install
 * directory up to date from their *_default template copies. install works in a fixed order. First
 * login.fcc is copied to samples/forms/login.sfcc, the CredCache driver is installed on Windows,
 * and the password services CGI and jpw.jar are copied. Only when $INSTALL_TYPE$ is "UPGRADE" does
 * it then remove the old uninstall registry key, copy whole sample directories when the existing
 * version is 5 QMR2 or older, delete LogTemplate, and refresh the directory-server property sets
 * and the FCC password services files. Last, for every install type, it sets the log directory
 * permission. copyDirServerProperties and copyFCCbasedPassword overwrite an existing target only
 * when its template is newer, saving the old copy first.
 */
package com.talbevel.webagent.install;

import com.ice.jni.registry.Registry;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.registry.RegistryUtil;
import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * This class is to rename FCC forms files into a SiteMinder name space, to copy over any new files (if any) from the
 * default sub-directories to the respective locations, and to install the CredCache driver on Windows.
 * On upgrade it also removes the old registry entry and the LogTemplate directory.
 * <p>
 */
public class ProcessAfterDataMove extends CustomCodeAction
{
    /**
     * The dotted form of 5 QMR2 with no hotfix, as built by
     * DetermineUpgrade.convertProductVersion; the upgrade check compares $EXISTING_VERSION$
     * against it as text.
     */
    String s5QMR2_VERSION = "5.00.0200.000";

    public void install(InstallerProxy ip) throws InstallException
    {
        System.out.println("ProcessAfterDataMove.install()");
        String sInstallPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
        String sInstallType = ObjectUtils.getIAStringVariable("$INSTALL_TYPE$");

        // Runs for every install type, not only upgrades, so samples/forms/login.sfcc is refreshed
        // from the template each time.
        copyAndRenameLoginFCC(sInstallPath);
        
        // If Windows, do CredCache driver
        if(System.getProperty("os.name").indexOf("Windows") != -1)
        {
            // The driver step runs only when os.name contains "Windows", and it receives only the
            // install path.
            CredCacheDriver driver = new CredCacheDriver(sInstallPath);
            driver.install();
        }
        
        // Runs for every install type; each binary is copied only if its template exists.
        copyPasswordServicesBinaries(sInstallPath);
        
        // Only the exact text "UPGRADE" enables this block; any other value, including one with
        // different casing, skips it.
        if(sInstallType.equals("UPGRADE"))
        {
            // Remove any old registry entries on Windows 
            removeOldRegistry();
            
            // Written by DetermineUpgrade, and empty when no earlier version was found.
            String sExistingVersion = ObjectUtils.getIAStringVariable("$EXISTING_VERSION$");
            // The major version is compared as a number; within 5 the strings are compared in the
            // same x.xx.xxxx.xxx layout. Example: "5.00.0105.000" sorts at or before
            // "5.00.0200.000", so the directories are copied; "12.52" is newer.
            int iMajor = sExistingVersion.matches("\\d+\\..*") ? Integer.parseInt(sExistingVersion.substring(0, sExistingVersion.indexOf('.'))) : 0;
            // An empty or non-numeric value gives major 0, which counts as older than 5, so the
            // directories are copied in that case too. "5.00.0201.000" (5 QMR2, hotfix 1) sorts
            // after the constant at the '1', so it is not copied; "4.00.0300.000" is.
            if(iMajor < 5 || (iMajor == 5 && sExistingVersion.compareTo(s5QMR2_VERSION) <= 0))
            {
                System.out.println("Previous version is: " + sExistingVersion);
                copyDirectories(sInstallPath);
            }
            
            // Remove LogTemplate directory
            File file = new File(sInstallPath + File.separator + "LogTemplate");
            // Removal is attempted only if the directory exists, and a failure does not stop the
            // install.
            if(file.exists())
            {
                if(!FileUtils.deleteDir(file))
                {
                    Object arguments[] = {file.toString()};
                    // The {0} placeholder receives the directory path from arguments, and the
                    // message asks the user to remove the directory by hand.
                    new InstallExceptionHandler().displayAndLogMessage("7035", "Unable to remove directory {0}.  Please remove after installation is completed.", arguments);
                }
                else
                {
                    System.out.println("Directory: " + file.toString() + " deleted.");
                }
            }
            // This step and the FCC password refresh below run on every upgrade, whatever the
            // earlier version, and after the LogTemplate removal.
            copyDirServerProperties(sInstallPath);
            
            // FCC-based password services amendments
            copyFCCbasedPassword(sInstallPath);
        }
        
        // Applied for every install type, after all file copies.
        updateLogDirPermission(sInstallPath);
    }

    /**
     * Copy and rename the login.fcc to login.sfcc
     * @param sInstallPath
     */
    private void copyAndRenameLoginFCC(String sInstallPath)
    {
        System.out.println("ProcessAfterDataMove.copyAndRenameLoginFCC()");
        File srcFile = null;
        File dstFile = null;
        
        srcFile = new File(sInstallPath + File.separator + "samples_default" 
                                        + File.separator + "forms" 
                                        + File.separator + "login.fcc");
        // The target moves from samples_default to samples, and its extension changes from .fcc to
        // .sfcc.
        dstFile = new File(sInstallPath + File.separator + "samples" 
                                        + File.separator + "forms" 
                                        + File.separator + "login.sfcc");
        
        // An existing login.sfcc is backed up before every copy, whatever its age, so user edits
        // survive in the backup.
        if(dstFile.exists())
        {
            FileUtils.doBackupFile(dstFile);
        }
        FileUtils.doCopyFile(srcFile, dstFile);
    }
    
    /**
     * Copy smpwservicescgi.exe and jpw.jar
     * @param sInstallPath
     */
    private void copyPasswordServicesBinaries(String sInstallPath)
    {
        System.out.println("ProcessAfterDataMove.copyPasswordServicesBinaries()");
        File srcFile = null;
        File dstFile = null;
        
        // The CGI file name has different casing on Windows and on other platforms; on both it
        // comes from pw_default and goes to pw.
        if(System.getProperty("os.name").indexOf("Windows") != -1)
        {
            srcFile = new File(sInstallPath + File.separator + "pw_default"
                                            + File.separator + "SmPWServicesCgi.exe");
            dstFile = new File(sInstallPath + File.separator + "pw"
                                            + File.separator + "SmPWServicesCgi.exe");
        }
        else
        {
            srcFile = new File(sInstallPath + File.separator + "pw_default" +
                                              File.separator + "smpwservicescgi.exe");
            dstFile = new File(sInstallPath + File.separator + "pw" + 
                                              File.separator + "smpwservicescgi.exe");
        }
        
        // Skipped silently when the template is missing; otherwise the target gets execute
        // permission after the copy.
        if(srcFile.exists())
        {
            System.out.println("Copying " + srcFile.toString() + " to " + dstFile.toString());
            FileUtils.doCopyFile(srcFile, dstFile);
            FileUtils.changeMode("+x", dstFile.toString());
        }
        
            // The jar is handled on every platform, independent of the CGI branch above.
            srcFile = new File(sInstallPath + File.separator + "jpw_default" +
                                              File.separator + "jpw.jar");
            dstFile = new File(sInstallPath + File.separator + "jpw" + 
                                              File.separator + "jpw.jar");
            if(srcFile.exists())
            {
                System.out.println("Copying: " + srcFile.toString() + " to " + dstFile.toString());
                FileUtils.doCopyFile(srcFile, dstFile);
                
                // Execute permission is added to the jar just as it is to the CGI.
                FileUtils.changeMode("+x", dstFile.toString());
            }
    }

    /**
     * Copy over the dmsforms, dmspages and properties directories if upgrading from 5 QMR2 or older 
     * @param sInstallPath
     */
    private void copyDirectories(String sInstallPath)
    {
        System.out.println("ProcessAfterDataMove.copyDirectories()");
        File srcFile = null;
        File dstFile = null;
        
        // copy dmsforms
        srcFile = new File(sInstallPath + File.separator + "samples_default" 
                                        + File.separator + "dmsforms");
        // Each of the three directories is copied only when its template exists, and no backup is
        // taken first, unlike in copyDirServerProperties.
        if(srcFile.exists())
        {
            FileUtils.copyDir(srcFile, 
                    new File(sInstallPath + File.separator + "samples" 
                            + File.separator + "dmsforms"));
        }
        
        // copy dmspages
        srcFile = new File(sInstallPath + File.separator + "samples_default"
                                        + File.separator + "dmspages");
        if(srcFile.exists())
        {
            FileUtils.copyDir(srcFile,
                    new File(sInstallPath + File.separator + "samples" 
                            + File.separator + "dmspages"));
        }
        
        
        // copy properties directory (all of them)
        srcFile = new File(sInstallPath + File.separator + "samples_default"
                                        + File.separator + "properties");
        if(srcFile.exists())
        {
            FileUtils.copyDir(srcFile, 
                    new File(sInstallPath + File.separator + "samples" 
                            + File.separator + "properties"));
        }
    }
    
    /**
     * Copy over iplanet, nds and OID properties files.  Also back up the old ones if there is any.
     * Only do it for upgrade and if the source is newer than the target.
     * @param sInstallPath
     */
    private void copyDirServerProperties(String sInstallPath)
    {
        System.out.println("ProcessAfterDataMove.copyDirectories22461()");
        File srcFile = null;
        File oldFile = null;
        File newFile = null;
        
        // Copy iPlanet properties file
        srcFile = new File(sInstallPath + File.separator + "samples_default" +
                                            File.separator + "properties" +
                                            File.separator + "iPlanet5.1");
        // Each of the three property sets follows one rule. A missing target is copied straight
        // in. A target older than its template by modification time is first copied to a sibling
        // backup directory and then overwritten. A target of the same age or newer is left alone.
        if(srcFile.exists())
        {
            newFile = new File(sInstallPath + File.separator + "samples" + 
                                            File.separator + "properties" +
                                            File.separator + "iPlanet5.1");
            if(!newFile.exists())
            {
                FileUtils.copyDir(srcFile, newFile);
            }
            else if(newFile.lastModified() < srcFile.lastModified())
            {
                // create a _TimeStamp backup directory next to the old directory
                oldFile = new File(newFile.toString() + "_" + FileUtils.getTimeStampString());
                // The backup directory name is the target path plus "_" plus the text from
                // FileUtils.getTimeStampString, placed next to the target.
                oldFile.mkdir();
                
                // Copy over
                FileUtils.copyDir(newFile, oldFile);
                // The backup copy must come first; in the other order the backup would hold the
                // new template instead of the user's files.
                FileUtils.copyDir(srcFile, newFile);
            }
            
        }

        // Copy nds properties file
        srcFile = new File(sInstallPath + File.separator + "samples_default" +
                                          File.separator + "properties" +
                                          File.separator + "nds8.6.2");
        if(srcFile.exists())
        {
            
            newFile = new File(sInstallPath + File.separator + "samples" +
                                            File.separator + "properties" +
                                            File.separator + "nds8.6.2");
            // Same three cases as for iPlanet5.1 above.
            if(!newFile.exists())
            {
                FileUtils.copyDir(srcFile, newFile);
            }
            else if(newFile.lastModified() < srcFile.lastModified())
            {
                // create a _TimeStamp backup directory next to the old directory
                oldFile = new File(newFile.toString() + "_" + 
                            FileUtils.getTimeStampString());
                oldFile.mkdir();
                
                // Copy over
                FileUtils.copyDir(newFile, oldFile);
                FileUtils.copyDir(srcFile, newFile);
            }
        }
        
        // Copy OID properties file
        srcFile = new File(sInstallPath + File.separator + "samples_default" +
                                        File.separator + "properties" +
                                        File.separator + "OID");
        if(srcFile.exists())
        {
            
            newFile = new File(sInstallPath + File.separator + "samples" +
                                            File.separator + "properties" + 
                                            File.separator + "OID");
            // Same three cases again, for the OID set.
            if(!newFile.exists())
            {
                FileUtils.copyDir(srcFile, newFile);
            }
            else if(newFile.lastModified() < srcFile.lastModified())
            {
                // create a _TimeStamp backup directory next to the old directory
                oldFile = new File(newFile.toString() + "_" + 
                                    FileUtils.getTimeStampString());
                oldFile.mkdir();
                
                // Copy over
                FileUtils.copyDir(newFile, oldFile);
                FileUtils.copyDir(srcFile, newFile);
            }
        }
    }
    
    /**
     * FCC-based Password Services amendments
     * Copy smpwservices.fcc, smpwservices.unauth, and smpwservices.properties
     * @param sInstallPath
     */
    private void copyFCCbasedPassword(String sInstallPath)
    {
        System.out.println("ProcessAfterDataMove.copyFCCbasedPassword()");
        File srcFile = null;
        File dstFile = null;
        String s = "";
        
        /**============================ smpwservices.fcc =================*/
        s = "smpwservices.fcc";
        srcFile = new File(sInstallPath + File.separator + "samples_default" +
                                          File.separator + "forms" + 
                                          File.separator + s);
        dstFile = new File(sInstallPath + File.separator + "samples" + 
                                          File.separator + "forms" +
                                          File.separator + s);
        // Each of the three files follows the same rule. It is copied when missing. When it is
        // older than its template, it is backed up with FileUtils.doBackupFile and then replaced.
        // Otherwise it is kept. If the template is missing, File.lastModified returns 0, so an
        // existing target is never seen as older and is kept.
        if(!dstFile.exists())
        {
            FileUtils.doCopyFile(srcFile, dstFile);
        }
        else if(dstFile.lastModified() < srcFile.lastModified())
        {
            // Backup the existing customized file
            FileUtils.doBackupFile(dstFile);
            // The copy follows the backup so the customized file is saved before it is
            // overwritten.
            FileUtils.doCopyFile(srcFile, dstFile);
        }
        /**============================ smpwservices.unauth =================*/
        
        s = "smpwservices.unauth";
        srcFile = new File(sInstallPath + File.separator + "samples_default" +
                                          File.separator + "forms" +
                                          File.separator + s);
        dstFile = new File(sInstallPath + File.separator + "samples" + 
                                          File.separator + "forms" +
                                          File.separator + s);
        if(!dstFile.exists())
        {
            // Same rule for smpwservices.unauth.
            FileUtils.doCopyFile(srcFile, dstFile);
        }
        else if(dstFile.lastModified() < srcFile.lastModified())
        {
            // Backup the existing customized file
            FileUtils.doBackupFile(dstFile);
            FileUtils.doCopyFile(srcFile, dstFile);
        }
        
        /**============================ smpwservices.properties =============*/
        
        s = "smpwservices.properties";
        srcFile = new File(sInstallPath + File.separator + "samples_default" +
                                          File.separator + "forms" +
                                          File.separator + s);
        dstFile = new File(sInstallPath + File.separator + "samples" + 
                                          File.separator + "forms" +
                                          File.separator + s);
        if(!dstFile.exists())
        {
            // Same rule for smpwservices.properties, which also lives under forms.
            FileUtils.doCopyFile(srcFile, dstFile);
        }
        else if(dstFile.lastModified() < srcFile.lastModified())
        {
            // Backup the existing customized file
            FileUtils.doBackupFile(dstFile);
            FileUtils.doCopyFile(srcFile, dstFile);
        }
    }

    
    /**
     * For Windows. Remove old registry in
     * HKEY_LOCAL_MACHINE\Software\Microsoft\Windows\CurrentVersion\Uninstall\SiteMinder Web Agent
     */
    private void removeOldRegistry()
    {
        // All registry work is skipped unless os.name contains "Windows".
        if(System.getProperty("os.name").indexOf("Windows") != -1)
        {
            // A path under HKEY_LOCAL_MACHINE; the key name contains spaces and is passed as one
            // string.
            String sKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\SiteMinder Web Agent";
            // The key is deleted only when present, so a machine without it, or a second run, does
            // nothing.
            if(RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE, sKey))
            {
                System.out.println("ProcessAfterDataMove.removeOldRegistry()");
                System.out.println("Registry key " + sKey + " exist.  Going to remove it.");
                RegistryUtil.deleteKey(Registry.HKEY_LOCAL_MACHINE, sKey);
            }
        }
        
    }

    /**
     * Update log dir permission.
     * 
     * Grants the Network Service account permission on the log directory
     * (Windows only, except Windows 2000).
     */
    private void updateLogDirPermission(String sInstallPath)
    {
        System.out.println("updateLogDirPermission()");
        // Tested against the lowercase text from SystemInfo.getOS(), not os.name as elsewhere in
        // this class; the exact value "windows 2000" is excluded below.
        if(SystemInfo.getOS().indexOf("windows") != -1)
        {
            if (!SystemInfo.getOS().equals("windows 2000"))
            {
                System.out.println(SystemInfo.getOS());
                // Targets the log subdirectory of the install path for the "Network Service"
                // account, passing the mode argument 1 through to FileUtils.changeFilePermission.
                FileUtils.changeFilePermission(sInstallPath + File.separator + "log",
                        "Network Service", 1);
            }
        }
        else
        {
            System.out.println("Windows only. Not applicable to UNIX platforms.");
        }

    }
    
    /**
     * Does nothing on uninstall; the files copied, backups made and permissions set during install
     * stay as they are.
     */
    public void uninstall(UninstallerProxy up) throws InstallException
    {}

    /*
     * (non-Javadoc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage()
    {
        return "";
    }

    /*
     * (non-Javadoc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage()
    {
        return "";
    }

}
