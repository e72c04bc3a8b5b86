package com.talbevel.proxy.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
* helper class for installer to insert smps specific settings into the web server's conf file.
*/
public class SupportAuth {
	/**
	 * Copied once when the class is initialised. writeSSLintoFile reads
	 * ConfigureAuthSchemes.sSSLConfigPath directly, so later changes there reach that method but
	 * not this field.
	 */
	public static String sSSLConfigPath = ConfigureAuthSchemes.sSSLConfigPath;
	
	/**
	 * Set after the first SSLOptions replacement and never reset in this class, so any later call
	 * in the same run leaves SSLOptions lines as they are.
	 */
	public static boolean isSSLOptionAdded = false;
	
	
		
	/**
	 * insertStrings finds appropriate location in array list to insert strings
	 *
	 * @param al containing strings needing to be inserted
	 * @param fileToOverWrite conf file whose lines the strings are inserted into.
	 *
	 * @return ArrayList of the file's lines with the strings inserted
	 */
	public static ArrayList<String> insertStrings(ArrayList<String> al, File fileToOverWrite)
	{
		System.out.println("SupportAuth.insertStrings()");

		ArrayList arrListLoadFile = SupportAuth.loadFileIntoArrayList(fileToOverWrite);
		
		ArrayList arrListAddHandlerLoc = new ArrayList();

		// Three spellings of the AddHandler sample are tried. The range found is only logged;
		// putObjectsTogether looks up its own insertion points.
		arrListAddHandlerLoc = ObjectUtils.getRangeStringsFromArrayList("# AddHandler ", "AddHandler cgi-script .cgi", arrListLoadFile);

		if(arrListAddHandlerLoc.isEmpty()){
			//try other possible locations
			arrListAddHandlerLoc = ObjectUtils.getRangeStringsFromArrayList("# AddHandler", "#AddHandler cgi-script .cgi", arrListLoadFile);
		}

		if(arrListAddHandlerLoc.isEmpty()){
			//try other possible locations
			arrListAddHandlerLoc = ObjectUtils.getRangeStringsFromArrayList("# AddHandler", "#\tAddHandler cgi-script .cgi", arrListLoadFile);
		}

		if(arrListAddHandlerLoc.isEmpty()){
			System.out.println("***** Unable to find AddHandler section.");
		}else{
			System.out.println("Add handler section : " + arrListAddHandlerLoc + " done");
			System.out.println("Found AddHandler section.");
		}



		String sTempObj = "";
		ArrayList alPassEnv = new ArrayList();
		ArrayList alAlias = new ArrayList();
		ArrayList alAddHandler = new ArrayList();
		ArrayList alServletExecInstances  = new ArrayList();

		ArrayList alLoadModule = new ArrayList();
		ArrayList arrListSSLVerifyDepth = new ArrayList();
		ArrayList arrModSm= new ArrayList();
		ArrayList arrSSLOptions = new ArrayList();

		// Each line goes to one bucket by its leading keyword, and the first match wins. Lines
		// matching no keyword are dropped. "Alias" also catches "AliasMatch". AddModule and
		// ServletExecAdapterConfigFile lines go with the LoadModule lines.
		for(int i=0; i<al.size(); i++){
			sTempObj = al.get(i).toString();
			if (sTempObj.startsWith("PassEnv")){
				alPassEnv.add(sTempObj);
			}else if(sTempObj.startsWith("Alias") ||
						sTempObj.startsWith("<Directory") ||
						sTempObj.startsWith("ScriptAlias")){
				alAlias.add(sTempObj);
			}else if (sTempObj.startsWith("ServletExecInstances")){
				alServletExecInstances.add(sTempObj);
			}else if (sTempObj.startsWith("AddHandler")){
				alAddHandler.add(sTempObj);
			}else if (sTempObj.startsWith("LoadModule")){
				alLoadModule.add(sTempObj);
			}else if(sTempObj.startsWith("AddModule")){
				//AddModule mod_sm.c
				alLoadModule.add(sTempObj);
			}else if(sTempObj.startsWith("SSLOptions")){
				//SSLOptions +StdEnvVars
				arrSSLOptions.add(sTempObj);
			}else if(sTempObj.startsWith("ServletExecAdapterConfigFile")){
				alLoadModule.add(sTempObj);
			}else if(sTempObj.startsWith("SSLVerifyClient")){
				//place in the SSL VerifyClient section for the ssl.conf file path.
				arrListSSLVerifyDepth.add(sTempObj);
			}else if (sTempObj.startsWith("mod_sm.c")){
				// These lines hold only the module name; "AddModule " is prefixed when they are
				// inserted.
				arrModSm.add(sTempObj);
			}
				

		}
		
		

		//put objects together in correct place
		putObjectsTogether(alPassEnv,  alLoadModule, alAlias, alAddHandler, alServletExecInstances, arrListSSLVerifyDepth, arrModSm, arrListLoadFile,arrSSLOptions);


		System.out.println("2nd param " + alLoadModule + " \n");

        // Only the in-memory copy of the conf file is returned, and the caller writes it. The SSL
        // conf file has already been rewritten inside putObjectsTogether when SSLVerifyClient
        // lines were given.
        return arrListLoadFile;
	}

