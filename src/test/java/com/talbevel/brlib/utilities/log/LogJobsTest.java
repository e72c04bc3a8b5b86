/*
 * Tests three logging actions: LogIAWrapper appends a message to CURRENT_LOG_FILE, LogDate sets
 * TIMESTAMP, and UpdateComponentLog copies a component log's warnings and errors to printed
 * output. Only the log and its text are checked, each through one action run.
 */
package com.talbevel.brlib.utilities.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;
import host.TestFiles;

/** Appending to a log, the timestamp, copying a component log into the installer log. */
class LogJobsTest
{
	@Test
	void messageIsAppendedAtTheLevelOfItsKey(@TempDir File dir) throws Exception
	{
		File log = new File(dir, "br.log");
		// The log already has a line, so the append must keep it.
		Files.write(log.toPath(), "INFO : earlier\n".getBytes());
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("CURRENT_LOG_FILE", log.getPath());
		vars.put("MESSAGE_KEY", "7014");
		vars.put("LOG_MESSAGE", "hello");
		RunCustomCode.run(vars, LogIAWrapper.class.getName());
		// Message key 7014 yields the FATAL level, written as "LEVEL : text" after the earlier
		// line.
		assertEquals(Arrays.asList("INFO : earlier", "FATAL : hello"), Files.readAllLines(log.toPath()));
	}

	@Test
	void timestampIsSet() throws Exception
	{
		String stamp = (String) RunCustomCode.run(new HashMap<String, Object>(), LogDate.class.getName()).get("TIMESTAMP");
		// Date and time, then one more non-blank token.
		assertTrue(stamp.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\S+"), stamp);
	}

	@Test
	void componentWarningsAndErrorsReachTheInstallerLog(@TempDir File dir) throws Exception
	{
		// The error entry for a.so comes first in the file, the warning for b.so second.
		Files.write(new File(dir, "wa.log").toPath(), Arrays.asList("Summary", "Warnings 1", "NonFatalErrors 1", "FatalErrors 0",
			"Install File: /opt/wa/bin/a.so", "Status: ERROR", "Additional Notes: ERROR could not write",
			"Install File: /opt/wa/bin/b.so", "Status: WARNING", "Additional Notes: WARNING file in use"));
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("LOG_NAME", "wa.log");
		vars.put("LOG_LOCATION", dir.getPath());
		// Line separators are turned into \n so the indexOf patterns match on every platform.
		String text = TestFiles.printed(vars, "", UpdateComponentLog.class.getName()).replace(System.lineSeparator(), "\n");
		// Each entry is printed with an "[install log] " prefix, and its notes become "WARNING:
		// text" or "ERROR: text" with the leading level word dropped.
		int warning = text.indexOf("[install log] Install File: /opt/wa/bin/b.so\nWARNING: file in use\n");
		int error = text.indexOf("[install log] Install File: /opt/wa/bin/a.so\nERROR: could not write\n");
		// The warning must be printed before the error even though the error comes first in the
		// file.
		assertTrue(warning >= 0 && error > warning, text);
	}
}
