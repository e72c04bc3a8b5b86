/*
 * Tests ModifyHttpdConfzOS.configure, which places directives into a z/OS httpd.conf by finding
 * their comment headers. The test builds a file with a ServerInit header and a Service header,
 * each followed by six comment lines. It calls configure directly after an empty launcher run and
 * expects each directive seven lines below its header.
 */
package com.talbevel.brlib.utilities.file;

import static com.talbevel.brlib.utilities.file.Sample.lines;
import static com.talbevel.brlib.utilities.file.Sample.list;
import static com.talbevel.brlib.utilities.file.Sample.vars;
import static host.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talbevel.brlib.utilities.webservers.ApacheWebServer;

import host.RunCustomCode;

/** Add ServerInit and Service lines to a z/OS httpd.conf (a library: run inside a launcher run). */
class ZosHttpdConfTest
{
	@TempDir
	File dir;

	/**
	 * Six lines, so a header plus this section spans seven lines and the directive lands on the
	 * line just past it.
	 */
	private static final String[] SECTION = { "#", "#        Syntax:", "#", "#        Default:  <none>", "#", "#" };

	@Test
	void putsEachLineSevenLinesBelowItsHeader() throws Exception
	{
		List<String> text = new ArrayList<String>();
		text.add("#        ServerInit directive:");
		text.addAll(list(SECTION));
		text.add("#        Service directive:");
		text.addAll(list(SECTION));
		File conf = write(new File(dir, "httpd.conf"), text.toArray(new String[0]));
		// A run with no action names sets up the launcher context that configure needs.
		RunCustomCode.run(vars());
		// A return of 0 is the success result; the ApacheWebServer is handed the temp folder as
		// its conf path.
		assertEquals(0, ModifyHttpdConfzOS.configure(new ArrayList<String>(list("ServerInit /wa/lib:init", "Service /x* /wa/lib:svc")), new ApacheWebServer("5.3", dir.getPath())));
		// The ServerInit header is at index 0, so its line goes at 0 + 7 = 7.
		text.add(7, "ServerInit /wa/lib:init");
		// After that insert the Service header moves from index 7 to 8, so its line goes at 8 + 7
		// = 15.
		text.add(15, "Service /x* /wa/lib:svc");
		assertEquals(text, lines(conf));
	}
}
