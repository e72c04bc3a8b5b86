/*
 * Loads a native library by its platform file name from a given directory and uses its static
 * native setDSN to register a data source name against a local directory. Both the constructor and
 * configDSN load the library while this instance's flag is false, so configDSN can also serve as
 * the single entry point; load failures are printed and reported, not thrown.
 */
package com.talbevel.brlib.jni.odbc;

import com.talbevel.brlib.exception.InstallExceptionHandler;

import java.io.File;

/**
 * Class to control the Data Source registration and
 * creation using native calls.
 */
public class NeteDSN {

    private boolean libIsLoaded = false;

    public static native boolean setDSN(final String odbcDSN, final String localDirectory);

    public void loadLib(String libPath) {
        String fullLibPath;
        fullLibPath = new File(libPath, System.mapLibraryName("NETE_JNIODBC")).toString();
        System.out.println("\n Trying to load " + fullLibPath);
        try {
            System.load(fullLibPath);
            System.out.println("Library: " + fullLibPath + " was loaded successfully.");
        } catch (Exception | UnsatisfiedLinkError e) {
            System.out.println("Exception caught while loading library " + e);
            Object[] tokens = {
                fullLibPath,
                e.toString()};
            new InstallExceptionHandler().displayAndLogMessage(
                    "3004",
                    "Unable to load library: " + tokens[0] + ".\n" +
                    "Exception caught while loading library: " + tokens[1] + ".", tokens);
        }
    }

    public NeteDSN(String libDirectory) {
        if (!libIsLoaded) {
            loadLib(libDirectory);
            // Set after the attempt even when loadLib reported a failure, so configDSN does not
            // try again on this instance.
            libIsLoaded = true;
        }
    }

    public boolean configDSN(String DSN, String dir, String libDirectory) {
        if (!libIsLoaded) {
            loadLib(libDirectory);
            libIsLoaded = true;
        }

        boolean result = setDSN(DSN, dir);
        System.out.println("setDSN returns " + " " + result);

        return result;
    }
}
