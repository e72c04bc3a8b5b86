/*
 * Checks ModifyApachectl and ModifyApacheEnv, which add lines to scripts in Apache's bin folder.
 * Each test opens a launcher run first so the library calls can read variables. ModifyApacheEnv is
 * given a conf path with no bin folder beside it, so it has to find ps-env-setup.sh through
 * APACHE_BIN_DIR or, with that unset, return without aborting.
 */
package com.talbevel.brlib.utilities.file;

import static com.talbevel.brlib.utilities.file.Sample.lines;
import static com.talbevel.brlib.utilities.file.Sample.list;
import static com.talbevel.brlib.utilities.file.Sample.vars;
import static host.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.brlib.utilities.webservers.ApacheWebServer;

import host.RunCustomCode;

/** Put agent environment lines into Apache's bin scripts (libraries: run inside a launcher run). */
class ApacheScriptsTest
{
	@TempDir
	File dir;

	@Test
	void addsTheLinesAfterStatusurlAndAtTheTopOfTheEnvScript() throws Exception
	{
		File bin = new File(dir, "apache/bin");
		// The STATUSURL line is the anchor: the agent line is expected immediately after it,
		// before ULIMIT_MAX_FILES.
		File apachectl = write(new File(bin, "apachectl"), "#!/bin/sh", "STATUSURL=\"http://localhost:80/server-status\"", "ULIMIT_MAX_FILES=\"\"");
		File env = write(new File(bin, "ps-env-setup.sh"), "X=1");
		RunCustomCode.run(vars("APACHE_BIN_DIR", bin));
		String line = "LD_LIBRARY_PATH=/opt/wa/bin; export LD_LIBRARY_PATH";
		assertEquals(0, ModifyApachectl.configure(new ArrayList<String>(list(line)), new ApacheWebServer("2.4.1", new File(dir, "apache/conf").getPath())));
		assertEquals(list("#!/bin/sh", "STATUSURL=\"http://localhost:80/server-status\"", line, "ULIMIT_MAX_FILES=\"\""), lines(apachectl));
		// apachectl must be executable after the edit.
		assertTrue(apachectl.canExecute());
		// The config path has no bin folder beside it: $APACHE_BIN_DIR$ names it.
		assertEquals(0, ModifyApacheEnv.configure(new ArrayList<String>(list(". /opt/wa/ca_wa_env.sh")), new ApacheWebServer("2.4.1", new File(dir, "other/conf").getPath())));
		// In the env script the line goes at the very top, above the existing X=1.
		assertEquals(list(". /opt/wa/ca_wa_env.sh", "X=1"), lines(env));
	}

	@Test
	void envScriptWithNoBinFolderAndNoApacheBinDirDoesNotAbort() throws Exception
	{
		// An empty variable set means no APACHE_BIN_DIR; with no bin folder either, configure is
		// still expected to return 0.
		RunCustomCode.run(vars());
		assertEquals(0, ModifyApacheEnv.configure(new ArrayList<String>(list(". /opt/wa/ca_wa_env.sh")), new ApacheWebServer("2.4.1", new File(dir, "other/conf").getPath())));
	}
}