	/**
	 * Removes each given line from the conf file. Each entry removes at most one line, the first
	 * match found. The file is rewritten only when at least one line was removed.
	 */
	public static void removeStrings(ArrayList<String> al, File f){
		System.out.println("SupportAuth.removeStrings()");
		boolean isFileModified = false;
		if (!al.isEmpty()){


			ArrayList arrListLoadFile = SupportAuth.loadFileIntoArrayList(f);

			// An empty or unreadable file is left untouched.
			if (arrListLoadFile.isEmpty()){
				System.out.println("File:" + f.toString() + " is empty.");
				return;
			}
			String sLine = "";
			String sTemp = "";
			for (int i=0; i<al.size(); i++){


	            sLine = al.get(i).toString();
				System.out.println("String to be removed: " + sLine);


				if (sLine.startsWith("Alias ") ||
						 sLine.startsWith("ScriptAlias ") ||
						 sLine.startsWith("AliasMatch ") ||
						 sLine.startsWith("<Directory ")){

					if (sLine.indexOf("<Directory") >= 0){
						// The path is split on the platform separator. On Unix "<Directory
						// /opt/sm/cgi>" gives four tokens: "<Directory ", "opt", "sm", "cgi>". A
						// path without that separator gives one token and goes to the exact-line
						// lookup below.
						StringTokenizer stSLine = new StringTokenizer(sLine, System.getProperty("file.separator"), false);
						ArrayList alTemp = new ArrayList(stSLine.countTokens());

						while (stSLine.hasMoreElements()){
							alTemp.add(stSLine.nextToken());
						}
						System.out.println("Directory array list has size: " + alTemp.size());

						if (alTemp.size() > 1){
							ObjectUtils.removeSubArrayList(alTemp, arrListLoadFile);
							System.out.println("Alias/Directory section has been removed.");
							isFileModified = true;
						}else if (alTemp.size() == 1){
							//attempt to remove using ObjectUtils.getObjectLocation
							int iStringLoc = ObjectUtils.getObjectLocation( sLine, arrListLoadFile);
							if (iStringLoc > -1){
								System.out.println("Remove string: " + arrListLoadFile.get(iStringLoc).toString() );
								arrListLoadFile.remove(iStringLoc);
								isFileModified = true;
							}

						}else{
							System.out.println("Unable to remove Alias/Directory section.");
						}
					}else{
						if (!sLine.equals("")){
							// Keeps the text up to and including the second space, so the match
							// ignores the target path: "Alias /sm /opt/sm/" gives "Alias /sm ".
							// With only one space the inner search returns -1 and the whole entry is
							// matched instead.
							sTemp = sLine.substring(0, sLine.indexOf(" ", sLine.indexOf(" ")+1)+1);
							if (sTemp.equals("")){
								sTemp = sLine;
							}
							System.out.println("  String to match beginning for removal: " + sTemp);
							int iStartIndx = 0;
							int iStringLoc = ObjectUtils.getStringLocationBeginWith( sTemp, arrListLoadFile, iStartIndx);
							if (iStringLoc != -1){
								System.out.println("Remove string: " +   (String)arrListLoadFile.get(iStringLoc) );
								arrListLoadFile.remove(iStringLoc);
								isFileModified = true;
							}
						}
					}
				}else if (sLine.startsWith("ServletExecInstances ")){
					// This method never removes ServletExecInstances lines.
					System.out.println("Skipping ServletExecInstances line.");
				}else{
					if (!sLine.equals("")){

						// Other entries match the first line that begins with the whole entry
						// text.
						int iStringLoc = ObjectUtils.getStringLocationBeginWith( sLine, arrListLoadFile, 0);
						if (iStringLoc > -1){
							System.out.println("Remove string: " + arrListLoadFile.get(iStringLoc).toString() );
							arrListLoadFile.remove(iStringLoc);
							isFileModified = true;
						}
					}

				}

			}//end for loop



			// An empty result is never written, so a removal that would leave no lines keeps the
			// old file.
			if (!arrListLoadFile.isEmpty() && isFileModified){

				//check to see if file already exists
				File fileBackup = new File(f.toString());
				if (fileBackup.exists()){
					try{
						// The backup is taken before the delete. A failed backup is only logged,
						// and the original is deleted anyway.
						FileUtils.backupFile(fileBackup);
					}catch(Exception e){
						System.out.println("Caught Exception.");
					}
					System.out.println("File: " + fileBackup.toString() + " deleted.");
					fileBackup.delete();
				}

				//create a new httpd.conf file to write the updated arraylist to
				try{
					fileBackup.createNewFile();
					System.out.println("File: " + fileBackup.toString() + " created.");
				}catch(IOException ioe){
				}
				//write remaining objects back to file
				System.out.println("Writing objects back to: " + fileBackup.toString());
				FileUtils.writeArrayListToFile(arrListLoadFile, fileBackup);

			}else{
				System.out.println("**********************************************");
				System.out.println("File: " + f.toString() + " did not get updated.");
				System.out.println("There was no modifications to that file.");
				System.out.println("**********************************************");

			}
		}

	}

