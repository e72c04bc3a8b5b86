// Launcher standing in for the installer framework (the host is not available here): it runs named
// custom code classes in order on one variable store, as the host would, and prints the variables after.
package host;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.SynchronousQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * RunCustomCode [-vars FILE] [-registry FILE] [NAME=value ...] CLASS [CLASS ...]
 * An action gets install (uninstall:CLASS gets uninstall), a panel setupUI, panelIsDisplayed and
 * okToContinue (in a window with a Next button when a display is present), a console action setup,
 * getTitle (printed) and executeConsoleAction, a rule evaluateRule.
 */
public class RunCustomCode
{
	/** The installer's interfaces and the classes that stand in for them. */
	private static final String[][] IMPLEMENTATIONS = {
		{ "com.installshield.wizard.service.system.SystemUtilService", "com.installshield.wizard.service.system.GenericSystemUtilService" },
	};
	private static final InstallerProxy INSTALLER = new InstallerProxy();
	private static final CustomCodePanelProxy PANEL = new CustomCodePanelProxy();
	private static final CustomCodeConsoleProxy CONSOLE = new CustomCodeConsoleProxy();

	/** The run's variables, named without the surrounding $. */
	public static Map<String, Object> variables = new HashMap<String, Object>();
	/** The parent window of the run's dialogs; null when there is no display. */
	public static Frame frame;
	/** The code the run was aborted with, or null. */
	public static Integer abortCode;
	private static boolean showPanels;
	private static Map<Class, Object> services = new HashMap<Class, Object>();
	private static Map<String, ByteArrayOutputStream> logs = new HashMap<String, ByteArrayOutputStream>();
	private static String current;

	/** Thrown by abortInstallation: it ends the run. */
	public static class Abort extends Error
	{
		public final int code;

		public Abort(int code)
		{
			super("Installation aborted with code " + code);
			this.code = code;
		}
	}

	public static void main(String[] args) throws Exception
	{
		Map<String, Object> vars = new HashMap<String, Object>();
		File registry = null;
		int i = 0;
		for (; i < args.length && (args[i].startsWith("-") || args[i].contains("=")); i++)
		{
			if (args[i].equals("-vars"))
			{
				Properties p = new Properties();
				InputStream in = new FileInputStream(args[++i]);
				p.load(in);
				in.close();
				for (String name : p.stringPropertyNames())
					vars.put(name(name), p.getProperty(name));
			}
			else if (args[i].equals("-registry"))
				registry = new File(args[++i]);
			else
				vars.put(name(args[i].substring(0, args[i].indexOf('='))), args[i].substring(args[i].indexOf('=') + 1));
		}
		if (registry != null && registry.exists())
			Class.forName("host.MemoryRegistry").getMethod("load", File.class).invoke(null, registry);
		showPanels = !GraphicsEnvironment.isHeadless();
		if (showPanels)
			frame = new JFrame("Installer");
		String[] classes = new String[args.length - i];
		System.arraycopy(args, i, classes, 0, classes.length);
		for (Map.Entry<String, Object> e : new TreeMap<String, Object>(run(vars, classes)).entrySet())
			System.out.println(e.getKey() + "=" + e.getValue());
		if (registry != null)
			Class.forName("host.MemoryRegistry").getMethod("save", File.class).invoke(null, registry);
		System.exit(0);
	}

	/** Runs the classes in order on the variables and returns the variables after the run. */
	public static Map<String, Object> run(Map<String, Object> vars, String... classes) throws Exception
	{
		variables = new HashMap<String, Object>(vars);
		services = new HashMap<Class, Object>();
		logs = new LinkedHashMap<String, ByteArrayOutputStream>();
		abortCode = null;
		CustomCodeAction.installerProxy = INSTALLER;
		CustomCodeAction.uninstallerProxy = null;
		CustomCodePanel.customCodePanelProxy = PANEL;
		CustomCodeConsoleAction.consoleProxy = CONSOLE;
		CustomCodeConsoleAction.cccp = CONSOLE;
		try
		{
			for (String name : classes)
				runOne(name);
		}
		catch (Abort a)
		{
			System.out.println(a.getMessage());
			abortCode = a.code;
		}
		return variables;
	}

