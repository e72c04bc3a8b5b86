/*
 * Builds the framework registry block for the current instance from installer variables and writes
 * it to .fw.registry under $USER_INSTALL_DIR$. doConfiguration calls generate first, which on an
 * upgrade reads the existing file, and only then overwrites that file with the returned lines. For
 * INSTALL the result is one fresh block; for UPGRADE it is the whole old file with three lines of
 * the instance's block replaced.
 */
package com.talbevel.brlib.utilities.findinstance;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.string.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class FrameworkRegEntryUnix
{
    String FW_REG = ".fw.registry";
    /**
     * Read when the object is constructed, so both paths are fixed then; "/opt/x" gives
     * "/opt/x/.fw.registry".
     */
    String sInstallPath = ObjectUtils.getIAStringVariable("$USER_INSTALL_DIR$");
    String sRegistryPath  = sInstallPath    + File.separator + FW_REG;
    public FrameworkRegEntryUnix()
    {
    }

    public void doConfiguration()
    {
        System.out.println("FrameworkRegEntryUnix.doConfiguration()");
        String sRegistrySubKey = null;
        // Must run before the write below, because an upgrade loads the current file contents
        // first.
        ArrayList ar = generate();

        ObjectUtils.setIAVariable("$FWREGISTRY_LOCATION_UNIX$", sRegistryPath);

        sRegistrySubKey = sRegistryPath;
        System.out.println("RegistrySubKey" + sRegistrySubKey);
        File oRegFile = new File(ObjectUtils.getIAStringVariable("$FWREGISTRY_LOCATION_UNIX$"));
        System.out.println("Updating file: " + oRegFile.toString());
        FileUtils.writeArrayListToFile(ar, oRegFile);

    }

    public ArrayList<String> generate()
    {
        int nProductCounter = 0;
        String ProductCounter="ProductCounter";
        ArrayList ar = new ArrayList();
        ArrayList arRegEntries = null;

        String sInstanceName = ObjectUtils.getIAStringVariable("$INSTANCE_NAME$");
        String sInstallType = ObjectUtils.getIAStringVariable("$INSTALL_TYPE$");
        String sInstancePath = sInstallPath + File.separator + sInstanceName;
        String sPSInstanceName = "CaSmPs-" + sInstanceName;
        String sProductCounter = ObjectUtils.getIAStringVariable("$PRODUCT_COUNTER$");

        String sInstance = new String();
        String sFWVersion = new String();
        String sLocation = new String();
        String sAppServerHome = new String();
        String sPolicyServer = new String();
        String sPSInstance_Name = new String();

        File oRegistryFile = new File(sRegistryPath);

        String sStarkeys = "********************";

        // Each line is "Key=value": instance "inst1" gives "Instance_Name=inst1", and Location is
        // the install directory plus separator plus "inst1".
        sInstance = "Instance_Name=" + StringUtils.stripFrontEndDoubleQuotes(sInstanceName) + "";
        sProductCounter = "ProductCounter=" + StringUtils.stripFrontEndDoubleQuotes(sProductCounter) + "";
        sFWVersion = "FullVersion=" + StringUtils.stripFrontEndDoubleQuotes(ObjectUtils.getIAStringVariable("$PRODUCT_VERSION_NUMBER$"))  + "";
        sLocation = "Location=" + StringUtils.stripFrontEndDoubleQuotes(sInstancePath) + "";
        sAppServerHome = "AppServerHome=" + StringUtils.stripFrontEndDoubleQuotes(ObjectUtils.getIAStringVariable("$USER_MAGIC_FOLDER_2$")) + "";
        sPolicyServer = "PolicyServer=" + StringUtils.stripFrontEndDoubleQuotes(ObjectUtils.getIAStringVariable("$PS_HOST$")) + "";
        sPSInstance_Name = "PS_InstanceName=" + StringUtils.stripFrontEndDoubleQuotes(sPSInstanceName) + "";

        String sEndKeys = "********************";

        // An install type other than INSTALL or UPGRADE falls through and returns an empty list.
        if (sInstallType.equals("INSTALL"))
        {
            // The nine lines are: star line, Instance_Name, ProductCounter, FullVersion, Location,
            // AppServerHome, PolicyServer, PS_InstanceName, star line. The upgrade offsets below
            // rely on this order.
            ar.add(sStarkeys);
            ar.add(sInstance);
            ar.add(sProductCounter);
            ar.add(sFWVersion);
            ar.add(sLocation);
            ar.add(sAppServerHome);
            ar.add(sPolicyServer);
            ar.add(sPSInstance_Name);
            ar.add(sEndKeys);
        }
        else if (sInstallType.equals("UPGRADE"))
        {
            arRegEntries = new ArrayList();
            arRegEntries = FileUtils.loadFileIntoArrayList(oRegistryFile);
            Object[] arrTemp = arRegEntries.toArray();

            int nArraySize = arRegEntries.size();
            int i, j;
            i = j = 0;
            try
            {
                for (i=0;i< nArraySize;i++)
                {
                    // Matches the full Instance_Name line, then replaces FullVersion at +2,
                    // PolicyServer at +5 and PS_InstanceName at +6 after it, which are the offsets
                    // of the INSTALL layout. ProductCounter, Location and AppServerHome keep their
                    // old values.
                    if(arrTemp[i].toString().equals(sInstance))
                    {
                        // If the block is cut short near the file end, set throws
                        // IndexOutOfBoundsException, and the catch then skips the copy loop, so an
                        // empty list is returned.
                        arRegEntries.set(i+2, sFWVersion);
                        arRegEntries.set(i+5, sPolicyServer);
                        arRegEntries.set(i+6, sPSInstance_Name);
                    }
                }

                // Copies every line, changed or not, so the blocks of other instances are written
                // back as they were.
                Object[] arRegEntries1 = arRegEntries.toArray();
                for (j=0;j<nArraySize;j++)
                {
                    ar.add(arRegEntries1[j].toString());
                }
            }
            catch(Exception e)
            {
               System.out.println("Caught Exception.");
               e.printStackTrace();
            }
        }
        return ar;

    }

    /**
     * Does no work and always returns 0.
     */
    public int doUnconfiguration()
    {
        int nResult = 0;
        System.out.println("FwRegistry.doUnconfiguration()");
        return nResult;
    }

}
