/*
 * Adds EnableNcharSupport=0 to the NSora entry of db/system_odbc.ini under $NETE_PS_ROOT$, but
 * only when $INSTALL_TYPE$ is REINSTALL or UPGRADE. install stores the proxy, then readIAValues
 * replaces the default fields with installer variables, then AddAttributeInDSN rebuilds the file
 * as a list of lines and writes it back. readIAValues must run after m_ip is set, because it reads
 * through it.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

public class ModifyINIFileOnUnix extends CustomCodeAction
{
    private static final String NETE_PS_ROOT_MATCH = "nete_ps_root";
    /**
     * These defaults are replaced by readIAValues on every install before they are used.
     */
    private String m_netePSRoot = "C:\\";
    private String m_installtype = "INSTALL";
    ArrayList<String> m_origiginalFileContents = null;
    private InstallerProxy m_ip = null;

    public static void main(String[] args)
    {


    }

    public void install(InstallerProxy ip) throws InstallException
    {
        System.out.println("Inside ModifyINIFileOnUnix");
        m_ip = ip;
        readIAValues();
        // Any other install type, including the default INSTALL, leaves the file untouched.
        if (m_installtype.equals("REINSTALL") || m_installtype.equals("UPGRADE"))
        {
            System.out.println("AddAttributeInDSN adding new paramter EnableNcharSupport=0");
            AddAttributeInDSN("NSora", "EnableNcharSupport", "0");
        }

    }

    /**
     * Copies each line into buffer. When a section holds a non-header line containing driver but
     * no following line containing attributeName, it inserts attributeName=newAttributeValue
     * before the first header, blank line or last line after it. Example: "Driver=/x/NSora.so",
     * "Host=h", "" becomes "Driver=/x/NSora.so", "Host=h", "EnableNcharSupport=0", "". The
     * attribute search stops only at a header, so an attribute found after a blank line still
     * counts as present.
     */
    private void AddAttributeInDSN(String driver, String attributeName, String newAttributeValue)
    {
        boolean driverFound = false;
        boolean columnFound = false;
        ArrayList buffer = new ArrayList();
        System.out.println("Entered AddAttributeInDSN");
        String dsnfileName = m_netePSRoot + File.separator + "db" + File.separator + "system_odbc.ini";
        File dsnFile = new File(dsnfileName);
        ArrayList ctxProperties = FileUtils.loadFileIntoArrayList(dsnFile);


        for (int i = 0; i < ctxProperties.size(); i++)
        {
            String currentRec = ((String) ctxProperties.get(i));
            // Substring match: any line containing driver, except a section header, marks the
            // section as found.
            if (currentRec.contains(driver) && !currentRec.startsWith("["))
            {
                driverFound = true;
                for (int j = i+1; j < ctxProperties.size(); j++)
                {
                    String currentLine = ((String) ctxProperties.get(j));

                    if (currentLine.contains(attributeName))
                    {
                        columnFound = true;
                    }
                    if(currentLine.startsWith("["))
                    {
                        break;
                    }

                }
            }

            // end of a section (or of the file): insert the missing attribute before this line
            if (currentRec.startsWith("[") || currentRec.length() == 0 || i + 1 >= ctxProperties.size())
            {
                if (driverFound == true && columnFound == false)
                {

                    buffer.add(attributeName + "=" + newAttributeValue);
                }
                driverFound = false;
                columnFound = false;
            }

            buffer.add(currentRec);
        }
        buffer.add("\n");

        for (String temp : (ArrayList<String>) buffer)
        {
            System.out.println(temp);
        }


        FileUtils.writeArrayListToFile(buffer, dsnFile);

    }
    private void readIAValues()
    {
        m_installtype = m_ip.substitute("$INSTALL_TYPE$");
        m_netePSRoot = m_ip.substitute("$NETE_PS_ROOT$");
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
