package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class is used to modify the obj.conf file. It removes and inserts strings in this file.
 */
public class ModifyObjConf
{
   public static String FILENAME = "obj.conf";

   public static final String SE_FILTER      = "ServletExecFilter";
   public static final String SE_SERVICE     = "ServletExecService";

   public ModifyObjConf()
   {
      super();
   }

   /**
    * Merges the given directive lines into obj.conf under the server config path. Old copies are
    * removed first, so running this again does not duplicate lines. An empty list returns 0 and
    * leaves the file untouched.
    */
   public static int configure( ArrayList<String> strings, WebServerInterface wsi )
   {
      if (strings.isEmpty())
      {
         return 0;
      }

      //Create a new file which will be the modified obj.conf file
      File objConf = new File(wsi.getServerConfigPath() + File.separator + FILENAME);

      System.out.println("The following strings will be added to " + objConf);
      for (int i=0; i<strings.size(); i++)
         System.out.println("   " + strings.get(i).toString());

      ArrayList<String> temp = new ArrayList<String>();

      // 1. Remove any previously configured strings (if any) from obj.conf file
      removeStrings(strings, objConf);

      // 2. Add all the new strings in various locations in obj.conf
      temp = insertStrings(strings, objConf);

      // An empty result is reported here but does not stop the rewrite below. A null result stops before it.
      if (temp == null || temp.isEmpty())
      {
         //displays message through console as well as logs the message into log file.
         new InstallExceptionHandler().displayAndLogMessage("3457", "Unable to process configuration.  The {0} is most likely corrupted.", new Object[]{objConf.toString()});
         if (temp == null)
            return -1;
      }

      // The file is deleted and rewritten from the list, so the list returned by insertStrings
      // becomes the entire file content.
      objConf.delete();
      FileUtils.writeArrayListToFile(temp, new File(wsi.getServerConfigPath() + File.separator + FILENAME));
      return 0;
   }

   // Purpose of this method is to remove all strings from obj.conf
   private static void removeStrings( ArrayList<String> strings, File objconf )
   {
      System.out.println("ModifyObjConf.removeStrings()");
      System.out.println("Removing previously configured data, if any, from obj.conf");
      // This flag starts true, so a non-empty strings list always leads to a backup and a rewrite
      // of the file.
      boolean ModifiedObjConfFile = true;
      int stringLocation = -1;
      String strToRemove = null;

      if (!strings.isEmpty())
      {
         ArrayList<String> objConfLines = FileUtils.loadFileIntoArrayList(objconf);
         for (int i=0; i<strings.size(); i++)
         {
            strToRemove = strings.get(i).toString();
            System.out.println("String to be removed: " + strToRemove);

            //The string to be removed is a multi-lines string.
            if (strToRemove.startsWith("<Object name"))
            {
               // A multi-line Object block is split on EOL_STRING into one element per line,
               // matching the file's one-line-per-element list. StringTokenizer skips empty
               // tokens, so blank lines inside the block are not part of the match.
               StringTokenizer st = new StringTokenizer(strToRemove, ConfiguredData.EOL_STRING, false);

               ArrayList<String> allObjects = new ArrayList<String>(st.countTokens());

               while (st.hasMoreElements())
                  allObjects.add(st.nextToken());

               System.out.println("Object name array list has size: " + allObjects.size());
               if (ObjectUtils.removeSubArrayList(allObjects, objConfLines))
               {
                  System.out.println("Object name section has been removed.");
                  ModifiedObjConfFile = true;
               }
               else
               {
                  System.out.println("Unable to remove Object name section.");
               }
            }
            else
            {//The string to be removed is a single string
               boolean stop = false;
               // Repeats until no line contains the string, so every occurrence is removed, not
               // just the first. Each search restarts at index 0 because removals shift the later
               // indices.
               while (!stop)
               {
                  //Search if it contains the searched string.
                  if (objConfLines.toString().indexOf(strToRemove) > -1)
                  {
                     // Needs start from the beginning because we have to remove mutiple string
                     stringLocation = ObjectUtils.getStringLocation(strToRemove, objConfLines, 0);

                     if (stringLocation > -1)
                     {
                        System.out.println("Remove string: " + objConfLines.get(stringLocation).toString() + " at location: " + stringLocation);
                        objConfLines.remove(stringLocation);
                        ModifiedObjConfFile = true;
                     }
                     else
                     {
                        stop = true;
                     }
                  }
                  else
                  {
                     stop = true;
                  }
               }
            }
         }

         if (ModifiedObjConfFile)
         {
            try
            {
               // The backup is taken before the delete below. A failed backup is only logged, and
               // the rewrite still goes ahead.
               FileUtils.backupFile(objconf);
            }
            catch (Exception e)
            {
               System.out.println("Caught Exception.");
               Object[] fields = {objconf.toString()};
               //this will just log the exception
               new InstallExceptionHandler().logMessage("7023", "Unable to create a backup of file " + fields[0] + ".", fields);
               e.printStackTrace();
            }

            // The file is emptied by deleting and recreating it, then refilled from the edited
            // list. A failed create is reported, but the write below is still attempted.
            File file = new File(objconf.toString());
            if (file.exists())
            {
               System.out.println("File: " + file.toString() + " deleted.");
               file.delete();
            }

            try
            {
               file.createNewFile();
               System.out.println("File: " + file.toString() + " created.");
            }
            catch (IOException e)
            {
               e.printStackTrace();
               InstallExceptionHandler ieh = new InstallExceptionHandler();
               Object[] prop = {file.toString()};
               String tempError = "Unable to create new file: {0}.";

               System.out.println("Unable to create new file:" + file.toString());

               //displays message through console as well as logs the message into log file.
               ieh.displayAndLogMessage("3006", tempError, prop);
            }

            System.out.println("Writing objects back to: " + file.toString());
            FileUtils.writeArrayListToFile(objConfLines, file);
         }   //end of if (ModifiedObjConfFile)
      }           //end of if (!strings.isEmpty())
   }

