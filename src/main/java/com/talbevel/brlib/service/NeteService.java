/*
 * Wraps a native library that starts, stops, removes and queries services by name, returning
 * integer codes. A constructor loads the library from a directory, by default the configured
 * install library path, and records success in bLibIsLoaded; loadServiceDll repeats the load for
 * another directory. Each public *ByName method calls one native method and, if it throws an
 * Exception, hands it to handleExceptionError for logging and then returns
 * GENERIC_SERVICE_CONTROL_ERROR. isRunning and isStopped compare the query result with the state
 * constants.
 */
package com.talbevel.brlib.service;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;

import java.io.File;

public class NeteService {
    /**
     * States compared against queryServiceByName results; 3, 5 and 6 also appear among the error
     * codes below, so a number must be read according to the method that returned it.
     */
    public static final int SERVICE_STOPPED = 1;
    public static final int SERVICE_START_PENDING = 2;
    public static final int SERVICE_STOP_PENDING = 3;
    public static final int SERVICE_RUNNING = 4;
    public static final int SERVICE_CONTINUE_PENDING = 5;
    public static final int SERVICE_PAUSE_PENDING = 6;
    public static final int SERVICE_PAUSED = 7;

    /**
     * Codes that handleExceptionError recognises after parsing an exception message; any other
     * number becomes UNKNOWN_SERVICE_CONTROL_ERROR.
     */
    public static final int ERROR_INVALID_NAME = 123;
    public static final int ERROR_INVALID_HANDLE = 6;
    public static final int ERROR_ACCESS_DENIED = 5;
    public static final int ERROR_SERVICE_DOES_NOT_EXIST = 1060;
    public static final int ERROR_SERVICE_ALREADY_RUNNING = 1056;
    public static final int ERROR_PATH_NOT_FOUND = 3;
    public static final int ERROR_SERVICE_DATABASE_LOCKED = 1055;
    public static final int ERROR_SERVICE_DEPENDENCY_DELETED = 1075;
    public static final int ERROR_SERVICE_DEPENDENCY_FAIL = 1068;
    public static final int ERROR_SERVICE_DISABLED = 1058;
    public static final int ERROR_SERVICE_LOGON_FAILED = 1069;
    public static final int ERROR_SERVICE_MARKED_FOR_DELETE = 1072;
    public static final int ERROR_SERVICE_NO_THREAD = 1054;
    public static final int ERROR_SERVICE_REQUEST_TIMEOUT = 1053;

    /**
     * Negative, so they cannot clash with the positive state and error codes; GENERIC is what each
     * wrapper returns after a caught exception.
     */
    public static final int UNKNOWN_SERVICE_CONTROL_ERROR = -1;
    public static final int GENERIC_SERVICE_CONTROL_ERROR = -2;

    /**
     * Resolved from the loaded library; calling one before a successful load throws
     * UnsatisfiedLinkError, an Error that the wrappers' Exception handlers do not catch.
     */
    private native int getIntFromC(int value, String label);

    private native int startService(String label);

    private native int stopService(String label);

    private native int removeService(String label);

    private native int queryService(String label);

    /**
     * True only once System.load has returned without throwing.
     */
    private boolean bLibIsLoaded = false;

    public NeteService() {
	this(ConfiguredData.getInstallConfigInfoLibPath());
    }

