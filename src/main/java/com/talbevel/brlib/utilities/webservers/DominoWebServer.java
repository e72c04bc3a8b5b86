/*
 * Describes the Lotus Domino server to the installer and, when configuring it, writes
 * WebAgent.conf into the server's config directory and points notes.ini at it. The constructor's
 * connection property is that directory, and both file paths are built from it. Unless
 * isPreserved() says to keep it, createConfigFiles first clears old state through
 * removeConfigFiles and rewrites WebAgent.conf. It then replaces any WebAgentConfLocation lines in
 * notes.ini with one new line and publishes the directory as $DOMINO_WEBAGENT_CONF_PATH$.
 * removeOldLines is the shared step that edits notes.ini, taking a backup before each rewrite.
 */
package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Methods and information supporting Lotus Domino web server
 *
 */
public class DominoWebServer extends WebServer implements WebServerInterface {

  public static final String SERVER_NAME = "Lotus Domino";
  public static final String SERVER_CONFIG_NAME = "Lotus_Domino";
  private static final String SERVICE_NAME = "";
  /**
   * notes.ini is looked up directly inside the server config path, next to WebAgent.conf.
   */
  public static final String FILENAME = "notes.ini";


  public DominoWebServer(String version, String connectionProperty) {

    super();
    // The version is appended after one space, so "8.5" gives "Lotus Domino 8.5".
    this.serverDisplayName = SERVER_NAME + " " + version;
    this.serverName = SERVER_NAME;
    this.serviceName = SERVICE_NAME;
    this.serverType = "domino";
    this.serverVersion = version;
    this.serverConfigPath = connectionProperty;

  }

  /**
   * Default port for this web server
   *
   * @return String default port for this web server
   */
  public String getPortNumber() {

    return "80";

  }

  /*
   * (non-Javadoc)
   *
   * @see com.talbevel.brlib.utilities.webservers.WebServerInterface#createFilter(java.lang.String,
   *      java.lang.String)
   */
  public int createFilter(String strName, String modulePath) {

	return 0;

  }

  /*
   * (non-Javadoc)
   *
   * @see com.talbevel.brlib.utilities.webservers.WebServerInterface#removeFilter(java.lang.String)
   */
  public int removeFilter(String strName) {

	  return 0;

  }

  /*
   * (non-Javadoc)
   *
   * @see com.talbevel.brlib.utilities.webservers.WebServerInterface#createVirtualDirectory(java.lang.String, java.lang.String, int)
   */
  public int createVirtualDirectory(String strVirtDirName, String strPhysFilePath, int intPermissions) {

    return 0;

  }

  /*
   * (non-Javadoc)
   *
   * @see com.talbevel.brlib.utilities.webservers.WebServerInterface#getVirtualDirectoryValue(java.lang.String)
   */
  public String getVirtualDirectoryValue(String strVirtDirName) {

    return "";
  }

  /*
   * (non-Javadoc)
   *
   * @see com.talbevel.brlib.utilities.webservers.WebServerInterface#removeVirtualDirectory(java.lang.String)
   */
  public int removeVirtualDirectory(String strVirtDirName) {

    return 0;

  }

  /*
   * (non-Javadoc)
   *
   * @see com.talbevel.brlib.utilities.webservers.WebServerInterface#createExtractorVirtualDirectory(java.lang.String, java.lang.String, int)
   */
  public int createExtractorVirtualDirectory(String strVirtDirName, String strPhysFilePath, int intPermissions) {

    return 0;

  }

  /*
   * (non-Javadoc)
   *
   * @see com.talbevel.brlib.utilities.webservers.WebServerInterface#createNTLMVirtualDirectory(java.lang.String, java.lang.String)
   */
  public int createNTLMVirtualDirectory(String virtDirPath, String ntlmDllLocation) {

    return 0;

  }

  /*
   * (non-Javadoc)
   *
   * @see com.talbevel.brlib.utilities.webservers.WebServerInterface#createMimeType(java.lang.String, java.lang.String, boolean)
   */
  public int createMimeType(String fileExtension, String mimeType, boolean addMimeDirIfRequired) {

	  return 0;

  }