   // Purpose of this method is to insert the "strings" in appropriate location inside the Obj.conf
   // It basically massage the input "strings" and call appropriate methods
   private static ArrayList<String> insertStrings( ArrayList<String> strings, File objconf )
   {
      // Returns the whole file as a list with the new lines merged in, or null when no default
      // section is found. Sections span from the "<Object name=..." line to the next "</Object"
      // line. The unquoted name is tried before the quoted one.
      System.out.println("ModifyObjConf.insertStrings()");
      ArrayList<String> objConfLines = null;
      objConfLines = FileUtils.loadFileIntoArrayList(objconf);

      //Find and insert the Objects here
      ArrayList<String> objectDefaultSec = null;

      //Load strings that want to insert into obj.conf
      ArrayList<String> Init = null;              //Init fn=...
      ArrayList<String> ObjectName = null;         //<Object name="X">.....</Object>

      ArrayList<String> ObjectDefaultSectionStrings = null;

      //object default section
      ObjectDefaultSectionStrings = ObjectUtils.getRangeStringsFromArrayList("<Object name=default", "</Object", objConfLines);
      if (ObjectDefaultSectionStrings.isEmpty())
      {
         System.out.println("Unable to find <Object name=default section.");
         System.out.println("Attempt to find <Object name=\"default\" section.");
         ObjectDefaultSectionStrings = ObjectUtils.getRangeStringsFromArrayList("<Object name=\"default\"", "</Object", objConfLines);
      }
      else
      {
         System.out.println("found <Object name=default section.");
      }

      if (ObjectDefaultSectionStrings.isEmpty())
      {
         System.out.println("Unable to find <Object name=\"default\" section.");
         return null;
      }
      else
      {
         System.out.println("found <Object name=\"default\" section.");
      }
      // Edits go into this extracted copy of the section. putObjectsTogether later swaps it back
      // into objConfLines in place of the original range.
      objectDefaultSec = ObjectDefaultSectionStrings;

      //name cgi section
      ArrayList<String> objectNameCgiSection = null;
      ObjectDefaultSectionStrings = ObjectUtils.getRangeStringsFromArrayList("<Object name=cgi", "</Object", objConfLines);
      if (ObjectDefaultSectionStrings.isEmpty())
      {
         System.out.println("Unable to find <Object name=cgi section.");
         System.out.println("Attempt to find <Object name=\"cgi\" section.");
         ObjectDefaultSectionStrings = ObjectUtils.getRangeStringsFromArrayList("<Object name=\"cgi\"", "</Object", objConfLines);
      }

      if (objectDefaultSec.isEmpty())
      {
         System.out.println("Unable to find <Object name=\"cgi\" section.");
         return null;
      }
      else
      {
         System.out.println("found <Object name=\"cgi\" section.");
      }
      objectNameCgiSection = ObjectDefaultSectionStrings;

      //Sort the strings by directive
      Init = new ArrayList<String>();
      ObjectName = new ArrayList<String>();

      // Routing rules. Init fn lines go to the top-level Init block. AuthTrans, NameTrans,
      // PathCheck, Error and Service method= lines, and Service fn= lines without "send-cgi", go
      // to the default section. Service fn= lines with "send-cgi" go to the cgi section. "<Object"
      // blocks are appended to the end of the file. Any other string is ignored.
      for (int i=0; i<strings.size(); i++)
      {
         Object temp = strings.get(i);

         if (temp.toString().startsWith("Init fn="))
         {
            Init.add(temp.toString());
         }
         else if (temp.toString().startsWith("AuthTrans fn=") ||
                  temp.toString().startsWith("NameTrans fn=") ||
                  temp.toString().startsWith("PathCheck fn=") ||
                  temp.toString().startsWith("Error fn=") ||
                  (temp.toString().startsWith("Service fn=") && temp.toString().indexOf("send-cgi") == -1) ||  // handle case Service fn="samxmlapps" *.sdp, *.wsp, *.spml
                  temp.toString().startsWith("Service method="))
         {
            insertObjectsToObjectDefaultSection(temp, objectDefaultSec);
         }
         else if (temp.toString().startsWith("Service fn=") && temp.toString().indexOf("send-cgi") > 0)
         {
            insertObjectToNameCGISection(temp, objectNameCgiSection);
         }
         else if (strings.get(i).toString().startsWith("<Object"))
         {
            ObjectName.add(temp.toString());
         }
      }

      //Make sure that the ServletExecFilter is at the top and the ServletExecService is just right before Service method=".
      rearrangeServletExec(objectDefaultSec);

      //Insert the ArrayLists above into obj.conf
      putObjectsTogether(Init, objectDefaultSec, ObjectName, objectNameCgiSection, objConfLines);
      return objConfLines;
   }

