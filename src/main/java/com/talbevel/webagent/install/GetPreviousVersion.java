/*
 * Finds the webroots.conf of an earlier WebAgent install and publishes its version and hotfix as
 * $PREVIOUS_VERSION$ and $PREVIOUS_HOTFIX$, which DetermineUpgrade reads. install looks in
 * $INSTALL_PATH$ first and then in its webagent subdirectory; when only the subdirectory has the
 * file, both install-directory variables are moved there. getVersion and getHotfix pass the file
 * and token name to GetValueFromFile through the shared installer variables FILE_TO_READ and
 * TOKEN_NAME, and read the answer back from TOKEN_VALUE. Each lookup must therefore finish before
 * the next one sets those variables. If no file is found, both published values are empty.
 */
package com.talbevel.webagent.install;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.GetValueFromFile;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * This custom code is used to get the version of previous installed WebAgent.
 * 
 */
public class GetPreviousVersion extends CustomCodeAction {
	/**
	 * The file searched for; the two constants below are the keys read from it by
	 * GetValueFromFile.
	 */
	private final String WEB_ROOTS_CONF="webroots.conf";
	private final String SM_VERSION = "SiteMinder Version";
	private final String HOTFIX = "Hotfix";
    /*
     * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
     */
    public void install(InstallerProxy ip) throws InstallException
    {
        System.out.println("GetPreviousVersion.install()");
        String sPreviousVersion="";
        String sPreviousHotfix = "";
        String sInstallPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
        
        File wrFile = new File(sInstallPath + File.separator + WEB_ROOTS_CONF);
        if(wrFile.exists())
        {
        	sPreviousVersion = getVersion(wrFile);
        	// The major version is compared as a number, so "12.52QMR1" counts as after "6QMR2";
        	// within 6 the QMR number is compared as a number ("6QMR5" and "6QMR10" are, "6QMR1" is not),
        	// and other forms fall back to the text. The hotfix is read only in this branch.
        	int iMajor = sPreviousVersion.matches("\\d+.*") ? Integer.parseInt(sPreviousVersion.replaceAll("\\D.*", "")) : 0;
        	// Examples: "12.52QMR1" gives major 12, so the hotfix is read. "6QMR1" gives QMR 1, so
        	// it is not. "6.1" does not match the QMR form, and in text order it comes before
        	// "6QMR2" because '.' sorts before 'Q', so no hotfix is read. A version that does not
        	// start with a digit gets major 0 and no hotfix.
        	if(iMajor > 6 || (iMajor == 6 && (sPreviousVersion.matches("6QMR\\d+.*")
        	        ? Integer.parseInt(sPreviousVersion.replaceAll("^6QMR(\\d+).*", "$1")) >= 2
        	        : sPreviousVersion.compareTo("6QMR2") >= 0)))
        	{
        	    sPreviousHotfix = getHotfix(wrFile);
        	}
        }
        else
        {
        	wrFile = new File(sInstallPath + File.separator + "webagent" + File.separator + WEB_ROOTS_CONF);
        	if(wrFile.exists())
            {
            	sPreviousVersion = getVersion(wrFile);
            	// Set the install path to the webagent subdirectory
            	ip.setVariable("$INSTALL_PATH$", sInstallPath + File.separator + "webagent");
            	// $USER_INSTALL_DIR$ is moved together with $INSTALL_PATH$ so both point at the
            	// subdirectory that holds the file.
            	ip.setVariable("$USER_INSTALL_DIR$", sInstallPath + File.separator + "webagent");
            	
            }
        }

        // Both values are set on every run, even when empty; an empty version is what makes
        // DetermineUpgrade refuse the upgrade.
        ip.setVariable("$PREVIOUS_VERSION$", sPreviousVersion);
        ip.setVariable("$PREVIOUS_HOTFIX$", sPreviousHotfix);

    }

    private String getVersion(File file)
    {
    	System.out.println("GetPreviousVersion.getVersion()");
        String sVersion = "";
        ObjectUtils.setIAVariable("FILE_TO_READ", file.toString());
        ObjectUtils.setIAVariable("TOKEN_NAME", SM_VERSION);
    	// GetValueFromFile.install runs with the proxy held statically by CustomCodeAction and
    	// reads its inputs from the two variables set just above.
    	InstallerProxy installerProxy = CustomCodeAction.installerProxy;
        try{
        	GetValueFromFile getValue = new GetValueFromFile();
        	getValue.install(installerProxy);
        	// TOKEN_VALUE is read only after the lookup has run; on InstallException the version
        	// stays "".
        	sVersion = ObjectUtils.getIAStringVariable("TOKEN_VALUE"); 	
        }
        catch(InstallException ie)
        {
			// A failed version lookup is logged and yields "", which DetermineUpgrade treats as no
			// existing install.
			System.err.println("Unable to get version from file " + file.toString());
    		ie.printStackTrace();
    		return sVersion;
        }
        return sVersion;
    }

    private String getHotfix(File file)
    {
        System.out.println("GetPreviousVersion.getHotfix()");
        String sHotfix = "";
        ObjectUtils.setIAVariable("FILE_TO_READ", file.toString());
        ObjectUtils.setIAVariable("TOKEN_NAME", HOTFIX);
        InstallerProxy installerProxy = CustomCodeAction.installerProxy;
        try{
            GetValueFromFile getValue = new GetValueFromFile();
            getValue.install(installerProxy);
            sHotfix = ObjectUtils.getIAStringVariable("TOKEN_VALUE");   
        }
        catch(InstallException ie)
        {
            // A failed hotfix lookup yields "", which DetermineUpgrade's conversion pads to "00".
            ie.printStackTrace();
            return sHotfix;
        }
        
        return sHotfix;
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
