/*
 * Points httpd-ssl.conf at spsapachessl.properties, sets its SSLSpsFipsMode directive, and makes
 * sure the properties file has an apache.ssl.enabled entry; each file is edited as an in-memory
 * line list and written back. The methods share instance fields: UpdateValues sets isupdate when
 * it rewrote a directive and fipsUpdate when one already named the properties file. These flags
 * decide whether the commented form is tried and whether updateFips runs, so the calls depend on
 * install's order on a fresh instance.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

public class Modifyhttpdssl extends CustomCodeAction {

	private static final String HTTPDSSL_CONF_FILENAME = "httpd" + File.separator + "conf" + File.separator + "extra"
			+ File.separator + "httpd-ssl.conf";
	private static final String SSL_PROP_FILENAME = "httpd" + File.separator + "conf" + File.separator
			+ "spsapachessl.properties";

	/**
	 * Read from installer variables when the action object is constructed, not when install runs.
	 */
	String installLocation = ObjectUtils.getIAStringVariable("$USER_INSTALL_DIR$");
	String apacheUpgrade226 = ObjectUtils.getIAStringVariable("$APACHE_UPGRADE_TO_226$");
	String FIPS_val = ObjectUtils.getIAStringVariable("$FIPS_SPS_VALUE$");

	String curLine = null;
	boolean isupdate = false;
	boolean fipsUpdate = false;
	boolean isPropExist = false;

	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy installerProxy) throws InstallException {
		System.out.println("Modifyhttpdssl.install()");

		File confFile = new File(installLocation + File.separator + HTTPDSSL_CONF_FILENAME);
		File propFile = new File(installLocation + File.separator + SSL_PROP_FILENAME);

		// Any failure in either file is rethrown as an InstallException; doBackupFile is called on
		// each file before it is loaded and rewritten.
		try {
			// Adding in .conf (httpd-ssl.conf) file
			FileUtils.doBackupFile(confFile);
			ArrayList<String> confLines = FileUtils.loadFileIntoArrayList(confFile);
			UpdateValues(confLines, "SSLCustomPropertiesFile", "spsapachessl.properties");
			// Only tried when no uncommented directive was rewritten. A match here is rewritten
			// and stays commented.
			if (!isupdate)
				UpdateValues(confLines, "#SSLCustomPropertiesFile", "spsapachessl.properties");
			if (fipsUpdate)
				updateFips(confLines, "SSLSpsFipsMode");

			FileUtils.writeArrayListToFileInDefault(confLines, confFile);

			// Adding into property file
			FileUtils.doBackupFile(propFile);
			ArrayList<String> propFileLines = FileUtils.loadFileIntoArrayList(propFile);
			updateProperties(propFileLines);
			FileUtils.writeArrayListToFileInDefault(propFileLines, propFile);

		} catch (Exception e) {
			System.out.println("ERROR IN THE INSERTION");
			throw new InstallException("ERROR IN THE INSERTION: " + e);
		}
	}

	/**
	 * Appends apache.ssl.enabled=N at the end only when no line contains that name, commented or
	 * not, whatever its value. A null or empty list is returned unchanged, so nothing is added to
	 * an empty file.
	 */
	public void updateProperties(ArrayList<String> fileContents) {
		System.out.println(installLocation + File.separator + SSL_PROP_FILENAME);
		if (fileContents == null || fileContents.isEmpty()) {
			return;
		}

		for (int i = 0; i < fileContents.size(); i++) {
			curLine = (fileContents.get(i)).toString();
			String trimtmp = curLine.trim();
			System.out.println(trimtmp);
			if (trimtmp.contains("apache.ssl.enabled")) {
				isPropExist = true;
				break;
			}

		}
		if (!isPropExist)
			fileContents.add(fileContents.size(), "apache.ssl.enabled=N");
		System.out.println(fileContents);
	}

	/**
	 * Rewrites the first line starting with the key to 'key FIPS_val'. If there is none, the FIPS
	 * line is joined with a newline onto the last SSLCustomPropertiesFile line (commented or not)
	 * that names spsapachessl.properties. A properties line at index 0 counts as not found, and a
	 * commented '#SSLSpsFipsMode' line does not match the key.
	 */
	public void updateFips(ArrayList<String> fileContents, String key) {

		System.out.println("updateFips() ");
		String trimtmp;
		int lessLine = 0;
		boolean flag = false;
		if (fileContents == null || fileContents.isEmpty())
			return;

		for (int i = 0; i < fileContents.size(); i++) {
			curLine = (fileContents.get(i)).toString();
			trimtmp = curLine.trim();
			if ((trimtmp.startsWith("SSLCustomPropertiesFile") || trimtmp.startsWith("#SSLCustomPropertiesFile"))
					&& trimtmp.contains("spsapachessl.properties")) {
				lessLine = i;
			}
			if (trimtmp.startsWith(key)) {
				curLine = key + " " + FIPS_val;
				fileContents.set(i, curLine);
				flag = true;
				break;
			}
		}

		if (lessLine > 0 && !flag) {

			String propertiesLine = fileContents.get(lessLine).toString();
			fileContents.set(lessLine, propertiesLine + "\nSSLSpsFipsMode " + FIPS_val);

		}
	}

	/**
	 * Stops at the first line starting with the key that already names the value, setting
	 * fipsUpdate and leaving the list unchanged. Otherwise the last line starting with the key is
	 * replaced by the key and the quoted properties path, with backslashes turned into slashes;
	 * install dir C:\SPS gives SSLCustomPropertiesFile
	 * "C:/SPS/httpd/conf/spsapachessl.properties". A second SSLSpsFipsMode line is added in the
	 * same element: COMPAT when $APACHE_UPGRADE_TO_226$ is "true", otherwise the FIPS value. Since
	 * fipsUpdate is a field, once it is set no later call replaces anything.
	 */
	public ArrayList<String> UpdateValues(ArrayList<String> fileContents, String key, String value) {
		System.out.println("UpdateValues() ");

		String trimtmp;
		String inptLine = "";
		int index = 0;
		if (fileContents == null || fileContents.isEmpty()) {
			System.out.println("UpdateValues() end ");
			return fileContents;
		}

		for (int i = 0; i < fileContents.size(); i++) {
			curLine = (fileContents.get(i)).toString();
			trimtmp = curLine.trim();
			if (trimtmp.startsWith(key)) {
				if (trimtmp.contains(value)) {
					fipsUpdate = true;
					break;
				} else {
					isupdate = true;
					inptLine = key + " \"" + installLocation.replace("\\", "/") + "/httpd/conf/spsapachessl.properties\"";
					if(apacheUpgrade226.equals("true")){
					inptLine = inptLine + "\nSSLSpsFipsMode COMPAT";
					}
					else{
						inptLine = inptLine + "\nSSLSpsFipsMode " + FIPS_val;
					}
					index = i;
				}
			}
		}

		// only replace when a matching line was found
		if (!fipsUpdate && !inptLine.isEmpty())
			fileContents.set(index, inptLine);
		System.out.println("UpdateValues() end ");

		return fileContents;
	}

	@Override
	public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {

	}
}
