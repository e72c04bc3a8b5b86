/*
 * Merges a backed-up properties file into a newly installed one and rewrites the new file in
 * place. install loads both files, whose paths come from installer variables, into Properties
 * objects. It then reads the new file's raw text and walks it line by line, so the output keeps
 * the new file's line order, comments and keys. For each key=value line the value is chosen from
 * the two loaded sets by a fixed precedence. Keys found only in the backup are not added. IO
 * errors are printed and not rethrown.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Properties;
import java.util.StringTokenizer;

public class MergePropertyFiles extends CustomCodeAction
{
    public void install(InstallerProxy ip) throws InstallException
    {
        try
        {
            Properties backupProperties = new Properties();
            Properties newProperties = new Properties();
            String backupPropertiesFile = ip.substitute("$BACKUP_PROPERTIES_FILE_PATH$");
            String newPropertirsFile = ip.substitute("$NEW_PROPERTIES_FILE_PATH$");
            File backupfile = new File(backupPropertiesFile);
            File newfile = new File(newPropertirsFile);
            // A missing file only logs a message and leaves its Properties empty, so each key then
            // takes the other file's value. If the new file is missing, reading it at the rewrite
            // step throws, and the outer catch prints that IOException before anything is written.
            if (newfile.exists())
            {
                FileInputStream fis = new FileInputStream(newfile);
                newProperties.load(fis);
                fis.close();
            }
            else
            {
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("New Properties file doesnt exist File Doesnt Exist");
            }

            if (backupfile.exists())
            {
                FileInputStream fis = new FileInputStream(backupfile);
                backupProperties.load(fis);
                fis.close();
            }
            else
            {
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Properties bakup File Doesnt Exist");
            }


            try
            {
                // The whole file is read into memory before the writer below truncates it. Opening
                // the writer first would empty the file before its lines could be read.
                BufferedReader input = new BufferedReader(new StringReader(new String(Files.readAllBytes(newfile.toPath()))));
                String line;

                // append is false, so this empties the file; the empty write and flush add
                // nothing.
                FileWriter fwin = new FileWriter(newfile, false);
                fwin.write("");
                fwin.flush();

                while ((line = input.readLine()) != null)
                {
                    // Comment and blank lines, and lines without '=', are written back unchanged,
                    // with CRLF line endings.
                    if (line.startsWith("#") || line.length() == 0 || line.indexOf("=") < 0)
                    {
                        fwin.write(line + "\r\n");
                        continue;
                    }
                    line = line.trim();
                    int len = line.length();
                    String key = line.substring(0, line.indexOf("=")).trim();
                    String value = line.substring(line.indexOf("="), len);
                    // An absent key becomes "", so the precedence below treats an empty value and
                    // a missing key the same way.
                    String backuppropvalue = backupProperties.getProperty(key) != null ? backupProperties.getProperty(key) : "";
                    String newpropValue = newProperties.getProperty(key) != null ? newProperties.getProperty(key) : "";
                    String finalvalue = "";

                    // Precedence: an empty backup value takes the new one; an empty new value
                    // keeps the backup; values equal when case is ignored keep the backup's
                    // spelling; if either value is exactly "true" the result is "true"; otherwise
                    // the two comma lists are merged.
                    if (backuppropvalue.length() == 0)
                    {
                        finalvalue = newpropValue;
                    }
                    else if (newpropValue.length() == 0)
                    {
                        finalvalue = backuppropvalue;
                    }
                    else if (backuppropvalue.equalsIgnoreCase(newpropValue))
                    {
                        finalvalue = backuppropvalue;
                    }
                    else if (backuppropvalue.equals("true") || newpropValue.equals("true"))
                    {
                        finalvalue = "true";
                    }
                    else
                    {
                        finalvalue = newpropValue;
                        // Each backup token not found in the new value is appended. Example:
                        // backup "a,b,c" and new "a,d" give "a,d,b,c". indexOf matches substrings,
                        // so token "a" also counts as present in a new value of "ab".
                        StringTokenizer st = new StringTokenizer(backuppropvalue, ",");
                        while (st.hasMoreTokens())
                        {
                            String backupToken = st.nextToken();
                            if (newpropValue.indexOf(backupToken) < 0)
                            {
                                finalvalue = finalvalue + "," + backupToken;
                            }
                        }

                    }

                    // Written back as key=value with CRLF. Any original spacing around the '=' is
                    // replaced.
                    line = key + "=" + finalvalue.replace("\\", "\\\\");
                    line = line + "\r\n";
                    fwin.write(line);

                }
                fwin.close();
            }
            catch (FileNotFoundException fnfe)
            {
                // Only FileNotFoundException from opening the writer is caught here; other
                // IOExceptions go to the outer catch.
                fnfe.printStackTrace();
            }
        }
        catch (IOException ie)
        {
            ie.printStackTrace();
        }
    }

    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException
    {

    }

    public String getInstallStatusMessage()
    {
        return "Checking SiteMinder Test Tool...";
    }

    public String getUninstallStatusMessage()
    {
        return "";
    }

}
