package com.talbevel.brlib.utilities.string;

import com.talbevel.brlib.utilities.InstallerConstants;

import java.util.regex.Matcher;

public class StringUtils {
    
    /**
     * Removes one pair of quotes only when the text both starts and ends with one. "\"a\"" gives
     * "a", and "\"a" is unchanged. A null input throws.
     */
    public static String stripFrontEndDoubleQuotes(String sIn){
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("StringUtils.stripFrontEndDoubleQuotes()");
        String sReturn = sIn;
        
		if (!sIn.equals("")){
			if (sIn.indexOf('"') >= 0) {  //If there is a '"' in the string.
				char charArray[] = sIn.toCharArray();
				if (charArray.length > 1 && charArray[0] == '"' && charArray[charArray.length-1]=='"'){
					sReturn = sIn.substring(1, sIn.length()-1);
				}
			} else {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("String does not contains '\"' in it.");
			}
		}
        return sReturn;
    }

    /**
     * Returns the text as it is when the shell would neither split nor expand it, else in single
     * quotes, so that it can stand as the value of a shell assignment.
     */
    public static String quoteForShell(String sIn){
        return sIn.matches("[\\w./:@%+,=-]*") ? sIn : "'" + sIn.replace("'", "'\\''") + "'";
    }

    public static String replaceTagByValue(String sIn, String sTagName, String sTagValue){
        String sFoutgoingString = "";

       	if ( sTagName.equals("") ){
       		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Cannot have tag with zero length for searching replacement.");
            return sIn;
        }
        
        if ( sTagValue.equals("") ){
        	InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Cannot have value with zero length for searching replacement.");
            return sIn;
        }

        // sTagName is a regular expression. The value is quoted so that
        // replaceAll writes it literally, and "C:\dir" stays "C:\dir".
        sFoutgoingString = sIn.replaceAll(sTagName,Matcher.quoteReplacement(sTagValue));

        return sFoutgoingString;
    }
    
    /**
     * An empty string counts as numeric. Signs and decimal points do not.
     */
    public static boolean isNumeric( String sIn ) {
		for ( int i =0;i<sIn.length();i++ ) {
			if ( !Character.isDigit(sIn.charAt(i)) )	{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("NOT Numeric");
			return  false;
			}
		}
		return  true;
    }
    
	public static boolean isSpaceFound( String sIn ) {
		for ( int i=0;i<sIn.length();i++){
			if ( Character.isWhitespace(sIn.charAt(i)) ) {
				System.out.println("Found a white space.");
				return true;
  			}
		}
	return false;
	}

}
