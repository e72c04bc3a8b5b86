package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.ConfiguredData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Various utilities that deal with files and the data stored therein.
 */
public class FileUtils
{
    public static final int READ_PERM = 0;
    public static final int WRITE_PERM = 1;
    public static final int FULL_PERM = 2;

    /**
     * This method returns true if a file or directory exists, or false if not.
     *
     * @param filePath The string representation (full path) of the file.
     * @return Returns true if a file or directory exists.
     */
    public static boolean isFileExists(String filePath) { return (new File(filePath)).exists(); }


    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *


   /**
     * Backs up a file by making a copy with an time stamp in the filename.
     *
     * For example, if /etc/webagent.conf is passed to the backupFile() method,
     * the copy would be named /etc/webagent.conf.yyyy-MM-dd-HH-mm-ss.bak,
     * with the current date and time filled in.
     *
     * @param aStringFile String representation of a path to an input file object.
     * @return The name of the file that was created.
     */
    public static String backupFile(String aStringFile) throws Exception {
        File aFile = new File(aStringFile);
        return backupFile(aFile);
    }


     /**
     * Backs Up a file by making a copy with an time stamp in the filename.
     *
     * For example, if /etc/webagent.conf is passed to the backupFile() method,
     * the copy would be named /etc/webagent.conf.yyyy-MM-dd-HH-mm-ss.bak,
     * with the current date and time filled in.
     *
     * @param aFile The input file object.
     * @return The name of the file that was created.
     * @throws Exception
     */
    public static String backupFile(File aFile) throws Exception {

        String timeStampString = getTimeStampString();

        // Example: "/etc/webagent.conf" becomes "/etc/webagent.conf.yyyy-MM-dd-HH-mm-ss.bak" with
        // the current time filled in. Two backups within the same second get the same name, and
        // the second overwrites the first.
        String outFileName = aFile + "." + timeStampString + ".bak";
        File outFile = new File(outFileName);

        System.out.println("Copying file from");
        System.out.println("    " + aFile);
        System.out.println("  to");
        System.out.println("    " + outFile);

        copyFile(aFile, outFile);

        return outFile.toString();
    } // backupFile



     /**
      * Calls the backupFile() method, but traps exceptions.
      *
      * @param aFile The input file object.
      * @return The name of the file that was created.
      */

    public static String doBackupFile(File aFile) {

       // The backup path is returned. An empty string means the file did not exist or backupFile
       // threw.
       String backupFileName = new String();

        if (aFile.exists()) {
             try {
                 backupFileName = backupFile(aFile);
             } catch (Exception e) {
                 Object[] params = { aFile.toString() };
                 new InstallExceptionHandler().logMessage("7023", "Unable to create a backup of file {0}.", params);
             }
       } // if

       return backupFileName;

    } // doBackupFile



    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *


    /**
     * Pseudo-private. This does just a copy. As it is, it only works
     * for copying files, not directories.
     *
     * Uses an I/O array byte size of 1024 bytes at a time.
     */
    public static void copyFile(File inFile, File outFile) throws Exception {
        FileInputStream fis  = new FileInputStream(inFile);
        FileOutputStream fos = null;
        try {
        // An existing outFile is truncated and overwritten.
        fos = new FileOutputStream(outFile);

        final byte[] byteArray = new byte[1024];

        int bytesRead = 0;

        // read() returns -1 at end of stream. Only the bytesRead bytes actually filled are
        // written, so the last partial buffer does not repeat older data.
        while ((bytesRead = fis.read(byteArray)) != -1) {
          fos.write(byteArray, 0, bytesRead);
        } // while

        fos.flush();
        fos.close();
        fis.close();
        } finally {
            closeQuietly(fos);
            closeQuietly(fis);
        }

    } // copyFile


     /**
      * Copies file from an input file to an output file.
      * This method traps exceptions and does nothing on error.
      *
      * @param inFile The input file object.
      * @param outFile The output file object.
      */
    public static void doCopyFile(File inFile, File outFile) {
        if (! inFile.exists()) {
            Object[] params = { inFile.toString() };
            new InstallExceptionHandler().logMessage("7010", "File {0} does not exist.", params);
            return;
        } // if

        try {
            copyFile(inFile, outFile);
        } catch (Exception e) {
            Object[] exceptionParams = { inFile.toString(), outFile.toString() };
            new InstallExceptionHandler().logMessage("7006", "Unable to copy file from {0} to {1}.", exceptionParams);
            e.printStackTrace();
        } // catch

    } // doCopyFile


    public static void copyDir(File source, File target) {
        System.out.println("Copying " + source.toString() + " to " + target.toString());
        try {
            // create the target directory if it doesn't exist.
            if (!target.exists( ))
                target.mkdir( );

         // get a list of all files/directories in the source directory
            File[] allFiles = source.listFiles();

         // iterate over the list of files, copying files and recursing
         //  for child directories
            for (int k=0; k<allFiles.length; k++) {
                if (allFiles[k].isDirectory( ))
                    copyDir(allFiles[k],new File(target.toString()+"/"+allFiles[k].getName( ))); // Recurse
                else
                    doCopyFile(allFiles[k], new File(target.toString()+"/"+allFiles[k].getName( )));
            }
        }catch (SecurityException e) {
            System.err.println("Error copying files to "+target.toString()+": "+e.getMessage( ));
        }
    }


   /**
    * Copies files in a Directory with exceptions Defined
    * This method traps exceptions and does nothing on error.
    *
    * @param source The input file object.
    * @param target The output file object.
    * @param exclude List of files to be excluded while Copying the files
    *
    */
    public static void copyDir(File source, File target, List<String> exclude) {
       System.out.println("Copying " + source.toString() + " to " + target.toString());
       try {
           // create the target directory if it doesn't exist.
           if (!target.exists( ))
               target.mkdir( );

           // get a list of all files/directories in the source directory
           File[] allFiles = source.listFiles();

           // iterate over the list of files, copying files and recursing
           //  for child directories
           for (int k=0; k<allFiles.length; k++) {
               // Only files are checked against the exclude list. Directories are always recursed
               // into and created at the target.
               if (allFiles[k].isDirectory( )) {
                  copyDir(allFiles[k],new File(target.toString()+File.separator+allFiles[k].getName( ).toString( )), exclude); // Recurse
               }else {
                   if(!isFileExist(allFiles[k], exclude)){
                     doCopyFile(allFiles[k], new File(target.toString()+File.separator+allFiles[k].getName( ).toString()));
                   }else {
                       System.out.println("Skipped " + allFiles[k].getAbsolutePath());
                   }
               }
           }
       }catch (SecurityException e) {
           System.err.println("Error copying files to "+target.toString()+": "+e.getMessage( ));
       }
   }


