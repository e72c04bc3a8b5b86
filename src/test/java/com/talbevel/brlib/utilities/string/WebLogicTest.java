/*
 * Tests the actions that derive WebLogic domain and home folders from the chosen magic folders,
 * each by cutting the last path segment.
 */
package com.talbevel.brlib.utilities.string;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.RunCustomCode;

/** Derive the WebLogic home and domain from the chosen folders. */
class WebLogicTest
{
	@Test
	void derivesDomainAndHome() throws Exception
	{
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("USER_MAGIC_FOLDER_3", "/opt/bea/user_projects/domains/mydomain");
		vars.put("USER_MAGIC_FOLDER_10", "/opt/bea/user_projects");
		Map<String, Object> v = RunCustomCode.run(vars, WebLogicDomain.class.getName(), WebLogicHome.class.getName());
		// The domain is the last segment of USER_MAGIC_FOLDER_3.
		assertEquals("mydomain", v.get("WEBLOGIC_DOMAIN"));
		// The home is the parent of USER_MAGIC_FOLDER_10, so /opt/bea/user_projects gives
		// /opt/bea.
		assertEquals("/opt/bea", v.get("WEBLOGIC_HOME"));
		assertEquals("/opt/bea", RunCustomCode.run(vars, WebLogicInstallHome.class.getName()).get("WEBLOGIC_HOME"));
		vars.put("USER_MAGIC_FOLDER_10", "/opt/bea/weblogic81");
		// The Solaris variant likewise drops the last segment, weblogic81 here.
		assertEquals("/opt/bea", RunCustomCode.run(vars, solarisWebLogicHome.class.getName()).get("WEBLOGIC_HOME"));
	}
}
