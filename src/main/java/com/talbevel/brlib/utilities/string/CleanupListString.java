package com.talbevel.brlib.utilities.string;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;

/**
 *This class parses a string using a user defined delimiter and condenses it 
 * for example the string "a,b,,c" would cleanup to "a,b,c"
 * to use this add these variables to useage (string seperated list) string input, CC_LIST
 * CC_DELIMITER - string delimiter to use; the result is written back to CC_LIST
 */
public class CleanupListString
   extends CustomCodeAction
{

   /**
    * Condenses $CC_LIST$ and stores the result in $CC_LIST$.
    * @param pip installer proxy
    * @throws InstallException
    */
   public void install(InstallerProxy pip)
      throws InstallException
   {
      String s = new String();
       
      String list = pip.substitute("$CC_LIST$");
      String delimiter = pip.substitute("$CC_DELIMITER$");
      // StringTokenizer treats each character of the delimiter as a separator and skips empty
      // tokens, so "a,b,,c" yields a, b, c. Tokens are rejoined with the whole delimiter string.
      StringTokenizer st = new StringTokenizer(list, delimiter);
         
      while (st.hasMoreTokens())
      {
         String v = st.nextToken();
          
         if (v.length() == 0)
         {
        	 continue;
         }
         
         if (s.length() > 0)
         {
            s = s + delimiter + v;
         }
         else
         {
            s = v;
         }
      }
      
      // A list that is empty or holds only delimiters is stored as "".
      pip.setVariable("$CC_LIST$", s);
      
   }

   public String getInstallStatusMessage() {return "";}
   
   public void uninstall(UninstallerProxy upip)
      throws InstallException
   {
   }
   
   public String getUninstallStatusMessage() {return "";}
}