    public static boolean isFileExist (File file, List<String> exclude) {
		boolean isFileExist = false;
		String filePath = file.getAbsolutePath();
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("filePath: "+filePath);
		Iterator<String> itr = exclude.iterator();
		while (itr.hasNext()) {
			String fileName = itr.next().toString();
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("fileName: "+fileName);
	      	// This is a plain substring test on the absolute path. An entry "tmp" therefore also
	      	// excludes "/opt/tmpdata/x.cfg", and a directory name anywhere in the path excludes
	      	// everything below it.
	      	if (filePath.indexOf(fileName) != -1) {
	      	   isFileExist = true;
	      	   break;
	      	}
	    }
	    return isFileExist;
	}


    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *


   /**
    * Creates a new file.
    *
    * @param aFile The file to create.
    * @param displayErrorPopup A flag that can be used to control the display of a popup to user to communicate the exception.
    *             - true - display an error popup window. Works in UI mode. In console mode just logs to the log file.
    *             - false - just log to the log file.
    */
    public static boolean createNewFile (File aFile, boolean displayErrorPopup) {
       boolean success = false;
       try {
           // createNewFile() returns false when the file already exists. That result is not
           // checked, so true here only means no IOException occurred.
           aFile.createNewFile();
           success = true;
       }
       catch(IOException exception) {
           Object[] params = { aFile.toString() };
           InstallExceptionHandler handler = new InstallExceptionHandler();

           String message = "{0} file cannot be created.";

           if (displayErrorPopup) {
               handler.displayAndLogMessage("7017", message, params);
           }
           else {
               handler.logMessage("7017", message, params);
           }
        } // catch IOException

        return success;

    } // createNewFile


    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *


   /**
    * Gets a time stamp string based on the current date/hour/minute/second.
    *
    * @return A time stamp string in the format yyyy-MM-dd-HH-mm-ss.
    */
    public static String getTimeStampString() {

      final Calendar nowDate = Calendar.getInstance(TimeZone.getDefault());
      // HH is 24-hour and every field is zero-padded. The result is always 19 characters, so names
      // built from it sort in time order within one time zone.
      final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

      sdf.setTimeZone(TimeZone.getDefault());

      return sdf.format(nowDate.getTime());

    } // getTimeStampString


    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *


    /**
    *  Searches a file for the first occurrence of the stringToFind on a line.
    *
    *  @param stringToFind The string to match and get from the line it's on.
    *  @param theFile the File object to search.
    *  @return A String object from inside a file.
    */
    public static String getLineFromFile(String stringToFind, File theFile) {
        String stringFromFile = "";
        BufferedReader fileReader = null;

        boolean gotLine = false;

        try {
            fileReader = new BufferedReader(new FileReader(theFile));

            try {
                String inputLine;

                // The loop stops after the first matching line. readLine() is evaluated before
                // gotLine is tested, so one more line is read before the loop ends.
                while (((inputLine = fileReader.readLine()) != null) && (!gotLine)) {
                    // look for the string at any position on the line //

                    int spaceIndex = 0;
                    boolean stringMatch = false;

                    // Trying every offset from 0 up to the line length is a case-sensitive
                    // substring test. An empty stringToFind matches at offset 0 of the first line.
                    while (!stringMatch) {
                        stringMatch = inputLine.regionMatches(spaceIndex, stringToFind, 0, stringToFind.length());
                        if (stringMatch) {
                            gotLine = true;
                            stringFromFile = inputLine;
                            break;
                        } // if string found //

                        // Loop through until the end of line is reached
                        if (spaceIndex == inputLine.length()) {
                            break;
                        }
                        spaceIndex++;
                    } // while (!stringMatch) //
                } // while gotLine //
                fileReader.close();
            } catch (IOException exp) {
                closeQuietly(fileReader);
                Object[] args = { stringToFind, theFile.toString() };
                new InstallExceptionHandler().logMessage("7008", "Unable to read line \"{0}\" from file: {1}.", args);
                exp.printStackTrace();
            } // catch

        } catch (FileNotFoundException exp) {
            Object[] params = { theFile.toString() };
            new InstallExceptionHandler().logMessage("7010", "File {0} does not exist.", params);
            exp.printStackTrace();

        } // catch

        // If the line was not found //
        if (!gotLine) {
           // null means either that no line matched or that the file could not be read. Both
           // failures are logged.
           return null;
        }

        // If the line was found, return it //
        return stringFromFile;

    } // getLineFromFile


   /**
    * Gets the line number from a containing string.
    *
    * @param stringToFind The qualifying string to find.
    * @param theFile The fhe File object to read from.
    * @return The number of the line inside the file, or -1
    *         if no line found that contains the qualifying string.
    */
    public static int getLineNumberFromFile(String stringToFind, File theFile) {
        String someLine = "";
        BufferedReader fileReader = null;

        boolean gotLine = false;

        int lineCounter = 0;
        int returnLine = 0;

        try {
            fileReader = new BufferedReader(new FileReader(theFile));

            try {
                String inputLine;

                while ((inputLine = fileReader.readLine()) != null) {
                    // look for the string at any position on the line //

                    int spaceIndex = 0;
                    boolean stringMatch = false;

                    while (!stringMatch) {
                        stringMatch = inputLine.regionMatches(spaceIndex, stringToFind, 0, stringToFind.length());
                        if (stringMatch) {
                            gotLine = true;
                            someLine = inputLine;
                            break;
                        } // if //

                        // Loop through until the end of line is reached
                        if (spaceIndex == inputLine.length()) {
                            break;
                        }
                        spaceIndex++;
                    } // while (!stringMatch) //

                    if (gotLine) {
                        break;
                    }

                    // The counter is zero-based, so a match on the third line of the file returns
                    // 2. -1 means no match, a missing file, or a read error.
                    lineCounter++;

                } // while //

                fileReader.close();

            } catch (IOException exp) {
                closeQuietly(fileReader);
                Object[] params = { stringToFind, theFile.toString() };
                new InstallExceptionHandler().logMessage("7008", "Unable to read line \"{0}\" from file: {1}.", params);
                exp.printStackTrace();
            } // catch IOException //

        } catch (FileNotFoundException exp) {
                Object[] args= { theFile.toString() };
                new InstallExceptionHandler().logMessage("7010", "File {0} does not exist.", args);
                exp.printStackTrace();
        } // catch FileNotFoundException //

        // If the line was found, return the number.
        if (gotLine) {
           returnLine = lineCounter;
        } else {
           returnLine = -1;
        }

        return returnLine;

    } // getLineNumberFromFile


    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *


