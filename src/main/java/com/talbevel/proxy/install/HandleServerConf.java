/*
 * Upgrades an existing proxy-engine/conf/server.conf in place while the installer runs. First,
 * addNewEntryTag splices whole blocks of text into the file's line list, skipping any block whose
 * marker line is already there. The blocks are federation, localapp, custom error pages, a metric
 * reporter, a session scheme, a connection pool and an example comment. Then default key=value
 * settings are merged into named sections: arrangeData parses the keys a section already has,
 * updateConfFile adds only the missing ones and rewrites that section, and the fillHashMap methods
 * supply the defaults in output order. Every step loads the file and writes it back, so each step
 * works on the previous step's result.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Runs as an installer custom code action; all the work happens in install, started from the
 * installer's substituted variables.
 */
public class HandleServerConf extends CustomCodeAction {

	/**
	 * Output of getKeyValue: each call overwrites both fields, so a caller must read them right
	 * after the call and before parsing another line.
	 */
	String keyName ="";
	String keyValue="";

	/**
	 * Defaults for the <Server> section, merged on every upgrade by updateServerConf12ToLatest.
	 * The map order is the order in which missing keys are appended after the section's existing
	 * keys; values are written without quotes, exactly as set, and each comment string goes on the
	 * line above its key.
	 */
	private LinkedHashMap<String, StoreKeyValue> fillHashMapForServerTag() {
		LinkedHashMap<String, StoreKeyValue> arrangeServerTagData = new LinkedHashMap<String, StoreKeyValue>();
		String comment = "";
		StoreKeyValue storeKeyValue ;
		
		storeKeyValue = new StoreKeyValue();
		// Written to the file literally as set here; nothing in this class replaces this value
		// later.
		storeKeyValue.setKeyValue("$$AJP_PORT");
		arrangeServerTagData.put("worker.ajp13.port", storeKeyValue);
		
		storeKeyValue = new StoreKeyValue();
		storeKeyValue.setKeyValue("$$SHUT_DOWN_PORT");
		arrangeServerTagData.put("worker.shutdown.port", storeKeyValue);
		
		// The comment carries its own leading # signs and embedded newlines; updateConfFile writes
		// it as one list element prefixed with one tab, so only its first line gets that tab.
		comment = "#'max_packet_size': This attribute sets the maximum AJP packet size in Bytes. The maximum value is 65536.\n"
			+ "#This same value will be used as 'packetSize' attribute for AJP connector on the Tomcat side.";
		storeKeyValue = new StoreKeyValue();
		storeKeyValue.setCommentValue(comment);
		storeKeyValue.setKeyValue("16384");
		
		arrangeServerTagData.put("worker.ajp13.max_packet_size", storeKeyValue);
		
		//logging parameter
		comment = "# Enable disable HTTPClient logging with value \"yes\" or \"no\".\n"
				+"# Recommended to enable the logging for only debug purposes. Not recommended for production environment.\n";
			storeKeyValue = new StoreKeyValue();
			storeKeyValue.setCommentValue(comment);
			storeKeyValue.setKeyValue("no"); //end httpclientlog
			arrangeServerTagData.put("httpclientlog", storeKeyValue);
			
			
		//addquotestobrowsercookie	
			comment = "# This parameter is applicable to the cookie sent to browser\n"
				+"# Tomcat 5.5 and higher adds quotes to the cookie. Parameter \"addquotestobrowsercookie\" changes the default behavior of Tomcat.\n"
				+"# \"no\" --- Default Value. Quotes will not be added to the cookie parameter value\n"
				+"# \"yes\" --- Quotes will be added to the cookie.\n";
			
			storeKeyValue = new StoreKeyValue();
			storeKeyValue.setCommentValue(comment);
			storeKeyValue.setKeyValue("no"); //end addquotestobrowsercookie
			arrangeServerTagData.put("addquotestobrowsercookie", storeKeyValue);
			
		//allowequalsincookievalue
			comment = "# This parameter is applicable to the equal (=) sign in the cookie.\n"
				+"# Tomcat will allow = characters when parsing unquoted cookie values.\n"
				+"# Tomcat 5.5 and higher adds quotes to the cookie. Parameter \"allowequalsincookievalue\" changes the default behavior of Tomcat.\n"
				+"# \"yes\" --- Default Value. Cookie values are allowed to contain an equals character.\n"
				+"# \"no\"  --- Cookie values containing = will be terminated when the = is encountered and the remainder of the cookie value will be dropped.\n";
			
			storeKeyValue = new StoreKeyValue();
			storeKeyValue.setCommentValue(comment);
			storeKeyValue.setKeyValue("yes");	//end allowequalsincookievalue
			arrangeServerTagData.put("allowequalsincookievalue", storeKeyValue);
		
			//encodeurl
			comment = "# This parameter needs to be set to \"yes\" if request URL needs to be URLEncoded before sending the request to backend web server.\n"
				+"# \"no\" --- The request URL will not be URLEncoded before sending the request to backend web server.\n"
				+"# \"yes\" ---Default value.\n";
			
			storeKeyValue = new StoreKeyValue();
			storeKeyValue.setCommentValue(comment);
			storeKeyValue.setKeyValue("yes");	//end encodeurl
			arrangeServerTagData.put("encodeurl", storeKeyValue);
			
			//monitor_data_buffer_size
			comment = "# MAX buffer size for monitoring feature buffer size. Used only atleast on metric-reporter tag is enabled.\n"
				+"# default value 1000 entries\n";
			
			storeKeyValue = new StoreKeyValue();
			storeKeyValue.setCommentValue(comment);
			storeKeyValue.setKeyValue("1000");	//end monitor_data_buffer_size
			arrangeServerTagData.put("monitor_data_buffer_size", storeKeyValue);
			
		return arrangeServerTagData;	
	}
	
	/**
	 * Only one default. The 6.x path of install inserts a federation block that already sets
	 * enablefederationgateway to "yes", and updateConfFile never replaces a key that exists, so
	 * this "no" only goes into a federation section that lacks the key.
	 */
	private LinkedHashMap<String, StoreKeyValue> fillHashMapForFederationTag() {
		LinkedHashMap<String, StoreKeyValue> arrangeFederationTag = new LinkedHashMap<String, StoreKeyValue>();
		
		StoreKeyValue storeKeyValue ;
		
		storeKeyValue = new StoreKeyValue();
		storeKeyValue.setKeyValue("no");
		arrangeFederationTag.put("enablefederationgateway", storeKeyValue);
	
		
		return arrangeFederationTag;	
	}
	
