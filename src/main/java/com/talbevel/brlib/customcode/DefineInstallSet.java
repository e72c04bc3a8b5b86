/*
 * Turns the comma-separated list in $CC_BUNDLE_LIST$ into the set of install bundles the installer
 * treats as chosen, using the InstallerResources service. The list is rejoined token by token, and
 * debug lines go to standard output. Uninstall does nothing.
 */
package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;

// Sets the chosen install bundles from the comma-separated $CC_BUNDLE_LIST$
// variable, skipping empty entries.

public class DefineInstallSet 
    extends CustomCodeAction
{
    public DefineInstallSet()
    {
        super();
    }

    public void install(InstallerProxy ip)
                    throws InstallException
    {
        System.out.println("BEGIN DefineInstallSet Talbevel Custom Code Debug Output");
        
        // Current data structures.
        String                      inputFeatures  = null;
        String                      outputFeatures = new String();
        StringTokenizer             stk            = null;
        String                      feature        = null;
        
        inputFeatures = ip.substitute("$CC_BUNDLE_LIST$");
        System.out.println("Input feature list: " + inputFeatures);
        // StringTokenizer folds runs of commas and drops leading and trailing ones, so ",a,,b,"
        // gives tokens a and b and the result "a,b"; tokens are not trimmed, and a null list makes
        // this constructor throw NullPointerException.
        stk = new StringTokenizer(inputFeatures, ",");
        while(stk.hasMoreTokens())
        {
            // Process the feature list.
            feature = stk.nextToken();
            if(feature.length() == 0)
                continue;
            System.out.println("Feature: " + feature);
            // The first token starts the string and each later one is prefixed with a comma, so no
            // leading or trailing comma is produced.
            if(outputFeatures.length() > 0)
                 outputFeatures += "," + feature;
            else outputFeatures  = feature; 
        }

        InstallerResources ir = (InstallerResources) ip.getService
            (
            com.zerog.ia.api.pub.InstallerResources.class
            );

        // An empty or comma-only list reaches this call as an empty string.
        ir.setChosenInstallBundles(outputFeatures);

        System.out.println("END DefineInstallSet Talbevel Custom Code Debug Output");
    }

    public String getInstallStatusMessage()
    {
        return("");
    }

    public void uninstall(UninstallerProxy up)
                      throws InstallException
    {
    }

    public String getUninstallStatusMessage()
    {
        return("");
    }
}
