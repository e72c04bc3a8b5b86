package com.talbevel.pepconfig.config;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Splits the comma-separated address string. The first entry becomes $SM_PS_IP$, and when a comma
 * is present all entries are also stored in $IPADDRESS_VECTOR$.
 */
public class ParsePolicyServerIPAddress extends CustomCodeAction
{
	public void install(InstallerProxy installerProxy)
	  throws NonfatalInstallException
	{
		System.out.println("ParsePolicyServerIPAddress.install");
		String ipAddress = ObjectUtils.getIAStringVariable("$IP_ADDRESS_STRING$");
		String primaryIPAddress = null;
		
		// A comma anywhere in the string, including the first character, triggers the split.
		// StringTokenizer drops empty tokens, so "a,,b" gives [a,
		// b].
		if (ipAddress.indexOf(',') >= 0)
		{						
			Vector ipArray = new Vector();
			StringTokenizer st = new StringTokenizer(ipAddress, ",");
			if (st.countTokens() > 0)
			{
				while(st.hasMoreElements())
				{
					String address = (String)st.nextElement();
					ipArray.add(address);
				}
			}

			if (!ipArray.isEmpty())
			{
				installerProxy.setVariable("$SM_PS_IP$", ipArray.get(0));
				primaryIPAddress = (String)ipArray.get(0);
				System.out.println("Primary IP: " + primaryIPAddress);
			}
		
			// set the ip address vector
			installerProxy.setVariable("$IPADDRESS_VECTOR$", ipArray);
		}
		else
		{
			// there is no comma.. therefore.. nothing to delimit
			installerProxy.setVariable("$SM_PS_IP$", ipAddress);
		}
	}

	public void uninstall(UninstallerProxy uninstallerProxy)
	  throws NonfatalInstallException
	{}

	public String getUninstallStatusMessage()
	{
		return "";
	}

	public String getInstallStatusMessage()
	{
		String ipAddress = ObjectUtils.getIAStringVariable("$IP_ADDRESS_STRING$");
		return "Registering host to IP:" + ipAddress;
	}
}