   /**
    * Loads the file into an ArrayList, one record per cell.
    * Assumes the default encoding is UTF-8.
    * @param aFile The file to read into an ArrayList.
    * @return An ArrayList with each line of the input file placed into a cell.
    */
    public static ArrayList<String> loadFileIntoArrayList(File aFile) {

        return loadFileIntoArrayList(aFile, "true");

    } // loadFileIntoArrayList

    /**
    * Loads the file into an ArrayList, one record per cell.
    * @param aFile The file to read into an ArrayList.
    * @param isUTF8 Boolean to determine UTF-8 reading.
    * @return An ArrayList with each line of the input file placed into a cell.
    */
    public static ArrayList<String> loadFileIntoArrayList(File aFile, String isUTF8) {

        ArrayList<String> retArrayList = new ArrayList<String>();
        BufferedReader fileReader = null;

        boolean firstLine = true;

        System.out.println("FileUtils.loadFileIntoArrayList()");

        try {
            FileInputStream fis = new FileInputStream(aFile);

            try {
                // On z/OS the platform default encoding is always used.
                boolean isZos = FileUtils.isZosMachine();
                if (isZos) {
                	fileReader = new BufferedReader(new InputStreamReader(fis));
                } else if (isUTF8.equalsIgnoreCase("true")) {
                    fileReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
                } else {
                	fileReader = new BufferedReader(new InputStreamReader(fis));
                }

                String theLine;

                while ((theLine = fileReader.readLine()) != null){

                    // A byte order mark can only lead the file, so only the first line is
                    // stripped.
                    if (firstLine) {
                        theLine = skipBOMChar(theLine);
                        firstLine = false;
                    }

                    retArrayList.add(theLine);

                } // while ((theLine = r.readLine()) != null)

               fileReader.close();

            } catch (IOException exp) {
                closeQuietly(fileReader);
                closeQuietly(fis);
                Object[] args = { aFile.toString() };
                new InstallExceptionHandler().logMessage("7011", "Unable to read from file {0}.", args);
                exp.printStackTrace();
            }

        } catch (FileNotFoundException exp) {
            Object[] params = { aFile.toString() };
            new InstallExceptionHandler().logMessage("7010", "File {0} does not exist.", params);
            exp.printStackTrace();
        } // catch FileNotFoundException

        return retArrayList;

    } // loadFileIntoArrayList


   /**
    * Loads the file into an ArrayList, one record per cell.
    *
    * @param aFile The file to read into an array list.
    * @param isUnicode Boolean to determine if the UTF_16LE reading should be used (isUnicode true) or UTF-8 (isUnicode false)
    * @return An ArrayList with each line of the input file placed into a cell.
    */
    public static ArrayList<String> loadFileIntoArrayList(File aFile, boolean isUnicode) {

        ArrayList<String> retArrayList = new ArrayList<String>();
        BufferedReader fileReader = null;

        try {
            FileInputStream fis = new FileInputStream(aFile);

            try {

                // No byte order mark is removed here. A file starting with one keeps U+FEFF at the
                // front of its first line.
                if (isUnicode) { // Reading a text file in UNICODE format
                     fileReader = new BufferedReader(new InputStreamReader(fis, "UTF-16LE"));
                } else {
                     fileReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
                }

                String theLine;

                while ((theLine = fileReader.readLine()) != null) {
                       retArrayList.add(theLine);
                } // while

                fileReader.close();

            } catch (IOException exp) {
                closeQuietly(fileReader);
                closeQuietly(fis);
                Object[] args = { aFile.toString() };
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7011", "Unable to read from file {0}.", args);
            } // catch IOException

        } catch (FileNotFoundException exp) {
            Object[] params = { aFile.toString() };
            InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7010", "File {0} does not exist.", params);
        } // catch FileNotFoundException

        return retArrayList;

    } // loadFileIntoArrayList


     // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *


