/*
 * Reinterprets the installer variable $OEM_VALUE$ in another character set and stores the result
 * in CONVERTED_VALUE. install takes the string's bytes in the platform default encoding and
 * decodes them with the file.encoding charset, using the OEM code page Cp850 in place of the
 * Windows code page Cp1252. An unsupported charset name leaves the value unchanged.
 */
package com.talbevel.brlib.utilities;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.UnsupportedEncodingException;

public class OemToAnsiConverter extends CustomCodeAction {

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy ip) throws InstallException {
		String strOEMValue = installerProxy.substitute("$OEM_VALUE$");
		String strConverted = "";
		System.out.println("strOEMValue " +strOEMValue);
		try{
			String encodingNeeded = System.getProperty("file.encoding");
			if(encodingNeeded.equalsIgnoreCase("Cp1252"))
				encodingNeeded="Cp850";		

			byte[] arrBytes = strOEMValue.getBytes();
			strConverted = new String(arrBytes, encodingNeeded);	
			System.out.println("Converted Value is " +strConverted);
		}
		catch (UnsupportedEncodingException ex){
			strConverted = strOEMValue;
		}
		installerProxy.setVariable("CONVERTED_VALUE", strConverted);
	}

	public void uninstall(UninstallerProxy up) throws InstallException {

	}

}
