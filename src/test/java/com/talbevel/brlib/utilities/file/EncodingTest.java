/*
 * Checks ConvertToUTF8BOMFile and ConvertToANSIFile, which rewrite a file in place in another
 * encoding. The expected bytes are built here from the UTF-8 byte order mark EF BB BF, or from the
 * JVM's default charset and line separator, so the second check follows whichever platform runs
 * it.
 */
package com.talbevel.brlib.utilities.file;

import static com.talbevel.brlib.utilities.file.Sample.vars;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;

/** Re-encode a file in place. */
class EncodingTest
{
	@TempDir
	File dir;

	@Test
	void addsAByteOrderMarkOrWritesThePlatformEncoding() throws Exception
	{
		File f = new File(dir, "a.txt");
		// Written as ASCII with a CRLF and no final newline; the result shows each line ending as
		// a single LF, with an LF added after the last line.
		Files.write(f.toPath(), "a\r\nb".getBytes(StandardCharsets.US_ASCII));
		RunCustomCode.run(vars("SRC_UTF8_FILENAME", f), ConvertToUTF8BOMFile.class.getName());
		assertArrayEquals(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a', '\n', 'b', '\n' }, Files.readAllBytes(f.toPath()));
		// The mark is dropped and the text written in the platform encoding.
		Files.write(f.toPath(), "\ufeff\u00e9\n".getBytes(StandardCharsets.UTF_8));
		RunCustomCode.run(vars("UTF8_FILENAME", f), ConvertToANSIFile.class.getName());
		// Expected: é plus the platform line separator, encoded in the default charset with no
		// mark.
		assertArrayEquals(("\u00e9" + System.getProperty("line.separator")).getBytes(Charset.defaultCharset()), Files.readAllBytes(f.toPath()));
	}

	@Test
	void aFileThatHasTheMarkKeepsOne() throws Exception
	{
		File f = new File(dir, "a.txt");
		// The input already starts with the mark; the output must hold one mark, not two, followed
		// by a and LF.
		Files.write(f.toPath(), "\ufeffa\n".getBytes(StandardCharsets.UTF_8));
		RunCustomCode.run(vars("SRC_UTF8_FILENAME", f), ConvertToUTF8BOMFile.class.getName());
		assertArrayEquals(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a', '\n' }, Files.readAllBytes(f.toPath()));
	}
}
