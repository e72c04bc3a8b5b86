/*
 * Records the installed product's name, version and location in a key=value info file during
 * installation. install copies four installer variables into fields. setupData splits the dotted
 * version number with getString and builds six lines, and writeDataOut writes them to ca-<short
 * name>-version.info under the install's config info directory. On Windows it also calls
 * writeDataToRegistry, which only logs. uninstall does nothing, so the file is left in place.
 */
package com.talbevel.brlib.systeminfo;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class UpdateCAProductInfo extends CustomCodeAction {

    private String sProductVersion = "";
    private String sProductLocation = "";
    private String sProductName = "";
    private String sProductShortName = "";

    public void install(InstallerProxy ip) throws NonfatalInstallException {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("UpdateProductInfo.install()");

        // The fields must be loaded before setupData and writeDataToFile run, because both read
        // the fields rather than parameters.
        sProductVersion = ObjectUtils.getIAStringVariable("$PRODUCT_VERSION_NUMBER$");
        sProductLocation = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
        sProductName = ObjectUtils.getIAStringVariable("$PURE_PRODUCT_NAME$");
        sProductShortName = ObjectUtils.getIAStringVariable("$PRODUCT_SHORT_NAME$");

        ArrayList<String> alData = new ArrayList<String>();

        alData = setupData();
        writeDataOut(alData);

    }

    public String getInstallStatusMessage() {
        return "Updating Product Information...";
    }

    public String getUninstallStatusMessage() {
        return "Removing Product Infomation...";
    }

    public void uninstall(UninstallerProxy up) throws NonfatalInstallException {
    }

    private ArrayList<String> setupData() {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("UpdateProductInfo.setupData()");
        String sMajorVersion = "";
        String sMinorVersion = "";
        String sUpdateVersion = "";
        String sBuildVersion = "";
        String sVersionShort = "";

        sMajorVersion = getString(sProductVersion, 1);
        sMinorVersion = getString(sProductVersion, 2);
        sUpdateVersion = getString(sProductVersion, 3);
        sBuildVersion = getString(sProductVersion, 4);

        // Normalises a double-zero minor, so "12.00" is written as Version=12.0. Other minors such
        // as "05" are kept unchanged.
        if (sMinorVersion.equals("00")) {
            sMinorVersion = "0";
        }

        sVersionShort = sMajorVersion + "." + sMinorVersion;

        ArrayList<String> alData = new ArrayList<String>();
        alData.add("Product Name=" + sProductName);
        alData.add("FullVersion=" + sProductVersion);
        alData.add("Version=" + sVersionShort);
        alData.add("Update=" + sUpdateVersion);
        alData.add("Build Number=" + sBuildVersion);
        alData.add("Location=" + sProductLocation);
        return alData;
    }

    /**
     * Returns the sector-th dot-separated token, counting from 1, or "" when there are fewer
     * tokens or sector is 0. For "12.0.1", sector 2 gives "0" and sector 4 gives "".
     * StringTokenizer skips empty tokens, so "12..1" counts as two tokens.
     */
    private String getString(final String sInString, int sector) {
        StringTokenizer stVersionDataToken = new StringTokenizer(sInString, ".");
        String sOutString = "";

        if (sector > stVersionDataToken.countTokens()) {
            return sOutString;
        }
        while (sector > 0) {
            sOutString = stVersionDataToken.nextToken();
            sector--;
        }
        return sOutString;
    }

    private void writeDataOut(ArrayList<String> alData) {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("UpdateProductInfo.writeDataOut()");
        // setupData always adds six lines, so this guard only matters for other callers.
        if (!alData.isEmpty()) {
            String os = System.getProperty("os.name");
            // Case-sensitive test on the raw os.name, unlike the lowercased comparison in
            // SystemInfo.getOS.
            if (os.indexOf("Windows") >= 0) {
                writeDataToRegistry(alData);
            }
            writeDataToFile(alData);
        }
    }

    private void writeDataToFile(ArrayList<String> alData) {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("UpdateProductInfo.writeDataToFile()");

        // The install location is handed to ConfiguredData before the config info path is read
        // from it.
        ConfiguredData.setInstallPath(sProductLocation);
        String strInstallConfigDirPath = ConfiguredData.getInstallConfigInfoPath();
        final File fDir = new File(strInstallConfigDirPath);

        if (!fDir.exists()) {
            try {
                // A failed directory creation is only logged, and the file write below is still
                // attempted.
                FileUtils.createDir(fDir);
            } catch (Exception e) {
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to create directory: " + strInstallConfigDirPath);
                e.printStackTrace();
            }
        }
        String strInstallConfigInfoFName = strInstallConfigDirPath + File.separator + "ca-" + sProductShortName + "-version.info";

        final File fCFile = new File(strInstallConfigInfoFName);

        // Any earlier info file is deleted before the list is written.
        if (fCFile.exists()) {
            fCFile.delete();
        }
        FileUtils.writeArrayListToFile(alData, new File(strInstallConfigInfoFName));
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Keys writen to file " + strInstallConfigInfoFName);
    }

    private void writeDataToRegistry(ArrayList<String> alData) {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("UpdateProductInfo.writeDataToRegistry()");
    }

}
