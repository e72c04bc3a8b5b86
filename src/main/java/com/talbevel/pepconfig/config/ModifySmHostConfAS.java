/*
 * Adds policyserver lines to the host configuration file named by $AS_HOST_CONF_LOC$, one for each
 * address after the first in the comma-separated $AS_IP_ADDRESS_STRING$. insertStrings reads the
 * file into lines, getFields derives the port suffix from the first policyserver line, and
 * insertIPAddress places each new line. Nothing tracks whether a line was added, so whenever the
 * file exists it is backed up and rewritten, even if its content is unchanged.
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

public class ModifySmHostConfAS
	extends CustomCodeAction
{
	private static final String POLICY_SERVER_FLAG	= "policyserver";

	//***********************************************************************
	//						    INSTALLER METHODS
	//***********************************************************************
	public void install(InstallerProxy prox) throws InstallException
	{
		System.out.println("ModifySmHostConfAS.install()");
		Vector vIPaddr_list = null;
		String sHostConfigFileName = ObjectUtils.getIAStringVariable(
				"$AS_HOST_CONF_LOC$");
		vIPaddr_list = new Vector();
		String sIPAddrList = "";

		sIPAddrList = (String)ObjectUtils.getIAObjectVariable(
			"$AS_IP_ADDRESS_STRING$");
		if (sIPAddrList != null && !"".equals(sIPAddrList))
		{
			// String.split drops trailing empty strings, so "a,b," gives two entries, and entries
			// keep any spaces around them.
			String[] saIP = sIPAddrList.split(",");
			for (int ii=0; ii<saIP.length; ii++)
			{
				vIPaddr_list.add(saIP[ii]);
			}
		}
		
		File fHostConfigFileName = new File(sHostConfigFileName);
		// When the file is missing, there is no backup and no write, and message 4301 carries the
		// path as its data.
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
			// The backup is taken before insertStrings reads the file and happens on every run
			// where the file exists.
			FileUtils.doBackupFile(fHostConfigFileName);
			ArrayList alNewHostInfo  = insertStrings(vIPaddr_list, fHostConfigFileName);
			FileUtils.writeArrayListToFile(alNewHostInfo, new File(sHostConfigFileName)); 				
		}
	}

	/** Preapre the string to be inserted into the SmHost.conf */
	private static ArrayList insertStrings(Vector vIPaddr, File fHostConfigFileName)
	{
		System.out.println("ModifySmHostConfAS.insertStrings()");
		ArrayList alHostInfo = FileUtils.loadFileIntoArrayList(
			fHostConfigFileName);
		
		String sFieldsInfo = getFields(alHostInfo);
		
		// The loop below starts at index 1, so the first address is skipped, and a list of fewer
		// than two entries returns the file's lines exactly as loaded.
		if (vIPaddr == null || vIPaddr.size() <= 1)
		{
			return alHostInfo;
		}

		String sIP = "";
		for (int ii=1; ii<vIPaddr.size(); ii++)
		{
			sIP = vIPaddr.get(ii).toString();
			// An empty entry, such as the middle one in "a,,b", is passed over.
			if (sIP != null && !"".equals(sIP))
			{
				insertIPAddress(alHostInfo, sIP, sFieldsInfo);
			}
		}
		
		return alHostInfo;
	}

	private static String getFields(ArrayList alHostInfo)
	{
		System.out.println("ModifySmHostConfAS.getFields()");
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
		System.out.println("ModifySmHostConfAS.insertIPAddress()");
		int iLocation = 0;    
    	iLocation = ObjectUtils.getLastStringBeginWith(
			POLICY_SERVER_FLAG, alHostInfo, iLocation);
		
		if (iLocation != -1)
		{
			String sNewLineToInsert = POLICY_SERVER_FLAG+"="+"\""+sNewIP+sFieldsInfo+"\"";
			System.out.println("Line to be inserted: "+sNewLineToInsert);
			alHostInfo.add(iLocation+1, sNewLineToInsert);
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
