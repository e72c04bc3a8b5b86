/*
 * Inspects the SSLCACertificateFile directive in httpd-ssl.conf under $USER_MAGIC_FOLDER_1$ and
 * publishes what it finds as installer variables. These are whether the directive is commented
 * out, the certificate file path, and, for a ca-bundle.crt or ca-bundle.cert file, a flag and the
 * directory part of the path. The file is read line by line and each matching line overwrites the
 * variables, so the last matching line decides $SSL_COMMENTED$.
 */
package com.talbevel.proxy.install;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ParseSSLFile extends CustomCodeAction {

	@Override
	public void install(InstallerProxy installerProxy) throws NonfatalInstallException {
		System.out.println("parseSSLFile.doConfiguration()");
		String strProjHomeLoc = "";
		InstallExceptionHandler excep = null;
		strProjHomeLoc = ObjectUtils.getIAStringVariable("$USER_MAGIC_FOLDER_1$");
		String strParamName = null;
		String strParamValue = null;
		try {
			System.out.println("SPS  root:\t" + strProjHomeLoc);

			File f = new File(strProjHomeLoc + File.separator + "httpd" + File.separator + "conf" + File.separator
					+ "extra" + File.separator + "httpd-ssl.conf");
			// check if config file exists
			if (!f.exists()) {
				// A missing file is reported with the folder path rather than the file path, and
				// reading still goes ahead. The FileReader's FileNotFoundException is then caught
				// and printed, so no variable gets set.
				excep = new InstallExceptionHandler();
				Object obj[] = { strProjHomeLoc };
				excep.displayAndLogMessage("3454", "File " + obj[0] + "does not exist.", obj);
				System.out.println(obj[0]);
			}
			try {
				BufferedReader breader = new BufferedReader(new FileReader(f));
				String inputLine;
				while ((inputLine = breader.readLine()) != null) {
					String trimmedString= inputLine.trim();
					if (trimmedString.startsWith("#SSLCACertificateFile")) {

						System.out.println("SSLCACertificate file is commented out hence No change is required ");
						installerProxy.setVariable("$SSL_COMMENTED$", "true");

					} else if (trimmedString.startsWith("SSLCACertificateFile")) {
						System.out.println("SSLCACertificate file is NOT COMMENTED");
						installerProxy.setVariable("$SSL_COMMENTED$", "false");

						// determine whether the file is ca-bundle.crt or ca-bundle.cert

						String filePath = trimmedString.substring(20, trimmedString.length()).trim();


						// The directive name SSLCACertificateFile is 20 characters long, so
						// substring(20) keeps its argument, which is trimmed and then loses one
						// quote at each end if present. Example: SSLCACertificateFile
						// "/opt/ca/ca-bundle.crt" gives /opt/ca/ca-bundle.crt.
						if (filePath.charAt(0) == '"') {
							System.out.println("Stripping Front quote...");
							filePath = filePath.substring(1, filePath.length());
						}
						if (filePath.charAt((filePath.length()) - 1) == '"') {
							System.out.println("Stripping End quote...");
							filePath = filePath.substring(0, (filePath.length()) - 1);
						}

						System.out.println("file Path after stripping and removing spaces:\t\t=" + filePath);

						installerProxy.setVariable("$SSL_CA_CERT_FILE$", filePath);

						// Cutting the 13 characters of ca-bundle.crt (14 for ca-bundle.cert)
						// leaves the directory with its trailing separator, /opt/ca/ in the
						// example. Any other file name sets neither a flag nor $CA_CERT_PATH$.
						if (filePath.endsWith("ca-bundle.crt")) {
							System.out.println("File name has ca-bundle.crt....ca-bundle.crt loop entered");

							installerProxy.setVariable("$CA_BUNDLE_CRT$", "true");
							installerProxy.setVariable("$CA_CERT_PATH$",
									filePath.substring(0, (filePath.length() - 13)));
						} else if (filePath.endsWith("ca-bundle.cert")) {
							System.out.println("File name has ca-bundle.cert....ca-bundle.cert loop entered");
							installerProxy.setVariable("$CA_BUNDLE_CERT$", "true");
							installerProxy.setVariable("$CA_CERT_PATH$",
									filePath.substring(0, (filePath.length() - 14)));
						}
					}
				}

				breader.close();
			}

			catch (FileNotFoundException e) {

				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void uninstall(UninstallerProxy uninstallerProxy) throws NonfatalInstallException {

		System.out.println("ParseSSLFile.doUnconfiguration()");

	}

	@Override
	public String getUninstallStatusMessage() {

		return "Unconfiguring Apache SSL settings...";
	}

	@Override
	public String getInstallStatusMessage() {

		return "verifying SSL configuration settings...";
	}
}
