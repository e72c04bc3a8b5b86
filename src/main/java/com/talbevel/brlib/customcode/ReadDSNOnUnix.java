package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * Custom Code action that reads a key value of a dsn from the odbc ini file on unix.
 */
public class ReadDSNOnUnix extends CustomCodeAction
{

    /**
     * Reads the value from the key from system_odbc.ini and returns the value as a String.
     *
     * @param keyRoot sets the root key to read. This IS THE DSN NAME
     * @param key     key beneath dsnRoot to read. Specifies the type IE; Driver
     * @return String containing the current value of the key found in the system_odbc.ini file located in the db directory under $NETE_PS_ROOT$
     */
    public static String readINIFile(String keyRoot, String key)
    {
        // The file is always read from $NETE_PS_ROOT$/db/system_odbc.ini.
        String tmpDsnRoot = ObjectUtils.getIAStringVariable("$NETE_PS_ROOT$");
        String tmpIniFilePath = tmpDsnRoot + File.separator + "db" + File.separator + "system_odbc.ini";

        File dsnFile = new File(tmpIniFilePath);
        ArrayList tmpIniFileContent = FileUtils.loadFileIntoArrayList(dsnFile);
        for (int loop = 0; loop < tmpIniFileContent.size(); loop++)
        {
            // The header is matched by substring, so "[name]" can appear anywhere in the line.
            String record = "[" + keyRoot + "]";
            if (((String) tmpIniFileContent.get(loop)).contains(record))
            {
                String currentLine = "";
                for (int innerLoop = loop + 1; innerLoop < tmpIniFileContent.size(); innerLoop++)
                {

                    currentLine = (String) tmpIniFileContent.get(innerLoop);

                    // The name before the first '=' must equal the key once trimmed. The value is
                    // everything after the first '=', trimmed. Example: "Driver=/lib/x.so" gives
                    // "/lib/x.so", and a matching line without '=' gives "".
                    String splitLine[] = currentLine.split("=", 2);
                    if (splitLine[0].trim().equals(key))
                    {
                        String retval = "";

                        if (splitLine.length > 1)
                        {
                            retval = splitLine[1].trim();
                        }

                        return retval;
                    }
                    else if (currentLine.startsWith("["))
                    {
                        //we got to a new header without finding the value
                        return "";
                    }

                    loop++;
                }
            }

        }

        // A missing section or key returns "", the same as an empty value, so callers cannot tell
        // the two apart.
        return "";
    }

    /**
     * Reads the section name from $CC_DSN_ROOT_KEY$ and the key from $CC_DSN_KEY$, then stores the
     * found value in $CC_DSN_KEY_VALUE$.
     */
    public void install(InstallerProxy ip) throws InstallException
    {
        System.out.println("Inside CreateDSNOnUnix");
        String keyRoot = "";
        String keyRootVar = "$CC_DSN_ROOT_KEY$";

        //the key from the ini file containing the value to be read (IE; Driver)
        String key = "";
        String keyVar = "$CC_DSN_KEY$";

        //set variables from the install commandline
        keyRootVar = ip.substitute(keyRootVar);
        keyVar = ip.substitute(keyVar);

        //read in the selected key value
        String value = readINIFile(keyRootVar, keyVar);
        ip.setVariable("$CC_DSN_KEY_VALUE$", value);

    }

    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException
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
