/*
 * Builds the installer's shared list of Apache-based web servers on Windows, where each
 * ApacheWebServer pairs a version or label with a configuration directory. install reads the list
 * and a done-flag from installer variables, and scans only when the flag is false. The scan checks
 * the Apache2.4 and Apache2.2 services through sc qc, then Oracle homes under Software\ORACLE for
 * OHS, and finally registry-listed Apache versions through addArrayLists. getOHSPath serves the
 * OHS 11 branch by reading a service's ImagePath. At the end the list is written back and the flag
 * is set to TRUE, so later runs skip the scan.
 */
package com.talbevel.brlib.utilities.webservers;

import com.ice.jni.registry.Registry;
import com.installshield.wizard.service.ServiceException;
import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.registry.RegistryUtil;
import com.talbevel.brlib.utilities.WindowsRegistryService;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class GetApacheWebServerList extends CustomCodeAction {
	/**
	 * Lowest subkey name that addArrayLists accepts. String.compareTo compares character by
	 * character rather than numerically: "2.2.31" passes because '2' > '0' at index 2, and
	 * "1.3.41" fails at index 0.
	 */
	private static final String	SERVER_VERSION	= "2.0.47";
	/**
	 * Created afresh in each install call and also read by addArrayLists, so addArrayLists works
	 * only after install has assigned it.
	 */
	WindowsRegistryService		windowsRegistryService;

	@Override
	@SuppressWarnings("unchecked")
	public void install(InstallerProxy ip) throws NonfatalInstallException {

		// Both variables must already exist. The list is appended to in place, and the flag must
		// be non-null because equals is called on it.
		ArrayList<ApacheWebServer> webServerArrayList = (ArrayList<ApacheWebServer>) ip.getVariable("$WEBSERVER_ARRAY_LIST$");
		Boolean bAlreadyGetWebServer = (Boolean) ip.getVariable("$B_ALREADY_GET_APACHE_WEBSERVER$");

		windowsRegistryService = new WindowsRegistryService(ip,
				WindowsRegistryService.HKEY_LOCAL_MACHINE);

		// The whole scan runs only while the flag is FALSE, and the flag is set to TRUE at the end
		// of this block.
		if (bAlreadyGetWebServer.equals(Boolean.FALSE)) {
			String[] addedAL = null;
			String key = null;
			String key1 = null;
			String key2 = null;

			key = "Software\\Apache Group\\Apache";
			key1 = "Software\\Apache Software Foundation\\Apache";
			key2 = "Software\\ORACLE";

			try {
				// A missing key throws ServiceException. The array then stays null, and
				// addArrayLists skips that key.
				addedAL = windowsRegistryService.getSubkeyNames(key);
				System.out.println("Got the Software\\Apache Group\\Apache");
			} catch (ServiceException ex) {
				System.out.println("Software\\Apache Group\\Apache does not exists"
						+ ex.getLocalizedMessage());
				addedAL = null;
			}

			String[] addedAL1 = null;
			try {
				addedAL1 = windowsRegistryService.getSubkeyNames(key1);
				System.out.println("Got the subkeys" + key1);
			} catch (ServiceException ex) {
				addedAL1 = null;
				System.out.println(key1 + "does not exist" + ex.getLocalizedMessage());
			}

			// Get Apache 2.4 installs
			try {
				// sc qc prints the service configuration; the trailing 1000 is sc's buffer-size
				// argument. A missing service is rejected below because its output does not
				// contain httpd.exe.
				ExecuteCommand execCmd = new ExecuteCommand(
						"sc qc Apache2.4 1000");
				String stdOut = new String(execCmd.stdout.trim());
				if (!stdOut.equals("") && stdOut.contains("httpd.exe")) {
					System.out.println("Apache 2.4 service found");
					// The executable path is the text between the first two double quotes of the
					// output. indexFirstQuote > 0 also rejects output that has no quote at all.
					int indexFirstQuote = stdOut.indexOf("\"");
					int indexFinalQuote = 0;
					if (indexFirstQuote > 0) {
						indexFinalQuote = stdOut.indexOf("\"", indexFirstQuote + 1);
					} else {
						System.out
								.println("Apache 2.4 service exists, but unable to fetch Apache root");
					}
					if (indexFirstQuote > 0 && indexFirstQuote < indexFinalQuote) {
						String path = stdOut.substring(indexFirstQuote + 1,
								indexFinalQuote);
						System.out.println("Path fetched from Apache 2.4 service = "
								+ path);
						execCmd = null;
						try {
							execCmd = new ExecuteCommand(path + " -v");
							System.out.println("Running : " + path + " -v");
							String verOut = new String(execCmd.stdout.trim());
							String version = "";
							if (!verOut.equals("")) {
								// The version is the text after the first "/" up to the next
								// space, as in httpd -v output of the form "Apache/<version>
								// (<platform>)". If no space follows, substring throws, and the
								// handler below reports the path.
								version = verOut.substring(verOut.indexOf("/") + 1,
										verOut.indexOf(" ", verOut.indexOf("/")));
								if (version.startsWith("2.4")) {
									// strip the trailing "\bin\httpd.exe" from the service path
									path = path.substring(0, path.length() - 14) + File.separator + "conf";
									System.out.println("Adding instance for Apache 2.4 "
											+ path);
									webServerArrayList.add(new ApacheWebServer(version, path));
								}
							}
						} catch (Exception exs) {
							String str = "Caught Exception.  ExecuteCommand";
							new InstallExceptionHandler().displayAndLogMessage(
									"5201",
									"Unable to execute file: {0}.",
									new Object[] { path.toString() });

						}

					}
				}
			} catch (Exception ex) {
				String str = "Caught Exception.  ExecuteCommand";
				new InstallExceptionHandler().displayAndLogMessage("5201",
						"Unable to execute file: {0}.",
						new Object[] { "sc qc Apache2.4 " });
			}

			// Get Apache 2.2 install
			ExecuteCommand execCmd = null;
			try {
				execCmd = new ExecuteCommand("sc qc Apache2.2 1000");
				String stdOut = new String(execCmd.stdout.trim());
				File f = null, f2 = null;
				String bin = null;
				String path1 = null, path2 = null;
				// Fixed label recorded as the version of a detected EWS entry.
				String jVer = "2.0/2.1";
				if (!stdOut.equals("") && stdOut.contains("httpd.exe")) {
					System.out.println("Apache 2.2 service found");
					int indexFirstQuote = stdOut.indexOf("\"");
					int indexFinalQuote = 0;
					if (indexFirstQuote > 0) {
						indexFinalQuote = stdOut.indexOf("\"", indexFirstQuote + 1);
					}
					if (indexFirstQuote > 0 && indexFirstQuote < indexFinalQuote) {
						String path = stdOut.substring(indexFirstQuote + 1,
								indexFinalQuote);
						System.out.println("Path fetched from Apache 2.2 service = "
								+ path);
						try {
							f = new File(path);
							bin = f.getParent();
							// path2 is the grandparent of httpd.exe, the install root. Two
							// candidate files are built from it: root\conf\httpd.conf and
							// root\etc\httpd\conf\httpd.conf.
							path2 = (new File(bin)).getParent();
							path1 = path2 + File.separator + "conf"
									+ File.separator + "httpd.conf";
							path2 = path2.toString() + File.separator + "etc"
									+ File.separator + "httpd" + File.separator
									+ "conf" + File.separator + "httpd.conf";
							System.out.println(path1 + " " + path2);
							f = new File(path1);
							f2 = new File(path2);
							// An entry is added only when the standard conf file is absent and the
							// etc layout exists. Its path is then the etc\httpd\conf directory.
							if (f.exists() || !(f2.exists())) {
								// Conf file of 2.2 does not exist therefore this path is not useful
							} else {
								// EWS 2.0 detected
								path = f2.getParent();
								System.out.println("Adding instance for Apache 2.2 "
										+ path);
								webServerArrayList.add(new ApacheWebServer("Jboss EWS", jVer, path));
							}
						} catch (Exception exs) {
							String str = "Caught Exception.  ExecuteCommand";
							new InstallExceptionHandler().displayAndLogMessage(
									"5201",
									"Unable to execute file: {0}.",
									new Object[] { path.toString() });

						}
					}
				}
			} catch (Exception ex) {
				String str = "Caught Exception.  ExecuteCommand";
				new InstallExceptionHandler().displayAndLogMessage("5201",
						"Unable to execute file: {0}.",
						new Object[] { "sc qc Apache2.2 " });
			}

			try {
				// Each subkey whose name starts with "KEY" is treated as an Oracle home. A subkey
				// without an ORACLE_HOME value is skipped with continue.
				String[] sk = windowsRegistryService.getSubkeyNames(key2);
				for (int i = 0; i < sk.length; i++) {
					String s = sk[i];

					if (s.startsWith("KEY")) {
						String sOHS = new String();
						String Oracle_Home = new String();
						try {
							Oracle_Home = windowsRegistryService.getStringValue(key2 + "\\" + s, "ORACLE_HOME");
						} catch (ServiceException se) {
							System.out.println(se.getMessage());
							continue;
						}
						sOHS = Oracle_Home + File.separator + "ohs";
						File isOHS = null;
						isOHS = new File(sOHS);
						String tokenValue = null;
						// The home counts as OHS only when an ohs directory exists under it.
						if (isOHS.exists()) {
							File OracleHomeFl = new File(Oracle_Home);
							if (OracleHomeFl.exists()) {
								Oracle_Home = OracleHomeFl.getAbsolutePath();
								String sOHSfl = Oracle_Home + File.separator
										+ "ohs" + File.separator + "conf";
								String apReleaseHeaderPath = Oracle_Home
										+ File.separator + "ohs" + File.separator
										+ "include" + File.separator
										+ "ap_release.h";
								File apReleaseHeaderFl = new File(
										apReleaseHeaderPath);
								if (!(apReleaseHeaderFl.exists())) {
									System.out.println("***** File:"
											+ apReleaseHeaderPath
											+ " does not exist.");
								} else {
									String tokenName = "AP_PARENT_PRODUCTREVISION";

									// The release comes from ohs\include\ap_release.h: the line
									// containing AP_PARENT_PRODUCTREVISION, trimmed to the text
									// between its first two double quotes.
									int lineNumber = FileUtils
											.getLineNumberFromFile(tokenName,
													apReleaseHeaderFl);
									if (lineNumber == -1) {
										System.out
												.println("Unable to get Token Name from file: "
														+ apReleaseHeaderPath);
									} else {
										tokenName = FileUtils
												.getLineFromFile(tokenName,
														apReleaseHeaderFl);
										if (tokenName == null) {
											System.out
													.println("Unable to get Token Name from file: "
															+ apReleaseHeaderPath);
										} else {
											int beginIdx = 0;
											int endIdx = 0;
											beginIdx = tokenName.indexOf("\"");
											endIdx = tokenName.indexOf("\"",
													beginIdx + 1);
											if (beginIdx == -1
													|| endIdx == -1) {
												System.out
														.println("Unable to get Token Value from file: "
																+ apReleaseHeaderPath);
											} else {
												tokenValue = tokenName
														.substring(
																beginIdx + 1,
																endIdx).trim();
												System.out
														.println("Oracle Version Value is : "
																+ tokenValue);

												// Branches on the major release: 11 lists
												// per-service instances, 12 reads domain components,
												// and any other release uses ohs\conf directly.
												if (tokenValue.startsWith("11.")) {
													// need to use httpd.conf under config\\OHS\\instance
													// in this version of OHS, each configuration may
													// have multiple instance on it, so need to list all available
													// one
													// under configuration machine name.
													ArrayList<String> services = new ArrayList<String>();
													HashMap<String, String> serviceList = new HashMap<String, String>();

													services = RegistryUtil
															.listSubKeys(
																	com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE,
																	"SYSTEM\\CurrentControlSet\\services");
													// Every service whose name contains
													// "OracleProcessManager_" is checked. It is kept
													// only when its -I path has a config\OHS directory.
													for (int j = 0; j < services
															.size(); ++j) {
														System.out
																.println(" services list "
																		+ services
																				.get(j));
														String serviceName = services
																.get(j);
														if (serviceName
																.contains("OracleProcessManager_")) {
															String ohsPath = getOHSPath(serviceName);
															String ohsBaseConfPath = ohsPath
																	+ File.separator
																	+ "config"
																	+ File.separator
																	+ "OHS";

															File ohsBaseConf = new File(
																	ohsBaseConfPath);
															if (ohsBaseConf
																	.isDirectory()) {
																// The key is the text after the first underscore, so
																// "OracleProcessManager_inst1" gives "inst1".
																// Because a HashMap is used, a repeated key keeps
																// the last path.
																serviceList.put(
																		serviceName
																				.substring(
																						serviceName
																								.indexOf("_") + 1,
																						serviceName
																								.length()),
																		ohsPath);
															}
														}
													}

													for (String configName : serviceList
															.keySet()) {
														String configPath = serviceList
																.get(configName)
																+ File.separator
																+ "config"
																+ File.separator
																+ "OHS";
														File configDir = new File(configPath);
														String[] instances = configDir.list();
														if (instances == null || instances.length == 0) {
															continue;
														}
														// Only the first entry of the directory listing is
														// used. File.list gives no fixed order, so with
														// several instances the choice is not fixed.
														configPath += File.separator + instances[0];
														// The label is the revision, a space, and the
														// service suffix.
														configName = tokenValue + " " + configName;
														webServerArrayList.add(new ApacheWebServer(configName, configPath));
													}

												} else if (tokenValue
														.startsWith("12.")) {
													// use httpd.conf under configuration\\fmwconfig\\components\\ohs\\...
													File domainregFile = null;
													String domainregFilePath = null;
													String domainLocation = new String();
													domainregFilePath = Oracle_Home
															+ File.separator
															+ "domain-registry.xml";
													domainregFile = new File(
															domainregFilePath);
													if (!(domainregFile
															.exists())) {
														System.out
																.println("***** File:"
																		+ domainregFilePath
																		+ " does not exist.");
													} else {
														// The domain directory is the first quoted value on
														// the domain-registry.xml line that contains "domain
														// location".
														tokenName = "domain location";

														lineNumber = FileUtils
																.getLineNumberFromFile(
																		tokenName,
																		domainregFile);
														if (lineNumber == -1) {
															System.out
																	.println("Can't find domain location");
														} else {
															tokenName = FileUtils
																	.getLineFromFile(
																			tokenName,
																			domainregFile);
															if (tokenName == null) {
																System.out
																		.println("Unable to get Token Name from file: "
																				+ domainregFilePath);
															} else {
																beginIdx = 0;
																endIdx = 0;
																beginIdx = tokenName
																		.indexOf("\"");
																endIdx = tokenName
																		.indexOf(
																				"\"",
																				beginIdx + 1);
																if (beginIdx == -1
																		|| endIdx == -1) {
																	System.out
																			.println("Unable to get Token Value from file: "
																					+ domainregFilePath);
																} else {
																	domainLocation = tokenName
																			.substring(
																					beginIdx + 1,
																					endIdx)
																			.trim();
																	System.out
																			.println("Oracle Domain Location is : "
																					+ domainLocation);
																}
															}
														}
													}

													// If the location was not found, domainLocation
													// stays empty and configPath begins with the
													// separator.
													String configPath = domainLocation
															+ File.separator
															+ "config"
															+ File.separator
															+ "fmwconfig"
															+ File.separator
															+ "components"
															+ File.separator
															+ "OHS";
													// list returns null when the path is not a
													// directory. An empty array replaces it, so the loop
													// adds nothing.
													String[] configFolders = new File(
															configPath).list();
													List<String> configList = Arrays
															.asList(configFolders != null ? configFolders
																	: new String[0]);
													String configName = tokenValue;
													for (String configFolderName : configList) {
														String fullConfigPath = configPath
																+ File.separator
																+ configFolderName;
														String httpdConf = fullConfigPath
																+ File.separator
																+ "httpd.conf";
														// Each component folder that holds an httpd.conf
														// becomes one entry, labelled with the revision plus
														// the folder name.
														if (new File(httpdConf)
																.exists()) {
															configName = tokenValue
																	+ " "
																	+ configFolderName;
															webServerArrayList.add(new ApacheWebServer(
																	configName,
																	fullConfigPath));
														}
													}

												} else {
													// Other releases register ohs\conf under the plain
													// revision.
													webServerArrayList
															.add(new ApacheWebServer(
																	tokenValue,
																	sOHSfl));
												}
											}
										}
									}
								}
							}
						}

					}

				}
			} catch (ServiceException e) {

				// A missing Software\ORACLE key ends only the Oracle scan; the registry-listed
				// Apache versions below are still added.
				System.out.println(e.getMessage() + e.getStackTrace());
			}

			// Registry entries are added last, so the list order is 2.4, EWS, OHS, then the two
			// registry keys.
			addArrayLists(webServerArrayList, addedAL, key, SERVER_VERSION);

			addArrayLists(webServerArrayList, addedAL1, key1, SERVER_VERSION);

			// The list is written back and the flag raised together, so the next call returns
			// without scanning.
			ip.setVariable("$WEBSERVER_ARRAY_LIST$", webServerArrayList);
			ip.setVariable("$B_ALREADY_GET_APACHE_WEBSERVER$", Boolean.TRUE);

		}// end if

	}// end func

	/**
	 * For each version subkey at or above sVersion, this adds one entry whose path is the absolute
	 * ServerRoot plus conf. A null array adds nothing. A missing ServerRoot or a nonexistent
	 * directory only logs a message and skips that subkey.
	 */
	private void addArrayLists(
			ArrayList<ApacheWebServer> webServerArrayList, String[] addedAL,
			String serverKey, String sVersion) {
		if (null != addedAL) {
			for (int i = 0; i < addedAL.length; i++) {
				System.out.println("addedAL[i] = " + addedAL[i]);
				System.out.println("sVersion = " + sVersion);
				// This is the same lexicographic test described at SERVER_VERSION.
				if (addedAL[i].compareTo(sVersion) >= 0) {
					String configPath = null;
					try {
						configPath = windowsRegistryService.getStringValue(
								serverKey + "\\" + addedAL[i], "ServerRoot");
						System.out.println("config path is =" + configPath);
						File ogfile = new File(configPath);

						if (!(ogfile.exists())) {
							System.out
									.println("Apache configuration path does not exist for version: "
											+ sVersion);
						} else {
							configPath = ogfile.getAbsolutePath();
							webServerArrayList.add(new ApacheWebServer(
									addedAL[i], configPath
											+ File.separator + "conf"));
						}
					} catch (ServiceException se) {
						System.out
								.println("Apache configuration path does not exist for version: "
										+ sVersion);
					}
				}
			}
		}
	}

	/**
	 * Uninstall has no work to undo, because this action only reads the system and sets variables.
	 */
	@Override
	public void uninstall(UninstallerProxy up) throws NonfatalInstallException {
	}

	@Override
	public String getUninstallStatusMessage() {
		// An empty message, since uninstall does nothing.
		return "";
	}

	@Override
	public String getInstallStatusMessage() {
		return "Finding available Apache web servers";
	}

	/**
	 * Returns the whitespace-separated token that follows the first "-I" in the service's
	 * ImagePath. For example, "opmn.exe -I D:\inst1 -S" yields "D:\inst1". It returns null when
	 * ImagePath is missing, when there is no "-I", or when "-I" is the last token.
	 */
	private String getOHSPath(String serviceName) {
		String regPath = "SYSTEM\\CurrentControlSet\\services\\" + serviceName;
		String cmdStr = RegistryUtil.getKeyString(
				com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE, regPath,
				"ImagePath");
		String modulesPath = null;
		if (cmdStr != null) {
			// the path follows the "-I" argument on the service command line
			StringTokenizer st = new StringTokenizer(cmdStr);
			int indx = 0;
			while (st.hasMoreTokens()) {
				String aToken = st.nextToken();
				// indx is set only after "-I" has been seen, so the next token taken is that
				// argument's value.
				if (1 == indx) {
					modulesPath = aToken;
					break;
				}
				if (aToken.equals("-I")) {
					indx = 1;
				}
			}
		}
		return modulesPath;
	}

}