      /**
       * Writes the listings in the arrayList of strings to a file.
       * Uses UTF-8, except on z/OS where the platform default encoding is used.
       * @param textArrayList Structure containing the information to be addressed to the file.
       * @param aFile Pointer to to destination file.
       */
      public static void writeArrayListToFile(ArrayList<String> textArrayList, File aFile) {
          PrintWriter fileWriter = null;
          boolean firstLine = true;
          try {
        	  FileOutputStream fos = new FileOutputStream(aFile);
        	  boolean isZos=FileUtils.isZosMachine();
              // On z/OS, the platform default encoding is used. Elsewhere UTF-8 is forced.
              if(isZos){
            	  fileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos)));
              } else {
            	  fileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos, "UTF-8")));
              }
          } // try
          catch (IOException exception) { // The file cannot be opened/written to //
               Object[] args = { aFile.toString() };
        	   String message = "Unable to write to file {0}.";
               (new InstallExceptionHandler()).logMessage("7014", message, args);
               InstallerConstants.INSTALLER_LOG_HANDLER.logMessage ("7014", message, args);
               System.out.println("Unable to construct a File Writer object from: " + args[0]);
               return;
          } // catch

          // A null or empty list still leaves the file truncated to zero length, since opening it
          // already truncated it.
          if ((textArrayList != null) && (! textArrayList.isEmpty())) {
              // Write the contents of the array to the file //
              for (int i = 0; i < textArrayList.size(); i++) {
                   String objString = textArrayList.get(i);

                   // Stripping a leading U+FEFF means this writer never emits a byte order mark
                   // taken from the list's first line.
                   if (firstLine) {
                       objString = skipBOMChar(objString);
                       firstLine = false;
                    }
                   fileWriter.println(objString);
      	       } // for
          } // if
          fileWriter.flush();
          fileWriter.close();

      } // writeArrayListToFile

     public static void writeArrayListToFileInDefault(ArrayList<String> textArrayList, File aFile) {
          PrintWriter fileWriter = null;
          try {
        	  FileOutputStream fos = new FileOutputStream(aFile);
        	  fileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos)));
          } // try
          catch (IOException exception) { // The file cannot be opened/written to //
               Object[] args = { aFile.toString() };
        	   String message = "Unable to write to file {0}.";
               (new InstallExceptionHandler()).logMessage("7014", message, args);
               InstallerConstants.INSTALLER_LOG_HANDLER.logMessage ("7014", message, args);
               System.out.println("Unable to construct a File Writer object from: " + args[0]);
               return;
          } // catch

          if ((textArrayList != null) && (! textArrayList.isEmpty())) {
              // Write the contents of the array to the file //
              for (int i = 0; i < textArrayList.size(); i++) {
                   fileWriter.println(textArrayList.get(i).toString());
      	       } // for
          } // if
          fileWriter.flush();
          fileWriter.close();

      } // writeArrayListToFileInDefault

      public static void writeArrayListToFileUnix(ArrayList<String> textArrayList, File aFile) {
          PrintWriter fileWriter = null;
          try {
        	  FileOutputStream fos = new FileOutputStream(aFile);
            	  fileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos, "UTF-8")));
          } // try
          catch (IOException exception) { // The file cannot be opened/written to //
               Object[] args = { aFile.toString() };
               new InstallExceptionHandler().logMessage("7014", "Unable to write to file {0}.", args);
               System.out.println("Unable to construct a File Writer object from: " + args[0]);
	       exception.printStackTrace();
               return;
          } // catch

          if ((textArrayList != null) && (! textArrayList.isEmpty())) {
              // Write the contents of the array to the file //
              for (int i = 0; i < textArrayList.size(); i++) {
                   // Lines always end with "\n", whatever the platform's line separator.
                   fileWriter.print(textArrayList.get(i).toString());
                   fileWriter.print("\n");
      	       } // for
          } // if

          fileWriter.flush();
          fileWriter.close();

      } // writeArrayListToFileUnix

     /**
       * Writes the listings in the arrayList of strings to a file.
       * @param textArrayList Structure containing the information to be addressed to the file.
       * @param aFile Pointer to to destination file.
       * @param isUnicode Boolean to determine if UTF-16LE (true) or the platform default encoding (false) is used.
       */
      public static void writeArrayListToFile(List<String> textArrayList, File aFile, boolean isUnicode) {
          PrintWriter fileWriter = null;
          try {
        	  FileOutputStream fos = new FileOutputStream(aFile);
        	  if (isUnicode) {
        	      fileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos, "UTF-16LE")));
        	  } else {
        	      fileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos)));
        	  }
          } // try
          catch (IOException exception) { // The file cannot be opened/written to //
               Object[] args = { aFile.toString() };
               new InstallExceptionHandler().logMessage("7014", "Unable to write to file {0}.", args);
               System.out.println("Unable to construct a File Writer object from: " + args[0]);
	       exception.printStackTrace();
               return;
          } // catch

          if ((textArrayList != null) && (! textArrayList.isEmpty())) {
              // Write the contents of the array to the file //
              byte[] data;
              for (int i = 0; i < textArrayList.size(); i++) {
              	if(isUnicode){
              		String objText = textArrayList.get(i);
              		try {
						// The UTF-16LE round trip leaves well-formed text unchanged.
						data = objText.getBytes("UTF-16LE");
						objText = new String(data, "UTF-16LE");
					} catch (Exception e) {
						e.printStackTrace();
					}
					fileWriter.println(objText);	
              	}else{
      			fileWriter.println(textArrayList.get(i).toString());
                  }
      	       } // for
          } // if
          fileWriter.flush();
          fileWriter.close();

      } // writeArrayListToFile

      // Appends the arraylist to the file.Used for exporting the data into the file which is encoded in unicode(UTF-16LE)
      public static void appendArrayListToFileUnicode(List<String> textArrayList, File aFile, boolean isUnicode) {
          PrintWriter fileWriter = null;
          String lineSeparator = System.getProperty("line.separator");
          boolean firstLine = true;
          try {
        	  // The second argument opens the file in append mode, so existing content is kept.
        	  // The encoding chosen must match the bytes already in the file.
        	  FileOutputStream fos = new FileOutputStream(aFile, true);
        	  if (isUnicode) {
        	      fileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos, "UTF-16LE")));
        	  } else {
        	      fileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos)));
        	  }
          } // try
          catch (IOException exception) { // The file cannot be opened/written to //
               Object[] args = { aFile.toString() };
               new InstallExceptionHandler().logMessage("7014", "Unable to write to file {0}.", args);
               System.out.println("Unable to construct a File Writer object from: " + args[0]);
	           exception.printStackTrace();
               return;
          } // catch

          if ((textArrayList != null) && (! textArrayList.isEmpty())) {
              // Write the contents of the array to the file //
              for (int i = 0; i < textArrayList.size(); i++) {
                  if(isUnicode){
                      String objText = textArrayList.get(i);
                      // Stripping U+FEFF from the first appended line keeps a byte order mark from
                      // being written into the middle of an existing file.
                      if (firstLine) {
                          objText = skipBOMChar(objText);
                          firstLine = false;
                      }
                      fileWriter.write(objText);
                      fileWriter.write(lineSeparator);
                  } else{
                      fileWriter.println(textArrayList.get(i).toString());
                  }
              }
          }
          fileWriter.flush();
          fileWriter.close();
      }

    public static String unEscapeUnicodeString(String unicodeString) {

        int i = 0;
        StringBuffer buf= new StringBuffer(unicodeString.length());
        char ch;
        int confirmedHexVal;

        while (i < unicodeString.length()) {
            ch = unicodeString.charAt(i++);

            if ((ch == '\\') && (i < unicodeString.length())) {
                ch = unicodeString.charAt(i++);

                if (ch== 'u'){
                    // We found a hexadecimal number
                    confirmedHexVal= Integer.parseInt (unicodeString.substring (i,i+4), 16) ;
                    ch=(char) confirmedHexVal;
                    i+=4;
                } // if (ch == 'u') {
            } // if ((ch == '\\') && (i < unicodeString.length()))

            buf.append(ch);
        }// while (i < unicodeString.length())

        return (buf.toString());

    } // end of unEscapeUnicodeString


      public static void writeString(String outString, File aFile) {
          PrintWriter fileWriter = null;
          try {
              fileWriter = new PrintWriter(new BufferedWriter(new FileWriter(aFile)));
          } // try
          catch (IOException exception) { // The file cannot be opened/written to //
               Object[] args = { aFile.toString() };
               new InstallExceptionHandler().logMessage("7014", "Unable to write to file {0}.", args);
               System.out.println("Unable to construct a File Writer object from: " + args[0]);
	       exception.printStackTrace();
               return;
          } // catch

          // With a null string, the file is still truncated and left empty.
          if (outString != null) {
              fileWriter.println(outString);
           }

          fileWriter.flush();
          fileWriter.close();

      } // writeString


   /**
    * Removes Strings from the file. The updated content is written to a temporary file,
    * which is copied over the input file and then deleted.
    *
    * @param sArrayList containing strings to be removed
    * @param aFile Input file
    */
     public static void removeStringsFromFile(ArrayList<String> sArrayList, File aFile) {
         ArrayList<String> aList = loadFileIntoArrayList(aFile);

         //Let's get rid of the unnecessary data.
         for (int i=0; i<sArrayList.size(); i++) {
              Object sObject = sArrayList.get(i);

             // remove(Object) drops only the first equal line. If the file holds "x" twice and the
             // list holds "x" once, one "x" remains.
             if (aList.contains(sObject)) {
               aList.remove(sObject);
             } // if
         }

         String timeStampString = getTimeStampString();
         // The timestamp is appended to the path with no separator before ".tmp". The temporary
         // file is copied over aFile and then deleted.
         File tempFile = new File(aFile + timeStampString + ".tmp");

         writeArrayListToFile(aList, tempFile);
         doCopyFile(tempFile, aFile);
         tempFile.delete();

    } // removeStringsFromFile

    public static void createDir(String dir) throws Exception {
        File d = new File(dir);
        if (!d.exists()) {
            createDir(d);
        }
    }

    public static void createDir(File d) throws Exception {

        // Attempt to create the directory here
        boolean result = true;

        // If the directory does not already exist
        if (!d.exists()) {
            // Attempt to create directory
            result = d.mkdirs();
            if (!result) {
                Object[] args = { d.toString() };
                InstallExceptionHandler handler = new InstallExceptionHandler();
                String msg = "Unable to create directory {0}.";
                handler.logMessage("7016", msg, args);
                throw new Exception(msg);
            }
        }

    }  // createDir
    
    public static boolean deleteFile(String filePath) {
          try{
               File f = new File (filePath);
               // Only regular files are deleted. Directories and missing paths return false.
               if(f.isFile()){
                 return(f.delete());
               } else {
                  return(false);
               }
          } catch(Exception e) {
              System.out.println("Failed to delete the file - "+filePath);
          }  
          return(false);
     }

   /**
    * Deletes a directory.
    * @param dir String representation of the path to directory.
    * @returns boolean value with the success/failure of deleting the directory.
    */
    public static boolean deleteDir(String dir) {
        File d = new File(dir);
        return deleteDir(d);
    }

   /**
    * Deletes a directory.
    * @param dir The directory to delete.
    * @returns boolean value with the success/failure of deleting the directory.
    */
    public static boolean deleteDir(File dir) {

        // Delete the subdirs and files.  Delete the master directory if
        // all subdirs/files were successfully deleted.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Children are deleted depth-first. The first failure stops the walk, and entries
            // already deleted stay deleted. A plain file passed in is deleted directly.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

      // directory is empty, so now delete
      return dir.delete();

    } // deleteDir

      /**
      * Deletes a directory if the Directory is empty including all the sub-directories.
      * @param dir String representation of the path to directory.
      */
      public static void deleteEmptyDirs(String dir) {
         File d = new File(dir);
         deleteEmptyDirs(d);
      }


     /**
      * Deletes a directory if the Directory is empty including all the sub-directories.
      * @param dir File representation of the directory.
      */
       public static void deleteEmptyDirs(File dir) {

        // Recurse into the sub directories first, then try to delete this one.
        if (dir.isDirectory()) {
            // Children are handled first, so a directory emptied by the recursion can then be
            // removed. Files are never deleted. delete() fails on a non-empty directory, which is
            // what limits removal to empty ones.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                deleteEmptyDirs(new File(dir, children[i]));
            }

            // Delete only empty directories
            if (dir.delete()) {
              System.out.println("  deleteEmptyDirs() deleted " + dir);
            } else {
              System.out.println("  deleteEmptyDirs() could not delete " + dir);
            }
        }

      } // deleteEmptyDirs


    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *


    /**
     * This method handles the writing of data to the console and
     * the log file.
     *
     * @param aString The message to write.
     * @return Always 0.
     */
    public static int writeLog(String aString) {

         // Attempt to get the value of the debug variable
         if (!ObjectUtils.getIAStringVariable("$NETE_IA_DEBUG$").equals("true")) {
	         System.out.println (aString);
             return 0;
         }
         String logConfigInfoPath = ConfiguredData.getInstallConfigInfoPath ();

          File debugFile = new File (logConfigInfoPath + File.separator + "br-install.log");
          try {
              if (! debugFile.exists()) {
                  debugFile.createNewFile();
              }
          }
          catch(IOException e) {
              Object[] paramDebug = { debugFile.toString() };
              new InstallExceptionHandler().logMessage("7017", "{0} file cannot be created.", paramDebug);
              e.printStackTrace();
          } // catch

          try {
              final FileOutputStream fos = new FileOutputStream(logConfigInfoPath + File.separator + "br-install.log", true);
              String logLine = aString + System.getProperty("line.separator");
              System.out.print (logLine);
              // The log is opened in append mode and written in the platform default encoding.
              fos.write(logLine.getBytes());
              fos.close();
          }
          catch(Exception e) {
                Object[] paramDebug = { debugFile.toString() };
                new InstallExceptionHandler().logMessage("7014","Unable to write to file {0}.", paramDebug);
                e.printStackTrace();
            } // catch

        return 0;

    } // writeLog

    public static void changeMode(String mode, String path) {
		// The command runs on every os.name not containing "Windows".
		if (System.getProperty("os.name").indexOf("Windows") < 0) { //Unix
			String command = "chmod " + mode + " " + path;
			System.out.println(command);
			try {
			   new ExecuteCommand(command);
			   System.out.println("Successfully ran " + command);

			} catch (Exception e) {
			   String msg = "Caught Exception.  ExecuteCommand\n" + "Error executing: "+command;
			   System.out.println(msg);
			   Object [] params = {path, mode};
			   InstallExceptionHandler handler = new InstallExceptionHandler();
			   handler.displayAndLogMessage("5455", "File {0} cannot be changed to have {1} permission.", params);
			}
		}
	}



