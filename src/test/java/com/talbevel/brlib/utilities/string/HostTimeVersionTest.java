package com.talbevel.brlib.utilities.string;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import host.RunCustomCode;

/** Host name, timestamp and version text. */
class HostTimeVersionTest
{
	@Test
	void setsHostNameAndTimestamp() throws Exception
	{
		java.util.Map<String, Object> v = RunCustomCode.run(new HashMap<String, Object>(), GetHostName.class.getName(), TimeStampStr.class.getName());
		// The host name must equal the local host name Java reports.
		assertEquals(InetAddress.getLocalHost().getHostName(), v.get("IA_HOST_NAME"));
		// An underscore-led stamp of two digits, two digits, a four-digit year and three more
		// two-digit fields.
		assertTrue(((String) v.get("TIMESTAMP_STR")).matches("_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d"), (String) v.get("TIMESTAMP_STR"));
	}

	@Test
	void turnsAQmrNameIntoAVersion() throws Exception
	{
		// 6QMR5 becomes 6.00.05, with the QMR number padded to two digits; a value without QMR,
		// such as 12.52, is passed through unchanged.
		assertEquals("6.00.05", RunCustomCode.run(Collections.<String, Object>singletonMap("SM_QMR", "6QMR5"), ConvertQMR.class.getName()).get("CURRENT_AGENT_VER"));
		assertEquals("12.52", RunCustomCode.run(Collections.<String, Object>singletonMap("SM_QMR", "12.52"), ConvertQMR.class.getName()).get("CURRENT_AGENT_VER"));
	}
}