	/**
	 * Defaults for <sslparams>. The commented-out ClientKeyFile and ClientPassPhrase lines in the
	 * maxcachetime comment reach the file only as comment text above maxcachetime, never as keys.
	 */
	private LinkedHashMap<String, StoreKeyValue> fillHashMapForSSLparamsTag() {
		LinkedHashMap<String, StoreKeyValue> arrangeSSLparamsTag = new LinkedHashMap<String, StoreKeyValue>();
		String comment = "";
		StoreKeyValue storeKeyValue ;
		
		storeKeyValue = new StoreKeyValue();
		storeKeyValue.setKeyValue("SSLv3");
		arrangeSSLparamsTag.put("versions", storeKeyValue);
		
		storeKeyValue = new StoreKeyValue();
		// The whole comma-separated list is one value, so updateConfFile writes it as a single
		// key=value line.
		storeKeyValue.setKeyValue("-RSA_With_Null_SHA,+RSA_With_Null_MD5,-RSA_With_RC4_SHA,+RSA_With_RC4_MD5,+RSA_With_DES_CBC_SHA,+RSA_Export_With_RC4_40_MD5,-RSA_Export_With_DES_40_CBC_SHA,+RSA_Export_With_RC2_40_CBC_MD5,-DH_RSA_With_DES_CBC_SHA,-DH_RSA_With_3DES_EDE_CBC_SHA,-DH_RSA_Export_With_DES_40_CBC_SHA,-DH_DSS_With_DES_CBC_SHA,-DH_DSS_Export_With_DES_40_CBC_SHA,-DH_Anon_With_RC4_MD5,-DH_Anon_With_DES_CBC_SHA,-DH_Anon_With_3DES_EDE_CBC_SHA,-DH_Anon_Export_With_DES_40_CBC_SHA,-DH_Anon_Export_With_RC4_40_MD5,-DHE_RSA_With_DES_CBC_SHA,-DHE_RSA_Export_With_DES_40_CBC_SHA,-DHE_DSS_With_DES_CBC_SHA,-DHE_DSS_Export_With_DES_40_CBC_SHA");
		arrangeSSLparamsTag.put("ciphers", storeKeyValue);
		
		storeKeyValue = new StoreKeyValue();
		storeKeyValue.setKeyValue("+DHE_DSS_With_AES_256_CBC_SHA, +DHE_RSA_With_AES_256_CBC_SHA, +RSA_With_AES_256_CBC_SHA, +DH_DSS_With_AES_256_CBC_SHA, +DH_RSA_With_AES_256_CBC_SHA, +DHE_DSS_With_AES_128_CBC_SHA, +DHE_RSA_With_AES_128_CBC_SHA, +RSA_With_AES_128_CBC_SHA, +DH_DSS_With_AES_128_CBC_SHA, +DH_RSA_With_AES_128_CBC_SHA, +DHE_DSS_With_3DES_EDE_CBC_SHA, +DHE_RSA_With_3DES_EDE_CBC_SHA, +RSA_With_3DES_EDE_CBC_SHA, +DH_DSS_With_3DES_EDE_CBC_SHA");
		arrangeSSLparamsTag.put("fipsciphers", storeKeyValue);
	
		
		//maxcachetime
		comment = "# This certificate configured below is used as SPS client certificate for the backend servers when\n"
			+"# SSL client authentication is enabled.\n"
			+"# Location of the Key file : <install-dir>\\SSL\\clientcert\\key\\\n"
			+"# Location of public certs : <install-dir>\\SSL\\clientcert\\certs\\\n"
			+"# NOTE: Only put DER encoded, password encrypted pkcs8 keyfile.\n"
			+"# Client pass phrase should be encrypted using EncryptUtil tool.\n"
			+"\n"
			+"#ClientKeyFile=\n"
			+"#ClientPassPhrase=\n"
			+"# max cache time in milliseconds (Default: 120000 milliseconds)\n";
		
		storeKeyValue = new StoreKeyValue();
		storeKeyValue.setKeyValue("120000");
		storeKeyValue.setCommentValue(comment);//end maxcachetime
		arrangeSSLparamsTag.put("maxcachetime", storeKeyValue);
		return arrangeSSLparamsTag;	
	}
	
