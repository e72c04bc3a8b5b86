/*
 * Checks the actions that step through the selected web servers one at a time, sum them up, detect
 * whether IIS is selected, and parse the silent-install server property. Each test builds a
 * WEBSERVER_ARRAY_LIST and, where needed, the counter pair CURRENT_CONFIG_NUM and
 * TOTAL_WEBSERVER_SELECTED, then runs the actions through RunCustomCode.run. The results are read
 * both from the returned variables and from the server objects in the list, which the actions
 * change in place.
 */
package com.talbevel.webagent.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.talbevel.brlib.utilities.webservers.ApacheWebServer;
import com.talbevel.brlib.utilities.webservers.IISWebServer;
import com.talbevel.brlib.utilities.webservers.WebServer;
import com.talbevel.brlib.utilities.webservers.WebServerInterface;

import host.RunCustomCode;

/** Stepping through, summing up and telling apart the selected servers. */
class ServerSelectionTest
{
	/**
	 * Each call first runs with an empty map, then returns a new list holding one selected Apache
	 * 2.4.6 server.
	 */
	static ArrayList<WebServerInterface> apacheSelected() throws Exception
	{
		RunCustomCode.run(new HashMap<String, Object>());
		ApacheWebServer apache = new ApacheWebServer("2.4.6", "/etc/httpd/conf");
		apache.setSelectedWebServer(true);
		ArrayList<WebServerInterface> list = new ArrayList<WebServerInterface>();
		list.add(apache);
		return list;
	}

	@Test
	void stepsThroughTheSelectedServerThenSumsItUp() throws Exception
	{
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("WEBSERVER_ARRAY_LIST", apacheSelected());
		// The counter starts at 0 of 1 selected; one determine and set pass raises it to 1, and
		// MORE_WEBSERVER_TO_CONFIG becomes false.
		v.put("CURRENT_CONFIG_NUM", "0");
		v.put("TOTAL_WEBSERVER_SELECTED", "1");
		v.put("AGENT_CONFIG_OBJ", "\"agent1\"");
		v.put("SSL_1_BASIC", "Basic over SSL");
		v.put("SSL_1_BASIC_SELECTED", "1");
		Map<String, Object> out = RunCustomCode.run(v, DetermineCurrentWSInstance.class.getName(),
			SetCurrentWSInstance.class.getName(), WAWSSummary.class.getName());

		assertEquals("apache", out.get("CURRENT_CONFIG_TYPE"));
		assertEquals("Apache 2.4.6", out.get("CURRENT_CONFIG_DISPLAY_NAME"));
		assertEquals("1", out.get("CURRENT_CONFIG_NUM"));
		assertEquals("false", out.get("MORE_WEBSERVER_TO_CONFIG"));
		WebServer apache = (WebServer) ((ArrayList<?>) out.get("WEBSERVER_ARRAY_LIST")).get(0);
		assertEquals("agent1", apache.agentConfig.getConfigObject());
		assertEquals("Basic over SSL", apache.agentConfig.getSSL());
		assertTrue(apache.alreadyConfigured());
		String summary = (String) out.get("TOTAL_CONFIG_SUMMARY");
		// The expected summary starts with the header, then the server type heading, the display
		// name and the agent config's own summary; startsWith allows more text after it.
		assertTrue(summary.startsWith("Configure the following webserver(s):\n  Apache Server:\n    Apache 2.4.6\n" + apache.agentConfig.summary()), summary);
	}

	@Test
	void configuresEachOfTwoServersSharingADisplayName() throws Exception
	{
		ArrayList<WebServerInterface> list = apacheSelected();
		// Both servers have the display name "Apache 2.4.6", so the second one being configured
		// shows it is not skipped as a repeat of the first.
		list.addAll(apacheSelected());
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("WEBSERVER_ARRAY_LIST", list);
		v.put("CURRENT_CONFIG_NUM", "0");
		v.put("TOTAL_WEBSERVER_SELECTED", "2");
		v.put("AGENT_CONFIG_OBJ", "agent1");
		String determine = DetermineCurrentWSInstance.class.getName(), set = SetCurrentWSInstance.class.getName();
		// One determine and set pair per selected server: two servers need two pairs before
		// MORE_WEBSERVER_TO_CONFIG is false.
		Map<String, Object> out = RunCustomCode.run(v, determine, set, determine, set);
		assertTrue(list.get(1).alreadyConfigured());
		assertEquals("false", out.get("MORE_WEBSERVER_TO_CONFIG"));
	}

	@Test
	void tellsWhetherIisAloneIsSelected() throws Exception
	{
		ArrayList<WebServerInterface> list = apacheSelected();
		IISWebServer iis = new IISWebServer("8.5", "/opt/wa/bin/IIS");
		iis.setSelectedWebServer(true);
		// IIS goes first in the list and Apache second, and both are selected.
		list.add(0, iis);
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("WEBSERVER_ARRAY_LIST", list);
		Map<String, Object> out = RunCustomCode.run(v, CheckIISSelected.class.getName(), CheckOnlyIISSelected.class.getName());
		assertEquals("true", out.get("IS_IIS_SELECTED"));
		assertEquals("false", out.get("ONLY_IIS_SELECTED"));

		list.get(1).setSelectedWebServer(false);
		// With Apache deselected, IIS is the only selected server, so only CheckOnlyIISSelected
		// needs to run again.
		out = RunCustomCode.run(v, CheckOnlyIISSelected.class.getName());
		assertEquals("true", out.get("ONLY_IIS_SELECTED"));
	}

	@Test
	void silentInstallSelectsTheServerNamedInTheProperty() throws Exception
	{
		ArrayList<WebServerInterface> list = apacheSelected();
		list.get(0).setSelectedWebServer(false);
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("WEBSERVER_ARRAY_LIST", list);
		// A type name and a config path separated by a comma select the server with that path.
		v.put("WEB_SERVER_INFO", "Apache,/etc/httpd/conf");
		RunCustomCode.run(v, ParseWebServerInfo.class.getName());
		assertTrue(list.get(0).isSelected());

		// The server's own serialize(",", null) form is accepted too, and the config path survives
		// the round trip.
		v.put("WEB_SERVER_INFO", ((WebServer) list.get(0)).serialize(",", null));
		RunCustomCode.run(v, ParseWebServerInfo.class.getName());
		assertEquals("/etc/httpd/conf", list.get(0).getServerConfigPath());
	}
}
