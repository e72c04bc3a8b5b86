/*
 * Finds the web server's config file, backs it up, strips every line that mentions one of three
 * fixed names, and, for configure, splices the caller's lines into a chosen spot. Both configure
 * and unconfigure pick the file the same way, from the server's display name and the OS name. Each
 * then runs a missing-file check, a backup and removeStrings, and configure also runs
 * insertStrings. The static FILENAME is shared state: each "12." call sets it, and later calls
 * read it for their error messages. The helpers return false on an IOException, and the public
 * methods turn that into -1.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class ModifyOpmnXML {

  /**
   * Not final: configure and unconfigure set it to the properties file name for "12." servers, and
   * nothing here sets it back, so the error messages use whichever name was set last.
   */
  public static String FILENAME = "opmn.xml";

  /**
   * configures opmn.xml for Oracle
   * 
   */
  public static int configure(ArrayList<String> vals, WebServerInterface server) {
    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyOpmnXML.configure()");
    // An empty list returns 0 before any path is built, so the file is never looked up, backed up
    // or changed.
    if (vals.isEmpty()) {
      return 0;
    }
    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ServerPath:::" + server.getServerPath());
    // This log line already calls substring(0, length - 4), so a server path shorter than four
    // characters throws StringIndexOutOfBoundsException here, before any branch is tried.
    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("substsring::"
        + server.getServerPath().substring(0, server.getServerPath().length() - 4));
    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Server Display Name:" + server.getServerDisplayName());
    String ms_dir = new String();
    // A display name containing "12." selects the properties file under the config path and not an
    // XML file, and insertStrings later picks its branch from that file name.
    if (server.getServerDisplayName().contains("12.")) {
      System.out.println("ServerPath:::" + server.getServerPath());
      System.out.println("ServerConfigPath:::" + server.getServerConfigPath());
      System.out.println("Server Display Name:" + server.getServerDisplayName());

      FILENAME = "ohs.plugins.nodemanager.properties";

      ms_dir = server.getServerConfigPath();

      ms_dir = ms_dir + File.separator + FILENAME;


    } else if (server.getServerDisplayName().contains("11.") && System.getProperty("os.name").toLowerCase().contains("windows")
        || server.getServerDisplayName().contains("2.2") && !System.getProperty("os.name").toLowerCase().contains("windows")) {
      // Because && binds tighter than ||, this branch means ("11." on Windows) or ("2.2" on any
      // other OS); the file sits under the parent directory of the server path.
      File p = new File(server.getServerPath());
      String path = p.getParent();
      ms_dir = path + File.separator + "OPMN" + File.separator + "opmn" + File.separator + "opmn.xml";
    } else {
      // The last four characters of the server path are dropped: for example, "/x/abcd1234"
      // becomes "/x/abcd", giving "/x/abcd/opmn/conf/opmn.xml" with "/" as the separator.
      ms_dir = server.getServerPath().substring(0, server.getServerPath().length() - 4) + File.separator
          + "opmn" + File.separator + "conf" + File.separator + "opmn.xml";
    }

    File file = new File(ms_dir);

    // Check for existence of opmn.xml file.
    if (!file.exists()) {
      Object[] params = new Object[] {ModifyOpmnXML.FILENAME, file.toString(), ModifyOpmnXML.FILENAME};
      String message = "Unable to find " + params[0] + " file. "
          + " The installer is unable to config " + params[1] + " programmatically. "
          + "Please see the installation guide for how to manually configure the " + params[2] + "file.";
      // Returns -1 before any backup or edit, so a missing file is left untouched.
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("5471", message, params);
      return -1;
    }

    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following strings will be added to " + file);
    for (int i = 0; i < vals.size(); i++) {
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + vals.get(i).toString());
    }

    // Create backup of opmn.xml file
    try {
      // A failed backup is only logged, and the edit still goes ahead without a backup copy.
      FileUtils.backupFile(file);
    } catch (Exception ex) {
      Object params[] = new Object[] {file.toString()};
      String msg = "Unable to create a backup of file " + params[0] + ".";
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", msg, params);
      ex.printStackTrace();
    }

    // Removal runs first, so if the inserted lines carry one of the removed names, a repeated
    // configure replaces them and does not leave two copies.
    boolean removed = removeStrings(file);

    // insertStrings reads the file as removeStrings left it, so its line positions are counted
    // after the removal.
    boolean inserted = insertStrings(vals, file, server);
    // This is -1 if removeStrings or insertStrings hit an IOException.
    return (removed && inserted) ? 0 : -1;

  }

  /**
   * removes every line containing NETE_WA_PATH, NETE_WA_ROOT or CAPKIHOME from the file
   * 
   * @param file file to clean up
   */
  private static boolean removeStrings(File file) {
    boolean ok = true;
    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyOpmnXML.removeStrings()");
    String waPath = "NETE_WA_PATH";
    String netePath = "NETE_WA_ROOT";
    String CAPKI_PATH = "CAPKIHOME";
    String programFiles = "";

    String targetPath = file.toString();
    try {
      // Each kept line is rejoined with the platform separator, so the rewritten file uses this
      // OS's line endings whatever it had before.
      String LINE_SEPARATOR = System.getProperty("line.separator");

      BufferedReader br = new BufferedReader(new FileReader(targetPath));
      String line = null;
      StringBuffer sb = new StringBuffer();

      while ((line = br.readLine()) != null) {
        // The match is a substring test anywhere in the line, so a line is dropped even when the
        // name is only part of a longer word or value.
        if (line.indexOf(waPath) != -1 || line.indexOf(netePath) != -1 || line.indexOf(CAPKI_PATH) != -1) {
          continue;
        } else {
          sb.append(line);
          sb.append(LINE_SEPARATOR);
        }
      }

      br.close();
      // Rewrite the file without the removed lines
      FileWriter fstream = new FileWriter(targetPath);
      try {
        // The whole file is replaced by the buffered text; the file is opened for writing only
        // after the read has finished.
        fstream.write(sb.toString());
        fstream.flush();
      } finally {
        fstream.close();
      }
      File fobj = new File(targetPath);
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The xml file after removing the lines in file\n");
      // The file is read back and logged line by line only so the result shows up in the log.
      BufferedReader brr = new BufferedReader(new FileReader(fobj));
      String tLine = null;
      while ((tLine = brr.readLine()) != null) {
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + tLine);

      }
      brr.close();


    } catch (IOException ioe) {
      {
        // Any IOException while reading, writing or logging makes the method return false, and the
        // caller turns that into -1.
        ok = false;
        ioe.printStackTrace();
        String msg = "Unable to create new file: {0}.";
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to create new file:" + file.toString());
        Object params[] = new Object[] {file.toString()};
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3006", msg, params);
      }
    }
    return ok;
  }

  /**
   * insert strings before the closing tag </environment> of the HTTP server entry, or after the
   * environment syntax line in ohs.plugins.nodemanager.properties
   * 
   * @param vals
   * @param file
   * @param server
   */
  private static boolean insertStrings(ArrayList<String> vals, File file, WebServerInterface server) {
    boolean ok = true;
    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyOpmnXML.insertStrings()");
    // tLines is used only to find line indexes; the split below reads the file again line by line,
    // so both must see the same content.
    ArrayList tLines = FileUtils.loadFileIntoArrayList(file);

    String mark = "environment[.append][.<order>].<name> = <value>";
    String serverMark = "HTTP_Server";
    String ohsMark = "OHS2";

    String targetPath = file.toString();

    // The branch is chosen by the path text, so only the "12." path from configure reaches the
    // properties branch.
    if (targetPath.contains("ohs.plugins.nodemanager.properties")) {
      String endMark = "Environment variable configuration";
      String LINE_SEPARATOR = System.getProperty("line.separator");
      int unixCloseEnv = 0;
      // The code treats -1 from getStringLocation as "not found", and the +1 makes setLoc the
      // index of the line after the syntax line.
      int setLoc = ObjectUtils.getStringLocation(mark, tLines, unixCloseEnv) + 1;
      if (setLoc == -1) {
        setLoc = 0;
      }
      try {
        // insert the values after the line following the environment syntax line
        int cut = setLoc + 1;
        BufferedReader br = new BufferedReader(new FileReader(targetPath));
        String line = null;
        StringBuffer sb = new StringBuffer(), sb1 = new StringBuffer();
        String head = "";
        int i = 0;
        while ((line = br.readLine()) != null) {
          if (i < cut) {
            sb.append(line);
            sb.append(LINE_SEPARATOR);
          } else {
            sb1.append(line);
            sb1.append(LINE_SEPARATOR);
          }
          i++;
        }

        br.close();
        head = sb.toString();
        String tail = sb1.toString();

        /* Create temp.xml at c:\ */
        File f = new File("C:\\temp.xml");
        // The values take a round trip through a file so that each one is read back as separate
        // lines, each ending in the platform separator like head and tail.
        FileUtils.writeArrayListToFile(vals, f);
        BufferedReader br1 = new BufferedReader(new FileReader(f));
        StringBuffer fb = new StringBuffer();
        String templine = null;
        while ((templine = br1.readLine()) != null) {
          fb.append(templine);
          fb.append(LINE_SEPARATOR);
        }
        br1.close();
        String valsText = fb.toString();
        /* Initialize String Buffer */
        StringBuffer strbui = new StringBuffer(head.length() + tail.length() + valsText.length());
        // The new content is head, then the values, then tail; the original lines keep their order
        // around the inserted block.
        strbui.append(head);
        strbui.append(valsText);
        strbui.append(tail);

        FileWriter fstream = new FileWriter(targetPath);
        fstream.write(strbui.toString());
        fstream.flush();
        fstream.close();

        File fobj = new File(targetPath);
        // This branch prints the result to standard output, while the XML branch sends it to the
        // installer log.
        System.out
            .println("The xml file after adding the lines in ohs.plugins.nodemanager.properties file\n");
        BufferedReader brr = new BufferedReader(new FileReader(fobj));
        String tLine = null;
        while ((tLine = brr.readLine()) != null) {
          System.out.println("   " + tLine);

        }
        brr.close();


      }// try..
      catch (IOException ioe) {
        {
          ioe.printStackTrace();
          String msg = "Unable to create new file: {0}.";
          InstallerConstants.INSTALLER_LOG_HANDLER
              .logMessage("Unable to create new file:" + file.toString());
          ok = false;
          Object params[] = new Object[]{file.toString()};
          InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3006", msg, params);
        }
      }

    } else {
      // The code treats -1 as "not found", so after the +1, zero means no server entry; otherwise
      // setLoc is the line after the match.
      int setLoc = ObjectUtils.getStringLocation(serverMark, ohsMark, tLines, 0) + 1;
      try {
        // If no server entry is found, nothing is written and ok stays true, so configure still
        // returns 0.
        if (setLoc != 0) /* If Oracle Web Server entry was found */
        {
          String markEnv = "<environment>";
          String endMarkEnv = "</environment>";
          String LINE_SEPARATOR = System.getProperty("line.separator");
          /* if environment is found */
          int setLocEn = ObjectUtils.getStringLocation(markEnv, tLines, setLoc) + 1;
          if (setLocEn != 0) {
            int setLocEnd = ObjectUtils.getStringLocation(endMarkEnv, tLines, setLocEn) + 1;
            setLocEnd = setLocEnd - 1;
            BufferedReader br = new BufferedReader(new FileReader(targetPath));
            String line = null;
            StringBuffer sb = new StringBuffer(), sb1 = new StringBuffer();
            String head = "";
            int i = 0;
            while ((line = br.readLine()) != null) {
              if (i < setLocEnd) {
                sb.append(line);
                sb.append(LINE_SEPARATOR);
              } else {
                sb1.append(line);
                sb1.append(LINE_SEPARATOR);
              }
              i++;
            }

            head = sb.toString();
            String tail = sb1.toString();

            /* Create temp.xml at c:\ */
            File f = new File("C:\\temp.xml");
            // The same temp-file round trip as in the properties branch turns the values into
            // separator-terminated lines.
            FileUtils.writeArrayListToFile(vals, f);

            BufferedReader br1 = new BufferedReader(new FileReader(f));
            StringBuffer fb = new StringBuffer();
            String templine = null;
            while ((templine = br1.readLine()) != null) {
              fb.append(templine);
              fb.append(LINE_SEPARATOR);
            }
            String valsText = fb.toString();
            /* Initialize String Buffer */
            StringBuffer strbui = new StringBuffer(head.length() + tail.length() + valsText.length());
            strbui.append(head);
            strbui.append(valsText);
            strbui.append(tail);
            FileWriter fstream = new FileWriter(targetPath);
            fstream.write(strbui.toString());
            fstream.flush();
            fstream.close();
            File fobj = new File(targetPath);
            InstallerConstants.INSTALLER_LOG_HANDLER
                .logMessage("The xml file after adding the lines in opmn.xml " + "file\n");
            BufferedReader brr = new BufferedReader(new FileReader(fobj));
            String tLine = null;
            while ((tLine = brr.readLine()) != null) {
              InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + tLine);

            }
          } else {
            // A server entry with no environment block is only logged; ok stays true, so configure
            // returns 0 even though nothing was inserted.
            InstallerConstants.INSTALLER_LOG_HANDLER
                .logMessage("Unable to get ORACLE HTTP_SERVER entry from " + "opmn.xml file");
          }
        }
      }// try..
      catch (IOException ioe) {
        {
          ioe.printStackTrace();
          String msg = "Unable to create new file: {0}.";
          InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Unable to create new file:" + file.toString());
          ok = false;
          Object params[] = new Object[]{file.toString()};
          InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3006", msg, params);
        }
      }
    }
    // This is false only if an IOException was caught in the branch that ran.
    return ok;
  }

  /**
   * unconfigure for Oracle web server
   * 
   * @param server
   * @return 0 on success, -1 if the file is missing or cannot be rewritten
   */
  public static int unconfigure(WebServerInterface server) {
    // Only removes the marker lines; nothing is inserted. Returns -1 if the file is missing or
    // the rewrite fails, otherwise 0.
    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifyOpmnXML.unconfigure()");
    // As in configure, a server path shorter than four characters throws here in the log line.
    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ServerPath:::" + server.getServerPath());
    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("substsring::"
        + server.getServerPath().substring(0, server.getServerPath().length() - 4));
    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Server Display Name:" + server.getServerDisplayName());
    String ms_dir = new String();
    // The path is picked exactly as in configure, and the "12." branch sets FILENAME in the same
    // way.
    if (server.getServerDisplayName().contains("12.")) {
      System.out.println("ServerConfigPath:::" + server.getServerConfigPath());
      System.out.println("Server Display Name:" + server.getServerDisplayName());

      ms_dir = server.getServerConfigPath();
      FILENAME = "ohs.plugins.nodemanager.properties";
      ms_dir = ms_dir + File.separator + FILENAME;

    } else if (server.getServerDisplayName().contains("11.") && System.getProperty("os.name").toLowerCase().contains("windows")
        || server.getServerDisplayName().contains("2.2") && !System.getProperty("os.name").toLowerCase().contains("windows")) {
      File p = new File(server.getServerPath());
      String path = p.getParent();
      ms_dir = path + File.separator + "OPMN" + File.separator + "opmn" + File.separator + "opmn.xml";
    } else {
      ms_dir = server.getServerPath().substring(0, server.getServerPath().length() - 4) + File.separator
          + "opmn" + File.separator + "conf" + File.separator + "opmn.xml";
    }

    File file = new File(ms_dir);

    // Check for existence of opmn.xml file.
    if (!file.exists()) {
      Object[] params = new Object[] {ModifyOpmnXML.FILENAME, file.toString(), ModifyOpmnXML.FILENAME};
      String message = "Unable to find " + params[0] + " file. "
          + " The installer is unable to unconfig " + params[1] + " programmatically. "
          + "Please see the installation guide for how to manually unconfigure the " + params[2] + "file.";
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("5472", message, params);
      return -1;
    }

    // Create backup of opmn.xml file
    try {
      // A failed backup is logged, and the removal still goes ahead.
      FileUtils.backupFile(file);
    } catch (Exception ex) {
      System.out.println("Caught Exception.");
      Object params[] = new Object[] {file.toString()};
      String msg = "Unable to create a backup of file {0}.";
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", msg, params);
      ex.printStackTrace();
    }
    boolean removed = removeStrings(file);


    // Unlike configure, an empty result here is not special: the lines are removed every time the
    // file exists.
    return removed ? 0 : -1;
  }
}
