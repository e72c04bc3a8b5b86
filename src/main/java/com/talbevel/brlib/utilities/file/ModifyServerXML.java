/*
 * Rewrites attributes inside the SSLPARAMS elements of the server.xml file in the server's config
 * directory. configure backs the file up, wraps each "key=value" entry's value in double quotes,
 * and has replaceStrings swap each matching ssl2=, ssl3= or clientauth= token on every SSLPARAMS
 * line. It then deletes the file and writes the returned lines to the same path. On non-Windows
 * systems a WebServer.inf file under the install root tells replaceStrings to leave every line as
 * it is.
 */
package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ModifyServerXML {

  public static final String FILENAME = "server.xml";

  public static int configure(ArrayList<String> vals, WebServerInterface server) {
    if (vals.isEmpty()) {
      return 0;
    }

    // The file is always "server.xml" directly under the server's config path.
    File file = new File(server.getServerConfigPath() + File.separator + ModifyServerXML.FILENAME);

    // Check for existence of server.xml file.
    if (!file.exists()) {
      Object[] params = new Object[] {server.getServerDisplayName(), file.toString()};

      InstallerConstants.INSTALLER_LOG_HANDLER
          .logMessage("3458", "Configuring {0} webserver instance incomplete.\n"
              + "File {1} does not exist.", params);
    }

    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following values will be changed to " + file);

    // echo out changes about to be made
    for (int i = 0; i < vals.size(); i++) {
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + vals.get(i).toString());
    }

    // Create backup of server.xml file
    try {
      // A failed backup is only logged, and the rewrite below still runs.
      FileUtils.backupFile(file);
    } catch (Exception ex) {
      Object params[] = new Object[] {file.toString()};

      String msg = "Unable to create a backup of file " + params[0] + ".";
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", msg, params);
      ex.printStackTrace();
    }


    // put double quotes around the values
    putDoubleQuotesAroundValue(vals);
    // putDoubleQuotesAroundValue changed vals in place, so this second listing shows the quoted
    // form, and the caller's list stays quoted after the call returns.
    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following values will be changed to " + file);

    // echo out changes about to be made
    for (int i = 0; i < vals.size(); i++) {
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("   " + vals.get(i).toString());
    }

    // replaceStrings returns every line of the file, changed or not, so deleting the file and
    // writing newVals back leaves a full copy at the same path.
    ArrayList newVals = replaceStrings(vals, file);
    file.delete();
    File newFile = new File(server.getServerConfigPath() + File.separator + ModifyServerXML.FILENAME);
    FileUtils.writeArrayListToFile(newVals, newFile);

    // When this method returns, it always returns 0.
    return 0;
  }

  /**
   * Each entry must contain '='. Text before the first '=' is kept as it is, and everything after
   * it is wrapped in quotes.
   */
  private static void putDoubleQuotesAroundValue(ArrayList<String> vals) {
    if (vals.isEmpty() || vals == null) {
      return;// these don't need double quotes around them
    }

    for (int i = 0; i < vals.size(); i++) {
      String onelineServerXML = vals.get(i).toString();
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Before adding double quotes, server XML line: "
          + onelineServerXML);
      // 61 is the character code of '='. For "ssl3=on", first is "ssl3" and last is "on", giving
      // ssl3="on"; an entry with no '=' throws StringIndexOutOfBoundsException.
      String first = onelineServerXML.substring(0, onelineServerXML.indexOf(61));
      String last = onelineServerXML
          .substring(onelineServerXML.indexOf(61) + 1, onelineServerXML.length());

      String onelineServerXMLWithInvertedCommas = first + "=" + "" + "\"" + last + "\"" + "";

      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("After adding double quotes, server XML line: "
          + onelineServerXMLWithInvertedCommas);

      vals.set(i, onelineServerXMLWithInvertedCommas);
    }
  }

  private static ArrayList<String> replaceStrings(ArrayList<String> vals, File file) {
    ArrayList tLines = FileUtils.loadFileIntoArrayList(file);
    String mark = "<SSLPARAMS";
    // The code treats -1 as "no SSLPARAMS line"; this first index also starts the loop below.
    int setLoc = ObjectUtils.getStringLocation(mark, tLines, 0);

    // on non-Windows systems the SSLPARAMS lines are left alone when the iPlanet WebServer.inf exists
    boolean bWebServerSet = false;
    // The test is case-sensitive on "Windows"; only on other systems is the install root read and
    // WebServer.inf checked.
    if (System.getProperty("os.name").indexOf("Windows") == -1) {
      String sWebServerRoot = ObjectUtils.getIAStringVariable("$IPLANET_WEBSERVER_ROOT$");
      String sFileName = sWebServerRoot + File.separator + "setup" + File.separator + "WebServer.inf";
      File f = new File(sFileName);
      if (f.exists())
        bWebServerSet = true;
    }

    if (!bWebServerSet && setLoc == -1) {
      Object params[] = new Object[] {file.toString()};

      String msg =
          "Unable to get <SSLPARAMS line from file: {0}.\n"
              + "Failed to configure ssl2, ssl3, clientauth schemes.\n"
              + "Please refer to SiteMinder Documentation of how to configure it manually.";
      InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("6451", msg, params);
    } else if (!bWebServerSet) {
      int setLocMark = -1;

      // Each pass looks for the next SSLPARAMS line after the current one, so every such line in
      // the file is rewritten, not just the first.
      for (setLocMark = setLoc; setLocMark != -1; setLocMark =
              ObjectUtils.getStringLocation(mark, tLines, setLocMark + 1)) {
        int ssl2Loc = -1, ssl3Loc = -1, clientauthLoc = -1;

        // Spaces are returned as tokens too, so joining the tokens later rebuilds the line with
        // its original spacing.
        StringTokenizer tokens = new StringTokenizer(tLines.get(setLocMark).toString(), " ", true);
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Found line that start with <SSLPARAMS");
        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(tLines.get(setLocMark).toString());

        ArrayList tokenVals = new ArrayList();
        while (tokens.hasMoreTokens()) {
          tokenVals.add(tokens.nextElement().toString());
        }

        if (tokenVals.isEmpty()) {
          continue;// should never happen
        }

        // Only keys already on the line are replaced; a value whose key has no token here is not
        // added.
        ssl2Loc = ObjectUtils.getStringLocationBeginWith("ssl2=", tokenVals, 0);
        ssl3Loc = ObjectUtils.getStringLocationBeginWith("ssl3=", tokenVals, 0);
        clientauthLoc = ObjectUtils.getStringLocationBeginWith("clientauth=", tokenVals, 0);

        // If vals holds the same key twice, the later entry wins, because each match overwrites
        // the same token.
        for (int l = 0; l < vals.size(); l++) {
          if (vals.get(l).toString().startsWith("ssl2=") && ssl2Loc != -1) { // not -1 means a new one
                                                                    // exist
            tokenVals.set(ssl2Loc, vals.get(l));
          }

          if (vals.get(l).toString().startsWith("ssl3=") && ssl3Loc != -1) { // not -1 means a new one
                                                                    // exist
            tokenVals.set(ssl3Loc, vals.get(l));
          }

          if (vals.get(l).toString().startsWith("clientauth=") && clientauthLoc != -1) { // not -1 means
                                                                         // a new one exist
            tokenVals.set(clientauthLoc, vals.get(l));
          }

        }

        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Putting together the SSLPARAMS string");
        String sslLine = "";
        for (int k = 0; k < tokenVals.size(); k++) {
          sslLine = sslLine + tokenVals.get(k).toString();
        }

        // "/>" is appended after the join unless the line already ends with it.
        if (!sslLine.trim().endsWith("/>")) {
          // Example: in <SSLPARAMS ssl2="off" ssl3="off"/> the last token is ssl3="off"/>;
          // replacing it with ssl3="on" drops the "/>", and this step puts it back.
          sslLine = sslLine + "/>";
        }
        System.out.println(sslLine);
        // The rebuilt line replaces the original at the same index, so line count and order stay
        // the same.
        tLines.set(setLocMark, sslLine);
      }
    }

    // If WebServer.inf was found, or no SSLPARAMS line exists, the lines come back exactly as they
    // were read.
    return tLines;
  }

  /**
   * Makes no change to any file and returns 0 for any input.
   */
  public static int unconfigure(ArrayList<String> vals, WebServerInterface server) {
    return 0;
  }
}
