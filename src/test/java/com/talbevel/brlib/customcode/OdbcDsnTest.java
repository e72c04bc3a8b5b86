package com.talbevel.brlib.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;

/** CC-14: an ODBC data source on Unix, written from the template, patched on upgrade and read back. */
class OdbcDsnTest
{
	private static final String TEMPLATE = "SiteMinder Data Source";

	@TempDir
	File root;

	@Test
	void createsPatchesAndReadsADataSource() throws Exception
	{
		Vars.write(new File(root, "ca_ps_env.ksh"), "NETE_PS_ROOT=" + root + "; export NETE_PS_ROOT");
		Vars.write(new File(root, "db/sqlserverwire.ini"), "[ODBC Data Sources]", TEMPLATE + "=SQL Server Wire Protocol", "", "[" + TEMPLATE + "]",
			"Driver=/opt/ps/odbc/lib/NSsqls27.so", "Description=SQL Server Wire Protocol", "Database=", "Address=", "LogonID=", "", "[ODBC]", "Trace=0",
			"InstallDir=/opt/ps/odbc");
		File ini = Vars.write(new File(root, "db/system_odbc.ini"), "[ODBC Data Sources]", TEMPLATE + "=SQL Server Wire Protocol", "OraDSN=Oracle Wire Protocol", "",
			"[" + TEMPLATE + "]", "Driver=/opt/ps/odbc/lib/NSsqls27.so", "", "[OraDSN]", "Driver=/opt/ps/odbc/lib/NSora27.so", "Description=Oracle", "",
			"[ODBC]", "InstallDir=/opt/ps/odbc");
		Map<String, Object> out = RunCustomCode.run(Vars.of("NETE_PS_ROOT", root.getPath(), "PARAM_DSN", "SmDSN", "PARAM_DBTYPE", "DB_MSSQL", "PARAM_DB_SERVER", "db1",
			"PARAM_DB_PORT", "1433", "PARAM_DB", "smdb", "PARAM_UID", "sa", "CC_DSN_ROOT_KEY", "SmDSN", "CC_DSN_KEY", "Address"),
			CreateDSNOnUnix.class.getName(), ReadDSNOnUnix.class.getName());
		List<String> lines = Files.readAllLines(ini.toPath());
		assertTrue(lines.containsAll(Arrays.asList("SmDSN=SQL Server Wire Protocol", "OraDSN=Oracle Wire Protocol", "[SmDSN]", "Database=smdb",
			"Address=db1,1433", "LogonID=sa", "[OraDSN]", "[ODBC]", "InstallDir=/opt/ps/odbc")), lines.toString());
		assertFalse(Vars.read(ini).contains(TEMPLATE), lines.toString());
		assertEquals("db1,1433", out.get("CC_DSN_KEY_VALUE"));

		// On upgrade the Oracle section gains EnableNcharSupport=0, once.
		for (int i = 0; i < 2; i++)
			RunCustomCode.run(Vars.of("NETE_PS_ROOT", root.getPath(), "INSTALL_TYPE", "UPGRADE"), ModifyINIFileOnUnix.class.getName());
		lines = Files.readAllLines(ini.toPath());
		assertEquals(lines.indexOf("Description=Oracle") + 1, lines.indexOf("EnableNcharSupport=0"));
		assertEquals(lines.indexOf("EnableNcharSupport=0"), lines.lastIndexOf("EnableNcharSupport=0"));
	}
}
