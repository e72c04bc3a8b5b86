/*
 * Runs file-editing jobs against product files written into a temporary folder, then compares the
 * files or the returned variables. Each test lays out the files where the job looks for them,
 * under NETE_PS_ROOT or NETE_PS_HOME, or passes their paths directly. It then reads the result
 * back with TestFiles.read or Properties.
 */
package com.talbevel.brlib.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;
import host.TestFiles;

/** Product files: hsmconfig, files in use, conapi.conf, property merge, ini into variables. */
class FilesTest
{
	@TempDir
	File dir;

	@Test
	void writesTheHsmConfig() throws Exception
	{
		// Only the three keys change; the comment line and the key order are kept, and the shared
		// library path is built from PARAM_HSM_CLIENT_PATH.
		File conf = TestFiles.write(new File(dir, "config/hsmconfig.properties"), "# HSM", "HSMEnabled=no", "SharedLibrary=", "Slot=0");
		RunCustomCode.run(TestFiles.vars("NETE_PS_ROOT", dir.getPath(), "PARAM_HSM_SLOT", "2", "PARAM_HSM_CLIENT_PATH", "/usr/safenet/lunaclient"),
			UpdateHSMProperties.class.getName());
		assertEquals("# HSM\nHSMEnabled=yes\nSharedLibrary=/usr/safenet/lunaclient/lib/libCryptoki2_64.so\nSlot=2\n", TestFiles.read(conf));
	}

	@Test
	void findsTheTestToolAndConsoleNotInUse() throws Exception
	{
		TestFiles.write(new File(dir, "Bin/smtest.exe"), "exe");
		File console = TestFiles.write(new File(dir, "Bin/smconsole.jar"), "jar");
		// FILE_LOCK goes in as true and comes back false when the file is not held open; both
		// files' contents are then checked to be unchanged.
		assertEquals("false", RunCustomCode.run(TestFiles.vars("NETE_PS_HOME", dir.getPath(), "FILE_LOCK", "true"), CheckSMTestTool.class.getName()).get("FILE_LOCK"));
		assertEquals("false", RunCustomCode.run(TestFiles.vars("NETE_PS_HOME", dir.getPath(), "FILE_LOCK", "true"), CheckSMManagementConsole.class.getName()).get("FILE_LOCK"));
		assertEquals("jar\n", TestFiles.read(console));
		assertEquals("exe\n", TestFiles.read(new File(dir, "Bin/smtest.exe")));
	}

	@Test
	void pointsConapiAtTheMonitoringHost() throws Exception
	{
		// allowRemote starts as true and port is absent; the job sets host and port from the OVM
		// variables, turns allowRemote off and leaves other keys alone.
		File conf = TestFiles.write(new File(dir, "config/conapi.conf"), "nete.conapi.service.monagn.host=localhost", "nete.conapi.service.monagn.allowRemote=true", "other=1");
		RunCustomCode.run(TestFiles.vars("OVM_HOSTNAME", "mon1", "OVM_MONITOR_PORT", "5555", "NETE_PS_ROOT", dir.getPath()), ConfigOVMonPS.class.getName());
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(conf))
		{
			p.load(in);
		}
		assertEquals("mon1", p.getProperty("nete.conapi.service.monagn.host"));
		assertEquals("5555", p.getProperty("nete.conapi.service.monagn.port"));
		assertEquals("false", p.getProperty("nete.conapi.service.monagn.allowRemote"));
		assertEquals("1", p.getProperty("other"));
	}

	@Test
	void mergesTheOldPropertiesIntoTheNewFile() throws Exception
	{
		// Each backup value is merged in: list keeps its own b,d and gains a and c without
		// repeating b, while flag takes the backup's true. Comments and order are kept, and lines
		// are written with CRLF.
		File newFile = TestFiles.write(new File(dir, "new.properties"), "first=1", "# note", "list=b,d", "flag=false");
		File backup = TestFiles.write(new File(dir, "old.properties"), "list=a,b,c", "flag=true");
		RunCustomCode.run(TestFiles.vars("BACKUP_PROPERTIES_FILE_PATH", backup.getPath(), "NEW_PROPERTIES_FILE_PATH", newFile.getPath()), MergePropertyFiles.class.getName());
		assertEquals("first=1\r\n# note\r\nlist=b,d,a,c\r\nflag=true\r\n", TestFiles.read(newFile));
	}

	@Test
	void mergeKeepsSpacedKeysLinesWithoutEqualsAndEscapedBackslashes() throws Exception
	{
		File newFile = TestFiles.write(new File(dir, "new.properties"), "port = 8080", "key value", "dir=C:\\\\dir");
		// The backup path names a file that does not exist, so only the rewrite of the new file is
		// checked: spaces around = are dropped, a line without = is kept as is, and the doubled
		// backslash survives.
		RunCustomCode.run(TestFiles.vars("BACKUP_PROPERTIES_FILE_PATH", new File(dir, "none").getPath(), "NEW_PROPERTIES_FILE_PATH", newFile.getPath()), MergePropertyFiles.class.getName());
		assertEquals("port=8080\r\nkey value\r\ndir=C:\\\\dir\r\n", TestFiles.read(newFile));
	}

	@Test
	void loadsAnIniFileIntoVariables() throws Exception
	{
		File ini = TestFiles.write(new File(dir, "component.ini"), "[agent]", "version=12.8", "path=/opt/wa");
		// The section name becomes a prefix: [agent] gives AGENT_EXIST, plus AGENT_VERSION and
		// AGENT_PATH from its upper-cased keys.
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("CC_FILE", ini.getPath()), SetComponetVariables.class.getName());
		assertEquals(true, out.get("AGENT_EXIST"));
		assertEquals("12.8", out.get("AGENT_VERSION"));
		assertEquals("/opt/wa", out.get("AGENT_PATH"));
	}
}
