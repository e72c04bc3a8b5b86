/*
 * Checks whether a SunOS host has a required set of OS patches and publishes the result as the
 * installer variable $CC_PATCH_CHECK_PASSED$. install reads the required-patch lists for releases
 * 9 and 10. On SunOS it calls testSunOSPatchRequirement, which picks the list for the detected
 * release, runs showrev -p and matches the output lines against each required patch. On any other
 * OS the flag keeps its initial false, so the published result is false.
 */
package com.talbevel.brlib.systeminfo;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class OperatingSystemPatchChecker extends CustomCodeAction {
    public static final String INSTALL_STATUS_MSG = "Checking operating system patches...";

    private String sol9RecommendedPatchList = null;
    private String sol10RecommendedPatchList = null;
    private boolean isSol9 = false;
    private boolean isSol10 = false;
    private boolean patchCheckPassed = false;

    Set<String> requiredPatchSet;
    Set<String> availablePatchSet;
    
    public OperatingSystemPatchChecker() {
    }

    public void install(InstallerProxy ip) throws InstallException {
        sol9RecommendedPatchList  = ObjectUtils.getIAStringVariable("$CC_SOL9_REQ_PATCH$");
        sol10RecommendedPatchList = ObjectUtils.getIAStringVariable("$CC_SOL10_REQ_PATCH$");

        if (SystemInfo.getOS().equalsIgnoreCase("sunos")) {
            patchCheckPassed = testSunOSPatchRequirement();
        }

        // Set on every run, including non-SunOS ones, so later installer logic always finds a
        // Boolean here.
        ObjectUtils.setIAVariable("$CC_PATCH_CHECK_PASSED$", new Boolean(patchCheckPassed));
    }

    public String getInstallStatusMessage() {
        return INSTALL_STATUS_MSG;
    }

    public String getUninstallStatusMessage() {
        return null;
    }

    public void uninstall(UninstallerProxy up) throws InstallException {
    }

	private boolean testSunOSPatchRequirement() {
		String patches = "";
		// Must run before the casts below, because it stores Boolean values in $IS_SOL9$ and
		// $IS_SOL10$ after resetting both to false. If neither flag is true, patches stays "",
		// both sets stay empty and the check fails.
		SystemInfo.determineSunOSVersion();
		isSol9 = ((Boolean) ObjectUtils.getIAObjectVariable("$IS_SOL9$")).booleanValue();
		isSol10 = ((Boolean) ObjectUtils.getIAObjectVariable("$IS_SOL10$")).booleanValue();
		if (isSol9) {
			patches = sol9RecommendedPatchList;
		}
		if (isSol10) {
			patches = sol10RecommendedPatchList;
		}
		availablePatchSet = new HashSet<String>();
		requiredPatchSet = new HashSet<String>();
		StringTokenizer patchTokenizer = new StringTokenizer(patches, " ");
		while (patchTokenizer.hasMoreTokens()) {
			String patch = patchTokenizer.nextToken();
			// A required token such as "112233-05" splits into major "112233" and revision "05",
			// and is recorded as "11223305".
			String[] patchParts = patch.split("-");
			String major = patchParts[0];
			String minor = patchParts[1];
			requiredPatchSet.add(major + minor);
			String showRevCmd = "showrev -p";
			try {
				ExecuteCommand ec = new ExecuteCommand(showRevCmd);
				System.out.println("Successfully ran " + showRevCmd);
				// Empty output ends the whole check as failed at once, so later required patches
				// are never examined.
				if (ec.stdout == null || ec.stdout.equals("")) {
					patchCheckPassed = false;
					return patchCheckPassed;
				}
				StringTokenizer lineTokenizer = new StringTokenizer(ec.stdout, System.getProperty("line.separator"));
				while (lineTokenizer.hasMoreTokens()) {
					String line2check = lineTokenizer.nextToken();
					System.out.println("PATCH LINE is\n " + line2check + "\n");
					// the major id sits at columns 7-13 and the revision at 14-16 of each line
					String majorPatchId = line2check.substring(7, 13);
					String minorPatchId = line2check.substring(14, 16);
					System.out.println(" Major patch id: " + majorPatchId);
					System.out.println(" Minor patch id: " + minorPatchId);
					// Revisions are compared as integers, so an installed "07" satisfies a
					// required "05". The stored entry uses the required revision, so it equals the
					// required entry "11223305".
					if (majorPatchId.equals(major) && (new Integer(minorPatchId).intValue() >= new Integer(minor).intValue())) {
						availablePatchSet.add(majorPatchId + minor);
						// The first satisfying line is enough, and the scan moves on to the next
						// required patch.
						break;
					}
				}
			} catch (NumberFormatException nfe) {
				patchCheckPassed = false;
				nfe.printStackTrace();
			} catch (Exception ex) {
				patchCheckPassed = false;
				new InstallExceptionHandler().logMessage("6470", ex.getMessage());
				System.out.println("Cannot detemine whether the system has minimum patches installed.");
			}
		}
		// If there are patches missing, patchCheckPassed is set to false.
		if (availablePatchSet.isEmpty() || requiredPatchSet.isEmpty()) {
			patchCheckPassed = false;
		} else {
			patchCheckPassed = availablePatchSet.containsAll(requiredPatchSet);
			requiredPatchSet = null;
		}
		return patchCheckPassed;
	}
}
