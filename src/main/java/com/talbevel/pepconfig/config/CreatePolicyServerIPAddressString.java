/*
 * Joins the strings in the installer variable $IPADDRESS_VECTOR$ with commas and stores the result
 * in $IP_ADDRESS_STRING$. Uninstall does nothing.
 */
package com.talbevel.pepconfig.config;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Vector;

public class CreatePolicyServerIPAddressString extends CustomCodeAction
{
   // delimiter for Policy Server IP address string
   final static String m_sDelimit = ",";

   public void install (InstallerProxy ip) throws NonfatalInstallException
   {
      System.out.println( "CreatePolicyServerIPAddressString.install()" );
      Vector vIP = (Vector) ip.getVariable( "$IPADDRESS_VECTOR$" );
      // A null or empty vector leaves $IP_ADDRESS_STRING$ unset.
      if ( null != vIP && vIP.size() > 0 )
      {
         System.out.println( "$IPADDRESS_VECTOR size = " + vIP.size() );
         // generate comma delimited IP address string

         String sIP = "";
         for ( int x = 0; x < vIP.size(); x++ )
         {
            if ( x > 0 )
            {
               sIP += m_sDelimit;
            }
            // An element that is not a String makes this cast throw ClassCastException.
            sIP += (String) vIP.get( x );
         }
         ip.setVariable( "$IP_ADDRESS_STRING$", sIP );
      } // must be empty
      else
      {
         System.out.println( "$IPADDRESS_VECTOR size = is empty or null" );
      }
   }

   public void uninstall (UninstallerProxy up) throws NonfatalInstallException
   {
      // nothing to uninstall
   }

   public String getUninstallStatusMessage ()
   {
      // do nothing
      return "";
   }

   public String getInstallStatusMessage ()
   {
      // do nothing
      return "";
   }
}