   /**
    * Inserts before the last element, which is the closing "</Object" line. In an empty list the
    * line becomes the only element, and putObjectsTogether later wraps it in a new cgi section.
    */
   private static void insertObjectToNameCGISection( Object obj, ArrayList<String> ObjectNameCgiSection )
   {
      System.out.println("ModifyObjConf.insertObjectToNameCGISection()");
      // Insert before the closing line of the cgi section

      if (!ObjectNameCgiSection.isEmpty())
         ObjectNameCgiSection.add(ObjectNameCgiSection.size() - 1, obj.toString());
      else
         ObjectNameCgiSection.add(obj.toString());
   }

   //This method will insert any thing starts with the strings below to obj.conf
   private static void insertObjectsToObjectDefaultSection( Object obj, ArrayList<String> ObjectDefaultSection )
   {
      // Each directive type is handled by an independent if, not else-if. A new line usually goes
      // ahead of the first existing line of the same kind.
      System.out.println("ModifyObjConf.insertObjectsToObjectDefaultSection()");
      int location = -1;

      if (obj.toString().startsWith("AuthTrans fn="))
      {
         // Insert AuthTrans string before the first AuthTrans line
         location = ObjectUtils.getStringLocationBeginWith("AuthTrans fn=", ObjectDefaultSection, 0);
         if (location == -1)
         {   // put it before NameTrans
            location = ObjectUtils.getStringLocationBeginWith("NameTrans fn=", ObjectDefaultSection, 0);
         }
         // The section must hold at least one AuthTrans or NameTrans line. With neither, location
         // is -1 and ArrayList.add throws IndexOutOfBoundsException.
         ObjectDefaultSection.add(location, obj.toString());
      }

      if (obj.toString().startsWith("NameTrans fn=\"assign-name\""))
      {
         location = ObjectUtils.getStringLocationBeginWith("NameTrans fn=", ObjectDefaultSection, 0);
         ObjectDefaultSection.add(location, obj.toString());
      }

      if (obj.toString().startsWith("NameTrans fn=") && !obj.toString().startsWith("NameTrans fn=\"assign-name\""))
      {
         // Other NameTrans lines go after the last assign-name line, before the next NameTrans
         // line. Example: assign-name lines at 1 and 2 and another NameTrans at 3 give insertion
         // at 3. If getLastStringBeginWith returns -1, the search starts at 0.
         int startLocationperhaps = ObjectUtils.getLastStringBeginWith("NameTrans fn=\"assign-name\"", ObjectDefaultSection, 0); //we may get more than one line
         // Insert any NameTrans elements till the very next occurance of NameTrans
         location = ObjectUtils.getStringLocationBeginWith("NameTrans fn=", ObjectDefaultSection, startLocationperhaps + 1);

         // If the logic above fails...just put at the bottom of the assign-names
         if (location == -1)
            location = startLocationperhaps + 1;

         ObjectDefaultSection.add(location, obj.toString());
      }

      if (obj.toString().startsWith("PathCheck fn="))
      {
         // Insert before the first existing PathCheck line
         location = ObjectUtils.getStringLocationBeginWith("PathCheck fn=", ObjectDefaultSection, 0);

         if (location != -1)
         {
            ObjectDefaultSection.add(location, obj.toString());
         }
         else
         { //otherwise find the last NameTrans line and insert there
            boolean badLocation = false;
            int startLocationperhaps = -1;
            // Walks forward to the last NameTrans line at index 1 or later. The PathCheck line is
            // inserted at that index, which puts it just before that last NameTrans line.
            while (!badLocation)
            {
               location = ObjectUtils.getStringLocationBeginWith("NameTrans fn=", ObjectDefaultSection, startLocationperhaps + 1);
               if (location == -1)
                  badLocation = true;
               else
                  startLocationperhaps = location;
            }

            if (startLocationperhaps != -1)
               ObjectDefaultSection.add(startLocationperhaps, obj.toString());
            else
               System.out.println("Unable to insert: " + obj.toString() + " in obj.conf");
         }
      }

      if (obj.toString().startsWith("Error fn="))
      {
         // Insert before the first existing Error line
         location = ObjectUtils.getStringLocationBeginWith("Error fn=", ObjectDefaultSection, 0);

         if (location != -1)
         {
            ObjectDefaultSection.add(location, obj.toString());
         }
         else
            System.out.println("Unable to insert: " + obj.toString() + " in obj.conf");
      }

      // Add Service fn="XXXX" parms" before the first Service fn line
      if (obj.toString().startsWith("Service fn="))
      {
         // A Service line with no existing line of the same prefix is dropped without any message.
         location = ObjectUtils.getStringLocationBeginWith("Service fn=", ObjectDefaultSection, 0);
         if (location != -1)
         {
            ObjectDefaultSection.add(location, obj.toString());
         }
      }

      if (obj.toString().startsWith("Service method"))
      {
         if (obj.toString().startsWith("Service method fn="))
         {
            location = ObjectUtils.getStringLocationBeginWith("Service method fn=", ObjectDefaultSection, 0);
            if (location != -1)
            {
               ObjectDefaultSection.add(location, obj.toString());
            }
         }
         else
         {
            location = ObjectUtils.getStringLocationBeginWith("Service method", ObjectDefaultSection, 0);
            if (location != -1)
            {
               ObjectDefaultSection.add(location, obj.toString());
            }
         }
      }
   }

