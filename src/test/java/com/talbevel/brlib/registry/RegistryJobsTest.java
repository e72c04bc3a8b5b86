/*
 * Runs the registry actions against MemoryRegistry, an in-memory registry loaded from a text file.
 * In that file each bracketed key line is followed by value lines of the form name=type:data. Each
 * test writes the file into the TempDir, loads it, and runs actions through RunCustomCode with
 * variables from TestFiles.vars. It then inspects keys and values directly. After every test a
 * path that does not exist is loaded, so no content carries over to the next test.
 */
package com.talbevel.brlib.registry;

import static host.TestFiles.vars;
import static host.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.MemoryRegistry;
import host.RunCustomCode;

/** The registry jobs, each run on registry content loaded before the run. */
class RegistryJobsTest
{
	/**
	 * Registry keys carry this hive prefix. Some actions take the full path in their variables,
	 * while others take only the path below the hive, as the calls below show.
	 */
	private static final String HKLM = "HKEY_LOCAL_MACHINE\\";

	@TempDir
	Path dir;

	private void registry(String... lines) throws Exception
	{
		MemoryRegistry.load(write(dir.resolve("registry.txt"), lines).toFile());
	}

	@AfterEach
	void emptyTheRegistry() throws Exception
	{
		MemoryRegistry.load(dir.resolve("none").toFile());
	}

	private static Object data(String key, String value)
	{
		MemoryRegistry.Key k = MemoryRegistry.key(HKLM + key);
		// Returns null for a missing key or a missing value, so deletions can be asserted without
		// a separate key check. Otherwise it returns the stored data, which is a String array for
		// a multi value.
		return k == null || k.values.get(value) == null ? null : k.values.get(value).data;
	}

	@Test
	void readsAValueIntoAVariable() throws Exception
	{
		// Multi-value items are written with | between them. The next lines expect them read back
		// joined by ;.
		registry("[" + HKLM + "SOFTWARE\\Acme\\App]", "Path=sz:C:\\acme", "Args=multi:a|b", "Blob=binary:6869");
		Map<String, Object> out = RunCustomCode.run(vars("CC_KEY_NAME", "SOFTWARE\\Acme\\App", "CC_STRING_VALUE", "Path"), GetStringFromRegEntry.class.getName());
		assertEquals("true", out.get("IS_KEY_EXISTS"));
		assertEquals("C:\\acme", out.get("CC_DATA"));
		assertEquals("a;b", RunCustomCode.run(vars("CC_KEY_NAME", "SOFTWARE\\Acme\\App", "CC_STRING_VALUE", "Args"), GetStringFromRegEntry.class.getName()).get("CC_DATA"));
		assertEquals("a;b", RunCustomCode.run(vars("CC_KEY_NAME", "SOFTWARE\\Acme\\App", "CC_STRING_VALUE", "Args"), GetRegEntryFromRegEdit.class.getName()).get("CC_DATA"));
		assertEquals("hi", RunCustomCode.run(vars("CC_KEY_NAME", "SOFTWARE\\Acme\\App", "CC_STRING_VALUE", "Blob"), GetRegEntryFromRegEdit.class.getName()).get("CC_DATA"));
		// A missing key sets IS_KEY_EXISTS to false and leaves CC_DATA unset.
		out = RunCustomCode.run(vars("CC_KEY_NAME", "SOFTWARE\\Acme\\None", "CC_STRING_VALUE", "Path"), GetRegEntryFromRegEdit.class.getName());
		assertEquals("false", out.get("IS_KEY_EXISTS"));
		assertNull(out.get("CC_DATA"));
	}

