/*
 * Static helpers that identify the host platform for the installer. getOS and getOSARCH return
 * lowercased Java system properties, and getENV maps the OS to its library search path variable.
 * The other three methods run shell commands (cmd echo or uname -a) and inspect the standard
 * output. determineSunOSVersion reports through installer variables rather than a return value,
 * and OperatingSystemPatchChecker reads those variables right after calling it.
 */
package com.talbevel.brlib.systeminfo;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.platform.WOW64;

public class SystemInfo {

    /**
     * Returns "" for an OS not listed. An os.name of "Linux" lowercases to "linux" and gives
     * LD_LIBRARY_PATH, and any name starting with "windows" gives PATH.
     */
    public static String getENV() {
        String env = "";
        String os = getOS();
        if (os.startsWith("windows")) {
            env = "PATH";
        } else if (os.equals("sunos") || os.equals("linux")) {
            env = "LD_LIBRARY_PATH";
        } else if (os.equals("aix") || os.equals("z/os")) {
            env = "LIBPATH";
        } else if (os.equals("hp-ux")) {
            env = "SHLIB_PATH";
        }
        return env;
    }

    public static String getOS() {
        // Lowercased so that callers can compare it against literals such as "sunos" and "hp-ux".
        return System.getProperty("os.name").toLowerCase();
    }

    public static String getOSARCH() {
        return System.getProperty("os.arch").toLowerCase();
    }

    /**
     * WOW64 redirection is disabled before cmd is launched and re-enabled once it has run.
     */
    public static boolean is64BitWindows() {
        WOW64.getInstance().disableRedirection();
        
        String strCmd = "%PROCESSOR_ARCHITECTURE%";
        ExecuteCommand ec = null;
        System.out.println("Inside is64BitWindows");
        try {
            // cmd expands the variable, so stdout holds the processor architecture: "AMD64" yields
            // true and "x86" yields false.
            ec = new ExecuteCommand("cmd /c echo " + strCmd);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Redirection is restored before ec is examined, so it is re-enabled even when launching
        // the command threw.
        WOW64.getInstance().enableRedirection();
        // A failed launch leaves ec null, and that case is reported as 32-bit.
        if (ec == null) {
            System.out.println("is 32 Bit");
            return false;
        }

        if (ec.stdout.trim().indexOf("64") > -1) {
            System.out.println("is 64Bit");
            return true;
        } else {
            System.out.println("is 32 Bit");
            return false;
        }
    }

    public static boolean isHPUX11i() {
        boolean isHPUX11i = false;
        // Non-HP-UX hosts return false without running uname.
        if (SystemInfo.getOS().equals("hp-ux")) {
            String strCmd = "uname -a";
            try {
                ExecuteCommand ec = new ExecuteCommand(strCmd);
                System.out.println("Successfully ran " + strCmd);
                // Only a uname -a output containing "B.11.11" counts as 11i. Any other text, or a
                // failure caught below, leaves the result false.
                if (ec.stdout.indexOf("B.11.11") >= 0) {
                    System.out.println("This system is an HP-UX 11i.");
                    isHPUX11i = true;
                } else {
                    System.out.println("This system is NOT an HP-UX 11i.");
                }
            } catch (Exception ex) {
                String errorMessage = "Caught Exception.  ExecuteCommand\n";
                errorMessage += "Error executing: " + strCmd;
                System.out.println(errorMessage);
                String formatStr = "Unable to execute the command \"" + strCmd + "\"";
                Object[] values = { strCmd };
                new InstallExceptionHandler().displayAndLogMessage
                            ("6470", formatStr, values);
                System.out.println("Cannot detemine whether this system is an HP-UX 11i or not.");
            }
        } else {
            System.out.println("This system is NOT an HP-UX.");
        }
        return isHPUX11i;
    }

    public static void determineSunOSVersion() {
        String strCmd = "uname -a";
        // Both flags are reset first, so callers casting them to Boolean always find a value. A
        // failed or unmatched uname run leaves both false.
        ObjectUtils.setIAVariable("$IS_SOL9$", new Boolean(false));
        ObjectUtils.setIAVariable("$IS_SOL10$", new Boolean(false));
        try {
            ExecuteCommand ec = new ExecuteCommand(strCmd);
            System.out.println("Successfully ran " + strCmd);
            // "5.9" is tested before "5.10" and at most one flag is set. The match is a plain
            // substring search over the whole uname -a output.
            if (ec.stdout.indexOf("5.9") >= 0) {
                System.out.println("This system is SunOS 9");
                ObjectUtils.setIAVariable("$IS_SOL9$", new Boolean(true));
            } else if (ec.stdout.indexOf("5.10") >= 0) {
                System.out.println("This system is SunOS 10");
                ObjectUtils.setIAVariable("$IS_SOL10$", new Boolean(true));
            }
        } catch (Exception ex) {
            String errorMessage = "Caught Exception.  ExecuteCommand\n";
            errorMessage += "Error executing: " + strCmd;
            System.out.println(errorMessage);
            String formatStr = "Unable to execute the command \"" + strCmd + "\"";
            Object[] values = { strCmd };
            new InstallExceptionHandler().displayAndLogMessage("6470", formatStr, values);
            System.out.println("Cannot detemine whether this system is SunOS 9 or SunOS 10.");
        }
    }

}
