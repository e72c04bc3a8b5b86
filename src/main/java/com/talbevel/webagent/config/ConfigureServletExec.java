/*
 * Adds the agent's jars and directories to the servlet engine's class path and writes a
 * dms.properties file, whose password entry is added by an external helper program.
 * doConfiguration builds the class path list. For an advanced server, it joins the list into one
 * string and passes it to the start-script helper together with an extra -addl argument and the
 * config path. Otherwise it passes the list to the classpathpref.ini helper.
 * createDMSPropertiesFile runs in both cases. doUnconfiguration changes nothing and returns 0.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.file.ModifyClasspathpref;
import com.talbevel.brlib.utilities.file.ModifyServletExecStartScript;
import com.talbevel.brlib.utilities.webservers.ServletExecServer;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * This class is responsible for configuring the ServletExec server.
 */
public class ConfigureServletExec
{
    public final String DMS_FILENAME = "dms.properties";
    /**
     * Base name of the helper program in the install's bin directory. ".exe" is appended on
     * Windows.
     */
    public final String DMS_ENCRYPT_KEY = "dmsencryptkey";
    /**
     * Value written as the loglevel line of dms.properties.
     */
    public final String LOG_LEVEL = "CRITICAL";

    /**
     * Joins class path entries for the advanced-server start script, for example ":" on Unix-like
     * systems and ";" on Windows.
     */
    static final String PATH_SEPARATOR = System.getProperty("path.separator");

    public void doConfiguration(WebServerInterface wsi)
    {
        ArrayList vClasspaths = new ArrayList();

        System.out.println("ConfigureServletExec.doConfiguration()");

        String sInstallPath = ObjectUtils.getIAStringVariable("INSTALL_PATH");

        // Add the Talbevel paths/files to ArrayList
        vClasspaths.add(sInstallPath + File.separator + "java" + File.separator + "dms.jar");
        vClasspaths.add(sInstallPath + File.separator + "java" + File.separator + "env.jar");
        vClasspaths.add(sInstallPath + File.separator + "java" + File.separator + "cryptoj.jar");
        vClasspaths.add(sInstallPath + File.separator + "java" + File.separator + "smjavaagentapi.jar");
        vClasspaths.add(sInstallPath + File.separator + "java" + File.separator + "smjavasdk2.jar");
        vClasspaths.add(sInstallPath + File.separator + "java");
        vClasspaths.add(sInstallPath + File.separator + "samples" + File.separator + "properties");
        vClasspaths.add(sInstallPath + File.separator + "samples");
        vClasspaths.add(sInstallPath + File.separator + "jpw" + File.separator + "jpw.jar");
        vClasspaths.add(sInstallPath + File.separator + "jpw");
        // The server's own configuration directory is the last class path entry.
        vClasspaths.add(wsi.getServerConfigPath());
         
        // The servlet engine's settings come from the agent configuration. Both branches write
        // into its configuration path.
        ServletExecServer sesWSI = ((WebServer)wsi).agentConfig.getServletExec();

        if(sesWSI.bAdvancedServer)
        {
            ArrayList vClasspathPrefs = new ArrayList();
            // The -addl argument maps the dmspages URL prefix to samples/dmspages under the
            // install path.
            String sDmsADDL = "-addl \"/siteminderagent/dmspages=" + sInstallPath + File.separator + "samples" + File.separator + "dmspages" + "\"";
            String sAllClasspaths = "";

            // Joins the entries with the separator but adds no leading separator. For example,
            // entries a, b and c on Unix give "a:b:c".
            for(int idx=0; idx < vClasspaths.size(); idx++)
            {
                if (sAllClasspaths.equals(""))
                {
                    sAllClasspaths = vClasspaths.get(idx).toString();
                }
                else
                {
                    sAllClasspaths = sAllClasspaths + PATH_SEPARATOR + vClasspaths.get(idx).toString();
                }
            }

            // The start-script helper receives three entries in this order: the -addl argument,
            // the joined class path, and the ServletExecConfigPath setting.
            vClasspathPrefs.add(sDmsADDL);
            vClasspathPrefs.add(sAllClasspaths);

            vClasspathPrefs.add(new String("ServletExecConfigPath=" + sesWSI.getServerConfigPath()));

            ModifyServletExecStartScript.configure(vClasspathPrefs, sesWSI.getServerConfigPath());
        }
        else
        {
            // Modify classpathpref.ini
            ModifyClasspathpref.configure(vClasspaths, sesWSI.getServerConfigPath());
        }

        // This needs to run even when the server isn't 'advanced'
        createDMSPropertiesFile(sInstallPath, ((WebServer)wsi).agentConfig.getDMSAdmin(), 
            ((WebServer)wsi).agentConfig.getDMSPassword());

    }