	private static void runOne(String name) throws Exception
	{
		boolean uninstall = name.startsWith("uninstall:");
		current = uninstall ? name.substring("uninstall:".length()) : name;
		Object code = Class.forName(current).newInstance();
		if (code instanceof CustomCodeAction)
		{
			try
			{
				if (uninstall)
				{
					if (CustomCodeAction.uninstallerProxy == null)
						CustomCodeAction.uninstallerProxy = new UninstallerProxy();
					((CustomCodeAction) code).uninstall(CustomCodeAction.uninstallerProxy);
				}
				else
					((CustomCodeAction) code).install(INSTALLER);
			}
			catch (InstallException e)
			{
				System.out.println(current + ": " + e);
				if (e instanceof FatalInstallException)
					throw new Abort(-1);
			}
		}
		else if (code instanceof CustomCodePanel)
			showPanel((CustomCodePanel) code);
		else if (code instanceof CustomCodeConsoleAction)
		{
			CustomCodeConsoleAction console = (CustomCodeConsoleAction) code;
			try
			{
				if (console.setup())
				{
					String title = console.getTitle();
					if (title != null && title.length() > 0)
						System.out.println(title);
					console.executeConsoleAction();
				}
			}
			catch (PreviousRequestException e)
			{
				System.out.println(current + ": back to the previous step");
			}
		}
		else if (code instanceof CustomCodeRule)
			System.out.println(current + " evaluateRule=" + ((CustomCodeRule) code).evaluateRule());
		else
			throw new IllegalArgumentException(current + " is not custom code");
	}

	private static void showPanel(final CustomCodePanel panel) throws Exception
	{
		panel.setupUI(PANEL);
		if (!showPanels)
		{
			panel.panelIsDisplayed();
			System.out.println(current + " okToContinue=" + panel.okToContinue());
			return;
		}
		final SynchronousQueue<Boolean> next = new SynchronousQueue<Boolean>();
		final JFrame window = (JFrame) frame;
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				JButton button = new JButton("Next");
				button.addActionListener(e -> next.offer(Boolean.TRUE));
				window.getContentPane().removeAll();
				window.setTitle(panel.getTitle());
				window.getContentPane().add(panel, BorderLayout.CENTER);
				window.getContentPane().add(button, BorderLayout.SOUTH);
				window.pack();
				window.setSize(Math.max(window.getWidth(), 640), Math.max(window.getHeight(), 480));
				window.setVisible(true);
			}
		});
		panel.panelIsDisplayed();
		do
			next.take();
		while (!panel.okToContinue());
	}

	/** The run's one instance of a service; an interface gets the class that stands in for it. */
	public static Object service(Class c)
	{
		Object service = services.get(c);
		if (service == null)
		{
			try
			{
				String name = c.getName() + "Impl";
				for (String[] pair : IMPLEMENTATIONS)
					if (pair[0].equals(c.getName()))
						name = pair[1];
				service = (c.isInterface() ? Class.forName(name) : c).newInstance();
			}
			catch (Exception e)
			{
				return null;
			}
			services.put(c, service);
		}
		return service;
	}

	/** The bytes the running action writes at install, given back to it at uninstall. */
	public static ByteArrayOutputStream log()
	{
		ByteArrayOutputStream log = logs.get(current);
		if (log == null)
		{
			log = new ByteArrayOutputStream();
			logs.put(current, log);
		}
		return log;
	}

	/** A variable's name without the surrounding $. */
	public static String name(String name)
	{
		return (name.length() > 1 && name.startsWith("$") && name.endsWith("$")) ? name.substring(1, name.length() - 1) : name;
	}
}
