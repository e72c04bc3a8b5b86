/*
 * Checks which of a comma-separated list of folder names under one base path are existing
 * directories that this process cannot write to. It reads the base path and the names from
 * installer variables and writes the failing paths to $INFO_MESSAGE$.
 */
package com.talbevel.webagent.config;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.StringTokenizer;

public class PermissionCheck
    extends CustomCodeAction
{

    /**
     * Parameterless constructor.
     */
    public PermissionCheck()
    {
        super();
    }

    @Override
    public void install(InstallerProxy ip)
        throws InstallException
    {
        String strFolder_File_Path = ip.substitute("$FOLDER_FILE_PATH$");

        // Stays empty when every listed folder is writable, missing or not a directory, so an
        // empty $INFO_MESSAGE$ means no folder failed the check.
        String failedFolders="";
        String folders_names="";

        System.out.println("PermissionCheck.install()");
        folders_names = ip.substitute("$FOLDER_NAMES_CHECK_PERMISSION$");

        // parse property string ... default is what we got
        StringTokenizer fixedLengthTokens = new StringTokenizer(folders_names, ",");
        String strValue = null;
        // Names are split on commas only, so spaces stay part of the name: "logs, bin" checks
        // "<base>/logs" and "<base>/ bin".
        while(fixedLengthTokens.hasMoreTokens())
        {
            strValue = fixedLengthTokens.nextToken();

            String strFullfolderPath= strFolder_File_Path + File.separator + strValue;
            File fFolder = new File(strFullfolderPath);
            if (fFolder.exists())
            {
                if (fFolder.isDirectory() && !fFolder.canWrite())
                {
                    // Each failing folder adds one line with a leading space, such as "
                    // <base>/logs" followed by a newline.
                    failedFolders = failedFolders + " " + strFolder_File_Path + File.separator + strValue + "\n";
                }
            }
        }
        // Set on every run, so a value left from an earlier run is replaced, even by an empty
        // string.
        ip.setVariable("$INFO_MESSAGE$", failedFolders);

    }

    @Override
    public void uninstall(UninstallerProxy up)
        throws InstallException
    {
    }

    @Override
    public String getInstallStatusMessage()
    {
        return "";
    }

    @Override
    public String getUninstallStatusMessage()
    {
        return "";
    }

}