  /* (non-Javadoc)
   * @see com.talbevel.brlib.utilities.webservers.WebServerInterface#removeMimeType(java.lang.String, java.lang.String)
   */
  public int removeMimeType(String strDirPath, String strMimeTypeName) {
 	  return 0;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.talbevel.brlib.utilities.webservers.WebServerInterface#startServer()
   */
  public int startServer() {

	  return 0;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.talbevel.brlib.utilities.webservers.WebServerInterface#stopServer()
   */
  public int stopServer() {

	  return 0;
  }



  public void createConfigFiles() {

	  System.out.println("DominoWebServer.createConfigFiles()");

//	  Create the WebAgent.conf file
	  Boolean configPreserved = isPreserved();
	  System.out.println("Preserve  WebAgent.conf config file = " + configPreserved);

	  if (!configPreserved) {
	    removeConfigFiles();
	  }
	  File webAgentConfFile = new File(getServerConfigPath() + File.separator + "WebAgent.conf");
	  // Unlike the z/OS class, a WebAgent.conf that exists while the config is preserved is
	  // neither backed up nor touched here.
	  if (!configPreserved) {
	    FileUtils.createNewFile(webAgentConfFile, true);
	  }

	  ArrayList<String> webAgentConfFileData = generateWebAgentConfData();

	  if (!configPreserved) {
	    FileUtils.writeArrayListToFile(webAgentConfFileData, webAgentConfFile);
	  }

//	  Add WebAgentConfLocation location to notes.ini
	  File notesIniFileData = new File(getServerConfigPath() + File.separator + FILENAME);
	  // notes.ini is updated even when the config is preserved, and the line added below replaces
	  // earlier WebAgentConfLocation entries rather than adding to them.
	  removeOldLines(notesIniFileData);

	  ArrayList<String> notesIni = new ArrayList<String>();
	  // Reloaded after removeOldLines has rewritten the file, so the list no longer holds old
	  // entries; the empty list made above is replaced.
	  notesIni = FileUtils.loadFileIntoArrayList(notesIniFileData);
	  // Holds the full path of WebAgent.conf, so config path "d" gives
	  // "WebAgentConfLocation=d/WebAgent.conf" where "/" is File.separator.
	  notesIni.add("WebAgentConfLocation=" + webAgentConfFile.toString());
	  FileUtils.writeArrayListToFile(notesIni, notesIniFileData);

	  // Hands the config directory to later installer steps through an InstallAnywhere variable.
	  ObjectUtils.setIAVariable("$DOMINO_WEBAGENT_CONF_PATH$", getServerConfigPath());

  }

  public void removeConfigFiles() {

//  Remove the old WebAgent.conf file
    System.out.println("DominoWebServer.removeConfigFiles()");
	  
    File webAgentConfFile = new File(getServerConfigPath() + File.separator + "WebAgent.conf");
    if (webAgentConfFile.exists()) {
      System.out.println("Removing old " + webAgentConfFile.toString() );
      FileUtils.doBackupFile(webAgentConfFile);
      webAgentConfFile.delete();
    }

//  Remove the old WebAgentConfLocation from notes.ini
    File notesIniFile = new File(getServerConfigPath() + File.separator + FILENAME);
    // createConfigFiles wrote a pointer to WebAgent.conf into notes.ini, so those lines are
    // stripped along with the file.
    removeOldLines(notesIniFile);

  }

  /**
   * Removes every line that getStringLocationBeginWith finds for "WebAgentConfLocation" from
   * notes.ini, backing the file up first; a missing file is skipped.
   */
  private void removeOldLines(File notesIniFile){
	    ArrayList<String> notesIniFileData = new ArrayList<String>();
	    if (notesIniFile.exists()) {
	      System.out.println("Remove 'WebAGentConfLocation' line from " + notesIniFile.toString() );
	      // All matches are removed from this in-memory list first; the file is deleted and
	      // rewritten only afterwards.
	      notesIniFileData = FileUtils.loadFileIntoArrayList(notesIniFile);
	      FileUtils.doBackupFile(notesIniFile);
	      boolean isDeleting = true;
	      int resetIndex = 0;
	      while (isDeleting) {
	        // Each search starts at the last removed index because removal shifts later lines
	        // down. For [A, W1, W2, B] the search finds 1 and leaves [A, W2, B], finds 1 again and
	        // leaves [A, B], and the next search ends the loop.
	        resetIndex = ObjectUtils.getStringLocationBeginWith("WebAgentConfLocation", notesIniFileData, resetIndex);
	        // Any result outside 0 to size-1 stops the loop.
	        if (resetIndex >= 0 && resetIndex < notesIniFileData.size()) {
	          notesIniFileData.remove(resetIndex);
	        } else {
	          isDeleting = false;
	        }
	      }
	      // The old file is deleted before the filtered lines are written back under the same
	      // name.
	      notesIniFile.delete();
	      FileUtils.writeArrayListToFile(notesIniFileData, notesIniFile);
	    }
  }

}
