/*
 * Rewrites hsmconfig.properties under $NETE_PS_ROOT$/config to turn HSM on and to point it at the
 * client library and slot chosen in the installer. install streams the file line by line into
 * hsmconfigtemp.properties in the same folder. It replaces matching lines, copies the rest
 * unchanged, then deletes the original and renames the temp file over it. Errors are printed and
 * not rethrown, so the install goes on. closeQuietly releases the reader and writer on every path.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.systeminfo.SystemInfo;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class UpdateHSMProperties extends CustomCodeAction {

	@Override
	public void install(InstallerProxy installerProxy) {
		BufferedReader br = null;
		BufferedWriter wrt = null;
		try {
			String hsmConfig = installerProxy.substitute("$NETE_PS_ROOT$")
					+ File.separator + "config" + File.separator
					+ "hsmconfig.properties";
			String tempFile = installerProxy.substitute("$NETE_PS_ROOT$")
					+ File.separator + "config" + File.separator
					+ "hsmconfigtemp.properties";
			String searchString = "HSMEnabled=";
			String replaceString = "SharedLibrary=";
			String slotString = "Slot=";

			File oldFile = new File(hsmConfig);
			File newFile = new File(tempFile);

			br = new BufferedReader(new FileReader(oldFile));
			String line;
			wrt = new BufferedWriter(new FileWriter(newFile));
			while ((line = br.readLine()) != null) {
				String myStr = line.trim();
				// Matching uses contains on the trimmed line, so any line that holds the key,
				// commented or not, is replaced with the new value.
				if (myStr.contains(searchString)) {
					myStr = "HSMEnabled=yes";
					wrt.append(myStr + "\n");
				} else if (myStr.contains(replaceString)) {
					String newString = null;
					// Example: on Windows with $PARAM_HSM_CLIENT_PATH$ set to C:\hsm, the line
					// becomes SharedLibrary=C:\hsm\cryptoki.dll. On other systems it becomes the
					// path followed by /lib/libCryptoki2_64.so.
					if (SystemInfo.getOS().startsWith("windows")
							|| SystemInfo.getOS().startsWith("Windows")) {
						newString = installerProxy
								.substitute("$PARAM_HSM_CLIENT_PATH$")
								+ File.separator
								+ "cryptoki.dll";
					} else {
						newString = installerProxy
								.substitute("$PARAM_HSM_CLIENT_PATH$")
								+ File.separator
								+ "lib"
								+ File.separator
								+ "libCryptoki2_64.so";
					}

					myStr = "SharedLibrary=" + newString;
					// After the first rewrite, the search key becomes the whole new line. Later
					// lines match this branch only if they contain that exact text.
					replaceString = myStr;
					wrt.append(myStr + "\n");
				} else if (myStr.contains(slotString)) {
					String newString = installerProxy
							.substitute("$PARAM_HSM_SLOT$");
					myStr = "Slot=" + newString;
					wrt.append(myStr + "\n");
					slotString = myStr;
				} else {
					wrt.write(line + System.getProperty("line.separator"));
				}
			}
			wrt.close();
			br.close();
			oldFile.delete();

			newFile.renameTo(oldFile);

		} catch (Exception e) {
			System.out.println(e.getMessage());
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			closeQuietly(wrt);
			closeQuietly(br);
		}

	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				System.out.println(e.getMessage());
			}
		}
	}

	@Override
	public void uninstall(UninstallerProxy uninstallerProxy)
			throws InstallException {

	}

	@Override
	public String getInstallStatusMessage() {
		return "";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "";
	}

}