    public NeteService(String libPath) {
	bLibIsLoaded = false;
	String libName = "NETE_JNIService";

	try {
	    // Adds the platform prefix and suffix, e.g. NETE_JNIService.dll on Windows or
	    // libNETE_JNIService.so on Linux.
	    libName = System.mapLibraryName(libName);
	    System.out.println("Loading " + libName);
	    // System.load needs an absolute path, so the directory is joined to the mapped file name.
	    System.load(libPath + File.separator + libName);
	    System.out.println(libName + " has been loaded.");
	    bLibIsLoaded = true;
	} catch (Error e) {
	    // UnsatisfiedLinkError and other Errors end up here; the failure is reported with code
	    // 3003 and the constructor still returns normally.
	    bLibIsLoaded = false;
	    System.out.println("Error caught while loading library " + e);
	    Object[] messageArgs = { libName, e.toString() };
	    new InstallExceptionHandler().displayAndLogMessage("3003", "Unable to load library: " + messageArgs[0] + ".\n"
		    + "Error caught while loading library: " + messageArgs[1] + ".", messageArgs);
	} catch (Exception e) {
	    bLibIsLoaded = false;
	    System.out.println("Error caught while loading library " + e);
	    Object[] messageArgs = { libName, e.toString() };
	    new InstallExceptionHandler().displayAndLogMessage("3004", "Unable to load library: " + messageArgs[0] + ".\n"
		    + "Exception caught while loading library: " + messageArgs[1] + ".", messageArgs);
	}
    }

    /**
     * Only Exception is caught here, so an UnsatisfiedLinkError from System.load reaches the
     * caller and leaves bLibIsLoaded unchanged.
     */
    public void loadServiceDll(String libPath) {
	String libName = "NETE_JNIService";

	try {
	    libName = System.mapLibraryName(libName);
	    System.out.println("Loading " + libName);
	    System.load(libPath + File.separator + libName);
	    System.out.println(libName + " has been loaded.");
	    bLibIsLoaded = true;
	} catch (Exception e) {
	    bLibIsLoaded = false;
	    System.out.println("Exception caught while loading library " + e);
	    Object[] messageArgs = { libName, e.toString() };
	    new InstallExceptionHandler().displayAndLogMessage("3004", "Unable to load library: " + messageArgs[0] + ".\n"
		    + "Exception caught while loading library: " + messageArgs[1] + ".", messageArgs);
	}
    }

    public boolean isRunning(String ServiceName) {
	// A failed query gives GENERIC_SERVICE_CONTROL_ERROR (-2), so an unreachable service reports
	// as not running.
	if (queryServiceByName(ServiceName) == SERVICE_RUNNING) {
	    return true;
	}
	return false;
    }

    public boolean isStopped(String ServiceName) {
	// Pending and paused states and failures all give false, so false does not mean the service is
	// running.
	if (queryServiceByName(ServiceName) == SERVICE_STOPPED) {
	    return true;
	}
	return false;
    }

    public int startServiceByName(String ServiceName) {
	int iError = GENERIC_SERVICE_CONTROL_ERROR;
	try {
	    iError = startService(ServiceName);
	} catch (Exception e) {
	    // The parsed code is only logged; after an exception the caller always gets
	    // GENERIC_SERVICE_CONTROL_ERROR, and a NumberFormatException from the parse escapes this
	    // method.
	    handleExceptionError(e);
	    return GENERIC_SERVICE_CONTROL_ERROR;
	}
	return iError;
    }

    public int stopServiceByName(String ServiceName) {
	int iError = GENERIC_SERVICE_CONTROL_ERROR;
	try {
	    iError = stopService(ServiceName);
	} catch (Exception e) {
	    handleExceptionError(e);
	    return GENERIC_SERVICE_CONTROL_ERROR;
	}
	return iError;
    }

    public int queryServiceByName(String ServiceName) {
	int iError = GENERIC_SERVICE_CONTROL_ERROR;
	try {
	    iError = queryService(ServiceName);
	} catch (Exception e) {
	    handleExceptionError(e);
	    return GENERIC_SERVICE_CONTROL_ERROR;
	}
	return iError;
    }

    public int removeServiceByName(String ServiceName) {
	int iError = GENERIC_SERVICE_CONTROL_ERROR;
	try {
	    iError = removeService(ServiceName);
	} catch (Exception e) {
	    handleExceptionError(e);
	    return GENERIC_SERVICE_CONTROL_ERROR;
	}
	return iError;
    }