    /**
     * Configuration leaves nothing to undo in this class, so this only logs and returns 0.
     */
    public int doUnconfiguration(WebServerInterface wsi)
    {
        System.out.println("ConfigureServletExec.doUnconfiguration()");

        // nothing is unconfigured here
        return 0;
    }

    /**
     * Returns -1 only when the samples/properties directory is missing, in which case nothing is
     * created. It returns 0 even when the backup, file creation or helper run fails, because those
     * failures are only logged or displayed.
     */
    private int createDMSPropertiesFile(String sInstallPath, String sAdminName, String sPassword)
    {
        String sDMSPropertiesPath = sInstallPath + File.separator + "samples" + File.separator + "properties";

        // if sDMSPropertiesPath exists, create the file
        if (new File(sDMSPropertiesPath).exists())
        {
            File fDMSProperties = new File(sDMSPropertiesPath + File.separator + DMS_FILENAME);

            // if this exists, first backup
            if (fDMSProperties.exists())
            {
                try
                {
                    // An existing file is backed up and then deleted, so the new file starts
                    // empty. If the backup throws, the delete is skipped.
                    FileUtils.backupFile(fDMSProperties);

                    // delete the existing file
                    fDMSProperties.delete();
                }
                catch(Exception e)
                {
                    new InstallExceptionHandler().logMessage("7023",
                        "Unable to create a backup of file {0}.",
                        new Object[] {fDMSProperties.toString()});
                }
            }

            try
            {
                // createNewFile returns false without throwing when the file already exists. Only
                // an IOException is logged.
                fDMSProperties.createNewFile();
            }
            catch(IOException io)
            {
                new InstallExceptionHandler().logMessage("7017",
                    "{0} file cannot be created.",
                    new Object[] {fDMSProperties.toString()});
            }

            // Add username
            ArrayList vDMSProperties = new ArrayList();
            String sUsername = "username=" + sAdminName;
            String sLogLevel = "loglevel=" + LOG_LEVEL;
            
            vDMSProperties.add(sUsername);
            vDMSProperties.add(sLogLevel);

            // Writes only the username and loglevel lines. The password entry is added by the
            // helper program below.
            FileUtils.writeArrayListToFile(vDMSProperties, fDMSProperties);

            // Add password
            String sExecutionPath="";
            // The helper's path is <install>/bin/dmsencryptkey, with ".exe" on Windows.
            String sDmsPasswordName=DMS_ENCRYPT_KEY;

            // Check operating system
            if (System.getProperty("os.name").indexOf("Windows") != -1)
            {
                //Windows Machine
                sExecutionPath=sInstallPath + File.separator + "bin" + File.separator + sDmsPasswordName + ".exe";
            }
            else
            {
                //Unix Machine
                sExecutionPath=sInstallPath + File.separator + "bin" + File.separator + sDmsPasswordName;
            }
            // the password is masked in printed and displayed messages
            String sLoggedCommand = sExecutionPath + " -path \"" + fDMSProperties.toString() + "\"" +
                " -password ********";

            try
            {
                // Arguments are passed as separate array elements, so paths with spaces need no
                // quoting. Only the masked command text is printed or displayed.
                ProcessBuilder pb = new ProcessBuilder(new String[] {sExecutionPath,
                    "-path", fDMSProperties.toString(), "-password", sPassword});
                // Merging stderr into stdout lets one loop drain all output. Reading to the end
                // before waitFor keeps the child from blocking on a full pipe.
                pb.redirectErrorStream(true);
                Process proc = pb.start();
                InputStream procOut = proc.getInputStream();
                byte[] buf = new byte[1024];
                while (procOut.read(buf) != -1)
                {
                }
                procOut.close();
                // A non-zero exit status is turned into an exception, so it is reported by the
                // same handler with the masked command.
                if (proc.waitFor() != 0)
                {
                    throw new IOException("Exit status " + proc.exitValue());
                }

                System.out.println("Successfully ran " + sLoggedCommand);
            }
            catch (Exception e)
            {
                String sMsg = "Caught Exception.  ExecuteCommand";
                new InstallExceptionHandler().displayAndLogMessage("5201",
                    "Unable to execute file: {0}.",
                    new Object[] {sLoggedCommand});
            }

        }
        else
        {
            new InstallExceptionHandler().displayAndLogMessage("3456",
            "Directory {0} does not exist.  Unable to create {1} file.",
            new Object[] {sDMSPropertiesPath, DMS_FILENAME});

            return -1;
        }

        return 0;
    }
}
