/*
 * Tests host name and policy server address handling through the HandleHostName,
 * validateIPAddressConsole and ParsePolicyServerIPAddress actions. Each run starts from a
 * one-entry variable map. Valid input sets GO_TO_NEXT to true; invalid input sets it to false, and
 * for host names it also sets a DIALOG_MESSAGE saying whether the host or the port was wrong.
 */
package com.talbevel.brlib.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.talbevel.brlib.customcode.ParsePolicyServerIPAddress;
import com.talbevel.brlib.customcode.validateIPAddressConsole;

import host.RunCustomCode;

/** IPAddressUtility's parsing and validation, as the host-name and policy-server actions use it. */
class IPAddressUtilityTest
{
	/**
	 * Builds a one-variable map and runs the named action classes on it in order, returning the
	 * resulting variables.
	 */
	private static Map<String, Object> run(String name, String value, String... classes) throws Exception
	{
		return RunCustomCode.run(Collections.<String, Object>singletonMap(name, value), classes);
	}

	@Test
	void hostNameIsCheckedAndABareIPv6AddressBracketed() throws Exception
	{
		// An IPv6 address with no port is wrapped in brackets, which keeps its colons apart from a
		// port separator.
		assertEquals("[fe80::1]", run("HOST_NAME", "fe80::1", HandleHostName.class.getName()).get("HOST_NAME"));
		Map<String, Object> vars = run("HOST_NAME", "ps1.example.com:8443", HandleHostName.class.getName());
		assertEquals("true", vars.get("GO_TO_NEXT"));
		assertNull(vars.get("DIALOG_MESSAGE"));
	}

	@Test
	void invalidHostOrPortShowsItsDialog() throws Exception
	{
		Map<String, Object> vars = run("HOST_NAME", "bad host!", HandleHostName.class.getName());
		assertEquals("false", vars.get("GO_TO_NEXT"));
		assertEquals("Entered hostname/ip address is not valid.\nEnter a valid hostname.", vars.get("DIALOG_MESSAGE"));
		// Port 70000 is above 65535, so the port message is shown even though the bracketed
		// address is valid.
		vars = run("HOST_NAME", "[::1]:70000", HandleHostName.class.getName());
		assertEquals("Entered Port Number is not valid.\nPlease enter a valid port number.", vars.get("DIALOG_MESSAGE"));
		vars = run("IP_ADDRESS_STRING", "ps1.example.com,10.0.0.300", validateIPAddressConsole.class.getName());
		assertEquals("false", vars.get("GO_TO_NEXT"));
	}

	@Test
	void policyServerListIsValidatedAndSplit() throws Exception
	{
		Map<String, Object> vars = run("IP_ADDRESS_STRING", "ps1.example.com,[fe80::1]:44443",
			validateIPAddressConsole.class.getName(), ParsePolicyServerIPAddress.class.getName());
		assertEquals("true", vars.get("GO_TO_NEXT"));
		assertEquals("ps1.example.com", vars.get("SM_PS_IP"));
		assertEquals("ps1", vars.get("PS_HOSTNAME"));
		// IPADDRESS_VECTOR holds every entry in input order, with ports included.
		assertEquals(Arrays.asList("ps1.example.com", "[fe80::1]:44443"), vars.get("IPADDRESS_VECTOR"));
		assertEquals("10.0.0.2", run("IP_ADDRESS_STRING", "10.0.0.2", ParsePolicyServerIPAddress.class.getName()).get("PS_HOSTNAME"));
	}
}
