/*
 * Checks host-side replacements: the service manager wrapper as used from an installer action, the
 * IA compatibility dialog's two buttons, and the CustomCompile build helper run as a separate JVM.
 * The action stores what it sees in static fields for the test to read after RunCustomCode.run
 * returns. The dialog test runs only with a display and works through the Swing event thread.
 */
package com.zerog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.installshield.wizard.service.system.GenericSystemUtilService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.designer.gui.DialogIACompatability;
import com.zerog.ia.installer.util.service.ServiceManagerWrapper;

import unnamed.Flexeraad2;

/** The host-side patches: the service manager wrapper, the compatibility dialog and the build helper. */
class HostPatchesTest
{
	// An installer action that loads the services through the wrapper, as the host does, and
	// passes on "no reboot", a reboot request and a later "no reboot".
	public static class LoadServices extends CustomCodeAction
	{
		/**
		 * Static because the host creates the action itself; the test reads the results here after
		 * the run.
		 */
		static Object systemUtil;
		static Object beforeRequest;

		public void install(InstallerProxy ip) throws InstallException
		{
			try
			{
				ServiceManagerWrapper w = new ServiceManagerWrapper();
				systemUtil = w.getService(SystemUtilService.class);
				w.rebootRequiredStateChanged(false);
				// Read after a false call and before the true one; the test expects null, so false
				// alone records nothing.
				beforeRequest = host.RunCustomCode.variables.get("RESTART_NEEDED");
				w.rebootRequiredStateChanged(true);
				// The later false must not clear the request: the final RESTART_NEEDED value
				// expected is YES_REQUIRED.
				w.rebootRequiredStateChanged(false);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}

		public void uninstall(UninstallerProxy up)
		{
		}

		public String getInstallStatusMessage()
		{
			return "";
		}

		public String getUninstallStatusMessage()
		{
			return "";
		}
	}

	@Test
	void serviceManagerWrapperHandsOutServicesAndRecordsReboot() throws Exception
	{
		Map<String, Object> vars = host.RunCustomCode.run(new HashMap<>(), LoadServices.class.getName());
		assertTrue(LoadServices.systemUtil instanceof GenericSystemUtilService);
		assertNull(LoadServices.beforeRequest);
		assertEquals("YES_REQUIRED", vars.get("RESTART_NEEDED"));
	}

	/**
	 * Stands in for the designer window: the dialog calls ad to ask it to quit, and the count
	 * records how often that happened.
	 */
	static class Designer extends Frame implements Flexeraad2
	{
		int exitRequests;

		public void ad()
		{
			exitRequests++;
		}
	}

	@Test
	void compatibilityDialogContinueClosesAndExitAsksDesignerToQuit() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		Designer designer = new Designer();
		try
		{
			// Set once; the dialog must still appear for the second show after Continue was
			// clicked.
			DialogIACompatability.setShowMe(true);
			JDialog first = show(designer);
			click(first, "Continue");
			// Continue disposes the dialog and calls ad zero times; Exit Without Saving only hides
			// it and calls ad once.
			assertFalse(first.isDisplayable());
			assertEquals(0, designer.exitRequests);

			JDialog second = show(designer);
			click(second, "Exit Without Saving");
			assertFalse(second.isVisible());
			assertEquals(1, designer.exitRequests);
		}
		finally
		{
			designer.dispose();
		}
	}

	/**
	 * Calls showMe on the Swing event thread, then returns the first visible window owned by
	 * parent, or throws AssertionError if there is none.
	 */
	private static JDialog show(Frame parent) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> DialogIACompatability.showMe(parent));
		for (Window w : parent.getOwnedWindows())
		{
			if (w.isVisible())
			{
				return (JDialog) w;
			}
		}
		throw new AssertionError("no dialog shown");
	}

	private static void click(Container c, String label) throws Exception
	{
		AbstractButton b = find(c, label);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/**
	 * Depth-first search through nested containers for a button with exactly this text; returns
	 * null if there is none, and click would then fail.
	 */
	private static AbstractButton find(Container c, String label)
	{
		for (Component k : c.getComponents())
		{
			if (k instanceof AbstractButton && label.equals(((AbstractButton) k).getText()))
			{
				return (AbstractButton) k;
			}
			if (k instanceof Container)
			{
				AbstractButton b = find((Container) k, label);
				if (b != null)
				{
					return b;
				}
			}
		}
		return null;
	}

	@Test
	void customCompileCompilesListedClassIntoOutputFolder(@TempDir Path tmp) throws Exception
	{
		Path work = Files.createDirectories(tmp.resolve("r/tools/build"));
		Path source = tmp.resolve("r/release/ia/com/talbevel/pepconfig/HostInfo.java");
		Files.createDirectories(source.getParent());
		Files.write(source, "package com.talbevel.pepconfig; public class HostInfo {}".getBytes(StandardCharsets.UTF_8));
		// A javac path under the temp folder that links to the running JDK's javac.
		Path javac = tmp.resolve("devel/thirdparty/jdk/linux/1.8.0_77/bin/javac");
		Files.createDirectories(javac.getParent());
		Files.createSymbolicLink(javac, Paths.get(System.getProperty("java.home"), "bin", "javac"));
		// A list line naming HostInfo, the class that CustomCompile is to compile.
		Path list = Files.write(tmp.resolve("list.txt"), "x com.talbevel.pepconfig.HostInfo]\n".getBytes(StandardCharsets.UTF_8));
		Path out = Files.createDirectories(tmp.resolve("out"));

		// Runs CustomCompile in its own JVM with this test's class path and r/tools/build as the
		// working folder, with errors merged into the output.
		ProcessBuilder compile = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "unnamed.CustomCompile",
				list.toString(), "com.talbevel.pepconfig", tmp.toString(), out.toString())
				.directory(work.toFile()).redirectErrorStream(true);
		Process p = compile.start();
		String output = readAll(p.getInputStream());
		assertEquals(0, p.waitFor(), output);
		// The source is reported relative to the working folder: two levels up, then release/ia.
		assertTrue(output.contains("Compiling = ../../release/ia/com/talbevel/pepconfig/HostInfo.java"), output);
		assertTrue(Files.isRegularFile(out.resolve("com/talbevel/pepconfig/HostInfo.class")), output);

		// Without the closing brace the source no longer compiles, and exit code 1 is expected.
		Files.write(source, "package com.talbevel.pepconfig; public class HostInfo {".getBytes(StandardCharsets.UTF_8));
		p = compile.start();
		output = readAll(p.getInputStream());
		assertEquals(1, p.waitFor(), output);
	}

	private static String readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns -1 at the end of the stream, then decodes everything as UTF-8.
		for (int n; (n = in.read(buf)) > 0;)
		{
			b.write(buf, 0, n);
		}
		return b.toString("UTF-8");
	}
}
