/*
 * Checks the IIS installer actions by passing a variables map and action class names to
 * RunCustomCode.run, then inspecting the returned variables, the site and server objects, and the
 * WebAgent.conf files written. The class-wide setup loads an in-memory registry whose IIS install
 * path is a temp folder, and the teardown reloads the registry from a file that was never created.
 * All three tests share that one static temp folder, so the Bin/IIS, iis10 and x86 outputs sit
 * side by side in it.
 */
package com.talbevel.webagent.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.brlib.utilities.webservers.IISWebServer;
import com.talbevel.brlib.utilities.webservers.VirtualSite;
import com.talbevel.brlib.utilities.webservers.webagent.AgentConfig;

import host.MemoryRegistry;
import host.RunCustomCode;

/**
 * IIS. appcmd, icacls and cmd exist only on Windows, so here the site
 * discovery finds no sites and the commands run to no effect; what the code decides is still checked.
 */
class IisTest
{
	@TempDir
	static Path dir;

	/** IISUtility reads the IIS folder from the registry when it loads. */
	@BeforeAll
	static void iisInTheRegistry() throws Exception
	{
		// The folder must exist before its path is written into the registry as the InstallPath
		// value.
		Path inetsrv = Files.createDirectories(dir.resolve("inetsrv"));
		Path registry = dir.resolve("registry.txt");
		// A key header followed by name=type:value lines, which MemoryRegistry.load reads; the two
		// version values make this IIS 8.0.
		Files.write(registry, ("[HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters]\nInstallPath=sz:" + inetsrv
			+ "\nMajorVersion=dword:8\nMinorVersion=dword:0\n").getBytes());
		MemoryRegistry.load(registry.toFile());
	}

	@AfterAll
	static void emptyRegistry() throws Exception
	{
		// Reloads from a path that was never created, replacing the IIS entries loaded in
		// iisInTheRegistry for whatever runs after this class.
		MemoryRegistry.load(dir.resolve("none").toFile());
	}

	/**
	 * Every site built here is selected, and only the configured flag varies; both sites in
	 * siteFlagsFollowTheSiteList pass true.
	 */
	static VirtualSite site(String name, boolean configured)
	{
		VirtualSite site = new VirtualSite(name);
		site.setConfigured(configured);
		site.setSelectedSite(true);
		return site;
	}

	@Test
	void siteFlagsFollowTheSiteList() throws Exception
	{
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("VIRTUAL_SITE_ARRAY_LIST", new ArrayList<VirtualSite>(Arrays.asList(site("A", true), site("B", true))));
		v.put("IIS_VERSION", "8.0");
		Map<String, Object> out = RunCustomCode.run(v, IsConfiguredSitesExists.class.getName(), WriteConfiguredSiteDetails.class.getName(),
			CheckIsSiteSelected.class.getName(), CheckIsAnySiteExists.class.getName());
		assertEquals("true", out.get("CONFIGURED_SITE_EXISTS"));
		// Each configured site name is followed by a comma, in list order, so sites A and B give
		// "A,B," with a trailing comma.
		assertEquals("A,B,", out.get("SITE_NAMES"));
		assertEquals("true", out.get("IS_ANY_SITE_SELECTED"));
		// This is false even though two sites are in VIRTUAL_SITE_ARRAY_LIST, so
		// CheckIsAnySiteExists does not take its answer from that list.
		assertEquals("false", out.get("IS_ANY_SITE_EXISTS"));

		v.put("SITES_TO_BE_CONFIGURE", "A");
		// The expected list is empty even though site A, the one named here, was in the list
		// passed in.
		out = RunCustomCode.run(v, SiteParserForSilentMode.class.getName());
		assertEquals(new ArrayList<Object>(), out.get("VIRTUAL_SITE_ARRAY_LIST"));
	}

	@Test
	void aSelectedSiteIsConfiguredInIis7AndTheDefaultWebSiteIsRepointedAfterAnUpgrade() throws Exception
	{
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("INSTALL_PATH", dir.toString());
		// Points at a folder other than INSTALL_PATH, which is the upgrade case in which the
		// Default Web Site is repointed.
		v.put("ORIGINAL_INSTALL_LOCATION", dir.resolve("old").toString());
		v.put("SM_HOST_IS_REGISTERED", "false");
		v.put("IIS_INSTALL_PATH", dir.resolve("inetsrv").toString());
		Map<String, Object> out = RunCustomCode.run(v, ConfigureDefaultWebSite.class.getName(), CheckAspNetCgiIsapiFilterEnabled.class.getName());
		List<?> sites = (List<?>) out.get("VIRTUAL_SITE_ARRAY_LIST");
		assertEquals(1, sites.size());
		VirtualSite site = (VirtualSite) sites.get(0);
		assertEquals("Default Web Site", site.getSiteName());
		IISWebServer iis = (IISWebServer) ((List<?>) out.get("WEBSERVER_ARRAY_LIST")).get(0);
		// The server's config path comes from INSTALL_PATH: the temp folder plus Bin/IIS.
		assertEquals(dir.resolve("Bin/IIS").toString(), iis.getServerConfigPath());
		assertTrue(iis.isSelected());

		// doConfiguration needs the agent config to be set first, because its object name is what
		// ends up in the written WebAgent.conf.
		site.setPipeLineMode("Integrated");
		iis.agentConfig = new AgentConfig("agent1", "cert");
		// The list is a copy, but it holds the same VirtualSite object, so the configured flag set
		// by doConfiguration can be read through site.
		new ConfigureIIS7().doConfiguration(iis, new ArrayList<Object>(sites));
		assertTrue(site.alreadyConfigured());
		// The file is written into the server config path checked above, and the agent config
		// object name is quoted.
		assertTrue(Files.readAllLines(dir.resolve("Bin/IIS/WebAgent.conf")).contains("AgentConfigObject=\"agent1\""));
	}

	@Test
	void iis10GetsTheFrameworkLinesInBothWebAgentConfs() throws Exception
	{
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("INSTALL_PATH", dir.toString());
		v.put("INSTALL_PATH_32", dir.resolve("x86").toString());
		v.put("SUPPORT_32_64_BOTH", "true");
		v.put("LIB_EXT", ".dll");
		// No action names are given; the run only hands these variables to the installer state
		// that ConfigureIIS7 reads next.
		RunCustomCode.run(v);
		IISWebServer iis = new IISWebServer("10.0", dir.resolve("iis10").toString());
		iis.agentConfig = new AgentConfig("agent10");
		new ConfigureIIS7().doConfiguration(iis, new ArrayList<Object>());
		// The LoadPlugin path is INSTALL_PATH + "/bin/libHttpPlugin" + LIB_EXT; because
		// SUPPORT_32_64_BOTH is true, a second file under INSTALL_PATH_32/bin/IIS gets the same
		// line built from INSTALL_PATH_32.
		assertTrue(Files.readAllLines(dir.resolve("iis10/WebAgent.conf")).contains("LoadPlugin=\"" + dir + "/bin/libHttpPlugin.dll\""));
		assertTrue(Files.readAllLines(dir.resolve("x86/bin/IIS/WebAgent.conf")).contains("LoadPlugin=\"" + dir + "/x86/bin/libHttpPlugin.dll\""));
	}
}
