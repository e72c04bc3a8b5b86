/*
 * Checks the ODBC data-source actions by building their input files or registry keys, running them
 * through RunCustomCode and inspecting what they leave behind. On Unix a temporary root holds an
 * environment script, a driver template and system_odbc.ini. Creation and read-back run in one
 * call, then the upgrade patch runs twice to show its line is added once. On Windows an in-memory
 * registry is loaded from a text file, the driver rename and the 32-bit export run in turn, and
 * the registry is reloaded in a finally block.
 */
package com.talbevel.brlib.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.MemoryRegistry;
import host.RunCustomCode;
import host.TestFiles;

/** ODBC data sources: on Unix (written from the template, patched on upgrade, read back), moved to the new driver on Windows. */
class OdbcDsnTest
{
	/**
	 * Maker name, prefixed to the product's driver descriptions in the registry data and to the
	 * template data-source name.
	 */
	private static final String MAKER = "SiteMinder";
	/**
	 * Template data-source name present in both ini files; creation must rename it, so the first
	 * test checks it appears nowhere afterwards.
	 */
	private static final String TEMPLATE = MAKER + " Data Source";

	/**
	 * Fresh directory per test, passed to the actions as NETE_PS_ROOT and holding
	 * db/system_odbc.ini.
	 */
	@TempDir
	File root;

	@Test
	void createsPatchesAndReadsADataSource() throws Exception
	{
		TestFiles.write(new File(root, "ca_ps_env.ksh"), "NETE_PS_ROOT=" + root + "; export NETE_PS_ROOT");
		TestFiles.write(new File(root, "db/sqlserverwire.ini"), "[ODBC Data Sources]", TEMPLATE + "=SQL Server Wire Protocol", "", "[" + TEMPLATE + "]",
			"Driver=/opt/ps/odbc/lib/NSsqls27.so", "Description=SQL Server Wire Protocol", "Database=", "Address=", "LogonID=", "", "[ODBC]", "Trace=0",
			"InstallDir=/opt/ps/odbc");
		File ini = TestFiles.write(new File(root, "db/system_odbc.ini"), "[ODBC Data Sources]", TEMPLATE + "=SQL Server Wire Protocol", "OraDSN=Oracle Wire Protocol", "",
			"[" + TEMPLATE + "]", "Driver=/opt/ps/odbc/lib/NSsqls27.so", "", "[OraDSN]", "Driver=/opt/ps/odbc/lib/NSora27.so", "Description=Oracle", "",
			"[ODBC]", "InstallDir=/opt/ps/odbc");
		// Server and port join into one Address value: db1 and 1433 give Address=db1,1433, which
		// the read step returns by looking up key Address in section SmDSN.
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("NETE_PS_ROOT", root.getPath(), "PARAM_DSN", "SmDSN", "PARAM_DBTYPE", "DB_MSSQL", "PARAM_DB_SERVER", "db1",
			"PARAM_DB_PORT", "1433", "PARAM_DB", "smdb", "PARAM_UID", "sa", "CC_DSN_ROOT_KEY", "SmDSN", "CC_DSN_KEY", "Address"),
			CreateDSNOnUnix.class.getName(), ReadDSNOnUnix.class.getName());
		List<String> lines = Files.readAllLines(ini.toPath());
		assertTrue(lines.containsAll(Arrays.asList("SmDSN=SQL Server Wire Protocol", "OraDSN=Oracle Wire Protocol", "[SmDSN]", "Database=smdb",
			"Address=db1,1433", "LogonID=sa", "[OraDSN]", "[ODBC]", "InstallDir=/opt/ps/odbc")), lines.toString());
		// The template name must be gone from the whole file, from the data-source list as well as
		// from the section header.
		assertFalse(TestFiles.read(ini).contains(TEMPLATE), lines.toString());
		assertEquals("db1,1433", out.get("CC_DSN_KEY_VALUE"));