	/**************
	*
	*putObjectsTogether
	* arrangement of data necessary for a successful working webserver conf file
	*
	*/
private static void putObjectsTogether(ArrayList<String> alPassEnv,
			ArrayList<String> arrListLoadModule,
			ArrayList<String> arrListAlias,
			ArrayList<String> arrListAddHandler,
			ArrayList<String> alServletExecInstances,
			ArrayList<String> arrListSSLVerifyDepth,
			ArrayList<String> arrModSm,
			ArrayList<String> arrListLoadFile,ArrayList<String> arrSSLOptions){
		System.out.println("SupportAuth.putObjectsTogether()");
	// Each section searches the list after earlier sections have shifted it, so indices are looked
	// up again rather than reused.
	int iLoc = 0;
	int iLocNext = -1;

		//insert passenv section, but only on non-Windows systems
		if((System.getProperty("os.name").indexOf("Windows") == -1 )&&(!alPassEnv.isEmpty())) {
			System.out.println("Adding PassEnv lines...");
			// The lines go above the line preceding the Section 1 header. The -1 turns "not found"
			// into -2, which triggers the fallback; there the lines go directly above "# Dynamic
			// Shared".
			iLoc = ObjectUtils.getStringLocationBeginWith ("### Section 1: Global Environment", arrListLoadFile, 0) - 1;
			if (iLoc == -2){
				iLoc = ObjectUtils.getStringLocationBeginWith ("# Dynamic Shared", arrListLoadFile, 0);
			}
            System.out.println("Location found at Line Number " + iLoc);

			if (iLoc != -1){
				for (int i = 0; i<alPassEnv.size(); i++){
					// Adding at iLoc+i keeps the PassEnv lines in their given order.
					arrListLoadFile.add(iLoc+i, alPassEnv.get(i));
				}
			}
		}
		//set once the sesslink LoadModule line has been held back for later placement
		boolean isSessionLinkModuleLoaded = false;

		//insert LoadModule section
		if(!arrListLoadModule.isEmpty()){
			System.out.println("Adding LoadModule lines...");
			Object objLoadModLine = null;
			String sLoadModLine = "LoadModule sesslink_module";


			// The +1 puts the lines right after the "# LoadModule foo_module" sample. When that
			// line is missing the index becomes 0 and the lines go to the top of the file.
			iLoc = ObjectUtils.getStringLocationBeginWith ("# LoadModule foo_module", arrListLoadFile, 0) + 1;
			iLocNext = 0;
			if (iLoc != -1){

				for (int i = 0; i<arrListLoadModule.size(); i++){

					//hold back the first sesslink module line and put a blank line in its place
					if(!isSessionLinkModuleLoaded &&  arrListLoadModule.get(i).toString().trim().startsWith(sLoadModLine)){
						objLoadModLine = arrListLoadModule.get(i);
						arrListLoadFile.add(iLoc+i, System.getProperty("line.separator"));
						isSessionLinkModuleLoaded = true;
					}else{
						arrListLoadFile.add(iLoc+i, arrListLoadModule.get(i));
					}
					iLocNext++;

				}

				//place the sesslink line after the SSL conditional, after sm_module, or after the other modules
				if (isSessionLinkModuleLoaded && (objLoadModLine!=null)){
					// The held-back line goes after the </IfDefine> closing the SSL block. Failing
					// that, it goes after the line following LoadModule sm_module, else right
					// after the inserted block.
					int sslLoc = ObjectUtils.getStringLocation ("<IfDefine SSL>", arrListLoadFile, 0);
					int smModLoc = ObjectUtils.getStringLocation ("LoadModule sm_module", arrListLoadFile, 0);
					if (sslLoc!=-1){
						// The search starts at the SSL block, so the first closing tag after it is
						// used. If none follows, endLoc is -1 and the line goes to index 0.
						int endLoc = ObjectUtils.getStringLocation ("</IfDefine>", arrListLoadFile, sslLoc);
						arrListLoadFile.add(endLoc+1,objLoadModLine.toString());
					}else{
						if(smModLoc!=-1){
							//add after sm
							arrListLoadFile.add(smModLoc+2,objLoadModLine.toString());
						}else{
							arrListLoadFile.add(iLoc+iLocNext,objLoadModLine.toString());
						}
					}
				}
			}
		}//done adding LoadModule section


		//insert Alias section
		if(!arrListAlias.isEmpty()){
			System.out.println("Adding Alias lines...");

			iLoc = -1;
			// Aliases start two lines below the "AddHandler cgi-script .cgi" line. If that line is
			// not found, no Alias lines are added.
			int iaddHanlderLoc = ObjectUtils.getStringLocation("AddHandler cgi-script .cgi", arrListLoadFile, 0);
			System.out.println("addHandlerLoc " + iaddHanlderLoc);
			if (iaddHanlderLoc != -1) iaddHanlderLoc = iaddHanlderLoc +2;
			System.out.println("addHandlerLoc2 " + iaddHanlderLoc);

			if (iaddHanlderLoc != -1){
				for (int i = 0; i<arrListAlias.size(); i++){
					 // Lines already present, compared as whole strings, are skipped so a repeated
					 // install does not duplicate them.
					 if(!arrListLoadFile.contains(arrListAlias.get(i))) {
						 System.out.println("Add...");
						 System.out.println(arrListAlias.get(i).toString());
						 arrListLoadFile.add(iaddHanlderLoc+i,arrListAlias.get(i));
					 } else {
						System.out.println("**** The following data already in the file:");
						System.out.println(arrListAlias.get(i).toString() );
				 	}

				}
			}
		}//done adding Alias section


		//insert AddHandler section
		if(!arrListAddHandler.isEmpty()){
			System.out.println("Adding AddHandler lines...");
			// The +1 places the handlers right after the commented cgi-script sample; a miss gives
			// 0.
			iLoc = ObjectUtils.getStringLocationBeginWith("#AddHandler cgi-script .cgi",
											arrListLoadFile, 0) + 1;
			if (iLoc == 0){
				iLoc = ObjectUtils.getStringLocationBeginWith("# AddHandler cgi-script .cgi",
											arrListLoadFile, 0) + 1;
			}
			// Falls back to the active cgi-script line. If neither exists, iLoc stays 0 and the
			// handlers go to the top of the file.
			if (iLoc == 0){
				iLoc = ObjectUtils.getStringLocationBeginWith("AddHandler cgi-script .cgi",
												arrListLoadFile, 0) + 1;
			}

			if (iLoc != -1){

				for (int i = 0; i<arrListAddHandler.size(); i++){

					arrListLoadFile.add(iLoc+i, arrListAddHandler.get(i));
				}
			}
		}


		//insert AddModule line after ClearModuleList
		if(!arrModSm.isEmpty()){
			// Only the first mod_sm.c entry is used. It goes right after ClearModuleList because
			// in Apache 1.3 that directive empties the active module list, and only AddModule
			// lines after it re-enable modules.
			String sAddMod = "AddModule " + arrModSm.get(0).toString();
			System.out.println("Adding " + sAddMod);
			int indx = ObjectUtils.getStringLocationBeginWith ("ClearModuleList", arrListLoadFile, 0);
			if(indx >-1){
				arrListLoadFile.add(indx+1, sAddMod );
			}else{
				System.out.println("Cannot find the ClearModuleList.");
			}
		}


		System.out.println("linesClearModuleList array list is empty.");
	
		System.out.println(" before ssl lines " + arrListSSLVerifyDepth + " done");
		// Runs on every call, but the SSL file is rewritten only when SSLVerifyClient lines were
		// collected.
		writeSSLintoFile(arrListSSLVerifyDepth,arrSSLOptions);
		
	}//end putObjectsTogether

