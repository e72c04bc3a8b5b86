/*
 * Describes the z/OS HTTP server to the installer and, when configuring it, writes a WebAgent.conf
 * file into the server's config directory. The constructor fills the inherited fields that
 * identify the server. The config path given there decides where every file operation below
 * happens. Most interface operations do nothing on this server and return 0. createConfigFiles
 * follows isPreserved(): when not preserving, it clears the old file through removeConfigFiles and
 * writes a fresh one; when preserving, it backs up the existing file and keeps it.
 */
package com.talbevel.brlib.utilities.webservers;

import com.talbevel.brlib.utilities.file.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Methods and information supporting Domino Go web server
 *
 */
public class DominoGoWebServer extends WebServer implements WebServerInterface {

  public static final String SERVER_NAME = "IBM Http Server for z/OS";

  public static final String SERVER_CONFIG_NAME = "IBM Http Server for z/OS";
  private static final String SERVICE_NAME = "";

  public DominoGoWebServer(String version, String connectionProperty) {

    super();

    // A null or empty version leaves off the version suffix, so version "7.0" gives "IBM Http
    // Server for z/OS v7.0" while null gives just the server name.
    if (version == null || version.equals("")) {

      this.serverDisplayName = SERVER_NAME;

    } else {

      this.serverDisplayName = SERVER_NAME + " v" + version;

    }

    this.serverName = SERVER_NAME;
    this.serviceName = SERVICE_NAME;
    // GetAndSetConfiguredData special-cases only the type "iis", so this server's saved config
    // path is matched case-sensitively.
    this.serverType = "ihs_zos";
    this.serverVersion = version;
    // The connection property is used as the directory that holds WebAgent.conf.
    this.serverConfigPath = connectionProperty;
  }

  /**
   * Default port for this web server
   *
   * @return String default port for this web server
   */
  public String getPortNumber() {

    // A fixed value; no configuration is read to find the port.
    return "80";

  }

  /*
   * (non-Javadoc)
   *
   * @see com.talbevel.brlib.utilities.webservers.WebServerInterface#createFilter(java.lang.String, java.lang.String)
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
	  
	  System.out.println("DominoGoWebServer.createConfigFiles()");

//	  Create the WebAgent.conf file
	  Boolean configPreserved = isPreserved();
	  System.out.println("Preserve WebAgent.conf config file = " + configPreserved);

	  // When not preserving, removeConfigFiles backs up and deletes any existing WebAgent.conf
	  // before a new one is made.
	  if (!configPreserved) {
	    removeConfigFiles();
	  }
	  // The same path that removeConfigFiles builds, so both methods act on one file.
	  File webAgentConfFile = new File(getServerConfigPath() + File.separator + "WebAgent.conf");
	  // Normally only a preserved file still exists at this point, since removeConfigFiles deleted
	  // it otherwise; a preserved file is backed up here but kept.
	  if (webAgentConfFile.exists()) {
	    FileUtils.doBackupFile(webAgentConfFile);
	    if (!configPreserved) {
	      webAgentConfFile.delete();
	    }
	  }
	  
	  if (!configPreserved) {
	    // The empty file is created first so the generated lines below have a target.
	    FileUtils.createNewFile(webAgentConfFile, true);
	  }

	  // The lines come from the inherited generateWebAgentConfData and are written only when the
	  // config is not preserved.
	  ArrayList<String> webAgentConfFileData = generateWebAgentConfData();

	  if (!configPreserved) {
	    FileUtils.writeArrayListToFile(webAgentConfFileData, webAgentConfFile);
	  }

  }

  /**
   * Backs up WebAgent.conf before deleting it, so a copy survives; a missing file is left alone.
   */
  public void removeConfigFiles() {

	    // Remove the old WebAgent.conf file
	  System.out.println("DominoGoWebServer.removeConfigFiles()");
	  
	  File webAgentConfFile = new File(getServerConfigPath() + File.separator + "WebAgent.conf");
	  if (webAgentConfFile.exists()) {
	    System.out.println("Removing old " + webAgentConfFile.toString() );
	    FileUtils.doBackupFile(webAgentConfFile);
	    webAgentConfFile.delete();
	  }
	  
  }
}
