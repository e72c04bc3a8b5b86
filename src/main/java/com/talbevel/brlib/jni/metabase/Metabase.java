/*
 * Wraps a native library of web server metabase operations: creating and removing filters, virtual
 * directories and MIME types, and fetching an error string. Constructing an instance loads the
 * library with System.load from a library directory, by default the configured install library
 * path, and records the full path in the static DLL_PATH. Load problems are printed and handed to
 * the install exception handler, not thrown, so the native methods should only be called once a
 * load has succeeded.
 */
package com.talbevel.brlib.jni.metabase;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;

import java.io.File;

public class Metabase {

    static public Metabase NETE = null;
    /**
     * Overwritten by every constructor call with the last library path tried; empty until the
     * first instance is built.
     */
    static public String DLL_PATH = "";

    public Metabase() {
        // The nested instance does the load and sets DLL_PATH; a library loaded for this class
        // serves every instance, so this instance's native methods use it too.
        new Metabase(ConfiguredData.getInstallConfigInfoLibPath());
    }

    public Metabase(String dllPath) {
        String libName = "NETE_JNIMetabase";
        DLL_PATH = dllPath + File.separator + libName + ".dll";
        Object[] tokens = null;
        try {
            System.mapLibraryName(libName);
            System.out.println("Loading " + libName + " from " + dllPath);
            System.load(DLL_PATH);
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

    /**
     * Native methods bind to the loaded library on first call; if no load succeeded, the call
     * throws UnsatisfiedLinkError.
     */
    public native int createIISFilter(final String filterPath, final String filterImage, final String filterDescription,
                final int filterState, final int filterFlag);

    public native int removeIISFilter(final String filterPath);

    public native int createIISVirtualDirectory(final String sVdir, final String sWinPathName, final int iRemoveFlag);

    public native int removeIISVirtualDirectory(final String sVdir);

    public native int createIISExtractorVirtualDirectory(final String sVdirExtractor, final String sWinPathNameExtractor, final int iRemoveFlag);

    public native int createIISFormsVirtualDirectory(final String sFdir, final String sWinPathNameForm);

    public native int createMIMEType(final String extension, final String mimePath, boolean processChildInherit);

    public native int removeMIMEType(final String extension, final String mimePath);

    public native int createNTLMVirtualDirectory(final String sNTLMdir, final String sNTLMWinPathName);

    public native String getIISErrorString(final int _htype, final String _sAppPath);
}
