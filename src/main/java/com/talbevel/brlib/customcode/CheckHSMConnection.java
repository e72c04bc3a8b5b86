/*
 * Tests whether a hardware security module partition can be opened and records the outcome in
 * installer variables for later steps. install reads the slot, password and client path from
 * installer variables. It then registers LunaProvider with the JCA Security registry and loads a
 * "Luna" KeyStore from a "slot:<n>" stream and the password. $HSM_CONNECT_TEST$ becomes "true"
 * only after load returns. Every failure path leaves it "false" and stores a message in
 * $HSM_ERROR_MSG$, and no exception leaves install.
 */
package com.talbevel.brlib.customcode;

import com.safenetinc.luna.provider.LunaProvider;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Security;

/**
 * 
 *  CheckHSMConnection
 *
 */


public class CheckHSMConnection extends CustomCodeAction  
{ 

	/**
	* install
	*/
	public void install(InstallerProxy ip) 
	{
	
		InputStream inputStream = null;
		
		// Get the Slot#
		String partitionName = ip.substitute("$PARAM_HSM_SLOT$");
		// Get the Password
		String keystorePassword = ip.substitute("$PARAM_HSM_PWD$");
		// Initialize the message for status update
		String msg = "";
		String filename = "";
		// Preset so the result reads "false" unless the load below completes.
		ip.setVariable("$HSM_CONNECT_TEST$","false");
		
		try{
			
			String clientInstallPath = new String(ip.substitute("$PARAM_HSM_CLIENT_PATH$"));
		    // The library directory is the client path plus /jsp/lib, so "/opt/client" gives
		    // "/opt/client/jsp/lib", which is then set as java.library.path.
		    filename =	clientInstallPath + "/jsp" + "/lib";
			System.out.println("HSM_CLIENT_PATH ="+filename);
			System.setProperty("java.library.path",filename);				    
		    
		     // KeyStore.load reads the slot selection from this stream, so slot 1 is sent as the
		     // bytes of "slot:1".
		     String keystoreEntry = "slot:" + partitionName;       
		     inputStream = new ByteArrayInputStream(keystoreEntry.getBytes());
				
			 // connect to HSM
			System.out.println("Connecting Luna server... slot#:"+partitionName +" and pwd:****");
			Security.addProvider(new LunaProvider());
			KeyStore keystore = KeyStore.getInstance("Luna");
			keystore.load(inputStream, keystorePassword.toCharArray());
			System.out.println("Connection established.");
			// set the result of the connection == success
			ip.setVariable("$HSM_CONNECT_TEST$","true");
		} catch (KeyStoreException e){
			msg = "Failed to connect HSM server, keystore exception:" + e.getMessage();
			// set the result of the connection == failure
			ip.setVariable("$HSM_CONNECT_TEST$","false");
			ip.setVariable("$HSM_ERROR_MSG$", msg);
		}catch (Exception e){
			msg = "Failed to connect HSM server, Unknown exception:" + e.getMessage();
			// set the result of the connection == failure
			ip.setVariable("$HSM_CONNECT_TEST$","false");
			ip.setVariable("$HSM_ERROR_MSG$", msg);
			System.out.println("HSM exception = " + e);
			System.out.println("HSM exception Message = "+ e.getMessage());
		}catch (Throwable e){
			msg = "Failed to connect HSM server, Unknown exception:" + e.getMessage();
			// set the result of the connection == failure
			ip.setVariable("$HSM_CONNECT_TEST$","false");
			ip.setVariable("$HSM_ERROR_MSG$", msg);
			e.printStackTrace();
		}
	}

	/**
	* uninstall
	*/
	public void uninstall(UninstallerProxy ip) throws InstallException
	{
	}

	/**
	* getInstallStatusMessage
	*/
	public String getInstallStatusMessage()
	{
		return "";
	}

	/**
	* getUninstallStatusMessage
	*/
	public String getUninstallStatusMessage()
	{
		return "";
	}
 }
