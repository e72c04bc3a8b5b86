/*
 * Installer rule that evaluates true when the host has at least one IPv6 address other than the
 * loopback address. evaluateRule delegates to a scan of every network interface's addresses, which
 * stops at the first match.
 */
package com.talbevel.proxy.install;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;

public class CheckIfIPV6Enabled extends CustomCodeRule
{
	public CheckIfIPV6Enabled() {
	}

	@Override
	public boolean evaluateRule() {
		return isHostIPV6Enabled();
	}

	private static boolean isHostIPV6Enabled()
	{
    try
    {
      Iterator<NetworkInterface> nisi = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
      while (nisi.hasNext())
      {
        NetworkInterface ni = nisi.next();
        Iterator<InterfaceAddress> interfaceAddresses = ni.getInterfaceAddresses().iterator();
        while (interfaceAddresses.hasNext())
        {
          InterfaceAddress ia = interfaceAddresses.next();
          InetAddress addr = ia.getAddress();
          // Any non-loopback IPv6 address qualifies, including a link-local one, so an interface
          // with only an fe80:: address still makes the rule true.
          if ((addr instanceof Inet6Address))
          {
            if (!addr.isLoopbackAddress())
            {
              System.out.println("\nFound a non loopback Inet6Address");
              return true;
            }
          }
        }
      }
    }
    catch (SocketException e)
    {
      System.out.println("\ncaught SocketException");
      e.printStackTrace();
    }
    // A SocketException while listing interfaces is printed and the rule evaluates false.
    return false;
	}
}
