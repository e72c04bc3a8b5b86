/*
 * Picks the 1-based field $CC_FIELD$ of $CC_STRING$, split on the characters of $CC_DELIMITER$,
 * and stores its text before the first line feed, trimmed, in $CUT_STRING$.
 */
package com.talbevel.brlib.utilities.string;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;

/**
 * CutStringEndLine returns string up to first line feed
 */
public class CutStringEndLine
   extends CustomCodeAction
{
	
	/**
	 * Action has no UI panel; therefore install method is used.
	 */
	public void install(InstallerProxy ip)
	throws InstallException
	{
		String cutString = "";		
		
		String stringName = new String("$CC_STRING$");
		String fieldName = new String("$CC_FIELD$");
		String delimiterName = new String("$CC_DELIMITER$");
		String cutName = new String("$CUT_STRING$");
		
		String s = ip.substitute(stringName);
		String f = ip.substitute(fieldName);
		String d = ip.substitute(delimiterName);
		
		int iField = Integer.parseInt(f);
		
		StringTokenizer st = new StringTokenizer(s,d);
		
		// A field beyond the token count, zero or a negative number leaves the cut empty, since
		// the loop below only runs for positive counts.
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
			
		}  
		
		// With delimiter ; and field 2, x;first line\nsecond gives first line; without a line feed
		// the whole token is trimmed and stored.
		if (cutString.indexOf('\n') == -1)
			ip.setVariable(cutName, cutString.trim());
		else
			ip.setVariable(cutName, cutString.substring(0,cutString.indexOf('\n')).trim());
		
	}
	
	public String getInstallStatusMessage() {return "";};
	
	/**
	 * Empty method.
	 */
	public void uninstall(UninstallerProxy upip)
	throws InstallException {}
	
	public String getUninstallStatusMessage() {return "";};
}
