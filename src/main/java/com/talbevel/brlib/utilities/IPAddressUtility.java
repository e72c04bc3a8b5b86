package com.talbevel.brlib.utilities;

import java.util.regex.Pattern;

/**
 * Parses and validates host names, IPv4 and IPv6 addresses with an optional port.
 * parseIpAddress keeps what it parsed in static fields, which the getters read back.
 */
public class IPAddressUtility {
	private static final Pattern IPV4 = Pattern.compile(
		"((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	private static final Pattern HOSTNAME = Pattern.compile(
		"[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*");
	private static final Pattern IPV6_GROUP = Pattern.compile("[0-9A-Fa-f]{1,4}");

	private static String ipAddress = "";
	private static String portNumber = null;
	private static boolean ip6Address = false;

	/**
	 * Splits "host", "host:port", "a.b.c.d:port", "[v6]:port", "[v6]" or a bare IPv6 address.
	 * A bracketed address keeps its brackets only when no port follows; with more than one colon
	 * and no brackets the whole text is an IPv6 address without a port.
	 */
	public static void parseIpAddress(String address) {
		String[] parts = split(address);
		ipAddress = parts[0];
		portNumber = parts[1];
		ip6Address = ipAddress.indexOf(':') >= 0;
	}

	private static String[] split(String address) {
		int close = address.lastIndexOf(']');
		if (address.startsWith("[") && close > 0 && close < address.length() - 1 && address.charAt(close + 1) == ':') {
			return new String[] { address.substring(1, close), address.substring(close + 2) };
		}
		int colon = address.indexOf(':');
		if (colon >= 0 && colon == address.lastIndexOf(':')) {
			return new String[] { address.substring(0, colon), address.substring(colon + 1) };
		}
		return new String[] { address, null };
	}

	public static String getipAddress() {
		return ipAddress;
	}

	public static boolean isPortExists() {
		return portNumber != null;
	}

	public static String getPortNumber() {
		return portNumber;
	}

	public static boolean isIP6Address() {
		return ip6Address;
	}

	/**
	 * A port is a number from 1 to 65535.
	 */
	public static boolean isValidPort(String port) {
		if (port == null || !port.matches("\\d{1,5}")) {
			return false;
		}
		int number = Integer.parseInt(port);
		return number >= 1 && number <= 65535;
	}

	/**
	 * True for an IPv4 address, an IPv6 address or a host name. Text made only of digits and dots
	 * must be an IPv4 address, so "10.0.0.300" is rejected.
	 */
	public static boolean isValidIpAddress(String address) {
		if (address == null || address.length() == 0) {
			return false;
		}
		if (address.matches("[\\d.]+")) {
			return IPV4.matcher(address).matches();
		}
		return isValidIPv6Address(address) || (address.length() <= 253 && HOSTNAME.matcher(address).matches());
	}

	/**
	 * Eight groups of one to four hex digits, or fewer with one "::"; the last group may be an
	 * IPv4 address, which counts as two groups.
	 */
	public static boolean isValidIPv6Address(String address) {
		if (address == null || address.indexOf(':') < 0) {
			return false;
		}
		int gap = address.indexOf("::");
		if (gap >= 0 && address.indexOf("::", gap + 1) >= 0) {
			return false;
		}
		String[] halves = gap >= 0 ? new String[] { address.substring(0, gap), address.substring(gap + 2) } : new String[] { address };
		int count = 0;
		for (int h = 0; h < halves.length; h++) {
			if (halves[h].length() == 0) {
				continue;
			}
			String[] groups = halves[h].split(":", -1);
			for (int g = 0; g < groups.length; g++) {
				boolean last = h == halves.length - 1 && g == groups.length - 1;
				if (last && IPV4.matcher(groups[g]).matches()) {
					count += 2;
				}
				else if (IPV6_GROUP.matcher(groups[g]).matches()) {
					count++;
				}
				else {
					return false;
				}
			}
		}
		return gap >= 0 ? count < 8 : count == 8;
	}

	/**
	 * The part of a host name before its first dot, so "ps1.example.com:44443" gives "ps1". An IP
	 * address (or digits and dots), with or without a port, is returned whole.
	 */
	public static String getHostnameWithoutDomain(String hostName) {
		String address = split(hostName)[0];
		int dot = hostName.indexOf('.');
		if (dot < 0 || address.indexOf(':') >= 0 || address.startsWith("[") || address.matches("[\\d.]+")) {
			return hostName;
		}
		return hostName.substring(0, dot);
	}
}
