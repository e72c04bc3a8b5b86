/*
 * Reads database connection settings and two registry key paths from installer variables, then
 * writes connection values under one key in HKEY_LOCAL_MACHINE and a single named value under the
 * other. Each key is created first when RegistryUtil reports it absent; otherwise its values are
 * overwritten in place. The two keys are handled in turn, the SQL key first and then the DSN key,
 * each in its own try block, so a failure on the first still lets the second run. Uninstall does
 * nothing, so the written entries are left behind.
 */
package com.talbevel.brlib.registry;

import com.ice.jni.registry.Registry;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class AddSqlServerRegistryEntries extends CustomCodeAction
{
	/**
	 * This method is called by the installer when the action is executed. Override this
	 * method in your subclass to implement your action.
	 * 
	 * @param ip Proxy to the installer from which you may access methods to get
	 *        information about the installation.
	 * 
	 * @exception com.zerog.ia.api.pub.InstallException Throw to cause the installer to
	 *            roll back the installation.
	 */
	public void install(InstallerProxy ip) throws InstallException
    {
      System.out.println("***Entering AddSqlServerRegistryEntries ***");
      // Each ip.substitute call resolves a $...$ installer variable to its current text, and each
      // value is echoed to standard output as it is read.
      String paramDB = new String(ip.substitute("$PARAM_DB$"));
      System.out.println("  paramDB: " + paramDB);
      String paramDBPort = new String(ip.substitute("$PARAM_DB_PORT$"));
      System.out.println("  paramDBPort: " + paramDBPort);
      String paramDBServer = new String(ip.substitute("$PARAM_DB_SERVER$"));
      System.out.println("  paramDBServer: " + paramDBServer);
      String paramUID = new String(ip.substitute("$PARAM_UID$"));
      System.out.println("  paramUID: " + paramUID);
      String paramDSN = new String(ip.substitute("$PARAM_DSN$"));
      System.out.println("  paramDSN: " + paramDSN);
      String driver = new String(ip.substitute("$PARAM_DRIVER$"));
      System.out.println("  driver: " + driver);

      // Both key paths are used below as paths under HKEY_LOCAL_MACHINE.
      String sKeyDSN = new String(ip.substitute("$CC_REG_KEY_DSN$"));
      System.out.println("  sKeyDSN: " + sKeyDSN);
      String sKeySQL = new String(ip.substitute("$CC_REG_KEY_SQL$"));
      System.out.println("  Key: " + sKeySQL);

      // The existence check only chooses whether the key must be created first; both branches
      // write the same five values.
      if (RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE, sKeySQL))
      {
        try
        {
          System.out.println("Modifying Win Reg Key: " + sKeySQL); 
          RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKeySQL, "Driver", driver);
          // QuoteID is always the literal "No" and does not depend on any installer variable.
          RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKeySQL, "QuoteID", "No");
          RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKeySQL, "Database", paramDB);
          // Server joins host and port with a comma, e.g. server "db01" and port "1433" give
          // "db01,1433"; an empty port still leaves the trailing comma.
          RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKeySQL, "Server", paramDBServer + "," + paramDBPort);
          RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKeySQL, "LastUser", paramUID);
        }
        catch (Exception e)
        {
          // Any exception is printed and swallowed, so the setString calls after the failing one
          // are skipped and no InstallException reaches the installer to trigger a rollback.
          System.out.println("Exception changin/adding Win Reg Key: " + sKeySQL);
          System.out.println(e);
        }
      }
      else
      {
        try
        {
          System.out.println("Adding Win Reg Key: " + sKeySQL);
          // The key is created before any value is written into it.
          RegistryUtil.createSubKey(Registry.HKEY_LOCAL_MACHINE, sKeySQL);
          RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKeySQL, "Driver", driver);
          RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKeySQL, "QuoteID", "No");
          RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKeySQL, "Database", paramDB);
          RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKeySQL, "Server", paramDBServer + "," + paramDBPort);
          RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKeySQL, "LastUser", paramUID);
        }
        catch (Exception e)
        {
          System.out.println("Exception changin/adding Win Reg Key: " + sKeySQL);
          System.out.println(e);
        }
      }
          // The DSN key gets one value whose name is the DSN variable itself and whose data is a
          // fixed driver description string.
          if (RegistryUtil.isKeyExist(Registry.HKEY_LOCAL_MACHINE, sKeyDSN))
          {
            try
            {
                RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKeyDSN, paramDSN, "SiteMinder SQL Server Wire Protocol");
            }
            catch (Exception e)
            {
              System.out.println("Exception changin/adding Win Reg Key: " + sKeyDSN);
              System.out.println(e);
            }
          }
          else
          {
            try
            {
              System.out.println("Adding Win Reg Key: " + sKeyDSN);
              RegistryUtil.createSubKey(Registry.HKEY_LOCAL_MACHINE, sKeyDSN);
              RegistryUtil.setString(Registry.HKEY_LOCAL_MACHINE, sKeyDSN, paramDSN, "SiteMinder SQL Server Wire Protocol");
            }
            catch (Exception e)
            {
              System.out.println("Exception changin/adding Win Reg Key: " + sKeyDSN);
              System.out.println(e);
            }
          }


      System.out.println("*********Exixting--AddSqlServerRegistryEntries******************");
  }
  
  /**
   * Both status methods return an empty string rather than a description.
   */
  public String getInstallStatusMessage()
  {
    return "";
  }
  
  /**
   * The body is empty, so values written by install are not removed here.
   */
  public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException
  {
  }

  public String getUninstallStatusMessage()
  {
    return "";
  }
}