	/**
	 * Extra <Server> defaults merged only when upgrading a 6.x install (updateServerConf6To12),
	 * before the common <Server> defaults. When both sets are missing, these keys therefore come
	 * first in the rebuilt section.
	 */
	private LinkedHashMap<String, StoreKeyValue> fillHashMapForServerTagProxy6() {
		LinkedHashMap<String, StoreKeyValue> arrangeServerTag6Data = new LinkedHashMap<String, StoreKeyValue>();
		String comment = "";
		StoreKeyValue storeKeyValue ;
		
		//reply_timeout
		storeKeyValue = new StoreKeyValue();
		// This comment documents both reply_timeout and retries; the retries entry has none, so
		// when both are added the text appears once, above reply_timeout.
		comment = "#Define additional tuning parameters for the connection between HTTP listener and proxy engine\n"
			+"#These parameters are used by mod_jk and are not used by proxy engine\n"
			+"#worker.ajp13.reply_timeout - The maximum time (milliseconds) that can elapse between any two packets received from proxy engine\n"
			+"#after which the connection between HTTP listener and proxy engine is dropped\n"
			+"#A value of zero makes it to wait indefinitely until response is received (default)\n"
			+"#worker.ajp13.retries - The maximum number of times that the worker will send a request to proxy engine in case of a communication error\n"
			+"#Default value for retries is 2\n";
		storeKeyValue.setCommentValue(comment);
		storeKeyValue.setKeyValue("0");
		arrangeServerTag6Data.put("worker.ajp13.reply_timeout", storeKeyValue);
		
		//retries
		storeKeyValue = new StoreKeyValue();		
		storeKeyValue.setKeyValue("2");
		arrangeServerTag6Data.put("worker.ajp13.retries", storeKeyValue);
		
		//accept_count
		storeKeyValue = new StoreKeyValue();		
		// The same pattern applies here: this comment spans the AJP13 tuning keys that follow, and
		// those entries, up to connection_pool_timeout, carry no comment of their own.
		comment = "#Define AJP13 tuning parameters\n"
			+"#Number of request waiting in queue (queue length)\n"
			+"#Number of threads created at initialization time\n"
			+"#Maximum number of concurrent connections possible\n"
			+"#Maximum time (seconds) that the idle connections will remain the connection pool before timing out, default value is 0 that means never time out\n";
		storeKeyValue.setKeyValue("10");
		storeKeyValue.setCommentValue(comment);
		arrangeServerTag6Data.put("ajp13.accept_count", storeKeyValue);
		
		//minsparethreads
		storeKeyValue = new StoreKeyValue();		
		storeKeyValue.setKeyValue("10");
		arrangeServerTag6Data.put("ajp13.min_spare_threads", storeKeyValue);
		
		//maxthreads
		storeKeyValue = new StoreKeyValue();		
		storeKeyValue.setKeyValue("100");
		arrangeServerTag6Data.put("ajp13.max_threads", storeKeyValue);
		
		//connection_pool_timeout
		storeKeyValue = new StoreKeyValue();		
		storeKeyValue.setKeyValue("0");
		arrangeServerTag6Data.put("worker.ajp13.connection_pool_timeout", storeKeyValue);
		
		//singleprocessmode
		storeKeyValue = new StoreKeyValue();		
		storeKeyValue.setKeyValue("yes");
		arrangeServerTag6Data.put("singleprocessmode", storeKeyValue);
		
		//addquotestocookie
		storeKeyValue = new StoreKeyValue();		
		comment ="#This parameter is applicable to the cookie added by backend.\n"
			+"#\"yes\"--- Default Value. Quotes will be added to the cookie parameter value\n"
			+"#which contains special characters if the cookie version is other than \"0\"\n"
			+"#\"no\" --- Quotes will not be added to the cookie.\n";
		storeKeyValue.setCommentValue(comment);
		// end addquotestocookie
		storeKeyValue.setKeyValue("yes");
		arrangeServerTag6Data.put("addquotestocookie", storeKeyValue);
		
		//requestheadercharset
		storeKeyValue = new StoreKeyValue();
		comment = "# This parameter needs to be set to the appropriate char-set based upon the locale of the users\n"
			+"# This parameter is used by the HttpClient inside SPS to appropriately encode the headers that\n"
			+"# will be sent to the backend server\n"
			+"# For Example -\n"
			+"# \"US-ASCII\"--- Default value, which is appropriate for default US English Locale\n"
			+"# \"Shift_JIS\" --- Should be set for supporting Japanese locale and for supporting login using Japanese usernames\n";
		
		storeKeyValue.setKeyValue("US-ASCII");
		storeKeyValue.setCommentValue(comment);
		arrangeServerTag6Data.put("requestheadercharset", storeKeyValue);
		
		//enablecachepostdata
		storeKeyValue = new StoreKeyValue();
		comment ="#This parameter is applicable to the caching of POST data.\n"
			+"#\"no\"--- Default Value. Post data ia not cached by SPS.\n"
			+"#\"yes\"--- POST data Caching enabled\n";
		storeKeyValue.setKeyValue("no");
		storeKeyValue.setCommentValue(comment);
		arrangeServerTag6Data.put("enablecachepostdata", storeKeyValue);
		
		//maxcachedpostdata
		storeKeyValue = new StoreKeyValue();
		storeKeyValue.setKeyValue("1024");
		comment ="#This parameter defines that maximum size of POST data that is to be cached.\n"
			+"#Size in Kb\n";
		storeKeyValue.setCommentValue(comment);
		arrangeServerTag6Data.put("maxcachedpostdata", storeKeyValue);
		
		return arrangeServerTag6Data;	
	}	
	
	/**
	 * Pool sizing defaults for the forward service, added only on the 6.x path;
	 * updateServerConf12ToLatest later appends http_connection_pool_connection_timeout to the same
	 * section, after these.
	 */
	private LinkedHashMap<String, StoreKeyValue> fillHashMapForServiceForwardTagProxy6() {
		LinkedHashMap<String, StoreKeyValue> arrangeServiceForwardTag6Data = new LinkedHashMap<String, StoreKeyValue>();
		StoreKeyValue storeKeyValue ;
		
		//http_connection_pool_min_size
		storeKeyValue = new StoreKeyValue();
		storeKeyValue.setKeyValue("4");
		arrangeServiceForwardTag6Data.put("http_connection_pool_min_size", storeKeyValue);
		
		//http_connection_pool_max_size
		storeKeyValue = new StoreKeyValue();		
		storeKeyValue.setKeyValue("20");
		arrangeServiceForwardTag6Data.put("http_connection_pool_max_size", storeKeyValue);
		
		//http_connection_pool_incremental_factor
		storeKeyValue = new StoreKeyValue();		
		storeKeyValue.setKeyValue("4");
		arrangeServiceForwardTag6Data.put("http_connection_pool_incremental_factor", storeKeyValue);
		
		return arrangeServiceForwardTag6Data;	
	}	

	/**
	 * Defaults for <VirtualHostDefaults>. requestblocksize and responseblocksize share one comment
	 * string, so when both are missing the same comment is written above each.
	 */
	private LinkedHashMap<String, StoreKeyValue> fillHashMapForvirtualHostTagProxy6() {
		LinkedHashMap<String, StoreKeyValue> arrangeVirtualHostTag6Data = new LinkedHashMap<String, StoreKeyValue>();
		String comment = "";
		StoreKeyValue storeKeyValue ;
		
		//enablerewritecookiepath
		storeKeyValue = new StoreKeyValue();
		storeKeyValue.setKeyValue("no");
		arrangeVirtualHostTag6Data.put("enablerewritecookiepath", storeKeyValue);
		
		//enablerewritecookiedomain
		storeKeyValue = new StoreKeyValue();		
		storeKeyValue.setKeyValue("no");
		arrangeVirtualHostTag6Data.put("enablerewritecookiedomain", storeKeyValue);
		
		//enableproxypreservehost
		storeKeyValue = new StoreKeyValue();		
		storeKeyValue.setKeyValue("no");
		arrangeVirtualHostTag6Data.put("enableproxypreservehost", storeKeyValue);
		
		//requestblocksize
		storeKeyValue = new StoreKeyValue();		
		storeKeyValue.setKeyValue("4");
		comment = "# specify the block size for request and response in KBs\n";
		storeKeyValue.setCommentValue(comment);
		arrangeVirtualHostTag6Data.put("requestblocksize", storeKeyValue);
		
		//responseblocksize
		storeKeyValue = new StoreKeyValue();		
		storeKeyValue.setKeyValue("4");
		storeKeyValue.setCommentValue(comment);
		arrangeVirtualHostTag6Data.put("responseblocksize", storeKeyValue);
		
		return arrangeVirtualHostTag6Data;	
	}	

