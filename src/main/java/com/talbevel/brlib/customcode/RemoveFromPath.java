package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class RemoveFromPath extends CustomCodeAction {

    @Override
    public void install(InstallerProxy installerProxy) {

    }

    @Override
    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {

        /*
        Get the current path string and the path to remove
        Derive the final path string and store in a variable
        On the panel, this variable will serve as input param
        text field, which will be utilized to execute the action
         */

        String tempString = "";
        String sessionVar = "";
        String pathToRemoveString = "";

        sessionVar = uninstallerProxy.substitute("$TEMPVAR_PATH$");
        System.out.println("PATH=" + sessionVar);
        pathToRemoveString = uninstallerProxy.substitute("$PATH_TO_REMOVE$");

        try {
            tempString = removeEntry(sessionVar, pathToRemoveString);
            System.out.println("\n tempString = " + tempString);
            uninstallerProxy.setVariable("$PATH_NEW$", tempString);

        } catch (Exception e) {System.out.println("Error removing from path " + e.getMessage());}

    }

    private static String removeEntry(String path, String entry) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String part : path.split(";", -1)) {
            if (part.equals(entry)) {
                continue;
            }
            if (!first) {
                sb.append(';');
            }
            sb.append(part);
            first = false;
        }
        return sb.toString();
    }

    @Override
    public String getInstallStatusMessage() {
        return "";
    }

    @Override
    public String getUninstallStatusMessage() {
        return "";
    }

}
