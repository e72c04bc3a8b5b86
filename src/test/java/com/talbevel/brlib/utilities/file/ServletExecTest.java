/*
 * Checks the ServletExec jobs. ModifyClasspathpref and ModifyServletExecStartScript are called as
 * libraries after an empty launcher run and edit Classpath.pref and StartServletExec in the given
 * folder. ListSubFolders, run as a job, finds the start script inside an instance folder.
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

import host.RunCustomCode;

/** Configure ServletExec files (libraries, run inside a launcher run); find the instance. */
class ServletExecTest
{
	@TempDir
	File dir;

	@Test
	void appendsClasspathLinesAndSetsThePortAndClasspath() throws Exception
	{
		File pref = write(new File(dir, "Classpath.pref"), "/a.jar");
		File start = write(new File(dir, "StartServletExec"), "#!/bin/sh", "PORT=8888", "CLASSPATH=/se/lib/a.jar:/se/lib/b.jar", "$SENAME -port $PORT $SEOPTS\"");
		RunCustomCode.run(vars());
		// /a.jar is already in Classpath.pref, so only /x.jar is added.
		assertEquals(0, ModifyClasspathpref.configure(new ArrayList<String>(list("/a.jar", "/x.jar")), dir.getPath()));
		assertEquals(list("/a.jar", "/x.jar"), lines(pref));
		// A second run finds the added entries already there and does not repeat them.
		for (int run = 0; run < 2; run++)
			assertEquals(0, ModifyServletExecStartScript.configure(new ArrayList<String>(list("PORT=9999", "/wa/lib/sm.jar:/wa/lib/smi18n.jar", "-addl /wa/conf")), dir.getPath()));
		assertEquals(list("#!/bin/sh", "PORT=9999", "CLASSPATH=/se/lib/a.jar:/se/lib/b.jar:/wa/lib/sm.jar:/wa/lib/smi18n.jar", "$SENAME -port $PORT $SEOPTS -addl /wa/conf\""), lines(start));
		// The edited start script must be executable.
		assertTrue(start.canExecute());
	}

	@Test
	void findsTheInstanceFolderHoldingTheStartScript() throws Exception
	{
		write(new File(dir, "SE_1/StartServletExec.bat"), "");
		write(new File(dir, "OTHER/StartServletExec.bat"), "");
		// SE_1 matches the delimiter SE_ and OTHER does not; the result, the full path of the .bat
		// inside it, comes back in CC_SUB_FOLDER_DELIMITER.
		assertEquals(new File(dir, "SE_1/StartServletExec.bat").getPath(),
				RunCustomCode.run(vars("CC_ROOT_PATH", dir, "CC_FOLDER_DELIMITER", "SE_"), ListSubFolders.class.getName()).get("CC_SUB_FOLDER_DELIMITER"));
	}
}