	/**
	 * The same two block-size keys and shared comment, for the section opened by <VirtualHost
	 * name="default">. Its end tag is the plain </VirtualHost>, so the first such line after that
	 * start line closes the section.
	 */
	private LinkedHashMap<String, StoreKeyValue> fillHashMapForvirtualHostDefaultProxy6() {
		LinkedHashMap<String, StoreKeyValue> arrangeVirtualHostDeafultTag6Data = new LinkedHashMap<String, StoreKeyValue>();
		String comment = "";
		StoreKeyValue storeKeyValue ;
		
		//requestblocksize
		storeKeyValue = new StoreKeyValue();
		comment = "# specify the block size for request and response in KBs\n";
		storeKeyValue.setKeyValue("4");
		storeKeyValue.setCommentValue(comment);
		arrangeVirtualHostDeafultTag6Data.put("requestblocksize", storeKeyValue);
		
		//responseblocksize
		storeKeyValue = new StoreKeyValue();		
		storeKeyValue.setKeyValue("4");
		storeKeyValue.setCommentValue(comment);
		arrangeVirtualHostDeafultTag6Data.put("responseblocksize", storeKeyValue);
		
		return arrangeVirtualHostDeafultTag6Data;	
	}
	
	/**
	 * The one default merged into the forward service on every upgrade; the value holds its unit
	 * as text rather than a bare number.
	 */
	private LinkedHashMap<String, StoreKeyValue> fillHashMapForServiceForwardTag() {
		LinkedHashMap<String, StoreKeyValue> arrangeServiceForwardTagData = new LinkedHashMap<String, StoreKeyValue>();
		String comment = "";
		StoreKeyValue storeKeyValue ;
			
		storeKeyValue = new StoreKeyValue();
		comment = "# Timeout to be used to close idle connections in the pool. If no units are specified,\n"
			+"# the default units are minutes\n";
		storeKeyValue.setKeyValue("1 minute");
		storeKeyValue.setCommentValue(comment);
		arrangeServiceForwardTagData.put("http_connection_pool_connection_timeout", storeKeyValue);
		
		return arrangeServiceForwardTagData;
	}
	

	/**
	 * Block insertions run before the key merges: a section the file does not contain receives no
	 * keys from updateConfFile, so sections such as federation must be inserted first.
	 */
	public void install(InstallerProxy ip) throws InstallException
	{
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Class:HandleServerConf:"+"\nMethod:install");
		// $USER_INSTALL_DIR$ and $INSTALLED_VERSION$ are installer variables that substitute
		// resolves to their current values.
		String installDir = ip.substitute("$USER_INSTALL_DIR$");
		String serverConfLoccation = installDir + InstallerConstants.FILE_SEPARATOR + "proxy-engine"
				+ InstallerConstants.FILE_SEPARATOR + "conf" + InstallerConstants.FILE_SEPARATOR + "server.conf";
		
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ServerConfLoccation ="+serverConfLoccation);		
		
		String versionOnBox = ip.substitute("$INSTALLED_VERSION$");


		File serverconf = new File(serverConfLoccation);

		// Without a server.conf there is nothing to upgrade; the action ends quietly and raises no
		// error.
		if (!serverconf.exists()) {
			return;
		}

		// Any version string containing "6." takes this branch, which runs the 6.x-only insertions
		// and defaults before the steps shared with every other version.
		if (versionOnBox.contains("6.")) {

			ArrayList<String> newEntriesObjProxy6 = addNewEntryToProxy6(FileUtils.loadFileIntoArrayList(serverconf));
			FileUtils.writeArrayListToFile(newEntriesObjProxy6, serverconf);
			
			// The list is written and loaded again before this pass. addNewEntryTag compares whole
			// trimmed list elements, and addNewEntryToProxy6 inserts elements that bundle several
			// lines: </federation>, the anchor addNewEntryToProxy12 looks for, sits at the end of
			// one of them and would not equal it as a list element.
			ArrayList<String> newEntriesObjProxy12 = addNewEntryToProxy12(FileUtils.loadFileIntoArrayList(serverconf));
			FileUtils.writeArrayListToFile(newEntriesObjProxy12, serverconf);	
						
			// The 6.x-only key defaults go in before updateServerConf12ToLatest, so the later
			// merges see them as existing keys.
			updateServerConf6To12(serverConfLoccation);
			
		} else { 

			ArrayList<String> newEntriesObjProxy12 = addNewEntryToProxy12(FileUtils.loadFileIntoArrayList(serverconf));
			FileUtils.writeArrayListToFile(newEntriesObjProxy12, serverconf);
		}
		
		updateServerConf12ToLatest(serverConfLoccation);


	}
	
