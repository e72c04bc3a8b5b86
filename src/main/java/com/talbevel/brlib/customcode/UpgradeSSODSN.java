package com.talbevel.brlib.customcode;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * 
 * <b>This CustomCodeAction exports the existing ODBC Data Sources that use SiteMinder wire protocol drivers
 * into a master .reg file and writes a .reg script that deletes them.</b>
 *
 */
public class UpgradeSSODSN extends CustomCodeAction {
    WindowsRegistryService windowsRegistryService;
    Win32RegistryService winReg;

    @Override
    public void install(InstallerProxy installerProxy) throws InstallException {
        // Wow6432Node is the 32-bit registry view on 64-bit Windows. IDX_ODBC_ROOT is the same key
        // written in .reg section-header form.
        String ODBC_ROOT = "SOFTWARE\\Wow6432Node\\ODBC\\ODBC.INI\\ODBC Data Sources";
        String IDX_ODBC_ROOT = "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\ODBC\\ODBC.INI\\ODBC Data Sources]";
        // First line that regedit expects in a .reg file.
        String REG_HEADER = "Windows Registry Editor Version 5.00";
        String dsnName = null;
        ArrayList<String> masterRegFileEntries = new ArrayList<String>();
        ArrayList<String> deleteScriptEntries = new ArrayList<String>();
        ArrayList<String> deleteScriptODBCSourcesEntries = new ArrayList<String>();

        windowsRegistryService = new WindowsRegistryService(installerProxy, WindowsRegistryService.HKEY_LOCAL_MACHINE);
        File masterRegFile = new File(installerProxy.substitute("$ODBC_DSN_REG_FILE$"));
        String userMagicFolder10 = installerProxy.substitute("$USER_MAGIC_FOLDER_10$");
        File deleteScriptRegFile = new File(installerProxy.substitute("$DELETE_ODBC_DSN_REG_SCRIPT$"));

        // Delete the old LegacydsnReg file if it exists
        // So that it does not have OLD registry entries
        if (masterRegFile.exists()) {
            masterRegFile.delete(); // Delete the old LegacydsnReg file
        }
        // The delete script is also built by appending, so an old copy has to go too.
        if (deleteScriptRegFile.exists()) {
            deleteScriptRegFile.delete();
        }

        try {
            if (windowsRegistryService.keyExists(ODBC_ROOT)) {
                String[] odbcEntries = windowsRegistryService.getKeyValueNames(ODBC_ROOT);
                String dsnVal;
                // The first match adds the section headers, so no file gets written when no
                // SiteMinder DSN exists.
                int legacyDSNCount = 0; // Keep track of SM DSNs

                for (int i = 0; i < odbcEntries.length; i++) { // Check if the DSN is Legacy one, by checking the
                                                               // drivers name.
                    File dsnRegFile = new File(userMagicFolder10 + File.separator + "odbcDSNRegEntryForSSO" + i + ".reg");
                    dsnVal = windowsRegistryService.getStringValue(ODBC_ROOT, odbcEntries[i]);
                    // Only these five driver names are handled. DSNs using any other driver are
                    // left alone.
                    if ((dsnVal.contains("SiteMinder SQL Server Wire Protocol"))
                            || (dsnVal.contains("SiteMinder PostgreSQL Wire Protocol"))
                            || (dsnVal.contains("SiteMinder Oracle Wire Protocol"))
                            || (dsnVal.contains("SiteMinder MySQL Server Wire Protocol"))
                            || (dsnVal.contains("SiteMinder DB2 Wire Protocol"))) {
                        ++legacyDSNCount; // Increment the flag if any legacy DSN exists

                        // At least one SM driver is found, lets write the proper
                        // headers and field names
                        if (legacyDSNCount == 1) {
                            masterRegFileEntries.add(IDX_ODBC_ROOT);
                            deleteScriptEntries.add(REG_HEADER);
                            deleteScriptODBCSourcesEntries.add(IDX_ODBC_ROOT);
                        }
                        // Add the field and value, DSN name and value is its
                        // driver
                        masterRegFileEntries.add("\"" + odbcEntries[i] + "\"" + "=" + "\"" + dsnVal + "\"");
                        System.out.println("**** SSO Driver needs attention = " + odbcEntries[i]);

                        // Export the registry key of this DSN, which uses a
                        // SiteMinder driver.
                        Object obj = null;
                        String strExportKey = "SOFTWARE\\Wow6432Node\\ODBC\\ODBC.INI\\" + odbcEntries[i];
                        // In .reg syntax, "[-key]" deletes the whole key and "name"=- deletes one
                        // value.
                        String removeObj = "[-HKEY_LOCAL_MACHINE\\" + strExportKey + "]";
                        String removeValue = "\"" + odbcEntries[i] + "\"" + "=-";
                        try {
                            // Export
                            String strExportCmd = "regedit /e \"" + dsnRegFile.toString() + "\"" + " \"HKEY_LOCAL_MACHINE\\"
                                    + strExportKey + "\"";
                            System.out.println("Running " + strExportCmd);
                            // createMasterRegFile reads the file this export writes, so the export
                            // must be finished before that call.
                            new ExecuteCommand(strExportCmd);

                            // Write the .reg file with Data obtained above
                            createMasterRegFile(dsnRegFile, masterRegFile);
                            // Reached only if the export and copy did not throw, so a DSN whose
                            // export failed is never scheduled for deletion.
                            deleteScriptEntries.add(removeObj);
                            deleteScriptODBCSourcesEntries.add(removeValue);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                if (legacyDSNCount >= 1) {
                    // Also write to the deleteScript file
                    FileUtils.appendArrayListToFileUnicode(masterRegFileEntries, masterRegFile, true);
                    // Delete script layout: the header, the key removals, then the ODBC Data
                    // Sources section with its value removals.
                    FileUtils.appendArrayListToFileUnicode(deleteScriptEntries, deleteScriptRegFile, true);
                    FileUtils.appendArrayListToFileUnicode(deleteScriptODBCSourcesEntries, deleteScriptRegFile, true);
                }
            }
        } catch (ServiceException e) {
            System.out.println("ServiceException. Unable export import registries.");
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7011", "ServiceException. Unable export import registries.");
        }

    }

    /*
     * This method reads the content of one file(src), dropping the BOM of the
     * first line, and appends it to another file(to)
     */
    private void createMasterRegFile(File src, File to) {
        System.out.println("Executing createMasterRegFile method...");
        boolean bFirstTime = true;
        try {
            // Lines are rejoined with the platform separator, which is CRLF on Windows.
            String lineSeparator = System.getProperty("line.separator");
            // regedit /e writes UTF-16LE with a BOM. The UTF-16LE charset does not consume a BOM,
            // so it arrives as part of the first line.
            BufferedReader file = new BufferedReader(new InputStreamReader(new FileInputStream(src), "UTF-16LE"));
            String line = "";
            StringBuffer buffer = new StringBuffer();
            while ((line = file.readLine()) != null) {
                if (bFirstTime) {
                    line = FileUtils.skipBOMChar(line);
                    bFirstTime = false; // Reset the flag
                }
                buffer.append(line).append(lineSeparator);
            }
            String fileAsString = buffer.toString();
            StringBuffer input = new StringBuffer(fileAsString);
            file.close();
            // append the contents of the file
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(to, true), "UTF-16LE"));
            out.write(input.toString());
            out.flush();
            out.close();
        } catch (IOException e) {
            String message = "Unable to read from file" + src.toString() + " and/or write to a file" + to.toString();
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7011", message);
            throw new RuntimeException(message, e);
        }
    }

    @Override
    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {

    }

    @Override
    public String getInstallStatusMessage() {
        return null;
    }

    @Override
    public String getUninstallStatusMessage() {
        return null;
    }
}
