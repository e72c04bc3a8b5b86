/*
 * Installer custom action that generates the shell environment script ca_wa_env.sh in the
 * installation directory and removes it at uninstall. install writes the install path to the
 * action's log; createENV then builds the script line by line in a list, choosing content by
 * operating system and architecture. It writes the list out through FileUtils and makes the script
 * executable with chmod. uninstall reads the path back from the log, which is its only source for
 * it here, and removeENV deletes the script.
 */
package com.talbevel.webagent.install;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.string.StringUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CreateEnvironmentFile extends CustomCodeAction
{

    /**
     * Retrieves InstallationPath and writes it to the uninstall log output.
     * Creates the ca_wa_env.sh environment file in the installation path.
     */
    public void install(InstallerProxy proxy) throws NonfatalInstallException
    {
        System.out.println("CreateEnvironmentFile.install()");
        // get installation path
        String sInstallPath = ObjectUtils.
                                    getIAStringVariable("$INSTALL_PATH$");

        // write the installpath to log output
        DataOutput outLog = proxy.getLogOutput();
        // A failed write is logged as 7027, and the script is still created.
        try
        {
            System.out.print("Writing Install path "+sInstallPath +
                             " to log output file....");
            outLog.writeUTF(sInstallPath);
            System.out.print("....Succeeded.\n");
        }
        catch (IOException exIO)
        {
            System.out.println("Unable to write log to output.  WriteUTF()");
            InstallExceptionHandler exceptionHandler =
                    new InstallExceptionHandler();
            Object[] saArgs = { sInstallPath };
            exceptionHandler.logMessage("7027","Unable to write: "+
                                        saArgs[0] +" to a log output file for " +
                                        "uninstall.",saArgs);
            exIO.printStackTrace();
        }

        createENV(sInstallPath);
    }

    /**
     * Any earlier script at the same path is deleted, and the whole file is rebuilt from the list.
     * Elements holding the system line separator sit between the sections of the script.
     */
    public void createENV(String sInstallPath)
    {
        System.out.println("CreateEnvironmentFile.createENV()");
        String envFilePath = sInstallPath +
                             File.separator + "ca_wa_env.sh";
        // Used only to tell HP-UX on an architecture whose name starts with "ia" apart from other
        // HP-UX systems.
        String osarch = SystemInfo.getOSARCH();

        //remove the existing ca_wa_env.sh file.
        File file =new File(envFilePath);
        if (file.exists())
        {
            //deletes file from the path.
            file.delete();
        }

        envFilePath = sInstallPath+File.separator+"ca_wa_env.sh";
        file =new File(envFilePath);
        ArrayList arrEnvVar = new ArrayList();

        //variable
        String strEnvVar   = "NETE_WA_ROOT";
        String pathEnvVar  = "NETE_WA_PATH";
        // These values are written unexpanded, so the shell resolves ${NETE_WA_ROOT} when the
        // script is sourced; NETE_WA_ROOT is therefore assigned before any line that uses them.
        // With root /opt/wa, NETE_WA_PATH expands to /opt/wa/bin and the third-party directory to
        // /opt/wa/bin/thirdparty.
        String envVariable = "${NETE_WA_ROOT}" + File.separator + "bin" ;
        String libEnvVar   = "${NETE_WA_ROOT}" + File.separator + "lib" ;
        String thirdPartyEnvVar = "${NETE_WA_ROOT}" + File.separator + "bin" + File.separator + "thirdparty";

        arrEnvVar.add("#!/bin/sh");
        arrEnvVar.add(System.getProperty("line.separator"));
        // A path holding a space or another character the shell would split or expand is
        // single-quoted; a plain path is written as it is.
        String sShellInstallPath = StringUtils.quoteForShell(sInstallPath);
        arrEnvVar.add(strEnvVar+"="+sShellInstallPath);
        arrEnvVar.add("export "+strEnvVar);
        arrEnvVar.add(pathEnvVar + "=" + envVariable);
        arrEnvVar.add("export " + pathEnvVar);
        System.out.println("OS Name: " + System.getProperty("os.name") );
        System.out.println("OS Name lowercase: " + SystemInfo.getOS() );
        arrEnvVar.add(System.getProperty("line.separator"));

        // OS checks are lowercase substring matches on SystemInfo.getOS(). Solaris, HP-UX, Linux
        // and AIX get a fixed CAPKIHOME value, while z/OS gets one under the install path.
        if ( (SystemInfo.getOS().indexOf("sunos") != -1 ) ||
             (SystemInfo.getOS().indexOf("hp-ux") != -1 ) ||
             (SystemInfo.getOS().indexOf("linux") != -1) ||
             (SystemInfo.getOS().indexOf("aix") != -1))
        {
            arrEnvVar.add("CAPKIHOME=wa-loc");
            arrEnvVar.add("export CAPKIHOME");
        }
        if (SystemInfo.getOS().indexOf("z/os") != -1 )
        {
            String capkiEnvVar = "CAPKIHOME";
            capkiEnvVar = capkiEnvVar + "=";
            // Built on the shell-quoted path; the shell joins a quoted part and the /CAPKI that
            // follows into one word, e.g. '/opt/my wa'/CAPKI.
            String envValue = sShellInstallPath + File.separator + "CAPKI";
            arrEnvVar.add(capkiEnvVar + envValue);
            arrEnvVar.add("export CAPKIHOME");
        }
        arrEnvVar.add(System.getProperty("line.separator"));
        // Exactly one library-path branch runs, tested in this order: sunos, z/os, HP-UX on an
        // "ia" architecture, aix, then everything else, including HP-UX on other architectures.
        // Each branch prepends the agent directories to the current value of the variable named by
        // SystemInfo.getENV(). For a name X, the default branch writes
        // X=${NETE_WA_ROOT}/bin:${NETE_WA_ROOT}/bin/thirdparty:${X}.
        if ((SystemInfo.getOS().indexOf("sunos")) != -1  )
        {
            String LD_funcName = SystemInfo.getENV()+"=/usr/sfw/lib";
            LD_funcName = LD_funcName + ":" + envVariable;
            LD_funcName = LD_funcName + ":" + thirdPartyEnvVar;
            LD_funcName = LD_funcName + ":${" + SystemInfo.getENV()+"}";
            arrEnvVar.add(LD_funcName);
            // LD_LIBRARY_PATH_64 is extended only when it is already set and non-empty, so on
            // Solaris this script never creates it.
            arrEnvVar.add("if [ -n \"$LD_LIBRARY_PATH_64\" ]; then");
            LD_funcName = "LD_LIBRARY_PATH_64="+envVariable+":"+thirdPartyEnvVar;
            LD_funcName = LD_funcName+ ":${" + "LD_LIBRARY_PATH_64"+ "}";
            arrEnvVar.add(LD_funcName);
            arrEnvVar.add("export LD_LIBRARY_PATH_64");
            arrEnvVar.add("fi");
        }
        else if( ( SystemInfo.getOS().indexOf( "z/os" ) != -1 ) )
        {
            String funcName = SystemInfo.getENV()+"=/usr/sfw/lib";
            funcName = funcName+":"+envVariable;
            funcName = funcName + ":" + thirdPartyEnvVar;
            funcName = funcName+":${"+SystemInfo.getENV()+"}";
            arrEnvVar.add(funcName);
        }
        else if (osarch.startsWith("ia") &&
                 (SystemInfo.getOS().indexOf("hp-ux")) != -1)
        {
            // set +u lets the lines below refer to library variables that may be unset without the
            // shell aborting under nounset; the set -u at the end turns that check back on.
            arrEnvVar.add("set +u");
            String funcName = "LD_LIBRARY_PATH=";
            funcName = funcName+envVariable;
            funcName = funcName + ":" + thirdPartyEnvVar;
            funcName = funcName + ":${"+"LD_LIBRARY_PATH"+"}";
            arrEnvVar.add(funcName);
            arrEnvVar.add("export LD_LIBRARY_PATH");

            funcName = "LD_LIBRARY_PATH_64=";
            funcName = funcName+envVariable;
            funcName = funcName + ":" + thirdPartyEnvVar;
            funcName = funcName + ":${"+"LD_LIBRARY_PATH_64"+"}";
            arrEnvVar.add(funcName);
            arrEnvVar.add("export LD_LIBRARY_PATH_64");

            funcName = SystemInfo.getENV()+"=";
            funcName = funcName+envVariable;
            funcName = funcName + ":" + thirdPartyEnvVar;
            funcName = funcName + ":${"+SystemInfo.getENV()+"}";
            arrEnvVar.add(funcName);
            arrEnvVar.add("set -u");
        }
        else if (SystemInfo.getOS().indexOf("aix") != -1)
        {
            String funcName = SystemInfo.getENV()+"=/opt/freeware/lib";
            funcName = funcName+":"+envVariable;
            funcName = funcName + ":" + thirdPartyEnvVar;
            funcName = funcName+":${"+SystemInfo.getENV()+"}";
                arrEnvVar.add(funcName);
        }
        else
        {
            String funcName = SystemInfo.getENV()+"=";
            funcName = funcName+envVariable;
            funcName = funcName + ":" + thirdPartyEnvVar;
            funcName = funcName + ":${"+SystemInfo.getENV()+"}";
            arrEnvVar.add(funcName);
        }
        // Exported after all the branches, so it covers whichever assignment was made.
        arrEnvVar.add("export "+SystemInfo.getENV());

        if (SystemInfo.getOS().indexOf("aix") != -1)
        {
            arrEnvVar.add("EXTSHM=ON");
            arrEnvVar.add("export EXTSHM");
        }

        arrEnvVar.add(System.getProperty("line.separator"));
        // Puts the agent bin directory ahead of the existing PATH.
        arrEnvVar.add("PATH=${NETE_WA_PATH}:${PATH}");
        arrEnvVar.add("export PATH");

        if (SystemInfo.getOS().indexOf("linux") != -1)
        {
            arrEnvVar.add(System.getProperty("line.separator"));
            // Written commented out, so sourcing the script preloads nothing unless both lines are
            // uncommented.
            arrEnvVar.add("#LD_PRELOAD=${NETE_WA_PATH}"+File.separator+"libbtunicode.so");
            arrEnvVar.add("#uncomment the 'export' line below if the line above is uncommented.");
            arrEnvVar.add("#export LD_PRELOAD");
        }


        arrEnvVar.add(System.getProperty("line.separator"));

        FileUtils.writeArrayListToFile(arrEnvVar, file);

        // A chmod failure is shown and logged as 5455, and the file already written stays in
        // place.
        String changeMode = "chmod +x " + envFilePath;
        try
        {
            new ExecuteCommand(changeMode);
            System.out.println("Successfully ran "+changeMode);
        }
        catch (Exception exCommand)
        {
            String message = "Caught Exception.  ExecuteCommand\n" +
                             "Error executing: "+changeMode;
            System.out.println(message);
            InstallExceptionHandler exceptionHandler =
                    new InstallExceptionHandler();
            Object[] saArgs = { envFilePath };
            exceptionHandler.displayAndLogMessage("5455",
                        "File "+saArgs[0]+" cannot be "+
                        "changed to have executable mode.", saArgs);
        }
    }


    /**
     * If readUTF fails, the path stays as the empty string and removeENV still runs with it.
     */
    public void uninstall(UninstallerProxy proxy) throws NonfatalInstallException
    {
        String sInstallPath = "";

        // get the install path from the log input.
        try
        {
                sInstallPath = proxy.getLogInput().readUTF();
        }
        catch (Exception exObj)
        {
            InstallExceptionHandler exceptionHandler =
                    new InstallExceptionHandler();
            exceptionHandler.logMessage("7028",
                    "Unable to retrieve the install location from log " +
                    "input file.");
            exObj.printStackTrace();
        }

        removeENV(sInstallPath);
    }

    /**
     * Only the script is deleted; a missing file is not treated as an error.
     */
    public void removeENV(String sInstallPath)
    {
        System.out.println("CreateEnvironmentFile.removeENV()");
        String envFilePath = sInstallPath + File.separator + "ca_wa_env.sh";
        //remove the existing ca_wa_env.sh file.
        File file =new File(envFilePath);
        if (file.exists())
        {
            //deletes file from the path.
            file.delete();
        }
    }


    public String getUninstallStatusMessage()
    {
        return "Removing Environment variables...";
    }


    public String getInstallStatusMessage()
    {
        return "Creating environment variables...";
    }



}