	/**
	 * Parses the key=value lines of the first section whose start line begins with startTag and
	 * returns them in file order, each with the comment lines gathered since the previous key.
	 * Nested blocks are skipped whole: neither their lines nor a comment just before them are
	 * captured, and comments after the last key are not kept either. If no line begins with
	 * startTag, the map is empty.
	 */
	public LinkedHashMap<String, StoreKeyValue> arrangeData(String startTag,String endTag, ArrayList<String> listOfLines) throws IOException {
		ArrayList<String> linesFromFileList = listOfLines;
		Iterator<String> i=linesFromFileList.iterator();
		StoreKeyValue storeKeyValue ;
		String comment = "";
		int currentLine=0;
		String startOfStartTag="";
		String endOfStartTag="";
		int commentFlag=0;
		int flagForStartTag =0;

		LinkedHashMap<String, StoreKeyValue> arrangedServerTagData = new LinkedHashMap<String, StoreKeyValue>();

		while(i.hasNext())
		{
			int startTagFlag=0;
			String lineFromFile = i.next();

			//if strting tag of respective tag is found  
			if(lineFromFile.trim().startsWith(startTag))
			{
				flagForStartTag =1;

				while(i.hasNext()){

					lineFromFile = i.next();

					int containsOnePatternNow=0;
					String trimmedString = lineFromFile.trim();

					//For internal Starting TAG of respective tag:check for only start of the Tag
					if(trimmedString.startsWith("<") && !trimmedString.contains("</")) {

						// The comment collected so far precedes a nested block rather than a key,
						// so it is printed to standard output and dropped.
						System.out.println(comment);
						comment = "";

						// Derives the closing line from the opening line. "<metric-reporter
						// name=\"X\">" has a space, which gives the name metric-reporter and
						// "</metric-reporter>". "<localapp>" has none, so the name keeps its ">"
						// ("localapp>") and the result is again "</localapp>".
						int indexOfTAG = trimmedString.indexOf(" ");
						String strEndTag="";	

						if(indexOfTAG >0 ) //check if TAG ends with only > or with attribute
						{
							String tagName = trimmedString.substring(1, indexOfTAG);
							strEndTag = "</"+tagName+">";
						}
						else
						{
							String tagName = trimmedString.substring(1, trimmedString.length());
							strEndTag = "</"+tagName;
						}

						//loop till we find its respective end tag
						while(!(lineFromFile=i.next().trim()).equals(strEndTag)) { 

						}

						// The loop above consumed every line up to and including the exact,
						// trimmed closing line, and throws NoSuchElementException if that line
						// never appears; the flag stops that closing line from being read as a
						// key, comment or end tag.
						containsOnePatternNow=1;
					}//end of inner starting tag

					if(containsOnePatternNow==0){
						//for comment lines
						if(lineFromFile.trim().startsWith("#")) { 
							commentFlag=1;
							// Comment lines are kept untrimmed, each prefixed with a newline, so a
							// stored comment starts with "\n"; updateConfFile later writes the
							// whole run back as one element.
							comment += "\n" + lineFromFile;
						}//end: if comment line found	
						else if(lineFromFile.contains("=")){

							// Splits at the first "=": "\tlocal.host=localhost" gives key
							// local.host and value localhost, and quotes in a value are kept. A
							// repeated key replaces the earlier value but, like any LinkedHashMap
							// re-insert, keeps its first position.
							getKeyValue(lineFromFile);
							storeKeyValue = new StoreKeyValue();
							storeKeyValue.setKeyValue(keyValue);
							storeKeyValue.setCommentValue(comment);
							arrangedServerTagData.put(keyName, storeKeyValue);
							// Resetting here ties each run of comment lines to exactly the key
							// that follows it.
							comment="";

						}

						//for last line which contains </tag name>
						if(lineFromFile.trim().equalsIgnoreCase(endTag))
						{
							// Reached only for lines outside nested blocks; leaving the inner loop
							// here lets the check below end the outer loop too.
							break; 
						}//end of </tag name>
					}

				}//end of server tag 
			}
			// Once a section has been read, this ends the scan, so only the first matching section
			// is ever parsed.
			if(lineFromFile.trim().equalsIgnoreCase(endTag)){ //end of server tag   

				break; 
			}

		}//end of arraylist

		return arrangedServerTagData;
	}

	
	/**
	 * Merges newArrangedData into the section bounded by startTag and endTag in confFileName. It
	 * returns without changes on an empty tag, a missing or unwritable file, or null or empty
	 * data. A key is added only if the section lacks it and no comment in the section holds it,
	 * commented out, with a different value; added keys follow the existing ones in map order. The
	 * file is rewritten only when at least one key was added, and an IOException is logged, not
	 * thrown.
	 */
	public static void updateConfFile(String startTag,String endTag,LinkedHashMap<String, StoreKeyValue> newArrangedData,String confFileName) {
		
		boolean isConfUpdated = false;
		// Holds startTag once its first start line has been seen, so a later line starting with
		// the same tag is copied as it is instead of starting a second rebuild.
		ArrayList<String> startTagList = new ArrayList<String>();
		
		File serverConfFileObj = new File(confFileName);
		
		if (startTag.equals("") || endTag.equals("") ){
			isConfUpdated = false;
			return;
		}
		
		if(serverConfFileObj.exists() && serverConfFileObj.canWrite() ){								
			if(null == newArrangedData || newArrangedData.isEmpty()){
				isConfUpdated = false;
				return;
			}
		} else {
			isConfUpdated = false;
			return;
		}
		
		try {

			// An instance is needed because arrangeData and getKeyValue are instance methods and
			// getKeyValue returns through fields, while this method is static.
			HandleServerConf handleConfObj = new HandleServerConf();
			ArrayList<String> linesFromServerConf = FileUtils.loadFileIntoArrayList(serverConfFileObj);	
			
			int commentFlag=0;

			StoreKeyValue newStoreKeyValue = new StoreKeyValue();
			LinkedHashMap<String, StoreKeyValue> arrangedDatafromConf= new LinkedHashMap<String, StoreKeyValue>();

			arrangedDatafromConf = handleConfObj.arrangeData(startTag, endTag, linesFromServerConf );

			//loop for new data[all elements in hashmap]
			for( Map.Entry<String, StoreKeyValue> entry: newArrangedData.entrySet()) {

				String key = entry.getKey();  //key of new data

				newStoreKeyValue = entry.getValue(); //values of new data

				// Null means the section does not yet define this key.
				StoreKeyValue storeKeyValueFetchedFromMap=arrangedDatafromConf.get(key); //values of old data associated with key in new data

				String valueGotFromFile = newStoreKeyValue.getKeyValue();	//key value of new data
				String valueCommentFromFile = newStoreKeyValue.getCommentValue(); //key comment of new data

				if(storeKeyValueFetchedFromMap != null)
				{
					continue;//no need to add as key is found in file
				}
				//search in server conf[old file]
				int foundNo =0;
				StringTokenizer st = null;

				//loop for old data for singlekey
				for (StoreKeyValue eachKey: arrangedDatafromConf.values())
				{
					String comment = eachKey.getCommentValue();

					st = new StringTokenizer(comment,"\n");
					String previousToken = "";
					StringBuilder sb = new StringBuilder();

					while(st.hasMoreTokens())
					{						
						String token = st.nextToken();
						// contains only pre-filters tokens; the exact key comparison after
						// getKeyValue decides, ignoring case.
						if(token.contains(key))
						{	
							String newToken = token.trim().replace("#", "");

							if( newToken.contains("=") )
							{								
								handleConfObj.getKeyValue(newToken);//have current key

								// If the commented value equals the new value, ignoring case,
								// foundNo stays 0 and the key is still added as a live entry.
								if( handleConfObj.keyName.equalsIgnoreCase(key) && !handleConfObj.keyValue.equalsIgnoreCase(valueGotFromFile) )
									foundNo=1;	

							}

						}

						sb.append(token);
						sb.append("\n");	

					}
				}	//end of for loop for old data for a single key

				//add the key unless it is already present as a commented entry with another value
				if(foundNo==0 && null == storeKeyValueFetchedFromMap)
				{

					// New entries are appended after the keys parsed from the file, in
					// newArrangedData's order.
					isConfUpdated =true;						

					StoreKeyValue newEntryStore = new StoreKeyValue();
					newEntryStore.setKeyValue(valueGotFromFile);
					newEntryStore.setCommentValue(valueCommentFromFile);					
					arrangedDatafromConf.put(key, newEntryStore);
				}				

			}//end:for loop for new data[all list from structure]	


			//now we have arranged and new values merged in hashmap named arrangeddatafromconf
			//data is also arranged in hashmap
			if( isConfUpdated == true ) { //approach: use arranged data hashmap as per new data and add remaining comments of old data in it							

				// Comment lines seen inside the section since the last key. They are written back
				// only when a nested block or the end tag follows, because comments before a key
				// were already stored with that key.
				String commentFetchedFromServerConf="";

				ArrayList<String> newLines=new ArrayList<String>();
				// True while the iteration is inside the section being rebuilt; the section's
				// original key and comment lines are then replaced by the merged map.
				boolean foundStartTag=false;

				Iterator<String> iterator=linesFromServerConf.iterator();

				while(iterator.hasNext())
				{
					String line = iterator.next();
					StoreKeyValue usedStoreKeyValue=new StoreKeyValue();

					if(line.trim().startsWith(startTag))
					{
						// On a second start line for the same tag, that line is copied and the
						// next one read, so it no longer matches startTag; with foundStartTag
						// already false, the else branch below copies it unchanged. If the start
						// line is the file's last line, next() throws NoSuchElementException.
						if(startTagList.contains(startTag))
						{
							newLines.add(line);
							line = iterator.next();
						}
						else
						{
							startTagList.add(startTag);
						}
					}

					if(line.trim().startsWith(startTag))
					{
						String addNewLine = "";
						foundStartTag=true;
						System.out.println("Added Text " + line);
						// Right after the first start line the whole section body is regenerated
						// from the merged map: each entry's stored comment, then key=value, each
						// prefixed with a tab.
						newLines.add(line);
						String mMyComment="";

						for( Map.Entry<String, StoreKeyValue> entry: arrangedDatafromConf.entrySet())
						{
							usedStoreKeyValue=new StoreKeyValue();
							String key = entry.getKey();
							usedStoreKeyValue = entry.getValue();

							mMyComment=usedStoreKeyValue.getCommentValue();

							System.out.println(mMyComment);
							if (! (mMyComment == "") )
								newLines.add("\t" + mMyComment);

							// Values go out as stored: values parsed from the file keep their
							// quotes, while new defaults have none, e.g. maxcachetime=120000.
							addNewLine=key+"="+ usedStoreKeyValue.getKeyValue();
							System.out.println(addNewLine);
							newLines.add("\t" + addNewLine);
						}
					}//if line start tag

					// Inside the section, the first check buffers comments and clears the buffer
					// on a plain key=value line, whose comment already went out with its key. The
					// second check closes the section, copies a nested block, or drops the line.
					if(foundStartTag)
					{
						if( line.trim().startsWith("#"))
						{							
							commentFetchedFromServerConf+=line+"\n";
						}
						else if(line.contains("="))							
						{
							// A line holding both "=" and "<" is a tag with attributes, not a key,
							// so the buffer is kept for the block it opens.
							if(!line.contains("<"))
							{
								commentFetchedFromServerConf="";
							}
						}					

						// Comments after the last key survive here, written just before the end
						// line, which is replaced by endTag itself and loses its original
						// indentation.
						if(line.trim().startsWith(endTag))
						{
							if(!commentFetchedFromServerConf.equals(""))
							{
								newLines.add(commentFetchedFromServerConf);
							}

							line=endTag;
							newLines.add(line);		
							foundStartTag=false;
						}
						else if(line.trim().startsWith("<") && (!line.trim().startsWith(startTag)) )
						{
							// Pending comments go out first; then the nested block is copied with
							// fixed indentation: its opening line with one tab, body lines with
							// two, and the first line containing "</" with one tab, which also
							// ends the copy.
							if(!commentFetchedFromServerConf.equals(""))
							{
								newLines.add(commentFetchedFromServerConf);								
							}

							newLines.add("\t"+line.trim());							

							while(iterator.hasNext())
							{
								String nextStartTag = iterator.next();									
								if(nextStartTag.trim().contains("</"))
								{
									newLines.add("\t"+nextStartTag.trim());
									break;
								}									
								newLines.add("\t\t"+nextStartTag.trim());

							}
							commentFetchedFromServerConf="";
						}						
						else
						{
							// Original key lines, blank lines and buffered comment lines are not
							// copied; the keys were already written from the merged map.
							continue;
						}

					}//end: if found start tag						
					else
					{
						// Lines outside the section are copied unchanged.
						newLines.add(line);
					}

				}//end of while loop

				File newFile = new File(confFileName);

				// Replaces the whole file with the rebuilt list.
				FileUtils.writeArrayListToFile(newLines, newFile);		

			}
		
		}
		catch (IOException e) {
			// The error is only logged, so install goes on to the next section with whatever the
			// file holds.
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1001","An IO Exception occurred ");
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(e.getLocalizedMessage());
		}
	}	
	/**
	 * Merges for the 6.x path only; each updateConfFile call loads the file again, so each works
	 * on the previous call's output.
	 */
	public void updateServerConf6To12(String serverConfLoccation) {
		updateConfFile("<Server>", "</Server>", this.fillHashMapForServerTagProxy6(), serverConfLoccation);
		updateConfFile("<Service name=\"forward\">", "</Service>", this.fillHashMapForServiceForwardTagProxy6(), serverConfLoccation);
		updateConfFile("<VirtualHostDefaults>", "</VirtualHostDefaults>", this.fillHashMapForvirtualHostTagProxy6(), serverConfLoccation);
		updateConfFile("<VirtualHost name=\"default\">", "</VirtualHost>", this.fillHashMapForvirtualHostDefaultProxy6(), serverConfLoccation);

	}
	
