/*
 * Runs as an installer custom action: install resolves installer variables through the proxy, then
 * writes a fixed set of driver settings as string values under one key in HKEY_LOCAL_MACHINE and
 * registers the data source name under a second key. Each key is created first when it does not
 * already exist; otherwise its values are written over in place. Exceptions inside the try blocks
 * are printed and swallowed, so they do not stop the installer and later steps still run.
 * Uninstall and both status messages do nothing.
 */
package com.talbevel.brlib.registry;

import com.ice.jni.registry.Registry;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class AddOracleRegistryEntries extends CustomCodeAction {

    /**
     * Order of work: resolve all variables, write the settings key, then the data source list key.
     * The second key is handled even when the first fails, because each block catches its own
     * exceptions.
     */
    public void install(InstallerProxy ip) throws InstallException {
        // Every local starts null and is assigned once from substitute before any use.
        String sKey = null;
        String paramDBPort = null;
        String paramDBServer = null;
        String paramUID = null;
        String paramDSN = null;
        String sKeyOracleDSN = null;

        String paramDB = null;
        String driver = null;

        System.out.println("*** AddOracleRegistryEntries ***");

        // substitute replaces the $NAME$ installer variables with their current values; the
        // settings key path comes from CC_REG_KEY and the list key path from CC_REG_KEY_DSN.
        sKey = ip.substitute("$CC_REG_KEY$");
        driver = ip.substitute("$PARAM_DRIVER$");
        paramDB = ip.substitute("$ORACLE_SERVICENAME$");
        paramDBPort = ip.substitute("$PARAM_DB_PORT$");
        paramDBServer = ip.substitute("$PARAM_DB_SERVER$");
        paramUID = ip.substitute("$PARAM_UID$");
        paramDSN = ip.substitute("$PARAM_DSN$");
        sKeyOracleDSN = ip.substitute("$CC_REG_KEY_DSN$");

        // Logs every resolved value to standard output, the user id included, before any registry
        // access.
        System.out.println("  Key: " + sKey);
        System.out.println("  paramDB: " + paramDB);
        System.out.println("  paramDBPort: " + paramDBPort);
        System.out.println("  paramDBServer: " + paramDBServer);
        System.out.println("  paramUID: " + paramUID);
        System.out.println("  paramDSN: " + paramDSN);
        System.out.println("  driver: " + driver);
        System.out.println("  sKeyOracleDSN: " + sKeyOracleDSN);

        // Chooses update or create for the settings key; both branches then write the same names
        // and values, so a change to one list must be made in the other or a fresh install and a
        // reinstall end with different settings. isKeyExist is called outside the try, so anything
        // it throws leaves install.
        if (RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE, sKey)) {
            try {
                System.out.println("Modifying Win Reg Key: " + sKey);
                // The first setString that throws ends this try block, so values after it are not
                // written while those before it stay in the registry.
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "Driver", driver);

                // Values not taken from installer variables are fixed strings, written as text
                // even when they look numeric.
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ArraySize", "60000");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "CatalogOptions", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "Description", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "LockTimeOut", "1");
                // Driver, LogonID, HostName, PortNumber and ServiceName are the only values taken
                // from installer variables; ServerName and TNSNamesFile are written empty.
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "LogonID", paramUID);
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ProcedureRetResults", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "HostName", paramDBServer);
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ServerName", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "TNSNamesFile", "");

                // The port goes in as the substituted string with no numeric check.
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "PortNumber", paramDBPort);
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "SID", "");
                // ServiceName takes the ORACLE_SERVICENAME variable while SID is written empty.
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ServiceName", paramDB);

                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "EnableStaticCursorsForLongData", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "CatalogIncludesSynonyms", "1");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "UseCurrentSchema", "1");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ApplicationUsingThreads", "1");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "EnableScrollableCursors", "1");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "EnableDescribeParam", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "DefaultLongDataBuffLen", "1024");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "LocalTimeZoneOffset", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "EnableNcharSupport", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey,
                        "EnableTimestampWithTimeZone", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ReportRecycleBin", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "DescribeAtPrepare", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "CachedCursorLimit", "32");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "CachedDescLimit", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "LoadBalancing", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ConnectionRetryCount", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ConnectionRetryDelay", "3");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "AlternateServers", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey,
                        "ReportCodepageConversionErrors", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "TimestampEscapeMapping", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ServerType", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "WireProtocolMode", "1");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "GSSClient", "native");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey,
                        "AuthenticationMethod", "1");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "EncryptionMethod", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "TrustStore", "1");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "TrustStorePassword", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "KeyStore", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "KeyStorePassword", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "KeyPassword", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey,
                        "HostNameInCertificate", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey,
                        "ValidateServerCertificate", "1");
            } catch (Exception ex) {
                System.out.println("Exception changin/adding Win Reg Key: " + sKey);
                System.out.println(ex);
            }
        } else {
            try {
                System.out.println("Adding Win Reg Key: " + sKey);
                // The key has to exist before values can be set under it; if createSubKey throws,
                // none of the values below are written.
                RegistryUtil.createSubKey(Registry.HKEY_LOCAL_MACHINE, sKey);

                // Same sequence as the update branch above, value for value.
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "Driver", driver);
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ArraySize", "60000");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "CatalogOptions", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "Description", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "LockTimeOut", "1");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "LogonID", paramUID);
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ProcedureRetResults", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "HostName", paramDBServer);
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ServerName", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "TNSNamesFile", "");

                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "PortNumber", paramDBPort);
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "SID", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ServiceName", paramDB);

                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "EnableStaticCursorsForLongData", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "CatalogIncludesSynonyms", "1");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "UseCurrentSchema", "1");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ApplicationUsingThreads", "1");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "EnableScrollableCursors", "1");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "EnableDescribeParam", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "DefaultLongDataBuffLen", "1024");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "LocalTimeZoneOffset", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "EnableNcharSupport", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey,
                        "EnableTimestampWithTimeZone", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ReportRecycleBin", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "DescribeAtPrepare", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "CachedCursorLimit", "32");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "CachedDescLimit", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "LoadBalancing", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ConnectionRetryCount", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ConnectionRetryDelay", "3");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "AlternateServers", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey,
                        "ReportCodepageConversionErrors", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "TimestampEscapeMapping", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "ServerType", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "WireProtocolMode", "1");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "GSSClient", "native");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey,
                        "AuthenticationMethod", "1");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "EncryptionMethod", "0");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "TrustStore", "1");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "TrustStorePassword", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "KeyStore", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "KeyStorePassword", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey, "KeyPassword", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey,
                        "HostNameInCertificate", "");
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKey,
                        "ValidateServerCertificate", "1");

            } catch (Exception ex) {
                // Same handling as the update branch: print and continue.
                System.out.println("Exception changin/adding Win Reg Key: " + sKey);
                System.out.println(ex);
            }
        }
        // Second key, the data source list: the same single value is written whether or not the
        // key already existed, only creation differs.
        if (RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE, sKeyOracleDSN)) {
            try {
                // The value name is the resolved DSN from PARAM_DSN and its data is a fixed driver
                // description string.
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKeyOracleDSN, paramDSN, "SiteMinder Oracle Wire Protocol");
            } catch (Exception ex) {
                System.out.println("Exception changin/adding Win Reg Key: " + sKeyOracleDSN);
                System.out.println(ex);
            }
        }
        else {
            try {
                System.out.println("Adding Win Reg Key: " + sKeyOracleDSN);
                // Created only when the list key is missing, then the same value is written as in
                // the branch above.
                RegistryUtil.createSubKey(Registry.HKEY_LOCAL_MACHINE, sKeyOracleDSN);
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKeyOracleDSN, paramDSN, "SiteMinder Oracle Wire Protocol");
            } catch (Exception ex) {
                System.out.println("Exception changin/adding Win Reg Key: " + sKeyOracleDSN);
                System.out.println(ex);
            }
        }
        // Printed once both keys have been attempted, whatever the outcome of each.
        System.out.println("*********ExixtingAddOracleRegistryEntries ******************");

    }

    /**
     * Has no uninstall work, so nothing written by install is removed here.
     */
    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    /**
     * Both status messages are empty strings.
     */
    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }
}
