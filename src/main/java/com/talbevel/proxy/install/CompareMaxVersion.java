package com.talbevel.proxy.install;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 *
 * Sets LESS_OR_EQUAL_SP<n>_CR<n> to whether the existing update does not exceed the maximum update.
 *
 */
public class CompareMaxVersion extends SetDisplayVersion
{
	public void install (final InstallerProxy installerProxy)
  	throws InstallException
	{
		String sExistingSPCRstring		= ObjectUtils.getIAStringVariable("$PREVIOUS_UPDATE$");
		String sMaxSPCRstring			= ObjectUtils.getIAStringVariable("$MAX_UPDATE$");
		String sIAVariableName			= "LESS_OR_EQUAL";

		System.out.println("*******************************************");
		System.out.println("****CompareMaxVersion.install()");

		// Both strings are left-padded with zeros to at least four characters before getQMRVersion
		// and getHotfixVersion split them, e.g. "1" becomes "0001". Longer strings are left as
		// they are.
		int currentLen = sMaxSPCRstring.length();
		int prevLen = sExistingSPCRstring.length();
		if ( currentLen < 4)
		{
			for (int ii=0; ii < (4 - currentLen); ii++)
			{
				sMaxSPCRstring = "0"+sMaxSPCRstring; // will make it 0001 if passed version is 1
			}
		}

		if ( prevLen < 4)
		{
			for (int ii=0; ii < (4 - prevLen); ii++)
			{
				sExistingSPCRstring = "0"+sExistingSPCRstring; // will make it 0001 if passed version is 1
			}
		}

		System.out.println("Existing SPCR"+"\t\t= "+sExistingSPCRstring);
		System.out.println("Max SPCR to Check"+"\t= "+sMaxSPCRstring);

		// Strip of the QMR version and Hotfix version
		int SP		= Integer.parseInt(getQMRVersion(sMaxSPCRstring));
		// A part that is not numeric makes parseInt throw NumberFormatException out of install.
		int SPEx	= Integer.parseInt(getQMRVersion(sExistingSPCRstring));
		int CR		= Integer.parseInt(getHotfixVersion(sMaxSPCRstring));
		int CREx	= Integer.parseInt(getHotfixVersion(sExistingSPCRstring));

		System.out.println("Existing is"+"\t\tSP"+SPEx+"CR"+CREx);
		System.out.println("MAX is"+"\t\tSP"+SP+"CR"+CR);
				// The variable name carries the maximum values, e.g. SP 12 and CR 3 give
				// LESS_OR_EQUAL_SP12_CR3.
				sIAVariableName += "_"+"SP"+SP+"_"+"CR"+CR;
				System.out.println("IA Variable set will be\t\t==\t"+sIAVariableName);
		// The SP numbers decide, and the CR numbers only when the SPs are equal. For example,
		// existing SP10 CR5 against maximum SP12 CR3 gives true.
		if ( (SPEx < SP) || ((SPEx == SP) && (CREx <=CR)) )
		{
			ObjectUtils.setIAVariable (sIAVariableName, "true");
		}
		else
		{
			ObjectUtils.setIAVariable (sIAVariableName, "false");
		}

	}

	public void uninstall (final UninstallerProxy uninstallerProxy) throws InstallException
	{
		// N/A
	}

	/** Returns the status message that will appear in the console when the install rule is executed. */
	public String getInstallStatusMessage()
	{
		return("");
	}

	/** Returns the status message that will appear in the console when the uninstall rule is executed. */
	public String getUninstallStatusMessage()
	{
		return("");
	}
}
