/*
 * Wraps the SmCredCache.exe program in the install root's bin directory, running it through
 * ExecuteCommand with install options or with stop-and-remove options. install and remove both
 * delegate to run. run returns 0 when the command succeeds or the program is absent, and -1 when
 * ExecuteCommand throws, after showing and logging an error.
 */
package com.talbevel.webagent.install;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;

import java.io.File;

public class CredCacheDriver
{
    /**
     * Each option string starts with a space because run appends it directly to the program path;
     * e.g. root C:\wa gives C:\wa\bin\SmCredCache.exe -install -quiet.
     */
    private static final String INSTALL = " -install -quiet";
    private static final String REMOVE = " -stop -remove -quiet";
    private String sInstallRoot = new String();

    public CredCacheDriver(String sInstallRoot)
    {
        this.sInstallRoot = sInstallRoot;
    }

    /**
        remove the credential cache driver
    */
    public int remove()
    {

        System.out.println("CredCacheDriver.remove()");
        return run(sInstallRoot, REMOVE);
    }


    /**
        install the credential cache driver
    */
    public int install()
    {

        System.out.println("CredCacheDriver.install()");
        return run(sInstallRoot, INSTALL);
    }


    private static int run(String sInstallRoot, String sCommand)
    {

        System.out.println("CredCacheDriver.run()");
        int iReturn = 0;
        String sTempString = "";

        String sBinDirPath = sInstallRoot + File.separator + "bin";
        String sDriverPath = sBinDirPath+File.separator+"SmCredCache.exe";

       //check to see if the cache driver exists

        if (new File(sDriverPath).exists())
        {
                System.out.println(sDriverPath + " file exist.");
                String sRunCommand =sDriverPath + sCommand;
                System.out.println("Running " + sRunCommand);

                try
                {
                    new ExecuteCommand(sRunCommand);
                    System.out.println("Successfully ran "+sRunCommand);
                }
                catch (Exception exCommand)
                {
                    iReturn = -1;
                    String message = "Caught Exception.  ExecuteCommand\n" +
                                     "Error executing: "+sRunCommand;
                    System.out.println(message);
                    Object[] saLogs = { sDriverPath };
                    InstallExceptionHandler exceptionHandler =
                            new InstallExceptionHandler();

                    // Only the exact INSTALL string selects message 6001; any other command is
                    // reported as a removal failure, 6002.
                    if (sCommand.equals(INSTALL))
                    {
                        exceptionHandler.displayAndLogMessage("6001",
                                "Unable to install Credential Cache driver.",
                                saLogs);
                    }
                    else
                    {
                        exceptionHandler.displayAndLogMessage("6002",
                                "Unable to remove Credential Cache driver.",
                                saLogs);
                    }
                }

        }
        else
        {
            // A missing program is only printed, and the return value stays 0, the same as
            // success.
            System.out.println(sDriverPath+" file doesn't exist.");
        }
        return iReturn;
    }

}
