package com.talbevel.brlib.utilities.file;

import static com.talbevel.brlib.utilities.file.Sample.lines;
import static com.talbevel.brlib.utilities.file.Sample.list;
import static com.talbevel.brlib.utilities.file.Sample.vars;
import static host.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.brlib.utilities.webservers.ApacheWebServer;

import host.RunCustomCode;

/** Put agent environment into Oracle HTTP Server's process-manager config (a library: run inside a launcher run). */
class OpmnTest
{
	@TempDir
	File dir;

	@Test
	void addsTheEnvironmentLineBelowTheSyntaxExample() throws Exception
	{
		File conf = new File(dir, "ohs/conf");
		File props = write(new File(conf, "ohs.plugins.nodemanager.properties"), "# environment[.append][.<order>].<name> = <value>", "#example", "X=1", "environment.NETE_WA_ROOT = /old");
		// The code writes its scratch file C:\temp.xml (a relative name off Windows): remove it after.
		File scratch = new File("C:\\temp.xml");
		boolean existed = scratch.exists();
		try
		{
			RunCustomCode.run(vars());
			assertEquals(0, ModifyOpmnXML.configure(new ArrayList<String>(list("environment.NETE_WA_ROOT = /opt/wa")),
					new ApacheWebServer("Oracle HTTP Server 12.1", "OHS", "12.1", conf.getPath())));
		}
		finally
		{
			if (!existed)
				scratch.delete();
		}
		assertEquals(list("# environment[.append][.<order>].<name> = <value>", "#example", "environment.NETE_WA_ROOT = /opt/wa", "X=1"), lines(props));
	}
}