   // This function should put the objects (inside the input arrayList)
   // in appropriate location inside the obj.conf file
   private static void putObjectsTogether( ArrayList<String> Init, ArrayList<String> ObjectDefaultSection, ArrayList<String> ObjectName, ArrayList<String> objectNameCgiSection, ArrayList<String> objConfLines )
   {
      // Init lines go right after the last existing "Init fn=" line, keeping their input order.
      // Example: Init lines at 0, 1 and 2 give insertion at 3, 4 and so on. With no Init line they
      // go to the top of the file.
      System.out.println("ModifyObjConf.putObjectsTogether()");

      int location = -1;
      int lastlocation = -1;

      //Insert the Init string
      if (!Init.isEmpty())
      {
         System.out.println("Adding Init lines...");
         location = ObjectUtils.getStringLocationBeginWith("Init fn=", objConfLines, 0);

         System.out.println("\"Init fn\" directive line start at location:" + location);

         // The search starts at 1, not at the first match. Example: a single Init line at 5 is
         // found from 1, nothing follows it, and inserts start at 6.
         lastlocation = 0;
         if (location >= 0)
         {
            while (location >= 0)
            {
               location = ObjectUtils.getStringLocationBeginWith("Init fn=", objConfLines, lastlocation + 1);

               if (location < 0)               // the next 'Init fn' not found
                  break;

               lastlocation = location;
            }

            if (lastlocation != -1)
            {
               lastlocation = lastlocation + 1;
               System.out.println("The last location of \"Init fn\" directive at:" + lastlocation);
               for (int i=0; i<Init.size(); i++)
               {
                  objConfLines.add(lastlocation + i, Init.get(i));
               }
            }
         } //end of if (location>=0)
         else
         {//we are at the very top of the configuration file, there is no “Init” at all in obj.conf
            for (int i=0; i<Init.size(); i++)
            {
               objConfLines.add(i, Init.get(i));
            }
         }
      } //end of if (!Init.isEmpty() )

      //Now add the Object default section
      if (!ObjectDefaultSection.isEmpty())
      {
         System.out.println("Adding <Object default section...");
         boolean useAuthTransString = false;
         boolean result = false;

         // The section is looked up again because the Init inserts above shifted the indices. The
         // old range is removed and the edited copy is inserted at the same start. If the removal
         // fails, nothing is inserted. useAuthTransString only marks that the quoted name form
         // matched.
         location = ObjectUtils.getStringLocationBeginWith("<Object name=default", objConfLines, 0);
         if (location == -1)
         {
            useAuthTransString = true;
            location = ObjectUtils.getStringLocationBeginWith("<Object name=\"default\"", objConfLines, 0);
         }

         if (useAuthTransString)
         {
            result = ObjectUtils.removeRangeStringsFromArrayList("<Object name=\"default\"", "</Object", objConfLines);
         }
         else
         {
            result = ObjectUtils.removeRangeStringsFromArrayList("<Object name=default", "</Object", objConfLines);
         }

         if (result)
         {
            for (int i=0; i<ObjectDefaultSection.size(); i++)
            {
               objConfLines.add(location + i, ObjectDefaultSection.get(i));
            }
         }
      } //end of if (!ObjectDefaultSection.isEmpty())

      //Now let add the Object name section
      if (!ObjectName.isEmpty())
      {
         System.out.println("Adding object name...");
         // Whole Object blocks are appended at the end of the file.
         for (int i=0; i<ObjectName.size(); i++)
         {
            objConfLines.add(ObjectName.get(i));
         }
      }

      //Object CGI/ FAFILE section
      if (!objectNameCgiSection.isEmpty())
      {
         System.out.println("Adding CGI section...");
         //a cgi section found in obj.conf has more than one line
         if (objectNameCgiSection.size() > 1)
         {
            boolean useAuthTransString = false;
            boolean result = false;
            int stringLocation = ObjectUtils.getStringLocationBeginWith("<Object name=cgi", objConfLines, 0);
            if (stringLocation == -1)
            {
               stringLocation = ObjectUtils.getStringLocationBeginWith("<Object name=\"cgi\"", objConfLines, 0);
               useAuthTransString = true;
            }

            //remove the "name=cgi" section and paste the one we got
            if (useAuthTransString)
            {
               result = ObjectUtils.removeRangeStringsFromArrayList("<Object name=\"cgi\"", "</Object", objConfLines);
            }
            else
            {
               result = ObjectUtils.removeRangeStringsFromArrayList("<Object name=cgi", "</Object", objConfLines);
            }

            if (result)
            {
               for (int i=0; i<objectNameCgiSection.size(); i++)
               {
                  objConfLines.add(stringLocation + i, objectNameCgiSection.get(i));
               }
            }
            else if (stringLocation == -1)
            {//no cgi section in obj.conf, put the <Object> </Object> around all send_cgi fn lines
               StringBuilder cgiBlock = new StringBuilder("<Object name=cgi>" + System.getProperty("line.separator"));
               for (int i=0; i<objectNameCgiSection.size(); i++)
               {
                  cgiBlock.append(objectNameCgiSection.get(i)).append(System.getProperty("line.separator"));
               }
               cgiBlock.append("</Object>").append(System.getProperty("line.separator"));
               objConfLines.add(cgiBlock.toString());
            }
         } //end of if (objectNameCgiSection.size() > 1)
         else
         {//put the <Object> </Object> around send_cgi fn
            // The new block is built as a single element using the platform line separator and
            // appended at the end of the file.
            objectNameCgiSection.add("<Object name=cgi>" + System.getProperty("line.separator") + objectNameCgiSection.get(0) + System.getProperty("line.separator") + "</Object>" + System.getProperty("line.separator"));
            objConfLines.add(objectNameCgiSection.get(objectNameCgiSection.size() - 1));
         }
      }
   }

