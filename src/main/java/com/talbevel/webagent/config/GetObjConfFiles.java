/*
 * Reads a web server's server.xml and collects its object-file entries ending in -obj.conf into a
 * comma-separated list. The list is kept in static state and returned by getObjConfList.
 * generateObjConfList builds the path from the server's config directory and replaces the stored
 * list only when server.xml exists; otherwise the previous value, initially empty, remains.
 */
package com.talbevel.webagent.config;

import com.talbevel.brlib.utilities.file.FileUtils;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetObjConfFiles {
	
	public static String SERVER_XML = "server.xml";
	/**
	 * Group 1 captures the file name; whitespace before the closing tag falls outside the group.
	 */
	private  final static String PATTERN = "<object-file>(.+-obj.conf)\\s*</object-file>";
	
	private static final String __FILE__ = "GetObjConfFiles";

	private static String sObjConfFileList = "";

	public static void generateObjConfList(InstallerProxy id, 
			WebServerInterface webServer) {		
				
		File file = null;

		try {
			
			file = new File(webServer.getServerConfigPath() + File.separator
					+ SERVER_XML);
			if (file.exists()) {
				// store the object-conf file list
				setObjConfList( GetObjConfFiles.extract(file) );
			}

		} catch (Exception ex) {
			// Failures here are only printed, and the stored list keeps its previous value.
			System.out.println(__FILE__ + ": setObjConfList: "
					+ "There was error reading server.xml.");
		}
	}
	
	private static void setObjConfList(String objConfFileList) {
		sObjConfFileList = objConfFileList;
	}
	
	public static String getObjConfList() {
		return sObjConfFileList;
	}

	private static String extract(File f) {

		BufferedReader br = null;

		try {
			br = new BufferedReader(new FileReader(f));

		} catch (Exception e) {
			e.printStackTrace();
			// A null return is stored as the list by generateObjConfList, replacing any earlier
			// value.
			return null;
		}

		// Compile and use regular expression
		Pattern pattern = Pattern.compile(PATTERN,
				Pattern.DOTALL);

		Matcher matcher = null;

		StringBuffer sb = new StringBuffer();

		String text = null;		
		
		try {
			while ((text = br.readLine()) != null) {
				// Matching runs one line at a time, so an entry split across lines is not found,
				// and find is called once, so only the first entry on a line counts.
				matcher = pattern.matcher(text);
				// Take the first match on the line
				if (matcher.find()) {

					String sVal = matcher.group(1).trim();
					
					if (sVal.length() == 0) {
						continue;
					}
					
					// Lines holding a-obj.conf and b-obj.conf give a-obj.conf,b-obj.conf; if no
					// line matches, the result is the empty string.
					if (sb.length() == 0) {
						sb.append(sVal);
					} else {
						sb.append(",");
						sb.append(sVal);
					}
				}
			}		
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			// The reader is closed on both the normal and the failing path.
			FileUtils.closeQuietly(br);
		}
		
		return sb.toString();
	}

}
