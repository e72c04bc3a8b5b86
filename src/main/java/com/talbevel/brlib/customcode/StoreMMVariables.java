/*
 * Saves a list of installer variables into a static map and later writes them back. A run with
 * $SET_VARIABLES$ set to "true" must come before a run with any other value, or the restore does
 * nothing.
 */
package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * When $SET_VARIABLES$ is "true", stores the values of the variables listed
 * in $ADV_VARIABLES$ (comma separated); otherwise restores the stored values.
 */
public class StoreMMVariables extends CustomCodeAction
{
   /**
    * Static, so the snapshot outlives the action instance. It stays null until the first store
    * run, and each store run replaces it with a fresh map.
    */
   private static HashMap<String,String> hVarMap;
	
	@Override
	public void install(InstallerProxy ip) throws InstallException
	{
      // Only the exact string "true" triggers a store; any other value means restore.
      if ( ip.getVariable("$SET_VARIABLES$").toString().equals("true") )
      {
         String sVarList = ip.getVariable("$ADV_VARIABLES$").toString();
         // Names are taken exactly as written between commas, with no trimming, so "A, B" stores
         // "A" and " B"; each name is wrapped in dollar signs for lookup.
         StringTokenizer stringtokenizer = new StringTokenizer(sVarList, ",");

         hVarMap = new HashMap<String,String>();
      	
         try
         {
      	   while (stringtokenizer.hasMoreTokens())
      	   {
      	      String sVarName = stringtokenizer.nextToken();
      	   
              String sIAVarName = "$" + sVarName + "$";
              // Variables with no value are skipped, so they are not restored later.
              if ( ip.getVariable(sIAVarName) != null )
              {
                 String sValue = ip.getVariable(sIAVarName).toString();
                 hVarMap.put(sVarName, new String(sValue));
          	   }
      	   }
         }
         catch(Exception ex)
         {
            ex.printStackTrace();
            System.out.println("Error during custom code execution" + ex.getMessage());
         }
      }
      else if ( hVarMap != null )
      {
         // Writes back every stored name with its saved value; the order follows HashMap iteration
         // and is not fixed.
         Iterator<String> it = hVarMap.keySet().iterator();
  
         while (it.hasNext())
         {
            String key = it.next();
            String val = hVarMap.get(key);

            ip.setVariable("$" + key + "$", val);
         }
      }
	}
	
	@Override
	public String getInstallStatusMessage()
	{
		return null;
	}
	
	@Override
	public String getUninstallStatusMessage()
	{
		return null;
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException
	{
	}
}