	@Test
	void writesValues() throws Exception
	{
		String[] content = {"[" + HKLM + "SOFTWARE\\Acme]", "Dirs=sz:A", "Deps=multi:a|b"};
		// Index 3 holds the entry name and index 7 the SM_PS_DD_NOT_INSTALLED value; both are
		// changed in place between the runs below.
		String[] add = {"CC_REG_KEY", HKLM + "SOFTWARE\\Acme", "CC_REG_ENTRY", "Dirs", "CC_STRING", "B", "SM_PS_DD_NOT_INSTALLED", "true"};
		registry(content);
		// With the flag true, the string is appended to the existing A, giving AB.
		RunCustomCode.run(vars(add), AddStringToRegEntry.class.getName());
		assertEquals("AB", data("SOFTWARE\\Acme", "Dirs"));
		registry(content);
		add[7] = "false";
		// With the flag false, the existing data is replaced, giving B. The reload just above
		// restores A first, so the result is not built on AB.
		RunCustomCode.run(vars(add), AddStringToRegEntry.class.getName());
		assertEquals("B", data("SOFTWARE\\Acme", "Dirs"));
		add[3] = "New";
		add[7] = "true";
		// An entry that does not exist yet is created holding only the string.
		RunCustomCode.run(vars(add), AddStringToRegEntry.class.getName());
		assertEquals("B", data("SOFTWARE\\Acme", "New"));

		// The new item is added at the end of the multi value's array.
		RunCustomCode.run(vars("CC_KEY_NAME", "SOFTWARE\\Acme", "CC_STRING_VALUE", "Deps", "CC_DATA", "c"), AddStringToMultiStringRegEntry.class.getName());
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList((String[]) data("SOFTWARE\\Acme", "Deps")));
		RunCustomCode.run(vars("CC_WIN_REG_KEY", "SOFTWARE\\Acme\\Set", "KEY_NAME", "Home", "VALUE", "/opt/acme"), SetStringAtInstall.class.getName());
		assertEquals("/opt/acme", data("SOFTWARE\\Acme\\Set", "Home"));
	}

	@Test
	void deletesKeysAtInstallOrUninstall() throws Exception
	{
		registry("[" + HKLM + "SOFTWARE\\Acme\\A]", "[" + HKLM + "SOFTWARE\\Acme\\B]", "[" + HKLM + "SOFTWARE\\Acme\\C]", "[" + HKLM + "SOFTWARE\\Acme\\C\\Sub]",
				"[" + HKLM + "SOFTWARE\\Acme\\D]", "V=sz:1", "W=sz:2");
		File list = dir.resolve("keys.txt").toFile();
		Files.write(list.toPath(), Arrays.asList("SOFTWARE\\Acme\\A", "SOFTWARE\\Acme\\B"));
		// Each line of the text file names one key below the hive to delete.
		RunCustomCode.run(vars("CC_TEXT_FILE", list.getPath()), DeleteKeysInList.class.getName());
		assertNull(MemoryRegistry.key(HKLM + "SOFTWARE\\Acme\\A"));
		assertNull(MemoryRegistry.key(HKLM + "SOFTWARE\\Acme\\B"));
		RunCustomCode.run(vars("CC_WIN_REG_KEY", "SOFTWARE\\Acme\\D", "CC_WIN_REG_VALUE", "V"), DeleteValueUnderKey.class.getName());
		assertEquals(null, data("SOFTWARE\\Acme\\D", "V"));
		assertEquals("2", data("SOFTWARE\\Acme\\D", "W"));
		// The uninstall: prefix runs the class in the uninstall phase. Key C has a subkey and is
		// still removed.
		RunCustomCode.run(vars("CC_WIN_REG_KEY_NEW", "SOFTWARE\\Acme\\C"), "uninstall:" + UninstallWinRegKeyPath.class.getName());
		assertNull(MemoryRegistry.key(HKLM + "SOFTWARE\\Acme\\C"));

		Map<String, Object> acme = vars("CC_WIN_REG_KEY", "SOFTWARE\\Acme");
		RunCustomCode.run(acme, UninstallWinRegKey.class.getName());
		// At install time UninstallWinRegKey leaves the key in place. Only the uninstall-phase run
		// on the next line deletes it, and the parent SOFTWARE stays.
		assertNotNull(MemoryRegistry.key(HKLM + "SOFTWARE\\Acme"));
		RunCustomCode.run(acme, UninstallWinRegKey.class.getName(), "uninstall:" + UninstallWinRegKey.class.getName());
		assertNull(MemoryRegistry.key(HKLM + "SOFTWARE\\Acme"));
		assertNotNull(MemoryRegistry.key(HKLM + "SOFTWARE"));
	}

	@Test
	void registersTheOdbcDataSource() throws Exception
	{
		registry();
		// The first key holds the data source's own settings; the second lists data source names.
		String dsn = "SOFTWARE\\ODBC\\ODBC.INI\\SmDSN", sources = "SOFTWARE\\ODBC\\ODBC.INI\\ODBC Data Sources";
		RunCustomCode.run(vars("CC_REG_KEY_SQL", dsn, "CC_REG_KEY_DSN", sources, "PARAM_DSN", "SmDSN", "PARAM_DRIVER", "C:\\odbc\\sqlsrv.dll",
				"PARAM_DB_SERVER", "db1", "PARAM_DB_PORT", "1433", "PARAM_DB", "smdb", "PARAM_UID", "sa"), AddSqlServerRegistryEntries.class.getName());
		assertEquals("C:\\odbc\\sqlsrv.dll", data(dsn, "Driver"));
		assertEquals("No", data(dsn, "QuoteID"));
		assertEquals("smdb", data(dsn, "Database"));
		// Server joins the host and port with a comma, as in db1,1433. QuoteID is fixed at No, and
		// the name is listed under the sources key with a fixed driver description.
		assertEquals("db1,1433", data(dsn, "Server"));
		assertEquals("sa", data(dsn, "LastUser"));
		assertEquals("SiteMinder SQL Server Wire Protocol", data(sources, "SmDSN"));
	}
}
