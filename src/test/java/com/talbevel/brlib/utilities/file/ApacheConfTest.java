/*
 * Checks ModifyHttpdConf against a small httpd.conf and extra/httpd-ssl.conf in a temp apache/conf
 * folder. A plain RunCustomCode.run with only SSL_1_BASIC set opens a launcher run first, so the
 * library calls that follow have variables to read and write. ApacheWebServer carries the version
 * and conf path, plus an AgentConfig. Calling configure and then unconfigure with the same line
 * list must leave httpd.conf as it started.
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

import com.talbevel.brlib.utilities.webservers.ApacheWebServer;
import com.talbevel.brlib.utilities.webservers.webagent.AgentConfig;

import host.RunCustomCode;

/** Add or remove the agent's directives in httpd.conf and the SSL file (a library: run inside a launcher run). */
class ApacheConfTest
{
	@TempDir
	File dir;

	@Test
	void addsAndRemovesTheAgentDirectivesAndFindsTheSslPort() throws Exception
	{
		File conf = new File(dir, "apache/conf");
		File httpd = write(new File(conf, "httpd.conf"), "### Section 1: Global Environment", "Listen 80", "Listen 443",
				"# LoadModule foo_module modules/mod_foo.so", "<IfModule alias_module>", "    Alias /icons/ \"/usr/share/icons/\"", "</IfModule>",
				"#AddHandler cgi-script .cgi");
		File ssl = write(new File(conf, "extra/httpd-ssl.conf"), "Listen 443", "<VirtualHost _default_:443>", "SSLVerifyClient none", "</VirtualHost>");
		// Must come before the library calls, which work inside this run; SSL_1_BASIC is given
		// basic, the same name passed to AgentConfig below.
		RunCustomCode.run(vars("SSL_1_BASIC", "basic"));
		ApacheWebServer apache = new ApacheWebServer("2.4.1", conf.getPath());
		apache.agentConfig = new AgentConfig("agent1", "basic");
		// Three kinds of line, a LoadModule, an Alias and an SSLVerifyClient, each expected in a
		// different place, as the assertions below trace.
		ArrayList<String> add = new ArrayList<String>(list("LoadModule sm_module \"/opt/wa/bin/libmod_sm24.so\"", "Alias /agent/ \"/opt/wa/samples/\"", "SSLVerifyClient require"));
		assertEquals(0, ModifyHttpdConf.configure(add, apache));
		// The LoadModule lands right after the commented-out LoadModule line, and the Alias goes
		// just inside <IfModule alias_module>, unindented and ahead of the existing Alias.
		assertEquals(list("### Section 1: Global Environment", "Listen 80", "Listen 443",
				"# LoadModule foo_module modules/mod_foo.so", "LoadModule sm_module \"/opt/wa/bin/libmod_sm24.so\"",
				"<IfModule alias_module>", "Alias /agent/ \"/opt/wa/samples/\"", "    Alias /icons/ \"/usr/share/icons/\"", "</IfModule>",
				"#AddHandler cgi-script .cgi"), lines(httpd));
		// In the SSL file, SSLVerifyClient none becomes require in place rather than gaining a
		// second directive, and httpd.conf gets no SSLVerifyClient line.
		assertEquals(list("Listen 443", "<VirtualHost _default_:443>", "SSLVerifyClient require", "</VirtualHost>"), lines(ssl));
		// The SSL port, 443, is published in the run's variables as APACHE_SSL_PORT.
		assertEquals("443", RunCustomCode.variables.get("APACHE_SSL_PORT"));
		// configure leaves a backup named httpd.conf.<something>.bak beside the file.
		assertTrue(conf.list((d, name) -> name.startsWith("httpd.conf.") && name.endsWith(".bak")).length > 0);
		// unconfigure with the same list removes the two added lines; only httpd.conf is checked
		// afterwards, not the SSL file.
		assertEquals(0, ModifyHttpdConf.unconfigure(add, apache));
		assertEquals(list("### Section 1: Global Environment", "Listen 80", "Listen 443",
				"# LoadModule foo_module modules/mod_foo.so", "<IfModule alias_module>", "    Alias /icons/ \"/usr/share/icons/\"", "</IfModule>",
				"#AddHandler cgi-script .cgi"), lines(httpd));
	}
}
