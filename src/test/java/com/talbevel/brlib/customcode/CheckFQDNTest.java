/*
 * Checks CheckFQDN's CC_IS_FQDN flag: a three-label name such as host.example.com gives true,
 * while the two-label host.example gives false.
 */
package com.talbevel.brlib.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import host.RunCustomCode;

class CheckFQDNTest
{
	@Test
	void tellsAFullyQualifiedName() throws Exception
	{
		assertEquals(Boolean.TRUE, RunCustomCode.run(Collections.<String, Object>singletonMap("CC_HOSTNAME", "host.example.com"), CheckFQDN.class.getName()).get("CC_IS_FQDN"));
		assertEquals(Boolean.FALSE, RunCustomCode.run(Collections.<String, Object>singletonMap("CC_HOSTNAME", "host.example"), CheckFQDN.class.getName()).get("CC_IS_FQDN"));
	}
}
