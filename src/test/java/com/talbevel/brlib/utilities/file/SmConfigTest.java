/*
 * Tests for the installer actions that edit SiteMinder files, run through RunCustomCode with a
 * variable map against files written in a JUnit temp folder. The first test reads and then
 * rewrites a subkey in an sm.registry found under NETE_PS_ROOT/registry. The second adds
 * policy-server lines to SmHost.conf and rotates its backups. Where several action names are
 * passed in one call they run in the given order on the same map.
 */
package com.talbevel.brlib.utilities.file;

import static com.talbevel.brlib.utilities.file.Sample.lines;
import static com.talbevel.brlib.utilities.file.Sample.list;
import static com.talbevel.brlib.utilities.file.Sample.vars;
import static host.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;

/** Read or set a subkey in sm.registry; add failover policy servers to SmHost.conf, rotate its backup. */
class SmConfigTest
{
	/**
	 * JUnit gives each test a fresh folder here, so registry and conf files never carry over
	 * between tests.
	 */
	@TempDir
	File dir;

	@Test
	void readsAndSetsASubkeyUnderAKey() throws Exception
	{
		// A ServerName line sits both before and after the \Ds= key line, so the read returning
		// host1 shows the subkey is looked up below the key, not from the top of the file.
		File registry = write(new File(dir, "registry/sm.registry"), "ServerName=     other;   REG_SZ", "\\Ds=   ;  REG_NONE", "ServerName=     host1;   REG_SZ");
		Map<String, Object> vars = vars("NETE_PS_ROOT", dir, "SMREGISTRY_KEY", "\\Ds=", "SMREGISTRY_SUBKEY", "ServerName",
				"SMREGISTRY_SUBKEY_VALUE", "host2", "SMREGISTRY_SUBKEY_VALUE_TYPE", "REG_SZ");
		assertEquals("host1", RunCustomCode.run(vars, ReadKeyValueFromSmRegistry.class.getName()).get("CC_VALUE_FROM_REGISTRY"));
		RunCustomCode.run(vars, ModifySmRegistry.class.getName());
		// Only the subkey after the key is rewritten, with its own padding before REG_SZ; the
		// earlier "other" line is left as it was.
		assertEquals(list("ServerName=     other;   REG_SZ", "\\Ds=   ;  REG_NONE", "ServerName=     host2;                 REG_SZ"), lines(registry));

		// Here the line right after \Ds= is another key, \Other=, and the only ServerName belongs
		// to that key.
		File second = write(new File(dir, "b/registry/sm.registry"), "\\Ds=   ;  REG_NONE", "\\Other=   ;  REG_NONE", "ServerName=     host1;   REG_SZ");
		// The same map is reused and only the root moves to folder b, so the key, subkey and new
		// value stay as set above.
		vars.put("NETE_PS_ROOT", new File(dir, "b").getPath());
		// The empty result shows the lookup stops at the next key line and does not reach the
		// ServerName under \Other=.
		assertEquals("", RunCustomCode.run(vars, ReadKeyValueFromSmRegistry.class.getName()).get("CC_VALUE_FROM_REGISTRY"));
		RunCustomCode.run(vars, ModifySmRegistry.class.getName());
		// With no subkey under the key, the modify step inserts a new ServerName line directly
		// after \Ds= and leaves host1 under \Other= alone.
		assertEquals(list("\\Ds=   ;  REG_NONE", "ServerName=     host2;                 REG_SZ", "\\Other=   ;  REG_NONE", "ServerName=     host1;   REG_SZ"), lines(second));
	}

	@Test
	void addsPolicyServersAndRotatesTheBackup() throws Exception
	{
		File conf = write(new File(dir, "SmHost.conf"), "hostname=\"h\"", "policyserver=\"192.0.2.1,44441,44442,44443\"", "requesttimeout=\"60\"");
		write(new File(dir, "SmHost.conf.bk"), "old");
		write(new File(dir, "SmHost.conf.bk1"), "older");
		Map<String, Object> vars = vars("SM_HOST_FILENAME_LOCATION", conf, "IPADDRESS_VECTOR", new Vector<String>(Arrays.asList("192.0.2.1", "192.0.2.2")));
		RunCustomCode.run(vars, ModifySmHostConf.class.getName(), MoveSmHostConf.class.getName());
		// The new line copies the three ports of the existing entry and goes right after it, ahead
		// of requesttimeout.
		assertEquals(list("hostname=\"h\"", "policyserver=\"192.0.2.1,44441,44442,44443\"", "policyserver=\"192.0.2.2,44441,44442,44443\"", "requesttimeout=\"60\""), lines(conf));
		assertFalse(new File(dir, "SmHost.conf.bk").exists());
		// The old .bk content "old" ends up in .bk2, and .bk no longer exists once the backups are
		// rotated.
		assertEquals(list("old"), lines(new File(dir, "SmHost.conf.bk2")));
	}
}
