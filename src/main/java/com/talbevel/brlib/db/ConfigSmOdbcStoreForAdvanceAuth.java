/*
 * Passes database settings for the advanced-auth store to SmConsoleAPI setters, driven from the
 * command line. main takes five positional arguments (port, database name, user name, password,
 * key-store flag), keeps the flag in a static field and calls configOdbc. configOdbc creates the
 * console API object, then sets the data source, user name and password in that order. The
 * key-store flag is read from the static field when the data source is set, so it must be assigned
 * before configOdbc runs.
 */
package com.talbevel.brlib.db;

import com.talbevel.sm.smconsole.services.SmConsoleAPI;

public class ConfigSmOdbcStoreForAdvanceAuth
{
    SmConsoleAPI objConsoleAPI = null;
    static final int ODBC_NAME_SPACE = 2;
    static final String EXCEPTION_MSG = "Exception occured ";
    static String isKeyEnabled = null;
    
    /**
     * Fewer than five arguments fail with ArrayIndexOutOfBoundsException before the try block.
     * Exceptions from configOdbc, including NumberFormatException for a non-numeric port, are only
     * printed.
     */
    public static void main(String args[]) {
        String portNumber = args[0];
        String databaseName = args[1];
        String userName = args[2];
        String password = args[3];
        isKeyEnabled = args[4];
        final ConfigSmOdbcStoreForAdvanceAuth objOdbcStoreForAdvanceAuth = new ConfigSmOdbcStoreForAdvanceAuth();
        try {
            objOdbcStoreForAdvanceAuth.configOdbc(databaseName, userName, password, portNumber, isKeyEnabled);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void configOdbc(final String databaseName, final String userName, final String password, final String portNumber, final String isKeyEnabled) throws Exception {
        if (!this.initSmConsole()) {
            System.out.println("Error in initializing SmConsoleAPI");
        }
        // Only validates that the port is numeric; the value itself is not used.
        Integer.parseInt(portNumber);
        this.setDbDataSourceName(databaseName);
        this.setDbUserName(userName);
        this.setDbUserPwd(password);
    }
    
    private boolean initSmConsole() {
        try {
            this.objConsoleAPI = new SmConsoleAPI();
        }
        catch (Exception ex) {
            System.out.println("Exception occured " + ex.getMessage());
            return false;
        }
        return true;
    }
    
    private void setDbDataSourceName(final String databaseName) {
        this.objConsoleAPI.setDbAdvAuthDataSourceName(databaseName);
        // Reads the static field set by main, not the parameter passed to configOdbc. Only the
        // exact lowercase string "true" enables the key store and prepared statements; null or any
        // other value takes the else branch.
        if (ConfigSmOdbcStoreForAdvanceAuth.isKeyEnabled != null && ConfigSmOdbcStoreForAdvanceAuth.isKeyEnabled.equals("true")) {
            this.objConsoleAPI.setKeyStoreNamespace(ODBC_NAME_SPACE);
            this.objConsoleAPI.setDbKeyStoreEnabled(true);
            this.objConsoleAPI.setDbAdvAuthUsePS(true);
        }
        else {
            this.objConsoleAPI.setDbKeyStoreEnabled(false);
            this.objConsoleAPI.setDbKSUsePS(false);
            this.objConsoleAPI.setDbAdvAuthUsePS(false);
        }
        // The advanced-auth store is enabled with the ODBC namespace in both branches.
        this.objConsoleAPI.setAdvAuthStoreNamespace(ODBC_NAME_SPACE);
        this.objConsoleAPI.setDbAdvAuthStoreEnabled(true);
    }
    
    private void setDbUserName(final String userName) {
        this.objConsoleAPI.setDbAdvAuthUserName(userName);
    }
    
    private void setDbUserPwd(final String password) {
        this.objConsoleAPI.setDbAdvAuthPW(password);
    }
}
