/*
 * Adds extra policyserver lines to the host configuration file named by
 * $SM_HOST_FILENAME_LOCATION$, one line for each address after the first in the comma-separated
 * $IP_ADDRESS_STRING$. install splits the list, and insertStrings loads the file as lines.
 * getFields then takes the port suffix from the first policyserver line, and insertIPAddress adds
 * each new line and raises the static bFileModified flag. The file is backed up and rewritten only
 * when the flag was raised. A missing file is reported, not created.
 */
package com.talbevel.pepconfig.config;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class ModifySmHostConf
	extends CustomCodeAction
{
	private static final String POLICY_SERVER_FLAG	= "policyserver";
	/**
	 * Cleared at the start of each install run and set by insertIPAddress. The file is backed up
	 * and rewritten only when this is true.
	 */
	private static boolean bFileModified		= false;

	//***********************************************************************
	//						    INSTALLER METHODS
	//***********************************************************************
	public void install(InstallerProxy prox) throws InstallException
	{
		System.out.println("ModifySmHostConf.install()");
		Vector vIPaddr_list = null;
		String sHostConfigFileName = ObjectUtils.getIAStringVariable(
				"$SM_HOST_FILENAME_LOCATION$");
		vIPaddr_list = new Vector();
		String sIPAddrList = "";

		sIPAddrList = (String)ObjectUtils.getIAObjectVariable(
			"$IP_ADDRESS_STRING$");
		if (sIPAddrList != null && !"".equals(sIPAddrList))
		{
			// Entries are not trimmed, so the string "a, b" yields " b" with its leading space
			// kept.
			String[] saIP = sIPAddrList.split(",");
			for (int ii=0; ii<saIP.length; ii++)
			{
				vIPaddr_list.add(saIP[ii]);
			}
		}
		
		File fHostConfigFileName = new File(sHostConfigFileName);
		// When the file is missing, nothing is read or written, and message 4301 is shown and
		// logged with the path as its data.
		if (!fHostConfigFileName.exists())
		{
			InstallExceptionHandler 	ihe = new InstallExceptionHandler();
			Object[] saData = new Object[1];
			saData[0] = fHostConfigFileName.toString();
			String 	 sRetMsg="";
				sRetMsg += "File "+fHostConfigFileName+" does not exist.";
				sRetMsg += "\n";
				sRetMsg += "The file might not have been created because of an unsuccessful Host Registration.";
				sRetMsg += "\n";
				sRetMsg += "Please ensure that you have the JAR files which enable unlimited cryptography.";
				sRetMsg += "\n";
				sRetMsg += "Also ensure you have entered an existing Host Configuration Object's name ";
				sRetMsg += "and the Trusted Host has not been registered yet.";
			ihe.displayAndLogMessage("4301", sRetMsg, saData);
		} else
		{
			// The flag is static, so it must be reset here or a true value from an earlier call
			// would force a rewrite.
			bFileModified = false;
			ArrayList alNewHostInfo  = insertStrings(vIPaddr_list, fHostConfigFileName);
			if (bFileModified)
			{
				FileUtils.doBackupFile(fHostConfigFileName);
				FileUtils.writeArrayListToFile(alNewHostInfo, new File(sHostConfigFileName)); 				
			}
		}
	}

	/** Preapre the string to be inserted into the SmHost.conf */
	private static ArrayList insertStrings(Vector vIPaddr, File fHostConfigFileName)
	{
		System.out.println("ModifySmHostConf.insertStrings()");
		ArrayList alHostInfo = FileUtils.loadFileIntoArrayList(
			fHostConfigFileName);
		
		String sFieldsInfo = getFields(alHostInfo);
		
		// Insertion starts at index 1, so the first address is never added. A list with zero or
		// one entry returns the lines unchanged and leaves the flag false.
		if (vIPaddr == null || vIPaddr.size() <= 1)
		{
			return alHostInfo;
		}

		String sIP = "";
		for (int ii=1; ii<vIPaddr.size(); ii++)
		{
			sIP = vIPaddr.get(ii).toString();
			// Empty entries, such as the middle one in "a,,b", are skipped rather than inserted as
			// blank addresses.
			if (sIP != null && !"".equals(sIP))
			{
				insertIPAddress(alHostInfo, sIP, sFieldsInfo);
			}
		}
		
		return alHostInfo;
	}

	private static String getFields(ArrayList alHostInfo)
	{
		System.out.println("ModifySmHostConf.getFields()");
		//    policyserver="192.168.0.49:44441,44442,44443"
		      
    	String sPortsInfo = "";     
    	int iLocation = ObjectUtils.getStringLocationBeginWith(
    		POLICY_SERVER_FLAG, alHostInfo, 0);
    	if (iLocation != -1)
    	{
			String sLineFound = alHostInfo.get(iLocation).toString();
			System.out.println("Found line: "+"\""+sLineFound+"\"");
			
			if (sLineFound.indexOf(',') > 0)
			{
				int iLocation2 = sLineFound.indexOf(',');
				System.out.println("',' begin at location:"+iLocation2);
				System.out.println("Length of string="+sLineFound.length());
				sPortsInfo = sLineFound.substring(iLocation2, sLineFound.length()-1);
				System.out.println("Ports: "+sPortsInfo);
			} else
			{
				sPortsInfo=",44441,44442,44443";
			}
    	}
    	
    	return sPortsInfo;
	}

	private static void insertIPAddress(ArrayList alHostInfo, String sNewIP, String sFieldsInfo)
	{
		System.out.println("ModifySmHostConf.insertIPAddress()");
		int iLocation = 0;    
    	iLocation = ObjectUtils.getLastStringBeginWith(
			POLICY_SERVER_FLAG, alHostInfo, iLocation);
		
		if (iLocation != -1)
		{
			String sNewLineToInsert = POLICY_SERVER_FLAG+"="+"\""+sNewIP+sFieldsInfo+"\"";
			System.out.println("Line to be inserted: "+sNewLineToInsert);
			alHostInfo.add(iLocation+1, sNewLineToInsert);
			bFileModified = true;
		}
	}

	//***********************************************************************
	//						   UNINSTALLER METHODS
	//***********************************************************************
	public void uninstall(UninstallerProxy prox) throws InstallException
	{

	}


	public String getInstallStatusMessage()
	{
		return "";
	}


	public String getUninstallStatusMessage()
	{
		return "";
	}
}
