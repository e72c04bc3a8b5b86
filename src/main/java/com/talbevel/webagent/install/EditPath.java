/*
 * On uninstall, rewrites a saved PATH value by swapping the install directory for a replacement
 * text, and stores the result in $EDITED_PATH$; install only logs.
 */
package com.talbevel.webagent.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class is to revert back to the original or user specified install directory PATH value by re editing the PATH
 * <P>
 */
public class EditPath extends CustomCodeAction
{
    public void install(InstallerProxy ip) throws NonfatalInstallException
    {
        System.out.println("EditPath.install() - does nothing");
    }
    public void uninstall(UninstallerProxy up) throws NonfatalInstallException
    {
        System.out.println("EditPath.uninstall()");
        String sOriginalValKey = new String("$PATH_VALUE$");
        String sUserChoseInstDirPathKey = new String("$INST_DIR_PATH$");
        String sReplacementKey = new String("$REPLACEMENT_VALUE$");
        String sEditedPath = new String("$EDITED_PATH$");
        // substitute resolves each $...$ name to its current value before the edit.
        String sPath = up.substitute(sOriginalValKey);
        String sReplacement = up.substitute(sReplacementKey);
        String sInstPath = up.substitute(sUserChoseInstDirPathKey);

        System.out.println("*******************************************************");
        System.out.println("Path:" + sPath);
        System.out.println("sReplacement :" + sReplacement);
        System.out.println("sInstPath :" + sInstPath);
        // String.replace is literal, not a regular expression, and rewrites every occurrence, so
        // the install directory is also replaced where it appears inside a longer path entry.
        String sEditedValue = sPath.replace(sInstPath, sReplacement);
        System.out.println("Path after edition :" + sEditedValue);
        // The original $PATH_VALUE$ is left untouched; only the new variable receives the edited
        // text.
        up.setVariable(sEditedPath, sEditedValue);
    }
    public String getUninstallStatusMessage()
    {
        return "Uninstalling SiteMinder Web Agent...";

    }
    public String getInstallStatusMessage()
    {
        return "";
    }
}
