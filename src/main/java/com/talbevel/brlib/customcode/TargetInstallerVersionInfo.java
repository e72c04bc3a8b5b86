/*
 * Compares the version encoded in $TARGET_INSTALLER$ with $PREVIOUS_VERSION$ and records the
 * result in $IsTargetUpGrade$ and $IsTargetDownGrade$. install first parses major, minor, SP and
 * CR numbers from both strings. It then walks nested branches that together order the two versions
 * by major, then minor, then SP, then CR. An upgrade sets Up "true" and Down "false", a downgrade
 * does the reverse, and an equal version (a re-install) sets both to "false"; any parsing failure
 * leaves both variables unset.
 */
package com.talbevel.brlib.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class TargetInstallerVersionInfo extends CustomCodeAction {

	public void install(InstallerProxy ip) throws InstallException {
		//Variable decleration
		String strPreviousVersion = ip.substitute("$PREVIOUS_VERSION$").toString();
		String strTargetInstaller = ip.substitute("$TARGET_INSTALLER$").toString();
		int index = 0;
		String targetCrNum = "0";
		String targetSpNum = "0";
		String targetMajorVersion = "0";
		String targetMinorVersion = "0";
		String previousMajorVersion = "0";
		String previousMinorVersion = "0";
		String previousSp_Cr = "0";
		String previousSpNo = "0";
		String previousCrNo = "0";
		int targetCrNo = 0;
		int targetSpNo = 0;
		int targetMajor = 0;
		int targetMinor = 0;
		int previousMajor = 0;
		int previousMinor = 0;
		int previousSpNo_int = 0;
		int previousCrNo_int = 0;

		try {

			// Getting the target installer version details from the target
			// install name

			if (strTargetInstaller.indexOf("cr") != -1) {
				// The CR number runs from just after "cr" up to the last hyphen, so
				// "app-9.1-sp2-cr3-x" gives "3".
				targetCrNum = strTargetInstaller
						.substring(strTargetInstaller.indexOf("cr") + 2,
								strTargetInstaller.lastIndexOf("-"));
			}

			if (strTargetInstaller.indexOf("sp") != -1) {
				// The SP number is the two characters after "sp" with hyphens removed, so "sp2-"
				// gives "2" and "sp12" gives "12".
				targetSpNum = strTargetInstaller
						.substring(strTargetInstaller.indexOf("sp") + 2,
								strTargetInstaller.indexOf("sp") + 4);

				if (targetSpNum.indexOf("-") != -1)
					targetSpNum = targetSpNum.replaceAll("-", "").trim();
			}

			// Takes a window around the first dot whose half-width is the index of the first
			// hyphen; for "app-9.1-sp2-cr3-x" that is indices 2 to 8, which is "p-9.1-".
			String strTargetVersion = strTargetInstaller.substring(
					strTargetInstaller.indexOf(".")
							- strTargetInstaller.indexOf("-"),
					strTargetInstaller.indexOf(".")
							+ strTargetInstaller.indexOf("-"));

			// Keeps the text from after its first hyphen up to one character past its dot, so
			// "p-9.1-" becomes "9.1"; exactly one character after the dot is kept.
			if (strTargetVersion.indexOf("-") != -1)
				strTargetVersion = strTargetVersion.substring(
						strTargetVersion.indexOf("-") + 1,
						strTargetVersion.indexOf(".") + 2).replaceAll("-", "")
						.trim();

			// Majro, Minor of the target release.
			String tempStrArray[] = strTargetVersion.split("\\.");
			int JCount = tempStrArray.length;
			String strTargetMajor = tempStrArray[0];
			String strTargetMinor = tempStrArray[index + 1];

			// Getting the previously installed version details

			tempStrArray = strPreviousVersion.split("\\.");

			// A previous version with only one dot-separated part throws on the minor lookup
			// below, and the catch at the end handles it without setting either flag.
			if (tempStrArray.length > 0) {
				previousMajorVersion = tempStrArray[0];
				previousMinorVersion = tempStrArray[index + 1];
				previousSpNo = tempStrArray[tempStrArray.length - 2];

				if (previousSpNo.length() > 1) {
					previousCrNo = previousSpNo.substring(1,
							previousSpNo.length());
					previousSpNo = previousSpNo.substring(0, 1);
				}
			}

			// Converting all the version details to the integers and comparing
			// them.
			try {
				// A piece that is not numeric ends install here without setting either flag.
				targetCrNo = Integer.parseInt(targetCrNum);
				targetSpNo = Integer.parseInt(targetSpNum);
				targetMajor = Integer.parseInt(strTargetMajor);
				targetMinor = Integer.parseInt(strTargetMinor);
				previousMajor = Integer.parseInt(previousMajorVersion);
				previousMinor = Integer.parseInt(previousMinorVersion);
				previousSpNo_int = Integer.parseInt(previousSpNo);
				previousCrNo_int = Integer.parseInt(previousCrNo);
			} catch (Exception e) {
				System.out.println("Number Format Exception " + e);
				e.printStackTrace();
				return;
			}
			if (previousCrNo_int == 0 && targetCrNo == 0) {
				// previousCrNo_int is 0 inside this branch, so this holds only when neither side
				// has an SP, and major and minor alone decide.
				if (previousSpNo_int == 0 && targetSpNo == 0
						|| previousCrNo_int != 0) {
					if (previousSpNo_int == 0 && previousCrNo_int == 0) {
						// A higher target minor or major is an upgrade, and equal major and minor
						// is a re-install. Anything else is a downgrade, so previous 9.2 against
						// target 9.1 is a downgrade.
						if (previousMajor <= targetMajor) {
							if (previousMinor < targetMinor) {
								ip.setVariable("$IsTargetDownGrade$", "false");
								ip.setVariable("$IsTargetUpGrade$", "true");
								System.out.println("Upgrade");
							} else if (previousMajor < targetMajor) {
							    ip.setVariable("$IsTargetDownGrade$", "false");
								ip.setVariable("$IsTargetUpGrade$", "true");
								System.out.println("Upgrade");
							} else if (previousMinor == targetMinor) {
								ip.setVariable("$IsTargetDownGrade$", "false");
								ip.setVariable("$IsTargetUpGrade$", "false");
								System.out.println("Re-install");
							} else {
								ip.setVariable("$IsTargetDownGrade$", "true");
								ip.setVariable("$IsTargetUpGrade$", "false");
								System.out.println("Downgrade");
							}
						} else {
							ip.setVariable("$IsTargetDownGrade$", "true");
							ip.setVariable("$IsTargetUpGrade$", "false");
							System.out.println("Downgrade");
						}
					}
				} else {
					// Major, then minor, then SP decide, so previous 9.1 SP1 against target 9.1
					// SP2 is an upgrade.
					if (previousMajor <= targetMajor) {
						if (previousMajor < targetMajor || previousMinor <= targetMinor) {

							if (previousMajor < targetMajor || previousMinor < targetMinor || previousSpNo_int < targetSpNo) {
								ip.setVariable("$IsTargetDownGrade$", "false");
								ip.setVariable("$IsTargetUpGrade$", "true");
								System.out.println("Upgrade");
							} else if (previousSpNo_int == targetSpNo) {
								ip.setVariable("$IsTargetDownGrade$", "false");
								ip.setVariable("$IsTargetUpGrade$", "false");
								System.out.println("Re-Install");
							} else {
								ip.setVariable("$IsTargetDownGrade$", "true");
								ip.setVariable("$IsTargetUpGrade$", "false");
								System.out.println("Downgrade");
							}
						} else {
							ip.setVariable("$IsTargetDownGrade$", "true");
							ip.setVariable("$IsTargetUpGrade$", "false");
							System.out.println("Downgrade");
						}
					} else {
						ip.setVariable("$IsTargetDownGrade$", "true");
						ip.setVariable("$IsTargetUpGrade$", "false");
						System.out.println("Downgrade");
					}
				}

			} else
			{
				// At least one side has a CR, so once major, minor and SP are equal the CR
				// decides; previous CR 5 against target CR 3, with the rest equal, is a downgrade.
				if (previousMajor <= targetMajor) {

					if (previousMajor < targetMajor || previousMinor <= targetMinor) {
						if (previousMajor < targetMajor || previousMinor < targetMinor || previousSpNo_int <= targetSpNo) {
							if (previousMajor < targetMajor || previousMinor < targetMinor || previousSpNo_int < targetSpNo || previousCrNo_int < targetCrNo) {
								ip.setVariable("$IsTargetDownGrade$", "false");
								ip.setVariable("$IsTargetUpGrade$", "true");
								System.out.println("Upgrade");
							} else if (previousCrNo_int == targetCrNo) {
								ip.setVariable("$IsTargetDownGrade$", "false");
								ip.setVariable("$IsTargetUpGrade$", "false");
								System.out.println("Re-install");
							} else {
								ip.setVariable("$IsTargetDownGrade$", "true");
								ip.setVariable("$IsTargetUpGrade$", "false");
								System.out.println("Downgrade");
							}
						} else {
							ip.setVariable("$IsTargetDownGrade$", "true");
							ip.setVariable("$IsTargetUpGrade$", "false");
							System.out.println("Downgrade");
						}
					} else {
						ip.setVariable("$IsTargetDownGrade$", "true");
						ip.setVariable("$IsTargetUpGrade$", "false");
						System.out.println("Downgrade");
					}
				} else {
					ip.setVariable("$IsTargetDownGrade$", "true");
					ip.setVariable("$IsTargetUpGrade$", "false");
					System.out.println("Downgrade");
				}
			}

		} catch (Exception ex) {
			System.out
					.println("Exception in TargetInstallerVersionInfo.java "
							+ ex);
			ex.printStackTrace();

		}

	}

	@Override
	public String getInstallStatusMessage() {
		return "";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "";
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {

	}

}
