/*
 * Points the console's policy store at an ODBC data source and sets up the key store from
 * command-line arguments. The first five arguments are required: port, data source name, user,
 * password and a key-store flag. A sixth argument that is not "true" makes the key store use the
 * seventh to ninth arguments as its own data source, user and password. main applies these
 * key-store settings first, then calls configOdbc for the policy store, then applies default
 * key-store settings when fewer than six arguments were given. Exceptions during the settings are
 * printed rather than rethrown.
 */
package com.talbevel.brlib.db;

import com.talbevel.sm.smconsole.services.SmConsoleAPI;

public class ConfigSmOdbcStore {
  SmConsoleAPI objConsoleAPI = null;
  static final int LDAP_NAME_SPACE = 1;
  static final int ODBC_NAME_SPACE = 2;
  static final String EXCEPTION_MSG = "Exception occured ";
  /**
   * isKeyEnabled holds args[4], and only the exact string "true" enables the database key store.
   */
  static String isKeyEnabled = null;
  static String useDefKeyStore = null;

  public static void main(String[] args) {
    // With fewer than five arguments these reads throw before anything is configured, because they
    // sit outside any try.
    String port = args[0];
    String DataSourceName = args[1];
    String user = args[2];
    String pass = args[3];
    isKeyEnabled = args[4];
    String enableSignedJava = null;
    String fipsMode = null;
    String tokenPassword = null;
    String DataSourceNameKS = null;
    String userId = null;
    String pwd = null;
    ConfigSmOdbcStore kobjOdbcStore = new ConfigSmOdbcStore();
    if ((kobjOdbcStore.initSmConsole()) != true) {
      System.out.println("Error in initializing SmConsoleAPI");
    }
    if (args.length > 5) {
      // Ten or more arguments skip every key-store setting here. The check after configOdbc skips
      // them too, because the count is not under six.
      if (args.length > 9) {
        System.out.println("DEBUG:ConfigSmOdbcStore: Insufficient arguments");
      } else {

        useDefKeyStore = args[5];
        if ((isKeyEnabled != null) && (isKeyEnabled.equals("true"))) {
          kobjOdbcStore.getConsoleAPI().setKeyStoreNamespace(ODBC_NAME_SPACE);
          kobjOdbcStore.getConsoleAPI().setDbKeyStoreEnabled(true);
          if ((null == useDefKeyStore) || useDefKeyStore.equals("true")) {

            kobjOdbcStore.getConsoleAPI().setDbKSUsePS(true);

          } else {
            // With fewer than nine arguments, reading them throws, the error is printed and the
            // key store falls back to the policy store's data source.
            kobjOdbcStore.getConsoleAPI().setDbKSUsePS(false);
            try {
              DataSourceNameKS = args[6];
              userId = args[7];
              pwd = args[8];
              kobjOdbcStore.setKSDbDataSourceInfo(DataSourceNameKS, userId, pwd);
            } catch (Exception ex) {
              ex.printStackTrace();
              kobjOdbcStore.getConsoleAPI().setDbKSUsePS(true);
            }
          }

        } else {
          // The key store moves to the LDAP namespace. The later else branch repeats the two
          // database-off settings but leaves LDAP enabled.
          kobjOdbcStore.getConsoleAPI().setDbKeyStoreEnabled(false);
          kobjOdbcStore.getConsoleAPI().setDbKSUsePS(false);
          kobjOdbcStore.getConsoleAPI().setKeyStoreNamespace(LDAP_NAME_SPACE);
          kobjOdbcStore.getConsoleAPI().setLdapKeyStoreEnabled(true);

        }

      }

    }
    try {

      // If the port is not numeric, parseInt throws here. The LDAP-disable and key-store defaults
      // that follow are then skipped, and the error is printed.
      kobjOdbcStore.configOdbc(DataSourceName, user, pass, port);

      kobjOdbcStore.getConsoleAPI().setLdapPolicyStoreEnabled(false);
      if ((isKeyEnabled != null) && (isKeyEnabled.equals("true"))) {
        // with six or more arguments the key store was configured above
        if (args.length < 6) {

          kobjOdbcStore.getConsoleAPI().setKeyStoreNamespace(ODBC_NAME_SPACE);
          kobjOdbcStore.getConsoleAPI().setDbKeyStoreEnabled(true);

          kobjOdbcStore.getConsoleAPI().setDbKSUsePS(true);

        }
      } else {
        kobjOdbcStore.getConsoleAPI().setDbKeyStoreEnabled(false);
        kobjOdbcStore.getConsoleAPI().setDbKSUsePS(false);

      }
    }

    catch (Exception ex) {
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
   * Sets the policy store's data source, user and password and switches it to the ODBC namespace.
   * The port is only checked and is never passed on.
   */
  public void configOdbc(String DataSourceName, String user, String pass,
      String port) throws Exception {
    // rejects a non-numeric port
    Integer.parseInt(port);

    setDbDataSourceName(DataSourceName);
    setDbUserName(user);
    setDbUserPwd(pass);

  }

  private boolean initSmConsole() {
    try {

      objConsoleAPI = new SmConsoleAPI();
    } catch (Exception e) {
      System.out.println(EXCEPTION_MSG + e.getMessage());
      return false;
    }

    return true;
  }

  /**
   * Stores the key store's own connection details. It is called only when the sixth argument is
   * not "true".
   */
  private void setKSDbDataSourceInfo(String datasourceNameKS, String userId,
      String pwd) {

    objConsoleAPI.setDbKSDataSourceName(datasourceNameKS);
    objConsoleAPI.setDbKSUserName(userId);
    objConsoleAPI.setDbKSPW(pwd);

  }

  /**
   * Besides the name, this also selects the ODBC namespace and enables the database policy store,
   * so configOdbc needs no separate step for those.
   */
  private void setDbDataSourceName(String datasourceName) {

    objConsoleAPI.setDbPSDataSourceName(datasourceName);

    objConsoleAPI.setPolicyStoreNamespace(ODBC_NAME_SPACE);

    objConsoleAPI.setDbPolicyStoreEnabled(true);

  }

  private void setDbUserName(String userId) {

    objConsoleAPI.setDbPSUserName(userId);
  }

  private void setDbUserPwd(String pwd) {

    objConsoleAPI.setDbPSPW(pwd);
  }
}
