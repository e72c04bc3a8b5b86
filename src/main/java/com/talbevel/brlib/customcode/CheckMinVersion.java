package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * <p>Class CheckMinVersion ...</p>
 * <br>
 * @param_0 $MINIMUM_VERSION$ - Minimum required version<br>
 * @param_1 $EXISTING_VERSION$ - Existing version<br>
 * <br>
 * @return_0 $MINIMUM_VERSION_CHECK$ - "OK" if the minimum version has been reached or exceeded<br>
 */
public class CheckMinVersion extends CustomCodeAction
{
	/**
	 * Compare Minimum and Existing version numbers to determine if Minimum has been reached or exceeded. 
	 */
  public void install(InstallerProxy ip) throws InstallException
  {
      // Both versions come from installer variables: the required minimum and the one found on the
      // system.
      Version minVersion = new Version(ip.substitute("$MINIMUM_VERSION$"));
      Version existVersion = new Version(ip.substitute("$EXISTING_VERSION$"));
           
      System.out.println("MinimumVersion:");
      minVersion.show();
      System.out.println("ExistingVersion:");
      existVersion.show();
      
      // The existing version is passed first and the minimum second.
      InstallType minCheck = new InstallType(existVersion,minVersion);
      minCheck.sInstallTypeVariable = "$MINIMUM_VERSION_CHECK$";
      minCheck.test();
      
      // Equal, upgrade, or a newer build number counts as "OK". Otherwise whatever test() left in
      // sInstallType is written to $MINIMUM_VERSION_CHECK$.
      if (minCheck.isEqual() || minCheck.isUpgrade() || minCheck.isNewBuildNumberHigher())
      {
          minCheck.sInstallType = "OK";
      }
      
      minCheck.show();
      
      ip.setVariable(minCheck.sInstallTypeVariable,minCheck.sInstallType);

  }

  /**
   * uninstall
   */
  public void uninstall(UninstallerProxy ui) throws InstallException
  {
  }

  /**
   * getInstallStatusMessage
   */
  public String getInstallStatusMessage()
  {
    return "";
  }
  
  /**
   * getUninstallStatusMessage
   */
  public String getUninstallStatusMessage()
  {
    return "";
  }
} // eoc
