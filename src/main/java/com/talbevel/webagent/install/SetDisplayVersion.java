/*
 * Splits the four-character UPDATE code into a QMR part (first two characters) and a hotfix part
 * (last two), each with one leading zero dropped. These are combined with the major and minor
 * versions into the version strings. The previous display version is built separately from
 * PREVIOUS_VERSION and PREVIOUS_HOTFIX.
 */
package com.talbevel.webagent.install;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Custom code that sets the VERSION, DISPLAY_VERSION, UPDATE, HOTFIX and PREVIOUS_DISPLAY_VERSION
 * installer variables from the major, minor and update versions.
 *
 */
public class SetDisplayVersion extends CustomCodeAction {

    public SetDisplayVersion() {
        super();
    }

    public void install(InstallerProxy instPro) throws InstallException {
		System.out.println ( "SetDisplayVersion.install()" );
		String sMajorVersion = ObjectUtils.getIAStringVariable("$MAJOR_VERSION$");
		String sMinorVersion = ObjectUtils.getIAStringVariable("$MINOR_VERSION$");
		String sUpdate = ObjectUtils.getIAStringVariable("$UPDATE$");
		String sDisplayVersion = "";
		String sQMR = ""; // current QMR
		String sQMRHotfix = ""; // current QMR hotfix
		String sVersion = ""; // current version "value"
		// When UPDATE is not exactly four characters, a message is only logged. QMR and hotfix
		// then stay empty, so the versions get no QMR or hotfix part and UPDATE is written back
		// unchanged.
		if(sUpdate.length()!=4){
			Object[] argsMessage={sUpdate};
			InstallExceptionHandler excep = new InstallExceptionHandler();
			excep.logMessage("7351", "The UPDATE variable having incorrect value.  Its length is {0} where it should be equal to 4 digits.",argsMessage);
		} else {
			sQMR = getQMRVersion(sUpdate);
			sQMRHotfix = getHotfixVersion(sUpdate);
			System.out.println( "QMR version is: " + sQMR );
			System.out.println( "Hotfix version is: " + sQMRHotfix );
		}

		// Minor 00 marks a GA release, so major 7 gives 7.0. Otherwise major 7 with minor 10 gives
		// 7.10.
		if ( sMinorVersion.trim().equals("00") ) { // GA release
		  sVersion = sMajorVersion + ".0";
		  sDisplayVersion = sMajorVersion + ".0";
		} else { // MR
			sVersion = sMajorVersion + "." + sMinorVersion;
			sDisplayVersion = sVersion;
			System.out.println( "First sDisplayVersion value = " + sDisplayVersion );
		}

			
			// Worked example: major 7, minor 10 and UPDATE 0203 give QMR 2 and hotfix 3. VERSION
			// becomes 7.10QMR2, DISPLAY_VERSION becomes 7.10QMR2 Hotfix 3, and UPDATE is cut to
			// its last two characters, 03. With minor 00 the QMR form uses the raw minor, giving
			// 7.00QMR2.
			if ( !sQMR.equals("") ) {
				if ( Integer.parseInt(sQMR) > 0 ) {
					sVersion = sMajorVersion + "." + sMinorVersion + "QMR" + sQMR;
					sDisplayVersion = sVersion;
					System.out.println( "Second sDisplayVersion value = " + sDisplayVersion );
				}
				sUpdate = sUpdate.substring( sUpdate.length() - 2, sUpdate.length() );
			} 
       
		  if ( !sQMRHotfix.equals("") ) {
				if ( Integer.parseInt(sQMRHotfix) > 0 ) {
		      sDisplayVersion += " Hotfix " + sQMRHotfix;
				}
			}
			
	    // Set VERSION
	    ObjectUtils.setIAVariable( "VERSION", sVersion );
	
	    // Set DISPLAY_VERSION
	    ObjectUtils.setIAVariable( "DISPLAY_VERSION", sDisplayVersion );
		
	    // Set UPDATE
	    ObjectUtils.setIAVariable( "UPDATE", sUpdate );
		
	    // Set HOTFIX
	    ObjectUtils.setIAVariable( "HOTFIX", sQMRHotfix );
		
		  String sPreviousVersion = ObjectUtils.getIAStringVariable("$PREVIOUS_VERSION$");
		  String sHotfix = ObjectUtils.getIAStringVariable("$PREVIOUS_HOTFIX$");
		  String sPreviousDisplayVersion = sPreviousVersion;

		  // This is a string comparison. An empty hotfix or 0 adds nothing, while 3 turns previous
		  // version 7.0 into 7.0 Hotfix 3.
		  if ( sHotfix.compareTo( "0" ) > 0 )
		    sPreviousDisplayVersion += " Hotfix " + sHotfix;
		  
	    ObjectUtils.setIAVariable( "PREVIOUS_DISPLAY_VERSION", sPreviousDisplayVersion );
		
		}
	
		/**
		 * Takes the first two characters and drops one leading zero, so 02 gives 2 and 00 gives 0.
		 * The caller only passes a four-character code.
		 */
		String getQMRVersion( String sUpdate ) {
			String sReturn = "";
			sReturn = sUpdate.substring( 0, 2 ); // that's the QMR version

			if ( sReturn.startsWith( "0" ) )
				sReturn = sUpdate.substring( 1, 2 );

			return sReturn;
		}
		
		/**
		 * Applies the same rule to characters three and four: 0203 gives 3, and 0210 gives 10.
		 */
		String getHotfixVersion( String sUpdate ) {
			String sReturn = "";
			sReturn = sUpdate.substring( 2, 4 ); // that's the hotfix version

			if ( sReturn.startsWith( "0" ) )
				sReturn = sUpdate.substring( 3, 4 );

			return sReturn;
		}
		
		public void uninstall(UninstallerProxy instPro) throws InstallException {
			// Nothing to do
			
		}

		public String getInstallStatusMessage() {
			return "";
		}

		public String getUninstallStatusMessage() {
			return "";
		}

	}