	/**
	 * Rewrites the SSL conf file in place. The first SSLOptions line becomes arrSSLOptions' first
	 * entry when isSSLOptionsExist is set. Every SSLVerifyClient line becomes the first collected
	 * entry when isSSLVerifyClient is set.
	 */
	public static void writeSSLintoFile(ArrayList<String> arrListSSLVerifyDepth,ArrayList<String> arrSSLOptions)
	{
		

		ArrayList arrListSSLFile =  FileUtils.loadFileIntoArrayList(new File(ConfigureAuthSchemes.sSSLConfigPath));
	
		if (!arrListSSLVerifyDepth.isEmpty()){
			System.out.println("Substituting SSL lines...");

			for(int i=0; i<arrListSSLFile.size();i++)
			{
				//trim line
				String sSSLLine = ((String)arrListSSLFile.get(i)).trim();
				if(sSSLLine.trim().startsWith("SSLOptions"))
				{
					if(ConfigureAuthSchemes.isSSLOptionsExist && !isSSLOptionAdded)
					{
						// arrSSLOptions must hold at least one line here, or get(0) throws.
						arrListSSLFile.set(i,arrSSLOptions.get(0));
						isSSLOptionAdded = true;
					}
				}
				
				if(sSSLLine.trim().startsWith("SSLVerifyClient")){
					if(ConfigureAuthSchemes.isSSLVerifyClient){
						arrListSSLFile.set(i,arrListSSLVerifyDepth.get(0));
					}
				}
				
			}//end for loop

			// Written back only when SSLVerifyClient lines were given, so SSLOptions lines alone
			// never change the file.
			FileUtils.writeArrayListToFile(arrListSSLFile,new File(ConfigureAuthSchemes.sSSLConfigPath));


		}

		
	}