// method filter for reading a file with certain postfix

	 public static String [] getListExtension(String dir, String suffix)
	  {
	  // Create a filter class to list all files who have a specific postfix

  		Filter myFilter = new Filter(suffix);
  		File myDir = new File(dir);
  		// File.list() returns null when dir does not exist or is not a directory.
  		return myDir.list(myFilter);
	} // getListExtension

	public static void printFile(File file) {
		if (file.exists())
		{
			ArrayList<String> arrayList=loadFileIntoArrayList(file);
			if (!arrayList.isEmpty())
			{
				for (int i = 0; i < arrayList.size(); i++) {
					System.out.println((arrayList.get(i)).toString());
				}
			}
			else
			{
				System.out.println("File: " + file.toString() + " is empty.");
			}
		}
	}

	// Sets the user permissions of a user for a file or directory on windows.
	public static int changeFilePermission(String targetLoc, String user, int caclsType) {
	    System.out.println("FileUtils.changeFilePermission()");

	    String cmd = "";
	    String utf8Cmd = null;
	    String permCmd = "";
	    String cmdName = "";
	    // READ_PERM maps to R, WRITE_PERM to C (change) and FULL_PERM to F. Any other value also
	    // grants F.
	    switch (caclsType) {
	        case READ_PERM:
	            permCmd = "R";
	            cmdName = "READ";
	            break;
	        case WRITE_PERM:
	            permCmd = "C";
	            cmdName = "WRITE";
	            break;
	        case FULL_PERM:
	            permCmd = "F";
	            cmdName = "FULL";
	            break;
	        default:
	            permCmd = "F";
	            cmdName = "FULL";
	            break;
	    }
	    // /T applies the grant to all files below the target, /E edits the ACL instead of
	    // replacing it, /C continues past errors, and /G grants to the quoted user.
	    cmd =  "cacls \"" + targetLoc + "\" /T /E /C /G " + "\"" + user + "\":" + permCmd;
	    try {
	        byte[] retVal = null;
	        try {
	            retVal = cmd.getBytes( "UTF-8");
	            utf8Cmd = new String(retVal,"UTF-8");
	          }
        catch (Exception e) {
          System.out.println("UnsupportedEncodingException");
          InstallExceptionHandler exceptionHandler  = new InstallExceptionHandler();
          Object[] args = { "UTF-8" };
          exceptionHandler.logMessage("7001", args[0] + "Encoding is not supported.", args);
        }

	        ExecuteCommand test = new ExecuteCommand(cmd);
	        System.out.println("Successfully ran " + cmd);
	        System.out.println("Successfully ran " + utf8Cmd);
	    } catch (Exception e) {
	        String msg = "Caught Exception.  ExecuteCommand\n" + "Error executing: "+cmd;
	        System.out.println(msg);
	        Object [] params = {targetLoc, cmdName};
	        InstallExceptionHandler handler = new InstallExceptionHandler();
	        handler.displayAndLogMessage("5455", "File {0} cannot be changed to have {1} permission.", params);
	    }
	    // Always 0, whether the command succeeded or not.
	    return 0;
	} // changeFilePermission

	public static ArrayList<String> getStringArrayToList(String [] strArr) {
		ArrayList<String> tempList = new ArrayList<String>();
		for (int cnt = 0; cnt < strArr.length; cnt++) {
			tempList.add(strArr[cnt]);
		}
		return tempList;
	}

	public static void replaceStringInFile(File file, ArrayList<String> oldValuesList, ArrayList<String> newValuesList) {
		ArrayList<String> fileValuesList = FileUtils.loadFileIntoArrayList(file);
		int index = 0;
		// oldValuesList must be at least as long as newValuesList. Pairs are applied in order, and
		// each replaces only the first whole-line match. A replacement can be matched again by a
		// later pair: old ["a","b"], new ["b","c"] turns the line "a" into "c".
		for (int cnt = 0; cnt < newValuesList.size(); cnt++) {
			if (fileValuesList.contains(oldValuesList.get(cnt))) {
				index = fileValuesList.indexOf(oldValuesList.get(cnt));
				fileValuesList.set(index, newValuesList.get(cnt).toString());
			}
		}
		FileUtils.writeArrayListToFile(fileValuesList, file);
	}

	public static boolean isZosMachine(){
	      boolean flag;

	      flag = false;
	      String os = System.getProperty("os.name").toLowerCase();

	      // os.name must equal "z/os" exactly after lowercasing, so names with extra text do not
	      // match.
	      if (!os.equals("") && os.equals("z/os")) {
	          System.out.println("******************* ZOS Platform detected in FileUtils.isZosMachine() **************");

	          flag = true;
	      }

	      return flag;
	  }



	public static String getValueFromColonDelimitedFile(String fileName, String parameter) {
		  System.out.println("In getValueFromColonDelimitedFile");
	      String  returnValue = null;
	      String grepLine = "";
	      BufferedReader fileReader = null;

	      File theFile = new File(fileName);
	      try {
	          grepLine = "";

	          fileReader = new BufferedReader(new FileReader(theFile));

	          try {
	              String inputLine;

	              while ((inputLine = fileReader.readLine()) != null) {
	                  String  splitset[];
	                  boolean linematched = inputLine.startsWith(parameter + ":");
	                  if (linematched) {
	                       System.out.println("Matched line is: "+inputLine);
	                      grepLine = inputLine;
	                      // Only the text between the first and second ':' is returned. Example:
	                      // "home:/opt:x" gives "/opt". Only the first line starting with
	                      // "parameter:" is used. null means no such line was found or the file
	                      // could not be read.
	                      splitset=grepLine.split(":", -1);
	                      returnValue = splitset[1];
	                      break;
	                  }
	              } // while
	          } catch (IOException exp) {
	              Object[] args = { parameter, fileName.toString() };
	              InstallExceptionHandler handler = new InstallExceptionHandler();
	              handler.logMessage("7008", "Unable to read line \"{0}\" from file: {1}.", args);
	              exp.printStackTrace();
	          }
	          closeQuietly(fileReader);
	      } catch (FileNotFoundException exp) {
	          Object[] args = { fileName.toString() };
	          InstallExceptionHandler handler = new InstallExceptionHandler();
	          handler.logMessage("7010", "File {0} does not exist.", args);
	          exp.printStackTrace();
	      }

	  return returnValue;

	}

	public static void setValueInColonDelimitedFile(String fileName, String parameter, String value) {
	    System.out.println("In setValueFromColonDelimitedFile");
        File theFile = new File(fileName);
        if (! theFile.exists()) {
	      System.out.println("***** File:"+fileName+" does not exist.");
        } else {
           ArrayList<String> fileAL = FileUtils.loadFileIntoArrayList(new File(fileName));

           boolean valueSet = setValueForKey(fileAL, parameter, value);

           // The file is rewritten only if some line changed. It is written as UTF-8 with a
           // leading byte order mark removed, or in the default encoding on z/OS.
           if (valueSet) {
             FileUtils.writeArrayListToFile(fileAL, new File(fileName));
           }
        }
	}

	private static boolean setValueForKey(ArrayList<String> srcList, String key, String newValue) {
		if ((srcList == null) || (srcList.isEmpty())) {
			System.out.println("Is the file an empty one? Exiting SetValueInFile.setValueForKey()");
			return false;
		}

		boolean foundit = false;
		for (int cnt = 0; cnt < srcList.size(); cnt++) {
			// Every line starting with "key:" is replaced, not just the first. A key that is
			// absent is not added. An empty or null list returns false, so the caller does not
			// rewrite the file.
			if ((srcList.get(cnt).toString()).startsWith(key+":")) {
				srcList.set(cnt, key + ":" + newValue);
				foundit = true;
			} // if
		} // for
		return foundit;
	}

	public static boolean setValueForKey(ArrayList<String> srcList, String key, String newValue, String stanza) {
	    if ((srcList == null) || (srcList.isEmpty())) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Is the file an empty one? Exiting SetValueInFiles.setValueForKey()");
			return false;
	    }

	    // The key is put into the pattern as regex text, so metacharacters in it are interpreted.
	    // Because matches() is used, the whole text before '=' must be optional leading whitespace
	    // plus the key. "  port=80" matches key "port", but "port =80" does not, because of the
	    // space before '='.
	    Pattern keyPattern =  Pattern.compile("^(\\s*)" + key);

	    boolean foundit = false;
	    boolean stanzaFound = false;
	    for (int counter = 0; counter < srcList.size(); counter++) {
	        String stringLine = (srcList.get(counter)).toString();
	        // stanzaFound latches on the first line that contains the stanza text anywhere in it.
	        // It is cleared after one replacement, so each occurrence of the stanza allows only
	        // the first matching key line after it to be rewritten.
	        if (stringLine.contains(stanza)) {
	            stanzaFound = true;
	        }
	        int equalToIndex = stringLine.indexOf('=');
	        if ((equalToIndex != -1) && (stanzaFound) && (keyPattern.matcher(stringLine.substring(0, equalToIndex)).matches())) {
	                // The rewritten line loses its leading indentation and any spacing around '='.
	                // For example, "  port=80" with key "port" and new value "81" becomes
	                // "port=81".
	                srcList.set(counter, key + "=" + newValue);
	                foundit = true;
	                stanzaFound = false;
	            }
	     } // for
	    return foundit;
	}

	/**
	 * Removes a block of strings, from the line containing the start tag up to and including
	 * the line that equals the end tag (trimmed, ignoring case).
	 *
	 * @param inputLines The list of strings
	 * @param startTag The start tag
	 * @param endTag The entire end tag
	 * @return The ArrayList<String> with the block removed
	 */
	public static ArrayList<String> removeBlockOfStrings(ArrayList<String> inputLines, String startTag, String endTag) {
   	    System.out.println("Start of FileUtils.removeBlockOfStrings()");

		ArrayList<String> retArrayList = new ArrayList<String>();

		if (!inputLines.isEmpty()) {
			// Loop through each line
			boolean inside = false;
			boolean waitingForEndTag = false;
			for (String oneLine : inputLines) {

				// If start tag contained in string, mark that we are inside
				if (oneLine.trim().contains(startTag)) {
					inside = true;
					waitingForEndTag = true;
				}

				// If inside and if oneLine is end tag
				if (inside && (oneLine.trim()).equalsIgnoreCase(endTag)) {
					waitingForEndTag = false;
					inside = false;

				// Keep the line only if it is not part of the block to be removed
				} else if (!inside || !(waitingForEndTag || oneLine.trim().equalsIgnoreCase(endTag))) {
					retArrayList.add(oneLine);
				}
			}
		}

		System.out.println("End of FileUtils.removeBlockOfStrings()");
		return retArrayList;
	}

	public static void main(String [] args) {

	}


	// This function is to check whether the key and its values exists in file. If values does not exists only  then it replace the old value with new one.
	// Assuming that key and value specified has been in same line
	public static void checkAndReplaceStringInFile(String fileName, HashMap<String, String> current_version, String separator) {

		ArrayList<String> fileValuesList = FileUtils.loadFileIntoArrayList(new File(fileName));
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("class:FileUtils\nMethod:checkAndReplaceStringInFile");
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Reading file "+fileName);

		int index = 0;
		String key="";
		String value = "";


		Set keyValueSet = current_version.entrySet();
		// fileValues is the list's toString() form, "[line1, line2]". The key therefore matches as
		// a substring of any line, and can also match across the ", " between two lines.
		String fileValues = fileValuesList.toString();
		boolean valueExists=false;

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Modifying file "+fileName);

		// search for the keys and if key exists then check its value, if value does not exist then replace the line with the new value
		for(Iterator it = keyValueSet.iterator(); it.hasNext();) {

			Map.Entry entry = (Map.Entry) it.next();
			key = (String) entry.getKey();
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Searching value "+key);

			// Matching is case-sensitive and keys are handled in HashMap iteration order. The file
			// is written back even when nothing changed.
			if (fileValues.contains(key)) {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Find the value "+key);

				// value found
				value = (String) entry.getValue();

				// check value
				StringTokenizer stringTokenizer = new StringTokenizer(value, separator);

				// Each separator-delimited token of the new value, trimmed, must equal a whole
				// line for the value to count as present. Example: value "a=1;b=2" with separator
				// ";" is left alone only if both "a=1" and "b=2" are lines of the file. A single
				// missing token triggers the replacement.
				while(stringTokenizer.hasMoreTokens()) {

					if (fileValuesList.contains(stringTokenizer.nextElement().toString().trim())) {
						valueExists = true;
					} else {
						valueExists = false;
						break;
					}

				}

				if (!valueExists) {
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Newly Added entries  \n"+value);
					// A line equal to the key is preferred. Otherwise the first line containing
					// the key is used. That one line is replaced by the whole value string,
					// separators included.
					index = fileValuesList.indexOf(key);
					if (index == -1) {
						// that means the combination does not occurs in one line, lets look for the first occurence of the key
						int counter = 0;
						for (Iterator itr = fileValuesList.iterator(); itr.hasNext();) {
							String string = (String) itr.next();
							if (string.contains(key)) {
								index=counter;
								break;
							}
							counter++;
						}
					}
					if (index >=0) {
						fileValuesList.set(index, value);
					}
				}
			}
		}
		FileUtils.writeArrayListToFile(fileValuesList, new File(fileName));
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Done with modification of file "+fileName);
	}

		// This function merges the two properties file. Keys of the source property file that are missing in
		//  the target property file, or have a different value there, are written into the target property file
		public static void mergePropertyFiles(String fileSourceStr, String fileTargetStr) {
			// Properties to handle key/value pairs
			Properties source = new Properties();
			Properties target = new Properties();

			if(!FileUtils.isFileExists(fileSourceStr)) {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("File does not exists "+fileSourceStr);
				return;
			}
			if(!FileUtils.isFileExists(fileTargetStr)) {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("File does not exists "+fileTargetStr);
				return;
			}
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("File to be merge "+fileTargetStr+"from file"+fileSourceStr);

			FileInputStream fisSource = null;
			FileInputStream fisTarget = null;
			try {
				HashMap<String,String> key_ValueMap = new HashMap<String,String>();

				fisSource = new FileInputStream(fileSourceStr);
				fisTarget = new FileInputStream(fileTargetStr);

				// Load property files.
				source.load(fisSource);
				target.load(fisTarget);

				// Search in target property file entries and the value
				for (Map.Entry<Object, Object> entry : source.entrySet()) {
					String entryKey = (String)entry.getKey();
					String entryValue = (String)entry.getValue();

					String targetFileKey = target.getProperty(entryKey);
					// If Key found
					if (targetFileKey != null) {
						// if value does not matches, put it in hashmap
						if (!targetFileKey.equalsIgnoreCase(entryValue)) {
							key_ValueMap.put(entryKey, entryValue);
							InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Key "+entryKey+" is going to modify with value "+entryValue);
						}
					} else {
						// key does not found, put the entry to hashmap
						key_ValueMap.put(entryKey, entryValue);
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("New Key "+entryKey+" is going to be added with value "+entryValue);
					}
				}
				fisSource.close();
				fisTarget.close();
				// The target is rewritten line by line, not through Properties.store(), so its
				// comments and line order are kept. Keys not already present are appended at the
				// end.
				if (!key_ValueMap.isEmpty()) {
					ArrayList<String> tempArrayList = new ArrayList<String>();
					ArrayList<String> fileValuesList = FileUtils.loadFileIntoArrayList(new File(fileTargetStr));

					tempArrayList = setValueForKey(fileValuesList, key_ValueMap);

					if (null != tempArrayList) {
						FileUtils.writeArrayListToFile(tempArrayList, new File(fileTargetStr));
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Successfully modified the file "+fileTargetStr);
					}
				}
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Done with file merged");
			} catch(IOException e) {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Some error has occured while merging the file from file"+fileSourceStr+" to file"+fileTargetStr);
			} finally {
				closeQuietly(fisSource);
				closeQuietly(fisTarget);
			}
	}
	/**
	 * Unlike the other writers, this one rethrows when the file cannot be opened. The platform
	 * default encoding is used.
	 */
	public static void putArrayListToFile(ArrayList<String> textArrayList, File aFile) throws Exception {
		 System.out.println("Inside putArrayListToFile()...");
         PrintWriter fileWriter = null;
         try {
       	  fileWriter = new PrintWriter(new BufferedWriter(new FileWriter(aFile)));
         } // try
         catch (IOException exception) { // The file cannot be opened/written to //
             Object[] args = { aFile.toString() };
             InstallExceptionHandler handler = new InstallExceptionHandler();

             handler.logMessage("7014", "Unable to write to file {0}.", args);
             System.out.println("Unable to construct a File Writer object from: " + args[0]);
             exception.printStackTrace();
             throw new Exception(exception);
          } // catch

         if ((textArrayList != null) && (! textArrayList.isEmpty())) {
             // Write the contents of the array to the file //
             for (int i = 0; i < textArrayList.size(); i++) {
                 System.out.println("Inside for of putArrayListToFile ...");
                 String objString = textArrayList.get(i);
                 fileWriter.println(objString);
                 System.out.println("objString value..." + objString );
     	       } // for
         } // if
         fileWriter.flush();
         fileWriter.close();
	}

	private static ArrayList<String> setValueForKey(ArrayList<String> srcList, HashMap<String, String> key_ValueMap) {

		Set keyValueSet = key_ValueMap.entrySet();
		boolean found=false;
		String key;
		String value;
		int index=0;
		// search for the keys and values in ArrayList, if not found then append it
		for(Iterator it = keyValueSet.iterator(); it.hasNext();) {

			Map.Entry entry = (Map.Entry) it.next();
			key = (String) entry.getKey();
			value = (String) entry.getValue();
			found = false;
			for (int cnt = 0; cnt < srcList.size(); cnt++) {
				// compare the keys
				String fileKey = (srcList.get(cnt).toString()).trim();
				// Skip comment lines
				if (fileKey.startsWith("#")) {
					continue;
				}
				// Only the text before the first '=' is compared, ignoring case. Lines that start
				// with '=' or have no '=' are compared whole. Whitespace before '=' is kept, so "a
				// =1" does not match key "a".
				index = fileKey.indexOf("=");
				if (index > 0) {
					fileKey = fileKey.substring(0, index);
				}

				if (fileKey.equalsIgnoreCase(key)) {
					// Only the first matching line is replaced for each key. Keys not found are
					// appended at the end in HashMap iteration order, which is not defined.
					srcList.set(cnt, key + "=" + value.replace("\\", "\\\\"));
					found = true;
					break;
				}
			}
			// if key was not found then append the key,value pair to the list
			if (!found) {
				srcList.add(key+"="+value.replace("\\", "\\\\"));
			}
		}
		return srcList;
	}

