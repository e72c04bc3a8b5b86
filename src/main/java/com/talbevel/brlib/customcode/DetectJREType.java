/*
 * Reads the header of the java.exe under $JRE_PATH$ and sets $IS_JRE_64BIT$ to "true" or "false".
 * install calls the static is64Bit, which checks the MZ signature, follows the little-endian
 * offset stored at 0x3c, and compares the two bytes four past that offset with 0x8664.
 */
package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DetectJREType extends CustomCodeAction
{
	public void install( InstallerProxy ip )
		throws InstallException
	{
    	try
    	{
    		String jrepath = ip.substitute("$JRE_PATH$");
    		String datafile = jrepath + File.separator + "java.exe";
    		if (is64Bit(new File(datafile)))
    		{
    			ip.setVariable("$IS_JRE_64BIT$", "true");
    		} else {
    			ip.setVariable("$IS_JRE_64BIT$", "false");
    		}
    	} catch (java.io.IOException ioe) {
    		ioe.printStackTrace();
    	}
    }

    public static boolean is64Bit(File file) throws java.io.IOException {
	InputStream fis = new FileInputStream(file);
	try {
	int data = 0;
	int off = 0;
	char Arch = 0;

	data = fis.read();
	data = data | (fis.read() << 8);

	if (data != 0x5A4D) // check for the signature aka bytes 0-1 contain MZ
        {
            throw new java.io.IOException("Invalid Exe");
        }

	// Two bytes are already consumed, so skipping 58 more leaves the stream at offset 0x3c.
	off = 0x3c - 2;
	for (int i = 0; i < off; i++) {
            fis.read();
        }

	off = fis.read();
	off |= (fis.read() << 8);
	off |= (fis.read() << 16);
	off |= (fis.read() << 24);

	// After the four offset bytes the stream sits at 0x40, so skipping off - 0x3c lands on off +
	// 4; e.g. off 0x80 skips 68 bytes to reach offset 132.
	off = off - 0x3c;
	for (int i = 0; i < off; i++) {
            fis.read();
        }

	Arch = (char)fis.read();
	Arch |= (fis.read() << 8);

	if (Arch == 0x8664) {
            return true;
        } else {
            return false;
        }
	} finally {
	    fis.close();
	}
    }

    public void uninstall( UninstallerProxy up )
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
