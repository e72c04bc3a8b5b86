/*
 * Decides whether an existing WebAgent install may be upgraded or reinstalled, and publishes that
 * decision for later installer steps. install reads $PREVIOUS_VERSION$ and $PREVIOUS_HOTFIX$,
 * which GetPreviousVersion writes. It turns them into one dotted x.xx.xxxx.xxx string with
 * convertProductVersion and hands that string to determineUpgrade. determineUpgrade picks a rule
 * from the leading major number: 4.x and 5.x are compared with minimum versions read from
 * installer variables, 6.x and 12.x are always accepted, and anything else is refused. The outcome
 * goes to $ALLOW_UPGRADE_OR_REINSTALL$ as "true" or "false", and the converted version goes to
 * $EXISTING_VERSION$, which ProcessAfterDataMove reads.
 */
package com.talbevel.webagent.install;

import com.talbevel.brlib.customcode.InstallType;
import com.talbevel.brlib.customcode.Version;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class is used to compare the version of previously installed WebAgent and decide whether to allow 
 * to upgrade, or simply allow to reinstall with same version.
 * 
 */
public class DetermineUpgrade extends CustomCodeAction
{
    /*
     * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
     */
    public void install(InstallerProxy ip) throws InstallException
    {
        System.out.println("DetermineUpgrade.install()");
        String sPreviousVersion = ObjectUtils.getIAStringVariable("$PREVIOUS_VERSION$");
        String sPreviousHotfix = ObjectUtils.getIAStringVariable("$PREVIOUS_HOTFIX$");
        ObjectUtils.getIAStringVariable("$HOTFIX$");
        // An empty previous version converts to "", which determineUpgrade refuses, so a machine
        // with no earlier install gets "false".
        String sExistingVersion = convertProductVersion(sPreviousVersion,sPreviousHotfix);
        if(determineUpgrade(sExistingVersion, sPreviousHotfix))
        {
            ip.setVariable("$ALLOW_UPGRADE_OR_REINSTALL$", "true");
        }
        else
        {
            ip.setVariable("$ALLOW_UPGRADE_OR_REINSTALL$", "false");
        }
        // This is set even when it is empty. ProcessAfterDataMove compares it with
        // "5.00.0200.000".
        ip.setVariable("$EXISTING_VERSION$", sExistingVersion);

    }
    /**
     * Convert a version such as [major]QMR[build] plus the hotfix to x.xx.xxxx.xxx format.
     * @param sVersion
     * @param sHotfix
     * @return converted version string.
     */
    private String convertProductVersion(String sVersion, String sHotfix)
    {
        System.out.println("DetermineUpgrade.convertProductVersion()");
        String sNewVersion = "";

        // The empty result returned here is what marks "no existing install" in every later check.
        if(sVersion.equals(""))
            return sNewVersion;

        // indexOf <= 0 sends both a missing marker and one at position 0 down this path, so "QMR"
        // must follow at least one character before the string is split. Strings sent here are
        // passed unchanged to Version's own parsing.
        if(sVersion.indexOf("QMR") <= 0 && sVersion.indexOf("qmr") <= 0)
        {
            sNewVersion = (new Version(sVersion)).sVersion;  

        }
        else
        {
            int iPosOfQMR = sVersion.indexOf("QMR");
            // Uppercase is tried first, and the lowercase search runs only when "QMR" is absent or
            // leading. Both spellings are three characters long, so the length of "QMR" gives the
            // build offset for either one.
            if(iPosOfQMR <= 0)
            {
                iPosOfQMR = sVersion.indexOf("qmr");
            }
            String sQMR = new String("QMR");
            int iStartPos = iPosOfQMR + sQMR.length();
            // The hotfix is padded to two digits so it can sit after the build in the four-digit
            // field; an empty hotfix becomes "00".
            if(sHotfix.equals(""))
            {
                sHotfix = "00";
            }
            else if(sHotfix.length() < 2)
            {
                sHotfix = "0" + sHotfix;
            }
            
            // Example: "5QMR2" with hotfix "1" gives build "2", padded below to "02", and hotfix
            // "01". A build that is not an integer makes parseInt throw NumberFormatException,
            // which nothing here catches. Builds of 10 or more and hotfixes of two or more
            // characters are used as they are, so longer values widen the field.
            String sBuild = sVersion.substring(iStartPos).trim();
            // In case build number is one digit, make it 2
            if(Integer.parseInt(sBuild) < 10)
            {
                sBuild = "0" + sBuild;
            }
            
            // Continuing the example: "5" + ".00." + "02" + "01" + ".000" gives "5.00.0201.000".
            // With no hotfix, "5QMR2" gives "5.00.0200.000".
            sNewVersion = sVersion.substring(0, iPosOfQMR) + ".00." + sBuild + sHotfix + ".000"; 
        }
        
        System.out.println("Convert " + sVersion + " Hotfix " + sHotfix + " as " + sNewVersion);
        
        return sNewVersion;

    }
    
    
    /**
     * Determine upgrade
     * @param sExistingVersion
     * @return if allow upgrade from the existing version, return true; otherwise, return false.
     */
    private boolean determineUpgrade(String sExistingVersion, String sPreviousHotfix)
    {
        System.out.println("DetermineUpgrade.determineUpgrade()");
        System.out.println("sExistingVersion = " + sExistingVersion);
        
        // Require existing version
        boolean bAllowUpgradeOrReinstall = false;
        // With no existing version there is nothing to upgrade or reinstall, so the result is
        // false.
        if(sExistingVersion.equals(""))
            return bAllowUpgradeOrReinstall;
        
        String s4xMinVer = ObjectUtils.getIAStringVariable("$4X_MIN_VERSION$");  // Minimum version that supports upgrade
        String s5xMinVer = ObjectUtils.getIAStringVariable("$5X_MIN_VERSION$");
        ObjectUtils.getIAStringVariable("$6X_MIN_VERSION$");
        ObjectUtils.getIAStringVariable("$12X_MIN_VERSION$");
        
        if(sExistingVersion.startsWith("4."))
        {
            // A missing or empty 4.x minimum leaves the result false, so every 4.x install is
            // refused.
            if(s4xMinVer != null && !s4xMinVer.equals(""))
            {
                // The minimum goes through the same conversion, using the existing install's
                // hotfix, so both sides share one layout before they are compared.
                s4xMinVer = convertProductVersion(s4xMinVer, sPreviousHotfix);
                Version existingVersion = new Version(sExistingVersion);
                Version minVersion = new Version(s4xMinVer);
                
                InstallType it = new InstallType(existingVersion, minVersion);
                // The install is accepted when InstallType reports the existing version as an
                // upgrade or as equal relative to the minimum.
                if(it.isUpgrade() || it.isEqual())
                {
                    bAllowUpgradeOrReinstall = true;
                    System.out.println("OK for upgrading.");
                }
                else
                {
                    System.out.println("***Don't support upgrade from version " + sExistingVersion);
                }
            }
        }
        else if(sExistingVersion.startsWith("5."))
        {
            // Same rule as the 4.x branch, using the 5.x minimum variable.
            if(s5xMinVer != null && !s5xMinVer.equals(""))
            {
                s5xMinVer = convertProductVersion(s5xMinVer, sPreviousHotfix);
                Version existingVersion = new Version(sExistingVersion);
                Version minVersion = new Version(s5xMinVer);
                InstallType it = new InstallType(existingVersion, minVersion);
                if(it.isUpgrade() || it.isEqual())
                {
                    bAllowUpgradeOrReinstall = true;
                    System.out.println("OK for upgrading.");
                }
                else
                {
                    System.out.println("***Don't support upgrade from version " + sExistingVersion);
                }
            }
        }
        else if(sExistingVersion.startsWith("6."))
        {
            // Every 6.x and 12.x version is accepted without any comparison.
            bAllowUpgradeOrReinstall = true;
        }
        else if(sExistingVersion.startsWith("12."))
        {
            bAllowUpgradeOrReinstall = true;
        }
        
        // Any other major, such as "7." or a version with no dot, falls through with false.
        return bAllowUpgradeOrReinstall;
    }
    /*
     * (non-Javadoc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
     */
    public void uninstall(UninstallerProxy up) throws InstallException
    {
    }

    /*
     * (non-Javadoc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage()
    {
        // Empty status text for this action.
        return "";
    }

    /*
     * (non-Javadoc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage()
    {
        return "";
    }

}
