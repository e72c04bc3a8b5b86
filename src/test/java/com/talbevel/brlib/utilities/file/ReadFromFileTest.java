/*
 * Runs read-only jobs that copy something out of a file into a launcher variable, then checks that
 * variable. One run can chain several jobs on the same inputs, as with GetValueFromFile followed
 * by GetTokenMatchedLineFromFile. A preemptive time limit guards the CountStringsInFile run with
 * an empty search string.
 */
package com.talbevel.brlib.utilities.file;

import static com.talbevel.brlib.utilities.file.Sample.vars;
import static host.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;

/** Read a value, line or count from a file into a variable; find commented-out JSafe lines. */
class ReadFromFileTest
{
	@TempDir
	File dir;

	@Test
	void readsATokenValueOrTheWholeLine() throws Exception
	{
		File conf = write(new File(dir, "a.conf"), "# settings", "host = h", "url=http://x?a=b");
		// host = h has spaces around the =: the value comes back trimmed as h, and the matched
		// line comes back whole.
		Map<String, Object> v = RunCustomCode.run(vars("FILE_TO_READ", conf, "TOKEN_NAME", "host"), GetValueFromFile.class.getName(), GetTokenMatchedLineFromFile.class.getName());
		assertEquals("h", v.get("TOKEN_VALUE"));
		assertEquals("host = h", v.get("MATCHED_FULL_LINE"));
		// Here TOKEN_VALUE names the variable to fill, URL, instead of holding the value; the
		// value keeps its own ? and =, so only the first = splits key from value.
		assertEquals("http://x?a=b", RunCustomCode.run(vars("FILE_TO_READ", conf, "TOKEN_NAME", "url", "TOKEN_VALUE", "URL"), GetValueFromFileSubstitute.class.getName()).get("URL"));
		File xml = write(new File(dir, "a.xml"), "<server>", "  <port>80</port>", "</server>");
		// The tag's text is read without the indentation around the tag.
		assertEquals("80", RunCustomCode.run(vars("FILE_TO_READ", xml, "TOKEN_NAME", "port"), GetValueFromXMLFile.class.getName()).get("TOKEN_VALUE"));
	}

	@Test
	void readsPropertiesIntoVariables() throws Exception
	{
		File props = write(new File(dir, "a.properties"), "name=\"Ann\"", "port=8080");
		// The quotes around Ann are stripped.
		assertEquals("Ann", RunCustomCode.run(vars("PROPERTY_FILE_PATH", props, "KEY_TO_READ", "name"), GetKeyValueFromFile.class.getName()).get("KEY_VALUE"));
		// KEYS_TO_READ and KEYS_TO_SET are comma lists paired by position: name goes to N and port
		// to P.
		Map<String, Object> v = RunCustomCode.run(vars("PROPERTY_FILE_PATH", props, "KEYS_TO_READ", "name,port", "KEYS_TO_SET", "N,P"), GetKeyValuesFromFile.class.getName());
		assertEquals("Ann", v.get("N"));
		assertEquals("8080", v.get("P"));
	}

	@Test
	void readsTheFileOrCountsAString() throws Exception
	{
		File text = write(new File(dir, "a.txt"), "aaa", "=======", "  aab");
		String nl = System.getProperty("line.separator");
		// The ======= line is expected back as a longer run of equals signs, and every line, the
		// last one included, ends with the platform separator.
		assertEquals("aaa" + nl + "===================================================" + nl + "  aab" + nl,
				RunCustomCode.run(vars("CC_INPUT_FILE", text), FiletoString.class.getName()).get("FILE_TO_STRING"));
		// 3 counts overlapping matches: aa at positions 0 and 1 of aaa, plus once in aab; with the
		// startsWith condition the count is 2.
		assertEquals("3", RunCustomCode.run(vars("CC_STRING", "aa", "CC_FILE", text), CountStringsInFile.class.getName()).get("NUM_STRINGS_IN_FILE"));
		assertEquals("2", RunCustomCode.run(vars("CC_STRING", "aa", "CC_FILE", text, "CC_CONDITION", "startsWith"), CountStringsInFile.class.getName()).get("NUM_STRINGS_IN_FILE"));
	}

	@Test
	void anEmptyStringCountsEachLinesLengthPlusOne() throws Exception
	{
		File text = write(new File(dir, "b.txt"), "ab");
		// An empty search string matches at each index from 0 to the line's length, so ab gives 3;
		// the timeout stops the test if counting never ends.
		assertEquals("3", assertTimeoutPreemptively(Duration.ofSeconds(10),
			() -> RunCustomCode.run(vars("CC_STRING", "", "CC_FILE", text), CountStringsInFile.class.getName()).get("NUM_STRINGS_IN_FILE")));
	}

	@Test
	void findsACommentedOutJsafeProvider() throws Exception
	{
		File security = write(new File(dir, "java.security"), "security.provider.1=sun.security.provider.Sun", "# security.provider.2=com.rsa.jsafe.provider.JsafeJCE");
		// The provider line commented out with # gives the string true; the same line left active
		// gives false.
		assertEquals("true", RunCustomCode.run(vars("CC_FILE", security), PatternSearchUtilty.class.getName()).get("PATTERN_FOUND_IN_FILE"));
		write(security, "security.provider.2=com.rsa.jsafe.provider.JsafeJCE");
		assertEquals("false", RunCustomCode.run(vars("CC_FILE", security), PatternSearchUtilty.class.getName()).get("PATTERN_FOUND_IN_FILE"));
	}
}