	/**
	 * Runs on every upgrade, after any 6.x steps. A section missing from the file gets nothing,
	 * because the rewrite only emits entries after that section's start line.
	 */
	public void updateServerConf12ToLatest(String serverConfLoccation) 
	{
		updateConfFile("<Server>", "</Server>", this.fillHashMapForServerTag(), serverConfLoccation);
		updateConfFile("<federation>", "</federation>", this.fillHashMapForFederationTag(), serverConfLoccation);
		updateConfFile("<sslparams>", "</sslparams>", this.fillHashMapForSSLparamsTag(), serverConfLoccation);
		updateConfFile("<Service name=\"forward\">", "</Service>", this.fillHashMapForServiceForwardTag(), serverConfLoccation);
	}

	/*
	 * anchorTagName: Line next to which the new lines are inserted. If it is not found, the lines are added at the end of the file.
	 * tagToAdd: Line identifying the new entry; nothing is added when it is already present in the file.
	 * newLines: New lines to be added to the file.
	 * lines: Total lines in the file.
	 * insertAfterAnchor: true to add the lines just after the anchor tag; false to add them just before it.
	 * */
	public ArrayList<String> addNewEntryTag(String anchorTagName, String tagToAdd,
			ArrayList<String> newLines, ArrayList<String> lines, boolean insertAfterAnchor ){
		// Becomes false when a trimmed line equals tagToAdd; the call then inserts nothing, which
		// keeps a repeated upgrade from adding the block twice.
		boolean isTagAdded = true;

		boolean isAnchorTagFount = false;

		if (lines != null) {
			// Ends as the anchor's index when the anchor is found; otherwise it counts every line
			// scanned and equals lines.size(), so the block goes at the end. With
			// ["<Server>","a=1","</Server>"] and anchor "</Server>" it is 2, inserting before the
			// end line; with insertAfterAnchor it becomes 3.
			int lineCount = 0;

			for (String line : lines) {
				line = line.trim();

				// Only the first occurrence of the anchor counts, compared as a whole trimmed
				// line, with case.
				if(line.equals(anchorTagName) && isAnchorTagFount == false){
					isAnchorTagFount =true;
				}

				else if (isAnchorTagFount == false) {

					lineCount++;
				}

				// tagToAdd is searched for in the whole file, before or after the anchor.
				if (line.equals(tagToAdd)) {
					isTagAdded = false;
					break;
				}
			}

			// The list is changed in place and returned as the same object, and null input yields
			// null. Each element of newLines becomes one element here, even when it holds embedded
			// newlines.
			if (isTagAdded) {
				int count = lineCount;
				Iterator<String> newlines = newLines.iterator();
				if( insertAfterAnchor == true && isAnchorTagFount ){
					count++;
				}
				while (newlines.hasNext()) {
					lines.add(count, newlines.next());
					count++;
				}
			}
		}

		return lines;
	}


