/*
 * Adds configuration lines to an httpd.conf-style file under a web server's configuration path.
 * configure works in order: back up the file, remove the given lines through removeStrings, reload
 * the file and insert the lines through insertStrings, then delete the file and write the new
 * lines in its place. insertStrings checks for the ServerInit, Authorization and Service directive
 * sections and sorts the new lines into those three groups by prefix. putObjectsTogether inserts
 * each group a fixed distance below its section header. The file name is a static field shared by
 * every call and can be changed through setFileName.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ModifyHttpdConfzOS 
{
        /**
         * Not final: setFileName changes it for every later configure call, which uses it to build
         * the path to the file.
         */
        public static String FILENAME = "httpd.conf";
        
        /**
         * Configure the httpd.conf file.
         * 
         * @param theList
         *           the lines to be added to the httpd.conf file.
         * @param WSI
         *           the web server whose configuration path holds the httpd.conf file.
         * @return
         *           int of 0 always.
         */
       	public static int configure(ArrayList<String> theList, WebServerInterface WSI) 
       	{
       	        if (theList.isEmpty())
       	                return 0;

       	        // The file lives directly in the server configuration path, for example
       	        // "<configPath>/httpd.conf" with the default name.
       	        File whatToChange = new File(WSI.getServerConfigPath() 
       			+ File.separator + FILENAME);
       	       if (!whatToChange.exists())
       	        {
       	            
       	     	      // httpd.conf file does not exist!
       	            InstallExceptionHandler excHandler = new InstallExceptionHandler();
       	            excHandler.displayAndLogMessage(
       	                    "3460",
       	                    "Unable to process configuration.  File "
       	                            + "{0} doesn't exist.  Please make sure the "
       	                            + "configuration path is valid.",
       	                    new Object[] { whatToChange.toString()});
       
      	           // A missing file is reported with message 3460, but the return value is 0, the
      	           // same as on success.
      	           return 0;
       	        }
       	
       	        System.out.println("The following strings will be added to "+ whatToChange);
       	        for (int z = 0; z < theList.size(); z++) 
       	        {
       	            System.out.println("   " + theList.get(z).toString());
       	        }
       	        
       	        // Same path as whatToChange; it is used only to name the file in the backup
       	        // failure message.
       	        File bkupFile = new File(whatToChange.toString());
       	        try 
       	        {
       	            // A failed backup is reported, and configuration still goes ahead.
       	            FileUtils.backupFile(whatToChange);
       	        } catch (Exception e) 
       	        {
       	             System.out.println("Caught Exception.");
       	            InstallExceptionHandler excHandler = new InstallExceptionHandler();
       	            Object[] objects = { bkupFile.toString() };
       	            String theMessage = "Unable to create a backup of file "+ objects[0] + ".";
       	            excHandler.displayAndLogMessage("7023", theMessage, objects);
       	            e.printStackTrace();
       	        }
       
        	ArrayList localList = new ArrayList();

        	// Each line is removed before it is inserted, so running configure again does not add
        	// a second copy of a line already present once.
        	removeStrings(theList, whatToChange);
        	// insertStrings reloads the file from disk, so it sees the file as removeStrings
        	// rewrote it.
        	ArrayList newList = insertStrings(theList, whatToChange);

        	// This is reported, and the file is left as it is on disk.
        	if ((null == newList) || (newList.isEmpty())) 
        	{
        	    // the configuration changes could not be put together, most
        	    // likely because the httpd.conf file is corrupted.
        	    InstallExceptionHandler excHandler = new InstallExceptionHandler();
        	    excHandler.displayAndLogMessage(
        	        "3457",
        	        "Unable to process configuration.  The {0} is most likely corrupted.",
        	        new Object[] { whatToChange.toString()});
        	    return 0;
        	}
        	// The file is deleted and then rewritten with the merged lines; the original content
        	// survives only in the backup taken above.
        	File whatToDelete = new File(whatToChange.toString());
        	whatToDelete.delete();
        	// Rebuilt from WSI and FILENAME, so it names the same file as whatToChange unless
        	// setFileName ran in between.
        	File whatToAdd = new File(WSI.getServerConfigPath() + File.separator + FILENAME);
        	FileUtils.writeArrayListToFile(newList, whatToAdd);
        
        	return 0;
       	} // end of configure()

        /**
         * Remove the specified lines from the file.
         * 
         * @param theStringsToBeRemoved
         *                the lines to be removed from the file.
         * @param whatToChange
         *                the file to remove the lines from.
         */
        public static void removeStrings(ArrayList<String> theStringsToBeRemoved,
                        File whatToChange) 
        {
                // Public, so it can be called on its own; configure relies on it to clear earlier
                // copies of the lines it is about to insert.
                System.out.println("ModifyHttpdConfzOS.removeStrings()");
                
                // remove strings only if there are strings to remove.
                boolean isThereLinesToWrite = false;
                if (!theStringsToBeRemoved.isEmpty()) 
                {
                        ArrayList theFile = FileUtils.loadFileIntoArrayList(whatToChange);
                        // An empty file is left alone and nothing is written back.
                        if (theFile.isEmpty()) 
                        {
                            // there's nothing to do with this file so return
                          System.out.println("File:" + whatToChange.toString() + " is empty.");
                          return;
                        }
                        
                        // findString holds the index from ObjectUtils.getStringLocation, where -1
                        // means the line was not found.
                        int findString = 0;
                        String thisstring = "";
                        for (int i = 0; i < theStringsToBeRemoved.size(); i++) 
                        {
                            thisstring = theStringsToBeRemoved.get(i).toString();
                            System.out.println("String to be removed: " + thisstring);

                            // Empty entries are skipped and never searched for.
                            if (!thisstring.equals("")) 
                            {
                                // Each entry removes at most one line, the first match from index
                                // 0. If the same string appears twice in the list, two matching
                                // lines are removed.
                                findString = ObjectUtils.getStringLocation(thisstring, theFile, 0);
                                if (findString != -1) 
                                {
                                	System.out.println("Remove string: " + (String)theFile.get(findString));
                                    theFile.remove(findString);
                                    isThereLinesToWrite = true; // theres a match
                                }
                            }
                        }

                        // The file is rewritten only if at least one line was removed and some
                        // lines remain; otherwise the disk copy is not touched.
                        if ((theFile.isEmpty()) || (!isThereLinesToWrite)) 
                        {
                            //lets not write anything to disk.
                            System.out.println("**********************************************");
                            System.out.println("File: "+whatToChange.toString()+" did not get updated.");
                            System.out.println("There was no modifications to that file.");
                            System.out.println("**********************************************");
                        } 
                        else 
                        {
	                        File f = new File(whatToChange.toString());
			        if (f.exists()) 
	                        {
	                        	try {
       	     			      // When called from configure, this takes a second backup of the same
       	     			      // file after configure's own.
       	     			      FileUtils.backupFile(f);
       	     			     } catch (Exception e) 
       	     			      {
                                      	System.out.println("Caught Exception.");
      	     			        Object[] objects = { f.toString() };
       	     			        InstallExceptionHandler excHandler = new InstallExceptionHandler();
      	        		        String theMessage = "Unable to create a backup of file "+ "{0}.";
       	        		        excHandler.logMessage("7023", theMessage, objects);
       	        		        e.printStackTrace();
       	        		     }
	        	                System.out.println("File: "+f.toString()+" deleted.");
	                                f.delete();
	                        }
                	        try {
        	                        // If creation fails, error 3006 is shown and the write below
        	                        // is still attempted.
        	                        f.createNewFile();
                	                System.out.println("File: "+ f.toString()+" created.");
                        	} catch (IOException e) 
	                        {
        	                	e.printStackTrace();
                                	Object[] objects = { f.toString() };
	                                String theMessage = "Unable to create new file: {0}.";
        	                        System.out.println("Unable to create new file:" + f.toString());
                	                InstallExceptionHandler excHandler = new InstallExceptionHandler();
                        	        excHandler.displayAndLogMessage("3006", theMessage, objects);
                        	}
	                        System.out.println("Writing objects back to: " + whatToChange.toString());
        	                FileUtils.writeArrayListToFile(theFile, f);
                	 } 
                }
        } // end of method removeStrings()

        /**
         * Add the lines specified to the file.
         * 
         * @param theStringsToBeAdded
         *                the lines to be added to the file.
         * @param whatToChange
         *                the file to add the new lines to.
         * @return
         *                the file's lines with the new lines added.
         */
        private static ArrayList<String> insertStrings(ArrayList<String> theStringsToBeAdded,
                        File whatToChange) 
        {
                System.out.println("ModifyHttpdConfzOS.insertStrings()");
                // Reads the file from disk, so any lines removed by removeStrings are already
                // gone.
                ArrayList theFile = FileUtils.loadFileIntoArrayList(whatToChange);
                ArrayList foundThis;

                // check to ensure that the Service, ServerInit and Authorization
                // directives
                // sections are in this file.

                // check for ServerInit Directive section.
                foundThis = ObjectUtils
                                .getRangeStringsFromArrayList(
                                                "#        ServerInit directive:",
                                                "# ServerInit /www/api/bin/icsext05.so:svr_init", theFile);
                if (foundThis.isEmpty()) 
                {
                        // can't find the ServerInit Directive section.
                	foundThis = ObjectUtils.getRangeStringsFromArrayList(
                			"#        ServerInit directive:", "#        Default:  <none>", theFile);
                        if (foundThis.isEmpty())
                        {
                        	// could not find anything.
                        	System.out.println("***** Unable to find ServerInit Directives section.");	
                                // This only reports the problem. Insertion still goes ahead,
                                // because putObjectsTogether looks up the section header again on
                                // its own.
                                InstallExceptionHandler excHandler = new InstallExceptionHandler();
                                excHandler.displayAndLogMessage(
                                            "5470",
                                            "Unable to find {0} section. "
                                                            + "Unable to add \"{1}\". "
                                                            + "Please see the installation guide for how to "
                                                            + "manually configure the {2} file.",
                                            new Object[] { "Directives", "ServerInit",
                                                            whatToChange.toString()});
                        }
                        else 
                        {
                                System.out.println("Found ServerInit Directives section.");
                    }
                } 
                else 
                {
                        System.out.println("Found ServerInit Directives section.");
                }

                // check for Authorization Directives section.
                foundThis = ObjectUtils
                                .getRangeStringsFromArrayList(
                                                "#        Authorization directive:",
                                                "# Authorization /index.html", theFile);
                // Same two-step range check as for ServerInit, using the Authorization header.
                if (foundThis.isEmpty()) 
                {

                        // Can't find the Authorization Directives section.
                        foundThis = ObjectUtils.getRangeStringsFromArrayList("#        Authorization directive:",
                                                                        "#        Default:  <none>", theFile);
                        if (foundThis.isEmpty())
                        {
                        	    // Can't find the Authorization Directives section.
                        	    System.out.println("***** Unable to find Authorization Directives Section.");
	                            InstallExceptionHandler excHandler = new InstallExceptionHandler();
                                    excHandler.displayAndLogMessage("5470","Unable to find {0} section. "
                                                                    + "Unable to add \"{1}\". "
                                                                    + "Please see the installation guide for how to "
                                                                    + "manually configure the {2} file.",
                                                                        new Object[] { "Directives", "Authorization",
                                                                            whatToChange.toString()});
                        }
                        else
                        {
                        	System.out.println("Found Authorization Directives Section.");
                	}
                } 
                else 
                {
                        System.out.println("Found Authorization Directives Section.");
                }

                // check for Service Directives section.
                foundThis = ObjectUtils
                                .getRangeStringsFromArrayList(
                                                "#        Service directive:",
                                                "# Service /cgi-bin/search*", theFile);
                // Same two-step range check, using the Service header.
                if (foundThis.isEmpty()) 
                {

                        // Can't find the Service Directives section.
                        foundThis = ObjectUtils
                                        .getRangeStringsFromArrayList(
                                                        "#        Service directive:",
                                                        "#        Default:  <none>", theFile);
                        if (foundThis.isEmpty()) 
                        {
                        	    // Can't find the Service Directives section.
                       	            InstallExceptionHandler excHandler = new InstallExceptionHandler();
                                    excHandler.displayAndLogMessage(
                                        "5470",
                                        "Unable to find {0} section. "
                                                + "Unable to add \"{1}\". "
                                                + "Please see the installation guide for how to "
                                                + "manually configure the {2} file.",
                                        new Object[] { "Directives", "Service",
                                                whatToChange.toString()});
                 	} 
                        else 
                        {
                                System.out.println("Found Service Directives Section.");
                        }
                } 
                else 
                {
                        System.out.println("Found Service Directives Section.");
                }

                // The 3 groups of lines need to be added to the
                // ServerInit, Authorization and Service directive sections.
                 
                // split the stringsToAdd into their object groups
                ArrayList servInitList = new ArrayList();
                ArrayList authList = new ArrayList();
                ArrayList servList = new ArrayList();

                // Lines are grouped by prefix: "ServerInit /a.so:init" goes to servInitList,
                // "Authorization /x" to authList and "Service /y" to servList. A line with none of
                // these prefixes joins no group and is not inserted, although removeStrings has
                // already removed it from the file.
                for (int i = 0; i < theStringsToBeAdded.size(); i++) 
                {
                    Object thisobject = theStringsToBeAdded.get(i);
                    if (thisobject.toString().startsWith(
                                "ServerInit"))
                        servInitList.add(thisobject.toString());
                    else if (thisobject.toString().startsWith(
                                "Authorization"))
                        authList.add(thisobject.toString());
                    else if (thisobject.toString().startsWith(
                                    "Service"))
                        servList.add(thisobject.toString());
                }

                // theFile is changed in place and returned as the new content of the file.
                putObjectsTogether(servInitList, authList, servList, theFile);
                return theFile;
        } // end of method insertStrings()

        /**
         * Put the directives with the configurations lines.
         * 
         * @param theServinitDir
         *                the lines for the servinit directive.
         * @param theAuthDir
         *                the lines for the auth directive.
         * @param theServDir
         *                the lines for the serv directive.
         * @param theFile
         *                the file to add the lines to.
         */
        private static void putObjectsTogether(ArrayList<String> theServinitDir,
                        ArrayList<String> theAuthDir, ArrayList<String> theServDir, ArrayList<String> theFile) 
        {
                // Each header is searched for again just before its group is inserted. This keeps
                // the positions correct after the ServerInit lines shift the Authorization and
                // Service sections further down.
                System.out.println("ModifyHttpdConfzOS.putObjectsTogether()");

                // put servinit objects together
                if (!theServinitDir.isEmpty()) 
                {
                    System.out.println("Adding ServerInit lines...");
                    int inx_stringToFind = ObjectUtils
                                    .getStringLocationBeginWith(
                                                    "#        ServerInit directive:",
                                                    theFile, 0);
                    // If the header is not found, this group is skipped without any message.
                    if (inx_stringToFind != -1) {
                        // insert 7 lines below the section header
                        inx_stringToFind += 7;
                        for (int i = 0; i < theServinitDir.size(); i++) {
                            theFile.add(inx_stringToFind + i, theServinitDir.get(i));
                        }
                    }
                }

                // put authorization objects together
                if (!theAuthDir.isEmpty()) 
                {
                    System.out.println("Adding Authorization lines...");
                    int inx_stringToFind = ObjectUtils
                                    .getStringLocationBeginWith(
                                                    "#        Authorization directive:",
                                                    theFile, 0);
                    if (inx_stringToFind != -1) 
                    {
                        // Same seven-line offset below the Authorization header as for ServerInit.
                        // Here lines are inserted even if an identical line is already in the
                        // file.
                        inx_stringToFind += 7;
                        for (int i = 0; i < theAuthDir.size(); i++) 
                        {
                            theFile.add(inx_stringToFind + i, theAuthDir.get(i));
                        }
                    }
                }

                // put service objects together
                if (!theServDir.isEmpty()) 
                {
                    System.out.println("Adding Service lines...");
                    int inx_stringToFind = ObjectUtils
                                    .getStringLocationBeginWith(
                                                    "#        Service directive:",
                                                    theFile, 0);
                    if (inx_stringToFind != -1) 
                    {
                        inx_stringToFind += 7;
                        for (int i = 0; i < theServDir.size(); i++) 
                        {
                                // Only Service lines are checked for duplicates. A skipped line
                                // does not advance the insert position, so the added lines stay
                                // together.
                                if (theFile.contains(theServDir.get(i)) == false)
                                {                                       
                                	System.out.println("Add...");
                                	System.out.println(theServDir.get(i).toString());
                                	// The insert position moves on only after a line is added,
                                	// using the post-increment.
                                	theFile.add(inx_stringToFind++, theServDir.get(i));
                                }
                                else
                                {	System.out.println("**** The following data already in the file:");
                                	System.out.println(theServDir.get(i).toString());
                        	}
                        }
                    }
                }
        } // end of method putObjectsTogether()
          
        /**
         * Changes the name that configure uses for every later call, since FILENAME is static.
         * removeStrings and insertStrings take a File and are not affected.
         */
        public static void setFileName(String fName)
        {
           FILENAME = fName;
        }
} // end of class
