package com.talbevel.brlib.utilities.string;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * This class generates the random or 
 * unique string. The value will be assigned
 * to the property $RANDOM_GEN_PWD$  
 *
 */
public class GenerateRandomPassword extends CustomCodeAction
{
    /**
     * Additional Constructor for the class
     */
    public GenerateRandomPassword()
    {
        super();
    }
    
    public String getInstallStatusMessage()
    {
        return null;
    }

    public String getUninstallStatusMessage()
    {
        return null;
    }

    /**
     * Override of install method
     */
    public void install(InstallerProxy ip) throws InstallException
    {  
        System.out.println("Start the generation here...");  
        ip.setVariable("$RANDOM_GEN_PWD$", nextSessionId());  
        System.out.println("End the generation here...");
    }
    /**
     * A single shared SecureRandom serves all calls and is thread-safe.
     */
    static SecureRandom random = new SecureRandom();

    public static String nextSessionId() {
      // 70 random bits in base 20 use digits 0-9 and lowercase a-j. 20^17 exceeds 2^70, so the
      // result is at most 17 characters. Leading zeros are dropped, so it can be shorter.
      return new BigInteger(70, random).toString(20);
    }

    /**
     * Override uninstall
     */
    public void uninstall(UninstallerProxy up) throws InstallException
    {   
    }
}