	/**
	 * Blocks inserted only on the 6.x path: a federation section just before the first </Server>,
	 * and a commented custom filter group example just before the first </Service>. Each block is
	 * skipped when its marker line (<federation>, or the example's heading comment) already
	 * appears as a whole trimmed line.
	 */
	public ArrayList<String> addNewEntryToProxy6(ArrayList<String> linesObj)
	{		

		ArrayList<String> retVal = null;
		ArrayList<String> newLines = null;

		String refTag = "";
		String tagToAdd = "";

		refTag = "</Server>";

		tagToAdd = "<federation>";

		newLines = new ArrayList<String>();

		newLines.add("\t# Provide the values for the Federation related parameters here");
		newLines.add("#\n\t# enablefederationgateway - \"yes\" or \"no\" - Enable or Disable SPS Federation Gateway");
		newLines.add("\t# fedrootcontext - Name of the Federation root context (\"affwebservices\" by default)");
		newLines.add("\t# authurlcontext - Path of the Authentication URL (without the jsp file name) (siteminderagent/redirectjsp by default)");
		newLines.add("\t# protectedbackchannelservices - Names of protected Backchannel services");
		newLines.add("\t<federation>\n\t\tenablefederationgateway=\"yes\"");
		newLines.add("\t\tfedrootcontext=\"affwebservices\"");
		newLines.add("\t\tauthurlcontext=\"siteminderagent/redirectjsp\"");
		newLines.add("\t\tprotectedbackchannelservices=\"saml2artifactresolution,saml2certartifactresolution,saml2attributeservice,saml2certattributeservice,assertionretriever,certassertionretriever\"\n\t</federation>" );
		// addNewEntryTag edited linesObj in place; retVal is that same list, passed on to the next
		// insertion.
		retVal = addNewEntryTag( refTag, tagToAdd, newLines, linesObj, false );

		//custom filter group example before </Service>

		refTag = "</Service>";
		tagToAdd = "# The following example illustrates the use of custom filters in a group";


		// newLines can be cleared and reused because addNewEntryTag has already copied its
		// elements into the target list.
		newLines.clear();
		newLines.add("\t#\n\t# The following example illustrates the use of custom filters in a group");
		newLines.add("\t# Defines filter groups with valid Custom filter names.");
		newLines.add("\t# Defines a filter group with name \"group1\" by grouping Custom filters \"filter1\" and \"filter2\"");
		newLines.add("\t#groupfilter.group1=\"filter1,filter2\"");
		newLines.add("\t# Defines a filter group with name \"group2\" by grouping Custom filters \"myfilter\" and \"filter1\"");
		newLines.add("\t# groupfilter.group2=\"myfilter,filter1\"\n");


		retVal = addNewEntryTag( refTag, tagToAdd, newLines, retVal, false );

		return retVal;

	}