   /**
    * Moves the first line containing SE_FILTER to index 1, just after the section's opening line.
    * Moves the first line containing SE_SERVICE to just before the first "Service method=" line.
    * Without such a line, the SE_SERVICE line stays removed. A null section is ignored.
    */
   public static void rearrangeServletExec( ArrayList<String> ObjectDefaultSection )
   {
      if (ObjectDefaultSection == null)
         return;

      System.out.println("ModifyObjConf.rearrangeServletExec()");
      String servletExecString = "";
      int startLocation         = 0;
      int stringLocation         = ObjectUtils.getStringLocation(SE_FILTER, ObjectDefaultSection, startLocation);
      if (stringLocation != -1)
      {
         System.out.println("  Found line that contains: " + SE_FILTER);
         servletExecString = ObjectDefaultSection.get(stringLocation).toString();
         ObjectDefaultSection.remove(stringLocation);
         System.out.println("  Line " + servletExecString + " removed from " + FILENAME);

         ObjectDefaultSection.add(1, servletExecString);        // 1st index [on zero start array]
         System.out.println("  Line " + servletExecString + " added to the top of the Object default section.");
      }

      startLocation     = 0;
      servletExecString = "";
      stringLocation    = ObjectUtils.getStringLocation(SE_SERVICE, ObjectDefaultSection, startLocation);
      if (stringLocation != -1)
      {
         System.out.println("  Found line that contains: " + SE_SERVICE);
         servletExecString = ObjectDefaultSection.get(stringLocation).toString();
         ObjectDefaultSection.remove(stringLocation);
         System.out.println("  Line " + servletExecString + " removed from " + FILENAME);

         // The search runs after the removal, so the index already accounts for the removed line.
         stringLocation = ObjectUtils.getStringLocationBeginWith("Service method=", ObjectDefaultSection, 0);
         if (stringLocation != -1)
         {
            ObjectDefaultSection.add(stringLocation, servletExecString);
            System.out.println("  Line " + servletExecString + " added before the \"Service method\" line.");
         }
      }
   }

   // Unconfigure the obj.conf file
   public static int unconfigure( ArrayList<String> strings, WebServerInterface wsi )
   {
      // Only removes lines and never inserts any. Returns -1 when obj.conf does not exist,
      // otherwise 0.
      System.out.println("ModifyObjConf.unconfigure()");
      File objConf = new File(wsi.getServerConfigPath() + File.separator + FILENAME);
      if (!objConf.exists())
      {
         return -1; // obj.conf not found
      }

      System.out.println("The following strings will be removed from " + objConf);
      for (int i=0; i<strings.size(); i++)
         System.out.println("   " + strings.get(i).toString());
      removeStrings(strings, objConf);
      return 0;
   }
}
