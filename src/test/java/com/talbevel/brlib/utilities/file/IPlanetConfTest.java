/*
 * Checks the iPlanet configuration jobs against a temp https-a/config folder holding magnus.conf,
 * obj.conf, mime.types and server.xml, and ModifyStartScript against a start script. Each test
 * opens a launcher run first, with IPLANET_WEBSERVER_ROOT where the jobs need it, so the library
 * calls can read variables. Each configure call takes a mutable list of lines and an
 * IPlanetWebServer built from the instance name, version and config path, and is expected to
 * return 0. In the first test, ModifyServerXML and then XMLService edit the same server.xml, so
 * the last assertion shows both edits.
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

import com.talbevel.brlib.utilities.webservers.IPlanetWebServer;

import host.RunCustomCode;

/** Configure iPlanet / Sun ONE files (libraries: run inside a launcher run). */
class IPlanetConfTest
{
	@TempDir
	File dir;

	/**
	 * Copies the lines into an ArrayList, the type the configure methods take, since Arrays.asList
	 * gives only a fixed-size view.
	 */
	private static ArrayList<String> add(String... lines)
	{
		return new ArrayList<String>(list(lines));
	}

	@Test
	void placesTheAgentLinesInEachConfigurationFile() throws Exception
	{
		File config = new File(dir, "https-a/config");
		File magnus = write(new File(config, "magnus.conf"), "Init fn=\"load-modules\" shlib=\"x.so\"", "ssl3 off");
		File obj = write(new File(config, "obj.conf"), "Init fn=\"load-types\" mime-types=\"mime.types\"", "<Object name=\"default\">",
				"AuthTrans fn=\"match-browser\" browser=\"*MSIE*\"", "NameTrans fn=\"pfx2dir\" from=\"/mc-icons\" dir=\"/icons\"", "</Object>");
		File mime = write(new File(config, "mime.types"), "type=application/octet-stream exts=bin", "type=magnus-internal/imagemap exts=map");
		File server = write(new File(config, "server.xml"), "<SERVER>", "<SSLPARAMS servercertnickname=\"Server-Cert\" ssl2=\"off\" ssl3=\"off\" clientauth=\"off\"/>",
				"<ssl>", "  <enabled>true</enabled>", "</ssl>", "</SERVER>");
		RunCustomCode.run(vars("IPLANET_WEBSERVER_ROOT", dir));
		IPlanetWebServer iplanet = new IPlanetWebServer("https-a", "6.1", config.getPath());
		String init = "Init fn=\"SmInitAgent\" config=\"/opt/wa/WebAgent.conf\"";
		// A key=value entry such as ssl3=on rewrites the existing ssl3 off line as ssl3 on, while
		// the Init line, which matches nothing, is appended at the end.
		assertEquals(0, ModifyMagnusConf.configure(add("ssl3=on", init), iplanet));
		assertEquals(list("Init fn=\"load-modules\" shlib=\"x.so\"", "ssl3 on", init), lines(magnus));
		assertEquals(0, ModifyObjConf.configure(add(init, "AuthTrans fn=\"SiteMinderAgent\""), iplanet));
		// In obj.conf the Init line goes after the existing Init and before <Object>, and the
		// AuthTrans line becomes the first line inside the default object, ahead of the existing
		// AuthTrans.
		assertEquals(list("Init fn=\"load-types\" mime-types=\"mime.types\"", init, "<Object name=\"default\">", "AuthTrans fn=\"SiteMinderAgent\"",
				"AuthTrans fn=\"match-browser\" browser=\"*MSIE*\"", "NameTrans fn=\"pfx2dir\" from=\"/mc-icons\" dir=\"/icons\"", "</Object>"), lines(obj));
		assertEquals(0, ModifyMimeTypes.configure(add("type=text/xml exts=sm"), iplanet));
		// The new type is placed after the first line, not appended at the end.
		assertEquals(list("type=application/octet-stream exts=bin", "type=text/xml exts=sm", "type=magnus-internal/imagemap exts=map"), lines(mime));
		// Attribute pairs on SSLPARAMS: ssl3 and clientauth change to on, ssl2 stays off, and the
		// certificate nickname is untouched.
		assertEquals(0, ModifyServerXML.configure(add("ssl2=off", "ssl3=on", "clientauth=on"), iplanet));
		// A new child tag goes inside <ssl>, after <enabled>, with the same two-space indent.
		XMLService.addNewTagInsideExistingTag("ssl", "client-auth", "<client-auth>required</client-auth>", server.getPath());
		assertEquals(list("<SERVER>", "<SSLPARAMS servercertnickname=\"Server-Cert\" ssl2=\"off\" ssl3=\"on\" clientauth=\"on\"/>",
				"<ssl>", "  <enabled>true</enabled>", "  <client-auth>required</client-auth>", "</ssl>", "</SERVER>"), lines(server));
	}

	@Test
	void keepsOneCloserWhenTheLastSslAttributeIsNotReplaced() throws Exception
	{
		File config = new File(dir, "https-a/config");
		// Here tls="on" comes after clientauth, so the last attribute on the tag is not one being
		// replaced; the tag must still end with exactly one />.
		File server = write(new File(config, "server.xml"), "<SERVER>", "<SSLPARAMS servercertnickname=\"Server-Cert\" ssl2=\"off\" ssl3=\"off\" clientauth=\"off\" tls=\"on\"/>", "</SERVER>");
		RunCustomCode.run(vars("IPLANET_WEBSERVER_ROOT", dir));
		assertEquals(0, ModifyServerXML.configure(add("ssl2=off", "ssl3=on", "clientauth=on"), new IPlanetWebServer("https-a", "6.1", config.getPath())));
		assertEquals(list("<SERVER>", "<SSLPARAMS servercertnickname=\"Server-Cert\" ssl2=\"off\" ssl3=\"on\" clientauth=\"on\" tls=\"on\"/>", "</SERVER>"), lines(server));
	}

	@Test
	void unconfigureRemovesTheAgentAndOldNeteEnvironmentLinesOnly() throws Exception
	{
		// Two environment lines, the agent's own and an older nete_wa_env.sh one; both are to be
		// removed.
		File start = write(new File(dir, "start"), "#!/bin/sh", ". /opt/wa/ca_wa_env.sh", ". /opt/nete/nete_wa_env.sh", "./bin/startserv \"$@\"");
		RunCustomCode.run(vars());
		// Takes the script name to look for and the folder holding start; the shebang and the
		// startserv line stay.
		assertEquals(0, ModifyStartScript.unconfigure("ca_wa_env.sh", dir.getPath()));
		assertEquals(list("#!/bin/sh", "./bin/startserv \"$@\""), lines(start));
	}

	@Test
	void sourcesTheAgentEnvironmentAfterTheLastExport() throws Exception
	{
		File start = write(new File(dir, "start"), "#!/bin/sh", "LD_LIBRARY_PATH=/a:${LD_LIBRARY_PATH}", "export LD_LIBRARY_PATH", "./bin/startserv \"$@\"");
		RunCustomCode.run(vars());
		// The source line goes right after export LD_LIBRARY_PATH, the last export, so the agent
		// environment is read after the library path is set.
		assertEquals(0, ModifyStartScript.configure(". /opt/wa/ca_wa_env.sh", dir.getPath()));
		assertEquals(list("#!/bin/sh", "LD_LIBRARY_PATH=/a:${LD_LIBRARY_PATH}", "export LD_LIBRARY_PATH", ". /opt/wa/ca_wa_env.sh", "./bin/startserv \"$@\""), lines(start));
		// The rewritten start script must stay executable.
		assertTrue(start.canExecute());
	}
}
