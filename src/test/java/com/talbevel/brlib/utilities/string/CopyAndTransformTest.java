/*
 * Tests actions that copy one variable into another or change a value in place. Copy actions read
 * the name of the source from CC_ORIGINAL and of the target from CC_COPY. The other actions are
 * each checked on one or two sample values.
 */
package com.talbevel.brlib.utilities.string;

import static host.TestFiles.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.RunCustomCode;

/** Copy or transform a variable's value. */
class CopyAndTransformTest
{
	private static Map<String, Object> run(Class<?> c, Object... pairs) throws Exception
	{
		return RunCustomCode.run(vars(pairs), c.getName());
	}

	private static Object copy(Class<?> c, Object value) throws Exception
	{
		// SRC holds the value, CC_ORIGINAL names SRC and CC_COPY names DST, so the copied result
		// is read back from DST.
		return run(c, "SRC", value, "CC_ORIGINAL", "SRC", "CC_COPY", "DST").get("DST");
	}

	@Test
	void copiesAValueIntoTheNamedVariableStrippingWhatTheActionNames() throws Exception
	{
		// The plain string copy keeps the quotes.
		assertEquals("\"quoted\"", copy(CopyString.class, "\"quoted\""));
		ArrayList<String> list = new ArrayList<String>();
		// The variable copy stores the very same list object, not a copy.
		assertSame(list, copy(CopyVariable.class, list));
		assertEquals("quoted", copy(CopyStringStripQuotes.class, "\"quoted\""));
		assertEquals("a", copy(CopyStringStripSquareBraces.class, "[a]"));
		// Only leading and trailing blanks go here, while the next action removes every blank,
		// tabs included.
		assertEquals("a", copy(CopyStringStripBlankSpaces.class, "  a "));
		assertEquals("abc", copy(CopyStringTrimAllBlankSpaces.class, " a b\tc "));
		// Only the outer quotes go; the inner one is kept.
		assertEquals("a\"b", run(StripQuotesString.class, "CC_QUOTES_STRING", "\"a\"b\"").get("CC_UNQUOTES_STRING"));
	}

	@Test
	void changesCaseAndReplacesInPlace() throws Exception
	{
		assertEquals("mixed", run(ConvertToLowercase.class, "CONVERT_LOWERCASE", "MiXeD").get("CONVERT_LOWERCASE"));
		// CC_REPLACEMENT replaces each match of CC_REGEX in the variable CC_VARIABLE_NAME names,
		// in place.
		assertEquals("a_b_c", run(ReplaceAll.class, "V", "a-b-c", "CC_VARIABLE_NAME", "V", "CC_REGEX", "-", "CC_REPLACEMENT", "_").get("V"));
	}

	@Test
	void doublesOrSwitchesSlashes() throws Exception
	{
		// The separator found is doubled, backslash here and forward slash on the next line.
		assertEquals("C:\\\\a\\\\b", run(DoubleSlash.class, "DOUBLER", "C:\\a\\b").get("DOUBLER"));
		assertEquals("a//b", run(DoubleSlash.class, "DOUBLER", "a/b").get("DOUBLER"));
		assertEquals("C:/a/b", run(SwitchSlash.class, "SWITCHER", "C:\\a\\b").get("SWITCHER"));
		// A path of only backslashes turns to forward slashes, while this mixed path comes back
		// with backslashes only.
		assertEquals("C:\\a\\b", run(SwitchSlash.class, "SWITCHER", "C:\\a/b").get("SWITCHER"));
	}
}
