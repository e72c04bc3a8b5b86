/*
 * Replaces each $NAME$ reference in a string with the installer's value and copies other text
 * unchanged.
 */
package com.talbevel.brlib.utilities.string;

import com.zerog.ia.api.pub.InstallerProxy;

import java.util.StringTokenizer;

public class SmStringUtil {

	public static String substIAVarInStr(String sOri, InstallerProxy ip) {
    	String sOut = "";
		String sTokenFinal = "";
		
		final String sInput = sOri;
		// With returnDelims true each "$" is its own token, so a reference arrives as "$", name,
		// "$".
		StringTokenizer st = new StringTokenizer(sInput, "$", true);
		String sToken, sIAVarName, sIAVarValue, sTemp;
				
		while (st.hasMoreTokens()) {
			sToken = st.nextToken();
			if ( !sToken.equals("$") ) {			
				sTokenFinal = sToken;
			}
			else {
				sTemp = sToken;

				// An unterminated or empty variable reference yields an empty result.
				if ( !st.hasMoreTokens() ) return "";

				sToken = st.nextToken();
				if ( sToken.equals("$") ) return "";

				sIAVarName = sTemp + sToken;
				if ( !st.hasMoreTokens() ) return "";

				sIAVarName = sIAVarName + st.nextToken();
				// Example: "dir=$HOME$/x" yields "dir=", then the proxy's value for "$HOME$", then
				// "/x".
				sIAVarValue = ip.substitute(sIAVarName);
				sTokenFinal = sIAVarValue;
			}	
			sOut = sOut + sTokenFinal;
		}
		
		return sOut;
    }
    
}
