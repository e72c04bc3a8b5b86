/*
 * Runs line-editing jobs on small files in a temp folder and compares the whole file afterwards.
 * Inputs go in as variables through Sample.vars, which turns File values into their paths. Several
 * jobs run one after another on the same file, so each assertion depends on the state the run
 * before it left.
 */
package com.talbevel.brlib.utilities.file;

import static com.talbevel.brlib.utilities.file.Sample.lines;
import static com.talbevel.brlib.utilities.file.Sample.list;
import static com.talbevel.brlib.utilities.file.Sample.vars;
import static host.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;

/** Edit lines in configuration files. */
class EditFileTest
{
	@TempDir
	File dir;

	@Test
	void setsAKeyOrReplacesMatchingLines() throws Exception
	{
		// Only a line whose key is exactly port matches: # port and ports=1 are kept, and the
		// indented line loses its leading spaces as it becomes port=81.
		File a = write(new File(dir, "a.properties"), "# port", "  port=80", "ports=1");
		File b = write(new File(dir, "b.properties"), "port =80", "port=80");
		RunCustomCode.run(vars("FILE_TO_READ", a, "KEY_NAME", "port", "KEY_VALUE", "81"), SetValueInFile.class.getName());
		assertEquals(list("# port", "port=81", "ports=1"), lines(a));
		// FILES_TO_READ joins two paths with a semicolon; in b, port =80, with a space before the
		// =, is left alone while port=80 becomes port=82.
		RunCustomCode.run(vars("FILES_TO_READ", a + ";" + b, "KEY_NAME", "port", "KEY_VALUE", "82"), SetValueinFiles.class.getName());
		assertEquals(list("# port", "port=82", "ports=1"), lines(a));
		assertEquals(list("port =80", "port=82"), lines(b));
		// SEARCH_STRING and REPLACE_STRING are split on TOKEN_STRING and paired by position, port
		// = with # none and port= with port=83; a matching line is replaced whole, so port =80
		// becomes just # none.
		RunCustomCode.run(vars("FILE_LOCATION", b, "SEARCH_STRING", "port =;port=", "REPLACE_STRING", "# none;port=83", "TOKEN_STRING", ";"), ModifyFile.class.getName());
		assertEquals(list("# none", "port=83"), lines(b));
	}

	@Test
	void replacesAnXmlTagsText() throws Exception
	{
		File xml = write(new File(dir, "a.xml"), "<x>", "<port>80</port>", "</x>");
		// Only the text between <port> and </port> changes.
		RunCustomCode.run(vars("CC_FILE", xml, "CC_TAG_NAME", "port", "CC_TAG_VALUE", "81"), ModifyXMLTag.class.getName());
		assertEquals(list("<x>", "<port>81</port>", "</x>"), lines(xml));
	}

	@Test
	void insertsAFileBeforeALine() throws Exception
	{
		File config = write(new File(dir, "config"), "A", "B");
		// The update file's contents go just above the line B.
		RunCustomCode.run(vars("CC_CONFIG_FILE", config, "CC_UPDATE_FILE", write(new File(dir, "update"), "X"), "CC_LINE", "B"), InsertFileIntoFile.class.getName());
		assertEquals(list("A", "X", "B"), lines(config));
	}

	@Test
	void removesABlockKeepingOrDroppingItsMarkers() throws Exception
	{
		File f = write(new File(dir, "block"), "A", "[s]", "x", "[e]", "B");
		// RemoveBlockFromFile drops what lies between the markers and keeps them; after the file
		// is written afresh, RemoveBlockFromFileIncluded drops the markers too.
		RunCustomCode.run(vars("FILE_TO_READ", f, "START_STRING_VALUE", "[s]", "END_STRING_VALUE", "[e]"), RemoveBlockFromFile.class.getName());
		assertEquals(list("A", "[s]", "[e]", "B"), lines(f));
		write(f, "A", "[s]", "x", "[e]", "B");
		RunCustomCode.run(vars("FILE_TO_READ", f, "START_STRING_VALUE", "[s]", "END_STRING_VALUE", "[e]"), RemoveBlockFromFileIncluded.class.getName());
		assertEquals(list("A", "B"), lines(f));
	}
}
