/*
 * Command-line check that an HSM slot can be opened through the Luna keystore, taking the slot
 * number, the native library directory and the token password as its three arguments. It appends
 * the directory to java.library.path, registers the Luna provider and loads the keystore for that
 * slot with the password, printing a success line or the failure details.
 */
package com.talbevel.psconfig;

import com.safenetinc.luna.provider.LunaProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Security;

/**
 *
 * checks if the HSM server is up and allows connections
 *
 */
public class CheckHSMConnection {
	
	public static void main(String args[]) {
		KeyStore  keystore = null;
		// With fewer than three arguments this throws before the try block, so none of the
		// handlers below see it.
		String slotNumber = args[0];
		String hsmLibPath = args[1];
		String password = args[2];

		String errorMessage = null;
		try {

			
			String oldPath = System.getProperty("java.library.path");
			System.setProperty("java.library.path", oldPath+File.pathSeparator+hsmLibPath);
			ByteArrayInputStream configInputStream =
				new ByteArrayInputStream(("slot:" + slotNumber).getBytes());
			Security.addProvider(new LunaProvider());
			keystore = KeyStore.getInstance("Luna");
			keystore.load(configInputStream, password.toCharArray());
			System.out.println("Connection established.");

		} catch (KeyStoreException e) {
			errorMessage = "Failed to connect HSM server, keystore exception:" + e.getMessage();
			System.out.println("KeyStore exception Message = " + e.getMessage());
		} catch (Exception e) {
			errorMessage = "Failed to connect HSM server, Unknown exception:" + e.getMessage();
			System.out.println("Connection to the HSM Server failed with Slot#:" + slotNumber
					+ " and entered Token Password");
			System.out.println("\nHSM exception: " + e.getMessage());
		} catch (Throwable th) {
			errorMessage = "Failed to connect HSM server, Unknown exception:" + th.getMessage();
			th.printStackTrace();
		}

	}

}
