package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.systeminfo.SystemInfo;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Overview
 * 
 * ModifyStartScript is a static class that modifies the prjroot/start script to setup the environment variables
 * needed to run the JAVA PolicyServer.
 */
public class ModifyStartScript {
    /**
     * Name of the start script
     */
    public static final String FILENAME = "start";

    /**
     * Name of the start script in the bin directory, used instead of FILENAME when present
     */
    public static final String FILENAMESUN7 = "startserv";

    /**
     * Edits bin/startserv when it exists, else the start script at the project root. The steps run
     * in order: back up, insert pEnvVarLine, delete, rewrite, then chmod +x. A failed backup is
     * only logged, and the rewrite still goes ahead. Always returns 0.
     */
    public static int configure(String pEnvVarLine, String pPrjRoot) {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyStartScript.configure()");
        String fFileName = pPrjRoot + File.separator + FILENAME;
        String fFileNameSun = pPrjRoot + File.separator + "bin" + File.separator + FILENAMESUN7;

        // Use bin/startserv when it exists
        if (new File(fFileNameSun).exists()) {
            fFileName = fFileNameSun;
        }
        File fFile = new File(fFileName);

        // Only backup the file if the file exists
        if (fFile.exists()) {
            try {
                FileUtils.backupFile(fFile);
            }
            catch (Exception e) {
                Object[] fArgs = { fFile.toString() };
                String fMessage = "Unable to create a backup of file " + fArgs[0] + ".";
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", fMessage, fArgs);
                e.printStackTrace();
            }
        }

        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following string will be added to " + fFile);
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + pEnvVarLine);
        // Insert pEnvVarLine in the start script file.
        ArrayList fFileAL = insertStrings(pEnvVarLine, fFile);

        // Delete the old start sh script
        fFile.delete();

        // Create the start sh script
        FileUtils.writeArrayListToFile(fFileAL, new File(fFileName));

        // Make the start script executable
        FileUtils.changeMode("+x", fFileName);

