package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Check the 'SmCommand -i SiteMinder CA.SM::Status' command to determine whether the PS is up.
 * 
 *
 */


public class CheckSMCommandStatus extends CustomCodeAction  
{ 


  /**
   * install
   */
  public void install(InstallerProxy ip) 
  {
    try
    {
      String policyServerRoot = ip.substitute("$NETE_PS_ROOT$");	 
      String smCommandPath = policyServerRoot + File.separator + "bin" +
                   	                  File.separator + "SmCommand";
      String command = smCommandPath + " -i SiteMinder CA.SM::Status";
      System.out.println("Executing command: " + command );
      
      // "Running" sets $POLICY_SERVER_READY$ and stops. From the 11th attempt on, any status but
      // "initializing" ends the loop. While initializing it keeps polling every 2 seconds, up to
      // 3600 tries, about two hours.
      for(int i=0;i < 3600;i++){
      ExecuteCommand ec = new ExecuteCommand(command);
      System.out.println("Return Value: " + ec.returnValue.trim());      
      
      if (ec.stdout.trim().equalsIgnoreCase("Running")){
    	  // policy server started set installer variable to true
    	  ip.setVariable("$POLICY_SERVER_READY$","true");
    	  System.out.println("Policy server is running...\n");
    	  break;
    	  }
      
      // after the first 10 attempts, stop waiting unless the server is still initializing
      if (!ec.stdout.trim().equalsIgnoreCase("initializing") && i >= 10){
    	  break;
      }
      // wait for 2 seconds 1000 = 1 second
      Thread.sleep(2000);
      }
      // The failure message prints only when the variable is exactly "false"; this loop never
      // writes false itself.
      if (ip.substitute("$POLICY_SERVER_READY$").equals("false")){
    	  System.out.println("Policy server could not be started successfully...\n");  
      }
    }
    catch(Exception e) { System.out.println("Exception from ExecuteCommand: " + e); }

    return; 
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


  /**
   * uninstall
   */
  public void uninstall(UninstallerProxy ip) throws InstallException
  {
  }
}
