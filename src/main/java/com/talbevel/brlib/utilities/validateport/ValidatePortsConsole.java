/*
 * Checks the five port numbers entered in the installer and records whether each can be bound. The
 * authentication, authorization, accounting, administration and monitor port values are parsed as
 * integers and must be pairwise distinct. Each is then bind-tested through
 * ValidatePort.install(int), and the five results are written to the $VALID_..._PORT$ variables as
 * "true" or "false".
 */
package com.talbevel.brlib.utilities.validateport;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ValidatePortsConsole extends CustomCodeAction
{

    public ValidatePortsConsole()
    {
    }

    public void install(InstallerProxy proxy)
        throws InstallException
    {
        boolean authValid = false;
        boolean azValid = false;
        boolean accValid = false;
        boolean admValid = false;
        boolean monValid = false;
        proxy.substitute("$TOTAL_INSTANCE_EXISTS$");
        String authText = new String(proxy.substitute("$AUTHENTICATION_PORT$"));
        String azText = new String(proxy.substitute("$AUTHORIZATION_PORT$"));
        String accText = new String(proxy.substitute("$ACCOUNTING_PORT$"));
        String admText = new String(proxy.substitute("$ADMINISTRATION_PORT$"));
        String monText = new String(proxy.substitute("$ONEVIEWMONITOR_PORT$"));
        // An empty or non-numeric port value makes parseInt throw NumberFormatException, which
        // leaves install without setting any result variable.
        int authPort = Integer.parseInt(authText);
        int azPort = Integer.parseInt(azText);
        int accPort = Integer.parseInt(accText);
        int admPort = Integer.parseInt(admText);
        int monPort = Integer.parseInt(monText);
        ValidatePort validatePort = new ValidatePort();
        // These ten comparisons cover every pair of the five ports. If any two are equal, nothing
        // is tested and no $VALID_..._PORT$ variable is written, so those variables keep whatever
        // values they held before.
        if(authPort != azPort && authPort != accPort && authPort != admPort && authPort != monPort && azPort != accPort && azPort != admPort && azPort != monPort && accPort != admPort && accPort != monPort && admPort != monPort)
        {
            // Ports are tested in order. An InstallException from one probe skips the remaining
            // probes, and the untested flags stay false.
            try
            {
                authValid = validatePort.install(authPort);
                azValid = validatePort.install(azPort);
                accValid = validatePort.install(accPort);
                admValid = validatePort.install(admPort);
                monValid = validatePort.install(monPort);
                System.out.println("Auth" + authValid);
                System.out.println("Az" + azValid);
                System.out.println("Acc" + accValid);
                System.out.println("Adm" + admValid);
                System.out.println("Mon" + monValid);
            }
            catch(InstallException e)
            {
                System.out.println(e.getMessage());
            }
            // Results are stored even after an exception, so a port that was never probed reads as
            // "false".
            ObjectUtils.setIAVariable("$VALID_AUTH_PORT$", String.valueOf(authValid));
            ObjectUtils.setIAVariable("$VALID_AZ_PORT$", String.valueOf(azValid));
            ObjectUtils.setIAVariable("$VALID_ACC_PORT$", String.valueOf(accValid));
            ObjectUtils.setIAVariable("$VALID_ADM_PORT$", String.valueOf(admValid));
            ObjectUtils.setIAVariable("$VALID_MON_PORT$", String.valueOf(monValid));
        }
    }

    public void uninstall(UninstallerProxy proxy)
        throws InstallException
    {
    }

    public String getInstallStatusMessage()
    {
        return "";
    }

    public String getUninstallStatusMessage()
    {
        return "";
    }
}
