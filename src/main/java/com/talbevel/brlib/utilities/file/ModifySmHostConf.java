package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Install action that adds one policyserver line to the host configuration file for each extra IP
 * address, reusing the ports of the first existing policyserver line.
 */
public class ModifySmHostConf extends CustomCodeAction
{
	private static final String POLICY_SERVER_FLAG = "policyserver";	// string to search for to locate the entry in file
	/**
	 * Static; cleared at the start of each install run and set in insertIPAddress when a line
	 * is inserted.
	 */
	private static boolean bFileModified = false;
	
	/**
	 * This function adds a policyserver entry for each additional IP address,
	 * using the ports of the first existing policyserver entry.
	 * Each new line is inserted after the last policyserver line, so for
	 * two additional addresses the result looks like:
	 *    policyserver="<existing addr>,44441,44442,44443"
	 *    policyserver="<first addr>,44441,44442,44443"
	 *    policyserver="<second addr>,44441,44442,44443"
	 */
	@Override
	public void install(InstallerProxy ip) throws InstallException
	{
		String hostConfigFileName = ObjectUtils.getIAStringVariable("$SM_HOST_FILENAME_LOCATION$");
		Vector currV = new Vector();
		Vector IPV = (Vector)ObjectUtils.getIAObjectVariable("$IPADDRESS_VECTOR$");
		File file = new File(hostConfigFileName);

		if (!file.exists())
		{
			Object args[] = {file.toString()};
			String ex = "File " + file + " does not exist.\n";
			ex += "The file might not have been created because of an unsuccessful Host Registration.\n";
			ex += "Please ensure that you have the JAR files which enable unlimited cryptography.\n";
			ex += "Also ensure you have entered an existing Host Configuration Object's name ";
			ex += "and the Trusted Host has not been registered yet.";
			InstallerConstants.INSTALLER_LOG_HANDLER.displayAndLogMessage("4301",ex,args);
		}
		else
		{
			ArrayList outputAL = new ArrayList();
			bFileModified = false;
			outputAL = insertStrings(IPV, file);
			// The file is backed up and rewritten only when a line was inserted; otherwise it is
			// left untouched.
			if (bFileModified)
			{
				// Backup the originating file
				FileUtils.doBackupFile(file);
				FileUtils.writeArrayListToFile(outputAL, new File(hostConfigFileName));
			}
		}	
	}	// install
	
	/**
	 * @param Vector containing IP Address Strings
	 * @param file containing the policyserver data
	 */
	private static ArrayList insertStrings(Vector currV, File file)
	{
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifySmHostConf.insertStrings()");
		ArrayList tempAL = FileUtils.loadFileIntoArrayList(file);
		String ports = getFields(tempAL);
		if (currV.size() <=1)	// just retrieving the original 44441 data, so no 2-host qs data to add
			{}
		else
		{
			for (int i=1; i<currV.size(); i++)	// start with 1 to exclude existing host data
			{
				String currIPAddress = currV.get(i).toString();
				if (currIPAddress == null || currIPAddress.equals(""))
				{}	// if no IP addr, do not add 44441
				else
				insertIPAddress(tempAL, currIPAddress, ports);
			}
		}
		return tempAL;
	}	// insertStrings
	
	/**
	 * Returns the ports of the first policyserver line, starting at the first comma
	 * and without the closing quote.
	 */
	private static String getFields(ArrayList currAL)
	{
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifySmHostConf.getFields()");
		String ports = "";
		int indexNum = ObjectUtils.getStringLocationBeginWith(POLICY_SERVER_FLAG, currAL, 0);
		// With no policyserver line, ports stays empty; insertIPAddress then finds no line either,
		// so nothing is added.
		if (indexNum != -1)
		{
			String element = currAL.get(indexNum).toString();
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Found line: \""+element+"\"");
			if (element.indexOf(',') > 0)
			{
				int a = element.indexOf(',');
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("',' begin at location:"+a);
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Length of string="+element.length());
				// Starts at the first comma and drops the last character, taken as the closing
				// quote. For example, 'policyserver="h,1,2,3"' gives ",1,2,3".
				ports = element.substring(a,element.length()-1);
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Ports: "+ports);
			}
			// if no ports info in file, default to 44441-44443
			else 
				ports = ",44441,44442,44443";
		}
		return ports;
	}	// getFields
	
	private static void insertIPAddress(ArrayList al, String ipAddr, String ports)
	{
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("ModifySmHostConf.insertIPAddress()");
		String temp = "";
		int indexNum = 0;
		// Each new line goes after the current last policyserver line, so addresses keep the
		// vector's order.
		indexNum = ObjectUtils.getLastStringBeginWith(POLICY_SERVER_FLAG, al, 0);
		if (indexNum != -1)
		{
			temp = "policyserver=\"" + ipAddr + ports + "\"";
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Line to be inserted: "+temp);
			al.add(indexNum+1, temp);
			bFileModified = true;
		}
	}	// insertIPAddress

	@Override
	public void uninstall(UninstallerProxy uip) throws InstallException{}
	@Override
	public String getInstallStatusMessage(){return "";}
	@Override
	public String getUninstallStatusMessage(){return "";}
}
