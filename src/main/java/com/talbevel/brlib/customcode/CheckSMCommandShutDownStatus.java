package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Check the 'SmCommand -i SiteMinder CA.SM::Status' command to determine 
 * whether the PS is shutting down.
 * 
 *
 */
public class CheckSMCommandShutDownStatus extends CustomCodeAction  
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
      
      // Polls up to 90 times, sleeping 2 seconds on any non-empty output, so the
      // longest wait is about 180 seconds.
      for(int i=0;i < 90;i++){
      ExecuteCommand ec = new ExecuteCommand(command);
      System.out.println("Return Value: " + ec.returnValue.trim());      
      
      // If stdout exists then PS was not shut down, if stdout doesn't exist then PS was shut down
      if (!(ec.stdout == null || ec.stdout.trim().isEmpty())){
    	  // Any status text, such as "Shutting Down" or "Running", waits before the next poll.
    	  // Null or empty output counts as stopped.
    	  // wait for 2 seconds 1000 = 1 second
				Thread.sleep(2000);
      }else{
    	  // policy server stopped set installer variable to true
    	  ip.setVariable("$POLICY_SERVER_SHUTDOWN$","true");
    	  System.out.println("Policy server was shut down successfully...\n");
    	  break;
      }
    }
      // The timeout message prints only when the variable is exactly "false"; this loop never
      // writes false itself.
      if (ip.substitute("$POLICY_SERVER_SHUTDOWN$").equals("false")){
    	  System.out.println("Unable to shut down the Policy Server in the required amount of time.\n");  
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