	/**
	 * Blocks inserted on every upgrade, each skipped when its marker line is already present. The
	 * blocks are localapp after </federation>, customerrorpages before </Server>, the metric
	 * reporter after </Server>, a device_id session scheme after the first </SessionScheme>, and a
	 * connection pool before the first </Service>. A missing anchor sends that block to the end of
	 * the list.
	 */
	public ArrayList<String> addNewEntryToProxy12(ArrayList<String> newLines)
	{

		ArrayList<String> newAddedLines = new ArrayList<String>();
		ArrayList<String> updatedLines = null;

		String anchorTag = "</federation>";
		String tagToAdd = "<localapp>";

		newAddedLines.add("#only one localapp tag should be there\t");
		newAddedLines.add("\t<localapp>\n\t\tenablelocalapp=\"yes\"\n\t\t#Define the http & https listeners for LocalApplications");
		newAddedLines.add("\t\t#Default Value for local.host=localhost,local.http.port=8080");
		newAddedLines.add("\t\tlocal.host=localhost");
		newAddedLines.add("\t\tlocal.http.port=$$LOCALHTTPPORT");
		newAddedLines.add("\t\t#Provide the name of keystore and put it in $$CAKEYPATH folder");
		newAddedLines.add("\t\t#Provide a password for keystore\n\t\t");
		newAddedLines.add("\t\t#To enable SSL for localapp uncomment next three parameters");
		newAddedLines.add("\t\t#local.https.port=$$LOCALHTTPSPORT");
		newAddedLines.add("\t\t#local.https.keyStoreFileName=\"tomcat.keystore\"");
		newAddedLines.add("\t\t#n no of xml can be added in the localapp tag");
		newAddedLines.add("\t\tcontext_file=\"conf/ca-corpui.xml, conf/proxyui.xml\"");
		newAddedLines.add("\t</localapp>");

		updatedLines= addNewEntryTag(anchorTag, tagToAdd, newAddedLines, newLines, true );


		newAddedLines.clear();
		anchorTag = "</Server>";

		tagToAdd = "<customerrorpages>";
		newAddedLines.add("\t#Configurations related to custom error pages");
		newAddedLines.add("\t<customerrorpages>\n\t\t#possible values are: \"yes\", \"no\"\n\t\t#default value is \"no\"");
		newAddedLines.add("\t\tenable=\"no\"\n\t\t#custom error pages implementation class\n\t\tclass=\"com.talbevel.proxy.errorpages.ErrorPageImpl\"");
		newAddedLines.add("\t\t#defines type of locale.\n\t\t#possible values are: \"0\" (for Server specific), \"1\" (for Browser specific)\n\t\t#default value is \"0\"");
		newAddedLines.add("\t\tlocale_type=\"0\"\n\t\t#this value should be the language code that will be understood by the java");
		newAddedLines.add("\t\t#locale object, say \"zh\" for Chinese, \"fr\" for French, \"es\" for Spanish, \"en\" for\n\t\t#english, etc.");
		newAddedLines.add("\t\t#default value is \"en\"\n\t\tlocale_language=\"en\"\n\t\t#this value should be the country/region code that will be understood by the");
		newAddedLines.add("\t\t#java locale object, say \"CN\" for China, \"CH\" for Switzerland, \"AR\" for\n\t\t#Argentina, \"US\" for United States.");
		newAddedLines.add("\t\t#default value is \"US\"\n\t\tlocale_country=\"US\"\n\t</customerrorpages>\n\t#Custom error pages configuration end");

		updatedLines = addNewEntryTag( anchorTag, tagToAdd, newAddedLines, updatedLines, false );


		//wily endpoint
		newAddedLines.clear();
		tagToAdd = "<metric-reporter name=\"WilyMetricReporter\">";

		newAddedLines.add("\n#\n# Default metric reporter to monitor SPS with Wily\n# enabled - yes to enable and no to disable, default: no");
		newAddedLines.add("# endpoint - format: protocol://hostname:port/$prop.line.separator$# hostname should be the hostname where Wily EPAgent is started");
		newAddedLines.add("# port network data port/HTTP port configured in Wily EPAgent based on protocol given\n# protocol - tcp, if network data port & http, if http port is configured on Wily EPAgent side\n#");
		newAddedLines.add("<metric-reporter name=\"WilyMetricReporter\">\n\tclass=\"com.ca.proxy.monitor.wily.WilyMetricReporter\"\n\tenabled=\"no\"");
		newAddedLines.add("\tendpoint=\"http://localhost:8886\"\n</metric-reporter>");


		// anchorTag is still "</Server>" from the step above, and insertAfterAnchor places the
		// metric reporter outside the Server section, right after its end line.
		updatedLines = addNewEntryTag( anchorTag, tagToAdd, newAddedLines, updatedLines, true );



		//device id
		newAddedLines.clear();
		anchorTag = "</SessionScheme>";

		tagToAdd = "<SessionScheme name=\"device_id\">";


		newAddedLines.add("<SessionScheme name=\"device_id\">\n\tclass=\"com.talbevel.proxy.session.DeviceIdSessionScheme\"");
		newAddedLines.add("\taccepts_smsession_cookies=\"false\"\n\n\t# The header name containing the device id of the wireless devices\n\tdevice_id_header_name=\"vendor_device_id_header_name\"\n</SessionScheme>");

		// Inserted after the first </SessionScheme> only, so the new scheme follows the first
		// existing scheme in the file.
		updatedLines = addNewEntryTag( anchorTag, tagToAdd, newAddedLines, updatedLines, true );


		//connection oriented authentication pool
		newAddedLines.clear();
		anchorTag = "</Service>";

		tagToAdd = "<connection-pool name=\"connection oriented authentication\">";

		newAddedLines.add("\t# Pool configuraiton for connection oriented authentication backend\n\t# connections eg: NTLM.");
		newAddedLines.add("\t<connection-pool name=\"connection oriented authentication\">\n\t\tconnection-timeout=\"10 seconds\"");
		newAddedLines.add("\t\tmax-size=\"200\"\n\t\tenabled=\"yes\"\n\t</connection-pool>");

		updatedLines = addNewEntryTag( anchorTag, tagToAdd, newAddedLines, updatedLines, false );



		return updatedLines;
	}


	/**
	 * Does nothing, so the changes made to server.conf remain after uninstallation.
	 */
	public void uninstall(UninstallerProxy up) throws InstallException
	{
	}

	public String getInstallStatusMessage()
	{
		return "Modifying server.conf file";
	}

	public String getUninstallStatusMessage()
	{
		// Return the uninstall status message
		return "Modifying server.conf file";
	}


	/**
	 * Splits at the first "=" after trimming; the key keeps any spaces before "=", and the value
	 * keeps quotes and any later "=". "  a = \"x=y\"" gives key "a " and value " \"x=y\"". A line
	 * without "=" makes substring(0, -1) throw StringIndexOutOfBoundsException, so every caller
	 * checks for "=" first.
	 */
	public void getKeyValue(String line){

		String lineTxt=line.trim();
		int indexOfEquals =  lineTxt.indexOf("=");
		keyName = lineTxt.substring(0, indexOfEquals);
		keyValue = lineTxt.substring(indexOfEquals+1, lineTxt.length());
	}

}
