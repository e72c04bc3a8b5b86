/*
 * Exercises the message formatting and collection of InstallExceptionHandler. A message is
 * formatted from a code, a default text and arguments, then appended to the EXCEPTION_LIST
 * variable of the run that RunCustomCode set up. A code with an empty default takes its text from
 * the message bundle. The shared handler, freshly made handlers, BRLogger writing to a file, and
 * LogExceptionIAWrapper driven by CC_ variables are all checked for the same formatted text.
 */
package com.talbevel.brlib.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.log.BRLogger;

import host.RunCustomCode;

/** The shared message handler and the message bundle. */
class InstallExceptionHandlerTest
{
	@Test
	void sharedHandlerTakesASecondMessageAfterShowingOne() throws Exception
	{
		// A run with no action classes only sets up the variable map; the handlers later write
		// into the map returned here.
		Map<String, Object> vars = RunCustomCode.run(Collections.<String, Object>singletonMap("INSTALLER_UI", "silent"));
		InstallExceptionHandler handler = InstallerConstants.INSTALLER_LOG_HANDLER;
		// In silent mode -1 is returned. The second message is appended to the first with no
		// separator.
		assertEquals(-1, handler.displayAndLogMessage("7010", "File {0} does not exist.", new Object[] { "a.sql" }));
		assertEquals(-1, handler.displayAndLogMessage("7010", "File {0} does not exist.", new Object[] { "b.sql" }));
		assertEquals("File a.sql does not exist.File b.sql does not exist.", vars.get("EXCEPTION_LIST"));
		// A handler made after a message was shown loads the bundle, whose 5002 text is its argument.
		new InstallExceptionHandler().logMessage("5002", "", new Object[] { "No connections." });
		// The shared handler's getMessage returns the text logged by the separate new handler,
		// followed by a line separator.
		assertEquals("No connections." + System.lineSeparator(), handler.getMessage());
	}

	@Test
	void secondHandlerReadsTheBundleWhileMessagesArePending() throws Exception
	{
		Map<String, Object> vars = RunCustomCode.run(Collections.<String, Object>singletonMap("INSTALLER_UI", "silent"));
		new InstallExceptionHandler().logMessage("7010", "File {0} does not exist.", new Object[] { "a.sql" });
		new InstallExceptionHandler().logMessage("5002", "", new Object[] { "No connections." });
		assertEquals("File a.sql does not exist.No connections.", vars.get("EXCEPTION_LIST"));
	}

	@Test
	void bundleGivesTheTextOfACodeWithNoneOfItsOwn(@TempDir File dir) throws Exception
	{
		File log = new File(dir, "br.log");
		new BRLogger(log.getPath(), "5002", "", new Object[] { "No connections." });
		// BRLogger writes one line per message, with the prefix "ERROR : ".
		assertEquals(Collections.singletonList("ERROR : No connections."), Files.readAllLines(log.toPath()));
	}

	@Test
	void wrapperLogsTheMessageOfItsVariables() throws Exception
	{
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("INSTALLER_UI", "silent");
		vars.put("CC_KEY", "5302");
		vars.put("CC_DEFAULT", "Low disk on {0}");
		vars.put("CC_PARAM", "/opt");
		// The {0} placeholder in CC_DEFAULT is filled from CC_PARAM.
		assertEquals("Low disk on /opt", RunCustomCode.run(vars, LogExceptionIAWrapper.class.getName()).get("EXCEPTION_LIST"));
	}
}