		// On upgrade the Oracle section gains EnableNcharSupport=0, once.
		for (int i = 0; i < 2; i++)
			RunCustomCode.run(TestFiles.vars("NETE_PS_ROOT", root.getPath(), "INSTALL_TYPE", "UPGRADE"), ModifyINIFileOnUnix.class.getName());
		lines = Files.readAllLines(ini.toPath());
		// Description=Oracle is the last key of [OraDSN] before its blank line, so the new line is
		// expected directly after it, inside that section.
		assertEquals(lines.indexOf("Description=Oracle") + 1, lines.indexOf("EnableNcharSupport=0"));
		// Equal first and last index means a single occurrence even after two upgrade runs.
		assertEquals(lines.indexOf("EnableNcharSupport=0"), lines.lastIndexOf("EnableNcharSupport=0"));
	}

	@Test
	void addsNcharSupportInsideASectionWhoseHeaderNamesTheDriver() throws Exception
	{
		File ini = TestFiles.write(new File(root, "db/system_odbc.ini"), "[ODBC]", "Trace=0", "", "[NSora]", "Driver=/x/NSora27.so", "", "[Other]", "A=1");
		RunCustomCode.run(TestFiles.vars("NETE_PS_ROOT", root.getPath(), "INSTALL_TYPE", "UPGRADE"), ModifyINIFileOnUnix.class.getName());
		List<String> lines = Files.readAllLines(ini.toPath());
		// The line goes right after the section's last key, not into [Other] further down.
		assertEquals(lines.indexOf("Driver=/x/NSora27.so") + 1, lines.indexOf("EnableNcharSupport=0"), lines.toString());
		assertEquals(lines.indexOf("EnableNcharSupport=0"), lines.lastIndexOf("EnableNcharSupport=0"), lines.toString());
	}

	@Test
	void movesWindowsDataSourcesToTheNewDriver() throws Exception
	{
		String odbc = "HKEY_LOCAL_MACHINE\\SOFTWARE\\ODBC\\ODBC.INI\\";
		String wow = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\ODBC\\ODBC.INI\\";
		MemoryRegistry.load(TestFiles.write(new File(root, "registry.txt"), "[" + odbc + "ODBC Data Sources]", "SmDSN=sz:" + MAKER + " Oracle Wire Protocol",
			"Other=sz:Other Driver", "[" + odbc + "SmDSN]", "Driver=sz:C:\\drv\\smora27.dll", "[" + odbc + "Other]", "Driver=sz:C:\\drv\\other27.dll",
			"[" + wow + "ODBC Data Sources]", "SsoDSN=sz:" + MAKER + " SQL Server Wire Protocol", "Other=sz:Other Driver"));
		try
		{
			RunCustomCode.run(TestFiles.vars("OLD_DRIVERVER_1", "27", "OLD_DRIVERVER_2", "26", "NEW_DRIVERVER", "28"), UpdateSMDSNNames.class.getName());
			// 27 in the file name becomes 28 for the data source listed with the maker's Oracle
			// driver.
			assertEquals("C:\\drv\\smora28.dll", MemoryRegistry.key(odbc + "SmDSN").values.get("Driver").text());
			// Left at 27 although its file name also holds 27, because its data source is listed
			// under a different driver name.
			assertEquals("C:\\drv\\other27.dll", MemoryRegistry.key(odbc + "Other").values.get("Driver").text());

			// The 32-bit view's data sources on the product's drivers are listed for re-import; one is listed for
			// deletion only once its export is read back (the per-DSN export runs regedit, which only Windows has).
			File master = new File(root, "master.reg");
			File delete = new File(root, "delete.reg");
			RunCustomCode.run(TestFiles.vars("ODBC_DSN_REG_FILE", master.getPath(), "USER_MAGIC_FOLDER_10", root.getPath(), "DELETE_ODBC_DSN_REG_SCRIPT", delete.getPath()),
				UpgradeSSODSN.class.getName());
			String header = "[" + wow + "ODBC Data Sources]";
			// Only SsoDSN is exported; Other, listed with a different driver, is not. The .reg
			// text quotes both name and value.
			assertEquals(header + "\n\"SsoDSN\"=\"" + MAKER + " SQL Server Wire Protocol\"\n", unicode(master));
			assertEquals("Windows Registry Editor Version 5.00\n" + header + "\n", unicode(delete));
		}
		finally
		{
			// Reloads the registry from a path that was never written, so later tests do not see
			// these keys.
			MemoryRegistry.load(new File(root, "none"));
		}
	}

	private static String unicode(File file) throws Exception
	{
		// The .reg files are read as UTF-16LE; the byte-order mark is dropped and CRLF line ends
		// become LF, so the expected text can use plain newlines.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_16LE).replace("\uFEFF", "").replace("\r\n", "\n");
	}
}
