/*
 * Finds one instance's block in the framework registry file and splits its lines into values.
 * install builds the file path from $FRAMEWORK_INSTANCE_LOCATION$, publishes it as
 * $FWREGISTRY_LOCATION$, and scans for the first line holding $INSTANCE_NAME$ as a whole name,
 * using findWholeName and isNameChar. From there, lines are gathered up to the star line that
 * closes the block, and each group of three is cut to the text after '='. Read and parse failures
 * are printed and install still returns normally; uninstall does nothing.
 */
package com.talbevel.brlib.utilities.findinstance;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class FetchfwRegistry extends CustomCodeAction {
    /**
     * Reads the entry of the current instance from the framework registry file.
     *
     * @param ip installer proxy
     * @throws NonfatalInstallException
     */
    public void install( InstallerProxy ip ) throws NonfatalInstallException
    {
        ArrayList ar = new ArrayList();
        String sFrameworkInstanceLocation = null;

        sFrameworkInstanceLocation = ObjectUtils.getIAStringVariable("$FRAMEWORK_INSTANCE_LOCATION$");
        if( null == sFrameworkInstanceLocation || sFrameworkInstanceLocation.equals("") )
        {
            System.out.println("Error: Registry key to Search being used as Default Value. ");
            return;
        }

        // The check above returns when the location is missing, so no path is built then. For example,
        // "/opt/fw" on Unix gives "/opt/fw/IAMSuite/.fw.registry".
        String sRegistryFile = sFrameworkInstanceLocation + File.separator + "IAMSuite" + File.separator + ".fw.registry";

        // Set before the file is opened, so the path is published even when the file is absent or
        // unreadable.
        ip.setVariable("$FWREGISTRY_LOCATION$", sRegistryFile);

        File oRegistryFile = new File( sRegistryFile );
        String sKeyToLookup = ObjectUtils.getIAStringVariable("$INSTANCE_NAME$");
        String sStarKeys = "********************";

        FileReader fr = null;
        try{
            fr = new FileReader( oRegistryFile );
            BufferedReader br = new BufferedReader( fr );
            String thisLine = null;
            ArrayList arKeyPairs = null;
            boolean bEntryStarted = false;
            boolean bEntryEnded = false;

            String sKeyToSearch = sKeyToLookup;
            String sEndToken = sStarKeys;

            arKeyPairs = new ArrayList();
            int nPos;
            // Two-state scan: before the match, lines are ignored; after it, every line is kept
            // until one holds the end token. The break runs on the line after the end line, so
            // that extra line is read but not kept.
            while ( (thisLine = br.readLine() ) != null)
            {
                //look for the key pair
                if (!bEntryStarted)
                {
                    // The kept first line starts at the match, so text before the name is dropped:
                    // "Instance_Name=inst1" searched for "inst1" keeps "inst1". A null instance
                    // name makes indexOf throw NullPointerException, which the catch below prints.
                    if ( (nPos = findWholeName(thisLine, sKeyToSearch)) != -1)
                    {
                        arKeyPairs.add( thisLine.substring(nPos));
                        bEntryStarted = true;
                    }
                }
                else
                {
                    if (bEntryEnded)
                        break;

                    if ( (nPos = thisLine.indexOf(sEndToken)) != -1) {
                        // Only the text before the star token is kept, so a line that is just the
                        // token adds an empty string.
                        arKeyPairs.add(thisLine.substring(0, nPos));
                        bEntryEnded = true;
                    }
                    else
                    {
                        arKeyPairs.add( thisLine );
                    }
                }
            }

            System.out.println("Key pairs:" + arKeyPairs);

            String sKeyData = null;
            String sValueData = null;
            String sValueData2 = null;
            // Walks the kept lines three at a time, because the two ++i steps plus the loop's i++
            // advance by three. A short last group fills missing items with "", so five lines give
            // groups [0,1,2] and [3,4,""].
            for (int i = 0; i < arKeyPairs.size(); i++)
            {
                System.out.println(arKeyPairs.get(i));
                Object oTemp[] = arKeyPairs.toArray();
                sKeyData = oTemp[i].toString();
                sValueData = (i + 1 < oTemp.length) ? oTemp[++i].toString() : "";
                sValueData2 = (i + 1 < oTemp.length) ? oTemp[++i].toString() : "";

                // Takes the text after the first '='. With no '=', indexOf gives -1, so the whole
                // trimmed line is kept; "FullVersion= abc " gives "abc".
                sKeyData = sKeyData.substring( sKeyData.indexOf('=') + 1).trim();
                ar.add(sKeyData);
                System.out.println("Value pairs1:" + sKeyData);

                sValueData = sValueData.substring( sValueData.indexOf('=') + 1).trim();
                ar.add(sValueData);
                System.out.println("Value pairs2:" + sValueData);

                sValueData2 = sValueData2.substring( sValueData2.indexOf('=') + 1).trim();
                ar.add(sValueData2);
                System.out.println("Value pairs3:" + sValueData2);
                System.out.println("Value pairs:" + ar);

            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally{
            if (fr != null)
            {
                try { fr.close(); } catch (IOException ioe) { ioe.printStackTrace(); }
            }
        }

    }

    /**
     * Letters, digits, '_', '-' and '.' count as part of a name, so any other character, such as
     * '=', ',' or a space, is a boundary.
     */
    private static boolean isNameChar(char c)
    {
        return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
    }

    /**
     * Returns the first index where sName occurs with no name character directly before or after
     * it, else -1. For "a=inst10,inst1" searched for "inst1", index 2 is followed by '0' and is
     * skipped. The retry from 3 finds index 9, bordered by ',' and the line end, so 9 is returned.
     */
    private static int findWholeName(String sLine, String sName)
    {
        int nPos = sLine.indexOf(sName);
        // An empty name matches at the start of the line, as indexOf gives.
        while (nPos != -1 && sName.length() > 0)
        {
            int nEnd = nPos + sName.length();
            boolean bStartOk = nPos == 0 || !isNameChar(sLine.charAt(nPos - 1));
            boolean bEndOk = nEnd >= sLine.length() || !isNameChar(sLine.charAt(nEnd));
            if (bStartOk && bEndOk)
                return nPos;
            // Restarting one past the last hit also finds matches that overlap the rejected one.
            nPos = sLine.indexOf(sName, nPos + 1);
        }
        return -1;
    }

    /**
     * Nothing to do on uninstall.
     *
     * @param up UninstallerProxy
     * @throws NonfatalInstallException
     */
    public void uninstall( UninstallerProxy up ) throws NonfatalInstallException
    {

    }

    public String getUninstallStatusMessage()
    {
        return "";
    }

    public String getInstallStatusMessage()
    {
        return "Finding available Registry entries.";
    }

}
