/*
 * Configures the console's key store to use an ODBC data source named by three command-line
 * arguments: data source name, user and password. main builds one instance. Its initSmConsole
 * creates the SmConsoleAPI held in objConsoleAPI, and main then applies each setting through
 * getConsoleAPI. With any other argument count, main turns the database key store off instead.
 * Exceptions from the settings are printed, not rethrown.
 */
package com.talbevel.brlib.db;

import com.talbevel.sm.smconsole.services.SmConsoleAPI;

public class ConfigSmOdbcKeyStore {
  SmConsoleAPI objConsoleAPI = null;
  /**
   * These are namespace codes passed to the console: 1 is used for LDAP and 2 for ODBC.
   * ConfigSmOdbcStore defines the same pair.
   */
  static final int LDAP_NAME_SPACE = 1;
  static final int ODBC_NAME_SPACE = 2;
  static final String EXCEPTION_MSG = "Exception occured ";

  public static void main(String[] args) {
    // Arguments are read only when exactly three are given; otherwise they stay null and
    // the count check below handles them.
    String DataSourceName = args.length == 3 ? args[0] : null;
    String user = args.length == 3 ? args[1] : null;
    String pass = args.length == 3 ? args[2] : null;
    ConfigSmOdbcKeyStore kobjOdbcStore = new ConfigSmOdbcKeyStore();
    // A failure is only reported, and main keeps going with objConsoleAPI left null.
    if ((kobjOdbcStore.initSmConsole()) != true) {
      System.out.println("Error in initializing SmConsoleAPI");
    }

    try {
      if (args.length == 3) {
        System.out.println("Correct number of args");

        kobjOdbcStore.getConsoleAPI().setKeyStoreNamespace(ODBC_NAME_SPACE);

        kobjOdbcStore.getConsoleAPI().setDbKSDataSourceName(DataSourceName);
        kobjOdbcStore.getConsoleAPI().setDbKSUserName(user);
        kobjOdbcStore.getConsoleAPI().setDbKSPW(pass);
        // Passing false keeps the key store on the data source, user and password set just above.
        kobjOdbcStore.getConsoleAPI().setDbKSUsePS(false);
        kobjOdbcStore.getConsoleAPI().setLdapKeyStoreEnabled(false);
        kobjOdbcStore.getConsoleAPI().setDbKeyStoreEnabled(true);

        kobjOdbcStore.getConsoleAPI().setPolicyStoreNamespace(LDAP_NAME_SPACE);
        kobjOdbcStore.getConsoleAPI().setDbPolicyStoreEnabled(false);

      } else {
        System.out.println("Incorrect arguments.");

        kobjOdbcStore.getConsoleAPI().setDbKeyStoreEnabled(false);
        kobjOdbcStore.getConsoleAPI().setDbKSUsePS(false);

      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * @return SmConsoleAPI
   */
  public SmConsoleAPI getConsoleAPI() {
    return objConsoleAPI;
  }

  /**
   * Prints the message and returns false when the SmConsoleAPI constructor throws, in which case
   * objConsoleAPI stays null.
   */
  private boolean initSmConsole() {
    try {

      objConsoleAPI = new SmConsoleAPI();
    } catch (Exception e) {
      System.out.println(EXCEPTION_MSG + e.getMessage());
      return false;
    }

    return true;
  }
}
