/*
 * Extends java.io.File so that every instance, right after the superclass has resolved its path,
 * asks native code to fill in owner, group, mode and link-target fields for that path. The static
 * block runs once, when the class is first initialized and so before any constructor, and loads
 * the native library from the configured library directory. A load failure is printed and handed
 * to the install exception handler instead of being thrown, so class initialization still
 * completes.
 */
package com.talbevel.brlib.jni.file;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;

import java.io.File;

public class FileStatus extends File {

    private static final long serialVersionUID = 1L;
    /**
     * Defaults stay in place for any of these fields that the native call does not set.
     */
    public String uid = null;
    public String gid = null;
    public int mode = 0;
    public String target = null;

    public FileStatus(String path) {
        super(path);
        getExtendedInformation();
    }

    public FileStatus(String path, String filename) {
        super(path, filename);
        getExtendedInformation();
    }

    public FileStatus(File parent, String filename) {
        super(parent, filename);
        getExtendedInformation();
    }

    private native void getExtendedInformation();

    static {
        String dllPath = ConfiguredData.getInstallConfigInfoLibPath();
        String libName = "NETE_JNIFileStatus";
        Object[] tokens = null;
        try {
            // mapLibraryName adds the platform's prefix and suffix, so the name printed and
            // reported on failure is the real file name.
            libName = System.mapLibraryName(libName);
            System.out.println("Loading " + libName);
            System.load(dllPath + File.separator + libName);
            System.out.println(libName + " has been loaded.");
        } catch (Error e) {
            System.out.println("Error caught while loading library " + e);
            tokens = new Object[] {libName, e.toString()};
            InstallExceptionHandler err = new InstallExceptionHandler();
            err.displayAndLogMessage(
                    "3003",
                    "Unable to load library: " + tokens[0] + ".\n" +
                    "Error caught while loading library: " + tokens[1] + ".", tokens);
        } catch (Exception e) {
            System.out.println("Exception caught while loading library " + e);
            tokens = new Object[] {libName, e.toString()};
            InstallExceptionHandler err = new InstallExceptionHandler();
            err.displayAndLogMessage(
                    "3004",
                    "Unable to load library: " + tokens[0] + ".\n" +
                    "Exception caught while loading library: " + tokens[1] + ".", tokens);
        }
    }
}