	 /**
	  * Returns the index of the first <VirtualHost line whose port equals the SSL port, or -1 if
	  * none does.
	  */
	 public static int getAppropriateVirtualHostLocation(ArrayList<String> arrListLoadFile, boolean isWin9){
	 	System.out.println("SupportAuth.getAppropriateVirtualHostLocation()");
		 //find the <VirtualHost> section whose port matches the SSL port from Listen
		 String line= "";
		 int vh = 0;
		 int bLocIndx = 0;
		 int ebLocIndx = 0;
		 int iVHLoc = -1;
		 boolean isFoundIndex= true;
		 String sSSLPort = SupportAuth.getSSLPort(arrListLoadFile, isWin9);

		 //loop through until found for
		 while(isFoundIndex){
			// Each miss moves vh past the checked line, so the next search starts after it. The
			// loop ends when no further line is found.
			vh = ObjectUtils.getStringLocationBeginWith("<VirtualHost ", arrListLoadFile, vh);

			if(vh != -1){
				line = arrListLoadFile.get(vh).toString().trim();
				System.out.println("Found VirtualHost line:" + line);
				// The port is the text between the first ":" and the first ">": "<VirtualHost
				// _default_:443>" gives "443". Lines without a colon, such as "<VirtualHost *>",
				// never match.
				bLocIndx = line.indexOf(":");
				ebLocIndx = line.indexOf(">");

				//get String port for <VirtualHost....> section
				if(bLocIndx>=0 && ebLocIndx>= 0){
					if(ebLocIndx < line.length()){
						String sPort = line.substring(bLocIndx+1,ebLocIndx).trim();
						System.out.println("SSL port for the virtual host is:"+sPort);
						if(sPort.equals(sSSLPort)){
							iVHLoc = vh;
							break;
						}else{
							int iHexLen = sSSLPort.length();
							int iCurrLoc = sSSLPort.lastIndexOf(":");
							if(iCurrLoc!=-1){
								sSSLPort = sSSLPort.substring(iCurrLoc+1, iHexLen).trim();
								System.out.println("sSSLPort :" + sSSLPort);
							}
							
							//check for instance of ip addr, such as x.x.x.x:port instead of just port
							if(sPort.equals(sSSLPort)){
								iVHLoc = vh;
								break;
							}
						}
						vh++;
					}else{
						vh++;
					}
				}else{
					vh++;
				}
			}else{
				isFoundIndex = false;
			}
		 }

		return iVHLoc;
	 }

