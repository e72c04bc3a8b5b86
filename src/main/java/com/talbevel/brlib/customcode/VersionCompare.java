package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.InstallerConstants;

import java.util.StringTokenizer;

public class VersionCompare {
	public VersionCompare() {
	}
	
	/**
	 * Compares pieces most significant first. It returns UPGRADE, HIGHER_BUILD_NUMBER, REINSTALL
	 * or DOWNGRADE, "ERROR" for differing piece counts, and null when both are null or both blank.
	 * Exactly one null argument throws NullPointerException at trim.
	 */
	public static String compareVersion(String sInstalledVersion, String sCurrentVersion){
		String sCompareResult = null;

        InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("compareVersion:\nInstalledVersion ="+sInstalledVersion+"\n"+"CurrentVersion"+" ="+sCurrentVersion);
		if ((null==sInstalledVersion&&null==sCurrentVersion) || (sInstalledVersion.trim().equals("")&&sCurrentVersion.trim().equals("")))
			return sCompareResult;
	
		//Parsing Installed Version
		StringTokenizer stInstalledVersion = new StringTokenizer(sInstalledVersion,".",false);
		int[] iInstalledVerision = new int[Math.max(4, stInstalledVersion.countTokens())];
		setVresionParts(iInstalledVerision, stInstalledVersion);
		//Parsing Current Version
		StringTokenizer stCurrentVersion = new StringTokenizer(sCurrentVersion,".",false);
		int[] iCurrentVersion = new int[Math.max(4, stCurrentVersion.countTokens())];
		setVresionParts(iCurrentVersion, stCurrentVersion);

		if (new StringTokenizer(sInstalledVersion,".",false).countTokens()!=new StringTokenizer(sCurrentVersion,".",false).countTokens())
			return "ERROR";

		// Up to four pieces are read; missing pieces count as 0.
		if (iInstalledVerision[0]<iCurrentVersion[0]){
			sCompareResult = "UPGRADE";
			System.out.println("Upgrade");
		}/**********For Digit x**********/
		else if (iInstalledVerision[0]==iCurrentVersion[0]){
			if (iInstalledVerision[1]<iCurrentVersion[1]){
				sCompareResult = "UPGRADE";
				System.out.println("Upgrade");
			}/**********For Digit x.y**********/
			else if (iInstalledVerision[1]==iCurrentVersion[1]){
				if (iInstalledVerision[2]<iCurrentVersion[2]){
					sCompareResult = "UPGRADE";
					System.out.println("Upgrade");
				}/**********For Digit x.y.z**********/
				else if (iInstalledVerision[2]==iCurrentVersion[2]){
					if (iInstalledVerision[3]<iCurrentVersion[3]){
						sCompareResult = "HIGHER_BUILD_NUMBER";
						System.out.println("HIGHER_BUILD");
					}/**********For Digit x.y.z+**********/
					else if (iInstalledVerision[3]==iCurrentVersion[3]){
						sCompareResult = "REINSTALL";
						InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Re-install detected");
					}/**********For Digit x.y.z+**********/
					else
						sCompareResult = "DOWNGRADE";
				}/**********For Digit x.y.z**********/
				else
					sCompareResult = "DOWNGRADE";
			}/**********For Digit x.y**********/
			else
				sCompareResult = "DOWNGRADE";
		}/**********For Digit x**********/
			else
				sCompareResult = "DOWNGRADE";
		return sCompareResult;
	}
	/**
	 * This Method populates the String into the integer array.
	 * @param iVersion integer array, with version
	 * @param stToken contains version which can be divided into
	 * individual tokens using . (dot) delimiter
	 * */
	public static void setVresionParts(int[] iVersion, StringTokenizer stToken){
		// The array must hold at least countTokens pieces. StringTokenizer skips empty tokens, so
		// "1..2" yields two pieces. Non-numeric tokens throw NumberFormatException.
		int iCount = 0;
		while(stToken.hasMoreElements()){
			iVersion[iCount] = Integer.parseInt((String)stToken.nextElement());
			iCount++;
		}
	}
}
