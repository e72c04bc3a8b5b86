// Helper for the policy-server and HSM stand-ins (not a stand-in itself): reads and writes the plain
// properties file that holds the server's or device's side, named by a system property.
package host;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public final class ServerFile
{
	/** System property naming the policy server's file (agent API, SDK, console API, configui). */
	public static final String POLICY_SERVER = "standin.policyserver.file";
	/** System property naming the HSM device file (LunaProvider). */
	public static final String HSM = "standin.hsm.file";

	private ServerFile()
	{
	}

	public static File file(String property)
	{
		String path = System.getProperty(property);
		if (path == null || path.isEmpty())
			throw new IllegalStateException("system property " + property + " names no file");
		return new File(path);
	}

	/** The file's entries; a missing file or property throws (the server cannot be reached). */
	public static Properties read(String property)
	{
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file(property)))
		{
			p.load(in);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return p;
	}

	public static void write(String property, Properties p)
	{
		try (OutputStream out = new FileOutputStream(file(property)))
		{
			p.store(out, null);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/** Sets one key (a null value removes it) and writes the file back. */
	public static void set(String property, String key, Object value)
	{
		Properties p = read(property);
		if (value == null)
			p.remove(key);
		else
			p.setProperty(key, String.valueOf(value));
		write(property, p);
	}
}
