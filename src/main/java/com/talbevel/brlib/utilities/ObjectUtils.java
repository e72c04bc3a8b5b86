/*
 * Static helpers that installer actions use to search and edit lists of text lines, read and write
 * installer variables, and order web servers. The search helpers scan forward from a start index
 * and return -1 when nothing matches: getStringLocationBeginWith tests trimmed prefixes,
 * getStringLocation tests substrings, and the overloads taking fileLocation retry until the match
 * also contains that text. The range helpers build on the prefix search. The variable helpers wrap
 * names in dollar signs when needed and go through the static installerProxy or uninstallerProxy
 * of CustomCodeAction.
 */
package com.talbevel.brlib.utilities;

import com.talbevel.brlib.utilities.string.StringUtils;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;

import java.util.ArrayList;
import java.util.Arrays;

public class ObjectUtils {
	
	//returns the entries from the first one beginning with startEntry up to the next one beginning with endEntry
	//if either entry is not found, an empty arraylist is returned
	public static ArrayList<String> getRangeStringsFromArrayList(String startEntry, String endEntry, ArrayList<String> inputArrayList){
		return getRangeStringsFromArrayList( startEntry,  endEntry,  inputArrayList, 0);

	}
	
	/**
	 * The end search starts at startIndex itself, so if the start line also begins with endEntry
	 * the range is that one line; both ends are inclusive, e.g. [a, <x>, b, </x>] with "<x>" and
	 * "</x>" gives [<x>, b, </x>].
	 */
	public static ArrayList<String> getRangeStringsFromArrayList(String startEntry, String endEntry, ArrayList<String> inputArrayList, int startSearchIndex){
		
		ArrayList<String> outputArrayList = new ArrayList<String>();
		
		int startIndex = getStringLocationBeginWith(startEntry, inputArrayList, startSearchIndex);
		if(startIndex != -1)
		{
			int endIndex = getStringLocationBeginWith(endEntry, inputArrayList, startIndex);
		
			if(startIndex != -1 && endIndex != -1)
			{
				for(int i=startIndex;i<=endIndex;i++){
					outputArrayList.add(inputArrayList.get(i));
				}
			}
		}
		return outputArrayList;
	}
	
