/*
 * Tests actions that cut fields from strings, tidy delimited lists, slice text and take the folder
 * part of a path. Each action reads its input variables and writes its result to a fixed output
 * variable, checked on one or two samples.
 */
package com.talbevel.brlib.utilities.string;

import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import host.RunCustomCode;

/** Cut or split strings and paths. */
class CutAndSplitTest
{
	private static Map<String, Object> run(Class<?> c, Object... pairs) throws Exception
	{
		return RunCustomCode.run(vars(pairs), c.getName());
	}

	@Test
	void cutsAFieldFromEitherEnd() throws Exception
	{
		Map<String, Object> v = run(CutString.class, "CC_STRING", "a,b,c", "CC_FIELD", "2", "CC_DELIMITER", ",");
		assertEquals("b", v.get("CUT_STRING"));
		// The leftover is the text after field 2, starting with its delimiter.
		assertEquals(",c", v.get("CUT_LEFTOVER"));
		// A negative field counts from the end, and the leftover is then the text before it with
		// its trailing delimiter.
		v = run(CutString.class, "CC_STRING", "a,b,c", "CC_FIELD", "-1", "CC_DELIMITER", ",");
		assertEquals("c", v.get("CUT_STRING"));
		assertEquals("a,b,", v.get("CUT_LEFTOVER"));
		// The field stops at the line end, so "more" on the next line is not included.
		assertEquals("v 1.2", run(CutStringEndLine.class, "CC_STRING", "x;v 1.2\r\nmore", "CC_FIELD", "2", "CC_DELIMITER", ";").get("CUT_STRING"));
	}

	@Test
	void condensesAListAndSlicesText() throws Exception
	{
		// Empty fields and the trailing delimiter are removed, and the result is written back to
		// CC_LIST.
		assertEquals("a,b,c", run(CleanupListString.class, "CC_LIST", "a,b,,c,", "CC_DELIMITER", ",").get("CC_LIST"));
		// The result runs from INDEX_STRING to the end, trimmed; when INDEX_STRING is absent it is
		// empty.
		assertEquals("port=1521", run(ParseString.class, "FULL_STRING", " host=db;port=1521 ", "INDEX_STRING", "port").get("PARSED_STRING"));
		assertEquals("", run(ParseString.class, "FULL_STRING", "host=db", "INDEX_STRING", "port").get("PARSED_STRING"));
		// Indices 0 and 5 on 10.2.3 yield 10.2, as asserted.
		assertEquals("10.2", run(GetSubstitutedString.class, "STRING_TO_BE_SUBSTITUTED", "10.2.3", "STRING_START_INDEX", "0", "STRING_END_INDEX", "5").get("SUBSTITUTED_STRING"));
	}

	@Test
	void takesTheFolderOfAPath() throws Exception
	{
		// Everything before the last delimiter is kept.
		assertEquals("/opt/app", run(GetInstallDirectory.class, "CC_STRING", "/opt/app/setup.bin", "CC_DELIMITER", "/").get("CC_DIR"));
		assertEquals("/opt/app", run(GetParentFolder.class, "FULL_STRING", "/opt/app/bin").get("PARENT_FOLDER"));
	}
}
