/*
 * Checks network-facing jobs against local endpoints: an HTTPS server on a loopback port that
 * records POST bodies, a ServerSocket held open to make a port busy, and plain inputs for address
 * and port validation. Each endpoint is closed in finally or try-with-resources, so its port is
 * released before later checks.
 */
package com.talbevel.brlib.customcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import host.RunCustomCode;
import host.TestFiles;

/** This machine on the network: admin UI registration, ports, policy server addresses, host identity. */
class NetworkTest
{
	@TempDir
	File dir;

	@Test
	void registersTheAdminUiWithThePolicyServer() throws Exception
	{
		// A local HTTPS endpoint with a throw-away self-signed certificate.
		File keys = new File(dir, "keys.p12");
		// keytool from the running JDK writes a PKCS12 key pair valid for one day; inheritIO sends
		// its output to the test's console, and a non-zero exit fails the test.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.getPath(), "-storetype", "PKCS12",
			"-storepass", "secret", "-keypass", "secret", "-alias", "local", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "1")
			.inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys))
		{
			store.load(in, "secret".toCharArray());
		}
		// The key manager serves that key; the null trust managers and random source leave the
		// defaults.
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "secret".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		// Port 0 lets the system pick a free port, read back later through getAddress().
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		final List<String> posted = new ArrayList<String>();
		// GET is answered with 200; a POST has its body recorded and is answered with 302. The -1
		// means no response body.
		server.createContext("/iam/siteminder/adminui", exchange -> {
			if (exchange.getRequestMethod().equals("POST"))
				posted.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
			exchange.sendResponseHeaders(exchange.getRequestMethod().equals("POST") ? 302 : 200, -1);
			exchange.close();
		});
		server.start();
		try
		{
			// Answers the GET with 200, waits 10 s as the code does, then the POST is answered with 302.
			Map<String, Object> out = RunCustomCode.run(TestFiles.vars("WAMUI_HOST_VALUE", "localhost", "WAMUI_PORT_VALUE", String.valueOf(server.getAddress().getPort()),
				"SM_ADMINPW", "pw&1", "INSTALLER_UI", "silent"), RegisterWamUIWithPS.class.getName());
			assertNull(RunCustomCode.abortCode);
			assertNull(out.get("EXCEPTION_LIST"));
			assertEquals(1, posted.size());
			// The & in the password arrives as %26, so the body was form-encoded.
			assertTrue(posted.get(0).contains("username=siteminder") && posted.get(0).contains("password=pw%261") && posted.get(0).contains("address=localhost"),
				posted.get(0));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	void checksAPort() throws Exception
	{
		Map<String, Object> out;
		int port;
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			port = listener.getLocalPort();
			Map<String, Object> vars = TestFiles.vars("PORT_NUMBER", String.valueOf(port), "HOST_NAME", "localhost");
			assertEquals("false", RunCustomCode.run(vars, PortScanner.class.getName()).get("PORT_AVAILABLE"));
			out = RunCustomCode.run(vars, ValidatePortNumber.class.getName());
			assertEquals("true", out.get("PORT_VALID"));
			assertEquals("false", out.get("PORT_AVAILABLE"));
			// DIALOG_MESSAGE names the busy port.
			assertTrue(((String) out.get("DIALOG_MESSAGE")).startsWith("A Service is already running at " + port));
		}
		// Once the socket is closed, the same port is reported free.
		assertEquals("true", RunCustomCode.run(TestFiles.vars("PORT_NUMBER", String.valueOf(port), "HOST_NAME", "localhost"), PortScanner.class.getName()).get("PORT_AVAILABLE"));

		// A non-numeric port fails both checks, yet GO_TO_NEXT stays true.
		out = RunCustomCode.run(TestFiles.vars("PORT_NUMBER", "80a", "HOST_NAME", "localhost"), ValidatePortNumber.class.getName());
		assertEquals("false", out.get("PORT_NUMERIC"));
		assertEquals("false", out.get("PORT_VALID"));
		assertEquals("true", out.get("GO_TO_NEXT"));

		// 8080 appears in the first and third places, so the message pairs the first and third
		// names, HTTP and ADMIN.
		out = RunCustomCode.run(TestFiles.vars("PORT_NUMBER_LIST", "8080;8443;8080", "PORT_NAMES_LIST", "HTTP;SSL;ADMIN"), ValidateDuplicatePort.class.getName());
		assertEquals(true, out.get("IS_DUPLICATE"));
		assertTrue(((String) out.get("ERROR_MESSAGE")).startsWith("HTTP and ADMIN can't be same. "));
		assertEquals(false, RunCustomCode.run(TestFiles.vars("PORT_NUMBER_LIST", "8080;8443", "PORT_NAMES_LIST", "HTTP;SSL"), ValidateDuplicatePort.class.getName())
			.get("IS_DUPLICATE"));
	}

	@Test
	void namesThisHost() throws Exception
	{
		// Both jobs run in one call and their outputs come back in the one map: LOCAL_HOST and IP
		// from ServerName, UNIQUE_ID from UniqueString.
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("STRING_NAME", "th"), ServerName.class.getName(), UniqueString.class.getName());
		assertEquals(InetAddress.getLocalHost().getCanonicalHostName(), out.get("LOCAL_HOST"));
		assertEquals(InetAddress.getLocalHost().getHostAddress(), out.get("IP"));
		// UNIQUE_ID is STRING_NAME followed by exactly fourteen digits.
		assertTrue(((String) out.get("UNIQUE_ID")).matches("th\\d{14}"), (String) out.get("UNIQUE_ID"));
	}

	@Test
	void validatesAndSplitsThePolicyServerAddressList() throws Exception
	{
		// Every entry is valid; the rewritten string puts a comma after each entry, and the bare
		// IPv6 address gains brackets.
		Map<String, Object> out = RunCustomCode.run(TestFiles.vars("IP_ADDRESS_STRING", "ps1.example.com,10.0.0.2:44443,::1"), validateIPAddressConsole.class.getName());
		assertEquals("true", out.get("GO_TO_NEXT"));
		assertEquals("ps1.example.com,10.0.0.2:44443,[::1],", out.get("IP_ADDRESS_STRING"));
		out = RunCustomCode.run(TestFiles.vars("IP_ADDRESS_STRING", "ps1,10.0.0.300,ps2"), validateIPAddressConsole.class.getName());
		assertEquals("false", out.get("GO_TO_NEXT"));
		assertTrue(((String) out.get("DLG_MSG")).startsWith("Entered IP address or hostname is not valid."));
		assertEquals("ps1,10.0.0.300,ps2,", out.get("IP_ADDRESS_STRING"));

		// SM_PS_IP is the first entry and PS_HOSTNAME its part before the first dot, while
		// IPADDRESS_VECTOR keeps every entry with its port.
		out = RunCustomCode.run(TestFiles.vars("IP_ADDRESS_STRING", "ps1.example.com,10.0.0.2:44443"), ParsePolicyServerIPAddress.class.getName());
		assertEquals("ps1.example.com", out.get("SM_PS_IP"));
		assertEquals("ps1", out.get("PS_HOSTNAME"));
		assertEquals(new Vector<String>(Arrays.asList("ps1.example.com", "10.0.0.2:44443")), out.get("IPADDRESS_VECTOR"));
	}
}
