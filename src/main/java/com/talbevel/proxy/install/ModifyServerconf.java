/*
 * Merges settings from server.conf.bak into the newly installed server.conf while keeping the
 * backup's VirtualHost blocks. install strips the blocks out of both files, collecting only the
 * backup's into the static Contents list. It writes the stripped backup to a file named temp in
 * the working directory, parses that into key-to-values lists, and writes those values over
 * matching key lines in server.conf. Finally it appends the collected blocks. The static fields
 * carry state between these steps, so the backup must be stripped with found=true before Contents
 * is appended, and Contents is never cleared.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class ModifyServerconf extends CustomCodeAction {
	static String inputLine;
	final String INSTALLATION_MSG = "Merging the file...";

	@Override
	public void install(InstallerProxy installerProxy) throws InstallException {
		String strInstallDir = installerProxy.substitute("$USER_INSTALL_DIR$");
		String fileToRead = strInstallDir + InstallerConstants.FILE_SEPARATOR + "proxy-engine"
				+ InstallerConstants.FILE_SEPARATOR + "conf" + InstallerConstants.FILE_SEPARATOR + "server.conf";
		String backupFileToRead = strInstallDir + InstallerConstants.FILE_SEPARATOR + "proxy-engine"
				+ InstallerConstants.FILE_SEPARATOR + "conf" + InstallerConstants.FILE_SEPARATOR + "server.conf.bak";
		InstallerConstants.INSTALLER_LOG_HANDLER
				.logMessage("Location of server.conf file is=" + fileToRead);
		InstallerConstants.INSTALLER_LOG_HANDLER
				.logMessage("Location of backed uo server.conf.bak file is=" + backupFileToRead);

		File f = new File(backupFileToRead);
		File file = new File(fileToRead);
		File temp = new File("temp");
		ArrayList<String> arrList = FileUtils.loadFileIntoArrayList(f);
		// Stripping the backup first keeps keys inside VirtualHost blocks out of the map built
		// from temp, while the blocks themselves are saved in Contents.
		ArrayList<String> strippedBackup = removeBlockOfStrings(arrList, "<VirtualHost name", "</VirtualHost>", true);

		FileUtils.writeArrayListToFileInDefault(strippedBackup, temp);
		ArrayList<String> confLines = FileUtils.loadFileIntoArrayList(file);
		// found=false drops the new file's own VirtualHost blocks without collecting them, so only
		// the backup's blocks end up in the merged file.
		ArrayList<String> strippedConf = removeBlockOfStrings(confLines, "<VirtualHost name", "</VirtualHost>", false);
		FileUtils.writeArrayListToFileInDefault(strippedConf, file);

		hashMap = getValuesFromTheFile(temp);

		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Merging the server.conf file started.");
		setValuesToTheFile(hashMap, file);
		// append the VirtualHost blocks saved from the backup to server.conf
		ArrayList<String> ar = FileUtils.loadFileIntoArrayList(file);
		if(!Contents.isEmpty())
		{
		for (String str : Contents)
		{
			ar.add(str);
		}
		}
		FileUtils.writeArrayListToFileInDefault(ar, file);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Merging the server.conf file finished.");
	}

	@Override
	public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {

	}

	static HashMap<String, LinkedList<String>> hashMap;

	/**
	 * Skips comment lines and lines starting with '<', 'class' or 'accepts_smsession_cookies'; any
	 * other line with '=' is split at its first '='. The key is trimmed but the value is not, and
	 * a repeated key collects its values in file order: 'port = 80' then 'port=81' give port -> ['
	 * 80', '81']. A missing file or a read error returns whatever was collected so far, possibly
	 * an empty map.
	 */
	public static HashMap<String, LinkedList<String>> getValuesFromTheFile(File filePath) {

		System.out.println("entering into getValuesFromTheFile ");
		HashMap<String, LinkedList<String>> hashMap = new HashMap<String, LinkedList<String>>();

		if (!filePath.exists()) {
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7014", "File Not Forund");
		}

		else {

			try (BufferedReader bufferedReader = new BufferedReader(new FileReader(filePath))) {

				while ((inputLine = bufferedReader.readLine()) != null) {
					if ((inputLine.trim().startsWith("#"))) {

					} else if ((inputLine.trim().startsWith("<"))) {

					} else if ((inputLine.trim().startsWith("class"))) {

					} else if ((inputLine.trim().startsWith("accepts_smsession_cookies"))) {

					} else if (inputLine.contains("=")) {

						if (hashMap.containsKey(inputLine.substring(0, inputLine.indexOf('=')).trim())) {

							LinkedList<String> list = hashMap
									.get(inputLine.substring(0, inputLine.indexOf('=')).trim());
							list.add(inputLine.substring(inputLine.indexOf('=') + 1, inputLine.length()));
							hashMap.put(inputLine.substring(0, inputLine.indexOf('=')).trim(), list);
						} else {
							LinkedList<String> list = new LinkedList<String>();
							list.add(inputLine.substring(inputLine.indexOf('=') + 1, inputLine.length()));
							hashMap.put(inputLine.substring(0, inputLine.indexOf('=')).trim(), list);
						}
					}
				}

			} catch (Exception e) {
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("1001", "An IO Exception occurred ");
			}
		}
		return hashMap;
	}

	/**
	 * Loads the file once and edits that one list for every key. The whole file is rewritten after
	 * each key that changed a line, and keys absent from the file are ignored.
	 */
	public static void setValuesToTheFile(HashMap<String, LinkedList<String>> hashMap, File filePath) {

		System.out.println("entering into setValuesToTheFile ");

		Set<Map.Entry<String, LinkedList<String>>> entrySet = hashMap.entrySet();

		ArrayList<String> fileContents = FileUtils.loadFileIntoArrayList(filePath);

		for (Map.Entry<String, LinkedList<String>> e : entrySet) {

			if (setValueForKey(fileContents, e.getKey(), e.getValue())) {
				FileUtils.writeArrayListToFileInDefault(fileContents,filePath);		
			}	
		}
	}

	/**
	 * Replaces the nth matching line with a tab-indented key=value built from the nth value in the
	 * list; matching lines beyond the list's length are left as they are. Returns true if any line
	 * changed, and false for a null or empty file or an empty value list.
	 */
	public static boolean setValueForKey(ArrayList<String> fileContents, String key, LinkedList<String> valueList) {
		int replaceLine = 0;
		boolean fileEdited = false;

		if (fileContents == null || fileContents.isEmpty()) {
			System.out.println("Is the file an empty one? Exiting SetValueInFile.setValueForKey()");
			return fileEdited;
		}
		else {
			if (valueList.size() >= 1) {
				String keyString = key.trim();
				for (int i = 0; i < fileContents.size(); i++) {
					String lineFromFile = (fileContents.get(i)).toString();
					String keyExpression;
					int equalLoc = lineFromFile.indexOf('=');
					if (equalLoc != -1) {
						// checking to see if "=" was found
						if (!lineFromFile.substring(0, equalLoc).contains(keyString))
							continue;// ignore lines without the key.
						// keyExpression runs from the first occurrence of the key's first
						// character up to '=', so 'port =1' gives 'port ' and does not match key
						// 'port'. Example with values [a, b]: lines '#port=1', ' port=2', 'port=3'
						// become '\tport=a', '\tport=b', and the third stays unchanged. A
						// commented-out key is therefore rewritten too and ends up uncommented.
						keyExpression = lineFromFile.substring(lineFromFile.indexOf(keyString.charAt(0)), equalLoc);
						// the key must start the line or follow '#', a space or a tab
						if (keyExpression.equals(keyString) && (lineFromFile.substring(0, equalLoc).equals(keyString)
								|| (lineFromFile.charAt(lineFromFile.indexOf(keyExpression.charAt(0)) - 1)) == '#'
								|| (lineFromFile.charAt(lineFromFile.indexOf(keyExpression.charAt(0)) - 1)) == ' '
								|| (lineFromFile.charAt(lineFromFile.indexOf(keyExpression.charAt(0)) - 1)) == '\t')) {

							try {
								String newKeyString = "\t" + keyString + "=" + valueList.get(replaceLine);
								fileContents.set(i, newKeyString);
								replaceLine++;
								fileEdited = true;
							} catch (IndexOutOfBoundsException io) {
								System.out.println(" list don't have that much keys ");
							} catch (Exception ex) {
								System.out.println(" un known exception ");
							}
						}
					}
				}
			}
		}
		return fileEdited;
	}
    /**
     * Filled by every removeBlockOfStrings call made with found=true and read by install, which
     * appends it to server.conf.
     */
    static ArrayList<String> Contents = new ArrayList<String>();
	/**
	 * A line containing startString opens a block, and a line equal to endString (ignoring case
	 * and surrounding spaces) closes it. The opening line, the body and the closing line are all
	 * dropped, and with found=true they are added to Contents. Example: [a, <VirtualHost name=x>,
	 * b, </VirtualHost>, c] returns [a, c] and adds the middle three lines. A closing line outside
	 * any block is dropped as well.
	 */
	public static ArrayList<String> removeBlockOfStrings(ArrayList<String> fileContents, String startString,
			String endString, boolean found) {
		System.out.println("Start of ModifyServerConf.removeBlockOfStrings()");

		ArrayList<String> newFileContents = new ArrayList<String>();
		boolean bInsideBlock = false;
		if (!fileContents.isEmpty()) {
			for (String line : fileContents) {
				if (line.trim().contains(startString))
					bInsideBlock = true;
				if (line.trim().equalsIgnoreCase(endString))
					bInsideBlock = false;
				if (bInsideBlock == false && !line.trim().equalsIgnoreCase(endString))
					newFileContents.add(line);	
				else if(found == true){
					Contents.add(line);
				}	
			}
		}

		System.out.println("End of ModifyServerConf.removeBlockOfStrings()");
		return newFileContents;
	}

	@Override
	public String getInstallStatusMessage() {
		return INSTALLATION_MSG;
	}

	@Override
	public String getUninstallStatusMessage() {
		return INSTALLATION_MSG;
	}

}
