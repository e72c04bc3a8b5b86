/*
 * Registers data sources described in an INI-style list file named by $DSN_INI_FILE$.
 * addDSNsFromFile reads the file line by line and groups the lines into sections. A section's
 * ISODBCDriverDesc= line gives its description; every other non-header line, after installer
 * variable substitution, is added to a '~'-separated attribute string. When a header or the end of
 * the file closes a section with a description, NeteDSN.setDSN is called with it. Open, read and
 * close failures are logged with a message code and raised as NonfatalInstallException.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.jni.odbc.NeteDSN;
import com.talbevel.brlib.utilities.string.SmStringUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class RegDSN extends CustomCodeAction
{

    /**
     * fr is shared between the open, read and close steps of addDSNsFromFile. strPath is set by
     * install before addDSNsFromFile builds NeteDSN from it, so install must run first.
     */
    FileReader fr;
    String strPath;

    public RegDSN()
    {
    }

    public void install(InstallerProxy ip) throws InstallException
    {

        String strList = ip.substitute("$DSN_INI_FILE$");
        strPath = ip.substitute("$INSTALLER_TEMP_DIR$");

        addDSNsFromFile(strList, ip);
    }

    private boolean addDSNsFromFile(String strName, InstallerProxy ip) throws InstallException
    {
        Object[] strFilename = {strName};
        InstallExceptionHandler exceptHandle = null;
        NeteDSN dsnInstaller;
        try
        {
            fr = new FileReader(strName);
        }
        catch (FileNotFoundException err)
        {
            exceptHandle = new InstallExceptionHandler();
            exceptHandle.logMessage("3355",
                    "DSN Registration: File '"+strFilename[0] + "' does not exist.",
                    strFilename);

            // A missing list file is logged under code 3355 and raised as a non-fatal install
            // exception, and no data source is registered.
            throw new NonfatalInstallException("List File not found");
        }
        BufferedReader br = new BufferedReader(fr);
        String strLine = new String();
        String strAttr = new String();
        String strDesc = new String();
        String descIdentifyer = "ISODBCDriverDesc=";

        try
        {
            dsnInstaller = new NeteDSN(strPath);
            while ((strLine = br.readLine()) != null)
            {

                String strLineTrimmed = strLine.trim();
                System.out.println("Evaluating " + strLineTrimmed);
                //Header Check
                if (strLineTrimmed.startsWith("[") && strLineTrimmed.endsWith("]"))
                {
                    System.out.println("This is a header.");
                    // A header flushes the previous section and adds one more '~', so the
                    // attribute string ends in "~~". Example: "[a]", "ISODBCDriverDesc=Drv",
                    // "Host=h", "Port=1", "[b]" calls setDSN("Drv", "Host=h~Port=1~~"). A section
                    // without a description is dropped at the reset. A blank line adds a lone '~'.
                    if (strDesc.length() > 0)
                    {
                        strAttr += "~";
                        System.out.println("calling dll with \n" + strDesc + " \n" + strAttr);
                        dsnInstaller.setDSN(strDesc, strAttr);
                    }
                    //reset attribtues
                    strAttr = new String();
                    strDesc = new String();
                }
                else
                {
                    System.out.println("Not A Header");
                    //variable leveler
                    strLineTrimmed = SmStringUtil.substIAVarInStr(strLineTrimmed, ip);
                    //description check
                    if (strLineTrimmed.startsWith(descIdentifyer))
                    {
                        System.out.println("Found description");
                        // The description is taken after variable substitution. A second
                        // ISODBCDriverDesc= line in the same section replaces the first.
                        strDesc = strLineTrimmed.substring(descIdentifyer.length());
                        System.out.println(strDesc);
                    }
                    else
                    {
                        System.out.println("This is an attribute.");
                        strAttr += strLineTrimmed;
                        strAttr += "~";
                    }
                }
            }
            System.out.println("checking attributes:\n" + strAttr);
            System.out.println("checking the description:\n" + strDesc);
            //We hit eof, lets write the last set.
            if (strDesc.length() > 0)
            {
                strAttr += "~";
                System.out.println("calling dll with \n" + strDesc + " \n" + strAttr);
                dsnInstaller.setDSN(strDesc, strAttr);
            }
        }
        catch (IOException err)
        {
            exceptHandle = new InstallExceptionHandler();
            exceptHandle.logMessage("3356",
                    "DSN Registration: Error reading file '"+strFilename[0] + "'.",
                    strFilename);
            try
            {
                fr.close();
            }
            catch (IOException closeErr)
            {
                // the read error above is the one reported
            }
            throw new NonfatalInstallException("Error reading ini file");
        }
        //exception desired for error in closing stream
        try
        {
            // This close failure is reported under code 3357 even though every setDSN call has
            // already been made.
            fr.close();
        }
        catch (IOException err)
        {
            exceptHandle = new InstallExceptionHandler();
            exceptHandle.logMessage("3357",
                    "DSN Registration: Error closing file '"+strFilename[0] + "'.",
                    strFilename);
            throw new NonfatalInstallException("error closing ini file");
        }
        return true;
    }

    public void uninstall(UninstallerProxy uninstallerProxy) throws NonfatalInstallException
    {

    }

    public String getUninstallStatusMessage()
    {
        return "Remove DSN's";
    }

    public String getInstallStatusMessage()
    {
        return "Create DSN's";
    }
}