	 /**
	  * Returns the first Listen value that differs from the non-SSL port, defaulting to "443". The
	  * non-SSL port comes from the first "Port " line, else from the ServerName after its colon,
	  * else from the first Listen line. With Port 80, Listen 80 and Listen 443 the result is
	  * "443".
	  */
	 public static String getSSLPort(ArrayList<String> arrListLoadFile, boolean isWin9){

	 	String sCurrLineTrimmedPort ="";
		String sPortCompare ="";

	 	String sSSLPort = "443";
	 	System.out.println("SupportAuth.getSSLPort()");
		int iNonSSLLoc = -1;
		int iSSLLoc = 0;
		//find the non-SSL port from the Port, ServerName or Listen line


		iNonSSLLoc = ObjectUtils.getStringLocationBeginWith("Port ", arrListLoadFile, 0);
		if (iNonSSLLoc >=0){
			String sLoadLine = arrListLoadFile.get(iNonSSLLoc).toString().trim();
			// Takes everything after the first space: "Port 80" gives "80".
			sPortCompare = sLoadLine.substring(sLoadLine.indexOf(" "), sLoadLine.length()).trim();
			System.out.println("sNonSSLPort=" + sPortCompare.trim());
		}else{
			//find the servername port, if it exists
			iNonSSLLoc = ObjectUtils.getStringLocationBeginWith("ServerName ", arrListLoadFile, 0);
			if(iNonSSLLoc>=0){

				String sLine = arrListLoadFile.get(iNonSSLLoc).toString().trim();
				int iColonLoc = sLine.indexOf(":");

				if (iColonLoc!=-1){
					sPortCompare = sLine.substring(iColonLoc+1, sLine.length()).trim();
					System.out.println("sNonSSLPort=" + sPortCompare.trim());
				}
			}//done finding servername port


			if (sPortCompare.equals("")){// if no port found from servername
				//find the listen port
				iNonSSLLoc = ObjectUtils.getStringLocationBeginWith("Listen", arrListLoadFile, 0);
				if (iNonSSLLoc != -1){
					sPortCompare = arrListLoadFile.get(iNonSSLLoc).toString().trim().substring("Listen".length(),arrListLoadFile.get(iNonSSLLoc).toString().trim().length()).trim();
					System.out.println("sNonSSLPort=" + sPortCompare.trim());
				}else{
					if(!isWin9){
						System.out.println("Cannot retrieve SSL port from httpd.conf file, assuming default(443)...\n");
						return sSSLPort;
					}
				}
			}
		}


		boolean isLineFound = true;

		//the SSL port is the first Listen port that differs from the non-SSL port
		while(isLineFound){
			iSSLLoc =  ObjectUtils.getStringLocationBeginWith("Listen", arrListLoadFile, iSSLLoc);
			if (iSSLLoc != -1){
				sCurrLineTrimmedPort = arrListLoadFile.get(iSSLLoc).toString().trim().substring("Listen".length(),arrListLoadFile.get(iSSLLoc).toString().trim().length()).trim();

				if(!sPortCompare.equals(sCurrLineTrimmedPort)){
					sSSLPort = sCurrLineTrimmedPort;
					isLineFound = false;
					System.out.println("Found SSL Port="+sSSLPort);
				}else{
					iSSLLoc++;
				}
			}else{
				// If every Listen line equals the non-SSL port, the default "443" is returned.
				isLineFound = false;
			}

		}
		return sSSLPort;
	}

	
	/**
	 * Reads the file line by line into a String arraylist.
	 *
	 * @param fileToOpen file to open and convert into an arraylist.
	 * @return ArrayList file data, empty if the file cannot be read.
	 */
	public static ArrayList<String> loadFileIntoArrayList(File fileToOpen)
	{
		String strLine = "";
		// Lines are read in the platform default charset, without terminators. A missing file
		// gives an empty list; a read error returns the lines read so far.
		ArrayList<String> arrListLoadFile = new ArrayList<String>();
		System.out.println("FileUtils.loadFileIntoArrayList()");

		try {
			FileInputStream fis = new FileInputStream(fileToOpen);
            try {
				BufferedReader d = new BufferedReader(new InputStreamReader(fis));
				while ((strLine = d.readLine()) != null)   {
					arrListLoadFile.add(strLine);
				}

				d.close();
            } catch (IOException ie) { }

		} catch (FileNotFoundException fnfe)	{	}
		return arrListLoadFile;
	}
}
