package com.talbevel.brlib.customcode;

import com.talbevel.brlib.utilities.IPAddressUtility;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;

/**
 * Validates a comma-separated list of addresses or host names, each with an optional port, from
 * $IP_ADDRESS_STRING$. It writes the rebuilt list back and reports failures through DLG_MSG and
 * GO_TO_NEXT.
 */
public class validateIPAddressConsole extends CustomCodeAction
{
	boolean isValidIPAddress = false;
	boolean isValidHostname	= false;
	boolean isValidPortNumber = false;
	String currentIP=null;
	String IpAddress="";
	String portnumber=null;

	/**
	* Install Method.
	*
	* This method is called by the installer engine program to
	* complete the installation from this panel
	* component.
	*
	* This will validate the Ip address entered by the user. If the user had not
	* entered a valid IP address or hostname, then it will display the error message.
	*
	* @param ip the instance of the <code>InstallerApi</code> class
	* @exception InstallException if anything goes wrong.
	* @see InstallerProxy
	*/
	public void install(InstallerProxy ip) throws InstallException
	{
		InstallerConstants.INSTALLER_LOG_HANDLER
			.logMessage ( "validateIPAddressConsole.install()" );
		installerProxy.setVariable("DLG_TITLE","Validating IP address");
		// GO_TO_NEXT starts as "true". A failed entry sets it to "false" and sets DLG_MSG.
		installerProxy.setVariable("GO_TO_NEXT", "true");
		boolean isValid = true ;
		currentIP = ObjectUtils.getIAStringVariable("$IP_ADDRESS_STRING$");
		IpAddress="";
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage ( "The entered ip address :"+currentIP);
		if (null!=currentIP && !currentIP .equals(""))
		{
			// indexOf > 0 means a string starting with a comma takes the single-entry path.
			if ( currentIP.indexOf(',') > 0)
			{
				StringTokenizer st = new StringTokenizer(currentIP,",");
				if (st.countTokens() > 0)
				{
					// Every entry is checked and appended, so the list stays whole after an
					// invalid entry.
					while (st.hasMoreElements())
					{
						isValid = validateIP(st.nextElement().toString()) && isValid;
					}
				}
			}
			else //Only One IP address
			{
				validateIP(currentIP);
			}
		}
		else
		{
			installerProxy.setVariable("DLG_MSG", "Cannot add blank IP Address.\nPlease enter an IP Address before clicking the Add button.");
			installerProxy.setVariable("GO_TO_NEXT", "false");

		}
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage ( "final IP: "+ IpAddress);
		ObjectUtils.setIAVariable("IP_ADDRESS_STRING",IpAddress);
	}

	public boolean validateIP(String ipAddr)
	{
		boolean isValid=false;
		boolean isPortNumberExists=false;
		// The IPAddressUtility queries below take no argument and must follow this parse of the
		// same entry.
		com.talbevel.brlib.utilities.IPAddressUtility.parseIpAddress(ipAddr);
		String ip= com.talbevel.brlib.utilities.IPAddressUtility.getipAddress();
		String portnumber=null;

		// A fully bracketed address such as "[::1]" is checked without its brackets.
		if(ip.lastIndexOf(']')>0 && ip.indexOf('[')==0 && ip.lastIndexOf(']')==ip.length()-1)
		{
			isValidIPAddress = com.talbevel.brlib.utilities.IPAddressUtility.isValidIpAddress(ip.substring(1,ip.length()-1));
		}
		else
		{
			isValidIPAddress = com.talbevel.brlib.utilities.IPAddressUtility.isValidIpAddress(ip);
		}
		if (com.talbevel.brlib.utilities.IPAddressUtility.isPortExists())
		{
			isPortNumberExists = true;
			portnumber = com.talbevel.brlib.utilities.IPAddressUtility.getPortNumber();
			isValidPortNumber = com.talbevel.brlib.utilities.IPAddressUtility.isValidPort(portnumber);
		}

		if (!isValidIPAddress)
		{
			installerProxy.setVariable("DLG_MSG", "Entered IP address or hostname is not valid.\nPlease enter a valid IP address or hostname to continue.");
			installerProxy.setVariable("GO_TO_NEXT", "false");
		}

		if (isPortNumberExists && !isValidPortNumber && isValidIPAddress)
		{
			installerProxy.setVariable("DLG_MSG", "Entered Port Number is not valid.\nPlease enter a valid port number.");
			installerProxy.setVariable("GO_TO_NEXT", "false");
		}

		// With a port, the entry is valid only when both address and port are. Without one, the
		// address alone decides.
		if (isPortNumberExists && isValidPortNumber)
		{
			if (isValidIPAddress)
			{
				isValid = true;
			}
		}
		else
		{
			if (isValidIPAddress)
			{
				isValid = true;
			}
		}

		// An unbracketed IPv6 address is wrapped so its port colon stays distinct. For example,
		// "::1" with port 8080 becomes "[::1]:8080".
		if(com.talbevel.brlib.utilities.IPAddressUtility.isIP6Address() && isValid && (!ip.endsWith("]") || !ip.startsWith("[")))
		{
			if (isPortNumberExists)
				ipAddr = "["+ip+"]"+":"+portnumber;
			else
				ipAddr = "["+ip+"]";
			// Entries are appended whether valid or not.
			IpAddress = IpAddress + ipAddr + ",";
		}
		else
		{
			if (isPortNumberExists)
				ipAddr = ip+":"+portnumber;
			else
				ipAddr = ip;
			IpAddress = IpAddress + ipAddr + ",";
		}
		return isValid;
	}

	/**
	* Uninstall Method
	*
	* This methos is called by the uninstaller engine program to get the uninstall parameters.
	* In this custom action there are no parameters, so, it returns with out any processing
	*
	* @param up the instance of the UninstallerProxy class
	* @exception InstallException if anything goes wrong.
	* @see InstallerProxy
	*/

	public void uninstall(UninstallerProxy up) throws InstallException
	{
	}

	/**
	* This method is launched by worker thread during the install of the CustomAction
	* Return value of this method appears on progress screen when installer is installing
	*
	* @return the String object
	*/
	public String getInstallStatusMessage()
	{
		return "Validating IP address";
	}

	/**
	* This method is launched by worker thread during the uninstall of the CustomAction
	* Return value of this method appears on progress screen when uninstaller is running
	*
	* @return the String object
	*/
	public String getUninstallStatusMessage()
	{
		return "Validating IP address";
	}
}