    /**
     * Maps a native exception to a named code for the log: a plain java.lang.Exception with
     * message 1060 prints as "java.lang.Exception: 1060", which strips to 1060 and matches
     * ERROR_SERVICE_DOES_NOT_EXIST. Subclasses print their own class name, so they miss the prefix
     * and become -1.
     */
    int handleExceptionError(Exception e) {
	String szServiceControlExceptionPrefix = "java.lang.Exception:";
	String szServiceControlMessage = e.toString();
	String szControlErrorMessage;
	int iError;

	if (szServiceControlMessage.startsWith(szServiceControlExceptionPrefix)) {
	    szControlErrorMessage = szServiceControlMessage.substring(szServiceControlExceptionPrefix.length());
	    szControlErrorMessage = szControlErrorMessage.trim();
	    // A message that is not a plain integer makes parseInt throw NumberFormatException.
	    iError = Integer.parseInt(szControlErrorMessage);
	    System.out.println("handleExceptionError " + szControlErrorMessage);
	} else {
	    System.out.println("Unknown exception error format");
	    iError = UNKNOWN_SERVICE_CONTROL_ERROR;
	}

	String szSymbolicServiceError;
	switch (iError) {
	case ERROR_ACCESS_DENIED:
	    szSymbolicServiceError = "ERROR_ACCESS_DENIED";
	    break;
	case ERROR_INVALID_HANDLE:
	    szSymbolicServiceError = "ERROR_INVALID_HANDLE";
	    break;
	case ERROR_INVALID_NAME:
	    szSymbolicServiceError = "ERROR_INVALID_NAME";
	    break;
	case ERROR_PATH_NOT_FOUND:
	    szSymbolicServiceError = "ERROR_PATH_NOT_FOUND";
	    break;
	case ERROR_SERVICE_ALREADY_RUNNING:
	    szSymbolicServiceError = "ERROR_SERVICE_ALREADY_RUNNING";
	    break;
	case ERROR_SERVICE_DATABASE_LOCKED:
	    szSymbolicServiceError = "ERROR_SERVICE_DATABASE_LOCKED";
	    break;
	case ERROR_SERVICE_DEPENDENCY_DELETED:
	    szSymbolicServiceError = "ERROR_SERVICE_DEPENDENCY_DELETED";
	    break;
	case ERROR_SERVICE_DEPENDENCY_FAIL:
	    szSymbolicServiceError = "ERROR_SERVICE_DEPENDENCY_FAIL";
	    break;
	case ERROR_SERVICE_DISABLED:
	    szSymbolicServiceError = "ERROR_SERVICE_DISABLED";
	    break;
	case ERROR_SERVICE_DOES_NOT_EXIST:
	    szSymbolicServiceError = "ERROR_SERVICE_DOES_NOT_EXIST";
	    break;
	case ERROR_SERVICE_LOGON_FAILED:
	    szSymbolicServiceError = "ERROR_SERVICE_LOGON_FAILED";
	    break;
	case ERROR_SERVICE_MARKED_FOR_DELETE:
	    szSymbolicServiceError = "ERROR_SERVICE_MARKED_FOR_DELETE";
	    break;
	case ERROR_SERVICE_NO_THREAD:
	    szSymbolicServiceError = "ERROR_SERVICE_NO_THREAD";
	    break;
	case ERROR_SERVICE_REQUEST_TIMEOUT:
	    szSymbolicServiceError = "ERROR_SERVICE_REQUEST_TIMEOUT";
	    break;
	default:
	    szSymbolicServiceError = "UNKNOWN_SERVICE_CONTROL_ERROR";
	    // Unlisted numbers are set to -1, so the result is always one of the listed constants or
	    // UNKNOWN_SERVICE_CONTROL_ERROR.
	    iError = UNKNOWN_SERVICE_CONTROL_ERROR;
	}

	System.out.println("encountered service control error " + szSymbolicServiceError);
	return iError;
    }
}
