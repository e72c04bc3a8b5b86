/*
 * Custom install action that rewrites resource.dat under the Policy Server's bin directory. In
 * each line with a calculation marker, the marker pair is replaced by the character count between
 * the two markers. Counting is done on a %XX-unescaped copy of the line, so each escaped sequence
 * counts as one character. The file is left untouched if it does not exist.
 */
package com.talbevel.ps_ws_config;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

public class ModifyResourceFile extends CustomCodeAction{

	/**
	 * Filled in during install but not read by any method shown here.
	 */
	String aasInstallLocation="";
	public String getInstallStatusMessage(){
		return null;
	}

	public String getUninstallStatusMessage(){
		return null;
	}


	public void install(InstallerProxy ip) throws InstallException {
		// Installer variables are read through the action's installerProxy member rather than
		// through the ip argument.
		String psRoot = installerProxy.substitute("$NETE_PS_ROOT$");
		aasInstallLocation = installerProxy.substitute("$NETE_AAS_ROOT$");
		String inputFileName = psRoot +InstallerConstants.FILE_SEPARATOR + "bin" +InstallerConstants.FILE_SEPARATOR + "resource.dat";
		File inputFile = new File(inputFileName);
		if(inputFile.exists())
			modifyResourceDatFile(inputFile);

	}

	//Find ~{!__CALC_START__!}~ in the line and replace match with number of characters between the later part ~{!__CALC_END__!} 
	public static String  replaceStringWithCount(String line) {		
		// Example: for "{!__CALC_START__!}~abc~{!__CALC_END__!}", startPos is 0 + 19 and endPos is
		// 22, so the count is 3 and the line becomes "3~abc~3".
		String CALC_START = "{!__CALC_START__!}~";
		String CALC_END   = "~{!__CALC_END__!}";
		int startLength = CALC_START.length();
		String actual  = UnescapeData(line);
		// Each pass handles the first remaining marker pair, so a line with several pairs is
		// processed left to right until no start marker is left.
		while (line.contains("{!__CALC_START__!}")) {
			int startPos = startLength + actual.indexOf(CALC_START);
			int endPos = actual.indexOf(CALC_END);
			int count = endPos - startPos;
			System.out.println(count);
			// The escaped line is what gets written back; only the unescaped copy is used to
			// measure.
			line = line.replaceFirst(Pattern.quote("{!__CALC_START__!}"), Integer.toString(count));
			line = line.replaceFirst(Pattern.quote("{!__CALC_END__!}"), Integer.toString(count));
			// maintain parallel and actual string to calculate offset 
			actual = actual.replaceFirst(Pattern.quote("{!__CALC_START__!}"), Integer.toString(count));
			actual = actual.replaceFirst(Pattern.quote("{!__CALC_END__!}"), Integer.toString(count));
		}
		return line;
	}
	
	//parse the ArrayList and get the line with calculation and swap the string
	private void modifyResourceDatFile(File f) 	{
		// Lines are kept in order; only those containing the start marker followed by '~' are
		// rewritten.
		ArrayList fileContent = FileUtils.loadFileIntoArrayList(f);
		ArrayList newContent = new ArrayList();
		for(Iterator<String> iter = fileContent.iterator(); iter.hasNext();) {
			String line = iter.next();
			if (line.contains("{!__CALC_START__!}~"))
				line = replaceStringWithCount(line);
			newContent.add(line);
		}
		// An empty input file produces an empty list, so nothing is written back.
		if(!newContent.isEmpty())
			FileUtils.writeArrayListToFile(newContent,f);

		
	}
	/**
	 * Replaces each '%' and the two characters after it with the character that hex value encodes,
	 * and copies everything else through. A string with no '%' is returned unchanged.
	 */
	static	String UnescapeData(String instring)
	   {
	      String returnValue = "";
	      int oldindex = 0;
	      int matchindex = 0;

	      matchindex = instring.indexOf('%', oldindex);
	      // After the last '%' the inner search returns -1, so the rest of the string is appended
	      // and the loop ends.
	      while (matchindex != -1)
		  {
	         matchindex = instring.indexOf('%', oldindex);
	         if ( matchindex != -1 )
	         {
	            returnValue += instring.substring(oldindex,matchindex);
	            oldindex = ++matchindex;
	            returnValue += hex2char(instring.substring(oldindex,(oldindex+2)));
	            oldindex = oldindex + 2;
	         }
	         else
	         	returnValue += instring.substring(oldindex,instring.length());
		  }
	      if ( returnValue == "" )
	    	  returnValue = instring;
	      return returnValue;
	   }
	/**
	 * Parses the two-character string as base-16 and returns it as a single char.
	 */
	static String hex2char(String instring)
	   {
	      StringBuilder returnValue = new StringBuilder("");
	      returnValue.append( (char)Integer.parseInt(instring,16) );
	      return returnValue.toString();
	   }
	public void uninstall(UninstallerProxy up) throws InstallException{

	}
}