//  Removes a leading byte order mark from the string
	public static String skipBOMChar(String aString)
	{
		// Only a single leading U+FEFF is removed. A mark elsewhere in the string is kept.
		if (aString.startsWith("\ufeff"))
			aString = aString.substring(1);

		return aString;
	}

	/**
	 * True when the file is not empty and its last byte is not a line end, so text appended to it
	 * would join its last line.
	 */
	public static boolean lacksFinalLineEnd(File aFile) throws IOException {
		if (aFile.length() == 0)
			return false;
		RandomAccessFile raf = new RandomAccessFile(aFile, "r");
		try {
			raf.seek(aFile.length() - 1);
			int lastChar = raf.read();
			return lastChar != '\n' && lastChar != '\r';
		} finally {
			raf.close();
		}
	}

	/**
	 * Closes c when it is not null, ignoring an error on close.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}


	public static boolean isFileExists(String fileName, File dir, boolean isFileExists) {

	      // Directory to start with
	      if (!isFileExists) {

	         // Get a list of all the entries (files and directories)
	         File[] entries = dir.listFiles();
	         if (entries != null) {

		         // isFileExists acts as an accumulator. Once it is true, deeper calls return at
		         // once. Every match among the entries of a directory already being scanned is
		         // still logged. Names are compared ignoring case. Passing true returns true
		         // without searching, and directories whose listing is null are skipped.
		         for (File entry : entries) {
		            // Recurse if the entry is a directory
		            if (entry.isDirectory()) {
		               isFileExists = isFileExists(fileName, entry, isFileExists);
		            } else {
		               // Log the parent directory and name of a matching file
		               if (entry.getName().equalsIgnoreCase(fileName)) {
		                  InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(entry.getParentFile()+"   "+entry.getName());
		                  isFileExists = true;
		               }
		            }
		         } // for
	         }
	      }
	      return isFileExists;
	   }

} // FileUtils
