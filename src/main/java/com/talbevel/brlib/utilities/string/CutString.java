/*
 * Splits $CC_STRING$ on each character of $CC_DELIMITER$, with empty fields between adjacent
 * delimiters skipped by StringTokenizer. It picks one 1-based field and rejoins the fields after
 * it. A negative field number first reverses the order of the fields.
 */
package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;

/**
 * CutString picks field $CC_FIELD$ of $CC_STRING$ into $CUT_STRING$ and the
 * fields after it into $CUT_LEFTOVER$; a negative field counts from the end.
 */
public class CutString
   extends CustomCodeAction
{
   public void install(InstallerProxy ip)
      throws InstallException
   {
      String cutString = "";
      String cutLeftover = "";
      String sTmpString = "";
      int iField = 0;
      boolean reversed = false;

      String stringName = new String("$CC_STRING$");
      String fieldName = new String("$CC_FIELD$");
      String delimiterName = new String("$CC_DELIMITER$");
      String cutName = new String("$CUT_STRING$");
      String cutLeftoverName = new String("$CUT_LEFTOVER$");

      String s = ip.substitute(stringName);
      String f = ip.substitute(fieldName);
      String d = ip.substitute(delimiterName);

      // A non-numeric $CC_FIELD$ makes parseInt throw NumberFormatException.
      iField = Integer.parseInt(f);

      StringTokenizer st = new StringTokenizer(s, d);
      if (iField < 0)
      {
         reversed = true;
         iField *= -1;
         while (st.hasMoreTokens())
         {
            // Prepending each token builds the reversed list with a trailing delimiter: a,b,c,d
            // becomes d,c,b,a, which the new tokenizer reads as d, c, b, a.
            sTmpString = st.nextToken() + d + sTmpString;
         }
         st = new StringTokenizer(sTmpString, d);
      }

      // A field beyond the token count leaves both outputs empty; field 0 passes this check, picks
      // nothing and puts every field in the leftover.
      if (iField > st.countTokens())
      {
         cutString = "";
      }
      else
      {
         while (iField > 0)
         {
            cutString = st.nextToken();
            iField--;
         }

         // Forward leftovers start with the delimiter and reversed ones end with it: for a,b,c,d,
         // field 2 gives b and ,c,d, while field -2 gives c and a,b,.
         while (st.hasMoreTokens())
         {
            if (reversed)
            {
               cutLeftover = st.nextToken() + d + cutLeftover;
            }
            else
            {
               cutLeftover = cutLeftover + d + st.nextToken();
            }
         }
      }

      ip.setVariable(cutName, cutString);
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("CutString: " + cutString);
      ip.setVariable(cutLeftoverName, cutLeftover);
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("CutLeftover: " + cutLeftover);
   }

   public String getInstallStatusMessage() {return "";}

   public void uninstall(UninstallerProxy upip)
      throws InstallException
   {
   }

   public String getUninstallStatusMessage() {return "";}
}
