/*
 * Tests the five policy-server ports proposed from TOTAL_INSTANCE_EXISTS and checked by binding
 * them on loopback. instances picks an instance count whose port block is free, so real port use
 * on the machine cannot break the run. AssignPorts proposes five consecutive ports,
 * AssignShowPorts skips a busy one, and ValidatePortsConsole marks each entered port true or
 * false.
 */
package com.talbevel.brlib.utilities.validateport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.talbevel.brlib.customdialog.AssignShowPorts;

import host.RunCustomCode;

/** The five policy-server ports proposed from the instance count and validated by binding them. */
class ValidatePortsTest
{
	/**
	 * Index-matched with VALID: position i of each names the same port.
	 */
	private static final String[] ENTERED = { "AUTHENTICATION_PORT", "AUTHORIZATION_PORT", "ACCOUNTING_PORT", "ADMINISTRATION_PORT", "ONEVIEWMONITOR_PORT" };
	private static final String[] VALID = { "VALID_AUTH_PORT", "VALID_AZ_PORT", "VALID_ACC_PORT", "VALID_ADM_PORT", "VALID_MON_PORT" };

	private static ServerSocket occupy(int port) throws IOException
	{
		ServerSocket socket = new ServerSocket();
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		return socket;
	}

	/** An instance count whose ports (44541 + 20 per instance) lie above the ephemeral range, seven of them free. */
	private static int instances()
	{
		// The search starts at n = 823, whose block begins at 44541 + 20 * 823 = 61001, and stops
		// before a seven-port block would pass 65535.
		search:
		for (int n = 823; 44541 + 20 * n + 7 <= 65535; n++)
		{
			for (int port = 44541 + 20 * n; port < 44541 + 20 * n + 7; port++)
			{
				try
				{
					// The port is bound and released at once, so it is free only at the moment of
					// the check.
					occupy(port).close();
				}
				catch (IOException e)
				{
					// One port that cannot be bound rejects the whole block and moves on to the
					// next n.
					continue search;
				}
			}
			return n;
		}
		throw new IllegalStateException("no free ports");
	}

	/**
	 * Needs at least five ports, placed in ENTERED order.
	 */
	private static Map<String, Object> entered(int... ports)
	{
		Map<String, Object> vars = new HashMap<String, Object>();
		for (int i = 0; i < 5; i++)
			vars.put(ENTERED[i], String.valueOf(ports[i]));
		return vars;
	}

	@Test
	void proposesAndValidatesFiveFreePorts() throws Exception
	{
		int n = instances(), base = 44541 + 20 * n;
		// The proposals are the five ports from 44541 + 20 * n upward, in order.
		Map<String, Object> out = RunCustomCode.run(Collections.<String, Object>singletonMap("TOTAL_INSTANCE_EXISTS", String.valueOf(n)), AssignPorts.class.getName());
		String[] names = { "AUTH_PORT", "AZ_PORT", "ACC_PORT", "ADM_PORT", "MON_PORT" };
		for (int i = 0; i < 5; i++)
			assertEquals(String.valueOf(base + i), out.get(names[i]));
		out = RunCustomCode.run(entered(base, base + 1, base + 2, base + 3, base + 4), ValidatePortsConsole.class.getName());
		for (String valid : VALID)
			assertEquals("true", out.get(valid));
	}

	@Test
	void aBusyPortIsSkippedByThePanelAndRejectedOnTheConsole() throws Exception
	{
		int n = instances(), base = 44541 + 20 * n;
		// base + 1 stays bound until the try block ends, covering both runs below.
		try (ServerSocket busy = occupy(base + 1))
		{
			Map<String, Object> out = RunCustomCode.run(Collections.<String, Object>singletonMap("TOTAL_INSTANCE_EXISTS", String.valueOf(n)), AssignShowPorts.class.getName());
			// The busy base + 1 is skipped and the rest shift up by one, so the fifth offer is
			// base + 5, inside the seven ports instances found free.
			int[] offered = { base, base + 2, base + 3, base + 4, base + 5 };
			for (int i = 0; i < 5; i++)
				assertEquals(String.valueOf(offered[i]), out.get(ENTERED[i]));
			out = RunCustomCode.run(entered(base, base + 1, base + 2, base + 3, base + 4), ValidatePortsConsole.class.getName());
			assertEquals("true", out.get("VALID_AUTH_PORT"));
			// On the console the busy port is still entered and is marked false, while base is
			// accepted.
			assertEquals("false", out.get("VALID_AZ_PORT"));
		}
	}
}
