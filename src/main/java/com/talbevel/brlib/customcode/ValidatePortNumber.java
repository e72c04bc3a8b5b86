package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.string.StringUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Checks the port in $PORT_NUMBER$ and whether something on $HOST_NAME$ already accepts
 * connections on it. Results go to PORT_NUMERIC, PORT_VALID and PORT_AVAILABLE.
 */
public class ValidatePortNumber extends CustomCodeAction
{
    String sPortNumner ;
    int portNumber;
    boolean isPortNumeric = true;
    final String LABEL = "Invalid port number!";
    final String TITLE = "Validating port number...";
    String errorMessage = "";
    boolean isPortNumberAvailable = false;

    /**
     * Install Method.
     *
     * This method is called by the installer engine program to  complete the installation from this panel
     * component.
     *
     * This will validate the port number entered by the user. If the user had not
     * entered a valid port number, then it will display the error message.
     *
     * @param ip the instance of the <code>InstallerApi</code> class
     * @exception InstallException if anything goes wrong.
     * @see InstallerProxy
     */
    public void install(InstallerProxy ip) throws InstallException {
        sPortNumner = ip.substitute("$PORT_NUMBER$");
        boolean isGood = isValidPort();
        installerProxy.setVariable("PORT_NUMERIC",Boolean.toString(isPortNumeric));
        // Availability is probed only for an in-range port. Otherwise isPortNumberAvailable keeps
        // its false default.
        if(isGood)
            isPortNumberAvailable = isPortFreee();
        // The dialog is shown on every outcome. errorMessage holds the last message a check set,
        // or "" if none did.
        ObjectUtils.showDialogMessage(TITLE, LABEL, errorMessage, installerProxy);
        // GO_TO_NEXT is always "true" here, so the outcome travels only in the PORT_* variables.
        ip.setVariable("GO_TO_NEXT", "true");
        installerProxy.setVariable("PORT_VALID", Boolean.toString(isGood));
        installerProxy.setVariable("PORT_AVAILABLE",Boolean.toString(isPortNumberAvailable));
    }

    /**
     * Returns true only for a numeric value from 1 to 65535. A non-numeric value clears
     * isPortNumeric and sets a message. A numeric value outside the range returns false and also
     * sets a message.
     */
    private boolean isValidPort(){
        boolean flag = false;
        try{
            if(StringUtils.isNumeric(sPortNumner)){
                portNumber  = Integer.parseInt(sPortNumner);
                if ((portNumber>=1)&&(portNumber<=65535)){
                    flag  = true;
                    System.out.println ("Port number is Valid");
                }else{
                    errorMessage = "Port number must be between 1 and 65535. Provide a valid port number.";
                }
            }else{
                isPortNumeric = false;
                errorMessage = "Port number must be numeric and it must be between 1 and 65535. Provide a valid port number.";
            }
        }
        catch(NumberFormatException e){
            // Reached when parseInt rejects a string that passed isNumeric, such as "99999999999",
            // which is beyond int range.
            errorMessage = "Port number must be between 1 and 65535. Provide a valid port number.";
        }
        return flag;
    }

    /**
     * Returns true when no resolved address of the host accepts a connection on the port. An empty
     * or unresolvable host name returns false with a message.
     */
    private boolean isPortFreee(){
        boolean flag = true;
        String hostName = installerProxy.substitute("$HOST_NAME$");
        Socket socket = null;
        InetAddress[] addresses;
        if (!hostName.equals("")){
            try{
                // resolve all addresses of the host
                addresses = InetAddress.getAllByName(hostName);
                System.out.println(addresses.length);
                // Stops at the first address that accepts a connection. When none accept,
                // errorMessage keeps the "No Service" text from the last attempt.
                for(int i=0;i<addresses.length;i++){
                    System.out.println(addresses[i]);
                    try {
                        // a successful connection means a service already listens on the port
                        socket = new Socket(addresses[i], portNumber);
                        errorMessage = "A Service is already running at "+portNumber+". To continue using the port "+portNumber+" , stop the service already running on it or you could re-enter a new port number.";
                        flag = false;
                        break;
                    }
                    catch (IOException ex) {
                        errorMessage = "No Service is running on the provided " + portNumber + ".";
                    }
                }
            }
            catch(UnknownHostException uHE){
                flag =  false;
                errorMessage = "Unable to resolve hostname, Make sure to provided a valid hostname.";
            }
            finally{
                try {
                    // socket is assigned only when a connection succeeds, so only that one
                    // connection is closed here.
                    if(socket != null)
                        socket.close();
                }
                catch (IOException ex1) {
                    System.out.println ("Unable to close the socket: May be Connection was not established, as port"+portNumber+" was free and no service must be running");
                }
            }
        }
        else{
            flag = false;
            errorMessage = "Hostname cannot be left empty";
        }
        return flag;
    }
    /**  Uninstall Method
     *
     * This methos is called by the uninstaller engine program to get the uninstall parameters.
     * In this custom action there are no parameters, so, it returns with out any processing
     *
     * @param up the instance of the UninstallerProxy class
     * @exception InstallException if anything goes wrong.
     * @see InstallerProxy
    */

    public void uninstall(UninstallerProxy up) throws InstallException
    {


    }

    /**
     * This method is launched by worker thread during the install of the CustomAction
     * Return value of this method appears on progress screen when installer is installing
     *
     * @return the String object
     */

    public String getInstallStatusMessage()
    {
        return "Verifying Port...";
    }

    /**
     * This method is launched by worker thread during the uninstall of the CustomAction
     * Return value of this method appears on progress screen when uninstaller is running
     *
     * @return the String object
     */

    public String getUninstallStatusMessage()
    {

        return "";
    }
}