        return 0;
    }

    /**
     * Insert the contents pEnvVarLine in the pFile
     * 
     * @param pEnvVarLine
     * @param pFile
     */
    private static ArrayList<String> insertStrings(String pEnvVarLine, File pFile) {
        // The line goes after the last line matching "export <ENV>" when that line is not a
        // comment. If that line is a comment, it goes before the last uncommented match. Otherwise
        // it goes above the first line not starting with "#". An empty file, or one with only
        // comment lines, is returned unchanged.
        ArrayList fFileAL = FileUtils.loadFileIntoArrayList(pFile);

        int fLocation = 0; // start searching from beginning.
        int fLastExportLocation = -1;
        boolean fHasInserted = false;

        // First look for lines that match export ENV_VAR
        // and insert the line next to them.
        while (!fHasInserted) {
            // fLocation moves past each match, so the loop walks every match and ends with
            // fLocation one past the last one.
            int fFoundLocation = ObjectUtils.getStringLocation("export " + SystemInfo.getENV(), fFileAL, fLocation);

            // If found, continue searching from the next line.
            if (fFoundLocation != -1) {
                fLocation = fFoundLocation + 1;

                if (!((String) fFileAL.get(fFoundLocation)).toString().startsWith("#")) {
                    fLastExportLocation = fFoundLocation;
                }
                continue;
            }
            else if ((fFoundLocation != -1 || fLocation == 0) && fFoundLocation != 0) // Can't find
            {
                break;
            }

            if (fFoundLocation == 0) {
                fLocation = fFoundLocation + 1;
            }

            // Insert the line after the last export line found, or before the
            // last uncommented export line if the last one is commented out
            if (!((String) fFileAL.get(fLocation - 1)).toString().startsWith("#")) {
                // fLocation - 1 is the last match, so the new line goes right after it.
                fFileAL.add(fLocation, pEnvVarLine);
                fHasInserted = true;
            }
            else {
                if (fLastExportLocation != -1) {
                    // Adding at fLastExportLocation pushes that export down one line, so the new
                    // line lands just before it.
                    fFileAL.add(fLastExportLocation, pEnvVarLine);
                    fHasInserted = true;
                }
                else {
                    break;
                }
            }
        }

        // If the above insert didn't find a place to put the
        // export statement, insert it above the first command line
        if (!fHasInserted) {
            for (int i = 0; i < fFileAL.size(); i++) {
                // The "#" test is on the raw line. A leading "#!" interpreter line counts as a
                // comment and stays first, while an indented comment does not.
                if (!((String) fFileAL.get(i)).toString().startsWith("#")) {
                    fFileAL.add(i, pEnvVarLine);
                    break;
                }
            }
        }

        return fFileAL;
    }

    /**
     * Rearrange the order of the environment variable in the start script, so that the line starts with
     * ${ENV} followed by the remaining tokens.
     * 
     * @param pFileAL
     * 
     */
    private static int rearrangeENVOrders(ArrayList<String> pFileAL) {
        // Rewrites the last line beginning with the ENV name as "ENV=${ENV}:rest" and drops tokens
        // that reference ENV. It adds "export ENV" after that line if the next line lacks
        // "export". Returns -1 on Windows without touching the list, else 0. Example:
        // "LD_LIBRARY_PATH=/a:${LD_LIBRARY_PATH}:/b" becomes
        // "LD_LIBRARY_PATH=${LD_LIBRARY_PATH}:/a:/b".
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyStartScript.rearrangeENVOrders()");
        int fReturn = 0;
        // Get the OS type if it is windows, skip this part.
        if (SystemInfo.getOS().equals("windows")) {
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Don't support Windows.");
            fReturn = -1;
        }
        else {
            // Get Environmental Variable
            String fLine = "";
            String fENV = SystemInfo.getENV();
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Environment varialbe is: " + fENV);

            int fHaveENV = -1;
            ArrayList<String> fTokens = new ArrayList<String>();

            // With an empty ENV name nothing is read and fHaveENV stays -1, so the list is left
            // unchanged.
            if (!fENV.equals("")) {
                fHaveENV = ObjectUtils.getLastStringBeginWith(fENV, pFileAL, 0);

                // Found ENV in the file then get the line that kept all the ENV
                // variable
                if (fHaveENV != -1) {
                    // Get the line that define the Environmental variable
                    fLine = pFileAL.get(fHaveENV).toString();
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Before rearrange orders of the environment variable line.");
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + fLine);

                    // Separate each env variable into array tokens
                    if (fLine.indexOf(":") != -1) {
                        // Skips the ENV name plus the one character after it, the "=" in
                        // NAME=value.
                        String fTokenLine = fLine.substring(fENV.length() + 1);
                        StringTokenizer fST = new StringTokenizer(fTokenLine, ":", false);
                        while (fST.hasMoreElements()) {
                            fTokens.add(fST.nextToken());
                        }
                    }
                } // end of if (fHaveENV != -1)
            } // end of if (!fENV.equals(""))

            // Go through each element in the fTokens and remove those that reference ENV;
            // a token with a ';' is cut at the ';' unless that part still references ENV
            if (!fTokens.isEmpty()) {
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Tokens:");
                for (int i = 0; i < fTokens.size(); i++) {
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + fTokens.get(i).toString());
                    // The test is indexOf(fENV) > 0, not >= 0. A token that starts with the ENV
                    // name is kept; only tokens naming it later, such as ${ENV}, are dropped.
                    if (fTokens.get(i).toString().indexOf(fENV) > 0
                            && fTokens.get(i).toString().indexOf(";") < 0) {
                        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Remove token " + fTokens.get(i).toString()
                                + " from environment variable line.");
                        fTokens.remove(i);
                    }
                    else if (fTokens.get(i).toString().indexOf(fENV) > 0
                            && fTokens.get(i).toString().indexOf(";") > 0) {
                        // For a token with ";", only the text before the first ";" is kept, so
                        // "/c;${ENV}" becomes "/c". If that part still names ENV, the whole token
                        // is removed.
                        String fNewValue = fTokens.get(i).toString().substring(0,
                                fTokens.get(i).toString().indexOf(";"));

                        if (fNewValue.indexOf(fENV) > 0) {
                            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Remove token " + fTokens.get(i).toString()
                                    + " from environment variable line.");
                            fTokens.remove(i);
                        }
                        else {
                            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Replace: " + fTokens.get(i).toString()
                                    + " with " + fNewValue);
                            fTokens.set(i, fNewValue);
                        }
                    }
                }

                // Put back as a string in order to rewrite the line
                fLine = fENV + "=${" + fENV + "}";
                for (int i = 0; i < fTokens.size(); i++) {
                    fLine = fLine + ":" + fTokens.get(i).toString();
                }

                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("After rearrange orders of the environment variable line.");
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + fLine);
            }

            // Write the new env line with rearrange token into the start script
            if (fHaveENV >= 0) {
                pFileAL.set(fHaveENV, fLine);
                if (pFileAL.get(fHaveENV + 1).toString().indexOf("export") < 0) {
                    pFileAL.add(fHaveENV + 1, "export " + fENV);
                }
            }
        }

        return fReturn;
    }

    /**
     * Remove the contents pEnvVarLine in the pFile
     * 
     * @param pEnvVarLine - the String to remove from pFile
     * @param pPrjRoot - the directory path where the pFile is
     * @return 0
     */
    public static int unconfigure(String pEnvVarLine, String pPrjRoot) {
        // Picks the same script as configure. Removes the one line found for pEnvVarLine and the
        // one found for "nete_wa_env.sh", then rewrites the file and makes it executable. A
        // negative line number means no match, and nothing is removed for it. Always returns 0.
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyStartScript.unconfigure()");

        String fFileName = pPrjRoot + File.separator + FILENAME;
        String fFileNameSun = pPrjRoot + File.separator + "bin" + File.separator + FILENAMESUN7;

        // Use bin/startserv when it exists
        File fFileSun = new File(fFileNameSun);

        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyStartScript.unconfigure() file check exists");

        if (fFileSun.exists()) {
            fFileName = fFileNameSun;
        }
        File fFile = new File(fFileName);

        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following string will be removed from file" + fFile);
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + pEnvVarLine);

        // Only backup the file if the file exists
        if (fFile.exists()) {
            try {
                FileUtils.backupFile(fFile);
            }
            catch (Exception e) {
                System.out.println("Caught Exception.");
                Object[] fArgs = { fFile.toString() };
                String fMessage = "Unable to create a backup of file " + fArgs[0] + ".";
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", fMessage, fArgs);
                e.printStackTrace();
            }
        }

        ArrayList fFileAL = FileUtils.loadFileIntoArrayList(fFile);
        int fLinesToRemove = -1;

        // trying to find the pEnvVarLine from fFileAL
        fLinesToRemove = FileUtils.getLineNumberFromFile(pEnvVarLine, fFile);

        if (fLinesToRemove >= 0) {
            fFileAL.remove(fLinesToRemove);
        }

        int fLineNum = -1;
        String fNetePsRootSH = "nete_wa_env.sh";

        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("fFileName" + fFile);
        fLineNum = FileUtils.getLineNumberFromFile(fNetePsRootSH, fFile);

        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Line number" + fLineNum);

        if (fLineNum >= 0) {
            if (fLinesToRemove >= 0 && fLinesToRemove < fLineNum) {
                fLineNum--;
            }
            fFileAL.remove(fLineNum);
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Inside loop to remove string " + fNetePsRootSH);
        }

        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("totalLinesAL arrayList size " + fFileAL.size());
        // Delete the old start sh script
        fFile.delete();

        // Create the start sh script
        FileUtils.writeArrayListToFile(fFileAL, new File(fFileName));

        // Make the start script executable
        FileUtils.changeMode("+x", fFile.toString());

        return 0;
    }

    /**
     * Removes all old data if present. Any string that contain parameter pOldData will be removed
     * from 'start' script.
     * 
     * @param pOldData - the String that want to remove from the file
     * @param pPrjRoot - the directory path where the file is
     * @return 0, or -1 if the file does not exist
     */
    public static int removeOldData(String pOldData, String pPrjRoot) {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyStartScript.removeOldData()");

        // Only the root start script is handled here, never bin/startserv.
        File fFile = new File(pPrjRoot + File.separator + FILENAME);

        if (fFile.exists()) {
            // Any string that contain parameter pOldData will be removed
            // from 'start' script.
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Any string that contain " + pOldData + " will be removed from " + fFile);

            // Backup the file
            FileUtils.doBackupFile(fFile);

            ArrayList fFileAL = FileUtils.loadFileIntoArrayList(fFile);
            // trying to find the pOldData from fFileAL
            int fLineNum = ObjectUtils.getStringLocation(pOldData, fFileAL, 0);

            // The search restarts at 0 after each removal because later lines move up. Every
            // matching line goes, and the loop ends because each pass removes one line.
            while (fLineNum != -1 && fLineNum >= 0) {
                fFileAL.remove(fLineNum);
                fLineNum = ObjectUtils.getStringLocation(pOldData, fFileAL, 0);
            }

            // Delete the old start sh script
            fFile.delete();

            // Create the start sh script
            FileUtils.writeArrayListToFile(fFileAL, new File(pPrjRoot + File.separator + FILENAME));
        }
        else {
            // File does not exist.
            return -1;
        }

        return 0;
    }

}