	/**
	 * Removes, in place, the inclusive range that getRangeStringsFromArrayList would return when
	 * searching from index 0, and returns whether a range was found; only the first range goes.
	 */
	public static boolean removeRangeStringsFromArrayList(String startEntry, String endEntry, ArrayList<String> inputArrayList){
		boolean isFound = false;
		int startSearchIndex = 0 ;
		int size =  inputArrayList.size();
		//searching
		int startIndex = getStringLocationBeginWith(startEntry, inputArrayList, startSearchIndex);
		if (startIndex != -1) {
			int endIndex = getStringLocationBeginWith(endEntry, inputArrayList,startIndex);
			if (startIndex != -1 && endIndex != -1) {
				//removing
				while( startIndex <= (endIndex--) ) {
					try {
						inputArrayList.remove(startIndex);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
				isFound = true;
			}
		}		
		return isFound;
	}

	
	/**
	 * Finds the first place where subArrayList appears as a contiguous run in totalArrayList,
	 * comparing by toString, and removes that run in place; returns false without changes when
	 * either list is empty or the sub list is longer.
	 */
	public static boolean removeSubArrayList(ArrayList subArrayList, ArrayList totalArrayList){
		boolean isFound = false;
		int iStartLine = 0;
		int totalALCounter = 0;
		if((subArrayList.isEmpty()) || (totalArrayList.isEmpty()) || (totalArrayList.size() < subArrayList.size())){
			return isFound ;
		}
		
		//AL subAL subset of totalAL
		for(int j=0;j<subArrayList.size();j++)
		{
			for(int l=0;l<totalArrayList.size();l++)
			{
				if(subArrayList.get(j).toString().equals(totalArrayList.get(l).toString()))
				{
					//search should be start here
					iStartLine = l;	
					totalALCounter=l;
					for(int k=0;k<subArrayList.size();k++)
					{
						if(totalALCounter < totalArrayList.size())
						{
							if(subArrayList.get(k).toString().equals(totalArrayList.get(totalALCounter).toString()))
							{
								isFound = true;
								totalALCounter++;
							}							
							else
							{
								isFound = false;	
								break;
							}
						}
					}
					// A run cut off by the end of totalArrayList records no mismatch, so this
					// length check rejects it, e.g. sub [a, b] against total [x, a] matches once
					// and 2-1 != 2.
					if(totalALCounter-iStartLine != subArrayList.size())									
						isFound = false;					
				}
				if(isFound)
					break;
			}
			if(isFound)
				break;
		}
		
		//remove the subAL that occur in totalAL so that no duplication
		if(isFound)
		{		
			// totalALCounter stops one past the matched run; every removal is at iStartLine
			// because the remaining entries shift down after each one.
			int iEndLine = totalALCounter;
			iStartLine = iEndLine - subArrayList.size();
			for(int m=iStartLine;m<iEndLine;m++){
				try{
					totalArrayList.remove(iStartLine);	//no duplication
				} catch (IndexOutOfBoundsException e) {
					System.out.println("*** Caught IndexOutOfBoundsException in totalAL.remove(iStartLine)");
					System.out.println("*** The index "+ iStartLine + " does not exist.");
				}				
			}
		}
		
		return isFound ;

	}

	//returns the first entry containing stringToSearch that also contains fileLocation, or -1
	public static int getStringLocation(String stringToSearch, String fileLocation, ArrayList inputArrayList, int startSearchIndex){
		
		int index =-1;
		boolean isFound = false;
		int i=startSearchIndex ;
		// After a hit that lacks fileLocation, i advances by one, so the same hit is found again
		// until i passes it; the result is still the first entry from startSearchIndex holding
		// both strings, or -1.
		while(!isFound){
			index =getStringLocation(stringToSearch,inputArrayList,i);
			if(index != -1)
			{
				if(inputArrayList.get(index).toString().indexOf(fileLocation) != -1)
					isFound=true;
				else 
					i++;
			}
			else
				break;
		}
		return index;
	}

	
	/**
	 * Returns the first index from startSearchIndex whose text contains stringToSearch, trying
	 * regionMatches at every offset from 0 to the entry's length; an empty stringToSearch matches
	 * at offset 0 of the first entry.
	 */
	public static int getStringLocation(String stringToSearch, ArrayList inputArrayList, int startSearchIndex){
		
		int index =-1;
		if(startSearchIndex >= inputArrayList.size())		// index can be equal to arrayListSize-1 MAX
			return -1;										//otherwise return -1
		for(int i=startSearchIndex;i<inputArrayList.size();i++){
			boolean isFound = false;
			int count = 0;
			while(!isFound)
			{
				// E.g. entry "abc" with "bc" fails at offset 0 and matches at offset 1.
				isFound = inputArrayList.get(i).toString().regionMatches(count, stringToSearch, 0, stringToSearch.length());
				if(isFound){
					index = i;
					break;
				}
				if(count == inputArrayList.get(i).toString().length())
					break;
				count++;
			}
			if(isFound)
				break;								
		}
		return index;
	}
	
	//returns the first entry beginning with stringToSearch that also contains fileLocation, or -1
	public static int getStringLocationBeginWith(String stringToSearch, String fileLocation, ArrayList inputArrayList, int startSearchIndex){
		
		int index =-1;
		boolean isFound = false;
		int i=startSearchIndex ;
		// Same retry scheme as the substring variant above, but candidates come from the prefix
		// search.
		while(!isFound){
			index =getStringLocationBeginWith(stringToSearch,inputArrayList,i);
			if(index != -1)
			{
				if(inputArrayList.get(index).toString().indexOf(fileLocation) != -1)
					isFound=true;
				else 
					i++;
			}
			else
				break;
		}
		return index;
	}
	
	/**
	 * Entries are trimmed before the prefix test, so "  <x>" matches "<x>"; a start index at or
	 * past the end gives -1.
	 */
	public static int getStringLocationBeginWith(String stringToSearch, ArrayList inputArrayList, int startSearchIndex){
		
		int index =-1;
		if(startSearchIndex >= inputArrayList.size())		// index can be equal to arrayListSize-1 MAX
			return -1;										//otherwise return -1
		for(int i=startSearchIndex;i<inputArrayList.size();i++){
			if(inputArrayList.get(i).toString().trim().startsWith(stringToSearch)){
					index = i;
					break;
		    }
		}
		return index;
	}
	
	/**
	 * Scans to the end and keeps the last match; unlike getStringLocationBeginWith it does not
	 * trim, so an indented line matches only a prefix that includes the indentation.
	 */
	public static int getLastStringBeginWith(String stringToRemove, ArrayList inputArrayList, int startRemoveIndex){
		
		int index =-1;
		if(startRemoveIndex >= inputArrayList.size())		// index can be equal to arrayListSize-1 MAX
			return -1;										//otherwise return -1
		for(int i=startRemoveIndex;i<inputArrayList.size();i++){
			if(inputArrayList.get(i).toString().startsWith(stringToRemove)){
					index = i;
		    }
		}
		return index;
	}
	
	/**
	 * Compares using each element's equals; the first match wins and -1 means absent.
	 */
	public static int getObjectLocation(Object objectToSearch, ArrayList inputArrayList){
		
		int index =-1;
		for(int i=0;i<inputArrayList.size();i++){
			boolean isFound = false;
			isFound = inputArrayList.get(i).equals(objectToSearch);
			if (isFound){				
				index =i;
				break;
			}
		}
		
		return index;
	}

	/**
	 * Accepts a name with or without surrounding dollar signs; getIAString signals a missing or
	 * empty value with a NullPointerException, which is caught here so the result falls back to ""
	 * before StringUtils.stripFrontEndDoubleQuotes runs.
	 */
	public static String getIAStringVariable(String varname) {
		String var = "";
		String varstring;
		if (varname.startsWith("$") && varname.endsWith("$"))
			varstring = varname;
		else
			varstring = "$" + varname + "$";
		
		try {
			var = getIAString(varstring);
		} catch (java.lang.NullPointerException ex) {
			System.out.println("*** Caught NullPointerException.  getVariable()");
			System.out.println("*** The variable "+ varstring + " does not exist or have no value.");
		}
		var = StringUtils.stripFrontEndDoubleQuotes(var);
		return var;
	}

	/**
	 * Returns the raw variable object, or null when the lookup finds nothing; varstring appears
	 * only in the log text.
	 */
	public static Object getIAObjectVariable(String varname) {
		Object var = null;
		String varstring;
		if (varname.startsWith("$") && varname.endsWith("$"))
			varstring = varname;
		else
			varstring = "$" + varname + "$";
		
		try {
			var = getIAObject(varname);
		} catch (java.lang.NullPointerException ex) {
			System.out.println("*** Caught NullPointerException.  getVariable()");
			System.out.println("*** The variable "+ varstring + " does not exist or have no value.");
		}
		return var;
	}
	
	/**
	 * substitute resolves the $name$ text; a null or empty result becomes a NullPointerException
	 * so callers treat both as missing.
	 */
	private static String getIAString(String variableName) throws NullPointerException {
		String variableValue = CustomCodeAction.installerProxy.substitute(variableName);
		if (variableValue == null || variableValue.equals("")) {
			System.out.println("*** Unable to get variable: " + variableName);
			throw new NullPointerException();
		}
		return variableValue;
	}
	private static Object getIAObject(String variableName) throws NullPointerException {
		Object variableValue = CustomCodeAction.installerProxy.getVariable(variableName);
		if (variableValue == null) {
			System.out.println("*** Unable to get variable: " + variableName);
			throw new NullPointerException();
		}
		return variableValue;
	}
	
	/**
	 * Stores under the dollar-wrapped name, e.g. "FOO" becomes "$FOO$".
	 */
	public static void setIAVariable(String varname, Object varvalue) {
		String varstring;
		if (varname.startsWith("$") && varname.endsWith("$"))
			varstring = varname;
		else
			varstring = "$" + varname + "$";
			
		CustomCodeAction.installerProxy.setVariable(varstring, varvalue);
	}

	/**
	 * Returns -1 without changes for an empty tag, an empty value, or a null or empty list;
	 * otherwise it rewrites each non-empty line through StringUtils.replaceTagByValue in place and
	 * returns 0.
	 */
	public static int varGlobalReplacement(String tag, String value,
			ArrayList<String> inputArrayList) {
		if (tag.equals("")) {
			System.out
					.println("Cannot have tag with zero length for searching replacement.");
			return -1;
		}

		if (value.equals("")) {
			System.out
					.println("Cannot have value with zero length for searching replacement.");
			return -1;
		}

		if (null == inputArrayList || inputArrayList.size() == 0) {
			System.out
					.println("Cannot have array list with zero size for searching replacement.");
			return -1;
		}
		for (int i = 0; i < inputArrayList.size(); i++) {
			String line = inputArrayList.get(i).toString();
			if (!line.equals("")) {
				String new_line = StringUtils.replaceTagByValue(line, tag, value);
				// Only lines that actually changed are written back.
				if (new_line.compareTo(line) != 0)
					inputArrayList.set(i, new_line);
			}
		}
		return 0;
	}
	
	/**
	 * Returns a new list ordered by display name, or null rather than an empty list when the input
	 * is null or empty; the input list is only trimmed.
	 */
	public static ArrayList<WebServerInterface> sortWebServers(ArrayList<WebServerInterface> webServers){
		ArrayList<WebServerInterface> sortedServers = new ArrayList<WebServerInterface>();
		if(null == webServers || webServers.isEmpty()){
			System.out.println("***** The web servers list is empty or non-existence.  Can't sort.");
			return null;
		}
		webServers.trimToSize();
		String[] displayName = new String[webServers.size()];
		
		for(int i = 0; i<webServers.size(); i++){
			displayName[i] = webServers.get(i).getServerDisplayName();
		}
		
		// Sorting uses String natural order, so case matters: "Zeta" comes before "alpha".
		Arrays.sort(displayName);
		boolean[] used = new boolean[webServers.size()];
		
		for(int k = 0; k< displayName.length; k++){
			// Each sorted name takes the first server with that name not yet taken, so servers
			// with duplicate display names each appear once.
			for(int j = 0; j<webServers.size(); j++){
				WebServerInterface currentServer= webServers.get(j);
				if(!used[j] && currentServer.getServerDisplayName().equals(displayName[k])){
					used[j] = true;
					sortedServers.add(currentServer);
					break;
				}
			}
		}
		return sortedServers;
	}
	/**
	 * Uninstall counterpart of getIAStringVariable, reading through uninstallerProxy and also
	 * printing the name and the value found.
	 */
	public static String getIAStringVariableDuringUninstall(String varname) {
		String var = "";
		String varstring;
		if (varname.startsWith("$") && varname.endsWith("$"))
			varstring = varname;
		else
			varstring = "$" + varname + "$";
		System.out.println("*****************************************");
		System.out.println("   Variable " + varstring);
		try {
			var = getIAStringDuringUninstall(varstring);
		} catch (java.lang.NullPointerException ex) {
			System.out.println("*** Caught NullPointerException.  getVariable()");
			System.out.println("*** The variable "+ varstring + " does not exist or have no value.");
		}
		var = StringUtils.stripFrontEndDoubleQuotes(var);
		return var;
	}
	private static String getIAStringDuringUninstall(String variableName) throws NullPointerException {
		String variableValue = CustomCodeAction.uninstallerProxy.substitute(variableName);
		if (variableValue != null && !variableValue.equals("")) {
			System.out.println("   Variable value is " + variableValue);
			return variableValue;
		}
		else {
			System.out.println("*** Unable to get variable: " + variableName);
			throw new NullPointerException();
		}
	}
	
	public static void setIAVariableDuringUninstall(String varname, Object varvalue) {
		String varstring;
		if (varname.startsWith("$") && varname.endsWith("$"))
			varstring = varname;
		else
			varstring = "$" + varname + "$";
			
		System.out.println("Set variable \"" + varstring + "\"" + " to " + "\"" + varvalue + "\"");
		CustomCodeAction.uninstallerProxy.setVariable(varstring, varvalue);
	}

	/**
	 * Only stores the dialog texts and sets GO_TO_NEXT to "false"; nothing is shown from here.
	 */
	public static void showDialogMessage(String windowTitle, String titleMessage, String content, InstallerProxy installerProxy){
		
		installerProxy.setVariable("GO_TO_NEXT", "false");
		installerProxy.setVariable("DIALOG_TITLE", windowTitle);
		installerProxy.setVariable("DIALOG_LABEL", titleMessage);
		installerProxy.setVariable("DIALOG_MESSAGE", content);

	}


}
